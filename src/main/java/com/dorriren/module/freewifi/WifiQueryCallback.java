/*
 * Receives the SDK's query result and turns it into a broadcast through
 * NaviWifiSdkManager.sendQueryResult, branching on the manager's queryMode.
 */
package com.dorriren.module.freewifi;

import com.dorriren.common.util.ApplicationUtils;
import com.dorriren.common.util.DebugLog;
import com.dorriren.module.setting.SettingsManager;

import java.util.List;

class WifiQueryCallback implements com.elbebex.wifilocating.sdk.autoconnect.QueryCallback {
	final NaviWifiSdkManager manager;
	
	WifiQueryCallback(NaviWifiSdkManager parent) { this.manager = parent; }
	
	@Override
	public void onQueryResult(com.elbebex.wifilocating.sdk.autoconnect.ResultCode result,List<com.elbebex.wifilocating.sdk.autoconnect.NetworkEntry> entry){
		// In mode 1, a success saves today's month-day, which isDailyCheckDue compares against.
		if(manager.queryMode == 1 && result == com.elbebex.wifilocating.sdk.autoconnect.ResultCode.Success){
			//查询成功后记录查询日期
			ApplicationUtils.saveWifiQueryDate(manager.appContext, null, manager.getTodayDate());
		}
				
		// Mode 1 reports only success; other result codes send nothing.
		if(manager.queryMode == 1 ){
			if(result == com.elbebex.wifilocating.sdk.autoconnect.ResultCode.Success){
				manager.sendQueryResult(WifiQueryResult.QUERY_SUCCESS);
			}
		}else{
			DebugLog.logInfo("NaviWifiControlUtils", "query status is " + result);
			switch(result){
			case Success:
				if(null != manager.appContext){
				}
				manager.sendQueryResult(WifiQueryResult.QUERY_SUCCESS);
				break;
			// System and network errors both show NO_FREE_WIFI.
			case SysError:
			case NetworkError:
				manager.sendQueryResult(WifiQueryResult.NO_FREE_WIFI);
				break;
			// The free-wifi setting is turned off before the installed-app state is sent; result
			// codes not listed send nothing.
			case WiFiMasterKeyInstalled:
				SettingsManager settingsManager = SettingsManager.getInstance();
				if(null != settingsManager){
					settingsManager.setFreeWifiEnabled(false);
				}
				manager.sendQueryResult(WifiQueryResult.FREE_WIFI_APP_INSTALLED);
				break;
			default:
				break;
			}
		}
	}
}
