/*
 * Handles the download panel's button. It opens DownLoadPagerActivity in a new task, then removes
 * the panel and nulls DownloadToast's shared fields.
 */
package com.dorriren.common.util;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.dorriren.download.DownLoadPagerActivity;

final class ToastClickListener implements View.OnClickListener {
	final Context context;

	public ToastClickListener(Context context) {
		this.context = context;
	}

	@Override
	public void onClick(View v) {
		Intent commonApp = new Intent(context, DownLoadPagerActivity.class);
		// Starting an activity from a context that is not an activity requires
		// FLAG_ACTIVITY_NEW_TASK.
		commonApp.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(commonApp);

		// The check skips removal when the timer has already removed the panel. Nulling both
		// fields makes the next build inflate a new view.
		if(DownloadToast.windowManager != null){
			DownloadToast.windowManager.removeView(DownloadToast.toast);
			DownloadToast.windowManager = null;
			DownloadToast.toast = null;
		}
	}
}
