package com.obnefen.zhcrm.module.main;

import static com.obnefen.zhcrm.AppDriver.started;
import static com.obnefen.zhcrm.AppDriver.texts;
import static com.obnefen.zhcrm.AppDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.obnefen.zhcrm.AppDriver;
import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.module.home.main.InfoCardActivity;
import com.obnefen.zhcrm.module.launch.GuideActivity_v5;
import com.obnefen.zhcrm.module.launch.StartSteps;
import com.obnefen.zhcrm.service.JYChatService;
import com.obnefen.zhcrm.utils.prefs.UserPreferences;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashSet;
import java.util.Set;

import stubserver.CrmServer;
import stubserver.Json;

/** Jobs 6 and 7: the home screen's tabs and services, the home tab, ordering the home modules. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    private CrmServer server;
    private Intent homeIntent;

    @Before
    public void setUp() throws Exception {
        server = AppDriver.server();
        // Every test logs in through the screen first, so the home screen is built from the real
        // login intent.
        homeIntent = StartSteps.logIn();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Builds a new home activity on each call, always from the same login intent.
     */
    private HomeActivity_v5 home() {
        return Robolectric.buildActivity(HomeActivity_v5.class, homeIntent).setup().get();
    }

    private static boolean shown(HomeActivity_v5 home, int id) {
        // Tab clicks change fragments through queued transactions. Running the main looper applies
        // them before the lookup, or the hidden state would lag one click behind.
        shadowOf(Looper.getMainLooper()).idle();
        Fragment f = home.getSupportFragmentManager().findFragmentById(id);
        // A fragment that was never added counts as not shown.
        return f != null && !f.isHidden();
    }

    @Test
    public void bottomTabsSwitchPagesAndTheServicesStart() throws Exception {
        HomeActivity_v5 home = home();
        assertTrue(shown(home, R.id.fm_home_work));
        home.findViewById(R.id.btn_custom_page).performClick();
        assertTrue(shown(home, R.id.fm_addressBook));
        assertFalse(shown(home, R.id.fm_home_work));
        home.findViewById(R.id.btn_chat_page).performClick();
        assertTrue(shown(home, R.id.fm_conversation));
        home.findViewById(R.id.btn_commnunication_page).performClick();
        assertTrue(shown(home, R.id.fm_communication));
        assertTrue(home.findViewById(R.id.btn_commnunication_page).isSelected());
        Set<String> services = new HashSet<>();
        // getNextStartedService removes what it returns. The loop drains every started service
        // into a set, so their start order does not matter.
        for (Intent i = shadowOf(AppDriver.app()).getNextStartedService(); i != null;
                i = shadowOf(AppDriver.app()).getNextStartedService()) {
            services.add(i.getComponent().getClassName());
        }
        assertTrue(services.contains(JYChatService.class.getName()));
        assertTrue(services.contains(com.obnefen.zhcrm.service.guard.Service1.class.getName()));
    }

    @Test
    public void homeTabShowsTheServersCompanyWeatherAndModules() throws Exception {
        HomeActivity_v5 home = home();
        // The title only changes once the home data arrives from the server, so the other fields
        // are checked after this wait.
        waitFor("the home data", () -> "演示公司".equals(((TextView) home.findViewById(R.id.tv_title)).getText().toString()));
        assertEquals("多云", ((TextView) home.findViewById(R.id.tv_weather)).getText().toString());
        assertTrue(texts(home).contains("审批流程"));
        home.findViewById(R.id.rl_info_card).performClick();
        started(InfoCardActivity.class);
        home.findViewById(R.id.ib_add_top).performClick();
        waitFor("the quick-add dialog", () -> home.getSupportFragmentManager().findFragmentByTag("ADD_HOME") != null);
    }

    @Test
    public void honourWallPopsUpUntilItIsChecked() throws Exception {
        // The record carries the logged-in user's eprId, so the server hands it to this company.
        int eprId = server.accounts().user(AppDriver.USER).getInt("eprId");
        server.store().insert("champ", Json.obj("eprId", eprId, "tipInfo", "本周销售冠军", "startTime", "2024-01-01",
                "endTime", "2024-01-07", "dataList", new JSONArray().put(Json.obj("userName", "张三", "projName", "签约"))));
        HomeActivity_v5 home = home();
        waitFor("the honour wall", () -> home.getSupportFragmentManager().findFragmentByTag("HONORDIALOG") != null);
        android.support.v4.app.DialogFragment wall = (android.support.v4.app.DialogFragment)
                home.getSupportFragmentManager().findFragmentByTag("HONORDIALOG");
        wall.getView().findViewById(R.id.tv_close).performClick();
        // Closing the wall reports it as seen to the server, which stores a champSeen record.
        // Until such a record exists, the wall shows again.
        waitFor("the check", () -> !server.store().all("champSeen").isEmpty());
    }

    @Test
    public void anExpiredTrialIsLoggedOutToTheGuide() throws Exception {
        // eprId 1 with a trial time long past makes the trial expired at the home screen's start.
        UserPreferences.setEprId(1);
        UserPreferences.setFastExperienceTime("2000-01-01 00:00:00");
        HomeActivity_v5 home = home();
        Intent guide = started(GuideActivity_v5.class);
        // The default is true here, so this passes only if the extra is explicitly false. A logout
        // from the app sets it to true instead.
        assertFalse(guide.getBooleanExtra("isFromApp", true));
        assertFalse(UserPreferences.isLogin());
        assertTrue(home.isFinishing());
    }
}
