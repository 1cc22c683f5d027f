package com.obnefen.zhcrm.module.conversation.chat;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.app.JYApplication;
import com.obnefen.zhcrm.data.DBManager;
import com.obnefen.zhcrm.module.conversation.adapter.NoticeAdapter;
import com.obnefen.zhcrm.service.ChatTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubserver.Json;

/** Reminders (from the chat server) and notices (from the CRM server). */
@RunWith(RobolectricTestRunner.class)
public class NoticeMsgListActivityTest {
    private ChatTestSupport s;

    @Before
    public void setUp() throws Exception {
        s = ChatTestSupport.start();
    }

    @After
    public void tearDown() {
        s.stop();
    }

    @Test
    public void remindersListArriveAreReadInFullAndMarkedRead() {
        s.chat.remind(s.myId(), s.colleagueId(), "李四", 1, "请在周五前提交报销单", 0, 0);
        // Wait until the reminder's conversation is in the local database, so the list opened next
        // has something to load.
        ChatTestSupport.waitFor("the reminder", () -> DBManager.getInstance().getConversation("20001") != null);

        NoticeMsgListActivity list = Robolectric.buildActivity(NoticeMsgListActivity.class).setup().get();
        ChatTestSupport.waitFor("the list", () -> list.msgList.size() == 1);
        // Sent while the list is open, so it must be added to the list as it arrives.
        s.chat.remind(s.myId(), s.colleagueId(), "李四", 1, "明天上午九点例会", 0, 0);
        ChatTestSupport.waitFor("the new reminder in the open list", () -> list.msgList.size() == 2);

        // Newest first: position 1 holds the earlier reminder, as its full text below shows.
        list.lv_msglist.performItemClick(null, 1, 1);
        Intent detail = shadowOf(list).getNextStartedActivity();
        assertEquals(ShowTextActivity.class.getName(), detail.getComponent().getClassName());
        ShowTextActivity text = Robolectric.buildActivity(ShowTextActivity.class, detail).setup().get();
        assertEquals("请在周五前提交报销单", ((TextView) text.findViewById(R.id.tv_content)).getText().toString());

        // Marking all as read asks for confirmation, and the negative button confirms it.
        list.new SetAllReadClickListener().onClick(null);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ChatTestSupport.waitFor("all read", () -> DBManager.getInstance().countUnreadNotices(0, "") == 0);
    }

    @Test
    public void theCompanysNoticesAreListed() {
        // The notice carries the user's company id so that the company's notice list includes it.
        s.crm.store().insert("notice", Json.obj("eprId", s.me.optInt("eprId"), "title", "五一放假安排",
                "content", "5月1日至5日放假", "userId", s.colleagueId(), "userName", "李四"));
        // With type 6 the list uses a NoticeAdapter, which the cast below relies on.
        Intent intent = new Intent(JYApplication.getInstance(), RecordListActivity.class).putExtra(RecordListActivity.EXTRA_TYPE, 6);
        RecordListActivity list = Robolectric.buildActivity(RecordListActivity.class, intent).setup().get();
        NoticeAdapter adapter = (NoticeAdapter) list.adapter;
        ChatTestSupport.waitFor("the notices", () -> adapter.getCount() == 1);
        TextView title = (TextView) adapter.getView(0, null, list.lv_record).findViewById(R.id.tv_title);
        assertEquals("五一放假安排", title.getText().toString());
    }
}
