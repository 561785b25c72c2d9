/*
 * Gives the SDK one process-wide point for reading facts about the device and host app, and for
 * keeping small SDK values in the app's default SharedPreferences. getInstance builds the single
 * object lazily around the application context. Every other method works through that context:
 * preference keys hold session values, PackageManager supplies version, channel meta-data,
 * signatures and installed packages, and system services supply telephony and screen data. Setters
 * write with commit, so a later getter on the same instance sees the new value. Nothing is cached
 * except the instance itself.
 */
package com.elbebex.wifilocating.device;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.Signature;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import java.security.MessageDigest;
import java.util.Locale;

public final class DeviceInfo {

	/**
	 * Log tag used only by the version lookups when the own package is not found.
	 */
	private final String logTag = "WiFiMasterSDK";

	/**
	 * Convert byte array to colon-separated upper-case hex string
	 */
	private static String toHexString(byte[] bytes){
		  String retval = "";
	 
		  for(int i=0; i<bytes.length; i++){
		    // Each byte is masked to 0..255 and zero-padded to two digits, and a colon follows
		    // every byte but the last, so {0x0A, 0xFF} becomes "0A:FF"; the whole string is
		    // upper-cased at the end.
		    if (Integer.toHexString(bytes[i] & 0xFF).length() == 1) {
				retval = (new StringBuilder(String.valueOf(retval))).append("0").toString();
			}
		    retval += Integer.toHexString(bytes[i] & 0xFF); 
		    if (i < bytes.length - 1) {
				retval = (new StringBuilder(String.valueOf(retval))).append(":").toString();
			}
		  }
		  retval = retval.toUpperCase(Locale.getDefault());
		  return retval;
	}

	/**
	 * Lazily creates the single instance on the first call and keeps the application context, so
	 * the instance never holds an activity; the ctx of later calls is ignored.
	 */
	public static DeviceInfo getInstance(Context ctx) {
		if (null == instance) {
			instance = new DeviceInfo(ctx.getApplicationContext());
		}

		return instance;
	}

	public void setMagicConnectSsid(String ssid) {
		// commit writes synchronously and returns once the value is stored; the other setters
		// write the same way.
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		sp.edit().putString("magic_connect_ssid", ssid).commit();
	}

	public void setDhid(String dhid) {
		SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(context);
		sp.edit().putString("dhid", dhid).commit();
	}

	public void setAkOneKeyQuery(String ak) {
		// Null or empty input falls back to a built-in default, so this setter never stores an
		// empty value; setMkOneKeyQuery and setAiOneKeyQuery follow the same rule.
		if (TextUtils.isEmpty(ak))
			ak = "YOUR_AES_KEY_16B";

		SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(context);
		sp.edit().putString("ak_onekey_query", ak).commit();
	}

	public void setMkOneKeyQuery(String mk) {
		if (TextUtils.isEmpty(mk))
			mk = "YOUR_MK_KEY_32_CHARS_PLACEHOLDER";

		SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(context);
		sp.edit().putString("mk_onekey_query", mk).commit();
	}

	public void setAiOneKeyQuery(String ai) {
		if (TextUtils.isEmpty(ai))
			ai = "YOUR_AES_IV_16BY";

		SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(context);
		sp.edit().putString("ai_onekey_query", ai).commit();
	}
	
	public void setWkMd5(String wk_md5) {
		SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(context);
		sp.edit().putString("wk_md5", wk_md5).commit();
	}

	public void setConnectedWithMagic(boolean connected) {
		SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(context);
		sp.edit().putBoolean("connected_with_magic", connected).commit();
	}

	public String getUhid() {
		SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(context);
		// Returns a fixed default when no uhid is stored; no method in this class writes that key.
		return sp.getString("uhid", "a0000000000000000000000000000001");
	}

	public String getChannelId() {
			String channel = "unkown";
			ApplicationInfo appInfo;
			try {
				// Reads an entry from the manifest meta-data; a missing metaData bundle or a
				// missing entry throws here, is caught below, and leaves the fallback string as
				// the result.
				appInfo = context.getPackageManager().getApplicationInfo(
					getPackageName(), PackageManager.GET_META_DATA);
				
				channel = appInfo.metaData.get("wifilocating_sdk_chanid").toString();
			} catch (Exception e) {
				 new StringBuilder("Error while get getChannel,").append(e.toString());
			}
			return channel;
	}

