/*
 * Wraps the wifi SDK's WifiListManager singleton. The constructor registers a WifiQueryCallback as
 * its listener. query starts a lookup, and the callback calls back into sendQueryResult, which
 * broadcasts the result through the current top activity. queryMode and appContext are
 * package-visible state that the callback reads. isDailyCheckDue compares today's month-day string
 * with the one saved after a successful mode-1 query, and release frees the SDK.
 */
package com.dorriren.module.freewifi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.dorriren.common.util.ActivityRouter;
import com.dorriren.common.util.ApplicationUtils;
import com.dorriren.common.util.DebugLog;

import java.util.Calendar;

public class NaviWifiSdkManager {

	private final String logTag = "NaviWifiControlUtils";
	private com.elbebex.wifilocating.sdk.autoconnect.WifiListManager sdkManager = null;
	/**
	 * WifiQueryCallback reads this: mode 1 only saves the date and reports success, while other
	 * values also map error and installed-app codes to states.
	 */
	int queryMode = 1;//查询方式
	private com.elbebex.wifilocating.sdk.autoconnect.QueryCallback queryCallback;
	Context appContext = null;

	public NaviWifiSdkManager(Context context) {
		// The application context is kept so it does not hold the caller, and is later used for
		// saving and reading the query date.
		appContext = context.getApplicationContext();
		queryCallback = new WifiQueryCallback(this);
		sdkManager = com.elbebex.wifilocating.sdk.autoconnect.WifiListManager.getInstance(context);
		sdkManager.setListener(queryCallback);
		DebugLog.logInfo(logTag, "init wifiSdk...");
	}

	void sendQueryResult(WifiQueryResult result) {
		try{
			Activity activity = ActivityRouter.getInstance().getTopActivity();
			if(activity != null){
				Intent intent = new Intent();
				intent.setAction(WaringMsgActivity.ACTION_FREE_WIFI_QUERY_RESULT);
				if(result == WifiQueryResult.FREE_WIFI_APP_INSTALLED){
					try {
						Thread.sleep(1000);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				// The result travels as an enum ordinal, and receivers compare it with ordinal(),
				// so the WifiQueryResult order must stay stable.
				intent.putExtra(WaringMsgActivity.EXTRA_TYPE_RESULT_TYPE, result.ordinal());
				DebugLog.logInfo(logTag, "view type = " + result);
				activity.sendBroadcast(intent);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	final String getTodayDate(){
		Calendar calendar = Calendar.getInstance();
		// Calendar.MONTH is zero-based, hence the +1; the string holds month and day but no year.
		String date =  calendar.get(Calendar.MONTH) + 1 + "月" +
				calendar.get(Calendar.DAY_OF_MONTH) + "日";
		return date;
	}

	public void release() {
		try {
			sdkManager.release();
			DebugLog.logInfo(logTag, "release wifiSdk...");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void query(int mode) {
		try {
			queryMode = mode;
			if(queryMode == 1 && appContext != null){
			}
			sdkManager.startQuery();
			DebugLog.logInfo(logTag, ("query wifiSdk..."));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public boolean isDailyCheckDue() {
		String today = getTodayDate();
		// Any mismatch with the saved string makes the check due.
		if (today == null || !today.equals(ApplicationUtils.getWifiQueryDate(appContext, null))) {
			return true;
		} else {
			return false;
		}
	}
}
