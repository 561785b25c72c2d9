package com.dorriren.module.freewifi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.dorriren.R;
import com.dorriren.module.setting.AboutActivity;
import com.dorriren.module.setting.SettingsManager;
import com.elbebex.wifilocating.sdk.autoconnect.ResultCode;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * The free-WiFi prompt: the SDK's result codes as WifiQueryCallback hands them on, the daily
 * query, and "no free WiFi" when a query gets no answer.
 */
@RunWith(RobolectricTestRunner.class)
public class WaringMsgActivityTest {

    private NaviWifiSdkManager sdk;

    @Before
    public void setUp() {
        // the app's screen in front, through which results are broadcast
        Robolectric.buildActivity(AboutActivity.class).setup();
        sdk = new NaviWifiSdkManager(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        sdk.release();
    }

    private static String message(WaringMsgActivity activity) {
        return ((TextView) activity.findViewById(R.id.tv_no_btn_disp_info)).getText().toString();
    }

    private static void report(WifiQueryCallback callback, ResultCode code) {
        callback.onQueryResult(code, null);
        ShadowLooper.idleMainLooper();
    }

    private static WaringMsgActivity start(WifiQueryResult result) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WaringMsgActivity.class)
                .putExtra(WaringMsgActivity.EXTRA_TYPE_RESULT_TYPE, result.ordinal());
        return Robolectric.buildActivity(WaringMsgActivity.class, intent).setup().get();
    }

    @Test
    public void unansweredQueryEndsAsNoFreeWifi() {
        WaringMsgActivity activity = start(WifiQueryResult.QUERY_WIFI);
        assertEquals(activity.getString(R.string.free_wifi_msg_quering), message(activity));

        ShadowLooper.idleMainLooper(15000, TimeUnit.MILLISECONDS);
        assertEquals(activity.getString(R.string.free_wifi_msg_no_result_around), message(activity));
    }

    @Test
    public void sdkResultCodesShowTheirMessages() {
        WaringMsgActivity activity = start(WifiQueryResult.QUERY_WIFI);
        WifiQueryCallback callback = new WifiQueryCallback(sdk);
        sdk.queryMode = 0;

        report(callback, ResultCode.TooFrequently);
        assertEquals(activity.getString(R.string.free_wifi_msg_quering), message(activity));
        report(callback, ResultCode.NetworkError);
        assertEquals(activity.getString(R.string.free_wifi_msg_no_result_around), message(activity));
        report(callback, ResultCode.WiFiMasterKeyInstalled);
        assertEquals(activity.getString(R.string.free_wifi_msg_free_wifi_has_installed), message(activity));
        assertTrue(SettingsManager.getInstance().isFreeWifiClosed());
        report(callback, ResultCode.Success);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theDailyQueryReportsOnlySuccessWhichMarksTheDayChecked() {
        WaringMsgActivity activity = start(WifiQueryResult.QUERY_WIFI);
        WifiQueryCallback callback = new WifiQueryCallback(sdk);
        sdk.queryMode = 1;
        assertTrue(sdk.isDailyCheckDue());

        report(callback, ResultCode.NetworkError);
        assertEquals(activity.getString(R.string.free_wifi_msg_quering), message(activity));
        assertTrue(sdk.isDailyCheckDue());
        report(callback, ResultCode.Success);
        assertTrue(activity.isFinishing());
        assertFalse(sdk.isDailyCheckDue());
    }
}
