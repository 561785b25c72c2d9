/*
 * Plain key/value pair. PayloadFetcher serializes a list of these through their getters as the
 * list data it sends.
 */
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

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
