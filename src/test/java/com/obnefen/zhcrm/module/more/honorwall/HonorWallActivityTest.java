package com.obnefen.zhcrm.module.more.honorwall;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.obnefen.zhcrm.app.JYApplication;
import com.obnefen.zhcrm.bean.UserInfo;
import com.obnefen.zhcrm.utils.date.DateUtils;
import com.obnefen.zhcrm.utils.prefs.UserPreferences;

import java.text.SimpleDateFormat;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import stubserver.CrmServer;
import stubserver.Json;

/** Honour wall: last month's sales ranking of the company, computed by the server from the stored deals. */
@RunWith(RobolectricTestRunner.class)
public class HonorWallActivityTest {
    private CrmServer server;
    private int eprId;

    @Before
    public void setUp() throws Exception {
        server = CrmServer.startForApp();
        // The sellers below are moved into this user's company, so they land in the company's
        // ranking.
        JSONObject me = server.accounts().addUser("13800000121", "secret", "Wang", "Co");
        eprId = me.optInt("eprId");
        UserInfo info = new UserInfo();
        info.setUserId(me.optString("userId"));
        info.setUserName("Wang");
        info.setSessionId(server.accounts().openSession(me));
        JYApplication.getInstance().userInfo = info;
        UserPreferences.setLogin(true);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void seller(String code, String name, double... amounts) {
        JSONObject u = server.accounts().addUser(code, "secret", name, "");
        // A seller counts only once placed in the company with the office Sales.
        server.store().update("user", u.optString("id"), Json.obj("eprId", eprId, "office", "Sales"));
        // Deals are dated on the first day of the previous month, so they always fall inside last
        // month's ranking whatever today is.
        String lastMonth = new SimpleDateFormat("yyyy-MM-dd").format(DateUtils.firstDayOfPreviousMonth());
        for (double a : amounts) {
            server.store().insert("object.8", Json.obj("ownerId", u.optString("userId"), "ownerName", name,
                    "Amount", a, "SignDate", lastMonth));
        }
    }

    private void waitFor(HonorWallActivity a) throws InterruptedException {
        // wallId stays empty until the ranking arrives. There is no assert here; the checks that
        // follow fail if it never came.
        for (int i = 0; i < 500 && a.wallId.isEmpty(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
    }

    @Test
    public void monthRankingShowsTopThreeOnThePodiumAndTheRestInTheList() throws Exception {
        seller("13800000122", "Li", 500);
        // Deals are summed per seller: 3000 + 2000 = 5000 puts this seller first, ahead of 1000
        // and 500.
        seller("13800000123", "Zhao", 3000, 2000);
        seller("13800000124", "Qian", 1000);
        seller("13800000125", "Sun", 100);

        HonorWallActivity a = Robolectric.buildActivity(HonorWallActivity.class).setup().get();
        waitFor(a);

        assertEquals("全公司销售总额排行", a.tv_honor_type.getText().toString());
        assertEquals(View.VISIBLE, a.linearLayout.getVisibility());
        assertEquals("Zhao", a.tv_first_name.getText().toString());
        // The total is shown as a whole number after the currency sign.
        assertEquals("￥5000", a.tv_first_data.getText().toString());
        assertEquals("Qian", a.tv_second_name.getText().toString());
        assertEquals("Li", a.tv_third_name.getText().toString());
        // Only places after the third go to the list. With four sellers, it holds just the one
        // with 100.
        assertEquals(1, a.honorList.size());
        assertEquals("Sun", a.honorList.get(0).optString("userName"));
    }
}
