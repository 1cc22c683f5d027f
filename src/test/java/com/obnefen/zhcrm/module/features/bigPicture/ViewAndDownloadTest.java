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
import com.obnefen.zhcrm.module.features.downLoad.DownloadAttachmentActivity;
import com.obnefen.zhcrm.bean.Attachment;
import com.obnefen.zhcrm.service.downLoad.DownloadService;
import com.obnefen.zhcrm.utils.CallUtils;
import com.obnefen.zhcrm.utils.image.FileUtils;
import android.content.ComponentName;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import org.robolectric.shadows.ShadowNetworkInfo;
import java.io.File;
import java.nio.file.Files;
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

/** A web page inside the app, a big picture from the server, and an attachment downloaded to a file. */
@RunWith(RobolectricTestRunner.class)
public class ViewAndDownloadTest {
    private CrmServer server;
    private JSONObject user;

    /**
     * Each test gets its own server and signed-in user. The session goes into the app's global
     * userInfo and login flag, which the screens use for their requests.
     */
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

    /**
     * Runs even when a test fails, so the server never outlives its test.
     */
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
        // Robolectric's WebView renders nothing. The shadow only records the last URL it was asked
        // to load.
        assertEquals(server.baseUrl() + "help.html", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void bigPictureOpensAtTheTappedImageAndShowsItFromTheServer() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        // Both files hold the same small valid PNG, so only their order in the array tells them
        // apart.
        String first = server.files().save("a.png", png.toByteArray(), server.baseUrl(), "9").optString("fileUrl");
        String second = server.files().save("b.png", png.toByteArray(), server.baseUrl(), "9").optString("fileUrl");

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageWebView.class);
        intent.putExtra("imageUrl", new String[]{first, second});
        // localImageUrl names the tapped image. As the second entry, it opens the pager at index 1
        // and the 1-based counter at 2/2.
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

    @Test
    public void anAttachmentDownloadsToAFile() throws Exception {
        byte[] data = "合同正文".getBytes("UTF-8");
        JSONObject stored = server.files().save("deal.txt", data, server.baseUrl(), user.optString("userId"));
        DownloadService service = Robolectric.buildService(DownloadService.class).create().get();
        // The download screen binds to DownloadService. Registering this instance's binder lets
        // that bind succeed in-process.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), DownloadService.class), service.onBind(new Intent()));
        // A connected Wi-Fi network is set so the download sees a working connection.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                        ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DownloadAttachmentActivity.class);
        // The size is the UTF-8 byte length, not the character count: four Chinese characters make
        // 12 bytes.
        intent.putExtra("downloadBean", new Attachment("deal.txt", stored.optString("fileUrl"), stored.optString("id"), data.length, "txt"));
        DownloadAttachmentActivity activity = Robolectric.buildActivity(DownloadAttachmentActivity.class, intent).setup().get();
        activity.findViewById(R.id.bt_dl).performClick();

        File target = new File(FileUtils.getDirectory(CallUtils.downloadDir), "deal.txt");
        // Polls until the file reaches the full byte length, then compares the content.
        for (int i = 0; i < 500 && target.length() != data.length; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(new String(data, "UTF-8"), new String(Files.readAllBytes(target.toPath()), "UTF-8"));
        // The service was created by hand, so it is destroyed by hand too.
        service.onDestroy();
    }
}
