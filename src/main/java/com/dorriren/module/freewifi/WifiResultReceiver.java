/*
 * Forwards free-wifi result broadcasts to WaringMsgActivity: success closes it, and any other
 * ordinal goes to updateState.
 */
package com.dorriren.module.freewifi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class WifiResultReceiver extends BroadcastReceiver {
	final WaringMsgActivity activity;
	
	WifiResultReceiver(WaringMsgActivity parent) {
		this.activity = parent;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		if(null != intent){
			String action = intent.getAction();
			if(WaringMsgActivity.ACTION_FREE_WIFI_QUERY_RESULT.equals(action)){
				// A missing extra counts as QUERY_SUCCESS, so such a broadcast closes the dialog.
				int resultType = intent.getIntExtra(WaringMsgActivity.EXTRA_TYPE_RESULT_TYPE, WifiQueryResult.QUERY_SUCCESS.ordinal());
				if(resultType == WifiQueryResult.QUERY_SUCCESS.ordinal()){
					activity.finish();
				}else{
					activity.updateState(resultType);
				}				
			}
		}
	}
}
