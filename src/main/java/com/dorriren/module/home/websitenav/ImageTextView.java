/*
 * Vertical, centered LinearLayout used as a navigation item, with a background drawable that
 * switches between day and night versions. It is NightModeAware: setNightMode swaps the background
 * and recolors its title, subtitle and score text views. Each of those text views is recolored
 * only when it is non-null.
 */
package com.dorriren.module.home.websitenav;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorriren.NightModeAware;
import com.dorriren.R;
import com.dorriren.common.util.ApplicationUtils;

public class ImageTextView extends LinearLayout implements NightModeAware {

    private final String logTag = ImageTextView.class.getSimpleName();

    private final float aspectRatio = 1.33f;
    private TextView titleView;
    private TextView subtitleView;
    private TextView scoreView;
    private Context context;
    /**
     * Delegates with null attributes, for creating the view in code instead of inflating it.
     */
    public ImageTextView(Context context) {
        this(context, null);
    }

    public ImageTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.setOrientation(LinearLayout.VERTICAL);
        this.setGravity(Gravity.CENTER);
        // Starts with the day background; setNightMode swaps it for the night drawable when
        // needed.
        setBackgroundResource(R.drawable.website_item_bg);
    }

    private void setTextViewSingleLine(TextView textView) {
        if (ApplicationUtils.getSdkVersion() < Build.VERSION_CODES.HONEYCOMB) {
            textView.setSingleLine();
        } else {
            textView.setSingleLine();
        }
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * The subtitle takes the score colors, not the title colors. Null text views are skipped, so
     * this method can run before any of them exist.
     */
    @Override
    public void setNightMode(Boolean isNightMode) {
        setBackgroundResource(isNightMode ? R.drawable.website_item_night_bg : R.drawable.website_item_bg);

        if (titleView != null) {
            titleView.setTextColor(getResources().getColor(
                    isNightMode ? R.color.wbs_title_night_color : R.color.wbs_default_text_color));
        }

        if (scoreView != null) {
            scoreView.setTextColor(getResources().getColor(
                    isNightMode ? R.color.wbs_video_score_text_color_night : R.color.wbs_video_score_text_color));
        }

        if (subtitleView != null) {
            subtitleView.setTextColor(getResources().getColor(
                    isNightMode ? R.color.wbs_video_score_text_color_night : R.color.wbs_video_score_text_color));
        }
    }
}
