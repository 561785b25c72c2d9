/*
 * Section header made of a vertical stack of rows. Each call to addTitle or addDeletableTitle
 * appends a new horizontal row with an icon, a weighted title and a trailing element. addTitle
 * adds a description text and a more icon, while addDeletableTitle adds a delete label in their
 * place. The view fields are repointed at each call, so setNightMode, setMoreVisible and
 * getTitleDes act only on the most recently added row's views. The moreVisible flag survives
 * across calls and is applied when a row is built.
 */
package com.dorriren.module.home.websitenav;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorriren.NightModeAware;
import com.dorriren.R;

public class NavTitleView extends LinearLayout implements NightModeAware {

    private Context context;
    private ImageView iconView;
    private TextView titleView;
    private TextView titleDes;
    private ImageView moreIcon;
    /**
     * Fixed ids for the row's children. Each added row reuses them, so with several rows the ids
     * repeat inside this view.
     */
    private final int iconId = 1;
    private final int titleId = 2;
    private final int descId = 3;
    private final int moreId = 4;
    private boolean nightMode;
    private boolean defaultVisible = true;
    /**
     * Read at row build time to show or hide the more icon, and by setNightMode to decide whether
     * to set its image.
     */
    private boolean moreVisible = true;

    /**
     * Unlike the two-argument constructor, this one does not set vertical-center gravity.
     */
    public NavTitleView(Context context) {
        super(context);
        this.context = context;
        setOrientation(LinearLayout.VERTICAL);
    }

