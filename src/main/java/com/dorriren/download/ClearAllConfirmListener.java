/*
 * Confirm action that ClearAllDialog installs on itself: it builds a DownloadManager from the
 * context's resolver and package name and calls clearAllDownloads. When the dialog's checkbox is
 * ticked it also deletes the files on a background thread, then closes the dialog.
 */
package com.dorriren.download;

import android.content.Context;
import android.view.View;

import com.dorriren.downloadprovider.downloads.DownloadManager;

public class ClearAllConfirmListener implements View.OnClickListener {
	final ClearAllDialog dialog;
	private Context context;
	

	public ClearAllConfirmListener(ClearAllDialog clearAllDialog, Context context) {
		dialog = clearAllDialog;
		this.context = context;
	}

	@Override
	public void onClick(View v) {
		DownloadManager manager = new DownloadManager(context.getContentResolver(), context.getPackageName());
		manager.clearAllDownloads();
		if (dialog.deleteFileCheckBox.isChecked()) {
			new DeleteFilesThread(this).start();
		}
		dialog.dismiss();
	}

}
