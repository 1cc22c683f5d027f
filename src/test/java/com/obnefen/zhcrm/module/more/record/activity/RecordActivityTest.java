package com.obnefen.zhcrm.module.more.record.activity;

import static com.obnefen.zhcrm.module.more.TelephonyTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.bean.CustomerInfo;
import com.obnefen.zhcrm.module.more.TelephonyTestSupport;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;

import stubserver.Json;

/** Job 5: the communication records the server holds, each opened to its details. */
@RunWith(RobolectricTestRunner.class)
public class RecordActivityTest {
    private TelephonyTestSupport app;
    private String me;

    @Before
    public void setUp() throws Exception {
        app = new TelephonyTestSupport();
        // Every record inserted below belongs to this user unless it says otherwise. The list
        // shows only this user's records.
        me = app.user.optString("userId");
    }

    @After
    public void tearDown() {
        app.server.stop();
    }

    private RecordActivity open(int recordType, int rows) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RecordActivity.class).putExtra("recordType", recordType);
        RecordActivity list = Robolectric.buildActivity(RecordActivity.class, intent).setup().get();
        // The list has header and footer views, so only the data rows are counted against the
        // expected number.
        await(() -> list.lv_record.getAdapter() != null && list.lv_record.getCount() - list.lv_record.getHeaderViewsCount()
                - list.lv_record.getFooterViewsCount() == rows);
        return list;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Taps the first record and returns the screen it starts. */
    private static Intent tapFirst(RecordActivity list) {
        // The first data row comes after the headers, and both getView and performItemClick take
        // this header-inclusive position.
        int position = list.lv_record.getHeaderViewsCount();
        View row = list.lv_record.getAdapter().getView(position, null, list.lv_record);
        list.lv_record.performItemClick(row, position, 0);
        return shadowOf(list).getNextStartedActivity();
    }

    @Test
    public void phoneRecordsShowTheUsersCallsNewestFirst() throws Exception {
        app.server.store().insert("p15.call", Json.obj("userId", me, "data", "13900000001,王五/13700000003/0",
                "exhaledTime", "2026-12-01 09:00:00", "countCost", 0, "status", 0, "duration", 0));
        app.server.store().insert("p15.call", Json.obj("userId", me, "data", "13900000001,李四/13700000002/0",
                "exhaledTime", "2026-12-02 10:00:00", "countCost", 0.5, "status", 1, "duration", 65));
        // This call belongs to another user. It must not be listed even though it is the newest,
        // which is why two rows are expected.
        app.server.store().insert("p15.call", Json.obj("userId", "someone-else", "data", "1,赵六/13700000009/0",
                "exhaledTime", "2026-12-03 10:00:00", "countCost", 0, "status", 0, "duration", 0));

        RecordActivity list = open(3, 2);
        View first = list.lv_record.getAdapter().getView(list.lv_record.getHeaderViewsCount(), null, list.lv_record);
        // Newest first: the 12-02 call comes before the 12-01 call.
        assertEquals("李四", text(first, R.id.tv_name));
        assertEquals("2026-12-02 10:00:00", text(first, R.id.tv_time));
        View second = list.lv_record.getAdapter().getView(list.lv_record.getHeaderViewsCount() + 1, null, list.lv_record);
        // The older call has status 0 and is shown as not connected (未接通) instead of a cost.
        assertEquals("未接通", text(second, R.id.tv_status_cost));
    }

    @Test
    public void conferenceRecordOpensItsParticipants() throws Exception {
        JSONArray members = new JSONArray().put(Json.obj("name", "张三", "phones", "13800000015", "duration", 0, "status", 0, "cost", 0))
                .put(Json.obj("name", "李四", "phones", "13700000002", "duration", 0, "status", 0, "cost", 0))
                .put(Json.obj("name", "", "phones", "13700000003", "duration", 0, "status", 0, "cost", 0));
        app.server.store().insert("p15.meeting", Json.obj("userId", me, "content", "周会", "answerName", "张三",
                "answerPhone", "13800000015", "data", "李四/13700000002,/13700000003", "saveTime", "2026-12-02 10:00:00",
                "members", members));

        RecordActivity list = open(4, 1);
        Intent detail = tapFirst(list);
        assertEquals(4, detail.getIntExtra("recordType", 0));
        // Participant names are joined by commas, and a participant with an empty name is shown by
        // number: "张三,李四,13700000003".
        assertEquals("张三,李四,13700000003", ((CustomerInfo) detail.getSerializableExtra("bean")).getCompany());

        RecordDetailsActivity shown = Robolectric.buildActivity(RecordDetailsActivity.class, detail).setup().get();
        // The details screen fetches the participants asynchronously. All three stored members
        // must appear.
        await(() -> ((android.widget.BaseAdapter) shown.adapter).getCount() == 3);
        assertEquals("周会", ((TextView) shown.findViewById(R.id.tv_content)).getText().toString());
    }

    @Test
    public void voiceSmsRecordOpensItsRecipients() throws Exception {
        JSONArray recipients = new JSONArray().put(Json.obj("name", "李四", "mobile", "13700000002", "content", "明天开会",
                "duration", "0", "submitStatus", 1, "reportStatus", "", "cost", 0));
        app.server.store().insert("p15.message", Json.obj("userId", me, "type", 5, "smsType", 0, "content", "明天开会",
                "data", "李四/13700000002", "totalCount", 1, "successCount", 0, "contactTime", "2026-12-02 10:00:00",
                "recipients", recipients));

        // recordType 2 lists voice SMS records like the one stored above.
        RecordActivity list = open(2, 1);
        RecordDetailsActivity shown = Robolectric.buildActivity(RecordDetailsActivity.class, tapFirst(list)).setup().get();
        await(() -> ((android.widget.BaseAdapter) shown.adapter).getCount() == 1);
        View row = ((android.widget.BaseAdapter) shown.adapter).getView(0, null, shown.lv_record);
        assertEquals("李四", text(row, R.id.tv_name));
    }

    @Test
    public void sentFaxShowsItsFileWhichDownloadsAndOpens() throws Exception {
        JSONObject file = app.server.files().save("合同.txt", "fax body".getBytes(StandardCharsets.UTF_8),
                app.server.baseUrl(), me);
        JSONObject fax = app.server.store().insert("p15.fax", Json.obj("userId", me, "destnumbers", "王五/01012345678",
                "sendDate", "2026-12-02 10:00:00", "files", new JSONArray().put(file),
                "recipients", new JSONArray().put(Json.obj("caller", "王五", "mobile", "01012345678",
                        "timeLength", "0", "flag", "0", "deductMuch", 0))));
        // faxFileId can only be set to the fax's own id after the insert has assigned it.
        app.server.store().update("p15.fax", fax.optString("id"), Json.obj("faxFileId", fax.optInt("id")));

        RecordActivity list = open(6, 1);
        FaxRecordDetailsActivity shown = Robolectric.buildActivity(FaxRecordDetailsActivity.class, tapFirst(list)).setup().get();
        await(() -> shown.recordAdapter.getCount() == 1);
        // The files are behind the tab labelled 文件 and are loaded only after the switch.
        TelephonyTestSupport.click(shown, "文件");
        await(() -> shown.fileAdapter != null && shown.files.size() == 1);
        assertEquals("合同.txt", shown.files.get(0).getFileName());

        View row = shown.fileAdapter.getView(0, null, shown.lv_files);
        row.findViewById(R.id.btn_preview).performClick();
        await(() -> shadowOf(shown).peekNextStartedActivity() != null);
        Intent view = shadowOf(shown).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The preview downloads the file and opens it with ACTION_VIEW. The local file must hold
        // exactly the bytes saved on the server.
        assertEquals("fax body", new String(java.nio.file.Files.readAllBytes(
                new java.io.File(view.getData().getPath()).toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void voteRecordShowsTheKeyCountsAndSpendingShowsTheTotals() throws Exception {
        JSONArray answers = new JSONArray()
                .put(Json.obj("answerName", "李四", "mobile", "13700000002", "submitStatus", 2, "returnKey", "1", "cost", "0", "duration", "20"))
                .put(Json.obj("answerName", "", "mobile", "13700000003", "submitStatus", 2, "returnKey", "1", "cost", "0", "duration", "15"))
                .put(Json.obj("answerName", "王五", "mobile", "13700000004", "submitStatus", 2, "returnKey", "2", "cost", "0", "duration", "9"));
        app.server.store().insert("p15.vote", Json.obj("userId", me, "content", "团建去哪里", "type", 5, "data", "李四/13700000002",
                "totalCount", 3, "successCount", 3, "contactTime", "2026-12-02 10:00:00", "answers", answers));

        RecordActivity list = open(5, 1);
        Intent intent = tapFirst(list);
        assertEquals(VoteRecordDetailsActivity.class.getName(), intent.getComponent().getClassName());
        VoteRecordDetailsActivity votes = Robolectric.buildActivity(VoteRecordDetailsActivity.class, intent).setup().get();
        // Two bars: the answers returned the keys "1", "1" and "2", which makes two distinct keys.
        await(() -> votes.bars.size() == 2);
        // Three people in total, matching the three answers and totalCount 3.
        assertEquals("共3人", votes.tv_count.getText().toString());

        ExpenseDetailsActivity spending = Robolectric.buildActivity(ExpenseDetailsActivity.class).setup().get();
        await(() -> spending.tv_expense_phone.getText().length() > 0);
        // Every stored cost is zero, so the phone spending total reads 0.0元.
        assertEquals("0.0元", spending.tv_expense_phone.getText().toString());
        assertNotNull(TelephonyTestSupport.findText(spending, "最近7天"));
    }
}
