package com.obnefen.zhcrm.module.crm.salestarget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.app.JYApplication;
import com.obnefen.zhcrm.bean.ExtraInfoBean;
import com.obnefen.zhcrm.bean.UserInfo;
import com.obnefen.zhcrm.utils.prefs.UserPreferences;

import java.util.Calendar;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import stubserver.CrmServer;
import stubserver.Json;

/** Sales targets: set a subordinate's yearly target by quarter and month, then view it. */
@RunWith(RobolectricTestRunner.class)
public class SalesTargetTest {
    private CrmServer server;
    private String subId;
    /**
     * The current year, read once, is the year the form is expected to preset.
     */
    private final String year = String.valueOf(Calendar.getInstance().get(Calendar.YEAR));

    @Before
    public void setUp() throws Exception {
        server = CrmServer.startForApp();
        JSONObject me = server.accounts().addUser("13800000131", "secret", "Wang", "Co");
        JSONObject sub = server.accounts().addUser("13800000132", "secret", "Li", "");
        subId = sub.optString("userId");
        // The same eprId and mySuperior make Li a subordinate of Wang, which is what puts Li in
        // the range list.
        server.store().update("user", sub.optString("id"), Json.obj("eprId", me.optInt("eprId"), "mySuperior", me.optString("userId")));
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

    private static void await(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
    }

    /** From the target view, "设定" opens the form for the people listed; the sub-ordinate (third) is picked. */
    private AddTargetActivity openFormForSubordinate(TargetDetailActivity detail) throws Exception {
        TextView commit = detail.findViewById(R.id.btn_commit);
        // The button reads "设定" only once the detail has loaded.
        await(() -> "设定".contentEquals(commit.getText()));
        commit.performClick();
        Intent edit = shadowOf(detail).getNextStartedActivity();
        AddTargetActivity form = Robolectric.buildActivity(AddTargetActivity.class, edit).setup().get();
        assertEquals(year, form.tv_setDate.getText().toString());
        form.tv_setRange.performClick();
        // The form swaps in a new target object after a range is picked, so a change of reference
        // marks the reload as done.
        ExtraInfoBean passed = form.target;
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        await(() -> form.target != passed);
        return form;
    }

    /**
     * Rows 0 to 3 of linear_1 are the quarters. Each row takes the quarter amount followed by its
     * three months, in that order.
     */
    private static void fill(AddTargetActivity form, String total, String[]... quarters) {
        ((EditText) form.findViewById(R.id.ed_targetMoney)).setText(total);
        ViewGroup rows = form.findViewById(R.id.linear_1);
        for (int q = 0; q < 4; q++) {
            View row = rows.getChildAt(q);
            int[] ids = {R.id.ed_date1, R.id.ed_date2, R.id.ed_date3, R.id.ed_date4};
            for (int i = 0; i < 4; i++) ((EditText) row.findViewById(ids[i])).setText(quarters[q][i]);
        }
    }

    @Test
    public void aTargetSetByQuarterAndMonthIsStoredAndShown() throws Exception {
        TargetDetailActivity detail = Robolectric.buildActivity(TargetDetailActivity.class).setup().get();
        AddTargetActivity form = openFormForSubordinate(detail);
        assertEquals("Li", form.tv_setRange.getText().toString());

        String[] q = {"250", "100", "100", "50"};
        // Each quarter is 250 = 100 + 100 + 50, and four quarters make the total of 1000.
        fill(form, "1000", q, q, q, q);
        form.findViewById(R.id.btn_commit).performClick();
        await(form::isFinishing);

        JSONObject saved = server.store().first("target", t -> subId.equals(t.optString("goalUserId")));
        assertEquals(1000, saved.optDouble("totalMoney"), 0);
        assertEquals(year, saved.optString("goalYear"));
        // decMoney is the last field of the fourth row.
        assertEquals(50, saved.optDouble("decMoney"), 0);

        Intent result = shadowOf(form).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
        // The form's result is handed to the detail by hand, which makes the detail show the saved
        // target.
        shadowOf(detail).receiveResult(shadowOf(detail).getNextStartedActivityForResult().intent, Activity.RESULT_OK, result);
        await(() -> "1000元".contentEquals(((TextView) detail.findViewById(R.id.tv_targetMoney)).getText()));
        assertEquals("Li", detail.tv_setRange.getText().toString());
        assertEquals("1000元", ((TextView) detail.findViewById(R.id.tv_targetMoney)).getText().toString());
    }

    @Test
    public void aQuarterThatIsNotTheSumOfItsMonthsIsRefused() throws Exception {
        TargetDetailActivity detail = Robolectric.buildActivity(TargetDetailActivity.class).setup().get();
        AddTargetActivity form = openFormForSubordinate(detail);

        String[] ok = {"250", "100", "100", "50"};
        // The second quarter's months add up to 100 + 100 + 40 = 240, not 250, so the form refuses
        // to save.
        fill(form, "1000", ok, new String[] {"250", "100", "100", "40"}, ok, ok);
        form.findViewById(R.id.btn_commit).performClick();
        ShadowLooper.idleMainLooper();

        assertTrue(shownText(form.findViewById(android.R.id.content), "您输入的金额与每月月季金额不相等"));
        // Waits so that a request sent in spite of the refusal would have reached the server
        // before the store is checked.
        Thread.sleep(200);
        assertNull(server.store().first("target", t -> subId.equals(t.optString("goalUserId"))));
    }

    @Test
    public void aTargetInFractionalAmountsIsStored() throws Exception {
        AddTargetActivity form = openFormForSubordinate(Robolectric.buildActivity(TargetDetailActivity.class).setup().get());
        // Each quarter is 0.3 = 0.1 + 0.2 + 0, and four quarters make 1.2. In doubles, 0.1 + 0.2
        // is not exactly 0.3.
        String[] q = {"0.3", "0.1", "0.2", "0"};
        fill(form, "1.2", q, q, q, q);
        form.findViewById(R.id.btn_commit).performClick();
        await(form::isFinishing);
        // The await returns quietly on timeout, so this assertion is what proves the form
        // finished.
        assertTrue(form.isFinishing());
        assertEquals(1.2, server.store().first("target", t -> subId.equals(t.optString("goalUserId"))).optDouble("totalMoney"), 0);
    }

    /**
     * Depth-first check for a TextView whose text equals the given string exactly.
     */
    static boolean shownText(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return true;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) if (shownText(((ViewGroup) v).getChildAt(i), text)) return true;
        }
        return false;
    }
}
