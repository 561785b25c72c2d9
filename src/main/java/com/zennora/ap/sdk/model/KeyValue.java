package com.zennora.ap.sdk.model;

public class KeyValue {

    private String key;

    private String value;

    public KeyValue() {
    }

    public KeyValue(String key, String value) {
        this.key = key;
        this.value = value;
    }
}
