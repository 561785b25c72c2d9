package com.elbebex.wifilocating.sdk.config.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.elbebex.wifilocating.sdk.config.ApValidator;

import org.json.JSONObject;
import org.junit.Test;

import java.util.Map;

/**
 * The config reply (FreeApResponse/ServerConfig) and the AP-list reply (ApiResponse) as the
 * service and the query engine read them.
 */
public class ReplyParsingTest {

    @Test
    public void configReplyGivesTheSdkSwitches() throws Exception {
        FreeApResponse reply = new FreeApResponse();
        reply.parse(new JSONObject("{\"retCd\":\"0\",\"sn\":\"s1\",\"config\":{\"ts\":\"9\","
                + "\"free_wifi_sdk\":{\"apk_md5\":\"AB12\",\"nb_switch\":true,\"dn_switch\":false,"
                + "\"sd_switch\":true,\"apk_url\":\"http://127.0.0.1/w.apk\",\"cv\":\"2\"}}}"));

        assertTrue(ApValidator.isRetOk(reply));
        ServerConfig config = reply.getConfig().getFreeWifiSdk();
        assertTrue(config.getNetBoostSwitch());
        assertFalse(config.getDownloadSwitch());
        assertTrue(config.getSdSwitch());
        assertEquals("AB12", config.getApkMd5());
        assertEquals("http://127.0.0.1/w.apk", config.getApkUrl());
    }

    @Test
    public void refusedOrBareConfigReplyIsNotUsable() throws Exception {
        FreeApResponse reply = new FreeApResponse();
        reply.parse(new JSONObject("{\"retCd\":\"-1\",\"config\":{\"ts\":\"9\"}}"));

        assertFalse(ApValidator.isRetOk(reply));
        assertNull(reply.getConfig().getFreeWifiSdk());
        assertFalse(ApValidator.isRetOk(null));
    }

    @Test
    public void apListReplyKeepsObjectEntriesAndCarriesTheQueryKeys() throws Exception {
        ApiResponse reply = new ApiResponse();
        reply.parse(new JSONObject("{\"retCd\":\"0\",\"sn\":\"s2\","
                + "\"k\":\"{\\\"ak\\\":\\\"KEY\\\",\\\"ai\\\":\\\"IV\\\",\\\"mk\\\":\\\"MD5\\\"}\","
                + "\"topn\":{\"AA:BB:CC:DD:EE:01\":3},"
                + "\"aps\":{\"AA:BB:CC:DD:EE:01\":{\"level\":5,\"n\":\"x\"},\"AA:BB:CC:DD:EE:02\":\"bad\"}}"));

        Map<String, Map<String, String>> aps = reply.getApConfigs();
        assertEquals(1, aps.size());
        assertEquals("5", aps.get("AA:BB:CC:DD:EE:01").get("level"));

        ConfigParser keys = new ConfigParser();
        keys.parse(new JSONObject(reply.getConfigJson()));
        assertEquals("KEY", keys.getAesKey());
        assertEquals("IV", keys.getAesIv());
        assertEquals("MD5", keys.getMd5Key());
    }
}
