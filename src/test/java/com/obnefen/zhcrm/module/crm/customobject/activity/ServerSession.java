package com.obnefen.zhcrm.module.crm.customobject.activity;

import static org.junit.Assert.assertTrue;

import com.obnefen.zhcrm.app.JYApplication;
import com.obnefen.zhcrm.bean.UserInfo;
import com.obnefen.zhcrm.utils.prefs.UserPreferences;

import org.json.JSONObject;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import stubserver.CrmServer;

/** The stand-in server with a signed-in user, for the record screen tests. */
final class ServerSession {
    final CrmServer server;
    final JSONObject user;

    ServerSession() throws Exception {
        server = CrmServer.startForApp();
        user = server.accounts().addUser("13800000008", "secret8", "张三", "演示公司");
        UserInfo userInfo = new UserInfo();
        userInfo.setUserId(user.optString("userId"));
        userInfo.setSessionId(server.accounts().openSession(user));
        // The app's requests read the user and the session from this shared application state, so
        // it is set before any screen opens.
        JYApplication.getInstance().userInfo = userInfo;
        UserPreferences.setLogin(true);
    }

    /** Lets the network threads and the main looper run until done holds (at most 5 s). */
    static void await(BooleanSupplier done) throws InterruptedException {
        // 500 rounds of 10 ms cap the wait at about 5 s. The sleep gives the network threads time
        // to run, and idling the main looper delivers their callbacks.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
        }
        // Fails the test if the condition never held, instead of letting it go on with half-loaded
        // screens.
        assertTrue(done.getAsBoolean());
    }
}
