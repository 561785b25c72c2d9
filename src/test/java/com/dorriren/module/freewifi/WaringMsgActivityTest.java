package com.dorriren.module.freewifi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.dorriren.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * The free-WiFi dialog shows the message of the state it is started with, follows the query
 * results broadcast to it, and falls back to "no free WiFi" when a query gets no answer.
 */
@RunWith(RobolectricTestRunner.class)
public class WaringMsgActivityTest {

    private static WaringMsgActivity start(WifiQueryResult result) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WaringMsgActivity.class)
                .putExtra(WaringMsgActivity.EXTRA_TYPE_RESULT_TYPE, result.ordinal());
        return Robolectric.buildActivity(WaringMsgActivity.class, intent).setup().get();
    }

    private static void broadcast(WaringMsgActivity activity, WifiQueryResult result) {
        activity.sendBroadcast(new Intent(WaringMsgActivity.ACTION_FREE_WIFI_QUERY_RESULT)
                .putExtra(WaringMsgActivity.EXTRA_TYPE_RESULT_TYPE, result.ordinal()));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void unansweredQueryEndsAsNoFreeWifi() {
        WaringMsgActivity activity = start(WifiQueryResult.QUERY_WIFI);
        TextView message = (TextView) activity.findViewById(R.id.tv_no_btn_disp_info);
        assertEquals(activity.getString(R.string.free_wifi_msg_quering), message.getText().toString());

        ShadowLooper.idleMainLooper(15000, TimeUnit.MILLISECONDS);
        assertEquals(activity.getString(R.string.free_wifi_msg_no_result_around), message.getText().toString());
    }

    @Test
    public void queryResultsChangeTheDialog() {
        WaringMsgActivity activity = start(WifiQueryResult.CONNECT_NOT_OPEN);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_free_wifi_msg_with_btn).getVisibility());
        assertEquals(activity.getString(R.string.free_wifi_msg_connect_not_open),
                ((TextView) activity.findViewById(R.id.tv_with_btn_disp_info)).getText().toString());

        broadcast(activity, WifiQueryResult.FREE_WIFI_APP_INSTALLED);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_free_wifi_msg_no_btn).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.layout_free_wifi_msg_with_btn).getVisibility());
        assertEquals(activity.getString(R.string.free_wifi_msg_free_wifi_has_installed),
                ((TextView) activity.findViewById(R.id.tv_no_btn_disp_info)).getText().toString());

        broadcast(activity, WifiQueryResult.QUERY_SUCCESS);
        assertTrue(activity.isFinishing());
    }
}
