package com.elbebex.wifilocating.sdk.list;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.net.wifi.WifiConfiguration;
import android.view.View;
import android.widget.FrameLayout;

import com.elbebex.wifilocating.sdk.config.model.ItemActionListener;
import com.elbebex.wifilocating.sdk.connect.ResourceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WifiListAdapterTest {

    private static WifiAp securedAp(String ssid) {
        WifiConfiguration config = new WifiConfiguration();
        config.SSID = "\"" + ssid + "\"";
        config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
        return new WifiAp(config);
    }

    @Test
    public void recycledRowReportsThePositionItNowShows() {
        Application app = RuntimeEnvironment.getApplication();
        final List<Integer> clicked = new ArrayList<Integer>();
        WifiListAdapter adapter = new WifiListAdapter(app);
        int connectId = ResourceUtil.getViewId(app, "btn_connect");
        adapter.setItemListener(new ItemActionListener() {
            @Override
            public void onViewAction(View v1, View v2, int position) {
                clicked.add(position);
            }
        }, connectId);
        ArrayList<WifiAp> items = new ArrayList<WifiAp>();
        items.add(securedAp("first"));
        items.add(securedAp("second"));
        items.add(new WifiAp("download", ""));
        adapter.setItems(items);
        FrameLayout parent = new FrameLayout(app);

        View row = adapter.getView(0, null, parent);
        View recycled = adapter.getView(1, row, parent);
        recycled.findViewById(connectId).performClick();

        assertEquals(1, clicked.size());
        assertEquals(1, clicked.get(0).intValue());
    }
}
