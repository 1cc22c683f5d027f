package com.obnefen.zhcrm.module.more.skyDrives;

import android.content.Intent;

import com.obnefen.zhcrm.app.JYApplication;
import com.obnefen.zhcrm.bean.Contact;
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
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.obnefen.zhcrm.R;

import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowAlertDialog;

/** Cloud drive: from the root page, the company files page lists the folders and files the server holds. */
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

        SkyDrivesActivity root = Robolectric.buildActivity(SkyDrivesActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        View company = root.lv_record.getChildAt(root.lv_record.getHeaderViewsCount());
        assertEquals("公司文件", ((TextView) company.findViewById(R.id.tv_fileName)).getText().toString());
        root.lv_record.performItemClick(company, root.lv_record.getHeaderViewsCount(), 0);
        Intent intent = shadowOf(root).getNextStartedActivity();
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

    private static void await(BooleanSupplier done) throws Exception {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
    }

    /** Taps the row's menu button, then the named action; returns the dialog it opens. */
    private static AlertDialog menuAction(SkyDrivesActivity page, String action) {
        ListView lv = page.lv_record;
        View row = lv.getAdapter().getView(lv.getHeaderViewsCount(), null, lv);
        row.findViewById(R.id.iv_showPopup).performClick();
        ListView menu = page.menuDialog.contentView.findViewById(R.id.lv_function);
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            if (action.equals(menu.getAdapter().getItem(i))) menu.performItemClick(menu.getAdapter().getView(i, null, menu), i, i);
        }
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    @Test
    public void ownFolderTakesNewSubfolderThenRenameAndDelete() throws Exception {
        String parent = server.store().insert("skydrive.folder", Json.obj("name", "合同", "parentId", "0", "userId", user.optString("userId"))).optString("id");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SkyDrivesActivity.class);
        intent.putExtra("ENTER_PAGE_TYPESTRING", 1);
        SkyDrivesActivity company = Robolectric.buildActivity(SkyDrivesActivity.class, intent).setup().get();
        await(() -> company.itemList.size() == 1);
        company.lv_record.performItemClick(null, company.lv_record.getHeaderViewsCount(), 0);
        SkyDrivesActivity folder = Robolectric.buildActivity(SkyDrivesActivity.class, shadowOf(company).getNextStartedActivity()).setup().get();

        folder.titleFragment.getHelpButton().performClick();
        folder.ll_topLayout.getChildAt(0).performClick();
        Intent add = shadowOf(folder).getNextStartedActivity();
        AddFolderActivity addFolder = Robolectric.buildActivity(AddFolderActivity.class, add).setup().get();
        addFolder.ed_fileName.setText("方案");
        addFolder.findViewById(R.id.btn_commit).performClick();
        await(addFolder::isFinishing);
        JSONObject made = server.store().first("skydrive.folder", f -> f.optString("name").equals("方案"));
        assertEquals(parent, made.optString("parentId"));

        shadowOf(folder).receiveResult(add, Activity.RESULT_OK, null);
        await(() -> folder.itemList.size() == 1);
        AlertDialog rename = menuAction(folder, "重命名");
        ((EditText) shadowOf(rename).getView()).setText("方案二");
        rename.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        await(() -> "方案二".equals(server.store().get("skydrive.folder", made.optString("id")).optString("name")));
        assertEquals("方案二", server.store().get("skydrive.folder", made.optString("id")).optString("name"));

        menuAction(folder, "删除").getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        await(() -> server.store().get("skydrive.folder", made.optString("id")) == null);
        assertNull(server.store().get("skydrive.folder", made.optString("id")));
    }

    @Test
    public void downloadPermissionPickGoesToTheDownloadList() throws Exception {
        AddFolderActivity add = Robolectric.buildActivity(AddFolderActivity.class).setup().get();
        add.tv_download_permission.performClick();
        Intent picker = shadowOf(add).getNextStartedActivityForResult().intent;
        Contact contact = new Contact();
        contact.setAlias("2");
        ArrayList<Contact> picked = new ArrayList<>();
        picked.add(contact);
        shadowOf(add).receiveResult(picker, 1, new Intent().putExtra("selectContacts", picked));
        assertEquals("1个", add.tv_download_permission.getText().toString());
        assertEquals("0人", add.tv_upload_permission.getText().toString());
    }
}
