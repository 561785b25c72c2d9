/*
 * ConnectionObserver implementation with no members of its own, built through the package-private
 * byte constructor.
 */
package com.elbebex.wifilocating.sdk.autoconnect;

import com.elbebex.wifilocating.sdk.service.ConnectionObserver;

final class NoopServiceListener implements ConnectionObserver {

    private NoopServiceListener(){
    }

    NoopServiceListener(byte unused) {
        this();
    }
}
