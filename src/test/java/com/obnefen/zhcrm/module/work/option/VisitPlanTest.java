package com.obnefen.zhcrm.module.work.option;

import static com.obnefen.zhcrm.module.work.WorkTestSupport.shows;
import static com.obnefen.zhcrm.module.work.WorkTestSupport.started;
import static com.obnefen.zhcrm.module.work.WorkTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.MotionEvent;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.module.crm.customobject.activity.DataTemplateActivity;
import com.obnefen.zhcrm.module.crm.customobject.model.SelectOption;
import com.obnefen.zhcrm.module.work.WorkTestSupport;
import com.obnefen.zhcrm.module.work.track.view.CalendarView;
import com.obnefen.zhcrm.module.work.track.view.model.CalendarDate;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.CrmServer;
import stubserver.Json;

@RunWith(RobolectricTestRunner.class)
public class VisitPlanTest {
    private CrmServer server;
    private JSONObject me;
    private JSONObject customer;

    @Before
    public void setUp() throws Exception {
        server = CrmServer.startForApp();
        me = WorkTestSupport.signIn(server, "13900000013", "李四");
        // The customer is stored as object 5 and owned by me, so the plan form's customer picker
        // can return it.
        customer = server.store().insert("object.5", Json.obj("DataName", "大华公司", "Address", "科技园一路", "userId", me.optString("userId")));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Opens the plan list and waits until the calendar marks have loaded and the day's list
     * fragment is in linear_list.
     */
    private VisitPlanListActivity openPlans() throws InterruptedException {
        VisitPlanListActivity plans = Robolectric.buildActivity(VisitPlanListActivity.class).setup().get();
        waitFor("today's plans", () -> plans.markedDates != null && plans.linear_list.getChildCount() > 0);
        return plans;
    }

    /** Job: a plan for a customer, made from the plan list with a weekly repeat, is listed for today. */
    @Test
    public void addedPlanIsListedUnderToday() throws Exception {
        VisitPlanListActivity plans = openPlans();
        assertTrue(shows(plans, "当天暂无拜访计划"));
        // iv_help opens the add-plan form.
        plans.findViewById(R.id.iv_help).performClick();
        Intent add = started(AddVisitPlanActivity.class);
        AddVisitPlanActivity form = Robolectric.buildActivity(AddVisitPlanActivity.class, add).setup().get();

        form.findViewById(R.id.btn_commit).performClick();
        // Commit checks the visit date first, so an empty form is rejected for the date.
        assertEquals("请选择拜访日期", ShadowToast.getTextOfLatestToast());

        form.findViewById(R.id.tv_select_date).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        // Confirming the picker unchanged keeps today, which is why planVisitDate is expected to
        // equal LocalDate.now().
        picker.findViewById(R.id.positiveButton).performClick();
        form.findViewById(R.id.tv_select_repeat).performClick();
        Intent repeat = started(VisitRepeatActivity.class);
        VisitRepeatActivity repeatScreen = Robolectric.buildActivity(VisitRepeatActivity.class, repeat).setup().get();
        repeatScreen.findViewById(R.id.rb_repeat_week).performClick();
        // The weekly choice comes back as a result and is saved as repeatType "2".
        repeatScreen.findViewById(R.id.btn_commit).performClick();
        shadowOf(form).receiveResult(repeat, shadowOf(repeatScreen).getResultCode(), shadowOf(repeatScreen).getResultIntent());
        assertTrue(shows(form, "每周重复"));

        form.findViewById(R.id.btn_commit).performClick();
        // Once a repeat is set, an end date becomes required before saving.
        assertEquals("请选择截至日期", ShadowToast.getTextOfLatestToast());
        form.findViewById(R.id.tv_select_end_time).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();

        form.findViewById(R.id.tv_select_customer).performClick();
        Intent choose = started(DataTemplateActivity.class);
        ArrayList<SelectOption> picked = new ArrayList<>();
        picked.add(new SelectOption(customer.optString("id"), "大华公司"));
        // The customer picker answers with a list of SelectOption under "dataSet". Only the first
        // pick's id is saved as customerId.
        shadowOf(form).receiveResult(choose, Activity.RESULT_OK, new Intent().putExtra("dataSet", picked));

        form.findViewById(R.id.btn_commit).performClick();
        waitFor("the save", form::isFinishing);
        JSONObject saved = server.store().all("visitPlan").get(0);
        assertEquals(LocalDate.now().toString(), saved.optString("planVisitDate"));
        assertEquals("2", saved.optString("repeatType"));
        assertEquals(customer.optString("id"), saved.optString("customerId"));

        // A RESULT_OK from the add form makes the list reload the shown day.
        shadowOf(plans).receiveResult(add, Activity.RESULT_OK, null);
        waitFor("the new plan", () -> shows(plans, "大华公司"));
        // The header counts the day's plans: one plan shows as 今日计划1.
        assertTrue(shows(plans, "今日计划1"));
        assertFalse(shows(plans, "当天暂无拜访计划"));
    }

    /** Job: a plan added while another day is shown is listed under that day; Back then leaves the screen. */
    @Test
    public void planAddedOnShownDayIsListedAndBackLeaves() throws Exception {
        String nextWeek = LocalDate.now().plusWeeks(1).toString();
        VisitPlanListActivity plans = openPlans();
        // currentDate is the day the list shows. The reload after adding must load this day, not
        // today.
        plans.currentDate = nextWeek;
        plans.findViewById(R.id.iv_help).performClick();
        Intent add = started(AddVisitPlanActivity.class);
        // The plan is inserted straight into the store while the form is open, so the result below
        // reloads a day that has a plan.
        server.store().insert("visitPlan", Json.obj("planVisitDate", nextWeek, "repeatType", 0, "ownerId", me.optString("userId"),
                "customerId", customer.optString("id"), "status", 1));
        shadowOf(plans).receiveResult(add, Activity.RESULT_OK, null);
        waitFor("the shown day's plan", () -> shows(plans, "大华公司"));

        plans.onBackPressed();
        assertTrue(plans.isFinishing());
    }

    /** Job: cancelling one day of a weekly plan sends the refresh broadcast; that day reloads cancelled, the others stay. */
    @Test
    public void cancelledPlanReloadsOnRefreshBroadcast() throws Exception {
        String nextWeek = LocalDate.now().plusWeeks(1).toString();
        // A weekly plan (repeatType 2, every 1 week) from today to two weeks on falls on today,
        // next week and the week after.
        server.store().insert("visitPlan", Json.obj("planVisitDate", LocalDate.now().toString(), "repeatType", 2,
                "repeatNum", 1, "endDate", LocalDate.now().plusWeeks(2).toString(), "ownerId", me.optString("userId"),
                "customerId", customer.optString("id"), "status", 1));
        VisitPlanListActivity plans = openPlans();
        plans.currentDate = nextWeek;
        // The refresh broadcast reloads the list for currentDate. The wait checks that the
        // fragment in linear_list was built for nextWeek.
        plans.sendBroadcast(new Intent("ACTION_REFRESH_LIST"));
        waitFor("next week's plan", () -> nextWeek.equals(plans.getSupportFragmentManager().findFragmentById(R.id.linear_list)
                .getArguments().getString("IntentTime")) && shows(plans, "未拜访"));
        plans.findViewById(R.id.lin_top).performClick();
        // The first cancel choice cancels only this day. The plan stays active (status 1), and
        // nextWeek is kept in cancelDates.
        plans.findViewById(R.id.tv_cancel).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        // After the reload the day shows 已取消, and the header counts it as 取消1.
        waitFor("the reload", () -> shows(plans, "已取消") && shows(plans, "取消1"));
        JSONObject plan = server.store().all("visitPlan").get(0);
        assertEquals(nextWeek, plan.optString("cancelDates"));
        assertEquals(1, plan.optInt("status"));
    }

    /** Rule: a day tapped in the week row is the day the calendar reports after the list reloads; days before the 1st are the previous month's. */
    @Test
    public void tappedWeekDayStaysTheReportedDay() {
        List<CalendarDate> picked = new ArrayList<>();
        List<CalendarDate> shown = new ArrayList<>();
        CalendarView week = new CalendarView(RuntimeEnvironment.application, 1, new CalendarView.CalendarListener() {
            public void onStyleChanged(int cellSize) { }
            public void onDateSelected(CalendarDate date) { picked.add(date); }
            public void onDateChanged(CalendarDate date) { shown.add(date); }
        });
        // A week row 700 wide gives seven cells of 100 each. A touch at x = 50 lands in the middle
        // of the first cell.
        week.layout(0, 0, 700, 100);
        String[] tapped = {"2026-12-28", "2027-02-25"};
        // Each shown week ends on the 3rd, so its first cell is six days earlier in the previous
        // month. 2027-01-03 gives 2026-12-28, across the year; 2027-03-03 gives 2027-02-25, since
        // February 2027 has 28 days.
        int[][] weekEnds = {{2027, 1, 3}, {2027, 3, 3}};
        for (int i = 0; i < 2; i++) {
            week.setClikCustomDate(new CalendarDate(weekEnds[i][0], weekEnds[i][1], weekEnds[i][2]));
            week.setStyleWithMarks(1, null);
            // A down and an up at the same point make one tap on the first cell.
            week.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, 50, 0));
            week.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 50, 50, 0));
            // The second call is the reload. The day reported after it must still be the tapped
            // one, not a day of the current month.
            week.setStyleWithMarks(1, null);
            assertEquals(tapped[i], picked.get(picked.size() - 1).getDateString());
            assertEquals(tapped[i], shown.get(shown.size() - 1).getDateString());
        }
    }

    /** Job: a plan repeating every 12 months is changed to days; the wheel stops at 7 and 7 days is what is kept. */
    @Test
    public void customRepeatKeepsTheCountTheWheelShows() {
        // REPEAT_TYPE 3 with REPEAT_NUM 12 is a repeat every 12 months, more than the days wheel
        // can hold.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VisitRepeatActivity.class)
                .putExtra("REPEAT_TYPE", 3).putExtra("REPEAT_NUM", 12);
        VisitRepeatActivity screen = Robolectric.buildActivity(VisitRepeatActivity.class, intent).setup().get();
        screen.findViewById(R.id.lin_self).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        NumberPicker unit = (NumberPicker) dialog.findViewById(R.id.repeatUnit);
        unit.getChildAt(2).performClick(); // the wheel's lower arrow: 月 to 周
        unit.getChildAt(2).performClick(); // 周 to 天
        assertEquals(0, unit.getValue());
        // The count wheel's values start at 0 for a count of 1. 12 does not fit the days range, so
        // it stops at its last value, 6, which shows 7.
        assertEquals(6, ((NumberPicker) dialog.findViewById(R.id.repeatNum)).getValue());
        dialog.findViewById(R.id.positiveButton).performClick();
        // The saved count follows the wheel: value 6 + 1 = 7 days, shown as 每7天重复.
        assertEquals(7, screen.repeatNum);
        assertEquals("每7天重复", ((TextView) screen.findViewById(R.id.tv_self_num)).getText().toString());
    }
}
