/*
 * Background loop that calls the activity's updateStorageInfo about every five seconds until
 * either the activity's stopped flag or this thread's requestStop flag is set.
 */
package com.dorriren.download;

import android.util.Log;

class InfoPollThread extends Thread {
	final DownLoadPagerActivity activity;
	/**
	 * Volatile so that a stop requested from another thread is seen by the loop.
	 */
	private volatile boolean stopped = false;

	InfoPollThread(DownLoadPagerActivity activity) {
		this.activity = activity;
	}

	final void requestStop() {
		stopped = true;
	}

	@Override
	public void run() {
		super.run();
		while(!activity.stopped && !stopped) {
			Log.d("gg", "获取信息");
			activity.updateStorageInfo();
			try {
				Thread.sleep(5000L);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		Log.d("gg", "线程停止");
	}
}
