package com.obnefen.zhcrm.module.features.contact.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.obnefen.zhcrm.bean.Contact;
import com.obnefen.zhcrm.bean.ScopeOption;
import com.obnefen.zhcrm.data.DBManager;
import com.obnefen.zhcrm.module.features.contact.ContactTestSupport;
import com.obnefen.zhcrm.module.features.contact.ContactsDetailsActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import stubserver.Accounts;
import stubserver.CrmServer;
import stubserver.Json;

/** Colleagues and departments fetched from the server into the local database. */
@RunWith(RobolectricTestRunner.class)
public class ContactSyncTest {
    private CrmServer server;
    private JSONObject me;
    private Activity screen;

    @Before
    public void setUp() throws Exception {
        server = CrmServer.startForApp();
        me = ContactTestSupport.signIn(server, "13800000001", "张三");
        // The sync helper needs a screen; the details screen is opened here only to give it one.
        screen = Robolectric.buildActivity(ContactsDetailsActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Counts the helper's completion callbacks; a failed sync leaves it unchanged.
     */
    private int synced;

    private void sync(boolean forced) {
        new ContactSyncHelper(screen, () -> synced++).startSync(forced);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private List<String> names() {
        List<String> names = new ArrayList<>();
        for (Contact c : DBManager.getInstance().getAllContacts()) names.add(c.getName());
        return names;
    }

    @Test
    public void changesOnTheServerShowAfterASync() throws Exception {
        JSONObject sales = ContactTestSupport.office(server, me, "销售部", "/");
        JSONObject li = ContactTestSupport.colleague(server, me, "13800000002", "李四", "13900000002", sales);
        sync(true);
        assertEquals(1, synced);
        assertTrue(names().contains("李四"));
        Contact c = DBManager.getInstance().getContactByUserId(li.getString("userId"));
        assertEquals("13900000002", c.getMobile());
        // The initials and the pinyin are derived from the name during the sync.
        assertEquals("L", c.getInitials());
        assertEquals("LiSi", c.getPinyin());
        List<ScopeOption> offices = DBManager.getInstance().getOfficeList();
        assertEquals("销售部", offices.get(0).getScopeName());
        assertEquals(sales.getInt("id"), offices.get(0).getScopeType());
        // Contacts are found by department id, the same id the office list carries as its scope
        // type.
        assertEquals(1, DBManager.getInstance().getContactsByOffice(sales.getInt("id")).size());
        // A successful sync announces the change with a broadcast.
        Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals("com.obnefen.zhcrm.contactsChange", sent.getAction());

        // a rename, a new colleague and a colleague who left, seen by a sync that is not forced
        server.store().update(Accounts.USER, li.getString("id"), Json.obj("userName", "李四四"));
        ContactTestSupport.colleague(server, me, "13800000003", "王五", "13900000003", null);
        JSONObject zhao = ContactTestSupport.colleague(server, me, "13800000004", "赵六", "13900000004", null);
        // A sync that is not forced still picks up renames and new colleagues.
        sync(false);
        assertTrue(names().containsAll(java.util.Arrays.asList("李四四", "王五", "赵六")));
        // isValid 2 marks a colleague who left; the next sync removes him from the local database.
        server.store().update(Accounts.USER, zhao.getString("id"), Json.obj("isValid", 2));
        sync(false);
        assertNull(DBManager.getInstance().getContactByUserId(zhao.getString("userId")));
        assertEquals(3, synced);
    }

    @Test
    public void anUnchangedDirectoryKeepsTheListAndAnExpiredSessionReportsTheError() throws Exception {
        ContactTestSupport.colleague(server, me, "13800000002", "李四", "13900000002", null);
        sync(false);
        List<String> before = names();
        sync(false); // the server answers result 2: nothing new
        assertEquals(before, names());
        // The callback runs even when there is nothing new.
        assertEquals(2, synced);

        // With every session deleted the server rejects the request: no callback, and the last
        // broadcast reports the sync error.
        server.store().deleteWhere(Accounts.SESSION, s -> true);
        sync(false);
        assertEquals(2, synced);
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        assertEquals("com.obnefen.zhcrm.syncError", sent.get(sent.size() - 1).getAction());
    }
}