    public NavTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER_VERTICAL);
    }

    /**
     * Appends a row rather than replacing one. The row has weight 1 with MATCH_PARENT height, so
     * rows share the header's height equally; for example, two rows each get half.
     */
    public void addTitle(int iconResId, int titleResId, boolean nightMode) {
        this.nightMode = nightMode;

        LinearLayout layout = new LinearLayout(context);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        lp.weight = 1;
        layout.setLayoutParams(lp);

        LayoutParams lpIcon = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lpIcon.leftMargin = (int) getResources().getDimension(R.dimen.wbs_title_padding_l);
        lpIcon.rightMargin = (int) getResources().getDimension(R.dimen.wbs_title_padding_r);
        lpIcon.gravity = Gravity.CENTER_VERTICAL;
        iconView = new ImageView(context);
        iconView.setId(iconId);

        LayoutParams lpTitle = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lpTitle.weight = 1;
        lpTitle.gravity = Gravity.CENTER_VERTICAL;
        titleView = new TextView(context);
        titleView.setId(titleId);
        titleView.setTextColor(getResources().getColor(nightMode ? R.color.wbs_title_night_color : R.color.wbs_title_color));
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.textsize_18));

        LayoutParams lpDesc = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lpDesc.rightMargin = (int) getResources().getDimension(R.dimen.wbs_title_des_padding_r);
        lpDesc.gravity = Gravity.CENTER_VERTICAL;
        titleDes = new TextView(context);
        titleDes.setId(descId);
        // The description uses a color state list, so its color can vary with view state. No text
        // is set here; callers fill it through getTitleDes.
        titleDes.setTextColor(getResources().getColorStateList(nightMode ? R.color.wbs_title_des_night_color : R.color.wbs_title_des_color));
        titleDes.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.textsize_12));

        LayoutParams lpMore = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lpMore.rightMargin = (int) getResources().getDimension(R.dimen.wbs_nav_title_des_padding_r);
        lpMore.gravity = Gravity.CENTER_VERTICAL;
        moreIcon = new ImageView(context);
        moreIcon.setId(moreId);

        layout.addView(iconView, lpIcon);
        layout.addView(titleView, lpTitle);
        layout.addView(titleDes, lpDesc);
        layout.addView(moreIcon, lpMore);

        // A setMoreVisible(false) made before this call hides the new row's icon.
        moreIcon.setVisibility(moreVisible ? View.VISIBLE : View.GONE);

        addView(layout);
        iconView.setImageResource(iconResId);
        titleView.setText(titleResId);

        // When moreVisible is false, the icon is left without an image. A later
        // setMoreVisible(true) shows an empty icon until setNightMode runs again.
        setNightMode(nightMode);
    }

    /**
     * Touches only the latest more icon; rows built earlier keep their visibility.
     */
    public void setMoreVisible(boolean visible) {
        moreVisible = visible;
        if (moreIcon != null) moreIcon.setVisibility(moreVisible ? View.VISIBLE : View.GONE);
    }

    /**
     * Row variant with a "删除网址" label and a leading delete drawable in place of the description
     * and more icon. It creates no more icon, so moreIcon still points at the one from an earlier
     * addTitle row, or is null.
     */
    public void addDeletableTitle(int iconResId, int titleResId, boolean nightMode) {
        this.nightMode = nightMode;

        LinearLayout layout = new LinearLayout(context);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        lp.weight = 1;
        layout.setLayoutParams(lp);

        LayoutParams lpIcon = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lpIcon.leftMargin = (int) getResources().getDimension(R.dimen.wbs_title_padding_l);
        lpIcon.rightMargin = (int) getResources().getDimension(R.dimen.wbs_title_padding_r);
        lpIcon.gravity = Gravity.CENTER_VERTICAL;
        iconView = new ImageView(context);
        iconView.setId(iconId);

        LayoutParams lpTitle = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lpTitle.weight = 1;
        lpTitle.gravity = Gravity.CENTER_VERTICAL;
        titleView = new TextView(context);
        titleView.setId(titleId);
        titleView.setTextColor(getResources().getColor(nightMode ? R.color.wbs_title_night_color : R.color.wbs_title_color));
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.textsize_18));

        LayoutParams lpDesc = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        lpDesc.gravity = Gravity.CENTER_VERTICAL;
        titleDes = new TextView(context);
        titleDes.setId(descId);
        titleDes.setText("删除网址");
        // Day mode uses the title color here, not the description color used by addTitle.
        titleDes.setTextColor(getResources().getColorStateList(nightMode ? R.color.wbs_title_des_night_color : R.color.wbs_title_color));
        titleDes.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.textsize_14));
        titleDes.setGravity(Gravity.CENTER);
        titleDes.setLayoutParams(lpDesc);
        int desRp = (int) getResources().getDimension(R.dimen.wbs_title_des_padding_r);
        // The left padding of 5 and the compound padding of 8 are raw pixels, not dimensions.
        titleDes.setPadding(5, 0, desRp, 0);
        titleDes.setCompoundDrawablesWithIntrinsicBounds(R.drawable.wbs_mostvisit_del, 0, 0, 0);
        titleDes.setCompoundDrawablePadding(8);
        // Replaces the size set above with the same dimension truncated to whole pixels.
        titleDes.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.getResources().getDimensionPixelOffset(R.dimen.textsize_14));

        layout.addView(iconView, lpIcon);
        layout.addView(titleView, lpTitle);
        // Added without params, so it keeps lpDesc, which was applied through setLayoutParams.
        layout.addView(titleDes);

        addView(layout);
        iconView.setImageResource(iconResId);
        titleView.setText(titleResId);

        setNightMode(nightMode);
    }

    /**
     * Returns the latest row's description or delete label, so callers can set text or attach a
     * click listener. It is null before any row is added.
     */
    public TextView getTitleDes() {
        return titleDes;
    }

    @Override
    public void setNightMode(Boolean nightMode) {
        this.nightMode = nightMode;
        setBackgroundResource(nightMode ? R.drawable.wbs_nav_group_night_selector : R.drawable.wbs_nav_group_selector);
        // The image is updated only while moreVisible is true, and the null check covers headers
        // built only with addDeletableTitle.
        if (moreVisible && moreIcon != null) moreIcon.setImageResource(nightMode ? R.drawable.wbs_btn_more_night : R.drawable.wbs_btn_more);
        if (titleView != null) titleView.setTextColor(getResources().getColor(nightMode ? R.color.wbs_title_night_color : R.color.wbs_title_color));
    }
}
