package com.obnefen.zhcrm.module.features.bigPicture;

import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;
import android.widget.TextView;

import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.app.JYApplication;
import com.obnefen.zhcrm.bean.UserInfo;
import com.obnefen.zhcrm.module.features.browser.WebViewBrowserActivity;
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
import org.robolectric.shadows.ShadowWebView;

import java.io.ByteArrayOutputStream;

import stubserver.CrmServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A web page inside the app and a big picture from the server. */
@RunWith(RobolectricTestRunner.class)
public class WebPageAndPictureTest {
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
    public void browserLoadsTheUrlItIsGiven() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewBrowserActivity.class);
        intent.putExtra("url", server.baseUrl() + "help.html");
        WebViewBrowserActivity activity = Robolectric.buildActivity(WebViewBrowserActivity.class, intent).setup().get();

        WebView webView = activity.findViewById(R.id.webview);
        assertEquals(server.baseUrl() + "help.html", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void bigPictureOpensAtTheTappedImageAndShowsItFromTheServer() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        String first = server.files().save("a.png", png.toByteArray(), server.baseUrl(), "9").optString("fileUrl");
        String second = server.files().save("b.png", png.toByteArray(), server.baseUrl(), "9").optString("fileUrl");

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageWebView.class);
        intent.putExtra("imageUrl", new String[]{first, second});
        intent.putExtra("localImageUrl", second);
        ImageWebView activity = Robolectric.buildActivity(ImageWebView.class, intent).setup().get();

        ViewPager pager = activity.findViewById(R.id.vp_contains);
        assertEquals(1, pager.getCurrentItem());
        assertEquals("2/2", ((TextView) activity.findViewById(R.id.txtCount)).getText().toString());
        String shown = "";
        for (int i = 0; i < 500 && !shown.contains("file://"); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
            for (int c = 0; c < pager.getChildCount(); c++) {
                WebView w = pager.getChildAt(c).findViewById(R.id.webview);
                ShadowWebView.LoadDataWithBaseURL data = shadowOf(w).getLastLoadDataWithBaseURL();
                if (data != null && data.data.contains("file://")) shown = data.data;
            }
        }
        assertTrue(shown, shown.contains("<img"));
    }
}
