package com.obnefen.zhcrm.module.work.main;

import static com.obnefen.zhcrm.module.work.WorkTestSupport.shows;
import static com.obnefen.zhcrm.module.work.WorkTestSupport.started;
import static com.obnefen.zhcrm.module.work.WorkTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.module.crm.customobject.activity.DataTemplateActivity;
import com.obnefen.zhcrm.module.more.schedule.ScheduleDetailActivity;
import com.obnefen.zhcrm.module.work.WorkTestSupport;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.CrmServer;
import stubserver.Json;

/**
 * The record list fills from a background load, so the tests poll with waitFor instead of
 * asserting right after setup.
 */
@RunWith(RobolectricTestRunner.class)
public class FootMarksTest {
    private CrmServer server;
    private JSONObject me;

    @Before
    public void setUp() throws Exception {
        server = CrmServer.startForApp();
        me = WorkTestSupport.signIn(server, "13900000013", "李四");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Job: the feed lists the user's work items and schedules, newest first, a page at a time. */
    @Test
    public void feedPagesAndOpensItems() throws Exception {
        // 55 daily reports and one schedule make 56 records. A first page of 50 leaves 6 for a
        // second page, so totalPages is 2.
        for (int i = 1; i <= 55; i++) {
            server.store().insert("object.2", Json.obj("DataName", "日报" + i, "userId", me.optString("userId"), "userName", "李四",
                    "addTime", String.format("2024-01-01 10:%02d:00", i)));
        }
        // The schedule's addTime, 2024-02-01, is later than every report's (2024-01-01 10:01 to
        // 10:55), so newest-first puts it at index 0.
        JSONObject s = server.store().insert("schedule", Json.obj("content", "月度例会", "remindTime", "2024-02-01 09:00:00",
                "userId", me.optString("userId"), "userName", "李四", "addTime", "2024-02-01 08:00:00"));
        FootMarksActivity feed = Robolectric.buildActivity(FootMarksActivity.class).setup().get();
        waitFor("the first page", () -> feed.records.size() == 50);
        assertEquals("月度例会", feed.records.get(0).optString("trackDataName"));
        assertEquals(2, feed.totalPages);

        feed.loadRecords(false);
        // The second load appends rather than replaces: 50 + 6 = 56.
        waitFor("the second page", () -> feed.records.size() == 56);
        // 日报1 has the earliest addTime, so it sorts last, at index 55.
        assertEquals("日报1", feed.records.get(55).optString("trackDataName"));

        // Item positions count the list's header views. The first record, the schedule, sits at
        // getHeaderViewsCount() and the newest report one after it.
        feed.lv_record.performItemClick(null, feed.lv_record.getHeaderViewsCount(), 0);
        Intent open = started(ScheduleDetailActivity.class);
        assertEquals(s.optString("id"), open.getStringExtra("DATA_ID"));
        feed.lv_record.performItemClick(null, feed.lv_record.getHeaderViewsCount() + 1, 0);
        Intent report = started(WorkDetailActivity.class);
        // The reports were stored as "object.2", so the detail screen is asked for object "2".
        assertEquals("2", report.getStringExtra("INTENT_GETOBJECT_ID"));
    }

    /** Job: work statistics open the report lists of approvals, reports and tasks. */
    @Test
    public void statisticsOpenTheReportLists() throws Exception {
        WorkStatementsActivity stats = Robolectric.buildActivity(WorkStatementsActivity.class).setup().get();
        stats.findViewById(R.id.task).performClick();
        Intent list = started(DataTemplateActivity.class);
        // "-2" is the object id the tasks are stored under, as in the task tests.
        assertEquals("-2", list.getStringExtra("objectId"));
        assertTrue(list.getBooleanExtra("isWorkReport", false));
        assertTrue(shows(stats, "工作报表"));
    }
}
