package com.obnefen.zhcrm.module.crm.customobject.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.obnefen.zhcrm.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.Json;

/** The sales lists: follow-up posts of all records, and deals with what is still owed on them. */
@RunWith(RobolectricTestRunner.class)
public class SalesDataListActivityTest {
    private ServerSession session;

    @Before
    public void setUp() throws Exception {
        session = new ServerSession();
    }

    @After
    public void tearDown() {
        session.server.stop();
    }

    /**
     * Data rows only, leaving out headers and footers. Gives 0 before the adapter is set.
     */
    private static int rows(ListView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    @Test
    public void listsTheFollowUpPosts() throws Exception {
        session.server.store().insert("dynamic", Json.obj("objectId", "5", "dataId", "3", "blackMemo", "电话回访",
                "businessDataName", "星辰科技", "businessObjectName", "客户"));
        SalesDataListActivity screen = Robolectric.buildActivity(SalesDataListActivity.class).setup().get();
        // selectedItems holds the listed posts. The list covers posts of all records, not one
        // record's feed.
        ServerSession.await(() -> screen.selectedItems.size() == 1);
        assertEquals("电话回访", ((JSONObject) screen.selectedItems.get(0)).optString("blackMemo"));
    }

    @Test
    public void listsTheDealsWithWhatIsOwed() throws Exception {
        String me = session.user.optString("userId");
        JSONObject customer = session.server.store().insert("object.5", Json.obj("DataName", "星辰科技"));
        // CustomerId links the deal to the customer whose DataName is shown. Owed is Amount minus
        // reciveMoney: 5000 − 2000 = 3000.
        session.server.store().insert("object.8", Json.obj("DataName", "年度合同", "Amount", "5000", "reciveMoney", "2000",
                "CustomerId", customer.optString("id"), "ownerId", me, "ownerName", "张三"));
        Intent open = new Intent(RuntimeEnvironment.getApplication(), TransactListActivity.class).putExtra("GOALUSERID", me);
        TransactListActivity screen = Robolectric.buildActivity(TransactListActivity.class, open).setup().get();
        ServerSession.await(() -> rows(screen.recordListView) == 1);
        // The first data row sits after the header views.
        View row = screen.recordListView.getAdapter().getView(screen.recordListView.getHeaderViewsCount(), null, screen.recordListView);
        assertEquals("年度合同", ((TextView) row.findViewById(R.id.tv_tranc_ht_no)).getText().toString());
        assertEquals("星辰科技", ((TextView) row.findViewById(R.id.tv_tranc_ht_custom)).getText().toString());
        // The owed amount is shown with 元 appended.
        assertEquals("3000元", ((TextView) row.findViewById(R.id.tv_tranc_ht_no_back)).getText().toString());
    }
}
