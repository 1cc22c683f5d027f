package com.obnefen.zhcrm.module.work.checkin;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.module.work.track.FieldWork;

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

/** Clock in and out: today's working hours and punches, a punch at the current place, on to my attendance. */
@RunWith(RobolectricTestRunner.class)
public class CheckAttendActivityTest {
    private CrmServer server;

    @Before
    public void setUp() throws Exception {
        server = CrmServer.startForApp();
        FieldWork.signIn(server, "13800001451", "上班族");
        // Read as the current location; cleared in tearDown.
        System.setProperty("zhcrm.location.lat", "22.5431");
        System.setProperty("zhcrm.location.lng", "113.9502");
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("zhcrm.location.lat");
        System.clearProperty("zhcrm.location.lng");
    }

    @Test
    public void punchesAtTheCurrentPlaceAndShowsThePunchOfToday() throws Exception {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), CheckAttendActivity.class);
        CheckAttendActivity activity = Robolectric.buildActivity(CheckAttendActivity.class, open).setup().get();
        FieldWork.await(() -> activity.tv_workin_time.getText().length() > 0);
        assertEquals("上班时间：09:00", activity.tv_workin_time.getText().toString());
        // With nothing stored for today, both punches count as missing: 2.
        assertEquals("今日缺卡：2次", activity.tv_top_warm.getText().toString());

        activity.findViewById(R.id.ib_check_dk).performClick();
        FieldWork.await(() -> activity.attendList.size() == 1);
        List<JSONObject> stored = server.store().all("checkin");
        assertEquals("113.9502", stored.get(0).optString("coordX"));
        // cardTime is the time part of addDate: substring(11) turns "2024-03-04 09:20:00" into
        // "09:20:00".
        assertEquals(stored.get(0).optString("addDate").substring(11), activity.attendList.get(0).optString("cardTime"));

        activity.findViewById(R.id.tv_my_check).performClick();
        assertEquals(MyCheckListActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aFailedFixPunchesNothingLater() throws Exception {
        CheckAttendActivity activity = Robolectric.buildActivity(CheckAttendActivity.class).setup().get();
        FieldWork.punchWithAFailedFixThenFixAgain(activity.findViewById(R.id.ib_check_dk));
        // No punch was seeded here, so the failed fix leaves the store empty.
        assertEquals(0, server.store().all("checkin").size());
    }
}
