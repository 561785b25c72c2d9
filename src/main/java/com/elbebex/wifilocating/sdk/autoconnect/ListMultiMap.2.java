package com.elbebex.wifilocating.sdk.autoconnect;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * Maps each key to a list of values, kept in insertion order per key.
 */
final class ListMultiMap<K, V> {
    final WifiQueryManager owner;
    private final HashMap<K, List<V>> items;

    ListMultiMap(WifiQueryManager wifiQueryManager) {
        this.owner = wifiQueryManager;
        this.items = new HashMap<>();
    }

    final List<V> get(K k) {
        List<V> list = this.items.get(k);
        // A missing key yields an immutable empty list. Adding to it throws, so new values must go
        // through add().
        return list == null ? Collections.<V>emptyList() : list;
    }

    final void add(K k, V v) {
        List<V> list = this.items.get(k);
        if (list == null) {
            // A key's list is created on its first add.
            list = new ArrayList<>(3);
            this.items.put(k, list);
        }
        list.add(v);
    }
}
