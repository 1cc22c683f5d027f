package com.obnefen.zhcrm.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.obnefen.zhcrm.app.JYApplication;
import com.obnefen.zhcrm.bean.Attachment;
import com.obnefen.zhcrm.bean.SimpleItemBean;
import com.obnefen.zhcrm.bean.UserInfo;
import com.obnefen.zhcrm.data.DBManager;
import com.obnefen.zhcrm.service.downLoad.DownloadService;
import com.obnefen.zhcrm.service.upload.UpLoadService;
import com.obnefen.zhcrm.utils.CallUtils;
import com.obnefen.zhcrm.utils.image.FileUtils;
import com.obnefen.zhcrm.utils.prefs.UserPreferences;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import stubserver.CrmServer;
import stubserver.FileStore;

/** The background download and upload services run their queues against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundServicesTest {
    private CrmServer server;
    private JSONObject me;

    @Before
    public void setUp() throws Exception {
        server = CrmServer.startForApp();
        me = server.accounts().addUser("13800000001", "a123456", "张三", "测试公司");
        UserInfo user = new UserInfo();
        user.setId(me.optInt("id"));
        user.setUserId(me.optString("userId"));
        user.setSessionId(server.accounts().openSession(me));
        JYApplication.getInstance().userInfo = user;
        UserPreferences.saveUserInfo(user);
        UserPreferences.setLogin(true);
        DBManager.getInstance().resetHelper();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 750 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertTrue("timed out waiting for " + what, condition.getAsBoolean());
    }

    @Test
    public void queuedFilesAreDownloaded() throws Exception {
        byte[] data = "合同正文".getBytes(StandardCharsets.UTF_8);
        JSONObject stored = server.files().save("contract.txt", data, server.baseUrl(), me.optString("userId"));
        DownloadService service = Robolectric.buildService(DownloadService.class).create().get();
        DownloadService.DownloadBinder binder = (DownloadService.DownloadBinder) service.onBind(new Intent());

        Attachment file = new Attachment("contract.txt", data.length, stored.optString("id"));
        file.setRecordId(stored.optInt("id"));
        assertTrue(binder.addDownloadLast(file));
        File target = new File(FileUtils.getDirectory(CallUtils.downloadDir), "contract.txt");
        waitFor("the download", () -> target.length() == data.length);
        assertArrayEquals(data, Files.readAllBytes(target.toPath()));
        service.onDestroy();
    }

    @Test
    public void aDownloadFinishedWithTheScreenOffIsReportedDone() throws Exception {
        byte[] data = "会议纪要".getBytes(StandardCharsets.UTF_8);
        JSONObject stored = server.files().save("minutes.txt", data, server.baseUrl(), me.optString("userId"));
        DownloadService service = Robolectric.buildService(DownloadService.class).create().get();
        DownloadService.DownloadBinder binder = (DownloadService.DownloadBinder) service.onBind(new Intent());
        Thread.sleep(300); // the idle queue's first all-done message, handled with the screen on
        ShadowLooper.idleMainLooper();
        Attachment file = new Attachment("minutes.txt", data.length, stored.optString("id"));
        file.setRecordId(stored.optInt("id"));
        assertTrue(binder.addDownloadLast(file));
        shadowOf((PowerManager) service.getSystemService(Context.POWER_SERVICE)).setIsInteractive(false);
        File target = new File(FileUtils.getDirectory(CallUtils.downloadDir), "minutes.txt");
        waitFor("the download", () -> target.length() == data.length);
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();
        assertEquals(100, binder.getProgress(file.getRecordId()));
        service.onDestroy();
    }

    @Test
    public void anUploadIsStoredAndRecordedInTheDrive() throws Exception {
        File source = File.createTempFile("plan", ".txt");
        Files.write(source.toPath(), "方案".getBytes(StandardCharsets.UTF_8));
        SimpleItemBean item = new SimpleItemBean();
        item.setPath(source.getAbsolutePath());
        item.setName("plan.txt");
        item.setSize((int) source.length());
        item.setKey("skyDrive/plan-1");
        item.setFolderId("0");
        DBManager.getInstance().saveUploadTask(item);
        OSSClient oss = new OSSClient(JYApplication.getInstance(), System.getProperty("zhcrm.ossEndpoint"),
                new OSSStsTokenCredentialProvider("stand-in", "stand-in", "stand-in"));

        UpLoadService service = Robolectric.buildService(UpLoadService.class).create().get();
        service.startUpload(item, oss);
        waitFor("the upload to be saved", service::isIdle);
        JSONObject saved = server.store().first(FileStore.TYPE, f -> "skyDrive/plan-1".equals(f.optString("objectKey")));
        assertNotNull(saved);
        assertEquals("plan.txt", saved.optString("fileName"));
        assertEquals(1, saved.optInt("skydrive"));
    }
}
