package com.obnefen.zhcrm.module.crm.emall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.obnefen.zhcrm.app.JYApplication;
import com.obnefen.zhcrm.bean.UserInfo;
import com.obnefen.zhcrm.utils.prefs.UserPreferences;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

import stubserver.CrmServer;
import stubserver.Json;

/** Emails of a record: the list shows the record's emails, a tap opens one with its attachments. */
@RunWith(RobolectricTestRunner.class)
public class EmailListActivityTest {
    private CrmServer server;

    @Before
    public void setUp() throws Exception {
        server = CrmServer.startForApp();
        JSONObject user = server.accounts().addUser("13800000009", "secret9", "Tester", "Co");
        UserInfo userInfo = new UserInfo();
        userInfo.setUserId(user.optString("userId"));
        userInfo.setSessionId(server.accounts().openSession(user));
        JYApplication.getInstance().userInfo = userInfo;
        UserPreferences.setLogin(true); // as LoginSuccessCallback: requests carry the session only when logged in
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * 500 rounds of 10 ms cap the wait at about 5 s. Each round runs what the network callbacks
     * have posted.
     */
    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void listsTheRecordsEmailsAndShowsOneWithItsAttachments() throws Exception {
        JSONArray files = new JSONArray().put(Json.obj("fileName", "报价单.pdf", "workFlowId", "7"))
                .put(Json.obj("fileName", "合同.doc", "workFlowId", "7"));
        // Both emails belong to object 5, but only this one belongs to record 12. The list must
        // hold exactly one email, so an unfiltered list makes the wait below fail.
        JSONObject mail = server.store().insert("email", Json.obj("businessObjectId", "5", "businessDataId", "12",
                "toAddress", "buyer@example.com", "title", "报价", "content", "<p>见附件</p>", "attachflag", 1, "fileList", files));
        server.store().insert("email", Json.obj("businessObjectId", "5", "businessDataId", "13",
                "toAddress", "other@example.com", "title", "别的客户"));

        Intent open = new Intent(RuntimeEnvironment.getApplication(), EmailListActivity.class)
                .putExtra("objectId", "5").putExtra("dataId", "12");
        EmailListActivity list = Robolectric.buildActivity(EmailListActivity.class, open).setup().get();
        await(() -> list.emails.size() == 1);
        assertEquals("报价", list.emails.get(0).optString("title"));

        // Header views shift adapter positions, so the first email sits right after them.
        int position = list.lv_record.getHeaderViewsCount();
        View row = list.lv_record.getAdapter().getView(position, null, list.lv_record);
        list.lv_record.performItemClick(row, position, 0);
        Intent detail = shadowOf(list).getNextStartedActivity();
        assertEquals(mail.optString("id"), detail.getStringExtra("emailId"));

        EmailDetailActivity shown = Robolectric.buildActivity(EmailDetailActivity.class, detail).setup().get();
        // The attachment line becomes visible only after the detail has loaded an email whose
        // attachflag is 1.
        await(() -> shown.tv_file.getVisibility() == View.VISIBLE);
        assertEquals("报价", shown.tv_emailContent.getText().toString());
        assertEquals("buyer@example.com", shown.tv_address.getText().toString());
        // The count comes from fileList: two files give 附件(2).
        assertEquals("附件(2)", shown.tv_file.getText().toString());
    }
}
