package com.obnefen.zhcrm.module.more.schedule;

import static com.obnefen.zhcrm.module.work.WorkTestSupport.shows;
import static com.obnefen.zhcrm.module.work.WorkTestSupport.started;
import static com.obnefen.zhcrm.module.work.WorkTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.bean.Contact;
import com.obnefen.zhcrm.module.features.contact.SelectContactsActivity;
import com.obnefen.zhcrm.module.work.WorkTestSupport;

import java.time.LocalDate;
import java.time.YearMonth;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.CrmServer;
import stubserver.Json;

@RunWith(RobolectricTestRunner.class)
public class ScheduleTest {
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

    /**
     * execDate is the first ten characters of remindTime, the yyyy-MM-dd date part.
     */
    private JSONObject schedule(String content, String remindTime, int repeatType, int repeatNum) {
        return server.store().insert("schedule", Json.obj("content", content, "remindTime", remindTime,
                "execDate", remindTime.substring(0, 10), "repeatType", repeatType, "repeatNum", repeatNum,
                "endTime", "", "multiAheadTime", "0", "multiAheadTimeNames", "事件发生时", "userId", me.optString("userId"),
                "userName", "李四", "recvUserIds", me.optString("userId"), "recvUsers", "李四", "objectId", "", "dataId", ""));
    }

    private ScheduleManageActivity openCalendar() throws InterruptedException {
        ScheduleManageActivity manage = Robolectric.buildActivity(ScheduleManageActivity.class).setup().get();
        // The calendar is ready only once the day keys are built and the day's list is visible.
        waitFor("the day's list", () -> manage.dayKeys != null && manage.linear_list.getVisibility() == android.view.View.VISIBLE);
        return manage;
    }

    /** Job: add an entry from the calendar's add button; it is stored and listed under today. */
    @Test
    public void addedScheduleIsListedUnderItsDay() throws Exception {
        ScheduleManageActivity manage = openCalendar();
        // On the calendar iv_help is the add button. On the detail screen it opens the menu.
        manage.findViewById(R.id.iv_help).performClick();
        Intent add = started(AddScheduleActivity.class);
        AddScheduleActivity form = Robolectric.buildActivity(AddScheduleActivity.class, add).setup().get();

        form.findViewById(R.id.btn_commit).performClick();
        // An empty entry is refused before anything is stored.
        assertTrue(shows(form, "日程内容不能为空"));

        ((EditText) form.findViewById(R.id.edt_input)).setText("客户回访");
        form.findViewById(R.id.layout_item_repeat_type).performClick();
        Intent repeatIntent = started(RepeatOptionActivity.class);
        RepeatOptionActivity repeat = Robolectric.buildActivity(RepeatOptionActivity.class, repeatIntent).setup().get();
        repeat.findViewById(R.id.rb_repeat_week).performClick();
        repeat.findViewById(R.id.btn_commit).performClick();
        // Robolectric does not deliver results between activities, so each picker's result is fed
        // back to the form by hand.
        shadowOf(form).receiveResult(repeatIntent, shadowOf(repeat).getResultCode(), shadowOf(repeat).getResultIntent());
        assertTrue(shows(form, "每周重复"));
        // The end-time row only appears once a repeat is chosen.
        assertTrue(form.findViewById(R.id.layout_item_end_time).isShown());

        form.findViewById(R.id.layout_item_alerm_time).performClick();
        Intent remindIntent = started(RemindTimeActivity.class);
        RemindTimeActivity remind = Robolectric.buildActivity(RemindTimeActivity.class, remindIntent).setup().get();
        ListView options = remind.findViewById(R.id.lv_mListView);
        // The clicked position skips the headers. Together with the preselected "at the event"
        // option, this second option gives "0,5".
        options.performItemClick(null, options.getHeaderViewsCount() + 1, 1);
        // the user confirms with the button the screen labels 确定
        ArrayList<View> confirm = new ArrayList<>();
        remind.getWindow().getDecorView().findViewsWithText(confirm, "确定", View.FIND_VIEWS_WITH_TEXT);
        confirm.get(0).performClick();
        shadowOf(form).receiveResult(remindIntent, shadowOf(remind).getResultCode(), shadowOf(remind).getResultIntent());
        assertTrue(shows(form, "事件发生时,提前5分钟"));

        // a colleague picked and then taken off again gets no copy
        Contact wang = new Contact();
        wang.setAlias("u-wang");
        wang.setName("王五");
        form.findViewById(R.id.layout_item_join_person).performClick();
        shadowOf(form).receiveResult(started(SelectContactsActivity.class), 1,
                new Intent().putExtra("selectContacts", new ArrayList<>(List.of(wang))));
        form.findViewById(R.id.layout_item_join_person).performClick();
        // Picking again with an empty list replaces the earlier pick, so 王五 is dropped and only
        // the creator receives the entry.
        shadowOf(form).receiveResult(started(SelectContactsActivity.class), 1,
                new Intent().putExtra("selectContacts", new ArrayList<Contact>()));

        form.findViewById(R.id.btn_commit).performClick();
        waitFor("the save", form::isFinishing);
        JSONObject saved = server.store().all("schedule").get(0);
        assertEquals("客户回访", saved.optString("content"));
        // With no date picked, the entry is dated today.
        assertEquals(LocalDate.now().toString(), saved.optString("execDate"));
        // Weekly repeat is stored as repeatType "2".
        assertEquals("2", saved.optString("repeatType"));
        assertEquals("0,5", saved.optString("multiAheadTime"));
        assertEquals(me.optString("userId"), saved.optString("recvUserIds"));

        // A RESULT_OK from the form makes the calendar reload its list.
        shadowOf(manage).receiveResult(add, Activity.RESULT_OK, null);
        waitFor("the list with the entry", () -> shows(manage, "客户回访"));
    }

