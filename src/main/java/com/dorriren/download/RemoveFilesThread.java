/*
 * Walks the list passed at construction in order, calling DownloadStarter.deleteFile for each
 * path; the list is held by reference, so changes made to it before the thread runs are seen here.
 */
package com.dorriren.download;

import com.dorriren.downloadprovider.downloads.DownloadStarter;

import java.util.List;

/**
 * Deletes each given path off the main thread.
 */
class RemoveFilesThread extends Thread {
	final DownloadCursorAdapter adapter;
	final List<String> paths;

	RemoveFilesThread(DownloadCursorAdapter adapter,
		List<String> paths) {
	this.adapter = adapter;
	this.paths = paths;
}

	@Override
	public void run() {
		for (String path : paths) {
			DownloadStarter.deleteFile(path);
		}
	}

}
