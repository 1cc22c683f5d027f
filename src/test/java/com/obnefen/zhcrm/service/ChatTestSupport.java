package com.obnefen.zhcrm.service;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import com.obnefen.zhcrm.app.JYApplication;
import com.obnefen.zhcrm.bean.Contact;
import com.obnefen.zhcrm.bean.UserInfo;
import com.obnefen.zhcrm.config.ApiConfig;
import com.obnefen.zhcrm.data.DBManager;
import com.obnefen.zhcrm.module.socket.SocketApi;
import com.obnefen.zhcrm.utils.prefs.UserPreferences;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubserver.Accounts;
import stubserver.CrmServer;
import stubserver.Json;
import stubserver.chat.ChatServer;

/**
 * Both stand-in servers running, two colleagues of one company in them, the app logged in as the
 * first and its chat service connected.
 */
public final class ChatTestSupport {
    public final CrmServer crm;
    public final ChatServer chat;
    public final JSONObject me;
    public final JSONObject colleague;
    public ServiceController<JYChatService> service;

    /**
     * Both accounts are created before the app's login is stored, because the stored user copies
     * the ids the server assigned.
     */
    private ChatTestSupport() throws Exception {
        crm = CrmServer.startForApp();
        chat = ChatServer.startForApp(crm);
        ApiConfig.init();
        me = crm.accounts().addUser("13800000001", "a123456", "张三", "测试公司");
        JSONObject other = crm.accounts().addUser("13800000002", "b123456", "李四", "");
        // The colleague is added with no company and then given my eprId and companyName, so both
        // accounts share one company.
        colleague = crm.store().update(Accounts.USER, other.optString("id"),
                Json.obj("eprId", me.optInt("eprId"), "companyName", me.optString("companyName")));

        // A fixed device id, so every run reports the same one.
        shadowOf((android.telephony.TelephonyManager) JYApplication.getInstance()
                .getSystemService(android.content.Context.TELEPHONY_SERVICE)).setDeviceId("355000000000001");
        UserInfo user = new UserInfo();
        user.setId(me.optInt("id"));
        user.setUserId(me.optString("userId"));
        user.setUserCode(me.optString("userCode"));
        user.setUserName(me.optString("userName"));
        user.setEprId(me.optInt("eprId"));
        // The session is opened on the server, so the login the app stores carries a session the
        // server knows.
        user.setSessionId(crm.accounts().openSession(me));
        JYApplication.getInstance().userInfo = user;
        UserPreferences.saveUserInfo(user);
        UserPreferences.setLogin(true);
        // Must stay equal to the password given to addUser above.
        UserPreferences.setUserPwd("a123456");
        // The helper is reset before the contacts are saved, so they go into the helper in use
        // from here on.
        DBManager.getInstance().resetHelper();
        List<Contact> contacts = new ArrayList<>();
        contacts.add(contact(me));
        contacts.add(contact(colleague));
        DBManager.getInstance().saveContacts(contacts);
    }

    /**
     * The alias is the chat userId and the sort order is the server's row id.
     */
    private static Contact contact(JSONObject user) {
        Contact c = new Contact();
        c.setAlias(user.optString("userId"));
        c.setName(user.optString("userName"));
        c.setSortOrder(user.optInt("id"));
        return c;
    }

    /** Servers up and the app's user logged in, the chat service not started. */
    public static ChatTestSupport servers() throws Exception {
        return new ChatTestSupport();
    }

    /** Servers up, the app's user logged in and its chat service connected and logged in. */
    public static ChatTestSupport start() throws Exception {
        ChatTestSupport s = new ChatTestSupport();
        // Cleared first, so the wait below only ends once this service's own login sets it, and a
        // true left over from an earlier test cannot pass it.
        SocketApi.getInstance().setReady(false);
        s.service = Robolectric.buildService(JYChatService.class).create();
        waitFor("chat login", () -> SocketApi.getInstance().isReady());
        return s;
    }

    public String myId() {
        return me.optString("userId");
    }

    public String colleagueId() {
        return colleague.optString("userId");
    }

    /** A third colleague of the same company. */
    public JSONObject addColleague(String userCode, String name) {
        // Only eprId is copied here, not companyName as in the constructor.
        JSONObject u = crm.accounts().addUser(userCode, "c123456", name, "");
        u = crm.store().update(Accounts.USER, u.optString("id"), Json.obj("eprId", me.optInt("eprId")));
        DBManager.getInstance().saveContacts(java.util.Collections.singletonList(contact(u)));
        return u;
    }

    public void stop() {
        // Null when the support was built with servers().
        if (service != null) {
            service.destroy();
        }
        chat.stop();
        crm.stop();
    }

    /** Runs the main looper until the condition holds (the servers answer on their own threads). */
    public static void waitFor(String what, BooleanSupplier condition) {
        // Polls every 20 ms for up to 15 s. Each round idles the main looper, so replies the
        // servers post there get run, and a timeout fails the test.
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // Turned into an unchecked exception so callers need not declare it.
                throw new IllegalStateException(e);
            }
        }
        fail("timed out waiting for " + what);
    }
}
