/*
 * Handles the HTTP response to a report request. The body is parsed into an ApiResponse and the
 * owner interprets it with processResponse. A non-negative result refreshes the network list and
 * posts message 6 to the owner's bizHandler, which saves the query count and reports Success. A
 * transport failure reports NetworkError.
 */
package com.elbebex.wifilocating.sdk.autoconnect;

import com.elbebex.wifilocating.sdk.config.model.ApiResponse;
import com.loopj.android.http.BaseJsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

final class ReportResponseHandler extends BaseJsonHttpResponseHandler {
    final WifiQueryManager owner;

    ReportResponseHandler(WifiQueryManager owner) {
        super();
        this.owner = owner;
    }

    /**
     * Returns null when str is not valid JSON; the boolean is only appended to debug text.
     */
    private static ApiResponse parseReport(String str, boolean z) {
        JSONObject json;
        new StringBuilder("rawJsonData:").append(str).append("  ").append(z);
        ApiResponse response = null;
        try {
            json = new JSONObject(str);
        } catch (JSONException e) {
            return response;
        }
        response = new ApiResponse();
        response.parse(json);
        return response;
    }

    @Override
    protected final Object parseResponse(String str, boolean z) {
        return parseReport(str, z);
    }

    @Override
    public final void onSuccess(int i, Header[] headers, String str, Object obj) {
        ApiResponse apiResponse = (ApiResponse) obj;
        new StringBuilder("onSuccess:").append(apiResponse);
        int result = this.owner.processResponse(apiResponse);
        // A negative result posts nothing from here, so this handler does not move the flow on to
        // Success.
        if (result >= 0) {
            this.owner.refreshNetworks();
            this.owner.bizHandler.obtainMessage(6).sendToTarget();
        }
    }

    @Override
    public final void onFailure(int i, Header[] headers, Throwable th, String str, Object obj) {
        this.owner.reportResult(ResultCode.NetworkError);
    }
}
