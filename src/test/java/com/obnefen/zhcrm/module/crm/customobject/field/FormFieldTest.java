package com.obnefen.zhcrm.module.crm.customobject.field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obnefen.zhcrm.app.JYActivity;
import com.obnefen.zhcrm.app.JYApplication;
import com.obnefen.zhcrm.bean.UserInfo;
import com.obnefen.zhcrm.config.ApiConfig;
import com.obnefen.zhcrm.module.crm.addview.AddUserSelectView;
import com.obnefen.zhcrm.module.crm.addview.BaseInputItem;
import com.obnefen.zhcrm.module.crm.customobject.model.SelectOption;
import com.obnefen.zhcrm.net.core.NetListener;
import com.obnefen.zhcrm.net.core.NetResponse;
import com.obnefen.zhcrm.net.core.NetUtils;
import com.obnefen.zhcrm.utils.prefs.UserPreferences;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;
import stubserver.CrmServer;
import stubserver.ObjectDefs;

/**
 * The form engine as the add/edit screens drive it: the layout asked from the server
 * (buildParams/getListUrl, handleJSON, buildItems), the rows laid out in the screen, the fields
 * collected into "paramsJson" and posted to getUrl with applyParams.
 */
@RunWith(RobolectricTestRunner.class)
public class FormFieldTest {

    private CrmServer server;
    private JYActivity activity;
    private LinearLayout container;

