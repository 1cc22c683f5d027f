package com.obnefen.zhcrm.module.crm.contract;

import static com.obnefen.zhcrm.module.crm.option.FormsTestSupport.commit;
import static com.obnefen.zhcrm.module.crm.option.FormsTestSupport.hasRow;
import static com.obnefen.zhcrm.module.crm.option.FormsTestSupport.next;
import static com.obnefen.zhcrm.module.crm.option.FormsTestSupport.open;
import static com.obnefen.zhcrm.module.crm.option.FormsTestSupport.shows;
import static com.obnefen.zhcrm.module.crm.option.FormsTestSupport.tapRow;
import static com.obnefen.zhcrm.module.crm.option.FormsTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.module.crm.customobject.activity.AddActivity;
import com.obnefen.zhcrm.module.crm.customobject.field.FormItem;
import com.obnefen.zhcrm.module.crm.option.FormsTestSupport;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** A contract's payments by instalment: plan, received and invoiced sums, and the records of one instalment. */
@RunWith(RobolectricTestRunner.class)
public class ReceivableTest {
    private FormsTestSupport s;
    private String contractId;

    @Before
    public void setUp() throws Exception {
        s = new FormsTestSupport();
        contractId = s.server.store().insert("object.8", new JSONObject().put("DataName", "年度合同")).optString("id");
        s.server.store().insert("receivable", new JSONObject().put("contractId", contractId).put("contractIndex", "1")
                .put("recordType", "1").put("getMoney", "30000").put("getDate", "2024-06-01"));
        s.server.store().insert("receivable", new JSONObject().put("contractId", contractId).put("contractIndex", "1")
                .put("recordType", "2").put("getMoney", "10000").put("getDate", "2024-06-05"));
    }

    @After
    public void tearDown() {
        s.server.stop();
    }

    @Test
    @SuppressWarnings("unchecked")
    public void instalmentDetailsAndAReceivedPaymentAdded() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReceivableSituationActivity.class);
        intent.putExtra("dataId", contractId);
        intent.putExtra("editMoneyRecord", true);
        ReceivableSituationActivity situation = open(ReceivableSituationActivity.class, intent);
        waitFor("instalments", () -> situation.records.size() == 1);
        assertTrue(hasRow(situation.lv_record, "第1期", "计划回款：30", "实际回款：10"));
        tapRow(situation, situation.lv_record.getHeaderViewsCount());
        ReceivableDetailsActivity details = next(situation, ReceivableDetailsActivity.class);
        waitFor("payment records", () -> hasRow(details.lv_record, "实际", "2024-06-05"));
        assertTrue(shows(details, "30") && hasRow(details.lv_record, "计划"));
        details.findViewById(R.id.iv_help).performClick();
        ListView menu = details.popupWindow.getContentView().findViewById(R.id.lv_group);
        menu.performItemClick(null, 1, 1);
        AddActivity add = next(details, AddActivity.class);
        java.lang.reflect.Field field = AddActivity.class.getDeclaredField("formItems");
        field.setAccessible(true);
        waitFor("payment form", () -> fieldValue(field, add) != null);
        for (FormItem item : (List<FormItem>) fieldValue(field, add)) {
            if ("getMoney".equals(item.paramName)) item.bindValue("5000");
            if ("getDate".equals(item.paramName)) item.bindValue("2024-07-01");
            if ("payType".equals(item.paramName)) item.bindValue("0");
            if ("isReturnBack".equals(item.paramName)) item.bindValue("1");
        }
        commit(add);
        waitFor("saved", () -> !s.server.store().find("receivable", r -> "5000".equals(r.optString("getMoney"))).isEmpty());
        List<JSONObject> stored = s.server.store().find("receivable", r -> "5000".equals(r.optString("getMoney")));
        assertEquals("2", stored.get(0).optString("recordType"));
        assertEquals("1", stored.get(0).optString("contractIndex"));
        // Back on the details, a pull on the list reloads it.
        new DetailsListviewListener(details).headViewUpdateContent();
        waitFor("new payment listed", () -> hasRow(details.lv_record, "实际", "实收款：5,000"));
    }

    @Test
    public void pullingUpListsTheNextPageBelowTheFirst() throws Exception {
        // 50 newer invoice records fill the first page; the two records of setUp come on the second.
        for (int i = 0; i < 50; i++) {
            s.server.store().insert("receivable", new JSONObject().put("contractId", contractId).put("contractIndex", "1")
                    .put("recordType", "3").put("getMoney", "100").put("getDate", "2024-08-01"));
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReceivableDetailsActivity.class);
        intent.putExtra("dataId", contractId);
        intent.putExtra("contractIndex", "1");
        ReceivableDetailsActivity details = open(ReceivableDetailsActivity.class, intent);
        waitFor("first page", () -> hasRow(details.lv_record, "开票", "2024-08-01"));
        assertFalse(hasRow(details.lv_record, "实际", "2024-06-05"));
        int shown = details.lv_record.getCount();
        new DetailsListviewListener(details).bottomViewUpdateContent(details.lv_record, 0, shown, shown);
        waitFor("second page", () -> hasRow(details.lv_record, "实际", "2024-06-05"));
        assertTrue(hasRow(details.lv_record, "计划", "2024-06-01"));
        assertTrue(hasRow(details.lv_record, "开票", "2024-08-01"));
        assertEquals(shown + 2, details.lv_record.getCount());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aPlanWithoutAStateOpensItsWholeEditForm() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReceivableSituationActivity.class);
        intent.putExtra("dataId", contractId);
        intent.putExtra("editMoneyRecord", true);
        ReceivableSituationActivity situation = open(ReceivableSituationActivity.class, intent);
        waitFor("instalments", () -> situation.records.size() == 1);
        tapRow(situation, situation.lv_record.getHeaderViewsCount());
        ReceivableDetailsActivity details = next(situation, ReceivableDetailsActivity.class);
        waitFor("payment records", () -> hasRow(details.lv_record, "计划", "2024-06-01"));
        ListView list = details.lv_record;
        int plan = -1;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object row = list.getAdapter().getItem(i);
            if (row instanceof JSONObject && "1".equals(((JSONObject) row).optString("recordType"))) plan = i;
        }
        tapRow(details, plan);
        AddActivity edit = next(details, AddActivity.class);
        java.lang.reflect.Field field = AddActivity.class.getDeclaredField("formItems");
        field.setAccessible(true);
        waitFor("plan form", () -> fieldValue(field, edit) != null);
        java.util.Set<String> names = new java.util.HashSet<>();
        for (FormItem item : (List<FormItem>) fieldValue(field, edit)) names.add(item.paramName);
        assertTrue(names.toString(), names.contains("isReturnBack") && names.contains("memo"));
    }

    /** The record form screen keeps its rows to itself; read them as its save does. */
    private static Object fieldValue(java.lang.reflect.Field field, Object owner) {
        try {
            return field.get(owner);
        } catch (IllegalAccessException e) {
            throw new AssertionError(e);
        }
    }
}
