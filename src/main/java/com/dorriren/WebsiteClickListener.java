package com.dorriren;

import android.view.View;

/**
 * Click listener the home page sets on its site cells. The cell's tags (title, url, status) are
 * read by DaoHangActivity.handleNavClick, which opens the site in the browser page.
 */
public class WebsiteClickListener implements View.OnClickListener {
    final DaoHangActivity activity;

    public WebsiteClickListener(DaoHangActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.handleNavClick(v);
    }
}
