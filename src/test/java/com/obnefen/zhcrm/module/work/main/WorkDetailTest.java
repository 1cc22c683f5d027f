package com.obnefen.zhcrm.module.work.main;

import static com.obnefen.zhcrm.module.work.WorkTestSupport.shows;
import static com.obnefen.zhcrm.module.work.WorkTestSupport.started;
import static com.obnefen.zhcrm.module.work.WorkTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.module.crm.customobject.activity.DataTemplateActivity;
import com.obnefen.zhcrm.module.crm.customobject.presenter.WorkPresenter;
import com.obnefen.zhcrm.module.work.WorkTestSupport;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.CrmServer;
import stubserver.Json;

@RunWith(RobolectricTestRunner.class)
public class WorkDetailTest {
    private CrmServer server;
    private JSONObject me;
    private JSONObject boss;

    @Before
    public void setUp() throws Exception {
        server = CrmServer.startForApp();
        me = WorkTestSupport.signIn(server, "13900000013", "李四");
        // boss is a second user in the same company. Items below are created by or assigned to
        // this user to vary the signed-in user's part.
        boss = WorkTestSupport.colleague(server, me, "13900000014", "王五");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Opens the detail for one stored item. approval becomes non-null only once the item has
     * loaded, so every caller can assert on the screen right away.
     */
    private WorkDetailActivity open(String objectId, JSONObject item) throws InterruptedException {
        Intent intent = new Intent().putExtra("INTENT_GETOBJECT_ID", objectId).putExtra("INTENT_DATAID", item.optString("id"));
        WorkDetailActivity detail = Robolectric.buildActivity(WorkDetailActivity.class, intent).setup().get();
        waitFor("the item", () -> detail.approval != null);
        return detail;
    }

    /**
     * The confirming action sits on the negative button of the latest alert dialog, so that is the
     * button clicked.
     */
    private static void confirm() {
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
    }

    /** Job: a task sent to me is opened from the task list, accepted, then commented on; the comment shows in its list. */
    @Test
    public void taskIsAcceptedAndCommented() throws Exception {
        // The task is created by boss with me as executor and status 0, not yet accepted, so the
        // detail offers 接受.
        JSONObject task = server.store().insert("object.-2", Json.obj("DataName", "整理季度报表", "userId", boss.optString("userId"),
                "userName", "王五", "approvalIds", me.optString("userId"), "status", 0));
        // The list is driven by the presenter class passed in ClassName. Without it the -2 list
        // would not load as the task list.
        Intent list = new Intent(RuntimeEnvironment.getApplication(), DataTemplateActivity.class).putExtra("objectId", "-2")
                .putExtra("ClassName", WorkPresenter.class);
        ListView rows = Robolectric.buildActivity(DataTemplateActivity.class, list).setup().get().findViewById(R.id.lv_record);
        // The first row sits after the header views. The wait ends only when the adapter holds a
        // row at that position.
        waitFor("the task row", () -> rows.getAdapter().getItem(rows.getHeaderViewsCount()) != null);
        View row = rows.getAdapter().getView(rows.getHeaderViewsCount(), null, rows);
        assertEquals("整理季度报表", ((TextView) row.findViewById(R.id.content_tv)).getText().toString());
        rows.performItemClick(row, rows.getHeaderViewsCount(), 0);
        // Robolectric records started activities without launching them, so the recorded intent is
        // replayed into a new activity.
        WorkDetailActivity detail = Robolectric.buildActivity(WorkDetailActivity.class, started(WorkDetailActivity.class)).setup().get();
        waitFor("the item", () -> detail.approval != null);
        assertTrue(shows(detail, "整理季度报表"));
        assertEquals("接受", ((Button) detail.findViewById(R.id.btn_finish)).getText().toString());

        ((Button) detail.findViewById(R.id.btn_finish)).performClick();
        confirm();
        waitFor("the accepted task", () -> "完成".equals(((Button) detail.findViewById(R.id.btn_submit_1)).getText().toString())
                && ((Button) detail.findViewById(R.id.btn_submit_1)).getVisibility() == View.VISIBLE);
        // execStatus maps each executor's user id to a state. Accepting sets it to 1 for me, the
        // same state the progress screen lists as 已接受人员.
        assertEquals(1, server.store().get("object.-2", task.optString("id")).getJSONObject("execStatus").getInt(me.optString("userId")));

        ((Button) detail.findViewById(R.id.btn_submit_2)).performClick();
        Intent reply = started(AnswerActivity.class);
        AnswerActivity answer = Robolectric.buildActivity(AnswerActivity.class, reply).setup().get();
        ((EditText) answer.findViewById(R.id.ed_content)).setText("周五前完成");
        answer.findViewById(R.id.btn_commit).performClick();
        waitFor("the comment", answer::isFinishing);
        // The comment screen's result is delivered to the detail by hand. The detail reloads its
        // comments from that result.
        shadowOf(detail).receiveResult(reply, shadowOf(answer).getResultCode(), shadowOf(answer).getResultIntent());
        waitFor("the comment in the list", () -> shows(detail, "周五前完成"));
        // The header counts comments, so one comment shows as 评论 (1).
        assertTrue(shows(detail, "评论 (1)"));
    }

    /** Job: an approval waiting for me is approved from its approve button; the step is recorded. */
    @Test
    public void approvalStepIsApproved() throws Exception {
        // One pending step (result 0, 待审批) is assigned to me. Since it is the only step, approving
        // it moves the approval's status from 1 to 2.
        JSONArray steps = new JSONArray().put(Json.obj("id", "s1", "userId", me.optString("userId"), "userName", "李四",
                "result", 0, "resultStr", "待审批", "proceTime", "", "proceComment", ""));
        JSONObject approval = server.store().insert("object.1", Json.obj("DataName", "采购笔记本电脑", "userId", boss.optString("userId"),
                "userName", "王五", "approvalIds", me.optString("userId"), "status", 1, "processList", steps));
        WorkDetailActivity detail = open("1", approval);
        assertEquals("审批", ((Button) detail.findViewById(R.id.btn_submit_1)).getText().toString());

        ((Button) detail.findViewById(R.id.btn_submit_1)).performClick();
        Intent decide = started(AnswerActivity.class);
        // The decision screen gets the step's id, not the approval's, so the result is recorded on
        // step s1.
        assertEquals("s1", decide.getStringExtra("dataId"));
        AnswerActivity answer = Robolectric.buildActivity(AnswerActivity.class, decide).setup().get();
        ((EditText) answer.findViewById(R.id.ed_content)).setText("同意采购");
        answer.findViewById(R.id.btn_agree).performClick();
        // Approving asks for confirmation before anything is sent.
        confirm();
        waitFor("the decision", answer::isFinishing);
        JSONObject step = server.store().get("object.1", approval.optString("id")).getJSONArray("processList").getJSONObject(0);
        assertEquals("同意", step.optString("resultStr"));
        assertEquals("同意采购", step.optString("proceComment"));
        assertEquals(2, server.store().get("object.1", approval.optString("id")).optInt("status"));
    }

    /** Job: my task in progress is marked complete from its 完成 button; a tap on the header above the replies does nothing. */
    @Test
    public void taskInProgressIsCompleted() throws Exception {
        JSONObject task = server.store().insert("object.-2", Json.obj("DataName", "准备周会材料", "userId", me.optString("userId"),
                "userName", "李四", "approvalIds", boss.optString("userId"), "status", 1));
        WorkDetailActivity detail = open("-2", task);
        // Position 0 is the header above the replies. The tap must leave the buttons as they were,
        // which the 完成 check below confirms.
        detail.lv_record.performItemClick(detail.lv_record.getAdapter().getView(0, null, detail.lv_record), 0, 0);
        Button finish = detail.findViewById(R.id.btn_submit_2);
        assertEquals("完成", finish.getText().toString());

        finish.performClick();
        confirm();
        waitFor("the completed task", () -> server.store().get("object.-2", task.optString("id")).optInt("status") == 2);
    }

    /** A copied user only comments; another user's task that is done shows no buttons. */
    @Test
    public void buttonsFollowTheUsersPartInTheTask() throws Exception {
        JSONObject copied = server.store().insert("object.-2", Json.obj("DataName", "抄送任务", "userId", boss.optString("userId"),
                "userName", "王五", "approvalIds", boss.optString("userId"), "ccIds", me.optString("userId"), "status", 0));
        WorkDetailActivity detail = open("-2", copied);
        assertEquals(View.GONE, detail.findViewById(R.id.linear_1).getVisibility());
        assertEquals("评论", ((Button) detail.findViewById(R.id.btn_submit_2)).getText().toString());
        assertEquals(View.GONE, ((Button) detail.findViewById(R.id.btn_submit_1)).getVisibility());

        JSONObject refused = server.store().insert("object.-2", Json.obj("DataName", "已拒绝的任务", "userId", boss.optString("userId"),
                "userName", "王五", "approvalIds", me.optString("userId"), "status", 0,
                "execStatus", Json.obj(me.optString("userId"), 4)));
        WorkDetailActivity other = open("-2", refused);
        assertEquals(View.GONE, other.findViewById(R.id.linear_1).getVisibility());
        assertEquals(View.GONE, other.findViewById(R.id.relative_1).getVisibility());
    }

    /** Clicks the form row whose label is text (the row's view carries the click). */
    private static void clickRow(View root, String text) {
        View label = find(root, text);
        View row = label;
        // Form labels are plain text views. The click listener sits on an ancestor, so the climb
        // stops at the first parent that has one.
        while (!row.hasOnClickListeners()) {
            row = (View) row.getParent();
        }
        row.performClick();
    }

    /**
     * Depth-first search for the first TextView whose whole text equals text. Returns null when no
     * view matches.
     */
    private static View find(View view, String text) {
        if (view instanceof android.widget.TextView && text.equals(((android.widget.TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                View found = find(((android.view.ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Job: the item's rows open the approval history and the task's progress, people by state. */
    @Test
    public void rowsOpenApprovalHistoryAndTaskProgress() throws Exception {
        // A finished step: boss approved (result 2, 同意) with the comment 可以, which the history
        // screen must show.
        JSONArray steps = new JSONArray().put(Json.obj("id", "s1", "userId", boss.optString("userId"), "userName", "王五",
                "result", 2, "resultStr", "同意", "proceTime", "2024-03-01 10:00:00", "proceComment", "可以"));
        JSONObject approval = server.store().insert("object.1", Json.obj("DataName", "出差申请", "userId", me.optString("userId"),
                "userName", "李四", "approvalIds", boss.optString("userId"), "status", 2, "processList", steps));
        WorkDetailActivity detail = open("1", approval);
        clickRow(detail.getWindow().getDecorView(), "审批人");
        Intent history = started(ApprovalProcessActivity.class);
        ApprovalProcessActivity process = Robolectric.buildActivity(ApprovalProcessActivity.class, history).setup().get();
        waitFor("the step", () -> shows(process, "可以"));
        assertTrue(shows(process, "同意"));

        // execStatus marks boss as having accepted (1). The progress screen receives this as
        // "userId:state" strings, checked below.
        JSONObject task = server.store().insert("object.-2", Json.obj("DataName", "盘点库存", "userId", me.optString("userId"),
                "userName", "李四", "approvalIds", boss.optString("userId"), "status", 0,
                "execStatus", Json.obj(boss.optString("userId"), 1)));
        WorkDetailActivity taskDetail = open("-2", task);
        clickRow(taskDetail.getWindow().getDecorView(), "执行人");
        Intent progress = started(TaskUserActivity.class);
        assertEquals(10, progress.getIntExtra("INPUT_TYPE", 0));
        assertEquals(boss.optString("userId") + ":1", progress.getStringArrayExtra("userIds")[0]);
        TaskUserActivity users = Robolectric.buildActivity(TaskUserActivity.class, progress).setup().get();
        assertTrue(shows(users, "已接受人员"));
    }
}
