/*
 * Callback for a query's ResultCode and its NetworkEntry list, which callers may pass as null.
 */
package com.elbebex.wifilocating.sdk.autoconnect;

import java.util.List;

public interface QueryCallback {
    void onQueryResult(ResultCode result, List<NetworkEntry> entries);
}
