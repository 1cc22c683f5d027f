package com.obnefen.zhcrm.module.crm.customobject.activity;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import com.obnefen.zhcrm.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.Json;

/** Sales overview: per person the target, deal amount and expected amount, and their sums. */
@RunWith(RobolectricTestRunner.class)
public class SalesProfileListActivityTest {
    private ServerSession session;

    @Before
    public void setUp() throws Exception {
        session = new ServerSession();
    }

    @After
    public void tearDown() {
        session.server.stop();
    }

    @Test
    public void showsEachPersonsFiguresAndTheSums() throws Exception {
        String me = session.user.optString("userId");
        session.server.store().insert("target", Json.obj("goalUserId", me, "totalMoney", "50000"));
        session.server.store().insert("object.8", Json.obj("ownerId", me, "ownerName", "张三", "Amount", "20000", "reciveMoney", "5000"));
        // 李四 has a deal but no target and no object.6 record, yet still gets a row: two rows in
        // all.
        session.server.store().insert("object.8", Json.obj("ownerId", "77", "ownerName", "李四", "Amount", "10000"));
        session.server.store().insert("object.6", Json.obj("ownerId", me, "ownerName", "张三", "Amount", "30000"));
        SalesProfileListActivity screen = Robolectric.buildActivity(SalesProfileListActivity.class).setup().get();
        ServerSession.await(() -> screen.recordListView.getAdapter() != null && screen.recordListView.getAdapter().getCount()
                - screen.recordListView.getHeaderViewsCount() - screen.recordListView.getFooterViewsCount() == 2);
        // The deal sum covers both people: 20000 + 10000 = 30000, shown in units of 10 000 as ￥3万.
        // reciveMoney plays no part.
        assertEquals("￥3万", screen.tv_sum_deal_mon.getText().toString());

        // The first data row sits after the headers, and the test expects 张三 there.
        int first = screen.recordListView.getHeaderViewsCount();
        View row = screen.recordListView.getAdapter().getView(first, null, screen.recordListView);
        assertEquals("张三", ((TextView) row.findViewById(R.id.ower_name)).getText().toString());
        // The target of 50000 shows as 5万元.
        assertEquals("目标:5万元", ((TextView) row.findViewById(R.id.tv_tranc_target)).getText().toString());
        assertEquals("￥2万", ((TextView) row.findViewById(R.id.tv_tranc_ht_total_money)).getText().toString());
        // The expected amount comes from the object.6 record: 30000 shows as ￥3万.
        assertEquals("￥3万", ((TextView) row.findViewById(R.id.tv_tranc_ht_predict)).getText().toString());
    }
}
