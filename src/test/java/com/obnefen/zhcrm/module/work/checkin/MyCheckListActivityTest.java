package com.obnefen.zhcrm.module.work.checkin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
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

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.temporal.TemporalAdjusters;

import stubserver.CrmServer;
import stubserver.Json;

/**
 * My attendance and the team's statistics, computed by the server from stored punches: a day
 * whose first punch is after 09:00 is late, one whose last punch is before 18:00 early leave, a
 * working day without punches an absence; weekends without punches do not count.
 */
@RunWith(RobolectricTestRunner.class)
public class MyCheckListActivityTest {
    private CrmServer server;
    private JSONObject me;
    private LocalDate monday;

    @Before
    public void setUp() throws Exception {
        server = CrmServer.startForApp();
        me = FieldWork.signIn(server, "13800001461", "经理");
        // a finished month: the first Monday of last month and the days after it
        monday = LocalDate.now().minusMonths(1).withDayOfMonth(1).with(TemporalAdjusters.firstInMonth(DayOfWeek.MONDAY));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Punches are stored with cardStatus 0, so the server computes every verdict itself.
     */
    private void punch(JSONObject user, LocalDate day, String time) {
        server.store().insert("checkin", Json.obj("userId", user.optString("userId"), "userName", user.optString("userName"),
                "addDate", day + " " + time, "cardStatus", 0));
    }

    private CheckInRecord dayRow(MyCheckListActivity activity, LocalDate day) {
        for (CheckInRecord r : activity.records) {
            // Rows with status 0 are day rows; any other row is skipped.
            if (r.getStatus() == 0 && r.getData().optString("nowDateStr").equals(day.toString())) return r;
        }
        throw new AssertionError("no row for " + day);
    }

    @Test
    public void showsEachDaysVerdictWithItsPunches() throws Exception {
        // Mon 09:30 is late, Tue 17:00 leaves early, Wed has no punches and is an absence, Thu
        // 08:55–18:30 is normal, Sat has no punches.
        punch(me, monday, "09:30:00");
        punch(me, monday, "18:05:00");
        punch(me, monday.plusDays(1), "08:50:00");
        punch(me, monday.plusDays(1), "17:00:00");
        punch(me, monday.plusDays(3), "08:55:00");
        punch(me, monday.plusDays(3), "18:30:00");
        Intent open = new Intent(RuntimeEnvironment.getApplication(), MyCheckListActivity.class)
                .putExtra("YEAR", "" + monday.getYear()).putExtra("MONTH", "" + monday.getMonthValue());
        MyCheckListActivity activity = Robolectric.buildActivity(MyCheckListActivity.class, open).setup().get();
        FieldWork.await(() -> !activity.records.isEmpty());

        assertEquals("迟到", dayRow(activity, monday).getData().optString("title"));
        assertEquals("早退", dayRow(activity, monday.plusDays(1)).getData().optString("title"));
        assertEquals("缺勤", dayRow(activity, monday.plusDays(2)).getData().optString("title"));
        assertEquals("正常", dayRow(activity, monday.plusDays(3)).getData().optString("title"));
        for (CheckInRecord r : activity.records) {
            // The Saturday, monday + 5, has no punches, so it must have no day row.
            assertTrue(r.getStatus() != 0 || !r.getData().optString("nowDateStr").equals(monday.plusDays(5).toString()));
        }
        TextView summary = activity.findViewById(R.id.tv_top_warm);
        assertTrue(summary.getText().toString().contains("迟到: 1次"));
        // The expected text matches the summary exactly, including the two spaces.
        assertTrue(summary.getText().toString().contains("早退:  1次"));
    }

    @Test
    public void statisticsCountTheTeamsLateArrivals() throws Exception {
        JSONObject sub = FieldWork.subordinate(server, me, "13800001462", "迟到者");
        // A punch at 09:40 today counts as late, being after 09:00.
        punch(sub, LocalDate.now(), "09:40:00");
        Intent open = new Intent(RuntimeEnvironment.getApplication(), AttStatisticsActivity.class);
        AttStatisticsActivity activity = Robolectric.buildActivity(AttStatisticsActivity.class, open).setup().get();
        FieldWork.await(() -> activity.statisticsJson.has("lateList"));
        // Only the subordinate is counted; the signed-in manager, who has no punch, is not.
        assertEquals(1, activity.statisticsJson.optInt("totalUserCount"));
        assertEquals(1, activity.statisticsJson.optInt("lateUserCount"));

        activity.findViewById(R.id.lin_late).performClick();
        // The click fills attendanceList at once, so no wait is needed.
        assertEquals(1, activity.attendanceList.size());
        View row = activity.statisticsAdapter.getView(0, null, null);
        assertEquals("迟到者", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("迟到 1 次", ((TextView) row.findViewById(R.id.tv_des_count)).getText().toString());
    }
}
