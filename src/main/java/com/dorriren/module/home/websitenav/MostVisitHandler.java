/*
 * Handler that refreshes a most-visited navigation view when it receives message 1. It reloads the
 * sites from BookmarkDao, stores them on the view and rebuilds the view with its current activity,
 * night mode and title view.
 */
package com.dorriren.module.home.websitenav;

import android.os.Handler;
import android.os.Message;

import com.dorriren.syncbookmark.BookmarkDao;

class MostVisitHandler extends Handler {
    final NavOfMostVisitView view;

    MostVisitHandler(NavOfMostVisitView mostVisitView) {
        this.view = mostVisitView;
    }

    @Override
    public void handleMessage(Message message) {
        // Message 1: reload the most visited sites and rebuild the view
        if(message.what == 1 && this.view.titleView != null) {
            // The fresh list is stored on the view before the rebuild, so the rebuild and any
            // later reads of view.sites see the same data.
            this.view.sites = BookmarkDao.getMostVisitedSites(this.view.activity);
            this.view.initWithoutFragment(this.view.activity, this.view.sites, this.view.nightMode, this.view.titleView);
        }

    }
}
