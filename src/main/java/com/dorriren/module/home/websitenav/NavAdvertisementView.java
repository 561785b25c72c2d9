/*
 * Builds one full-width, centered row that shows an advertisement title with a trailing "more"
 * drawable, and recolors it for night mode. The constructor creates the container and its text
 * view, and getView hands out the container for a parent to add. When the ad has a title, the
 * container is tagged with the ad and its url and title and gets the activity's shared website
 * click listener. Otherwise the container keeps no listener and only reserves a short gap.
 */
package com.dorriren.module.home.websitenav;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorriren.DaoHangActivity;
import com.dorriren.NightModeAware;
import com.dorriren.R;
import com.dorriren.module.home.model.Advertisement;

public class NavAdvertisementView implements NightModeAware {

    private Context context;
    private LinearLayout container;
    private TextView titleView;

    public NavAdvertisementView(Context context, DaoHangActivity activity, Advertisement ads) {
        this.context = context;
        container = new LinearLayout(context);
        titleView = new TextView(context);
        titleView.setGravity(Gravity.CENTER);
        // Text size is read as a pixel dimension and applied in px, so the resource's density
        // scaling is kept and not applied twice.
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.textsize_15));
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                (int) context.getResources().getDimension(R.dimen.wbs_ad_height));
        // Only a non-null ad with a non-empty t makes the row clickable and tagged. A null ad, or
        // a null or empty t, falls to the else branch, where the height drops to the bottom-margin
        // dimension and the row acts as spacing.
        if (ads != null && ads.t != null && !ads.t.equals("")) {
            titleView.setText(ads.t);
            if (null != activity) container.setOnClickListener(activity.mWebsiteClickListener);
            container.setTag(ads);
            container.setTag(R.id.website_nav_url, ads.u);
            container.setTag(R.id.website_nav_title, ads.t);
            // A fixed status string is stored beside the url and title tags for whatever handler
            // reads this container's tags.
            container.setTag(R.id.website_nav_url_status, "dibumore");
        } else {
            lp.height = (int) context.getResources().getDimension(R.dimen.website_nav_ad_margin_bottom);
        }
        // The drawable is added in both branches, so the spacer row also carries the icon.
        titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.wbs_btn_more, 0);
        titleView.setCompoundDrawablePadding(5);
        container.setLayoutParams(lp);
        container.setGravity(Gravity.CENTER);
        container.addView(titleView);
        container.setBackgroundResource(R.drawable.website_item_bg);
    }

    public View getView() {
        return container;
    }

    /**
     * Until setNightMode runs, the title keeps the TextView's default text color, because the
     * constructor sets only the day background.
     */
    @SuppressWarnings("deprecation")
    @Override
    public void setNightMode(Boolean nightMode) {
        titleView.setTextColor(context.getResources().getColor(nightMode ? R.color.wbs_recommend_text_color_night : R.color.wbs_default_text_color));
        container.setBackgroundResource(nightMode ? R.drawable.website_item_night_bg : R.drawable.website_item_bg);
    }

}
