/*
 * Click handler that removes one site's entry from the most-visited store through BookmarkDao.
 * Only when the removal reports success does it post message 1 to the owning view's handler so the
 * list can be refreshed.
 */
package com.dorriren.module.home.websitenav;

import android.view.View;

import com.dorriren.module.home.model.NavSite;
import com.dorriren.syncbookmark.BookmarkDao;

class MostVisitDeleteIconListener implements View.OnClickListener {
    final NavOfMostVisitView mostVisitView;
    final NavSite site;

    MostVisitDeleteIconListener(NavOfMostVisitView view, NavSite navSite) {
        this.mostVisitView = view;
        this.site = navSite;
    }

    @Override
    public void onClick(View view) {
        // The site is matched by its u field, and a failed removal posts nothing, so the view
        // keeps its current list.
        if(BookmarkDao.removeMostVisited(this.mostVisitView.activity, this.site.u)) {
            this.mostVisitView.handler.sendEmptyMessage(1);
        }

    }
}
