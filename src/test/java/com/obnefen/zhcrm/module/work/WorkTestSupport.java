package com.obnefen.zhcrm.module.work;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obnefen.zhcrm.app.JYApplication;
import com.obnefen.zhcrm.bean.UserInfo;
import com.obnefen.zhcrm.data.DBManager;
import com.obnefen.zhcrm.utils.prefs.UserPreferences;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import stubserver.Accounts;
import stubserver.CrmServer;
import stubserver.Json;

/** The work tests: a signed-in user of the stand-in server, colleagues, waiting, the texts a screen shows. */
public final class WorkTestSupport {
    private WorkTestSupport() {
    }

    /** Creates the user (of a new enterprise) and signs the app in as that user. */
    public static JSONObject signIn(CrmServer server, String userCode, String name) {
        JSONObject me = server.accounts().addUser(userCode, "secret123", name, "测试公司");
        UserInfo info = new UserInfo();
        info.setUserId(me.optString("userId"));
        info.setUserName(name);
        // colleague() reads this eprId to put other users in the same enterprise.
        info.setEprId(me.optInt("eprId"));
        info.setSessionId(server.accounts().openSession(me));
        JYApplication app = (JYApplication) RuntimeEnvironment.getApplication();
        app.userInfo = info;
        UserPreferences.saveUserInfo(info);
        UserPreferences.setLogin(true);
        DBManager.getInstance().init(app);
        return me;
    }

    /** A user of me's enterprise. */
    public static JSONObject colleague(CrmServer server, JSONObject me, String userCode, String name) {
        JSONObject u = server.accounts().addUser(userCode, "secret123", name, "");
        // Overwrites the new user's eprId with me's, making the two colleagues; returns the
        // updated record.
        return server.store().update(Accounts.USER, u.optString("id"), Json.obj("eprId", me.optInt("eprId")));
    }

    /**
     * Runs the main looper, its clock going with the real one, until the condition holds (the app's
     * network threads, delayed work); else fails.
     */
    public static void waitFor(String what, BooleanSupplier done) throws InterruptedException {
        // At most 400 rounds of 20 ms idle plus 20 ms sleep, about 16 s. idleFor advances the
        // looper clock so delayed work runs, and the sleep gives the app's network threads real
        // time.
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            // Checked after idling, so results posted to the main thread are already applied.
            if (done.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out waiting for " + what);
    }

    /** The next screen the app started of class cls (other starts skipped). */
    public static Intent started(Class<? extends Activity> cls) throws InterruptedException {
        // A one-element array, because the lambda cannot assign a local variable.
        final Intent[] next = new Intent[1];
        waitFor(cls.getSimpleName() + " to start", () -> {
            Intent i;
            // Drains the started intents, and non-matching ones are consumed for good. Calls for
            // different classes must therefore come in the order the app starts them.
            while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                if (i.getComponent() != null && i.getComponent().getClassName().equals(cls.getName())) {
                    next[0] = i;
                    return true;
                }
            }
            return false;
        });
        return next[0];
    }

    /** The texts the screen shows (visible views only). */
    public static List<String> texts(Activity activity) {
        List<String> out = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), out);
        return out;
    }

    /**
     * Matches a substring of any visible text, not the whole text.
     */
    public static boolean shows(Activity activity, String text) {
        for (String t : texts(activity)) {
            if (t.contains(text)) {
                return true;
            }
        }
        return false;
    }

    private static void collect(View view, List<String> out) {
        // An invisible or gone view is skipped along with all its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
