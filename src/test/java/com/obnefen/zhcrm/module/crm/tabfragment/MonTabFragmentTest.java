package com.obnefen.zhcrm.module.crm.tabfragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.obnefen.zhcrm.R;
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
import org.robolectric.shadows.ShadowLooper;

import stubserver.CrmServer;
import stubserver.Json;

/** Money tabs: the deal-amount tab lists the deals the server holds, with their customers. */
@RunWith(RobolectricTestRunner.class)
public class MonTabFragmentTest {
    private CrmServer server;
    private String userId;

    @Before
    public void setUp() throws Exception {
        server = CrmServer.startForApp();
        JSONObject user = server.accounts().addUser("13800000008", "secret8", "Tester", "Co");
        userId = user.optString("userId");
        UserInfo userInfo = new UserInfo();
        userInfo.setUserId(userId);
        userInfo.setSessionId(server.accounts().openSession(user));
        JYApplication.getInstance().userInfo = userInfo;
        // Without the login flag, requests carry no session.
        UserPreferences.setLogin(true); // as LoginSuccessCallback: requests carry the session only when logged in
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private int rows(MonTabFragment tab) {
        // The adapter count includes the list's header and footer views, so they are subtracted to
        // leave the data rows.
        return tab.listView.getAdapter().getCount() - tab.listView.getHeaderViewsCount() - tab.listView.getFooterViewsCount();
    }

    @Test
    public void dealTabListsTheStoredDeals() throws Exception {
        // The deal's CustomerId points at this record, which is where the row gets "甲公司".
        JSONObject customer = server.store().insert("object.5", Json.obj("DataName", "甲公司"));
        server.store().insert("object.8", Json.obj("DataName", "年度合同", "Amount", "50000", "CustomerId", customer.optString("id"),
                "ownerId", userId, "ownerName", "Tester"));

        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MonTabFragment tab = MonTabFragment.newInstance(1, userId, "1", "0", "2024", "1", "2024", "12");
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commit();
        // Runs the transaction now so that the fragment's view and first request start before
        // polling.
        host.getSupportFragmentManager().executePendingTransactions();
        // Polls for about 5 s until a row shows. On timeout the count assertion below fails.
        for (int i = 0; i < 500 && rows(tab) == 0; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(1, rows(tab));
        // The first data row sits right after the header views.
        View row = tab.listView.getAdapter().getView(tab.listView.getHeaderViewsCount(), null, tab.listView);
        assertEquals("年度合同", ((TextView) row.findViewById(R.id.tv_cjje_ht_no)).getText().toString());
        assertEquals("甲公司", ((TextView) row.findViewById(R.id.tv_cjje_custom)).getText().toString());
        assertTrue(((TextView) row.findViewById(R.id.tv_cjje_owner_name)).getText().toString().contains("Tester"));
    }
}
