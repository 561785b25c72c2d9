/*
 * Subheading row: a line image, a title that takes the spare width, and an optional "更多" text
 * button at the right end. The three-argument constructor builds the children and applies the
 * starting theme. setTitle and setOnMoreViewListener adjust the row afterwards. The more button
 * exists only when hasMore is true, so both setNightMode and the listener setter check it for
 * null.
 */
package com.dorriren.module.home.websitenav;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorriren.NightModeAware;
import com.dorriren.R;

public class NavSecondTitleView extends LinearLayout implements NightModeAware {
    private ImageView lineImage;
    private TextView titleView, moreView;

    /**
     * Builds no children, so setNightMode and setTitle need an instance made by the three-argument
     * constructor.
     */
    public NavSecondTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @SuppressWarnings("deprecation")
    public NavSecondTitleView(Context context, boolean nightMode, boolean hasMore) {
        super(context);
        setGravity(Gravity.CENTER_VERTICAL);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // Top, bottom and left margins all use the same dimension; the right margin stays zero.
        lp.topMargin = (int) getResources().getDimension(R.dimen.wbs_subtitle_padding_tb);
        lp.bottomMargin = (int) getResources().getDimension(R.dimen.wbs_subtitle_padding_tb);
        lp.leftMargin = (int) getResources().getDimension(R.dimen.wbs_subtitle_padding_tb);
        setLayoutParams(lp);
        // 图片
        lineImage = new ImageView(context);
        addView(lineImage);
        // 文字
        int paddingL = (int) getResources().getDimension(R.dimen.wbs_subtitle_padding_l);
        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.textsize_15));
        LayoutParams tlp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Weight 1 lets the title absorb the leftover width, which pushes the more button to the
        // right edge.
        tlp.weight = 1;
        titleView.setPadding(paddingL, 0, 0, 0);
        titleView.setLayoutParams(tlp);
        addView(titleView);
        // 更多按钮
        if (hasMore) {
            moreView = new TextView(context);
            moreView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.textsize_12));
            moreView.setText("更多");
            LayoutParams moreViewLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            // Reuses the title's left padding as the button's right margin, so the spacing is the
            // same at both ends of the row.
            moreViewLp.rightMargin = paddingL;
            moreView.setLayoutParams(moreViewLp);
            addView(moreView);
        }
        setNightMode(nightMode);
    }

    @Override
    public void setNightMode(Boolean nightMode) {
        titleView.setTextColor(getResources().getColor(nightMode ? R.color.wbs_second_title_night_color : R.color.wbs_second_title_color));
        lineImage.setImageResource(nightMode ? R.drawable.nav_second_title_night_line : R.drawable.nav_second_title_line);
        if (moreView != null) {
            moreView.setTextColor(getResources().getColor(nightMode ? R.color.wbs_second_title_night_color : R.color.white));
            moreView.setBackgroundResource(nightMode ? R.drawable.nav_more_btn_bg_night : R.drawable.nav_more_btn_bg);
        }
    }

    // 设置更多按钮点击事件
    public void setOnMoreViewListener(OnClickListener listener) {
        // A null listener is ignored rather than clearing an existing one. Without a more button
        // the call does nothing.
        if (listener != null && moreView != null) {
            moreView.setOnClickListener(listener);
        }
    }

    public void setTitle(String title) {
        // A null title keeps whatever text was there before.
        if (title != null) {
            titleView.setText(title);
        }
    }
}
