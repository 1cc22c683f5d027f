package com.obnefen.zhcrm.module.conversation.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;

import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.app.JYApplication;
import com.obnefen.zhcrm.bean.Contact;
import com.obnefen.zhcrm.module.conversation.main.TabConversationListFragment;
import com.obnefen.zhcrm.service.ChatTestSupport;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.chat.ChatServer;

/** Group chat: create, talk, rename, add and remove members, leave. */
@RunWith(RobolectricTestRunner.class)
public class GroupTalkActivityTest {
    /**
     * s holds the server (s.crm), the signed-in user and one colleague, s.colleague.
     */
    private ChatTestSupport s;
    private JSONObject wang, zhao;

    @Before
    public void setUp() throws Exception {
        s = ChatTestSupport.start();
        // Two more colleagues, so the group can gain and lose members and still be a group.
        wang = s.addColleague("13800000003", "王五");
        zhao = s.addColleague("13800000004", "赵六");
    }

    @After
    public void tearDown() {
        s.stop();
    }

    private static Contact contact(JSONObject user) {
        Contact c = new Contact();
        c.setAlias(user.optString("userId"));
        c.setName(user.optString("userName"));
        return c;
    }

    private static Intent picked(JSONObject... users) {
        ArrayList<Contact> list = new ArrayList<>();
        for (JSONObject u : users) list.add(contact(u));
        return new Intent().putExtra("selectContacts", list);
    }

    private JSONObject group(String groupId) {
        return s.crm.store().first(ChatServer.GROUP, g -> g.optString("groupId").equals(groupId));
    }

    private List<String> members(String groupId) {
        // Members are stored comma-separated in order. The create check relies on that order.
        return Arrays.asList(group(groupId).optString("userIds").split(","));
    }

    /**
     * In these dialogs the negative button confirms.
     */
    private static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
    }

    @Test
    public void aGroupIsCreatedTalkedInRenamedChangedAndLeft() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        TabConversationListFragment tab = new TabConversationListFragment();
        // The transaction is run at once so the fragment is attached before onActivityResult is
        // called.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commit();
        host.getSupportFragmentManager().executePendingTransactions();
        // 101 and 1 are the request and result codes on which the fragment creates a group from
        // the picked contacts.
        tab.onActivityResult(101, 1, picked(s.colleague, wang));
        // peek leaves the intent queued for getNextStartedActivity below.
        ChatTestSupport.waitFor("the new group's chat", () -> shadowOf(host).peekNextStartedActivity() != null);
        Intent opened = shadowOf(host).getNextStartedActivity();
        assertEquals(2, opened.getIntExtra("conversationType", 0));
        String groupId = opened.getStringExtra("userId");
        // The creator comes first, then the picked contacts in order.
        assertEquals(Arrays.asList(s.myId(), s.colleagueId(), wang.optString("userId")), members(groupId));

        MsgListActivity chat = Robolectric.buildActivity(MsgListActivity.class, opened).setup().get();
        ((EditText) chat.findViewById(R.id.edt_message)).setText("大家好");
        chat.findViewById(R.id.btn_send_msg).performClick();
        // Each other member must get exactly one copy. The sender is not checked.
        for (JSONObject member : new JSONObject[] {s.colleague, wang}) {
            ChatTestSupport.waitFor("the group message", () -> s.crm.store().find(ChatServer.MAIL, m ->
                    m.optString("owner").equals(member.optString("userId")) && "大家好".equals(m.optString("text"))).size() == 1);
        }

        // GroupTalkActivity reads the group id under "userid", not the chat's "userId".
        Intent talk = new Intent(JYApplication.getInstance(), GroupTalkActivity.class).putExtra("userid", groupId);
        GroupTalkActivity settings = Robolectric.buildActivity(GroupTalkActivity.class, talk).setup().get();
        settings.findViewById(R.id.linear_groupName).performClick();
        AlertDialog rename = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) shadowOf(rename).getView()).setText("项目组");
        rename.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ChatTestSupport.waitFor("the new name", () -> "项目组".equals(group(groupId).optString("groupName")));

        // Request 1 with picked contacts adds them to the group.
        settings.onActivityResult(1, 1, picked(zhao));
        ChatTestSupport.waitFor("the added member", () -> members(groupId).contains(zhao.optString("userId")));
        // The shown list reloads on its own, and 4 is the creator, the colleague, wang and zhao.
        ChatTestSupport.waitFor("the members shown", () -> settings.members.size() == 4);

        // Set directly so a grid tap removes a member instead of opening it.
        settings.isOwner = true;
        settings.deleteMode = true;
        int wangAt = -1;
        for (int i = 0; i < settings.members.size(); i++) {
            // The position is looked up by alias, since the shown order is not fixed here.
            if (settings.members.get(i).getAlias().equals(wang.optString("userId"))) wangAt = i;
        }
        android.widget.GridView grid = (android.widget.GridView) settings.findViewById(R.id.gv_showgroup);
        grid.performItemClick(grid.getAdapter().getView(wangAt, null, grid), wangAt, wangAt);
        ChatTestSupport.waitFor("the removed member", () -> !members(groupId).contains(wang.optString("userId")));

        // Leaving removes only the current user. The group stays with the others.
        settings.findViewById(R.id.btn_delAndExit).performClick();
        confirm();
        ChatTestSupport.waitFor("leaving", () -> !members(groupId).contains(s.myId()));
        assertTrue(members(groupId).contains(s.colleagueId()));
        assertFalse(members(groupId).contains(s.myId()));
    }
}
