package com.obnefen.zhcrm.module.work.track;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.obnefen.zhcrm.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;

import stubserver.CrmServer;

/** My track on the map: today's points, the list with the total distance, a subordinate's track. */
@RunWith(RobolectricTestRunner.class)
public class MapTrackActivityTest {
    private CrmServer server;
    private JSONObject me;

    @Before
    public void setUp() throws Exception {
        server = CrmServer.startForApp();
        me = FieldWork.signIn(server, "13800001401", "外勤甲");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void showsTodaysTrackThenItsListWithTheDistanceThenASubordinatesTrack() throws Exception {
        // The points carry today's date because the screen opens on today's track, as the
        // selectedDates check shows.
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        // Type 1 is the start record and 2 the stop record, as TrackActivityTest stores them; 0
        // lies between.
        FieldWork.trackPoint(server, me, 22.5400, 113.9300, today + " 09:00:00", 1, "科技园");
        // 0.009 degrees of latitude is about 1.0 km.
        FieldWork.trackPoint(server, me, 22.5490, 113.9300, today + " 10:00:00", 0, "深大");
        // 0.01 degrees of longitude at latitude 22.55 is about 1.03 km, so the total is near 2.0
        // and within 0.1.
        FieldWork.trackPoint(server, me, 22.5490, 113.9400, today + " 11:00:00", 2, "后海");
        JSONObject sub = FieldWork.subordinate(server, me, "13800001402", "外勤乙");
        // The subordinate's point must stay out of my track, which is why the first wait expects
        // exactly 3 points.
        FieldWork.trackPoint(server, sub, 22.6000, 114.0000, today + " 09:30:00", 1, "福田");

        Intent open = new Intent(RuntimeEnvironment.getApplication(), MapTrackActivity.class);
        MapTrackActivity activity = Robolectric.buildActivity(MapTrackActivity.class, open).setup().get();
        FieldWork.await(() -> activity.trackPoints.size() == 3);
        assertEquals(22.5400, activity.trackPoints.get(0).getLatitude(), 1e-9);
        // two legs of about 1 km each
        assertEquals(2.0, activity.distance, 0.1);
        assertTrue(activity.selectedDates.contains(today));

        activity.findViewById(R.id.btn_locationList).performClick();
        FieldWork.await(() -> activity.findViewById(R.id.tv_totalMapkm) != null
                && ((TextView) activity.findViewById(R.id.tv_totalMapkm)).getText().toString().startsWith("总行程约"));
        // The label is built from the raw distance value, so the text must match its string form
        // exactly.
        assertEquals("总行程约" + activity.distance + "公里",
                ((TextView) activity.findViewById(R.id.tv_totalMapkm)).getText().toString());

        // the title's filter button opens my subordinates; picking one loads their track
        activity.getSupportFragmentManager().findFragmentById(R.id.title_fragment).getView()
                .findViewById(R.id.btn_commit).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivity();
        MySubordinatesListActivity subs = Robolectric.buildActivity(MySubordinatesListActivity.class, pick).setup().get();
        android.widget.ListView list = subs.findViewById(R.id.lv_record);
        // Skipping the header views makes this the first real row.
        int position = list.getHeaderViewsCount();
        View row = list.getAdapter().getView(position, null, list);
        assertEquals("外勤乙", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
        list.performItemClick(row, position, 0);
        // The picker's result is handed back by hand; only then does the map screen load that
        // user's track.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, shadowOf(subs).getResultIntent());
        FieldWork.await(() -> activity.trackPoints.size() == 1);
        assertEquals("福田", activity.trackPoints.get(0).getAddress());
    }
}
