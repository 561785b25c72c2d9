/*
 * QueryCallback implementation that receives each query's result code and entry list; the entry
 * list may be null.
 */
package com.elbebex.wifilocating.sdk.autoconnect;

import java.util.List;

final class QueryResultLogger implements QueryCallback {

    @Override
    public final void onQueryResult(final ResultCode resultCode,
                                    final List<NetworkEntry> networkEntries) {
        new StringBuilder("query result:").append(resultCode);
    }
}
