package com.obnefen.zhcrm.module.features.contact;

import com.obnefen.zhcrm.app.JYApplication;
import com.obnefen.zhcrm.bean.UserInfo;
import com.obnefen.zhcrm.data.DBManager;
import com.obnefen.zhcrm.utils.prefs.UserPreferences;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import stubserver.Accounts;
import stubserver.CrmServer;
import stubserver.Json;

/** A signed-in user of the stand-in server and colleagues in the same enterprise, for the contact tests. */
public final class ContactTestSupport {
    /**
     * Holds only static helpers for the contact tests.
     */
    private ContactTestSupport() {
    }

    /** Creates the user (of a new enterprise) and signs the app in as that user. */
    public static JSONObject signIn(CrmServer server, String userCode, String name) throws Exception {
        // Each user added here starts a new enterprise, and colleague() copies this eprId, so the
        // users of one test share an enterprise.
        JSONObject me = server.accounts().addUser(userCode, "secret123", name, "测试公司");
        UserInfo info = new UserInfo();
        info.setUserId(me.getString("userId"));
        info.setUserName(name);
        info.setEprId(me.getInt("eprId"));
        // A real session from the server, so the app's requests are accepted; ContactSyncTest
        // deletes sessions to reach the error path.
        info.setSessionId(server.accounts().openSession(me));
        JYApplication app = (JYApplication) RuntimeEnvironment.getApplication();
        app.userInfo = info;
        UserPreferences.saveUserInfo(info);
        UserPreferences.setLogin(true);
        DBManager.getInstance().init(app);
        // the contact sync runs as an AsyncTask: its work runs on a thread of its own (no Looper, as
        // on a device), and the test waits for it
        ShadowPausedAsyncTask.overrideExecutor(work -> {
            Thread t = new Thread(work);
            t.start();
            try {
                t.join();
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        });
        return me;
    }

    /** A user of me's enterprise with a mobile number and a department. */
    public static JSONObject colleague(CrmServer server, JSONObject me, String userCode, String name, String mobile,
            JSONObject office) {
        JSONObject u = server.accounts().addUser(userCode, "secret123", name, "");
        // Moves the new user into me's enterprise. Without a department, officeId is 0 and the
        // office name empty.
        return server.store().update(Accounts.USER, u.optString("id"), Json.obj("eprId", me.optInt("eprId"),
                "companyName", "测试公司", "mobile", mobile, "officeId", office == null ? 0 : office.optInt("id"),
                "office", office == null ? "" : office.optString("name"), "position", "销售"));
    }

    /** Fetches colleagues and departments into the local database, as the address book's sync does. */
    public static void sync(android.content.Context screen) {
        new com.obnefen.zhcrm.module.features.contact.sync.ContactSyncHelper(screen, null).startSync(false);
        // Delivers what the sync posted to the main looper; the sync's own work is already done by
        // the executor in signIn().
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the test holds, for work a screen hands to a thread of its own. */
    public static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        // Gives up after 300 rounds of 20 ms, about 6 s, without failing, so the caller's next
        // assertion reports the timeout.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        }
    }

    /**
     * The path is the parent's path plus the new id and a slash: parent "/" and id 7 give "/7/".
     * Pass "/" for a top-level department.
     */
    public static JSONObject office(CrmServer server, JSONObject me, String name, String parentPath) {
        JSONObject o = server.store().insert("office", Json.obj("name", name, "eprId", me.optInt("eprId")));
        return server.store().update("office", o.optString("id"), Json.obj("path", parentPath + o.optInt("id") + "/"));
    }
}
