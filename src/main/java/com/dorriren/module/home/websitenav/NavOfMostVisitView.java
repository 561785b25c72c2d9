/*
 * Shows the most-visited sites as rows of four text cells in one of two modes: normal, where
 * filled cells carry a click listener and a spare cell or extra row offers adding a site, and
 * delete, where each filled cell also shows a per-cell icon. init renders normal mode and
 * initWithoutFragment renders delete mode. Both go through a refresh that hides this view and the
 * title when there are no sites or the most-visited preference is off. The view lists filled while
 * rendering are what setNightMode later restyles, so a render has to run before a theme change can
 * reach its cells. Switching modes always rebuilds every row.
 */
package com.dorriren.module.home.websitenav;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorriren.DaoHangActivity;
import com.dorriren.DaohangApplication;
import com.dorriren.NightModeAware;
import com.dorriren.R;
import com.dorriren.module.home.model.NavSite;

import java.util.ArrayList;
import java.util.List;

public class NavOfMostVisitView extends LinearLayout implements NightModeAware{
    protected DaoHangActivity activity;
    /**
     * Last theme flag applied; exitDeleteMode and renderDeleteSites reuse it instead of taking
     * one.
     */
    boolean nightMode;
    Fragment fragment;
    /**
     * List passed to the last init call; exitDeleteMode re-renders from it.
     */
    List<NavSite> sites;
    NavTitleView titleView;
    /**
     * Vertical separators from every normal-mode row, including the extra add row; only
     * renderSites clears it.
     */
    private List<View> dividerLines = new ArrayList<View>();
    /**
     * siteTextViews holds only the four cells of the row built most recently. normalTextViews and
     * deleteSiteViews hold the cells of the last render in their mode; each render clears the lists
     * it fills.
     */
    ArrayList<View> siteTextViews, normalTextViews=new ArrayList<View>(), deleteTextViews, deleteSiteViews = new ArrayList<View>();
    /**
     * Icons of the most recently built delete-mode row only, since each row replaces the list.
     */
    ArrayList<ImageView> deleteIconViews;
    /**
     * Dashed separators between normal-mode rows; only renderSites clears it.
     */
    private List<DashedDividerView> dividers = new ArrayList<DashedDividerView>();

    Handler handler = new MostVisitHandler(this);

    public NavOfMostVisitView(Context context) {
        super(context, null);
        // Rows stack top to bottom.
        setOrientation(VERTICAL);
    }

