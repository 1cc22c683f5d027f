package com.obnefen.zhcrm.module.work.option;

import static com.obnefen.zhcrm.module.work.WorkTestSupport.shows;
import static com.obnefen.zhcrm.module.work.WorkTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.bean.Contact;
import com.obnefen.zhcrm.module.work.WorkTestSupport;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.CrmServer;

@RunWith(RobolectricTestRunner.class)
public class AddNoticeTest {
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
     * Collects every EditText under view in layout order. The notice form's first input is the
     * title and its second the text.
     */
    private static void edits(View view, List<EditText> out) {
        if (view instanceof EditText) {
            out.add((EditText) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                edits(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** Job: a notice with its title, text and scope is published; a missing title is named first. */
    @Test
    public void noticeIsPublishedToItsScope() throws Exception {
        JSONObject colleague = WorkTestSupport.colleague(server, me, "13900000014", "王五");
        AddNoticeActivity notice = Robolectric.buildActivity(AddNoticeActivity.class).setup().get();
        // On an empty form the missing title is named before anything else.
        notice.findViewById(R.id.btn_commit).performClick();
        assertTrue(shows(notice, "请输入标题"));

        List<EditText> inputs = new ArrayList<>();
        edits(notice.findViewById(R.id.ll_container), inputs);
        inputs.get(0).setText("五一放假通知");
        inputs.get(1).setText("5月1日至5日放假。");
        notice.findViewById(R.id.btn_commit).performClick();
        // Once title and text are filled, the missing scope is the next thing named.
        assertTrue(shows(notice, "请选择发送范围"));

        ArrayList<Contact> scope = new ArrayList<>();
        Contact c = new Contact();
        c.setAlias(colleague.optString("userId"));
        c.setName("王五");
        scope.add(c);
        // The picker's result is delivered by calling onActivityResult directly, with request 105
        // and result 1. The contact's alias carries the user id, which is saved as approvalIds.
        notice.onActivityResult(105, 1, new Intent().putExtra("selectContacts", scope));
        notice.findViewById(R.id.btn_commit).performClick();
        waitFor("the publish", notice::isFinishing);
        JSONObject saved = server.store().all("notice").get(0);
        assertEquals("五一放假通知", saved.optString("title"));
        assertEquals(colleague.optString("userId"), saved.optString("approvalIds"));
        // The notice takes the company id (eprId) of the signed-in user.
        assertEquals(me.optInt("eprId"), saved.optInt("eprId"));
    }
}
