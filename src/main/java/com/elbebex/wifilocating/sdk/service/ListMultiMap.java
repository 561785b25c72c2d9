package com.elbebex.wifilocating.sdk.service;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * 一个键对应多个值，取值时返回非null的List
 */
final class ListMultiMap<K, V> {
    private final HashMap<K, List<V>> map;
    final WifiService service;

    ListMultiMap(WifiService service) {
        this.service = service;
        this.map = new HashMap<K, List<V>>();
    }

    final List<V> getList(K k) {
        List<V> values = this.map.get(k);
        return values == null ? Collections.emptyList() : values;
    }

    final void addItem(K key, V value) {
        List<V> values = this.map.get(key);
        if (values == null) {
            values = new ArrayList<V>(3);
            this.map.put(key, values);
        }

        values.add(value);
    }
}
