package com.obnefen.zhcrm.module.more.userinfo;

import static com.obnefen.zhcrm.AppDriver.waitFor;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.EditText;
import android.widget.TextView;

import com.obnefen.zhcrm.AppDriver;
import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.app.JYApplication;
import com.obnefen.zhcrm.bean.Contact;
import com.obnefen.zhcrm.bean.UserInfo;
import com.obnefen.zhcrm.data.DBManager;
import com.obnefen.zhcrm.module.launch.StartSteps;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.FileOutputStream;
import java.util.Collections;

import stubserver.CrmServer;

/** Job 8, my profile: shown from the synced address book, edited and saved, a new head image uploaded. */
@RunWith(RobolectricTestRunner.class)
public class UserInfoTest {
    private CrmServer server;

    @Before
    public void setUp() throws Exception {
        server = AppDriver.server();
        StartSteps.logIn();
        Contact me = new Contact();
        me.setAlias(JYApplication.getInstance().userInfo.getUserId());
        me.setName("张三");
        me.setMobile(AppDriver.USER);
        me.setQq("f3a9"); // the hash of the mobile, sent back for a masked number
        DBManager.getInstance().saveContacts(Collections.singletonList(me));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void profileShowsMeAndANewHeadImageIsUploaded() throws Exception {
        UserInfoActivity profile = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        assertEquals("张三", ((TextView) profile.findViewById(R.id.tv_userName)).getText().toString());
        assertEquals(AppDriver.USER, ((TextView) profile.findViewById(R.id.tv_phone1)).getText().toString());
        try (FileOutputStream out = new FileOutputStream(profile.getHeadImageFile())) {
            Bitmap.createBitmap(80, 80, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        profile.onActivityResult(104, 2, null);
        waitFor("the head image on the server", () -> !server.accounts().user(AppDriver.USER).optString("iconPath").isEmpty());
    }

    @Test
    public void editedProfileIsSavedOnTheServer() throws Exception {
        UserInfo mine = DBManager.getInstance().getUserInfo(JYApplication.getInstance().userInfo.getUserId());
        mine.setMobile("138****0000"); // a masked number is kept on the server
        Intent edit = new Intent(AppDriver.app(), EditUserInfoActivity.class).putExtra("userInfo", mine);
        EditUserInfoActivity activity = Robolectric.buildActivity(EditUserInfoActivity.class, edit).setup().get();
        ((EditText) activity.findViewById(R.id.tv_qq)).setText("10001");
        activity.findViewById(R.id.btn_commit).performClick();
        waitFor("the save", activity::isFinishing);
        assertEquals("10001", server.accounts().user(AppDriver.USER).getString("qq"));
        assertEquals(AppDriver.USER, server.accounts().user(AppDriver.USER).getString("mobile"));
    }

    @Test
    public void savingKeepsTheSecondMobileAndPhone() throws Exception {
        UserInfo mine = DBManager.getInstance().getUserInfo(JYApplication.getInstance().userInfo.getUserId());
        mine.setMobile2("13900000002");
        mine.setPhone2("0755-26000002");
        Intent edit = new Intent(AppDriver.app(), EditUserInfoActivity.class).putExtra("userInfo", mine);
        EditUserInfoActivity activity = Robolectric.buildActivity(EditUserInfoActivity.class, edit).setup().get();
        activity.findViewById(R.id.btn_commit).performClick();
        waitFor("the save", activity::isFinishing);
        assertEquals("13900000002", server.accounts().user(AppDriver.USER).getString("mobile2"));
        assertEquals("0755-26000002", server.accounts().user(AppDriver.USER).getString("phone2"));
    }
}
