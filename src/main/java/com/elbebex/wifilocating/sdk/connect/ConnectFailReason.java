package com.elbebex.wifilocating.sdk.connect;

/**
 * Failure causes produced by resolveFailReason methods; neither method returns USER_CANCELLED.
 */
public enum ConnectFailReason {
	ERROR_PWD, // 密码错误
	MAC_LIMIT, // mac限制
	IP_LIMIT, // ip限制
	LOST_SIGNAL, // 信号丢失
	WEAK_SIGNAL, // 信号太弱
	WIFI_ABNORMAL, // 普通连接失败
	USER_CANCELLED, // 用户取消
	UNKNOWN;// 未知原因
}