    /** A daily entry begun on the 1st marks every day of the month and is in today's list. */
    @Test
    public void repeatingEntryMarksEveryDayItFallsOn() throws Exception {
        YearMonth month = YearMonth.now();
        // repeatType 1 with repeatNum 1 repeats every day from the 1st.
        schedule("晨会", month.atDay(1) + " 09:00:00", 1, 1);
        // This entry was made last month with repeatType -1. It must neither mark this month nor
        // appear in today's list.
        schedule("周报", month.atDay(1).minusMonths(1) + " 09:00:00", -1, 0);
        ScheduleManageActivity manage = openCalendar();
        // A daily entry from the 1st gives every day of the month a key.
        assertEquals(month.lengthOfMonth(), manage.dayKeys.size());
        // The key for the last day has the form "<date>#2".
        assertTrue(manage.dayKeys.contains(month.atEndOfMonth() + "#2"));
        waitFor("today's list", () -> shows(manage, "晨会"));
        assertFalse(shows(manage, "周报"));
    }

    /** Job: the detail shows the entry and its repeat; the creator deletes it from the menu. */
    @Test
    public void detailShowsRepeatAndDeletes() throws Exception {
        // repeatType 2 with repeatNum 3 reads as "every 3 weeks", and the empty endTime reads as
        // "never ends".
        JSONObject s = schedule("拜访王总", LocalDate.now() + " 15:00:00", 2, 3);
        Intent intent = new Intent().putExtra("DATA_ID", s.optString("id"));
        ScheduleDetailActivity detail = Robolectric.buildActivity(ScheduleDetailActivity.class, intent).setup().get();
        waitFor("the entry", () -> shows(detail, "拜访王总"));
        assertTrue(shows(detail, "每3周重复"));
        assertTrue(shows(detail, "永不结束"));

        detail.findViewById(R.id.iv_help).performClick();
        ListView menu = (ListView) detail.popupWindow.getContentView().findViewById(R.id.lv_group);
        // The first menu item deletes the entry. The confirm dialog's negative button carries out
        // the delete.
        menu.performItemClick(null, 0, 0);
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitFor("the delete", detail::isFinishing);
        List<JSONObject> left = server.store().all("schedule");
        assertTrue(left.isEmpty());
    }
}
