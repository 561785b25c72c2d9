/*
 * Fixed-height, right-aligned refresh label holding a single TextView. The constructor sets size,
 * gravity, margins and text. setNightMode applies the background selector and the horizontal
 * padding, and the constructor never calls it, so the view has neither until setNightMode runs.
 */
package com.dorriren.module.home.websitenav;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorriren.NightModeAware;
import com.dorriren.R;

public class NavRefreshView extends LinearLayout implements NightModeAware {
    private Context context;
    private TextView textView;
    int textPadding;

    public NavRefreshView(Context context) {
        this(context, null);
    }

    public NavRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        int height = (int) getResources().getDimension(R.dimen.wbs_nav_refresh_height);
        // Setting its own params here means a parent that adds it without params uses this height,
        // right gravity and bottom margin.
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, height);
        lp.gravity = Gravity.RIGHT;
        lp.bottomMargin = (int) getResources().getDimension(R.dimen.wbs_nav_refresh_bottomMargin);
        setLayoutParams(lp);
        setGravity(Gravity.CENTER);
        initTextView();
    }

    private void initTextView() {
        textView = new TextView(context);
        textView.setTextColor(getResources().getColor(R.color.white));
        textView.setText(R.string.nav_refresh_text);

        // Kept in a field so setNightMode reapplies the same left-only text padding.
        textPadding = (int) getResources().getDimension(R.dimen.wbs_nav_refresh_text_padding);
        textView.setPadding(textPadding, 0, 0, 0);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.textsize_14));
        addView(textView);
    }

    @Override
    public void setNightMode(Boolean nightMode) {
        setBackgroundResource(nightMode ? R.drawable.wbs_nav_refresh_night_selector : R.drawable.wbs_nav_refresh_selector);
        // Left and right padding come from separate dimensions; top and bottom stay zero.
        setPadding((int) getResources().getDimension(R.dimen.nav_huan_padding_l), 0, (int) getResources().getDimension(R.dimen.nav_huan_padding_r),
                0);
        textView.setPadding(textPadding, 0, 0, 0);
        textView.setTextColor(getResources().getColor(nightMode ? R.color.nav_refresh_text_night_color : R.color.white));

    }
}
