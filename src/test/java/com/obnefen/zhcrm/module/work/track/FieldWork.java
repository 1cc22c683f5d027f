package com.obnefen.zhcrm.module.work.track;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obnefen.zhcrm.app.JYApplication;
import com.obnefen.zhcrm.bean.UserInfo;

import org.json.JSONObject;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import stubserver.CrmServer;
import stubserver.Json;

/** Shared by the field-work tests: a signed-in user, stored track records, waiting for replies. */
public final class FieldWork {
    private FieldWork() {
    }

    /** A user of the stand-in server, signed in in the app. */
    public static JSONObject signIn(CrmServer server, String mobile, String name) {
        // The user is created on the server, then placed in the application and in preferences, so
        // screens reading either find the signed-in user.
        JSONObject user = server.accounts().addUser(mobile, "secret1", name, "外勤公司");
        UserInfo info = new UserInfo();
        info.setUserId(user.optString("userId"));
        info.setUserName(name);
        // The session is opened by the server's accounts, so requests the screens send carry a
        // session the server accepts.
        info.setSessionId(server.accounts().openSession(user));
        JYApplication.getInstance().userInfo = info;
        // commit() writes synchronously, so an activity built right after this call already reads
        // the login values.
        JYApplication.getInstance().getPreferences().edit().putString("loginUserId", info.getUserId())
                .putString("loginUserName", name).putBoolean("isLogin", true).commit();
        return user;
    }

    /** A user whose superior is boss. */
    public static JSONObject subordinate(CrmServer server, JSONObject boss, String mobile, String name) {
        JSONObject user = server.accounts().addUser(mobile, "secret2", name, "");
        // mySuperior takes the boss's userId, not its store id; the updated record is what callers
        // pass on to trackPoint.
        return server.store().update("user", user.optString("id"), Json.obj("mySuperior", boss.optString("userId"), "office", "销售部"));
    }

    public static void trackPoint(CrmServer server, JSONObject user, double lat, double lng, String addTime, int type, String address) {
        server.store().insert("trackpoint", Json.obj("userId", user.optString("userId"), "userName", user.optString("userName"),
                "x_index", lat, "y_index", lng, "addTime", addTime, "type", type, "address", address, "isGps", 0));
    }

    /** The text of the message the app last showed on the screen (CommonUtils.showInfoMsg). */
    public static String shownMessage(Activity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        // Only the last child of the content view is read. If it is not a TextView, or there is no
        // child, an empty string is returned.
        View last = content.getChildAt(content.getChildCount() - 1);
        return last instanceof TextView ? ((TextView) last).getText().toString() : "";
    }

    /**
     * Taps the punch button while the location stand-in gives no fix (latitude 0), then gives a
     * fix again and lets the location client's scans run for three seconds.
     */
    public static void punchWithAFailedFixThenFixAgain(View punch) throws InterruptedException {
        // Latitude 0 gives no fix. The real latitude is set back before the looper runs the
        // rescans, so a later scan succeeds.
        System.setProperty("zhcrm.location.lat", "0");
        punch.performClick();
        ShadowLooper.idleMainLooper();
        System.setProperty("zhcrm.location.lat", "22.5431");
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        // The real sleep lets work on other threads finish; the next idle runs whatever they
        // posted to the main looper.
        Thread.sleep(500);
        ShadowLooper.idleMainLooper();
    }

    public static void await(BooleanSupplier done) throws InterruptedException {
        // Polls at most 500 times 10 ms, about 5 s, idling the main looper each round so posted
        // callbacks run. The assert fails if done never turns true.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(done.getAsBoolean());
    }
}
