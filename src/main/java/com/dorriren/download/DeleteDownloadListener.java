/*
 * Negative-button action of the fragment's error dialog: it removes the download with the captured
 * id through the fragment's deleteDownload.
 */
package com.dorriren.download;

import android.content.DialogInterface;

class DeleteDownloadListener implements DialogInterface.OnClickListener {
	final DownloadListFragment fragment;
	final long id;

	DeleteDownloadListener(DownloadListFragment fragment, long id) {
		this.fragment = fragment;
		this.id = id;
	}

	@Override
    public void onClick(DialogInterface dialog, int which) {
		fragment.deleteDownload(id);
	}
}
