package com.obnefen.zhcrm.module.work.checkin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.widget.TextView;

import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.bean.PositionLabel;
import com.obnefen.zhcrm.module.work.track.FieldWork;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import stubserver.CrmServer;
import stubserver.Json;

/** Check-in with location and records: the punch list, a punch at the current place (one a minute), the Wi-Fi prompt. */
@RunWith(RobolectricTestRunner.class)
public class AddCheckInActivityTest {
    private CrmServer server;
    private JSONObject me;

    @Before
    public void setUp() throws Exception {
        server = CrmServer.startForApp();
        me = FieldWork.signIn(server, "13800001421", "打卡人");
        // The app takes the current location from these properties. They are cleared in tearDown
        // so other tests do not see them.
        System.setProperty("zhcrm.location.lat", "22.5431");
        System.setProperty("zhcrm.location.lng", "113.9502");
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("zhcrm.location.lat");
        System.clearProperty("zhcrm.location.lng");
    }

    private AddCheckInActivity open() throws Exception {
        // One earlier punch is seeded, so the list has a row before the test punches.
        server.store().insert("checkin", Json.obj("userId", me.optString("userId"), "addDate", "2024-03-04 09:20:00", "cardStatus", 1));
        Intent open = new Intent(RuntimeEnvironment.getApplication(), AddCheckInActivity.class);
        AddCheckInActivity activity = Robolectric.buildActivity(AddCheckInActivity.class, open).setup().get();
        // Both the row and its label must be loaded, since the tests read the label.
        FieldWork.await(() -> activity.records.size() == 1 && activity.records.get(0).getLabel() != null);
        return activity;
    }

    @Test
    public void punchesAtTheCurrentPlaceAndListsThePunch() throws Exception {
        AddCheckInActivity activity = open();
        assertEquals(1, activity.records.get(0).getDuration());

        activity.findViewById(R.id.ib_check).performClick();
        FieldWork.await(() -> activity.records.size() == 2);
        // Only the new punch has coordinates; the seeded one has none.
        List<JSONObject> stored = server.store().find("checkin", c -> !c.optString("coordX").isEmpty());
        assertEquals(1, stored.size());
        // coordX holds the longitude and coordY the latitude.
        assertEquals("113.9502", stored.get(0).optString("coordX"));
        assertEquals("22.5431", stored.get(0).optString("coordY"));
        // The new punch is listed first, labelled with its stored addDate.
        assertEquals(stored.get(0).optString("addDate"), activity.records.get(0).getLabel());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("打卡成功"));

        // a second punch within the minute is refused
        activity.findViewById(R.id.ib_check).performClick();
        // The refusal names the seconds left. No request is made, so the count below stays at 2.
        assertTrue(FieldWork.shownMessage(activity).matches("请您在\\d+秒后再打卡！"));
        assertEquals(2, server.store().all("checkin").size());
    }

    @Test
    public void aFailedFixPunchesNothingLater() throws Exception {
        AddCheckInActivity activity = open();
        FieldWork.punchWithAFailedFixThenFixAgain(activity.findViewById(R.id.ib_check));
        // Only the seeded punch remains; the failed fix never stores one later.
        assertEquals(1, server.store().all("checkin").size());
    }

    @Test
    public void withWifiOffAsksFirstAndGoesOnWhenTold() throws Exception {
        AddCheckInActivity activity = open();
        WifiManager wifi = (WifiManager) activity.getSystemService(Context.WIFI_SERVICE);
        // With Wi-Fi off the punch first shows a prompt; the positive button goes on with the
        // punch.
        wifi.setWifiEnabled(false);

        activity.findViewById(R.id.ib_check).performClick();
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.String_wifi_tip_content), shadowOf(prompt).getMessage().toString());
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        FieldWork.await(() -> activity.records.size() == 2);
    }
}
