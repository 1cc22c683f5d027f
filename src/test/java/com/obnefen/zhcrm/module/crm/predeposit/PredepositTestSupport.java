package com.obnefen.zhcrm.module.crm.predeposit;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.obnefen.zhcrm.app.JYApplication;
import com.obnefen.zhcrm.bean.UserInfo;
import com.obnefen.zhcrm.utils.prefs.UserPreferences;

import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.robolectric.shadows.ShadowLooper;

import stubserver.CrmServer;
import stubserver.Json;

/** A logged-in user with the pre-deposit rights the home screen stores, a customer, and waiting helpers. */
class PredepositTestSupport {
    final CrmServer server;
    final JSONObject user;
    final String customerId;

    PredepositTestSupport() throws Exception {
        server = CrmServer.startForApp();
        user = server.accounts().addUser("13800000141", "secret", "Wang", "Co");
        UserInfo info = new UserInfo();
        info.setUserId(user.optString("userId"));
        info.setUserName("Wang");
        info.setSessionId(server.accounts().openSession(user));
        JYApplication.getInstance().userInfo = info;
        UserPreferences.setLogin(true);
        // All five rights set to 1; commit() writes the preferences before the screens read them.
        UserPreferences.getUserPreferences().edit().putString("SPECIAL_OBJECT", Json.obj("rechargeAdd", 1, "spendingAdd", 1,
                "rechargeList", 1, "spendingList", 1, "depositReportList", 1).toString()).commit();
        customerId = customer("甲公司");
    }

    String customer(String name) {
        // Customers are object 5.
        return server.store().insert("object.5", Json.obj("DataName", name, "ownerId", user.optString("userId"),
                "ownerName", "Wang")).optString("id");
    }

    /**
     * customerId must already be stored under object.5, because its name is copied into the
     * top-up.
     */
    void topUp(String customerId, String money) {
        server.store().insert("p12.recharge", Json.obj("customerId", customerId,
                "customerName", server.store().get("object.5", customerId).optString("DataName"),
                "giveMoney", money, "title", "20240101120000", "addUserName", "Wang"));
    }

    static void await(BooleanSupplier done) throws InterruptedException {
        // At most 500 rounds of 10 ms plus an idle each. It returns without failing when time runs
        // out, and a condition that already holds costs no round.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
    }

    /** Taps row i of a list as a user would (after any header rows). */
    static void clickRow(ListView list, int i) {
        // i counts data rows only; with one header, i = 0 taps position 1.
        int pos = list.getHeaderViewsCount() + i;
        list.performItemClick(list.getAdapter().getView(pos, null, list), pos, pos);
    }

    static boolean shown(View v, String text) {
        // Hidden views count here too, unlike in FormsTestSupport.shows.
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) return true;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) if (shown(((ViewGroup) v).getChildAt(i), text)) return true;
        }
        return false;
    }
}
