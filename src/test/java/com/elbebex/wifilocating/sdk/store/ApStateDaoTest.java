package com.elbebex.wifilocating.sdk.store;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.elbebex.wifilocating.sdk.list.ApStateRecord;
import com.elbebex.wifilocating.sdk.list.WifiAp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ApStateDaoTest {

    private ApStateDao dao;

    @Before
    public void setUp() {
        dao = new ApStateDao(RuntimeEnvironment.getApplication());
    }

    @Test
    public void stateIsSavedThenUpdatedWhateverTheBssidCase() {
        long now = System.currentTimeMillis();
        dao.saveApState(new ApStateRecord("cafe", "aa:bb:cc:dd:ee:01", false, now));
        WifiAp ap = new WifiAp("cafe", "AA:BB:CC:DD:EE:01");
        assertTrue(dao.hasApState(ap));
        assertFalse(dao.getApState(ap));
        assertFalse(dao.hasApState(new WifiAp("cafe", "aa:bb:cc:dd:ee:02")));

        dao.saveApState(new ApStateRecord("cafe", "aa:bb:cc:dd:ee:01", true, now));
        assertTrue(dao.getApState(ap));
    }

    @Test
    public void recordsOlderThanThreeDaysAreDropped() {
        long now = System.currentTimeMillis();
        dao.saveApState(new ApStateRecord("old", "aa:bb:cc:dd:ee:03", true, now - 4L * 24 * 60 * 60 * 1000));
        dao.saveApState(new ApStateRecord("new", "aa:bb:cc:dd:ee:04", true, now - 2L * 24 * 60 * 60 * 1000));

        dao.deleteExpired();

        assertFalse(dao.hasApState(new WifiAp("old", "aa:bb:cc:dd:ee:03")));
        assertTrue(dao.hasApState(new WifiAp("new", "aa:bb:cc:dd:ee:04")));
    }
}
