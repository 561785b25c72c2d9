/*
 * Save button of the image long-press menu: it queues a download of the image URL with the app's
 * DownloadManager, bound to the fragment's activity, then closes the menu.
 */
package com.dorriren.browser;

import android.net.Uri;
import android.view.View;

import com.dorriren.downloadprovider.downloads.DownloadManager;
import com.dorriren.downloadprovider.downloads.DownloadRequest;

class SaveImageClickListener implements android.view.View.OnClickListener{
    
    final WebContextMenuHelper owner;
    final String url;
    final WebClickLongMenu menu;
    
    SaveImageClickListener(WebContextMenuHelper owner, String url, WebClickLongMenu menu) {
        super();
        this.owner = owner;
        this.url = url;
        this.menu = menu;
    }

    @Override
    public void onClick(View v) {
        // The hit-test URL is parsed as given, and owner.fragment must still have an activity when
        // the button is tapped.
        Uri uri = Uri.parse(url);
        DownloadRequest request = new DownloadRequest(uri);
        DownloadManager dm = new DownloadManager(owner.fragment.getActivity());
        dm.enqueue(request);
        menu.hide();
    }

}
