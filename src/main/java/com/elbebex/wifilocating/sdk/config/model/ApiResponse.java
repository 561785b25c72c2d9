/*
 * Parses a reply that adds "k", "qid", a "topn" map of integers and an "aps" map of string maps to
 * the base fields. topN is created only when "topn" is present, so it can stay null. apConfigs is
 * always non-null after parse.
 */
package com.elbebex.wifilocating.sdk.config.model;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class ApiResponse extends BaseResponse {
    private String appKey; // "k"
    private String queryId; // "qid"
    private Map<String, Integer> topN; // "topn"
    // "aps": key -> map of key/value pairs
    private Map<String, Map<String, String>> apConfigs;

    /**
     * The "k" field: a JSON string holding the query keys ak, ai and mk.
     */
    public String getConfigJson() {
        return appKey;
    }

    public Map<String, Map<String, String>> getApConfigs() {
        return apConfigs;
    }

    @Override
    public void parse(JSONObject json) {
        super.parse(json);
        this.appKey = json.optString("k", "");
        this.queryId = json.optString("qid", "");
        JSONObject topJson = json.optJSONObject("topn");
        if (topJson != null) {
            topN = new HashMap<String, Integer>();
            Iterator ite = topJson.keys();
            int value = 0;
            String k = null;
            while (ite.hasNext()) {
                k = (String) ite.next();
                // A value that cannot be read as an integer is stored as 0.
                value = topJson.optInt(k, 0);
                topN.put(k, value);
            }
        }
        // apConfigs is created before the "aps" check, so getApConfigs returns an empty map when
        // the key is missing.
        apConfigs = new HashMap<String, Map<String, String>>();
        JSONObject apsJson = json.optJSONObject("aps");
        if (apsJson == null) {
            return;
        }
        Iterator ite = apsJson.keys();
        String k = null;
        JSONObject child = null;
        while (ite.hasNext()) {
            k = (String) ite.next();
            child = apsJson.optJSONObject(k);
            // Entries under "aps" whose value is not a JSON object are skipped.
            if (child != null) {
                apConfigs.put(k, toStringMap(child));
            }
        }
    }

    private HashMap<String, String> toStringMap(JSONObject child) {
        HashMap<String, String> map = new HashMap<String, String>();
        Iterator ite = child.keys();
        String k = null;
        String value = null;
        while (ite.hasNext()) {
            k = (String) ite.next();
            // Numbers and booleans are stored as their text form; a missing value gives "".
            value = child.optString(k, "");
            map.put(k, value);
        }
        return map;
    }
}
