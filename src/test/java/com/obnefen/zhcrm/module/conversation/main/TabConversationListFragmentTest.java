package com.obnefen.zhcrm.module.conversation.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.data.DBManager;
import com.obnefen.zhcrm.module.conversation.chat.MsgListActivity;
import com.obnefen.zhcrm.service.ChatTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import stubserver.Json;

/** The messages tab: recent chats with their unread counts, and opening one. */
@RunWith(RobolectricTestRunner.class)
public class TabConversationListFragmentTest {
    private ChatTestSupport s;

    @Before
    public void setUp() throws Exception {
        s = ChatTestSupport.start();
    }

    @After
    public void tearDown() {
        s.stop();
    }

    /** The tab as HomeActivity_v5 holds it. */
    static TabConversationListFragment showTab() {
        // A bare FragmentActivity is enough to host the tab in the content container.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        TabConversationListFragment tab = new TabConversationListFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commit();
        // Run the commit now so the fragment's views and adapter exist when it is returned.
        host.getSupportFragmentManager().executePendingTransactions();
        return tab;
    }

    /**
     * Returns the row of the colleague's conversation, or -1 while the list has not loaded it.
     * Other conversations may be listed around it.
     */
    private int position(TabConversationListFragment tab) {
        for (int i = 0; i < tab.adapter.getCount(); i++) {
            if (s.colleagueId().equals(tab.adapter.getConversation(i).getPeerId())) return i;
        }
        return -1;
    }

    @Test
    public void recentChatsShowTheirUnreadCountsAndOpenTheirMessages() {
        // Two messages, so the row must show a count of 2 and the later text as its preview.
        for (String text : new String[] {"周报写了吗", "今天要交"}) {
            s.chat.deliver(Json.obj("kind", 1, "msgId", Json.now(), "to", s.myId(), "from", s.colleagueId(),
                    "mode", 1, "text", text), Collections.singleton(s.myId()));
        }
        // Both messages must be counted before the tab opens, or the row could still show 1.
        ChatTestSupport.waitFor("two unread messages", () -> DBManager.getInstance().getConversation(s.colleagueId()) != null
                && DBManager.getInstance().getConversation(s.colleagueId()).getCount() == 2);

        TabConversationListFragment tab = showTab();
        ChatTestSupport.waitFor("the list", () -> position(tab) >= 0);
        int at = position(tab);
        // The row is built straight from the adapter, so the check does not depend on the
        // ListView's layout.
        View row = tab.adapter.getView(at, null, tab.lv_conversation);
        assertEquals("李四", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("今天要交", ((TextView) row.findViewById(R.id.tv_msg)).getText().toString());
        assertEquals("2", ((TextView) row.findViewById(R.id.tv_tip)).getText().toString());

        tab.lv_conversation.performItemClick(row, at, at);
        Intent opened = shadowOf(tab.getActivity()).getNextStartedActivity();
        assertEquals(MsgListActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(s.colleagueId(), opened.getStringExtra("userId"));
        MsgListActivity chat = Robolectric.buildActivity(MsgListActivity.class, opened).setup().get();
        ChatTestSupport.waitFor("the messages", () -> chat.msgAdapter.getCount() == 2);
        // Opening the chat resets the conversation's unread count to 0.
        assertEquals(0, DBManager.getInstance().getConversation(s.colleagueId()).getCount());
    }
}