    @Before
    public void setUp() throws Exception {
        server = CrmServer.startForApp();
        JSONObject user = server.accounts().addUser("13800000010", "secret1", "Tester", "Co");
        UserInfo userInfo = new UserInfo();
        userInfo.setUserId(user.optString("userId"));
        userInfo.setSessionId(server.accounts().openSession(user));
        JYApplication.getInstance().userInfo = userInfo;
        UserPreferences.setLogin(true);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * 500 rounds of 10 ms cap the wait at about 5 s. Each round runs whatever the network
     * callbacks have posted to the main looper.
     */
    private static void await(boolean[] done) throws InterruptedException {
        for (int i = 0; i < 500 && !done[0]; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertTrue("request finished", done[0]);
    }

    /** Opens a form screen: asks the layout as loadConfig does and lays out the rows it builds. */
    private ArrayList<FormItem> open(FormField form) throws Exception {
        activity = Robolectric.buildActivity(JYActivity.class).setup().get();
        container = new LinearLayout(activity);
        // The rows sit in their own container, so a message the form adds later becomes the last
        // child of the content view, which shownMessage reads.
        activity.setContentView(container);
        final boolean[] done = {false};
        final JSONObject[] reply = {null};
        List<NameValuePair> params = form.buildParams();
        // Adds the same device parameter that loadConfig sends.
        params.add(new BasicNameValuePair("device", "1"));
        NetUtils.postAsync(form.getListUrl(), params, new NetListener() {
            @Override
            public void netSuccess(NetResponse response) {
                reply[0] = response.json;
            }

            @Override
            public void netFinish() {
                done[0] = true;
            }
        });
        await(done);
        // The reply is handled on the test thread only after netFinish, and buildItems needs the
        // layout that handleJSON stores.
        form.handleJSON(reply[0]);
        ArrayList<FormItem> items = form.buildItems();
        for (FormItem item : items) {
            item.addToLayout(container, activity);
        }
        return items;
    }

    /** Collects the rows as the screens' submit does; false when a row refuses its value. */
    private boolean save(FormField form, ArrayList<FormItem> items) throws Exception {
        JSONArray params = new JSONArray();
        com.b.a.i.b http = new com.b.a.i.b();
        for (FormItem item : items) {
            // User pickers write their values straight into the request, while other rows go into
            // the JSON params.
            if (item instanceof AddUserSelectView) {
                if (!((AddUserSelectView) item).addParams(http)) return false;
            } else if (item.viewIndex > -1 && !item.fillJson(params)) {
                // Returns before any request is sent, so a refused value never reaches the server;
                // requiredFieldLeftEmptyStopsTheSave checks that the store stays empty.
                return false;
            }
        }
        form.applyParams(http);
        http.a("paramsJson", new JSONObject().put("params", params).toString());
        final boolean[] done = {false};
        final String[] body = {null};
        com.b.a.a_2.a(form.getUrl()).a(activity).a(http).a(new com.b.a.c.c() {
            @Override
            public void a(String s, Call call, Response response) {
                body[0] = s;
            }

            @Override
            public void a(String s, Exception e) {
                done[0] = true;
            }
        });
        await(done);
        // Only client-side refusals return false. A save the server does not answer with result 1
        // fails the test here.
        assertEquals(1, new JSONObject(body[0]).getInt("result"));
        return true;
    }

    private static FormItem field(List<FormItem> items, String name) {
        for (FormItem item : items) {
            // Takes the first row whose paramName matches and throws with the field's name when
            // none does.
            if (name.equals(item.paramName)) return item;
        }
        throw new AssertionError("no field " + name);
    }

    /** The text of the message the form shows last (CommonUtils.showInfoMsg). */
    private String shownMessage() {
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        // With no children getChildAt(-1) gives null, so this returns null. It also returns null
        // when the last child is not a TextView.
        View last = content.getChildAt(content.getChildCount() - 1);
        return last instanceof TextView ? ((TextView) last).getText().toString() : null;
    }

    @Test
    public void formShowsOneRowPerLayoutFieldAndTheRecordWhenEditing() throws Exception {
        FormField form = FormField.createNew("20", null, null, -1, -1, null, null, null);
        assertFalse(form.isValid());
        ArrayList<FormItem> items = open(form);
        assertTrue("layout kept for the next form", form.isValid());

        // every field of the layout is one row, the user fields share one picker at the end
        List<String> expected = new ArrayList<>();
        JSONArray layout = ObjectDefs.fields("20", "");
        for (int i = 0; i < layout.length(); i++) {
            if (!"FiledUser".equals(layout.getJSONObject(i).getString("filedType"))) {
                expected.add(layout.getJSONObject(i).getString("filedLableName"));
            }
        }
        List<String> shown = new ArrayList<>();
        for (FormItem item : items) {
            // Every row, including the user picker, must have been laid out.
            assertTrue(item.labelName, item.viewIndex >= 0);
            if (!(item instanceof AddUserSelectView)) shown.add(item.labelName);
        }
        assertEquals(expected, shown);
        assertTrue(items.get(items.size() - 1) instanceof AddUserSelectView);

        JSONObject record = server.store().insert("object.20",
                new JSONObject().put("DataName", "年度采购").put("Count", "12").put("Kind", "2").put("Day", "2024-05-06"));
        items = open(FormField.createField("20", null, record.getString("id"), false));
        assertEquals("年度采购", ((BaseInputItem) field(items, "DataName")).getInputText());
        assertEquals("12", ((BaseInputItem) field(items, "Count")).getInputText());
        assertEquals("外部", field(items, "Kind").getDisplayText());
        assertEquals("2024-05-06", field(items, "Day").getDisplayText());
    }

    @Test
    public void savedFieldsAreStoredAndReadBack() throws Exception {
        FormField form = FormField.createNew("5", null, null, -1, -1, null, null, null);
        ArrayList<FormItem> items = open(form);
        ((BaseInputItem) field(items, "DataName")).setValue("华南贸易");
        ((BaseInputItem) field(items, "Phone")).setValue("0755-1234567");
        // Level is bound by its option key. The key "2" is what gets stored, and reading it back
        // shows the label B级.
        field(items, "Level").bindValue("2");
        assertTrue(save(form, items));

        List<JSONObject> saved = server.store().all("object.5");
        assertEquals(1, saved.size());
        JSONObject record = saved.get(0);
        assertEquals("华南贸易", record.getString("DataName"));
        assertEquals("0755-1234567", record.getString("Phone"));
        assertEquals("2", record.getString("Level"));

        items = open(FormField.createField("5", null, record.getString("id"), false));
        assertEquals("华南贸易", ((BaseInputItem) field(items, "DataName")).getInputText());
        assertEquals("B级", field(items, "Level").getDisplayText());
    }

    @Test
    public void requiredFieldLeftEmptyStopsTheSave() throws Exception {
        FormField form = FormField.createNew("5", null, null, -1, -1, null, null, null);
        ArrayList<FormItem> items = open(form);
        ((BaseInputItem) field(items, "Phone")).setValue("0755-1234567");
        assertFalse(save(form, items));
        assertEquals("请输入客户名称", shownMessage());
        assertTrue(server.store().all("object.5").isEmpty());
    }

    @Test
    public void aContactAddedFromItsCustomerMustKeepACustomer() throws Exception {
        JSONObject customer = server.store().insert("object.5", new JSONObject().put("DataName", "华南贸易"));
        HashMap<String, ArrayList<SelectOption>> preset = new HashMap<>();
        preset.put("5", new ArrayList<>(Arrays.asList(new SelectOption(customer.getString("id"), "华南贸易"))));
        FormField form = FormField.createNewWithChoices("7", null, null, preset);
        ArrayList<FormItem> items = open(form);
        ((BaseInputItem) field(items, "DataName")).setValue("林美琪");
        ((BaseInputItem) field(items, "Mobile")).setValue("13900000003");
        // The empty selection replaces the preset customer, so the save is refused with 请选择所属客户
        // and no contact is stored.
        field(items, "CustomerId").bindValue(new ArrayList<SelectOption>()); // the picker comes back empty
        assertFalse(save(form, items));
        assertEquals("请选择所属客户", shownMessage());
        assertTrue(server.store().all("object.7").isEmpty());
    }

    @Test
    public void numberAndPhoneFieldsRefuseMalformedValues() throws Exception {
        ArrayList<FormItem> items = open(FormField.createNew("20", null, null, -1, -1, null, null, null));
        JSONArray params = new JSONArray();

        ((BaseInputItem) field(items, "Count")).setValue("1.5");
        // Count takes whole numbers only, so 1.5 is refused.
        assertFalse(field(items, "Count").fillJson(params));
        assertEquals("请输入正确的数字", shownMessage());

        ((BaseInputItem) field(items, "Money")).setValue("12.345");
        // Money allows at most two decimals: 12.345 is refused and 12.34 is accepted.
        assertFalse(field(items, "Money").fillJson(params));
        assertEquals("金额请输入2位小数", shownMessage());
        ((BaseInputItem) field(items, "Money")).setValue("12.34");
        assertTrue(field(items, "Money").fillJson(params));

        ((BaseInputItem) field(items, "Phone")).setValue("0755x");
        assertFalse(field(items, "Phone").fillJson(params));
        assertEquals("请输入正确的联系电话", shownMessage());

        // A refused row appends nothing, so only Money's 12.34 is in params.
        assertEquals(1, params.length());
        assertEquals("12.34", params.getJSONObject(0).getString("paramValue"));
    }

    @Test
    public void newAndEditFormsAskAndSaveAtTheirOwnEndpoints() throws Exception {
        FormField created = FormField.createNew("5", "501", null, -1, -1, null, null, null);
        FormField edited = FormField.createField("5", "501", "9", false);
        assertTrue(created.getUrl().startsWith(ApiConfig.NEW_FORM_URL));
        assertTrue(edited.getUrl().startsWith(ApiConfig.EDIT_FORM_URL));
        // Only the edit form carries dataId, in its URL and in the layout request.
        assertTrue(edited.getUrl().contains("dataId=9"));
        assertFalse(created.getUrl().contains("dataId="));
        assertTrue(edited.buildParams().contains(new BasicNameValuePair("dataId", "9")));
        assertFalse(created.buildParams().contains(new BasicNameValuePair("dataId", "9")));

        com.b.a.i.b http = new com.b.a.i.b();
        FormField.createNew("5", null, null, -1, -1, null, null, null).applyParams(http);
        // For this createNew call, typeId is sent as "-1" and flowId as "0".
        assertEquals("-1", http.urlParamsMap.get("typeId"));
        assertEquals("0", http.urlParamsMap.get("flowId"));
        assertNotNull(http.urlParamsMap.get("objectId"));
    }
}
