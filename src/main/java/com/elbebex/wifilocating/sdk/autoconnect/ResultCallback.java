/*
 * Receives one ResultCode through onResult, such as Success or NetworkError.
 */
package com.elbebex.wifilocating.sdk.autoconnect;

interface ResultCallback {
    void onResult(ResultCode resultCode);
}
