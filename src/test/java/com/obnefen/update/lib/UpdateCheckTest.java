package com.obnefen.update.lib;

import static com.obnefen.zhcrm.AppDriver.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.obnefen.zhcrm.AppDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import stubserver.CrmServer;
import stubserver.EndpointsHome;

/** Job 9: the update check against the release the stand-in server keeps, and the download. */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {
    private CrmServer server;
    private FragmentActivity activity;

    @Before
    public void setUp() throws Exception {
        server = AppDriver.server();
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private UpdateDialogFragment dialogAfterCheck() throws InterruptedException {
        UpdateChecker.checkUpdate(activity, activity.getPackageName(), 1);
        waitFor("the update dialog", () -> activity.getSupportFragmentManager().findFragmentByTag("UPDATE_DIALOG") != null);
        return (UpdateDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("UPDATE_DIALOG");
    }

    @Test
    public void newerReleaseShowsTheDialogAndDownloadsThePackage() throws Exception {
        byte[] apk = "package v2".getBytes(StandardCharsets.UTF_8);
        EndpointsHome.publishVersion(server, 2, "修复若干问题", 0, "zhcrm.apk", apk);
        UpdateDialogFragment dialog = dialogAfterCheck();
        assertEquals(View.VISIBLE, dialog.getView().findViewById(ResourceIds.ViewIds.negativeButton).getVisibility());
        dialog.getView().findViewById(ResourceIds.ViewIds.positiveButton).performClick();
        Intent download = shadowOf(AppDriver.app()).getNextStartedService();
        assertEquals(DownLoadIntentService.class.getName(), download.getComponent().getClassName());
        DownLoadIntentService service = Robolectric.buildService(DownLoadIntentService.class, download).create().get();
        service.onHandleIntent(download);
        File saved = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                ? new File(Environment.getExternalStorageDirectory(), "appvendor_download/app.apk")
                : service.getFileStreamPath("app.apk");
        assertArrayEquals(apk, Files.readAllBytes(saved.toPath()));
    }

    @Test
    public void packageIsKeptInTheAppsOwnFolderAndInstalledFromThere() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        byte[] apk = "package v2".getBytes(StandardCharsets.UTF_8);
        EndpointsHome.publishVersion(server, 2, "修复若干问题", 0, "zhcrm.apk", apk);
        UpdateDialogFragment dialog = dialogAfterCheck();
        dialog.getView().findViewById(ResourceIds.ViewIds.positiveButton).performClick();
        Intent download = shadowOf(AppDriver.app()).getNextStartedService();
        DownLoadIntentService service = Robolectric.buildService(DownLoadIntentService.class, download).create().get();
        service.onHandleIntent(download);
        File saved = new File(service.getFilesDir(), "app.apk");
        assertArrayEquals(apk, Files.readAllBytes(saved.toPath()));
        assertFalse(new File(Environment.getExternalStorageDirectory(), "appvendor_download/app.apk").exists());
        assertEquals(Uri.fromFile(saved), shadowOf(AppDriver.app()).getNextStartedActivity().getData());
    }

    @Test
    public void forcedReleaseCannotBeDismissed() throws Exception {
        EndpointsHome.publishVersion(server, 3, "必须更新", 1, "zhcrm.apk", new byte[] {1});
        UpdateDialogFragment dialog = dialogAfterCheck();
        assertEquals(View.GONE, dialog.getView().findViewById(ResourceIds.ViewIds.negativeButton).getVisibility());
        assertFalse(dialog.isCancelable());
    }

    @Test
    public void screenClosedBeforeTheAnswerShowsNoDialog() throws Exception {
        EndpointsHome.publishVersion(server, 2, "修复若干问题", 0, "zhcrm.apk", new byte[] {1});
        activity.finish();
        new UpdateCheckTask(activity.getPackageName(), 1, false, null, activity).run();
        waitFor("idle", () -> true);
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("UPDATE_DIALOG"));
    }

    @Test
    public void sameVersionAnswersNoUpdate() throws Exception {
        EndpointsHome.publishVersion(server, 1, "当前版本", 0, "zhcrm.apk", new byte[] {1});
        final int[] what = {-1};
        UpdateChecker.checkUpdate(activity, true, activity.getPackageName(), 1, new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                what[0] = msg.what;
            }
        });
        waitFor("the answer", () -> what[0] != -1);
        assertEquals(2, what[0]);
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("UPDATE_DIALOG"));
    }
}
