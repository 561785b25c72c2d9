/*
 * Confirm action of DownloadStartDialog: it builds a DownloadRequest from the dialog's URL,
 * cutting off a trailing '#' part that follows the extension, and attaches that URL's cookies. It
 * then takes the typed file name and enqueues the request unless the same URI is already queued.
 * Each outcome shows a toast, and the dialog stays open only when the name is blank.
 */
package com.dorriren.download;

import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieManager;

import com.dorriren.R;
import com.dorriren.common.util.ToastHelper;
import com.dorriren.downloadprovider.downloads.DownloadManager;
import com.dorriren.downloadprovider.downloads.DownloadRequest;

class DownloadConfirmListener implements View.OnClickListener {
	final DownloadStartDialog dialog;

	DownloadConfirmListener(DownloadStartDialog dialog) {
		this.dialog = dialog;
	}

	@Override
    public void onClick(View v) {
		CookieManager cookieManager = CookieManager.getInstance();
		String cookies = null;
		Uri uri = null;

		int dot = dialog.url.lastIndexOf(".");
		int hash = dialog.url.lastIndexOf("#");
		// Example: for a URL ending in file.apk#top, the last dot comes before the last '#', so
		// the request uses the URL up to file.apk; when '#' comes before the last dot, the whole
		// URL is kept.
		if ((dot > 0) && (hash > 0) && (hash > dot)) {
			// Drop the part after the last '#' that follows the file extension
			String trimmedUrl = dialog.url.substring(0, hash);

			uri = Uri.parse(trimmedUrl);
			cookies = cookieManager.getCookie(trimmedUrl);
		} else {

			uri = Uri.parse(dialog.url);
			cookies = cookieManager.getCookie(dialog.url);
		}
		DownloadRequest download = new DownloadRequest(uri);
		if (!TextUtils.isEmpty(cookies))
			download.addRequestHeader("cookie", cookies);
		String path = dialog.filenameEdit.getText().toString();
		if ((path == null) || (path.trim().length() <= 0)) {
			ToastHelper.showToast(dialog.context, "请输入正确的文件名");
			return;
		}

		download.setFileName(dialog.filenameEdit.getText().toString().trim());
		if (new DownloadManager(dialog.context).isInQueue(uri.toString())) {
			ToastHelper.showToast(dialog.context, "已经在下载队列");
			dialog.dismiss();
			return;
		} else {
			new DownloadManager(dialog.context).enqueue(download);
			ToastHelper.showToast(dialog.context, R.string.toast_downloading_text);
			dialog.dismiss();
			return;
		}
	}
}
