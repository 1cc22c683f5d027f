package com.obnefen.zhcrm;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubserver.CrmServer;

/** Test driver of the start path: the stand-in server, waiting on the app's threads, screens opened. */
public final class AppDriver {
    /**
     * server() registers these credentials, so tests can log in with them.
     */
    public static final String USER = "13800000000", PASSWORD = "secret123";

    private AppDriver() {
    }

    /** A fresh stand-in server with one user of company 演示公司. */
    public static CrmServer server() throws Exception {
        // Each call starts a new server, and the caller must stop it, as the tests do in tearDown.
        CrmServer server = CrmServer.startForApp();
        server.accounts().addUser(USER, PASSWORD, "张三", "演示公司");
        return server;
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Runs the main looper while the app's threads work, its clock going with the real one, until
     * the condition holds (else fails).
     */
    public static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        // The 10 s limit counts real time, not the looper's clock.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Advances the paused main looper 30 ms and runs what became due. With the 30 ms sleep
            // below, the app's clock keeps pace with the real one.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(30));
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            // Gives the app's background threads real time to work before the next idle.
            Thread.sleep(30);
        }
    }

    /** The next screen the app started, waiting for it; its class must be cls. */
    public static Intent started(Class<? extends Activity> cls) throws InterruptedException {
        final Intent[] next = new Intent[1];
        waitFor(cls.getSimpleName() + " to start", () -> {
            Intent i = shadowOf(app()).getNextStartedActivity();
            // Started activities of other classes, or without a component, are taken from the
            // queue and dropped.
            while (i != null && (i.getComponent() == null || !i.getComponent().getClassName().equals(cls.getName()))) {
                i = shadowOf(app()).getNextStartedActivity();
            }
            next[0] = i;
            return i != null;
        });
        return next[0];
    }

    /** The texts shown in the view tree. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    public static List<String> texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    private static void collect(View view, List<String> out) {
        // Checks only this view's own flag. A hidden group is skipped together with all its
        // children.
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
