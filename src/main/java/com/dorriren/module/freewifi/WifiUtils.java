/*
 * Static helpers over WifiManager and ConnectivityManager for checking and switching wifi and
 * mobile data. Each wrapper around a system call logs any exception and returns false instead of
 * throwing.
 */
package com.dorriren.module.freewifi;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;

import com.dorriren.common.util.ApplicationUtils;

import java.lang.reflect.Method;

public class WifiUtils {

	public static boolean isWifiConnected(Context context){
		return ApplicationUtils.isWifiConnected(context);
	}

	public static boolean setWifiEnabled(Context context,boolean isWifiEnabled){
		try {
			WifiManager wifiManager = (WifiManager) context
					.getSystemService(Context.WIFI_SERVICE);
			wifiManager.setWifiEnabled(isWifiEnabled);
			return true;
		}catch(Exception e){
			e.printStackTrace();
		}
		return false;
	}
	public static boolean isWifiEnabled(Context context) {
		try {
			WifiManager wifiManager = (WifiManager) context
					.getSystemService(Context.WIFI_SERVICE);
			return wifiManager.isWifiEnabled();
		}catch(Exception e){
			e.printStackTrace();
		}
		return false;
	}
	
	/**
	 * With no active connection, the result is false unless wifi reports connected; otherwise it
	 * defers to the mobile-network check.
	 */
	public static boolean isMobileDataConnected(Context context){
		if(isWifiEnabled(context) && !isWifiConnected(context) && !ApplicationUtils.isConnected(context)){
			return false;
		}else if(!isWifiEnabled(context) && !ApplicationUtils.isConnected(context)){
			return false;
		}
		return ApplicationUtils.isMobileNetworkConnected(context);
	}
	
	public static boolean setMobileDataEnabled(Context context){
		try{			
			ConnectivityManager manager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
			// The method is looked up by reflection on the manager's runtime class; if it is
			// missing or the call is refused, the exception is logged and false is returned.
			Method setMobileDataEnabledMethod = manager.getClass().getMethod("setMobileDataEnabled", boolean.class);
			setMobileDataEnabledMethod.invoke(manager, true);
			return true;
		}
		catch(Exception e){
			e.printStackTrace();
		}
		return false;
	}
	
	/**
	 * Mobile data is requested when not connected, then wifi is enabled if it is off; the setters'
	 * return values are ignored.
	 */
	public static void enableNetworks(Context context){
		try{
			//打开流量
			if(!isMobileDataConnected(context)){
            	setMobileDataEnabled(context);
            }
			//打开WiFi
			if(!isWifiEnabled(context)){
				setWifiEnabled(context,true);
			}
		}
		catch(Exception e){
			e.printStackTrace();
		}
	}	
}
