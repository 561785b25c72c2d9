/*
 * LinearLayout for a menu strip that sets its menu background and keeps six label string ids and
 * six icon drawable ids in two parallel arrays.
 */
package com.dorriren.module.home.websitenav;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.dorriren.R;

public class NavOfMenuView extends LinearLayout {
    private Context context;
    // 标题栏目
    private int[] labelIds = { R.string.wbs_menu_fav, R.string.wbs_menu_his,
            R.string.wbs_menu_website, R.string.wbs_menu_novel,R.string.wbs_menu_video,R.string.wbs_menu_img};

    /**
     * Same order as labelIds, so index i pairs label i with icon i; adding an entry to one array
     * needs a matching entry in the other.
     */
    private int[] iconIds = { R.drawable.wbs_menu_collect_icon,
            R.drawable.wbs_menu_history_icon, R.drawable.wbs_menu_nav_icon,
            R.drawable.wbs_menu_novel_icon,R.drawable.wbs_menu_tv_icon,R.drawable.wbs_menu_img_icon};

    public NavOfMenuView(Context context) {
        // Delegates with null attributes; the constructor it calls also stores the context.
        this(context, null);
        this.context = context;
    }

    public NavOfMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setBackgroundResource(R.drawable.wbs_menu_bg);

    }

}
