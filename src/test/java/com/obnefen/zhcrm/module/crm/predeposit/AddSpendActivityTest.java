package com.obnefen.zhcrm.module.crm.predeposit;

import static com.obnefen.zhcrm.module.crm.predeposit.PredepositTestSupport.await;
import static com.obnefen.zhcrm.module.crm.predeposit.PredepositTestSupport.clickRow;
import static com.obnefen.zhcrm.module.crm.predeposit.PredepositTestSupport.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.bean.FilterCondition;

import org.json.JSONArray;
import org.json.JSONObject;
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

import stubserver.Json;

/** A spending with product lines, its result and detail, and the spendings the code refuses. */
@RunWith(RobolectricTestRunner.class)
public class AddSpendActivityTest {
    private PredepositTestSupport s;

    @Before
    public void setUp() throws Exception {
        s = new PredepositTestSupport();
        s.topUp(s.customerId, "100");
    }

    @After
    public void tearDown() {
        s.server.stop();
    }

    private AddSpendActivity open() throws Exception {
        FilterCondition row = new FilterCondition();
        row.setRegion(s.customerId);
        row.setKeyword("甲公司");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddSpendActivity.class)
                .putExtra("DATA", row).putExtra("HAS_PRODUCT", 1);
        AddSpendActivity spend = Robolectric.buildActivity(AddSpendActivity.class, intent).setup().get();
        await(() -> spend.tv_extra_money.getText().toString().endsWith(" 100"));
        return spend;
    }

    private void confirm(AddSpendActivity spend) {
        spend.btn_submit.performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
    }

    @Test
    public void spendingWithAProductLineShowsTheNewBalanceAndTheLineInTheHistory() throws Exception {
        AddSpendActivity spend = open();
        spend.findViewById(R.id.tv_add_product).performClick();
        // The same request intent is used in receiveResult below, so the result is matched to it.
        Intent pick = shadowOf(spend).getNextStartedActivityForResult().intent;
        SelectProductActivity line = Robolectric.buildActivity(SelectProductActivity.class, pick).setup().get();
        line.tv_product.performClick();
        Intent products = shadowOf(line).getNextStartedActivityForResult().intent;
        shadowOf(line).receiveResult(products, Activity.RESULT_OK, new Intent().putExtra("mappedItem",
                Json.obj("Id", 9, "DataName", "Pen", "FiledFloat1", "20").toString()));
        line.et_count.setText("3");
        line.et_percent.setText("80");
        // 20 × 3 × 80% = 48, shown as the double 48.0.
        assertEquals("48.0", line.et_money.getText().toString());
        line.findViewById(R.id.btn_commit).performClick();
        shadowOf(spend).receiveResult(pick, Activity.RESULT_OK, shadowOf(line).getResultIntent());
        assertEquals("48.0", spend.et_money.getText().toString());

        confirm(spend);
        await(spend::isFinishing);
        JSONObject stored = s.server.store().all("p12.spending").get(0);
        // Stored as "48", without the ".0" the input showed.
        assertEquals("48", stored.optString("spendMoney"));
        JSONObject product = new JSONArray(stored.optString("spendJson")).getJSONObject(0);
        assertEquals("Pen", product.optString("name"));
        assertEquals(9, product.optInt("id"));

        SpendSucessActivity result = Robolectric.buildActivity(SpendSucessActivity.class,
                shadowOf(spend).getNextStartedActivity()).setup().get();
        View content = result.findViewById(android.R.id.content);
        // 100 − 48 = 52.
        assertTrue(shown(content, "(当前预存款余额 ￥52)"));
        assertTrue(shown(content, "Pen / 20 / 3 / 80% / 48.0"));

        result.findViewById(R.id.btn_commit).performClick();
        SpendHistoryListActivity history = Robolectric.buildActivity(SpendHistoryListActivity.class,
                shadowOf(result).getNextStartedActivity()).setup().get();
        await(() -> history.historyItems.size() == 1);
        clickRow(history.lv_record, 0);
        SpendDetailActivity detail = Robolectric.buildActivity(SpendDetailActivity.class,
                shadowOf(history).getNextStartedActivity()).setup().get();
        assertEquals("￥48", ((TextView) detail.findViewById(R.id.tv_spend_money)).getText().toString());
        clickRow(detail.findViewById(R.id.lv_product), 0);
        ProductDetailActivity productDetail = Robolectric.buildActivity(ProductDetailActivity.class,
                shadowOf(detail).getNextStartedActivity()).setup().get();
        assertEquals("Pen", ((TextView) productDetail.findViewById(R.id.tv_product)).getText().toString());
    }

    @Test
    public void aSpendingAboveTheBalanceOrWithoutAnAmountIsRefused() throws Exception {
        AddSpendActivity spend = open();
        spend.btn_submit.performClick();
        assertEquals("请输入消费金额", ShadowToast.getTextOfLatestToast());
        spend.et_money.setText(".");
        spend.btn_submit.performClick();
        // Null means no confirm dialog was opened at any point in this test so far.
        assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());

        // 150 is more than the balance of 100, so the confirmed spending is refused and nothing is
        // stored.
        spend.et_money.setText("150");
        confirm(spend);
        await(() -> shown(spend.findViewById(android.R.id.content), "预存款余额不足"));
        // Repeated because await does not fail when it times out.
        assertTrue(shown(spend.findViewById(android.R.id.content), "预存款余额不足"));
        assertEquals(0, s.server.store().all("p12.spending").size());
    }
}
