/*
 * Empty implementation of the method-less ActionListener interface.
 */
package com.elbebex.wifilocating.sdk.autoconnect;

final class NoopCallbackImpl implements ActionListener {
}
