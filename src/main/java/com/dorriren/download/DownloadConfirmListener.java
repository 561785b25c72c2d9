package com.dorriren.download;

import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieManager;

import com.dorriren.R;
import com.dorriren.common.util.ToastHelper;
import com.dorriren.downloadprovider.downloads.DownloadManager;
import com.dorriren.downloadprovider.downloads.DownloadRequest;

/**
 * Queues the dialog's download with the WebView cookies for its URL. It does not queue anything if
 * the name is blank or the URL is already queued.
 */
class DownloadConfirmListener implements View.OnClickListener {
	final DownloadStartDialog dialog;

	DownloadConfirmListener(DownloadStartDialog paramDownloadStartDialog) {
		this.dialog = paramDownloadStartDialog;
	}

	@Override
    public void onClick(View v) {
		CookieManager localCookieManager = CookieManager.getInstance();
		String cookies = null;
		Uri localUri = null;

		int i = dialog.url.lastIndexOf(".");
		int j = dialog.url.lastIndexOf("#");
		if ((i > 0) && (j > 0) && (j > i)) {
			// Drop the part after the last '#' that follows the file extension
			String str = dialog.url.substring(0, j);

			localUri = Uri.parse(str);
			// Cookies are looked up for the trimmed URL, which is the one actually requested.
			cookies = localCookieManager.getCookie(str);
		} else {

			localUri = Uri.parse(dialog.url);
			cookies = localCookieManager.getCookie(dialog.url);
		}
		DownloadRequest download = new DownloadRequest(localUri);
		if (!TextUtils.isEmpty(cookies))
			download.addRequestHeader("cookie", cookies);
		String path = dialog.filenameEdit.getText().toString();
		// A blank name shows a toast and leaves the dialog open for correction.
		if ((path == null) || (path.trim().length() <= 0)) {
			ToastHelper.showToast(dialog.context, "请输入正确的文件名");
			return;
		}

		download.setFileName(dialog.filenameEdit.getText().toString().trim());
		// The queue check uses the same trimmed URL as the request. A duplicate is dismissed
		// without being enqueued.
		if (new DownloadManager(dialog.context).isInQueue(localUri.toString())) {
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
