/*
 * Static helpers build and update WifiConfiguration entries, start a connection, classify why an
 * attempt failed, and test whether the internet is reachable; a lazily created singleton adds
 * checks that need a Context. buildConfiguration finds saved networks through
 * findConfigurationBySsid, which compares names without surrounding quotes, and it formats keys
 * the same way applyPassword does. The two fail-reason resolvers read an ordered list of
 * DetailedState values recorded during one attempt; the signal variant adds scan and strength
 * counters on top of the same classification. isInternetAccessible stores the result of
 * checkInternetAccess on the current access point from ApCache, so later calls reuse it.
 */
package com.elbebex.wifilocating.sdk.connect;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

import com.a.a.a.net.Hosts;
import com.elbebex.wifilocating.sdk.cache.ApCache;
import com.elbebex.wifilocating.sdk.list.WifiAp;

/**
 * Wifi帮助类
 * 功能：<br>
 * 1. 分析Wifi当前状态<br>
 * 2. 配置Wifi
 */
public final class WifiNetworkHelper {

	private static WifiNetworkHelper instance = null;
	private Context context;
	/**
	 * Connect and read timeouts, in milliseconds, used by checkInternetAccess.
	 */
	private static int connectTimeoutMs = 3000;
	private static int socketTimeoutMs = 3000;

	private WifiNetworkHelper(Context context) {
		this.context = context;
	}

	public static WifiNetworkHelper getInstance(Context context) {
		if (null == instance) {
			// Keeps the application context rather than the caller's, so no Activity is held;
			// later calls return this instance and ignore their context argument.
			instance = new WifiNetworkHelper(context.getApplicationContext());
		}

		return instance;
	}

	/**
	 * 配置Wifi信息
	 */
	public static WifiConfiguration buildConfiguration(WifiManager wifiManager,
			WifiAp wifi, String password) {
		// Reuses a saved network with the same SSID, quoted or not, so its networkId is kept;
		// otherwise a new entry gets the SSID in double quotes, the form WifiConfiguration uses
		// for text names.
		WifiConfiguration config = findConfigurationBySsid(wifiManager,
				wifi.ssid);

		if (config == null) {
			config = new WifiConfiguration();
			config.SSID = "\"" + wifi.ssid + "\"";
		}

		// Codes are 0 open, 1 WEP, 2 WPA-PSK, 3 EAP; any other value returns null and nothing is
		// built.
		switch (wifi.securityType) {
		case 0: // open
			config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
			break;

		case 1: // WEP
			config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
			config.allowedAuthAlgorithms
					.set(WifiConfiguration.AuthAlgorithm.OPEN);
			config.allowedAuthAlgorithms
					.set(WifiConfiguration.AuthAlgorithm.SHARED);

			// An empty password leaves wepKeys[0] as it was, so a reused entry keeps its saved
			// key.
			if (password.length() != 0) {
				int length = password.length();

				// Hex strings of 10, 26 or 58 digits are used raw; anything else is quoted so it
				// is read as ASCII text, e.g. 0123456789 stays as is while abcde becomes "abcde".
				if ((length == 10 || length == 26 || length == 58)
						&& password.matches("[0-9A-Fa-f]*"))
					config.wepKeys[0] = password;
				else
					config.wepKeys[0] = '"' + password + '"';
			}

			break;

		case 2: // WPA-PSK
			config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);

			if (password.length() != 0) {
				// Exactly 64 hex digits is taken as a raw PSK; any other non-empty password is
				// quoted as a passphrase.
				if (password.matches("[0-9A-Fa-f]{64}"))
					config.preSharedKey = password;
				else
					config.preSharedKey = '"' + password + '"';
			}

			break;

		case 3: // EAP
			// No credentials are set for EAP; only the key-management bits are added.
			config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_EAP);
			config.allowedKeyManagement
					.set(WifiConfiguration.KeyMgmt.IEEE8021X);
			break;

