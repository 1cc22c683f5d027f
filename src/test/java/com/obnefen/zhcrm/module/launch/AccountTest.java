package com.obnefen.zhcrm.module.launch;

import static com.obnefen.zhcrm.AppDriver.started;
import static com.obnefen.zhcrm.AppDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.obnefen.zhcrm.AppDriver;
import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.data.DBManager;
import com.obnefen.zhcrm.module.main.HomeActivity_v5;
import com.obnefen.zhcrm.utils.prefs.UserPreferences;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.Accounts;
import stubserver.CrmServer;

/** Jobs 4 and 5: registering with an SMS code, resetting a password, trying the app. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    /**
     * A fresh server per test, stopped in tearDown, so the accounts and SMS records of one test
     * never reach another.
     */
    private CrmServer server;

    @Before
    public void setUp() throws Exception {
        server = AppDriver.server();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static void type(android.app.Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * Waits until the server has logged an SMS to this mobile and reads the code from that record.
     * optString gives "" if the record has no code.
     */
    private String smsCode(String mobile) throws InterruptedException {
        waitFor("the SMS code", () -> server.accounts().lastSms(mobile) != null);
        return server.accounts().lastSms(mobile).optString("code");
    }

    @Test
    public void registersAPersonalAccountThenItsEnterpriseWithAnSmsCode() throws Exception {
        RegisterActivity_v2 reg = Robolectric.buildActivity(RegisterActivity_v2.class).setup().get();
        type(reg, R.id.edt_userId, "13900000000");
        type(reg, R.id.edt_phone, "13900000000");
        // Handlers are called with a null view, so they must not use their view argument.
        reg.getCode(null);
        type(reg, R.id.edt_code, smsCode("13900000000"));
        type(reg, R.id.edt_pwd, "pass1234");
        // The same handler does both steps. The first call creates the personal account and then
        // switches to the enterprise page; the second call at the next regPwd registers the
        // enterprise.
        reg.regPwd(null);
        // Registration answers asynchronously, so the page switch is waited for rather than
        // asserted at once.
        waitFor("the enterprise page", () -> reg.findViewById(R.id.layout_page_two).getVisibility() == View.VISIBLE);
        assertEquals("立即注册", ((Button) reg.findViewById(R.id.btn_reg)).getText().toString());
        // The personal account already exists on the server before any enterprise data is typed.
        assertNotNull(server.accounts().user("13900000000"));
        type(reg, R.id.edt_eprName, "新公司");
        type(reg, R.id.edt_userName, "李四");
        reg.regPwd(null);
        started(HomeActivity_v5.class);
        JSONObject user = server.accounts().user("13900000000");
        assertEquals("新公司", user.getString("companyName"));
        assertTrue(UserPreferences.isLogin());
    }

    @Test
    public void resetsAForgottenPasswordBySmsCode() throws Exception {
        FindPwdActivity_v2 find = Robolectric.buildActivity(FindPwdActivity_v2.class).setup().get();
        type(find, R.id.edt_phone, AppDriver.USER);
        find.getCode(null);
        type(find, R.id.edt_code, smsCode(AppDriver.USER));
        type(find, R.id.edt_pwd, "newpass99");
        find.regPwd(null);
        // Resetting a password leads to the guide, not straight to the home screen.
        Intent guide = started(GuideActivity_v5.class);
        // The default is false, so this passes only if the extra is set to true.
        assertTrue(guide.getBooleanExtra("isFromApp", false));
        // The server keeps the MD5 of the password, so the new password is compared in that form.
        assertEquals(Accounts.md5("newpass99"), server.accounts().user(AppDriver.USER).getString("password"));
        GuideActivity_v5 shown = Robolectric.buildActivity(GuideActivity_v5.class, guide).setup().get();
        // getNextStartedActivity removes what it returns. The second call coming back null proves
        // the guide opened exactly one screen.
        assertEquals(LoginActivity_v2.class.getName(), shadowOf(shown).getNextStartedActivity().getComponent().getClassName());
        assertNull("only the login screen opens over the guide", shadowOf(shown).getNextStartedActivity());
    }

    @Test
    public void trialLogsInByPhoneAndCodeWithDemoData() throws Exception {
        FastExperienceActivity first = Robolectric.buildActivity(FastExperienceActivity.class).setup().get();
        type(first, R.id.ed_mobileOrCode, "13700000000");
        first.submitClick(first.findViewById(R.id.submit));
        // The first submit reopens the same activity with the mobile as an extra; built from that
        // intent, it becomes the code page.
        Intent second = started(FastExperienceActivity.class);
        assertEquals("13700000000", second.getStringExtra("mobile"));
        FastExperienceActivity codePage = Robolectric.buildActivity(FastExperienceActivity.class, second).setup().get();
        type(codePage, R.id.ed_mobileOrCode, smsCode("13700000000"));
        codePage.submitClick(codePage.findViewById(R.id.submit));
        started(HomeActivity_v5.class);
        assertEquals(1, UserPreferences.getFeEprId());
        // The trial account comes with demo data, so unread messages are already present after
        // login.
        assertTrue(DBManager.getInstance().getTotalUnread() > 0);
    }
}
