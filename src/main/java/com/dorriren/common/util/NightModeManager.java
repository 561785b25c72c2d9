package com.dorriren.common.util;

import com.dorriren.NightModeAware;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands a day/night switch to every registered NightModeAware (the open screens).
 */
public class NightModeManager {
    private static NightModeManager instance;

    private final List<NightModeAware> listeners = new ArrayList<NightModeAware>();

    public static synchronized NightModeManager getInstance() {
        if (instance == null) {
            instance = new NightModeManager();
        }
        return instance;
    }

    public void register(NightModeAware listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unregister(NightModeAware listener) {
        listeners.remove(listener);
    }

    /** Calls setNightMode(night) on every registered object. */
    public void notifyNightMode(boolean night) {
        for (NightModeAware listener : new ArrayList<NightModeAware>(listeners)) {
            listener.setNightMode(night);
        }
    }
}
