package com.obnefen.zhcrm.module.crm.workprocess;

import static com.obnefen.zhcrm.module.crm.option.FormsTestSupport.commit;
import static com.obnefen.zhcrm.module.crm.option.FormsTestSupport.hasRow;
import static com.obnefen.zhcrm.module.crm.option.FormsTestSupport.inputs;
import static com.obnefen.zhcrm.module.crm.option.FormsTestSupport.next;
import static com.obnefen.zhcrm.module.crm.option.FormsTestSupport.open;
import static com.obnefen.zhcrm.module.crm.option.FormsTestSupport.returnResult;
import static com.obnefen.zhcrm.module.crm.option.FormsTestSupport.tapRow;
import static com.obnefen.zhcrm.module.crm.option.FormsTestSupport.shows;
import static com.obnefen.zhcrm.module.crm.option.FormsTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.module.crm.option.FormsTestSupport;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowAlertDialog;
import com.obnefen.zhcrm.module.work.main.AnswerActivity;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** Workflows against the stand-in server: started from the list, handled step by step in their detail. */
@RunWith(RobolectricTestRunner.class)
public class WorkFlowTest {
    private FormsTestSupport s;

    @Before
    public void setUp() throws Exception {
        s = new FormsTestSupport();
    }

    @After
    public void tearDown() {
        s.server.stop();
    }

    /**
     * Every workflow record in the stub store. Each test starts only one.
     */
    private List<JSONObject> flows() {
        return s.server.store().all("workflow");
    }

    /** Picks the row whose text is name in a chooser level. */
    private static void pick(ChooseCrmActivity chooser, String key, String name) throws Exception {
        // Waits for the level to load. A name not offered fails here and not at a later step.
        waitFor("choices", () -> !chooser.items.isEmpty());
        for (int i = 0; i < chooser.items.size(); i++) {
            if (name.equals(chooser.items.get(i).optString(key))) {
                tapRow(chooser, i);
                return;
            }
        }
        throw new AssertionError(name + " not offered");
    }

    @Test
    public void startsAWorkflowFromTheList() throws Exception {
        WorkFlowListActivity list = open(WorkFlowListActivity.class, new Intent(RuntimeEnvironment.getApplication(), WorkFlowListActivity.class));
        list.findViewById(R.id.iv_help).performClick();
        // Starting goes through three chooser levels: business, then business type, then workflow.
        ChooseCrmActivity business = next(list, ChooseCrmActivity.class);
        pick(business, "businessName", "合同");
        ChooseCrmActivity type = next(business, ChooseCrmActivity.class);
        pick(type, "businessTypeName", "销售合同");
        ChooseCrmActivity flow = next(type, ChooseCrmActivity.class);
        pick(flow, "workflowName", "合同审批");
        AddWorkFlowActivity add = next(flow, AddWorkFlowActivity.class);
        waitFor("start form", () -> add.fieldList != null);
        // Inputs 1 and 2 are filled by position, so this depends on the field order of the 合同审批
        // start form.
        List<android.widget.EditText> in = inputs(add.findViewById(R.id.ll_container));
        in.get(1).setText("华东年度合同");
        in.get(2).setText("120000");
        commit(add);
        ChooseWorkFlowUserActivity approver = next(add, ChooseWorkFlowUserActivity.class);
        commit(approver);
        Intent picked = shadowOf(approver).getResultIntent();
        // Committing the chooser without picking anyone returns the signed-in user as approver.
        assertEquals(s.userId(), picked.getStringExtra("userids"));
        returnResult(add, approver);
        // Waits for both the stored record and the form closing. Either one alone can come first.
        waitFor("workflow stored", () -> !flows().isEmpty() && add.isFinishing());
        JSONObject stored = flows().get(0);
        assertEquals(1, stored.optInt("status"));
        assertEquals("华东年度合同", stored.optJSONObject("values").optString("ContractName"));
        // Reloads the list so it fetches the new record.
        list.loadData(true);
        waitFor("list row", () -> hasRow(list.templateView.getRecordList(), stored.optString("processName"), "已发起"));
    }

    /** A contract approval started by the signed-in user, waiting at its first step; its record id. */
    private String startedFlow() throws Exception {
        // Started by request and not through the screens. nextUserId is the signed-in user, so the
        // same user can approve the first step.
        s.post("SUBMIT_BUSINESS_WORKFLOW", "workflowId", "1", "processName", "年度合同审批", "nextUserId", s.userId(),
                "paramsJson", "{\"params\":[{\"paramName\":\"ContractName\",\"paramValue\":\"华东年度合同\"}]}");
        return flows().get(0).optString("id");
    }

