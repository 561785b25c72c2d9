/*
 * Empty interface with no methods, implemented by NoopCallbackImpl.
 */
package com.elbebex.wifilocating.sdk.autoconnect;

public interface ActionListener {
}
