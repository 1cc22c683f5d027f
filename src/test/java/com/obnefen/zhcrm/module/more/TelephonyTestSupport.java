package com.obnefen.zhcrm.module.more;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obnefen.zhcrm.app.JYApplication;
import com.obnefen.zhcrm.bean.UserInfo;
import com.obnefen.zhcrm.utils.prefs.UserPreferences;

import org.json.JSONObject;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import stubserver.CrmServer;

/** The stand-in server running and the app logged in as one user (terminal = the answer number). */
public final class TelephonyTestSupport {
    public final CrmServer server;
    public final JSONObject user;
    public final UserInfo userInfo;

    /**
     * Logs the user in without any screen. The user goes into the application object and the
     * preferences, and the login flag is set, so activities start as if signed in.
     */
    public TelephonyTestSupport() throws Exception {
        server = CrmServer.startForApp();
        user = server.accounts().addUser("13800000015", "secret15", "张三", "演示公司");
        userInfo = new UserInfo();
        userInfo.setId(user.optInt("id"));
        userInfo.setUserId(user.optString("userId"));
        userInfo.setSessionId(server.accounts().openSession(user));
        userInfo.setTerminal("13900000001");
        JYApplication.getInstance().userInfo = userInfo;
        UserPreferences.saveUserInfo(userInfo);
        UserPreferences.setLogin(true);
    }

    public static void await(BooleanSupplier done) throws InterruptedException {
        // Up to 500 rounds of a 10 ms sleep plus 10 ms of main-looper time, about 5 s in all.
        // Server answers arrive on other threads and are posted back to the main looper.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
        }
        // If the condition never held, the test fails here instead of going on with stale state.
        assertTrue(done.getAsBoolean());
    }

    /** The shown view (a page message, a row) whose text is exactly text, or null. */
    public static TextView findText(Activity activity, String text) {
        return findText(activity.getWindow().getDecorView(), text);
    }

    static TextView findText(View v, String text) {
        // Only an exact match of the whole text counts. The search is depth-first, so the first
        // match in view order wins.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return (TextView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Clicks the nearest clickable view holding the text (a settings row). */
    public static void click(Activity activity, String text) {
        View v = findText(activity, text);
        while (v != null && !v.isClickable()) v = (View) v.getParent();
        v.performClick();
    }
}
