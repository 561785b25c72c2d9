/*
 * Reports the byte size of ApplicationCache.db in the given directory; File.length returns 0 when
 * the file does not exist.
 */
package com.dorriren.browser;

import java.io.File;

public class AppCacheFileSize implements SizeSource {
	private String dbDirectory;

	public AppCacheFileSize(String dbDirectory) {
		this.dbDirectory = dbDirectory;
	}

	@Override
	public long getSize() {
		File f = new File(dbDirectory + File.separator + "ApplicationCache.db");
		return f.length();
	}
}