	public String getMagicConnectSsid() {
		SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(context);
		return sp.getString("magic_connect_ssid", "");
	}

	public String getDhid() {
		SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(context);
		return sp.getString("dhid", "");
	}

	public String getDeviceId() {
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		// Null and empty both come back as an empty string, so callers only need to test isEmpty;
		// getSimSerialNumber does the same.
		String deviceId = tm.getDeviceId();

		if (TextUtils.isEmpty(deviceId))
			deviceId = "";

		return deviceId;
	}

	public String getSimSerialNumber() {
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);

		String simSerialNumber = tm.getSimSerialNumber();

		if (TextUtils.isEmpty(simSerialNumber))
			simSerialNumber = "";

		return simSerialNumber;
	}

	public int getScreenHeight() {
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);

		DisplayMetrics dm = new DisplayMetrics();
		// Sizes come from the default display's metrics, in pixels, filled into a new
		// DisplayMetrics on every call.
		wm.getDefaultDisplay().getMetrics(dm);

		return dm.heightPixels;
	}

	public int getScreenWidth() {
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);

		DisplayMetrics dm = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dm);

		return dm.widthPixels;
	}

	public String getPackageName() {
		 new StringBuilder("packageName:").append(context.getPackageName());
		return context.getPackageName();
	}

	public int getVersionCode() {
		int versionCode = -1;
		try {
			// The result stays -1 only when the own package cannot be found.
			versionCode = context.getPackageManager().getPackageInfo(
					getPackageName(), 0).versionCode;
		} catch (android.content.pm.PackageManager.NameNotFoundException e) {
			Log.e(logTag, "Error while getting the local app version code.", e);
		}
		return versionCode;
	}

	public String getVersionName() {
		String versionName = "";
		try {
			 new StringBuilder("versionName:")
					.append(context.getPackageManager().getPackageInfo(
							getPackageName(), 0).versionName);
			versionName = context.getPackageManager().getPackageInfo(
					getPackageName(), 0).versionName;
		} catch (android.content.pm.PackageManager.NameNotFoundException e) {
			Log.e(logTag, "Error while getting the local app version name.", e);
		}
		return versionName;
	}

	public boolean isWifiLocatingInstalled() {
		PackageInfo packageInfo = null;
		try {
			// Checks two package names in turn; the second lookup runs only when the first is
			// absent, and a failed lookup just leaves packageInfo null.
			packageInfo = context.getPackageManager().getPackageInfo("com.snda.wifilocating", 0);
		} catch (NameNotFoundException e) {
			
		}
		
		if (null == packageInfo) {
			try {
				packageInfo = context.getPackageManager().getPackageInfo("com.halo.wifikey.wifilocating", 0);
			} catch (NameNotFoundException e) {
				
			}

		}
		
		return null != packageInfo;
	}

	public boolean hasDhid() {
		// True once a non-empty dhid has been stored through setDhid.
		return !TextUtils.isEmpty(getDhid());
	}

	public boolean isConnectedWithMagic() {
		SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(context);
		return sp.getBoolean("connected_with_magic", false);
	}

	private Context context;
	private static DeviceInfo instance;

	private DeviceInfo(Context ctx) {
		this.context = ctx;
	}

	/**
	 * Get SHA1 signature of this application
	 */
	public final String getSignatureSha1() {
		String sigValue = "";
		try {
			// The digest takes every signer's certificate bytes in array order, so for a single
			// signer the result is that certificate's SHA-1 fingerprint: 20 bytes shown as 59
			// characters of colon-separated pairs.
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
			Signature[] signs = packageInfo.signatures;

			new StringBuilder("signature:").append(signs[0].toCharsString());

			MessageDigest digest = MessageDigest.getInstance("SHA-1");
			for (Signature sig : signs) {
				digest.update(sig.toByteArray());
			}
			byte[] buf = digest.digest();

			sigValue = toHexString(buf);
		} catch (NameNotFoundException e) {
			e.printStackTrace();

		} catch (Exception e) {

		}

		// An empty string means the lookup or the hashing failed, including an empty signature
		// array; only a failed package lookup is also printed.
		return sigValue;
	}
}
