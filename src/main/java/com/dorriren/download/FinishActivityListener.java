/*
 * Click handler that closes the download pager activity by calling finish on it.
 */
package com.dorriren.download;

import android.view.View;

class FinishActivityListener implements View.OnClickListener {
	final DownLoadPagerActivity activity;

	FinishActivityListener(DownLoadPagerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
