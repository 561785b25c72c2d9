package com.elbebex.wifilocating.sdk.list;

/**
 * One row of ap_state_data: whether the server knew the AP when it was last seen.
 */
public final class ApStateRecord {
    private final String ssid;
    private final String bssid;
    private final boolean state;
    private final long lastDt;

    public ApStateRecord(String ssid, String bssid, boolean state, long lastDt) {
        this.ssid = ssid;
        this.bssid = bssid;
        this.state = state;
        this.lastDt = lastDt;
    }

    public String getSsid() {
        return ssid;
    }

    public String getBssid() {
        return bssid;
    }

    public boolean getState() {
        return state;
    }

    public long getLastDt() {
        return lastDt;
    }
}
