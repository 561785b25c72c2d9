/*
 * Outcomes reported through QueryCallback; only Success makes ConnectResultCallback refresh the
 * list.
 */
package com.elbebex.wifilocating.sdk.autoconnect;

public enum ResultCode {
    Success, NetworkError, WiFiMasterKeyInstalled, NotIsMobileNetwork,
    WiFiDisabled, TooFrequently, SysError
}
