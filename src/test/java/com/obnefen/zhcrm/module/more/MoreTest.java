package com.obnefen.zhcrm.module.more;

import static com.obnefen.zhcrm.AppDriver.started;
import static com.obnefen.zhcrm.AppDriver.texts;
import static com.obnefen.zhcrm.AppDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.obnefen.zhcrm.AppDriver;
import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.module.launch.GuideActivity_v5;
import com.obnefen.zhcrm.module.launch.StartSteps;
import com.obnefen.zhcrm.module.main.HomeActivity_v5;
import com.obnefen.zhcrm.module.more.systemconfig.AboutActivity;
import com.obnefen.zhcrm.module.more.userinfo.UserInfoActivity;
import com.obnefen.zhcrm.utils.prefs.UserPreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.CrmServer;

/** Job 8 and the home module order: the more tab, my profile, about, logging out. */
@RunWith(RobolectricTestRunner.class)
public class MoreTest {
    private CrmServer server;
    private Intent homeIntent;

    @Before
    public void setUp() throws Exception {
        server = AppDriver.server();
        homeIntent = StartSteps.logIn();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void moreTabShowsMeAndOpensMyProfile() throws Exception {
        HomeActivity_v5 home = Robolectric.buildActivity(HomeActivity_v5.class, homeIntent).setup().get();
        // This bottom tab holds the more page.
        home.findViewById(R.id.btn_commnunication_page).performClick();
        waitFor("my name", () -> texts(home).contains("张三"));
        home.findViewById(R.id.iv_head).performClick();
        started(UserInfoActivity.class);
    }

    @Test
    public void aboutShowsItsTextsAndChecksForUpdates() throws Exception {
        HomeActivity_v5 home = Robolectric.buildActivity(HomeActivity_v5.class, homeIntent).setup().get();
        home.findViewById(R.id.btn_commnunication_page).performClick();
        home.findViewById(R.id.btn_about).performClick();
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, started(AboutActivity.class)).setup().get();
        ((android.view.ViewGroup) about.findViewById(R.id.table1)).getChildAt(0).performClick();
        waitFor("the update answer", () -> texts(about).contains("当前已是最新版本"));
    }

    @Test
    public void clearCacheTellsWhenItIsDone() throws Exception {
        HomeActivity_v5 home = Robolectric.buildActivity(HomeActivity_v5.class, homeIntent).setup().get();
        home.findViewById(R.id.btn_commnunication_page).performClick();
        home.findViewById(R.id.btn_clean).performClick();
        waitFor("the done message", () -> texts(home).contains("缓存清理完成!"));
    }

    @Test
    public void logOutGoesBackToTheGuide() throws Exception {
        HomeActivity_v5 home = Robolectric.buildActivity(HomeActivity_v5.class, homeIntent).setup().get();
        home.findViewById(R.id.btn_commnunication_page).performClick();
        home.findViewById(R.id.btn_logout).performClick();
        // The latest alert is the logout confirmation; its negative button is the one that
        // confirms.
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Intent guide = started(GuideActivity_v5.class);
        assertTrue(guide.getBooleanExtra("isFromApp", false));
        assertFalse(UserPreferences.isLogin());
        // The screens close after the logout completes, so this is waited for and not asserted at
        // once.
        waitFor("the screens to close", home::isFinishing);
    }

    @Test
    public void homeModulesOrderIsSavedForTheHomeTab() throws Exception {
        UserPreferences.getUserPreferences().edit().putString("SAVE_HOME_MODEL", "0,1,2").commit();
        SortHomeModelActivity sort = Robolectric.buildActivity(SortHomeModelActivity.class).setup().get();
        // With the saved order 0,1,2, the list holds one more entry before the modules. Moving
        // index 3 to index 1 therefore puts module 2 first, giving 2,0,1.
        sort.modelList.add(1, sort.modelList.remove(3));
        sort.findViewById(R.id.btn_commit).performClick();
        // Each id is written with a comma after it, the last one included.
        assertEquals("2,0,1,", UserPreferences.getUserPreferences().getString("SAVE_HOME_MODEL", ""));
        assertTrue(sort.isFinishing());

        // with all three modules off the order saved is empty, and the screen opens again
        UserPreferences.getUserPreferences().edit().putBoolean("IS_OPEN_OA", false).putBoolean("IS_OPEN_CRM", false)
                .putBoolean("IS_OPEN_OUT_SIDE", false).commit();
        // With every module switched off, the commit saves an empty order, and a new screen then
        // holds only its single fixed entry.
        Robolectric.buildActivity(SortHomeModelActivity.class).setup().get().findViewById(R.id.btn_commit).performClick();
        assertEquals(1, Robolectric.buildActivity(SortHomeModelActivity.class).setup().get().modelList.size());
    }
}