    public NavOfMostVisitView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
	}

    /**
     * Builds the add label as a spannable whose first character is drawn as the theme's add icon.
     */
    private CharSequence buildAddLabel(boolean nightMode) {
        Drawable add = getResources().getDrawable(
                nightMode ? R.drawable.wbs_mostview_add_night :
                        R.drawable.wbs_mostview_add);
        // The bounds start 3 pixels below the top, so the icon is drawn 3 pixels lower and is
        // intrinsic height minus 3 pixels tall.
        add.setBounds(0, 3, add.getIntrinsicWidth(), add.getIntrinsicHeight());
        // The leading character only reserves a position; the span over index 0 to 1 draws the
        // icon there, and the rest of the string stays text.
        SpannableString textWithImage = new SpannableString("a"+ " 添加");
        textWithImage.setSpan(new ImageSpan(add, ImageSpan.ALIGN_BASELINE), 0, 1,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return textWithImage;
    }

    /**
     * Stores the arguments, then renders normal mode. title must be non-null whenever the list has
     * sites, because its visibility is read without a null check.
     */
    public void init(Fragment fragment, DaoHangActivity activity,List<NavSite> sites,boolean nightMode,NavTitleView title){
    	
    	this.fragment = fragment;
    	this.activity = activity;
        this.sites = sites;
        this.nightMode = nightMode;
        this.titleView = title;
        refreshSitesWithMode(sites, nightMode, title);
        // Runs after the render so its colours and backgrounds win; for example, day-mode cells
        // end with the title background rather than the item background set while rendering.
        this.setNightMode(nightMode);
        
    }
    
    /**
     * Stores the same fields as init except the fragment, but renders delete mode. No theme call
     * follows because renderDeleteSites ends with one.
     */
    public void initWithoutFragment(DaoHangActivity activity,List<NavSite> sites,boolean nightMode,NavTitleView title){
    	
    	this.activity = activity;
        this.sites = sites;
        this.nightMode = nightMode;
        this.titleView = title;
        
        refreshSites(sites, title);
    }
    
    /**
     * Delete-mode counterpart of refreshSitesWithMode, with the same empty and disabled handling.
     */
    private void refreshSites(final List<NavSite> sites, final NavTitleView title) {
        boolean isDataEmpty = sites == null || sites.size() == 0;

        if (isDataEmpty || !WebNavPrefs.isMostVisitedEnabled(DaohangApplication.getApplication())) {
            // Only a view that already has rows is hidden; one that was never filled keeps its
            // current visibility. A null title is skipped here.
            if (getChildCount() != 0) {
                removeAllViews();
                this.setVisibility(View.GONE);
                if (title != null) 
                	title.setVisibility(View.GONE);
            }
            return;
        }

        // title is dereferenced here without a null check, so a null title throws once sites
        // are present.
        if (title.getVisibility() == View.GONE) {
             // This view is made visible only when the title was GONE; with a visible or invisible
             // title, this view's visibility is left as it is.
             title.setVisibility(View.VISIBLE);
            this.setVisibility(View.VISIBLE);
        }

        // Both branches clear and rebuild, so every refresh replaces all rows.
        if (getChildCount() == 0) {
            removeAllViews();
            renderDeleteSites(sites);
        } else {
            removeAllViews();
            renderDeleteSites(sites);
        }
    }
    
    /**
     * Normal-mode refresh: hides or shows as above, then renders with the given theme.
     */
    private void refreshSitesWithMode(final List<NavSite> sites, boolean nightMode, final NavTitleView title) {
        boolean isDataEmpty = sites == null || sites.size() == 0;

        if (isDataEmpty || !WebNavPrefs.isMostVisitedEnabled(DaohangApplication.getApplication())) {
            if (getChildCount() != 0) {
                removeAllViews();
                this.setVisibility(View.GONE);
                if (title != null) title.setVisibility(View.GONE);
            }
            return;
        }

        if (title.getVisibility() == View.GONE) {
             title.setVisibility(View.VISIBLE);
             this.setVisibility(View.VISIBLE);
        }

        if (getChildCount() == 0) {
            removeAllViews();
            renderSites(sites, nightMode);
        } else {
            removeAllViews();
            renderSites(sites, nightMode);
        }
    }

    /**
     * Rebuilds normal mode: one inflated four-cell row per partition, dashed dividers between
     * rows, then an add cell or an add row.
     */
    @SuppressLint("NewApi")
    private void renderSites(final List<NavSite> sites, boolean nightMode) {

        this.nightMode = nightMode;

        // Clearing the views and the three lists first keeps them limited to this render.
        removeAllViews();
        normalTextViews.clear();
        dividerLines.clear();
        dividers.clear();
        List<List<NavSite>> partitions = NavConfig.partitionSites(sites, 4);

        if (partitions != null && partitions.size() > 0) {
            int partitionCount = partitions.size();
            int partition;
            for (partition = 0; partition < partitionCount; partition++) {
                View view;
                List<NavSite> pageSites = partitions.get(partition);

                LayoutInflater inflater = LayoutInflater.from(activity);
                view = inflater.inflate(R.layout.nav_mostvisit_sites, null);

                TextView tv1 = (TextView) view.findViewById(R.id.layout_mostvisit_item0);
                TextView tv2 = (TextView) view.findViewById(R.id.layout_mostvisit_item1);
                TextView tv3 = (TextView) view.findViewById(R.id.layout_mostvisit_item2);
                TextView tv4 = (TextView) view.findViewById(R.id.layout_mostvisit_item3);
                siteTextViews = new ArrayList<View>();
                siteTextViews.add(tv1);
                siteTextViews.add(tv2);
                siteTextViews.add(tv3);
                siteTextViews.add(tv4);
                View tv1_vline = view.findViewById(R.id.layout_mostvisit_vline0);
                View tv2_vline = view.findViewById(R.id.layout_mostvisit_vline1);
                View tv3_vline = view.findViewById(R.id.layout_mostvisit_vline2);
                dividerLines.add(tv1_vline);
                dividerLines.add(tv2_vline);
                dividerLines.add(tv3_vline);
                // The row is attached before its cells are filled.
                this.addView(view);

                if (pageSites != null && pageSites.size() > 0) {
                    // At most four sites fill a row; cells past the row's site count keep the
                    // layout defaults unless one becomes the add cell.
                    for (int i = 0, itemsize = Math.min(pageSites.size(), 4); i < itemsize; i++) {
                        View siteTextView = siteTextViews.get(i);
                        normalTextViews.add(siteTextView);
                        if (activity != null) {
                            siteTextView.setOnClickListener(activity.mWebsiteClickListener);
                            siteTextView.setTag(R.id.website_nav_url_status, "visitoften");
                        }
                        NavSite site = pageSites.get(i);

                        // An empty title is replaced with a placeholder in the site object itself,
                        // so the caller's list is changed too.
                        if (TextUtils.isEmpty(site.t)) {
                            site.t = "未找到网页";
                        }

                        ((TextView) siteTextView).setText(site.t);

                        // Night-mode text colour is left to setNightMode.
                        if (!nightMode) {
                            ((TextView) siteTextView).setTextColor(activity.getResources().getColor(
                                    R.color.wbs_default_text_color));
                        }

                        siteTextView.setBackgroundResource(nightMode ? R.drawable.website_item_night_bg
                                : R.drawable.website_item_bg);
                        // The site object is the plain tag; URL, title and id go under keyed tags.
                        siteTextView.setTag(site);
                        siteTextView.setTag(R.id.website_nav_url, site.u);
                        siteTextView.setTag(R.id.website_nav_title, site.t);
                        siteTextView.setTag(R.id.website_nav_wid, site.id);
                    }
                    // A short row gets its add cell at the first free index: a row of 3 sites puts
                    // it in the fourth cell, index 3.
                    if (pageSites.size() >= 0 && pageSites.size() < 4) {
                        TextView addSiteTextView = (TextView) siteTextViews.get(pageSites.size());
                        addSiteTextView.setText(buildAddLabel(nightMode));
                        // setNightMode looks for this tag to rebuild the label with the matching
                        // icon.
                        addSiteTextView.setTag("addAddress"); //标志位
                        addSiteTextView.setTextColor(getResources().getColor(R.color.wbs_title_color));
                        normalTextViews.add(addSiteTextView);

                        addSiteTextView.setOnClickListener(new MostVisitAddFavListener(this));
                    }
                }
                // No divider follows the last row.
                if (partition != (partitionCount - 1)) {
                    DashedDividerView divider = new DashedDividerView(activity, nightMode);
                    addView(divider);
                    dividers.add(divider);
                }
            }
            // When the site count is exactly 4 or 8, a divider and an extra row are appended; its
            // first cell is the add cell and its other three cells stay empty. Other counts, such
            // as 12, get no extra row.
            if (sites.size() == 4 || sites.size() == 8) {
                //add button
                DashedDividerView divider = new DashedDividerView(activity, nightMode);
                addView(divider);
                dividers.add(divider);
                LayoutInflater inflater = LayoutInflater.from(activity);

                View view = inflater.inflate(R.layout.nav_mostvisit_sites, null);

                TextView nsite = (TextView) view.findViewById(R.id.layout_mostvisit_item0);
                nsite.setText(buildAddLabel(nightMode));
                nsite.setTag("addAddress");//标志位
                nsite.setTextColor(getResources().getColor(R.color.wbs_title_color));
                normalTextViews.add(nsite);

                View tv1_vline = view.findViewById(R.id.layout_mostvisit_vline0);
                View tv2_vline = view.findViewById(R.id.layout_mostvisit_vline1);
                View tv3_vline = view.findViewById(R.id.layout_mostvisit_vline2);
                dividerLines.add(tv1_vline);
                dividerLines.add(tv2_vline);
                dividerLines.add(tv3_vline);
                // This add cell uses a different listener class from the in-row add cell.
                nsite.setOnClickListener(new NavAddFavListener(this));
                this.addView(view);
            }

            // Separators are coloured once all rows, including the add row, have been built.
            if (dividerLines != null && dividerLines.size() > 0) {
                for (View line : dividerLines) {
                    line.setBackgroundColor(getResources().getColor(
                            nightMode ? R.color.website_base_line_night : R.color.website_base_line));
                }
            }
        }

    }

    /**
     * Leaves delete mode: switches the title back to the delete label and renders normal mode. It
     * re-renders only when the title text is not already that label, so repeat calls do nothing.
     */
    public void exitDeleteMode(NavTitleView title){
    	if(!title.getTitleDes().getText().equals("删除网址")){
			title.getTitleDes().setText("删除网址");
			title.getTitleDes().setTextColor(getResources().getColor(R.color.wbs_title_color));
			title.getTitleDes().setCompoundDrawablesWithIntrinsicBounds(R.drawable.wbs_mostvisit_del, 0, 0, 0);
			// Re-renders from the stored list and theme. Unlike init, no setNightMode follows, so
			// the cells keep the styling set while rendering.
			renderSites(sites,nightMode);
		}
    }

    /**
     * Rebuilds delete mode from the delete layout. Each filled cell gets text, tags, a visible
     * icon, and listeners on both icon and cell that hold that cell's site.
     */
    public void renderDeleteSites(final List<NavSite> sites) {
        removeAllViews();
        // Only deleteSiteViews is cleared here; normalTextViews keeps the last normal-mode cells,
        // and setNightMode still restyles them.
        deleteSiteViews.clear();
        List<List<NavSite>> partitions = NavConfig.partitionSites(sites, 4);
        if (partitions != null && partitions.size() > 0) {
            int partitionCount = partitions.size();
            int partition;
            for (partition = 0; partition < partitionCount; partition++) {
                List<NavSite> pageSites = partitions.get(partition);
                LayoutInflater inflater = LayoutInflater.from(activity);
                View view = inflater.inflate(R.layout.nav_mostvisit_del_sites, null);
                View tv1 = view.findViewById(R.id.layout_mostvisit_item0);
                View tv2 = view.findViewById(R.id.layout_mostvisit_item1);
                View tv3 = view.findViewById(R.id.layout_mostvisit_item2);
                View tv4 = view.findViewById(R.id.layout_mostvisit_item3);
                deleteTextViews = new ArrayList<View>();
                deleteTextViews.add(tv1);
                deleteTextViews.add(tv2);
                deleteTextViews.add(tv3);
                deleteTextViews.add(tv4);

                ImageView iv1 = (ImageView) view.findViewById(R.id.iv_mostvisit_item0);
                ImageView iv2 = (ImageView) view.findViewById(R.id.iv_mostvisit_item1);
                ImageView iv3 = (ImageView) view.findViewById(R.id.iv_mostvisit_item2);
                ImageView iv4 = (ImageView) view.findViewById(R.id.iv_mostvisit_item3);
                deleteIconViews = new ArrayList<ImageView>();
                deleteIconViews.add(iv1);
                deleteIconViews.add(iv2);
                deleteIconViews.add(iv3);
                deleteIconViews.add(iv4);

                this.addView(view);

                if (pageSites != null && pageSites.size() > 0) {
                    for (int i = 0, itemsize = Math.min(pageSites.size(), 4); i < itemsize; i++) {
                        // Icons are made visible only for filled cells; the others keep the
                        // layout's visibility.
                        deleteIconViews.get(i).setVisibility(View.VISIBLE);
                        NavSite site = pageSites.get(i);
                        View deleteSiteTextView = deleteTextViews.get(i);
                        deleteSiteViews.add(deleteSiteTextView);
                        deleteIconViews.get(i).setOnClickListener(new MostVisitDeleteIconListener(this, site));
                        deleteSiteTextView.setOnClickListener(new MostVisitRemoveListener(this, site));
                        if (TextUtils.isEmpty(site.t)) {
                            site.t = "未找到网页";
                        }

                        ((TextView) deleteSiteTextView).setText(site.t);
                        ((TextView) deleteSiteTextView).setTextColor(activity.getResources().getColor(
                                R.color.wbs_default_text_color));
                        deleteSiteTextView.setTag(site);
                        deleteSiteTextView.setTag(R.id.website_nav_url, site.u);
                        deleteSiteTextView.setTag(R.id.website_nav_title, site.t);
                        deleteSiteTextView.setTag(R.id.website_nav_wid, site.id);
                    }
                }
            }
        }
        // Applies the stored theme last, so in night mode the day text colour set above is
        // replaced.
        setNightMode(this.nightMode);
    }

    /**
     * Attaches a listener holding this view and the title to the title's description text; a null
     * title is ignored.
     */
    public void setNavTitleView(NavTitleView titleView){
    	if(   titleView !=null){
            titleView.getTitleDes().setOnClickListener(new MostVisitDeleteModeListener(this, titleView));
        }
    }

	/**
	 * Restyles everything the lists track: the view background, dashed dividers, separator lines,
	 * normal-mode cells and delete-mode cells.
	 */
	@Override
	public void setNightMode(Boolean nightMode) {
		this.nightMode = nightMode;
		//通用
        this.setBackgroundResource(nightMode?R.drawable.wbs_item_background_night:R.drawable.wbs_content_noline_bg);
        
        if(dividers != null && dividers.size() > 0){
        	for(DashedDividerView dv : dividers){
        		dv.setNightMode(nightMode);
        	}
        }
        if (dividerLines != null && dividerLines.size() > 0) {
            for (View line : dividerLines) {
                line.setBackgroundColor(getResources().getColor(
                        nightMode?R.color.website_base_line_night : R.color.website_base_line));
            }
        }
        if(normalTextViews != null && normalTextViews.size() > 0){
        	for(View tv : normalTextViews){
        		((TextView) tv).setTextColor(getResources().getColor(nightMode?R.color.wbs_recommend_text_color_night : R.color.wbs_default_text_color));
        		((TextView) tv).setBackgroundResource(nightMode?R.drawable.website_item_night_bg : R.drawable.website_title_bg);
        		// Add cells need their label rebuilt because the icon drawable differs between
        		// themes.
        		if ("addAddress".equals(tv.getTag())){
        			((TextView) tv).setText(buildAddLabel(nightMode));
        		}

            }
        }
        if (deleteSiteViews != null && deleteSiteViews.size() > 0) {
            for (View textView : deleteSiteViews) {
                ((TextView) textView).setTextColor(getResources().getColor(nightMode ? R.color.wbs_recommend_text_color_night : R.color.wbs_default_text_color));
                ((TextView) textView).setBackgroundResource(nightMode?R.drawable.website_item_night_bg : R.drawable.nav_mostview_del_bg);

            }
        }
       
	}
}
