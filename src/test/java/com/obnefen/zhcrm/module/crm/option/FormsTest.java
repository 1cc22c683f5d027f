package com.obnefen.zhcrm.module.crm.option;

import static com.obnefen.zhcrm.module.crm.option.FormsTestSupport.commit;
import static com.obnefen.zhcrm.module.crm.option.FormsTestSupport.inputs;
import static com.obnefen.zhcrm.module.crm.option.FormsTestSupport.next;
import static com.obnefen.zhcrm.module.crm.option.FormsTestSupport.open;
import static com.obnefen.zhcrm.module.crm.option.FormsTestSupport.returnResult;
import static com.obnefen.zhcrm.module.crm.option.FormsTestSupport.shows;
import static com.obnefen.zhcrm.module.crm.option.FormsTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.module.crm.customobject.config.BackMoneyFormBuilder;
import com.obnefen.zhcrm.module.crm.customobject.config.ObjectConfigCache;
import com.obnefen.zhcrm.module.crm.customobject.field.FormItem;
import com.obnefen.zhcrm.module.crm.customobject.field.FormField;
import com.obnefen.zhcrm.module.crm.customobject.model.ObjectRecord;
import com.obnefen.zhcrm.module.crm.customobject.model.SelectOption;
import com.obnefen.zhcrm.utils.prefs.UserPreferences;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import stubserver.ObjectDefs;

/** The add, detail and edit forms against the stand-in server, opened as the record screens open them. */
@RunWith(RobolectricTestRunner.class)
public class FormsTest {
    private FormsTestSupport s;

    @Before
    public void setUp() throws Exception {
        s = new FormsTestSupport();
        // What the home screen keeps of the server's object list after sign-in.
        ObjectConfigCache.saveBusinessConfigs(ObjectDefs.businessList());
        UserPreferences.setHomeCrm(ObjectDefs.homeObjects("crm").toString());
    }

    @After
    public void tearDown() {
        s.server.stop();
    }

