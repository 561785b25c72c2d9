package com.zennora.ap.sdk.util.sign;

import static org.junit.Assert.assertEquals;

import com.alibaba.fastjson.JSON;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class RequestSignerTest {

    @Test
    public void signsTheValuesInNameOrderFollowedByTheKey() {
        // md5("1" + "2" + "3" + "k"), whatever order the fields come in
        Map fields = JSON.parseObject("{\"b\":\"2\",\"c\":\"3\",\"a\":\"1\"}");
        assertEquals("705f09f5246f935efd5f1f6ce304bc1f",
                RequestSigner.sign(fields, "k", RuntimeEnvironment.getApplication()));
    }
}
