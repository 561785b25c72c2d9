/*
 * Positive-button action of the fragment's error dialog: it restarts the download with the
 * captured id through the fragment's DownloadManager.
 */
package com.dorriren.download;

import android.content.DialogInterface;

class RetryDownloadListener implements DialogInterface.OnClickListener {
	final DownloadListFragment fragment;
	final long id;

	RetryDownloadListener(DownloadListFragment fragment, long id) {
		this.fragment = fragment;
		this.id = id;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		fragment.downloadManager.restartDownload(id);
	}
}
