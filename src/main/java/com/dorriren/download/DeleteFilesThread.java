/*
 * Background thread started after a clear-all when file deletion is requested; it calls
 * DownloadStarter.deleteAllFiles off the UI thread.
 */
package com.dorriren.download;

import com.dorriren.downloadprovider.downloads.DownloadStarter;

class DeleteFilesThread extends Thread {
	final ClearAllConfirmListener listener;

	DeleteFilesThread(ClearAllConfirmListener listener) {
		this.listener = listener;
	}

	@Override
	public void run() {
		DownloadStarter.deleteAllFiles();
	}
}
