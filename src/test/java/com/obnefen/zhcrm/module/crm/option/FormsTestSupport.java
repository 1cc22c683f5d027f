package com.obnefen.zhcrm.module.crm.option;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.obnefen.zhcrm.app.JYApplication;
import com.obnefen.zhcrm.bean.UserInfo;
import com.obnefen.zhcrm.utils.prefs.UserPreferences;

import org.json.JSONObject;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubserver.CrmServer;

/** The stand-in server with a signed-in user, and the waits and view look-ups the form screen tests share. */
public final class FormsTestSupport {
    /**
     * Each instance starts its own server, and the test has to stop it.
     */
    public final CrmServer server;
    public final JSONObject user;
    private final String sessionId;

    /**
     * The user is stored both in preferences and on the application object, and the login flag is
     * set last.
     */
    public FormsTestSupport() throws Exception {
        server = CrmServer.startForApp();
        user = server.accounts().addUser("13800000011", "secret11", "李四", "演示公司");
        UserInfo info = new UserInfo();
        info.setUserId(user.optString("userId"));
        info.setUserName(user.optString("userName"));
        sessionId = server.accounts().openSession(user);
        info.setSessionId(sessionId);
        info.setId(user.optInt("id"));
        UserPreferences.saveUserInfo(info);
        JYApplication.getInstance().userInfo = info;
        UserPreferences.setLogin(true);
    }

    public String userId() {
        return user.optString("userId");
    }

    /** Posts to the stand-in server's endpoint as the signed-in user (fields as name, value, ...); the reply must be result 1. */
    public JSONObject post(String endpoint, String... fields) throws Exception {
        // Only values are URL-encoded, not names. post("x", "a", "b c") sends
        // "userId=…&sessionId=…&a=b+c". An odd field count throws ArrayIndexOutOfBoundsException.
        StringBuilder body = new StringBuilder("userId=" + userId() + "&sessionId=" + sessionId);
        for (int i = 0; i < fields.length; i += 2) {
            body.append('&').append(fields[i]).append('=').append(java.net.URLEncoder.encode(fields[i + 1], "UTF-8"));
        }
        // "api/" is appended without a separator, so baseUrl must end in '/'.
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(server.baseUrl() + "api/" + endpoint).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        c.getOutputStream().write(body.toString().getBytes("UTF-8"));
        // On an HTTP error status getInputStream throws IOException before any JSON is read.
        JSONObject reply = new JSONObject(new String(c.getInputStream().readAllBytes(), "UTF-8"));
        if (reply.optInt("result") != 1) throw new AssertionError(endpoint + ": " + reply);
        return reply;
    }

    /** Runs the main looper while the app's threads work, until the condition holds. */
    public static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        // A ten second deadline. The looper is idled before each check, so even a condition that
        // is already true costs one idle, and a condition met on the last round still passes.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what);
            // The pause lets the app's background threads move on between idles.
            Thread.sleep(20);
        }
    }

    public static <T extends Activity> T open(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Opens the screen the activity started last (by startActivity or startActivityForResult), which must be cls. */
    public static <T extends Activity> T next(Activity from, Class<T> cls) throws InterruptedException {
        // A one-element array, because the lambda can only capture effectively final locals.
        final Intent[] started = new Intent[1];
        waitFor(cls.getSimpleName() + " started", () -> {
            // Each call removes one started intent, so intents for other screens are dropped along
            // the way.
            Intent i = shadowOf(from).getNextStartedActivity();
            if (i != null && i.getComponent() != null && i.getComponent().getClassName().equals(cls.getName())) started[0] = i;
            return started[0] != null;
        });
        return open(cls, started[0]);
    }

    /** Hands the result the child screen finished with back to the screen that started it for a result. */
    public static void returnResult(Activity from, Activity child) {
        // The child's own starting intent identifies which request the result answers.
        shadowOf(from).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    /** Taps the row at position (headers counted) of the screen's list lv_record. */
    public static void tapRow(Activity activity, int position) {
        android.widget.ListView list = activity.findViewById(com.obnefen.zhcrm.R.id.lv_record);
        // No row view is passed, and position counts header rows, unlike
        // PredepositTestSupport.clickRow.
        list.performItemClick(null, position, position);
    }

    /** Each row of the list as its adapter draws it (headers and footers included): the texts it shows, joined by "|". */
    public static List<String> rows(android.widget.ListView list) {
        List<String> out = new ArrayList<>();
        android.widget.ListAdapter adapter = list.getAdapter();
        // With no adapter the result is an empty list.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            List<String> texts = new ArrayList<>();
            collect(adapter.getView(i, null, list), texts);
            out.add(String.join("|", texts));
        }
        return out;
    }

    /** Whether a row of the list shows all the texts. */
    public static boolean hasRow(android.widget.ListView list, String... texts) {
        for (String row : rows(list)) {
            boolean all = true;
            // All texts have to be in the same row; with no texts at all, any row matches.
            for (String t : texts) all &= row.contains(t);
            if (all) return true;
        }
        return false;
    }

    /** The texts shown (visible) in the screen. */
    public static List<String> texts(Activity activity) {
        List<String> out = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        // A hidden or gone view hides its whole subtree, even children that are themselves
        // visible. Empty texts are skipped.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), out);
        }
    }

    public static boolean shows(Activity activity, String text) {
        // Substring match, so a text inside a longer one counts.
        for (String t : texts(activity)) if (t.contains(text)) return true;
        return false;
    }

    /** The visible text inputs of a view tree, in layout order. */
    public static List<EditText> inputs(View root) {
        List<EditText> out = new ArrayList<>();
        inputs(root, out);
        return out;
    }

    private static void inputs(View view, List<EditText> out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof EditText) out.add((EditText) view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) inputs(((ViewGroup) view).getChildAt(i), out);
        }
    }

    /** Clicks the title bar's commit button (the text button on the right). */
    public static void commit(Activity activity) {
        // Throws NullPointerException if the screen has no btn_commit.
        activity.findViewById(com.obnefen.zhcrm.R.id.btn_commit).performClick();
    }
}
