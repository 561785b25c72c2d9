/*
 * SsoRequest subclass that adds listData, the JSON text of the key/value list. PayloadFetcher
 * serializes it together with the base fields before encryption.
 */
package com.zennora.ap.sdk.sso.payload.request;

import com.zennora.ap.sdk.DeviceInfo;
import com.a.a.a.sso.request.SsoRequest;

public class ListRequest extends SsoRequest {

    private String listData;

    public ListRequest(DeviceInfo deviceInfo) {
        super(deviceInfo);
    }

    public void setListData(String listData) {
        this.listData = listData;
    }

    public String getListData() {
        return listData;
    }
}
