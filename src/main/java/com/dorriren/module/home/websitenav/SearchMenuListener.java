/*
 * Menu callback for the search bar's popup menu. It maps the selected position to an action on the
 * NavOfSearch context: it starts the history and favorites, download or settings screens, or
 * closes the host activity.
 */
package com.dorriren.module.home.websitenav;

import android.app.Activity;
import android.content.Intent;

import com.dorriren.browser.bookmark.HistoryAndFavoriteActivity;
import com.dorriren.download.DownLoadPagerActivity;
import com.dorriren.module.setting.SettingActivity;
import com.dorriren.widget.MenuItemSelectedListener;

class SearchMenuListener implements MenuItemSelectedListener {
    final NavOfSearch search;

    SearchMenuListener(NavOfSearch navOfSearch) {
        this.search = navOfSearch;
    }

    @Override
    public void onItemSelected(int item) {
        // item is the 0-based list position. Row 1 opens history and favorites, 2 downloads,
        // 4 settings and 5 closes the host; 3 and any unknown row do nothing.
        switch(item + 1) {
            case 1:
                // Each screen is started from the shared search context rather than from the menu,
                // so that context must be able to start activities.
                this.search.context.startActivity(new Intent(this.search.context, HistoryAndFavoriteActivity.class));
                break;
            case 2:
                this.search.context.startActivity(new Intent(this.search.context, DownLoadPagerActivity.class));
                break;
            case 3:
            default:
                break;
            case 4:
                this.search.context.startActivity(new Intent(this.search.context, SettingActivity.class));
                break;
            // This cast requires search.context to be an Activity; any other Context would throw
            // ClassCastException here. As the last case, it needs no break.
            case 5:
                ((Activity)this.search.context).finish();
        }

    }
}