		default:
			return null;
		}

		return config;
	}

	/**
	 * 移除字符窜前后的引号
	 */
	public static String stripQuotes(String string) {
		// Null and empty strings come back unchanged; quotes go only when both ends have one and
		// the length is over 1, so "Home" in quotes gives Home while a lone quote character stays.
		if (!TextUtils.isEmpty(string)) {

			int length = string.length();

			if (length > 1 && string.charAt(0) == '"'
					&& string.charAt(length - 1) == '"')
				string = string.substring(1, length - 1);
		}

		return string;
	}

	/**
	 * Runs a shell command and reads its stdout: lines are skipped until one contains " UP ", then
	 * every later line is checked and the last one containing keyWords is returned. Returns an
	 * empty string when there is no UP line, no match, or an exception.
	 */
	private static String execAndFindLine(String shellCommand, String keyWords) {
		String inLineData = "";
		Process process = null;
		try {
			process = Runtime.getRuntime().exec(shellCommand);
			InputStreamReader ir = new InputStreamReader(process
					.getInputStream());
			BufferedReader in = new BufferedReader(ir);

			while (true) {
				String upMark = in.readLine();
				if (upMark == null) {
					break;
				}
				// The search runs to the end of the output, so a later matching line replaces an
				// earlier one; a match on the UP line itself is not checked.
				if (upMark.contains(" UP ")) {
					while (true) {
						String lineData = in.readLine();
						if (lineData == null) {
							break;
						}
						if (lineData.contains(keyWords)) {
							inLineData = lineData;
						}
					}
					return inLineData;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Ends the command and closes its streams, whichever way the search ended.
			if (process != null) {
				process.destroy();
			}
		}
		return inLineData;
	}

	/**
	 * 尝试连接Wifi
	 */
	public static void enableNetworkAndReconnect(WifiManager wm, int nId) {
		// enableNetwork is called once, then retried up to 3 more times while it returns false, so
		// at most 4 calls; saveConfiguration and reconnect run even if every call failed.
		int tryCount = 0;
		boolean operationResult = wm.enableNetwork(nId, true);
		while (operationResult != true) {
			if (tryCount < 3) {
				operationResult = wm.enableNetwork(nId, true);
				tryCount++;
			} else {
				break;
			}
		}
		wm.saveConfiguration();
		wm.reconnect();
	}

	public static boolean isSignalPoor(int failedCount, int threshold,
			int rssi1, int rssi2) {
		// True when failedCount is 2 or more, when threshold is positive and rssi1 exceeds 1, or
		// when rssi2 lies strictly between -100 and -82; e.g. -85 is poor, while -82 and -100 are
		// not.
		return failedCount > 1 || (threshold > 0 && rssi1 > 1) || (rssi2 < -82 && rssi2 > -100);
	}

	public static boolean isConnecting(NetworkInfo.DetailedState state) {
		// A null state counts as not connecting.
		if(null != state) {
			// States from the start of an attempt through the captive-portal check count as in
			// progress; CONNECTED, DISCONNECTED and all others give false.
			switch (state) {
			case CONNECTING:
			case AUTHENTICATING:
			case OBTAINING_IPADDR:
			case VERIFYING_POOR_LINK:
			case CAPTIVE_PORTAL_CHECK:
				return true;
			default:
				return false;
			}
		}
		return false;
	}
	
	public static boolean isHandshaking(SupplicantState state) {
		// True for supplicant states from authentication through the group key handshake;
		// COMPLETED, DISCONNECTED and the rest give false.
		switch (state) {
		case AUTHENTICATING:
		case ASSOCIATING:
		case ASSOCIATED:
		case FOUR_WAY_HANDSHAKE:
		case GROUP_HANDSHAKE:
			return true;
		default:
			return false;
		}
	}
	
	/**
	 * 判定Wifi失败原因
	 */
	public static ConnectFailReason resolveFailReason(List<NetworkInfo.DetailedState> connectStateList, int securityType) {
		// Returns UNKNOWN when securityType is not 1, 2 or 3, or when a state-2 history matches no
		// rule. A null or empty list gives WIFI_ABNORMAL whatever securityType is.
		ConnectFailReason reason = ConnectFailReason.UNKNOWN;
		if (connectStateList == null || connectStateList.isEmpty()){
			reason = ConnectFailReason.WIFI_ABNORMAL;
		} else if (securityType == 2) {
			LinkedHashMap<String, NetworkInfo.DetailedState> stateMap = new LinkedHashMap<String, NetworkInfo.DetailedState>();
			stateMap.clear();
			for (int i = 0; i < connectStateList.size(); i++) {
				StringBuilder builder = new StringBuilder().append("ConnectStateList");
				builder.append(i);
				builder.append(":");
				builder.append(connectStateList.get(i));
			}

			// Each index holds the position where that state first appears in the history, or -1
			// if it never does; stateMap stops later repeats from being recorded.
			int iConnectingIndex = -1;
			int iAuthentingIndex = -1;
			int iObtainingIpAddrIndex = -1;
			int iDisconnectIndex = -1;

			for (int i = 0; i < connectStateList.size(); i++) {
				NetworkInfo.DetailedState state = connectStateList.get(i);
				if (state == NetworkInfo.DetailedState.CONNECTING) {
					if (stateMap.get("connecting") == null) {
						stateMap.put("connecting", state);
						if (iConnectingIndex == -1)
							iConnectingIndex = i;
					}
				} else if (state == NetworkInfo.DetailedState.AUTHENTICATING) {
					if (stateMap.get("authenticating") == null) {
						stateMap.put("authenticating", state);
						if (iAuthentingIndex == -1)
							iAuthentingIndex = i;
					}
				} else if (state == NetworkInfo.DetailedState.OBTAINING_IPADDR) {
					if (stateMap.get("obtaing_ip_addr") == null) {
						stateMap.put("obtaing_ip_addr", state);
						if (iObtainingIpAddrIndex == -1)
							iObtainingIpAddrIndex = i;
					}
				} else if (state == NetworkInfo.DetailedState.DISCONNECTED) {
					if (stateMap.get("disconnected") == null) {
						stateMap.put("disconnected", state);
						if (iDisconnectIndex == -1)
							iDisconnectIndex = i;
					}
				} else if (state == NetworkInfo.DetailedState.CONNECTED) {
					if (stateMap.get("connected") == null)
						stateMap.put("connected", state);
				}
			}

			// Rules in order: AUTHENTICATING seen without OBTAINING_IPADDR gives ERROR_PWD; any
			// OBTAINING_IPADDR gives IP_LIMIT; otherwise CONNECTING and DISCONNECTED both seen
			// gives MAC_LIMIT, and CONNECTING alone gives WIFI_ABNORMAL. E.g. [CONNECTING,
			// AUTHENTICATING, DISCONNECTED] yields indices 0, 1, -1, 2 and so ERROR_PWD.
			if ((iAuthentingIndex != -1) && (iObtainingIpAddrIndex == -1)) {
				reason = ConnectFailReason.ERROR_PWD;
			} else if (iObtainingIpAddrIndex != -1) {
				reason = ConnectFailReason.IP_LIMIT;
			} else {
				if ((iConnectingIndex != -1) && (iDisconnectIndex != -1)) {
					reason = ConnectFailReason.MAC_LIMIT;
				} else if (iConnectingIndex != -1) {
					reason = ConnectFailReason.WIFI_ABNORMAL;
				}
			}

		} else if (securityType == 1) {
			// For WEP and EAP the history is not examined: any non-empty list gives ERROR_PWD.
			reason = ConnectFailReason.ERROR_PWD;
		} else if (securityType == 3){
			reason = ConnectFailReason.ERROR_PWD;
		}
		return reason;
	}

	/**
	 * Same classification as resolveFailReason, but signal checks can replace the result.
	 * noScanCount above 1 gives LOST_SIGNAL. weakCount > 0 with weakTotal above 1 and
	 * noScanCount at most 1 gives WEAK_SIGNAL.
	 */
	public static ConnectFailReason resolveFailReasonWithSignal(List<NetworkInfo.DetailedState> connectStateList, int securityType, int noScanCount, int weakCount, int weakTotal) {
		ConnectFailReason reason = ConnectFailReason.UNKNOWN;
		if (connectStateList == null || connectStateList.isEmpty()){
			// With no history the lost-signal cutoff is noScanCount > 2, not > 1 as in the other
			// branches.
			reason = noScanCount > 2 ? ConnectFailReason.LOST_SIGNAL :  ConnectFailReason.WIFI_ABNORMAL;
		} else if (securityType == 2) {
			LinkedHashMap<String, NetworkInfo.DetailedState> stateMap = new LinkedHashMap<String, NetworkInfo.DetailedState>();
			stateMap.clear();
			for (int i = 0; i < connectStateList.size(); i++) {
				StringBuilder builder = new StringBuilder().append("ConnectStateList");
				builder.append(i);
				builder.append(":");
				builder.append(connectStateList.get(i));
			}

			// Same first-occurrence indexing as resolveFailReason.
			int iConnectingIndex = -1;
			int iAuthentingIndex = -1;
			int iObtainingIpAddrIndex = -1;
			int iDisconnectIndex = -1;

			for (int i = 0; i < connectStateList.size(); i++) {
				NetworkInfo.DetailedState state = connectStateList.get(i);
				if (state == NetworkInfo.DetailedState.CONNECTING) {
					if (stateMap.get("connecting") == null) {
						stateMap.put("connecting", state);
						if (iConnectingIndex == -1)
							iConnectingIndex = i;
					}
				} else if (state == NetworkInfo.DetailedState.AUTHENTICATING) {
					if (stateMap.get("authenticating") == null) {
						stateMap.put("authenticating", state);
						if (iAuthentingIndex == -1)
							iAuthentingIndex = i;
					}
				} else if (state == NetworkInfo.DetailedState.OBTAINING_IPADDR) {
					if (stateMap.get("obtaing_ip_addr") == null) {
						stateMap.put("obtaing_ip_addr", state);
						if (iObtainingIpAddrIndex == -1)
							iObtainingIpAddrIndex = i;
					}
				} else if (state == NetworkInfo.DetailedState.DISCONNECTED) {
					if (stateMap.get("disconnected") == null) {
						stateMap.put("disconnected", state);
						if (iDisconnectIndex == -1)
							iDisconnectIndex = i;
					}
				} else if (state == NetworkInfo.DetailedState.CONNECTED) {
					if (stateMap.get("connected") == null)
						stateMap.put("connected", state);
				}
			}

			if ((iAuthentingIndex != -1) && (iObtainingIpAddrIndex == -1)) {
				// A first DISCONNECTED after AUTHENTICATING gives ERROR_PWD before any signal
				// check. If DISCONNECTED first came earlier or never, signal can win:
				// [DISCONNECTED, CONNECTING, AUTHENTICATING] with weakCount 1, weakTotal 2,
				// noScanCount 0 has 0 not above 2, so WEAK_SIGNAL.
				if (iDisconnectIndex > iAuthentingIndex) {
					reason = ConnectFailReason.ERROR_PWD;
				} else if (weakCount > 0 && weakTotal > 1 && noScanCount <= 1) {
					reason = ConnectFailReason.WEAK_SIGNAL;
				} else if (noScanCount > 1) {
					reason = ConnectFailReason.LOST_SIGNAL;
				} else {
					reason = ConnectFailReason.ERROR_PWD;
				}
			} else if (iObtainingIpAddrIndex != -1) {
				// The weak test needs noScanCount <= 1 and the lost test needs more than 1, so
				// both never hold at once and their order does not change the result.
				if (weakCount > 0 && weakTotal > 1 && noScanCount <= 1) {
					reason = ConnectFailReason.WEAK_SIGNAL;
				} else if (noScanCount > 1) {
					reason = ConnectFailReason.LOST_SIGNAL;
				} else {
					reason = ConnectFailReason.IP_LIMIT;
				}
			} else {
				// Same MAC_LIMIT and WIFI_ABNORMAL split as resolveFailReason, each replaceable by
				// the signal checks; a history with none of the tracked states stays UNKNOWN.
				if ((iConnectingIndex != -1) && (iDisconnectIndex != -1)) {
					if (weakCount > 0 && weakTotal > 1 && noScanCount <= 1) {
						reason = ConnectFailReason.WEAK_SIGNAL;
					} else if (noScanCount > 1) {
						reason = ConnectFailReason.LOST_SIGNAL;
					} else {
						reason = ConnectFailReason.MAC_LIMIT;
					}
				} else if (iConnectingIndex != -1) {
					if (weakCount > 0 && weakTotal > 1 && noScanCount <= 1) {
						reason = ConnectFailReason.WEAK_SIGNAL;
					} else if (noScanCount > 1) {
						reason = ConnectFailReason.LOST_SIGNAL;
					} else {
						reason = ConnectFailReason.WIFI_ABNORMAL;
					}
				}
			}

		} else if (securityType == 1) {
			// WEP and EAP still skip the state history; only the signal counters can turn
			// ERROR_PWD into another reason.
			if (weakCount > 0 && weakTotal > 1 && noScanCount <= 1) {
				reason = ConnectFailReason.WEAK_SIGNAL;
			} else if (noScanCount > 1) {
				reason = ConnectFailReason.LOST_SIGNAL;
			} else {
				reason = ConnectFailReason.ERROR_PWD;
			}
		} else if (securityType == 3){
			if (weakCount > 0 && weakTotal > 1 && noScanCount <= 1) {
				reason = ConnectFailReason.WEAK_SIGNAL;
			} else if (noScanCount > 1) {
				reason = ConnectFailReason.LOST_SIGNAL;
			} else {
				reason = ConnectFailReason.ERROR_PWD;
			}
		}
		return reason;
	}
	
	/**
	 * Returns the first saved network whose networkId equals wifiId, or null when none matches or
	 * the system gives no list.
	 */
	public static WifiConfiguration findConfigurationById(WifiManager wifiManager, int wifiId) {
		List<WifiConfiguration> list = wifiManager.getConfiguredNetworks();
		if (list != null) {
			Iterator<WifiConfiguration> i = list.iterator();
			do {
				if (!i.hasNext())
					break;
				WifiConfiguration config = i.next();

				if (wifiId == config.networkId)
					return config;

			} while (true);
		}
		return null;
	}

	public static WifiConfiguration findConfigurationBySsid(
			WifiManager wifiManager, String ssid) {
		
		// A null or empty SSID returns null without querying saved networks.
		if (TextUtils.isEmpty(ssid)) {
			return null;
		}

		String ssidName = WifiNetworkHelper.stripQuotes(ssid);

		List<WifiConfiguration> list = wifiManager.getConfiguredNetworks();
		if (list != null) {
			Iterator<WifiConfiguration> i = list.iterator();
			do {
				if (!i.hasNext())
					break;
				WifiConfiguration config = i.next();
				// Both names are compared without surrounding quotes, so Home matches a saved
				// quoted "Home"; null entries are skipped, an entry with a null SSID never
				// matches, and the first match in list order wins.
				if (config != null
						&& ssidName.equals(WifiNetworkHelper
								.stripQuotes(config.SSID)))
					return config;
			} while (true);
		}

		return null;
	}

	/**
	 * Updates the key on an existing entry by the scheme it already has. Returns true for WPA-PSK
	 * and WEP, even with an empty password. Returns false, setting no password, for EAP/802.1X and
	 * for entries with neither, such as open networks. Keys are formatted as in
	 * buildConfiguration.
	 */
	public static boolean applyPassword(WifiConfiguration config, String password) {
		boolean result = true;

		if (config.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_PSK)) {

			config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);

			if (password.length() != 0) {
				if (password.matches("[0-9A-Fa-f]{64}"))
					config.preSharedKey = password;
				else
					config.preSharedKey = '"' + password + '"';
			}

		} else if (config.allowedKeyManagement
				.get(WifiConfiguration.KeyMgmt.WPA_EAP)
				|| config.allowedKeyManagement
						.get(WifiConfiguration.KeyMgmt.IEEE8021X)) {
			
			config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_EAP);
			config.allowedKeyManagement
					.set(WifiConfiguration.KeyMgmt.IEEE8021X);
			result = false;
		} else if (config.wepKeys[0] != null) {
			if (password.length() != 0) {
				int length = password.length();

				if ((length == 10 || length == 26 || length == 58)
						&& password.matches("[0-9A-Fa-f]*"))
					config.wepKeys[0] = password;
				else
					config.wepKeys[0] = '"' + password + '"';
			}
		} else {
			result = false;
		}

		return result;
	}

	/**
	 * 从 ip a 的输出中获取网卡的mac地址
	 */
	public static String getMacAddressFromIp() {

		String mac = "";
		// The last line mentioning link/ether after the first UP line of the ip a output, or
		// empty.
		String result = execAndFindLine("ip a", "link/ether");
		if (result == null) {
			result = "";
		}

		if (result.length() > 0 && result.contains("link/ether")) {
			// Skips the 10 characters of link/ether and the space after them, then takes 17
			// characters, the length of a colon-separated address such as aa:bb:cc:dd:ee:ff.
			mac = result.substring(
					result.indexOf("link/ether") + 11,
					result.indexOf("link/ether") + 28);
			StringBuilder builder = new StringBuilder().append("Mac:");
			builder.append(mac);
			builder.append(" Mac.length: ");
			builder.append(mac.length());
			if (mac.length() > 1) {
				// Removes spaces and upper-cases, so aa:bb:cc:dd:ee:ff becomes AA:BB:CC:DD:EE:FF;
				// colons are kept.
				mac = mac.replaceAll(" ", "").toUpperCase();
			}
			builder.append(mac);
			builder.append(" result.length: ");
			builder.append(mac.length());
		}
		return mac;
	}
	
	public static boolean isInternetAccessible() {
		// Reuses the check stored on the current access point. Only when there is none is a new
		// check run, and it is stored if an access point is current; with no current access point
		// every call checks again. A new check does network I/O, so this should not run on the
		// main thread.
		WifiAp current = ApCache.getInstance().getCurrent();
		InternetCheckResult result = null;
		
		if(null != current) {
			result = current.getInternetCheck();
		}
		
		if(result == null) {
			result = WifiNetworkHelper.checkInternetAccess();
			if(null != current) {
				current.setInternetCheck(result);
			}
		}
		// A redirected result counts as not accessible, as does a missing one.
		return null != result && result.isAccessible() && ! result.isRedirected();
	}
	
	/**
	 * Uses only the first URL in the list Hosts.resolve returns, and builds a new client and
	 * connection pool for each call.
	 */
	public static final InternetCheckResult checkInternetAccess() {
		// The built-in host, or the stand-in server set for it (see Hosts).
		String checkUrl = Hosts.resolve("http://connectivity-check.example/check.html").get(0);

		// Each attempt waits at most connectTimeoutMs to connect and socketTimeoutMs between
		// reads.
		HttpParams params = new BasicHttpParams();
		HttpConnectionParams.setStaleCheckingEnabled(params, false);
		HttpConnectionParams.setConnectionTimeout(params, connectTimeoutMs);
		HttpConnectionParams.setSoTimeout(params, socketTimeoutMs);
		HttpConnectionParams.setSocketBufferSize(params, 8192);
		HttpClientParams.setRedirecting(params, true);
		
		SSLSocketFactory sf = SSLSocketFactory.getSocketFactory();

		SchemeRegistry schemeRegistry = new SchemeRegistry();
		schemeRegistry.register(new Scheme("http", PlainSocketFactory
				.getSocketFactory(), 80));
		schemeRegistry.register(new Scheme("https", sf, 443));

		ClientConnectionManager manager = new ThreadSafeClientConnManager(params, schemeRegistry);

		DefaultHttpClient  client = new DefaultHttpClient(manager, params);

		HttpResponse response = null;
		
		InternetCheckResult info = new InternetCheckResult();
		
		// At most two attempts. A 200 with body 0 means direct access; a 200 with any other body,
		// a 302 or a 307 means accessible but redirected, with the body kept in content; these end
		// the loop. Other codes mark it inaccessible and wait one second before the second
		// attempt. An exception also marks it inaccessible but retries without waiting.
		for (int i = 0; i < 2; i++) {
			try {
				long uuidtime = System.currentTimeMillis();
				// The current time in milliseconds is added as a query parameter so each request
				// URL differs.
				HttpUriRequest request = new HttpGet(checkUrl + "?t=" + uuidtime);
				response = client.execute(request);
				String res = EntityUtils.toString(response.getEntity());
				int code = response.getStatusLine().getStatusCode();
				if (HttpStatus.SC_OK == code) {// 返回0表示可直接上网
					if ("0".equals(res)) {
						info.setAccessible(true);
						info.setRedirected(false);
						break;
					} else {
						info.setAccessible(true);
						info.setRedirected(true);
						info.setContent(res);
						break;
					}
				} else if (HttpStatus.SC_MOVED_TEMPORARILY == code
						|| HttpStatus.SC_TEMPORARY_REDIRECT == code) {
					info.setAccessible(true);
					info.setRedirected(true);
					info.setContent(res);
					break;
				} else {
					info.setAccessible(false);
					// Waiting only after the first attempt avoids a pause once no attempt remains.
					if (i == 0) {
						Thread.sleep(1000L);
					}
				}

			} catch (Exception e) {
				StringBuilder builder = new StringBuilder().append("Error while check isInternetAccessDirectlyEnabled():");
				builder.append(e.getMessage());
				info.setAccessible(false);
			}
		}
		
		StringBuilder builder = new StringBuilder().append("info:");
		builder.append(info.toString());
		// The client is made for this check only, so its pooled connections are closed now.
		manager.shutdown();
		
		return info;
	}
	
	private ConnectivityManager getConnectivityManager() {
		return (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);	
	}
	
	public final void setMobileDataEnabled(boolean enabled) {

		// Calls ConnectivityManager.setMobileDataEnabled(boolean) through reflection via
		// ReflectUtils.
		ReflectUtils.invokeMethod(ReflectUtils.getMethod(ConnectivityManager.class, "setMobileDataEnabled", new Class[] { Boolean.TYPE }), getConnectivityManager(), new Object[] {Boolean.valueOf(enabled) });
	}

	public final boolean isMobileConnected() {
		NetworkInfo networkInfo = getConnectivityManager().getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		// A missing mobile NetworkInfo counts as not connected.
		NetworkInfo.State state = networkInfo != null ? networkInfo.getState() : null;
		return NetworkInfo.State.CONNECTED == state;
	}
	
	public final boolean isWifiConnected() {
		ConnectivityManager connManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		// A missing wifi NetworkInfo counts as not connected.
		if (networkInfo != null && networkInfo.isConnected())
			return true;
		return false;
	}
	
	public final String getWifiMacAddress() {
		WifiManager wifiManager = (WifiManager) this.context.getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInfo = wifiManager.getConnectionInfo();
		// Returns an empty string when the system gives no connection info; otherwise whatever
		// WifiInfo reports.
		if (wifiInfo != null)
			return wifiInfo.getMacAddress();
		return "";
	}
}