    private static Intent form(Class<?> screen, FormField builder) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        intent.putExtra("AddLayoutBuilder", builder);
        return intent;
    }

    private List<JSONObject> records(String objectId) {
        return s.server.store().all("object." + objectId);
    }

    @Test
    public void addsARecordOfATypeFromItsServerForm() throws Exception {
        JSONObject customer = s.server.store().insert("object.5", new JSONObject().put("DataName", "远航物流"));
        AddCrmActivity add = open(AddCrmActivity.class, form(AddCrmActivity.class, FormField.createNewWithChoices("6", "601", null, null)));
        waitFor("form", () -> add.fieldItems != null);
        ((View) add.findViewById(R.id.tv_more).getParent()).performClick();
        List<EditText> in = inputs(add.findViewById(R.id.ll_container));
        in.get(0).setText("仓储系统");
        for (FormItem item : add.fieldItems) {
            if ("FiledRelation1".equals(item.paramName)) item.bindValue(new ArrayList<>(Collections.singletonList(new SelectOption(customer.optString("id"), "远航物流"))));
        }
        commit(add);
        waitFor("saved", add::isFinishing);
        assertEquals("仓储系统", records("6").get(0).optString("DataName"));
        assertEquals(customer.optString("id"), records("6").get(0).optString("FiledRelation1"));
    }

    @Test
    public void requiredFieldLeftEmptyIsNotSent() throws Exception {
        AddCrmActivity add = open(AddCrmActivity.class, form(AddCrmActivity.class, FormField.createNewWithChoices("4", null, null, null)));
        waitFor("form", () -> add.fieldItems != null);
        commit(add);
        Thread.sleep(300);
        waitFor("idle", () -> true);
        assertTrue(!add.isFinishing());
        assertTrue(records("4").isEmpty());
    }

    @Test
    public void addsACustomerFromAScannedCardWithItsContact() throws Exception {
        ObjectRecord card = new ObjectRecord();
        card.setRecordId("远景科技有限公司");
        card.setName("上海市浦东新区张江路1号");
        card.setType("赵六");
        card.setOwner("13912345678");
        Intent intent = form(AddCustomerActivity.class, FormField.createNewWithChoices("5", null, null, null));
        intent.putExtra("businessCard", card);
        AddCustomerActivity add = open(AddCustomerActivity.class, intent);
        waitFor("customer form", () -> add.itemList != null);
        AddFormActivity contact = next(add, AddFormActivity.class);
        waitFor("contact row", contact::isFinishing);
        returnResult(add, contact);
        assertTrue(shows(add, "远景科技有限公司"));
        commit(add);
        waitFor("saved", add::isFinishing);
        JSONObject customer = records("5").get(0);
        assertEquals("远景科技有限公司", customer.optString("DataName"));
        assertEquals("13912345678", customer.optString("Phone"));
        JSONObject person = records("7").get(0);
        assertEquals("赵六", person.optString("DataName"));
        assertEquals(customer.optString("id"), person.optString("CustomerId"));
    }

    @Test
    public void readsARecordAndEditsItsFields() throws Exception {
        JSONObject rec = s.server.store().insert("object.7", new JSONObject().put("DataName", "孙七").put("Mobile", "13700000000"));
        HashMap<String, String> params = new HashMap<>();
        params.put("filedName", "");
        params.put("subObjectId", "7");
        params.put("subDataId", rec.optString("id"));
        FormField builder = FormField.createFieldWithParams("7", null, rec.optString("id"), false, com.obnefen.zhcrm.config.ApiConfig.SUB_FORM_DETAIL, params);
        CrmDetailActivity detail = open(CrmDetailActivity.class, form(CrmDetailActivity.class, builder));
        waitFor("detail", () -> shows(detail, "孙七"));
        assertTrue(shows(detail, "13700000000"));
        commit(detail);
        CrmEditActivity edit = next(detail, CrmEditActivity.class);
        waitFor("edit form", () -> edit.fieldItems != null);
        List<EditText> in = inputs(edit.findViewById(R.id.ll_container));
        in.get(0).setText("孙七七");
        commit(edit);
        waitFor("saved", edit::isFinishing);
        assertEquals("孙七七", s.server.store().get("object.7", rec.optString("id")).optString("DataName"));
    }

    /** Fills the form's fields by name as a user's picks and typing bind them. */
    private static void fill(List<FormItem> items, String... nameValue) {
        for (FormItem item : items) {
            for (int i = 0; i < nameValue.length; i += 2) {
                if (nameValue[i].equals(item.paramName)) item.bindValue(nameValue[i + 1]);
            }
        }
    }

    @Test
    public void recordsAPaymentWithItsInvoice() throws Exception {
        JSONObject deal = s.server.store().insert("object.8", new JSONObject().put("DataName", "年度合同").put("Amount", "50000"));
        FormField builder = new BackMoneyFormBuilder(RuntimeEnvironment.getApplication()).buildDefault();
        HashMap<String, String> map = new HashMap<>();
        map.put("dealId", deal.optString("id"));
        builder.setAttributes(map);
        OpenBillActivity bill = open(OpenBillActivity.class, form(OpenBillActivity.class, builder));
        fill(bill.items, "backMoney", "20000", "backDate", "2024-05-01");
        ((View) bill.findViewById(R.id.ll_add_group).getParent()).findViewById(R.id.iv_add).performClick();
        List<FormItem> invoice = bill.subBillMap.values().iterator().next();
        fill(invoice, "invoiceDate", "2024-05-02", "invoiceMoney", "20000", "invoiceNum", "8801");
        commit(bill);
        waitFor("saved", bill::isFinishing);
        JSONObject payment = s.server.store().all("backMoney").get(0);
        assertEquals("20000", payment.optString("backMoney"));
        assertEquals("8801", payment.optString("invoiceNum"));
        assertEquals("20000", s.server.store().get("object.8", deal.optString("id")).optString("reciveMoney"));
    }

    @Test
    public void aSubTableRowOpenedAgainShowsItsDealStatus() throws Exception {
        // The sub-table's row form, its deal status defaulting to 0, opened on a row saved as 1.
        JSONObject field = new JSONObject().put("filedName", "DealStatus").put("filedType", "FiledInt")
                .put("filedLableName", "成交状态").put("value", "0");
        HashMap<String, String> shown = new HashMap<>();
        shown.put("DealStatus", "已成交");
        HashMap<String, Object> values = new HashMap<>();
        values.put("DealStatus", "1");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddFormActivity.class);
        intent.putExtra("OBJECT_ID", "8");
        intent.putExtra("JSON_VIEW", new org.json.JSONArray().put(field).toString());
        intent.putExtra("TITLE_TOP", "明细");
        intent.putExtra("TABLE_SHOE_VALUES", new com.obnefen.zhcrm.module.crm.addview.TableRowData<Object>("", shown, values));
        AddFormActivity row = open(AddFormActivity.class, intent);
        assertEquals("已成交", inputs(row.findViewById(R.id.ll_container)).get(0).getText().toString());
        commit(row);
        waitFor("row saved", row::isFinishing);
        Intent saved = org.robolectric.Shadows.shadowOf(row).getResultIntent();
        assertEquals("1", new org.json.JSONArray(saved.getStringExtra("TABLE_SAVE_JSON")).getJSONObject(0).optString("paramValue"));
    }
}
