package com.obnefen.zhcrm.net.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.obnefen.zhcrm.app.JYActivity;
import com.obnefen.zhcrm.app.JYApplication;
import com.obnefen.zhcrm.bean.UserInfo;
import com.obnefen.zhcrm.config.ApiConfig;
import com.obnefen.zhcrm.utils.prefs.UserPreferences;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import stubserver.CrmServer;

/** Requests through NetUtils as the screens send them, answered by the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class NetUtilsTest {

    private CrmServer server;
    private JYActivity activity;

    /** Records what the request hands back, as a screen's listener does. */
    static class Recorder extends NetListener {
        boolean finished;
        JSONObject success;
        String error;

        @Override
        public void netFinish() {
            finished = true;
        }

        @Override
        public void netSuccess(NetResponse response) {
            success = response.json;
        }

        @Override
        public void netException(Throwable cause, String errorResponse) {
            error = errorResponse;
            super.netException(cause, errorResponse);
        }
    }

    @Before
    public void setUp() throws Exception {
        server = CrmServer.startForApp();
        activity = Robolectric.buildActivity(JYActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Logs in the way the login screen leaves the app: a user with a session, and the login flag. */
    private void logIn(String sessionId) {
        JSONObject user = server.accounts().addUser("13800000001", "secret1", "Tester", "Co");
        UserInfo userInfo = new UserInfo();
        userInfo.setUserId(user.optString("userId"));
        userInfo.setSessionId(sessionId != null ? sessionId : server.accounts().openSession(user));
        JYApplication.getInstance().userInfo = userInfo;
        UserPreferences.setLogin(true);
    }

    private Recorder post(String url, String... pairs) throws InterruptedException {
        List<NameValuePair> form = new ArrayList<NameValuePair>();
        for (int i = 0; i < pairs.length; i += 2) form.add(new BasicNameValuePair(pairs[i], pairs[i + 1]));
        Recorder listener = new Recorder();
        NetUtils.postAsync(url, form, listener);
        // Waits up to 500 rounds of 10 ms, idling the main looper so callbacks posted to it run.
        for (int i = 0; i < 500 && !listener.finished; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertTrue("request finished", listener.finished);
        return listener;
    }

    @Test
    public void requestWithTheSessionSucceeds() throws Exception {
        logIn(null);
        Recorder listener = post(ApiConfig.DATA_LIST, "objectId", "1");
        assertEquals(1, listener.success.getInt("result"));
        assertNull(listener.error);
        assertFalse(activity.isFinishing());
    }

    @Test
    public void expiredSessionClosesTheCurrentScreen() throws Exception {
        // "expired" is not a session the server opened, so the request is answered as an expired
        // session.
        logIn("expired");
        Recorder listener = post(ApiConfig.DATA_LIST, "objectId", "1");
        // On an expired session the listener gets neither success nor error; the current screen is
        // finished instead.
        assertNull(listener.success);
        assertNull(listener.error);
        // The activity built in setUp is the current screen here.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void failureHandsTheServerMessageToBeShown() throws Exception {
        // No one is logged in and the user is unknown. The server's message reaches netException
        // as the error text unchanged.
        Recorder listener = post(ApiConfig.loginUrl, "userCode", "nobody", "password", "x");
        assertNull(listener.success);
        assertEquals("用户名或密码错误", listener.error);
        assertTrue(listener.isShowException());
        assertFalse(activity.isFinishing());
    }
}
