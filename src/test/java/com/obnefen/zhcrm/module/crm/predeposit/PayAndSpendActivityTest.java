package com.obnefen.zhcrm.module.crm.predeposit;

import static com.obnefen.zhcrm.module.crm.predeposit.PredepositTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.obnefen.zhcrm.bean.FilterCondition;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.Json;

/** Pre-deposit home: the customers with recent top-ups and spendings, and the customer search. */
@RunWith(RobolectricTestRunner.class)
public class PayAndSpendActivityTest {
    private PredepositTestSupport s;

    @Before
    public void setUp() throws Exception {
        s = new PredepositTestSupport();
    }

    @After
    public void tearDown() {
        s.server.stop();
    }

    @Test
    public void recentTopUpsSpendingsAndSearchOpenTheRightForm() throws Exception {
        String other = s.customer("乙商行");
        s.topUp(s.customerId, "100");
        s.server.store().insert("p12.spending", Json.obj("customerId", other, "customerName", "乙商行", "spendMoney", "10"));

        PayAndSpendActivity home = Robolectric.buildActivity(PayAndSpendActivity.class).setup().get();
        await(() -> home.tv_content.getText().toString().equals("最近充值(1)"));
        assertEquals("甲公司", home.records.get(0).getKeyword());

        home.findViewById(com.obnefen.zhcrm.R.id.btn_spend).performClick();
        assertEquals("最近消费(1)", home.tv_content.getText().toString());
        assertEquals("乙商行", home.records.get(0).getKeyword());

        home.et_input.setText("甲");
        home.findViewById(com.obnefen.zhcrm.R.id.ib_search).performClick();
        await(() -> home.tv_content.getText().toString().equals("搜索结果(1)"));
        assertEquals(s.customerId, home.records.get(0).getRegion());

        PredepositTestSupport.clickRow(home.findViewById(com.obnefen.zhcrm.R.id.lv_record), 0);
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(AddSpendActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("甲公司", ((FilterCondition) next.getSerializableExtra("DATA")).getKeyword());
        assertEquals(1, next.getIntExtra("HAS_PRODUCT", 0));
    }

    @Test
    public void aUserWhoMaySpendOnlySeesTheRecentSpendings() throws Exception {
        com.obnefen.zhcrm.utils.prefs.UserPreferences.getUserPreferences().edit().putString("SPECIAL_OBJECT",
                Json.obj("spendingAdd", 1, "spendingList", 1).toString()).commit();
        String other = s.customer("乙商行");
        s.topUp(s.customerId, "100");
        s.server.store().insert("p12.spending", Json.obj("customerId", other, "customerName", "乙商行", "spendMoney", "10"));

        PayAndSpendActivity home = Robolectric.buildActivity(PayAndSpendActivity.class).setup().get();
        await(() -> home.tv_content.getText().toString().startsWith("最近消费"));
        assertEquals("最近消费(1)", home.tv_content.getText().toString());
        assertEquals("乙商行", home.records.get(0).getKeyword());

        PredepositTestSupport.clickRow(home.findViewById(com.obnefen.zhcrm.R.id.lv_record), 0);
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(AddSpendActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("乙商行", ((FilterCondition) next.getSerializableExtra("DATA")).getKeyword());
    }
}
