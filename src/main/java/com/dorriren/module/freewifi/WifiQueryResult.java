package com.dorriren.module.freewifi;

/**
 * Values are sent as ordinals in intents, so reordering them changes their meaning.
 */
public enum WifiQueryResult {
	WIFI_CONNECTED,// 当前WIFI已连接
	CONNECT_NOT_OPEN,
	QUERY_WIFI,//正在查询
	QUERY_SUCCESS,// 查询成功
	NO_FREE_WIFI,// 无免费WIFI
	FREE_WIFI_APP_INSTALLED// 免费WIFI应用已安装
}