    private WorkProcessDetailActictivity detail(String id) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WorkProcessDetailActictivity.class);
        intent.putExtra("workflowProcessId", id);
        WorkProcessDetailActictivity detail = open(WorkProcessDetailActictivity.class, intent);
        // Waits until the loaded task is the requested one, so that no earlier or empty state is
        // used.
        waitFor("workflow detail", () -> detail.currentTask != null && detail.currentTask.optString("id").equals(id));
        return detail;
    }

    /** Approves the step the detail waits at with an opinion, as its approver does: the row, the step form, the next approver. */
    private void approve(WorkProcessDetailActictivity detail, String opinion) throws Exception {
        // The position right after the headers is the first record row, the step waiting for
        // action.
        detail.lv_record.performItemClick(null, detail.lv_record.getHeaderViewsCount(), 0);
        CurrentStepActivity step = next(detail, CurrentStepActivity.class);
        List<android.widget.EditText> inputs = inputs(step.findViewById(R.id.ll_container));
        // The opinion goes in the last input of the step form.
        inputs.get(inputs.size() - 1).setText(opinion);
        commit(step);
        // nextTaskData can arrive after the commit. There is no need to wait when it is already
        // there and the step has finished.
        if (step.nextTaskData == null || !step.isFinishing()) {
            waitFor("step checked", () -> step.nextTaskData != null);
        }
        // A next approver is chosen only while the step stays open and names a next user. The
        // final step skips this.
        if (!step.isFinishing() && !step.nextTaskData.optString("nextUserId").isEmpty()) {
            ChooseWorkFlowUserActivity approver = next(step, ChooseWorkFlowUserActivity.class);
            commit(approver);
            returnResult(step, approver);
        }
        waitFor("step submitted", step::isFinishing);
        // Hands the step's result back so the detail reloads its records.
        returnResult(detail, step);
    }

    @Test
    public void approvesEachStepUntilTheWorkflowEnds() throws Exception {
        WorkProcessDetailActictivity detail = detail(startedFlow());
        assertTrue(shows(detail, "年度合同审批"));
        assertTrue(hasRow(detail.lv_record, "部门经理审批", "待处理"));
        approve(detail, "同意签约");
        waitFor("next step shown", () -> hasRow(detail.lv_record, "总经理审批", "待处理"));
        assertTrue(hasRow(detail.lv_record, "审批意见: 同意签约"));
        approve(detail, "准予执行");
        waitFor("workflow ended", () -> shows(detail, "已结束"));
        // After both steps are approved the workflow status is 4, with three tasks stored.
        assertEquals(4, flows().get(0).optInt("status"));
        assertEquals(5, flows().get(0).optJSONArray("tasks").length() + 2);
    }

    @Test
    public void rejectsBackToTheStepBefore() throws Exception {
        WorkProcessDetailActictivity detail = detail(startedFlow());
        approve(detail, "同意");
        waitFor("second step", () -> hasRow(detail.lv_record, "总经理审批", "待处理"));
        detail.findViewById(R.id.ll_operation).performClick();
        // Item 2 of the operation menu opens the rejection form.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        WorkFlowRejectActivity reject = next(detail, WorkFlowRejectActivity.class);
        waitFor("reject steps", () -> reject.rejectInfo != null);
        // The rejection defaults to the step before the current one.
        assertEquals("部门经理审批", reject.tv_chooseStep.getText().toString());
        ((android.widget.EditText) reject.findViewById(R.id.ed_content)).setText("金额需复核");
        commit(reject);
        waitFor("rejected", reject::isFinishing);
        JSONObject flow = flows().get(0);
        // After the rejection, status is 3 and the flow is back at step 1.
        assertEquals(3, flow.optInt("status"));
        assertEquals(1, flow.optInt("step"));
        returnResult(detail, reject);
        waitFor("rejection shown", () -> hasRow(detail.lv_record, "驳回", "部门经理审批"));
    }

    @Test
    public void revokesFromTheDetailMenu() throws Exception {
        WorkProcessDetailActictivity detail = detail(startedFlow());
        detail.findViewById(R.id.ll_operation).performClick();
        // Item 3 of the operation menu revokes without opening a form.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);
        waitFor("revoked", () -> shows(detail, "已撤销"));
        assertEquals(5, flows().get(0).optInt("status"));
    }

    @Test
    public void commentsListedAndAnsweredByReply() throws Exception {
        String id = startedFlow();
        JSONObject other = s.server.accounts().addUser("13800000012", "secret12", "王五", "演示公司");
        s.server.store().insert("comment", new JSONObject().put("objectId", "-9").put("dataId", id)
                .put("memo", "请尽快审批").put("userId", other.optString("userId")).put("userName", "王五"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WorkFlowCommentActivity.class);
        intent.putExtra("wrokFlowId", id);
        WorkFlowCommentActivity comments = open(WorkFlowCommentActivity.class, intent);
        waitFor("comment shown", () -> hasRow(comments.lv_record, "王五", "请尽快审批"));
        comments.lv_record.performItemClick(null, comments.lv_record.getHeaderViewsCount(), 0);
        // Item 0 of the comment's menu opens a reply addressed to the commenter about this
        // workflow.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent answer = shadowOf(comments).getNextStartedActivity();
        assertEquals(AnswerActivity.class.getName(), answer.getComponent().getClassName());
        assertEquals(other.optString("userId"), answer.getStringExtra("userId"));
        assertEquals(id, answer.getStringExtra("dataId"));
    }
}
