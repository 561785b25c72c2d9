/*
 * Divider view for LinearLayout parents: full width, one pixel high, with equal side margins and a
 * color chosen by night mode.
 */
package com.dorriren.module.home.websitenav;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.dorriren.NightModeAware;
import com.dorriren.R;

public class NavHorizontalLine extends View implements NightModeAware {
    private LinearLayout.LayoutParams layoutParams;

    public NavHorizontalLine(Context context) {
        this(context, 0);
    }

    public NavHorizontalLine(Context context, int leftPadding) {
        super(context);

        // Height 1 is in pixels, not dp. leftPadding becomes both the left and the right margin.
        layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
        layoutParams.leftMargin = leftPadding;
        layoutParams.rightMargin = leftPadding;
        this.setLayoutParams(layoutParams);
    }

    @Override
    public void setNightMode(Boolean isNightMode) {
        // This is the only place the class sets a color; callers such as NavOfCommonTools also set
        // it directly.
        this.setBackgroundColor(getResources().getColor(
                isNightMode ? R.color.website_base_line_night : R.color.website_base_line));
    }

}
