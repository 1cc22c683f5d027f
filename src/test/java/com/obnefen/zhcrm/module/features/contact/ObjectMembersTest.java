package com.obnefen.zhcrm.module.features.contact;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.app.JYActivity;
import com.obnefen.zhcrm.bean.Contact;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;

import stubserver.CrmServer;
import stubserver.Json;

/** The owner and members of a record with their permissions, changed on the server. */
@RunWith(RobolectricTestRunner.class)
public class ObjectMembersTest {
    private CrmServer server;
    private JSONObject me, li, wang, record;
    private ObjectChooseUserActivity screen;
    private ListView members;

    @Before
    public void setUp() throws Exception {
        server = CrmServer.startForApp();
        me = ContactTestSupport.signIn(server, "13800000001", "张三");
        li = ContactTestSupport.colleague(server, me, "13800000002", "李四", "13900000002", null);
        wang = ContactTestSupport.colleague(server, me, "13800000003", "王五", "13700000003", null);
        ContactTestSupport.sync(Robolectric.buildActivity(JYActivity.class).setup().get());
        // The record's table name ends in the same number as the "objectId" extra. The colleague
        // starts as its only principal user, and the relevant and search lists are empty.
        record = server.store().insert("object.5", Json.obj("DataName", "华南客户",
                "principalUser", new JSONArray().put(li.getString("userId")), "relevantUser", new JSONArray(),
                "serchUser", new JSONArray()));
        // The three input lists carry the record's current members: the principal colleague, and
        // none in the other two. The owner is the signed-in user.
        Intent open = new Intent().putExtra("AddUser", true).putExtra("objectId", "5").putExtra("typeId", "1")
                .putExtra("dataId", record.getString("id")).putExtra("ownerId", me.getString("userId"))
                .putExtra("input.list", li.getString("userId")).putExtra("input.list2", "").putExtra("input.list3", "");
        screen = Robolectric.buildActivity(ObjectChooseUserActivity.class, open).setup().get();
        members = screen.findViewById(R.id.lv_member);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * The permission label of a member row.
     */
    private String permission(int row) {
        return ((TextView) members.getAdapter().getView(row, null, members).findViewById(R.id.tv_permission)).getText().toString();
    }

    /**
     * Reads the record from the server afresh on each call, so polling sees the latest change.
     */
    private JSONObject stored() {
        return server.store().get("object.5", record.optString("id"));
    }

    @Test
    public void anAddedMemberFollowsAndAMemberCanBeRegrantedAndRemoved() throws Exception {
        assertEquals("张三", ((TextView) screen.findViewById(R.id.txt_userName)).getText().toString());
        // The owner is shown in the header, so the list holds only the principal member.
        assertEquals(1, members.getAdapter().getCount());
        assertEquals("修改权限", permission(0));

        // add 王五 through the picker: he gets the follow permission
        screen.findViewById(R.id.ll_add_participant).performClick();
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(49, pick.getIntExtra("maxChoiceCount", 0));
        ArrayList<Contact> picked = new ArrayList<>();
        picked.add(com.obnefen.zhcrm.data.DBManager.getInstance().getContactByUserId(wang.getString("userId")));
        // Result code 1 and the picked contacts under "selectContacts", as the picker returns
        // them.
        shadowOf(screen).receiveResult(pick, 1, new Intent().putExtra("selectContacts", picked));
        // The member is added on a thread of the screen's own, so the test polls until the list
        // has grown.
        ContactTestSupport.waitFor(() -> members.getAdapter().getCount() == 2);
        assertEquals("跟进权限", permission(1));
        assertEquals(wang.getString("userId"), stored().getJSONArray("relevantUser").getString(0));

        // 李四: view permission instead of edit
        members.getAdapter().getView(0, null, members).findViewById(R.id.ll_operation).performClick();
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(2);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // On the server the colleague moves from principalUser to serchUser. The row is relabelled
        // separately, so the test waits for that too.
        ContactTestSupport.waitFor(() -> stored().optJSONArray("serchUser").length() == 1);
        assertEquals(0, stored().getJSONArray("principalUser").length());
        ContactTestSupport.waitFor(() -> "查看权限".equals(permission(0)));
        assertEquals("查看权限", permission(0));

        // remove 王五
        int row = screen.allMembers.size() - 1;
        members.getAdapter().getView(row, null, members).findViewById(R.id.ll_operation).performClick();
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(3);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ContactTestSupport.waitFor(() -> members.getAdapter().getCount() == 1);
        assertEquals(0, stored().getJSONArray("relevantUser").length());
    }
}
