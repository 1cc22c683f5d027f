package com.obnefen.zhcrm.module.crm.predeposit;

import static com.obnefen.zhcrm.module.crm.predeposit.PredepositTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.obnefen.zhcrm.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import stubserver.Json;

/** Pre-deposit reports: top-ups narrowed by an amount range from the filter screen, and the balances. */
@RunWith(RobolectricTestRunner.class)
public class ReportsTest {
    private PredepositTestSupport s;
    private String other;

    @Before
    public void setUp() throws Exception {
        s = new PredepositTestSupport();
        other = s.customer("乙商行");
        // 甲 tops up 100 and 乙 tops up 500, so the top-up report starts at ￥600. 乙 then spends 120,
        // so 乙's balance is 500 - 120 = 380 and total balances are 100 + 380 = 480.
        s.topUp(s.customerId, "100");
        s.topUp(other, "500");
        s.server.store().insert("p12.spending", Json.obj("customerId", other, "spendMoney", "120"));
    }

    @After
    public void tearDown() {
        s.server.stop();
    }

    @Test
    public void topUpReportFilteredByAmountRange() throws Exception {
        PayTableActivity report = Robolectric.buildActivity(PayTableActivity.class).setup().get();
        await(() -> report.items.size() == 2);
        // Before any filter, the total is the sum of both top-ups: 100 + 500 = 600.
        assertEquals("￥600", report.tv_total_money.getText().toString());

        report.findViewById(R.id.iv_help).performClick();
        Intent filterIntent = shadowOf(report).getNextStartedActivityForResult().intent;
        FilterOptionActivity filter = Robolectric.buildActivity(FilterOptionActivity.class, filterIntent).setup().get();
        filter.findViewById(R.id.tv_pay_money).performClick();
        ShadowLooper.idleMainLooper();
        // Only the lower bound is entered, so the label reads "200以上" and no upper bound is set.
        RangeInputDialogFragment range = (RangeInputDialogFragment) filter.getSupportFragmentManager()
                .findFragmentByTag("RangeClickListener");
        ((EditText) range.getView().findViewById(R.id.et_begin)).setText("200");
        range.getView().findViewById(R.id.button_right).performClick();
        assertEquals("200以上", ((TextView) filter.findViewById(R.id.tv_pay_money)).getText().toString());
        filter.findViewById(R.id.tv_search).performClick();

        // The two activities are built separately, so the filter's result is handed to the report
        // by hand.
        shadowOf(report).receiveResult(filterIntent, Activity.RESULT_OK, shadowOf(filter).getResultIntent());
        // With a lower bound of 200, the 100 top-up drops out and only 乙's 500 remains.
        await(() -> report.items.size() == 1);
        assertEquals("乙商行", report.items.get(0).optString("customerName"));
        assertEquals("￥500", report.tv_total_money.getText().toString());
    }

    @Test
    public void balanceReportShowsEachAccount() throws Exception {
        PreTableActivity report = Robolectric.buildActivity(PreTableActivity.class).setup().get();
        await(() -> report.items.size() == 2);
        assertEquals("￥480", report.tv_total_money.getText().toString());
        // The second row is 乙's account: 500 topped up less 120 spent gives 380.
        assertEquals("380", report.items.get(1).optString("balance"));
        assertEquals("120", report.items.get(1).optString("spendMoney"));
    }
}
