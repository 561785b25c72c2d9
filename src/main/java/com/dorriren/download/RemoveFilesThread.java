package com.dorriren.download;

import com.dorriren.downloadprovider.downloads.DownloadStarter;

import java.util.List;

/**
 * Deletes each given path off the main thread. Entries must be Strings, or the cast fails.
 */
class RemoveFilesThread extends Thread {
	final DownloadCursorAdapter adapter;
	final List paths;

	RemoveFilesThread(DownloadCursorAdapter adapter,
		List arraylist1) {
	this.adapter = adapter;
	this.paths = arraylist1;
}

	@Override
	public void run() {
		for (Object obj : paths) {
			DownloadStarter.deleteFile((String) obj);
		}
	}

}
