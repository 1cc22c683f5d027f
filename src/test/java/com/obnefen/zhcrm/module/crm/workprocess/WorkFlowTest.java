package com.obnefen.zhcrm.module.crm.workprocess;

import static com.obnefen.zhcrm.module.crm.option.P11Support.commit;
import static com.obnefen.zhcrm.module.crm.option.P11Support.hasRow;
import static com.obnefen.zhcrm.module.crm.option.P11Support.next;
import static com.obnefen.zhcrm.module.crm.option.P11Support.open;
import static com.obnefen.zhcrm.module.crm.option.P11Support.returnResult;
import static com.obnefen.zhcrm.module.crm.option.P11Support.tapRow;
import static com.obnefen.zhcrm.module.crm.option.P11Support.shows;
import static com.obnefen.zhcrm.module.crm.option.P11Support.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.module.crm.customobject.field.CustomFieldInput;
import com.obnefen.zhcrm.module.crm.option.P11Support;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** Workflows against the stand-in server: started from the list, handled step by step in their detail. */
@RunWith(RobolectricTestRunner.class)
public class WorkFlowTest {
    private P11Support s;

    @Before
    public void setUp() throws Exception {
        s = new P11Support();
    }

    @After
    public void tearDown() {
        s.server.stop();
    }

    private List<JSONObject> flows() {
        return s.server.store().all("workflow");
    }

    /** Picks the row whose text is name in a chooser level. */
    private static void pick(ChooseCrmActivity chooser, String key, String name) throws Exception {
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
        ChooseCrmActivity business = next(list, ChooseCrmActivity.class);
        pick(business, "businessName", "合同");
        ChooseCrmActivity type = next(business, ChooseCrmActivity.class);
        pick(type, "businessTypeName", "销售合同");
        ChooseCrmActivity flow = next(type, ChooseCrmActivity.class);
        pick(flow, "workflowName", "合同审批");
        AddWorkFlowActivity add = next(flow, AddWorkFlowActivity.class);
        waitFor("start form", () -> add.fieldList != null);
        ((CustomFieldInput) add.fieldList.get(1)).setValue("华东年度合同");
        ((CustomFieldInput) add.fieldList.get(2)).setValue("120000");
        commit(add);
        ChooseWorkFlowUserActivity approver = next(add, ChooseWorkFlowUserActivity.class);
        commit(approver);
        Intent picked = shadowOf(approver).getResultIntent();
        assertEquals(s.userId(), picked.getStringExtra("userids"));
        returnResult(add, approver);
        waitFor("workflow stored", () -> !flows().isEmpty() && add.isFinishing());
        JSONObject stored = flows().get(0);
        assertEquals(1, stored.optInt("status"));
        assertEquals("华东年度合同", stored.optJSONObject("values").optString("ContractName"));
        list.loadData(true);
        waitFor("list row", () -> hasRow(list.templateView.getRecordList(), stored.optString("processName"), "已发起"));
    }
}
