package com.obnefen.zhcrm;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Assume;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import stubserver.CrmServer;

/**
 * The host of the start command (README, "Start the app"): it starts the stand-in server, starts
 * the app from its launcher as Android does, and follows each screen the app opens by itself,
 * printing its class and visible texts and writing a PNG of it to target/app-start/. It taps
 * nothing. Skipped unless -DstartApp=true.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class AppStartRun {

    /**
     * Set -DstartApp.quietMillis to wait longer for slow screens. The default is 6000 ms.
     */
    private static final long QUIET_MILLIS = Long.getLong("startApp.quietMillis", 6000);
    /**
     * Ends the run even if the app keeps opening screens.
     */
    private static final int MAX_SCREENS = 20;

    private final File outDir = new File("target/app-start");
    private int shot;

    @Test
    public void startApp() throws Exception {
        // Without the property the test is skipped, not failed, so ordinary test runs pass over
        // it.
        Assume.assumeTrue("the start command: -DstartApp=true", Boolean.getBoolean("startApp"));
        outDir.mkdirs();
        CrmServer server = CrmServer.startForApp();
        System.out.println("stand-in server: " + server.baseUrl());
        try {
            Application app = RuntimeEnvironment.getApplication();
            Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setPackage(app.getPackageName());
            List<ResolveInfo> launchers = app.getPackageManager().queryIntentActivities(launch, 0);
            if (launchers.isEmpty()) {
                throw new IllegalStateException("no launcher activity in the manifest");
            }
            // Takes the first launcher activity found and adds NEW_TASK, as a start from the
            // launcher does.
            launch.setClassName(app, launchers.get(0).activityInfo.name).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            List<ActivityController<? extends Activity>> stack = new ArrayList<>();
            Intent next = launch;
            // Stops when no new screen appears within QUIET_MILLIS or after MAX_SCREENS screens.
            for (int screens = 0; next != null && screens < MAX_SCREENS; screens++) {
                ActivityController<? extends Activity> controller = start(next);
                // Screens under the new one are paused and stopped as when covered. Finished or
                // destroyed ones are left out.
                for (ActivityController<? extends Activity> earlier : stack) {
                    if (!earlier.get().isFinishing() && !earlier.get().isDestroyed()) {
                        earlier.pause().stop();
                    }
                }
                stack.add(controller);
                // The wait comes before the capture, so whatever the screen loads meanwhile is in
                // its texts and picture.
                next = waitForNextScreen(app);
                show(controller.get());
                // A screen that finished itself, such as one that moves on and closes, is
                // destroyed here to end its lifecycle. The isDestroyed check keeps it from being
                // destroyed twice.
                for (ActivityController<? extends Activity> c : stack) {
                    if (c.get().isFinishing() && !c.get().isDestroyed()) {
                        c.pause().stop().destroy();
                    }
                }
            }
            System.out.println("no further screen opened by the app within " + QUIET_MILLIS + " ms");
        } finally {
            server.stop();
        }
    }

    @SuppressWarnings("unchecked")
    private ActivityController<? extends Activity> start(Intent intent) throws ClassNotFoundException {
        // The intent must name a component. waitForNextScreen returns only such intents.
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup();
    }

    /** Lets the app's threads and main looper run until it starts another screen or stays quiet. */
    private Intent waitForNextScreen(Application app) throws InterruptedException {
        // Counted from the call and never reset, so this is the longest wait for one screen, not a
        // quiet gap.
        long quietSince = System.currentTimeMillis();
        while (System.currentTimeMillis() - quietSince < QUIET_MILLIS) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent started = shadowOf(app).getNextStartedActivity();
            // Starts without a component cannot be built into a controller and are skipped.
            if (started != null && started.getComponent() != null) {
                // Runs what the current screen posted while it was opening the next one, before it
                // is captured.
                shadowOf(Looper.getMainLooper()).idle();
                return started;
            }
            Thread.sleep(100);
        }
        return null;
    }

    private void show(Activity activity) throws Exception {
        String name = activity.getClass().getName();
        System.out.println("== screen " + (shot + 1) + ": " + name);
        View root = activity.getWindow().getDecorView();
        List<String> texts = new ArrayList<>();
        collectTexts(root, texts);
        for (String t : texts) {
            System.out.println("   " + t);
        }
        // Numbering starts at 01. The two digits keep the files in screen order by name up to 99.
        png(root, String.format("%02d-%s.png", ++shot, activity.getClass().getSimpleName()));
        // Only a dialog still showing is captured, under the same number as its screen.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing() && dialog.getWindow() != null) {
            View dialogRoot = dialog.getWindow().getDecorView();
            List<String> dialogTexts = new ArrayList<>();
            collectTexts(dialogRoot, dialogTexts);
            System.out.println("   dialog over it:");
            for (String t : dialogTexts) {
                System.out.println("     " + t);
            }
            png(dialogRoot, String.format("%02d-%s-dialog.png", shot, activity.getClass().getSimpleName()));
        }
    }

    private static void collectTexts(View view, List<String> out) {
        // isShown also requires every ancestor to be visible, unlike AppDriver's own-flag check.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            TextView tv = (TextView) view;
            CharSequence text = tv.getText();
            if (text != null && text.length() > 0) {
                // Newlines become spaces so each text prints on one line.
                out.add(text.toString().replace('\n', ' '));
            } else if (tv instanceof EditText && tv.getHint() != null) {
                out.add("[" + tv.getHint() + "]");
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), out);
            }
        }
    }

    private void png(View root, String fileName) throws Exception {
        int width = root.getWidth();
        int height = root.getHeight();
        // A root not yet laid out takes the full screen width and at most the screen height.
        if (width <= 0 || height <= 0) {
            android.util.DisplayMetrics dm = root.getResources().getDisplayMetrics();
            root.measure(View.MeasureSpec.makeMeasureSpec(dm.widthPixels, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(dm.heightPixels, View.MeasureSpec.AT_MOST));
            root.layout(0, 0, root.getMeasuredWidth(), root.getMeasuredHeight());
            width = root.getWidth();
            height = root.getHeight();
        }
        if (width <= 0 || height <= 0) {
            System.out.println("   (nothing to draw)");
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The bitmap starts transparent, so views without a background would come out see-through
        // without this.
        canvas.drawColor(Color.WHITE);
        root.draw(canvas);
        File file = new File(outDir, fileName);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   picture: " + file.getPath());
    }
}
