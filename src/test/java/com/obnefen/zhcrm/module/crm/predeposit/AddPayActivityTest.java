package com.obnefen.zhcrm.module.crm.predeposit;

import static com.obnefen.zhcrm.module.crm.predeposit.PredepositTestSupport.await;
import static com.obnefen.zhcrm.module.crm.predeposit.PredepositTestSupport.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;

import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.bean.FilterCondition;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Top-up of a customer's pre-deposit account, the result with the balance the server computes, and the history. */
@RunWith(RobolectricTestRunner.class)
public class AddPayActivityTest {
    private PredepositTestSupport s;

    @Before
    public void setUp() throws Exception {
        s = new PredepositTestSupport();
        // The starting balance of 100 is what open() waits to see.
        s.topUp(s.customerId, "100");
    }

    @After
    public void tearDown() {
        s.server.stop();
    }

    private AddPayActivity open() throws Exception {
        FilterCondition row = new FilterCondition();
        // FilterCondition carries the customer id in region and the customer name in keyword.
        row.setRegion(s.customerId);
        row.setKeyword("甲公司");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddPayActivity.class).putExtra("DATA", row);
        AddPayActivity pay = Robolectric.buildActivity(AddPayActivity.class, intent).setup().get();
        // await gives up silently after about five seconds, so a balance that never loads fails
        // only at a later assertion.
        await(() -> pay.tv_extra_money.getText().toString().endsWith(" 100"));
        return pay;
    }

    @Test
    public void topUpShowsTheNewBalanceAndTheHistory() throws Exception {
        AddPayActivity pay = open();
        pay.et_money.setText("50");
        pay.btn_submit.performClick();
        // The negative button is the one that confirms the top-up.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        await(pay::isFinishing);

        Intent done = shadowOf(pay).getNextStartedActivity();
        OptionSuccessActivity result = Robolectric.buildActivity(OptionSuccessActivity.class, done).setup().get();
        // 100 at setup plus 50 gives 150.
        assertTrue(shown(result.findViewById(android.R.id.content), "(当前预存款余额 ￥150)"));
        assertTrue(shown(result.findViewById(android.R.id.content), "￥50"));

        result.findViewById(R.id.btn_commit).performClick();
        Intent history = shadowOf(result).getNextStartedActivity();
        PayHistoryListActivity list = Robolectric.buildActivity(PayHistoryListActivity.class, history).setup().get();
        // Two entries, the setup top-up and this one, with the newest first.
        await(() -> list.items.size() == 2);
        assertEquals("50", list.items.get(0).optString("giveMoney"));
        assertEquals("甲公司", list.tv_company.getText().toString());
    }

    @Test
    public void anEmptyAmountIsNotSent() throws Exception {
        AddPayActivity pay = open();
        pay.btn_submit.performClick();
        // The looper is idled so the toast is posted.
        ShadowLooper.idleMainLooper();

        assertEquals("请输入充值金额", ShadowToast.getTextOfLatestToast());
        pay.et_money.setText(".");
        pay.btn_submit.performClick();
        // Null means no dialog was opened at any point in this test, including after the first
        // click.
        assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
        // The single record is the top-up from setUp, so nothing was sent.
        assertEquals(1, s.server.store().all("p12.recharge").size());
    }
}
