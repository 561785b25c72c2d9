/*
 * View button of the image long-press menu: it closes the menu, then opens the image URL in the
 * photo viewer through WebContextMenuHelper.openPhotoView.
 */
package com.dorriren.browser;

import android.view.View;

class ViewImageClickListener implements android.view.View.OnClickListener {

    final WebContextMenuHelper owner;
    final WebClickLongMenu menu;
    final String url;
    
    
    ViewImageClickListener(WebContextMenuHelper owner, WebClickLongMenu menu, String url) {
        super();
        this.owner = owner;
        this.menu = menu;
        this.url = url;
    }

    @Override
    public void onClick(View v) {
            menu.hide();
            // openPhotoView does nothing once the fragment has no activity.
            owner.openPhotoView(url);
    }
}
