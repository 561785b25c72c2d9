/*
 * Handles the registration reply for initDevSync. parseResponse turns the body into a
 * DhidResponse, and onSuccess stores its dhid in the shared DeviceInfo. A dhid is stored only when
 * retCd is "0" and the session has none yet. Failures are ignored, so the session stays unchanged.
 */
package com.elbebex.wifilocating.sdk.config;

import com.elbebex.wifilocating.device.DeviceInfo;
import com.elbebex.wifilocating.sdk.config.model.DhidResponse;
import com.loopj.android.http.BaseJsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

final class DhidResponseHandler extends BaseJsonHttpResponseHandler {
    final DeviceInfo session;

    DhidResponseHandler(DeviceInfo s) {
        this.session = s;
    }

    @Override
    protected final Object parseResponse(String str, boolean isFailure) {
        return parseDhidResponse(str, isFailure);
    }

    @Override
    public final void onSuccess(int i, Header[] headerArr, String str, Object obj) {
        DhidResponse ret = (DhidResponse) obj;
        if (ApValidator.isRetOk(ret)) {
            new StringBuilder("onSuccess getDhid:").append(ret.getDhid());
            // Keeps a dhid that is already set; a late or repeated reply cannot replace it.
            if (!this.session.hasDhid()) {
                this.session.setDhid(ret.getDhid());
            }
        }
    }

    @Override
    public final void onFailure(int i, Header[] headerArr, Throwable th, String str, Object obj) {
    }

    private static DhidResponse parseDhidResponse(String str, boolean isFailure) {
        DhidResponse dhidResponse = null;
        // A failure body is not parsed, and neither is invalid JSON: both give null, which isRetOk
        // rejects.
        if (!isFailure) {
            try {
                JSONObject jSONObject = new JSONObject(str);
                dhidResponse = new DhidResponse();
                dhidResponse.parse(jSONObject);
            } catch (JSONException e) {
            }
        }
        return dhidResponse;
    }
}
