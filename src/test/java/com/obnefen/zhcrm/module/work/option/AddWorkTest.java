package com.obnefen.zhcrm.module.work.option;

import static com.obnefen.zhcrm.module.work.WorkTestSupport.shows;
import static com.obnefen.zhcrm.module.work.WorkTestSupport.started;
import static com.obnefen.zhcrm.module.work.WorkTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.module.crm.customobject.field.FormField;
import com.obnefen.zhcrm.module.work.WorkTestSupport;
import com.obnefen.zhcrm.module.work.main.ChooseApprvoalActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.CrmServer;

@RunWith(RobolectricTestRunner.class)
public class AddWorkTest {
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
     * Depth-first search for the first EditText in layout order, which here is the approval's
     * content field. Returns null when there is none.
     */
    private static EditText firstEdit(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText e = firstEdit(((ViewGroup) view).getChildAt(i));
                if (e != null) {
                    return e;
                }
            }
        }
        return null;
    }

    /** Job: an approval of a type, from its server-built form, goes, with the approver chosen, to that approver. */
    @Test
    public void approvalIsSentToTheChosenApprover() throws Exception {
        JSONObject boss = WorkTestSupport.colleague(server, me, "13900000014", "王五");
        // Object "1" is the approval object, whose items are stored under "object.1". The form's
        // fields come from the server, not from the FormField passed in.
        Intent intent = new Intent().putExtra("AddLayoutBuilder", FormField.createNewWithChoices("1", "101", null, null));
        AddWorkActivity form = Robolectric.buildActivity(AddWorkActivity.class, intent).setup().get();
        // The form is built after a server round trip. Its 审批内容 field marks that the build has
        // finished.
        waitFor("the server-built form", () -> shows(form, "审批内容"));

        form.findViewById(R.id.btn_commit).performClick();
        // With the content empty, commit starts no activity, so the approver chooser is never
        // reached.
        org.junit.Assert.assertNull(shadowOf(form).getNextStartedActivity());

        firstEdit(form.findViewById(R.id.ll_container)).setText("申请采购显示器两台");
        form.findViewById(R.id.btn_commit).performClick();
        Intent choose = started(ChooseApprvoalActivity.class);
        // The chooser gets candidate approvers as comma-separated user ids, with boss first.
        assertEquals(boss.optString("userId"), choose.getStringExtra("userids").split(",")[0]);

        ChooseApprvoalActivity approvers = Robolectric.buildActivity(ChooseApprvoalActivity.class, choose).setup().get();
        // Committing at once sends the approval to the approver the chooser already holds. That
        // approver becomes the first entry in processList.
        approvers.findViewById(R.id.btn_commit).performClick();
        waitFor("the send", approvers::isFinishing);
        JSONObject saved = server.store().all("object.1").get(0);
        assertEquals("申请采购显示器两台", saved.optString("DataName"));
        JSONArray steps = saved.getJSONArray("processList");
        assertEquals(boss.optString("userId"), steps.getJSONObject(0).optString("userId"));

        // The form finishes only when the chooser returns RESULT_OK. A null data intent is enough
        // for that.
        shadowOf(form).receiveResult(choose, Activity.RESULT_OK, null);
        assertTrue(form.isFinishing());
    }
}
