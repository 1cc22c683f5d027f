package com.obnefen.zhcrm.module.work.track;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.utils.prefs.UserPreferences;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import stubserver.CrmServer;

/** Field track: starting sends a start record at the current place, stopping a stop record. */
@RunWith(RobolectricTestRunner.class)
public class TrackActivityTest {
    private CrmServer server;

    @Before
    public void setUp() throws Exception {
        server = CrmServer.startForApp();
        FieldWork.signIn(server, "13800001491", "跑外勤");
        System.setProperty("zhcrm.location.lat", "22.5431");
        System.setProperty("zhcrm.location.lng", "113.9502");
        System.setProperty("zhcrm.location.addr", "南山区深南大道");
    }

    @After
    public void tearDown() {
        server.stop();
        // Cleared so later tests start without these location values.
        System.clearProperty("zhcrm.location.lat");
        System.clearProperty("zhcrm.location.lng");
        System.clearProperty("zhcrm.location.addr");
    }

    @Test
    public void startsAndStopsTheFieldTrackAtTheCurrentPlace() throws Exception {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), TrackActivity.class);
        TrackActivity activity = Robolectric.buildActivity(TrackActivity.class, open).setup().get();
        activity.findViewById(R.id.btn_start).performClick();
        // The track status in preferences turns true after the start is handled, so the store is
        // checked only after that.
        FieldWork.await(UserPreferences::getTrackStatus);
        List<JSONObject> records = server.store().all("trackpoint");
        // Type 1 marks the start record, taken at the location set in setUp.
        assertEquals(1, records.get(0).optInt("type"));
        assertEquals(22.5431, records.get(0).optDouble("x_index"), 1e-9);
        assertEquals("南山区深南大道", records.get(0).optString("address"));
        // Start is not clickable while the track runs.
        assertFalse(activity.btn_start.isClickable());

        activity.findViewById(R.id.btn_stop).performClick();
        FieldWork.await(() -> !UserPreferences.getTrackStatus());
        // The stop record is the second one stored, with type 2.
        assertEquals(2, server.store().all("trackpoint").get(1).optInt("type"));
        assertTrue(activity.btn_start.isClickable());
    }
}
