/*
 * Adds nothing to BaseResponse, so a parsed reply yields only retCd, retMsg and sn.
 */
package com.elbebex.wifilocating.sdk.config.model;

public class UploadResponse extends BaseResponse {
}
