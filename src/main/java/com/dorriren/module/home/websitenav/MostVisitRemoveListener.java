/*
 * Click handler that removes one site from the most-visited store through BookmarkDao. Only when
 * the removal succeeds does it post message 1 to the owning view's handler to request a refresh.
 */
package com.dorriren.module.home.websitenav;

import android.view.View;

import com.dorriren.module.home.model.NavSite;
import com.dorriren.syncbookmark.BookmarkDao;

class MostVisitRemoveListener implements View.OnClickListener {
    final NavOfMostVisitView mostVisitView;
    final NavSite site;

    MostVisitRemoveListener(NavOfMostVisitView view, NavSite navSite) {
        this.mostVisitView = view;
        this.site = navSite;
    }

    @Override
    public void onClick(View view) {
        // Removal is keyed on the site's u field; when it reports false, no refresh message is
        // sent.
        if(BookmarkDao.removeMostVisited(this.mostVisitView.activity, this.site.u)) {
            this.mostVisitView.handler.sendEmptyMessage(1);
        }

    }
}
