/*
 * Runnable that writes storage figures into the activity's views: a formatted free-and-total
 * string, a used-percentage progress bar, and the list fragment's free-capacity text.
 */
package com.dorriren.download;

import android.text.format.Formatter;

import com.dorriren.R;

class DiskUsageUpdater implements Runnable {
	final long freeSpace;
	final DownLoadPagerActivity activity;
	final long totalSpace;

	DiskUsageUpdater(DownLoadPagerActivity activity,
			long freeSpace, long totalSpace) {
		this.activity = activity;
		this.freeSpace = freeSpace;
		this.totalSpace = totalSpace;
	}

	@Override
	public void run() {
		activity.sdcardInfoView.setText(activity.getString(
                R.string.sdcard_used_info,
                Formatter.formatFileSize(activity.getApplicationContext(), freeSpace),
                Formatter.formatFileSize(activity.getApplicationContext(), totalSpace)));
        // Progress shows the used share: with 25 free of 100 total, 25 * 100 / 100 = 25, and 100 -
        // 25 gives 75.
        activity.sdcardProgress.setProgress((int) (100 - (freeSpace * 100d / totalSpace)));
        if (activity.listFragment != null){
        	activity.listFragment.setCapacityText( Formatter.formatFileSize(activity.getApplicationContext(), freeSpace));
        }
	}
}
