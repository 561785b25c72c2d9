/*
 * Delayed task that re-runs the activity's connection check once.
 */
package com.dorriren.module.freewifi;

class RetryCheckTask implements Runnable {
	final WaringMsgActivity activity;
	
	RetryCheckTask(WaringMsgActivity parent) { this.activity = parent; }
	
	@Override
	public void run() {
		activity.checkWifiConnection();
	}
}
