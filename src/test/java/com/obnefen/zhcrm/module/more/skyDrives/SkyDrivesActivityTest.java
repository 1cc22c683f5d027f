package com.obnefen.zhcrm.module.more.skyDrives;

import android.content.Intent;

import com.obnefen.zhcrm.app.JYApplication;
import com.obnefen.zhcrm.bean.UserInfo;
import com.obnefen.zhcrm.utils.prefs.UserPreferences;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import stubserver.CrmServer;
import stubserver.Json;

import static org.junit.Assert.assertEquals;

/** Cloud drive: the company files page lists the folders and files the server holds. */
@RunWith(RobolectricTestRunner.class)
public class SkyDrivesActivityTest {
    private CrmServer server;
    private JSONObject user;

    @Before
    public void setUp() throws Exception {
        server = CrmServer.startForApp();
        user = server.accounts().addUser("13800000017", "secret1", "Tester", "Co");
        UserInfo userInfo = new UserInfo();
        userInfo.setUserId(user.optString("userId"));
        userInfo.setSessionId(server.accounts().openSession(user));
        JYApplication.getInstance().userInfo = userInfo;
        UserPreferences.setLogin(true);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void companyFilesShowFoldersThenFiles() throws Exception {
        server.store().insert("skydrive.folder", Json.obj("name", "合同", "parentId", "0", "userId", user.optString("userId")));
        JSONObject file = server.files().save("报价.pdf", new byte[]{1, 2, 3}, server.baseUrl(), user.optString("userId"));
        server.store().update("file", file.optString("id"), Json.obj("skydrive", 1, "folderId", "0"));

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SkyDrivesActivity.class);
        intent.putExtra("ENTER_PAGE_TYPESTRING", 1);
        SkyDrivesActivity activity = Robolectric.buildActivity(SkyDrivesActivity.class, intent).setup().get();
        for (int i = 0; i < 500 && activity.itemList.size() < 2; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }

        assertEquals(2, activity.itemList.size());
        assertEquals("合同", activity.itemList.get(0).getFileName());
        assertEquals("-1", activity.itemList.get(0).getFileType());
        assertEquals("报价.pdf", activity.itemList.get(1).getFileName());
        assertEquals(3, activity.itemList.get(1).getFileSize());
    }
}
