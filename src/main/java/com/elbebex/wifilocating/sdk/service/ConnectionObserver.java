package com.elbebex.wifilocating.sdk.service;

// While any observer is registered, the service leaves hotspot prompts to it.
public interface ConnectionObserver {
}
