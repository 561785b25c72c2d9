/*
 * Timeout task that switches the dialog to NO_FREE_WIFI only if it is still querying or prompting
 * to open wifi.
 */
package com.dorriren.module.freewifi;

class NoWifiTimeoutTask implements Runnable {
	final WaringMsgActivity activity;
	
	NoWifiTimeoutTask(WaringMsgActivity parent) { this.activity = parent; }
	
	@Override
	public void run() {
		if (activity.resultType == WifiQueryResult.QUERY_WIFI.ordinal() ||
			activity.resultType == WifiQueryResult.CONNECT_NOT_OPEN.ordinal()) {
			activity.updateState(WifiQueryResult.NO_FREE_WIFI.ordinal());
		}
	}
}
