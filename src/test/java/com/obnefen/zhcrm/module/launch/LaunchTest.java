package com.obnefen.zhcrm.module.launch;

import static com.obnefen.zhcrm.AppDriver.started;
import static com.obnefen.zhcrm.AppDriver.texts;
import static com.obnefen.zhcrm.AppDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.EditText;

import com.obnefen.zhcrm.AppDriver;
import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.config.ApiConfig;
import com.obnefen.zhcrm.module.main.HomeActivity_v5;
import com.obnefen.zhcrm.utils.prefs.UserPreferences;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import stubserver.CrmServer;

/** Jobs 1-3: the splash screen, the guide pages, logging in. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    private CrmServer server;

    @Before
    public void setUp() throws Exception {
        server = AppDriver.server();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void splashGoesToTheGuideWhenNobodyIsLoggedIn() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        started(GuideActivity_v5.class);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void splashGoesHomeForALoggedInTrialUserInExperienceMode() throws Exception {
        UserPreferences.setLogin(true);
        UserPreferences.setEprId(1);
        Robolectric.buildActivity(SplashActivity.class).setup();
        started(HomeActivity_v5.class);
        assertTrue(ApiConfig.loginUrl.endsWith("?demo=1"));
    }

    @Test
    public void guideHasFivePagesAndButtonsToLogInAndToTryTheApp() throws Exception {
        GuideActivity_v5 guide = Robolectric.buildActivity(GuideActivity_v5.class).setup().get();
        assertEquals(5, ((ViewPager) guide.findViewById(R.id.viewPager)).getAdapter().getCount());
        guide.findViewById(R.id.btn_login).performClick();
        started(LoginActivity_v2.class);
        guide.findViewById(R.id.btn_experience).performClick();
        started(FastExperienceActivity.class);
    }

    @Test
    public void guideOpensThePendingScreenOnce() throws Exception {
        UserPreferences.setCodeType(10);
        Robolectric.buildActivity(GuideActivity_v5.class).setup();
        started(FindPwdActivity_v2.class);
        assertEquals(-1, UserPreferences.getCodeType());
    }

    @Test
    public void rightPasswordReachesHomeWithTheUserKept() throws Exception {
        Intent home = StartSteps.logIn();
        assertTrue(home.getBooleanExtra("isNeedSync", false));
        assertTrue(UserPreferences.isLogin());
        assertEquals(server.accounts().user(AppDriver.USER).getString("userId"), UserPreferences.getUserInfo().getUserId());
        assertEquals("张三", UserPreferences.getLoginUserName());
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() throws Exception {
        LoginActivity_v2 login = Robolectric.buildActivity(LoginActivity_v2.class).setup().get();
        ((EditText) login.findViewById(R.id.edt_phone)).setText(AppDriver.USER);
        ((EditText) login.findViewById(R.id.edt_pwd)).setText("wrong");
        login.login(null);
        waitFor("the server's message", () -> texts(login).contains("用户名或密码错误"));
        assertFalse(UserPreferences.isLogin());
    }

    @Test
    public void loginReplyThatIsNotJsonShowsAMessage() throws Exception {
        HttpServer gateway = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        gateway.createContext("/", exchange -> {
            byte[] body = "Service Temporarily Unavailable".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        gateway.start();
        String loginUrl = ApiConfig.loginUrl;
        try {
            ApiConfig.loginUrl = "http://127.0.0.1:" + gateway.getAddress().getPort() + "/login";
            LoginActivity_v2 login = Robolectric.buildActivity(LoginActivity_v2.class).setup().get();
            ((EditText) login.findViewById(R.id.edt_phone)).setText(AppDriver.USER);
            ((EditText) login.findViewById(R.id.edt_pwd)).setText(AppDriver.PASSWORD);
            login.login(null);
            waitFor("the bad reply's message", () -> texts(login).contains("登录超时,请稍后再试!"));
            assertFalse(UserPreferences.isLogin());
        } finally {
            ApiConfig.loginUrl = loginUrl;
            gateway.stop(0);
        }
    }

    @Test
    public void emptyFieldsShowTheScreensOwnMessage() throws Exception {
        LoginActivity_v2 login = Robolectric.buildActivity(LoginActivity_v2.class).setup().get();
        login.login(null);
        assertEquals("请填写手机号", ((EditText) login.findViewById(R.id.edt_phone)).getError().toString());
        ((EditText) login.findViewById(R.id.edt_phone)).setText(AppDriver.USER);
        login.login(null);
        assertEquals("请填写密码", ((EditText) login.findViewById(R.id.edt_pwd)).getError().toString());
    }
}
