/*
 * Stand-in for the outside SSO library's com.a.a.a.sso.request.SsoSignRequest: the signed
 * envelope posted to the gateway. fastjson turns it into the form fields, which are named as the
 * properties here (messageCode, productCode, payload, timestamp, encryptedPayload, channel,
 * sourceType, signature).
 */
package com.a.a.a.sso.request;

public class SsoSignRequest {

    private String messageCode;

    private String productCode;

    private String payload;

    private String timestamp;

    private String encryptedPayload;

    private String channel;

    private String sourceType;

    private String signature;

    public String getMessageCode() {
        return messageCode;
    }

    public void setMessageCode(String messageCode) {
        this.messageCode = messageCode;
    }

    public String getProductCode() {
        return productCode;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public String getPayload() {
        return payload;
    }

    public void setPayload(String payload) {
        this.payload = payload;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getEncryptedPayload() {
        return encryptedPayload;
    }

    public void setEncryptedPayload(String encryptedPayload) {
        this.encryptedPayload = encryptedPayload;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getSourceType() {
        return sourceType;
    }

    public void setSourceType(String sourceType) {
        this.sourceType = sourceType;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }
}
