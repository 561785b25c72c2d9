/*
 * Share button of the image long-press menu: it starts a ShareImageTask for the image URL on the
 * fragment's activity, then closes the menu.
 */
package com.dorriren.browser;

import android.view.View;

import com.dorriren.common.util.ShareImageTask;

class ShareImageClickListener implements android.view.View.OnClickListener{
    final WebContextMenuHelper owner;
    final String url;
    final WebClickLongMenu menu;
    
    ShareImageClickListener(WebContextMenuHelper owner, String url, WebClickLongMenu menu) {
        super();
        this.owner = owner;
        this.url = url;
        this.menu = menu;
    }
    
    @Override
    public void onClick(View v) {
        ShareImageTask task = new ShareImageTask(owner.fragment.getActivity());
        task.execute(new String[] {url});
        // The menu closes right after the task starts, without waiting for it.
        menu.hide();
    }

}
