package com.obnefen.zhcrm.module.crm.customobject.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.ListView;

import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.module.crm.tabfragment.MonTabFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.Json;

/** Sales target against deal and expected amounts: three tabs of one person's figures. */
@RunWith(RobolectricTestRunner.class)
public class MonDetailListActivityTest {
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
     * Counts data rows only, leaving out headers and footers. It gives 0 while the tab has no view
     * or adapter yet, so the waits can poll before the tab is built.
     */
    private static int rows(MonTabFragment tab) {
        ListView list = tab.getView() == null ? null : (ListView) tab.getView().findViewById(R.id.lv_record);
        return list == null || list.getAdapter() == null ? 0
                : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    @Test
    public void showsTheTargetDealAndExpectedTabs() throws Exception {
        String me = session.user.optString("userId");
        session.server.store().insert("target", Json.obj("goalUserId", me, "totalMoney", "80000"));
        session.server.store().insert("object.8", Json.obj("DataName", "年度合同", "Amount", "50000", "ownerId", me, "ownerName", "张三"));
        // A contract of another owner, so it must not appear in this user's deal tab.
        session.server.store().insert("object.8", Json.obj("DataName", "别人的合同", "Amount", "9000", "ownerId", "99"));
        Intent open = new Intent(RuntimeEnvironment.getApplication(), MonDetailListActivity.class)
                .putExtra("GOALUSERID", me).putExtra("USERTYPE", "1").putExtra("DATETYPE", "0")
                .putExtra("BEGINYEAR", "2024").putExtra("BEGINMONTH", "1").putExtra("ENDYEAR", "2024").putExtra("ENDMONTH", "12");
        MonDetailListActivity screen = Robolectric.buildActivity(MonDetailListActivity.class, open).setup().get();
        ViewPager pager = screen.findViewById(R.id.id_vp);
        // Three tabs: target, deal and expected.
        assertEquals(3, pager.getAdapter().getCount());

        // With the pager's default of one offscreen page, moving to the middle tab creates pages
        // on both sides, so tabs 0 and 1 both get views.
        pager.setCurrentItem(1);
        MonTabFragment deals = (MonTabFragment) screen.fragments.get(1);
        ServerSession.await(() -> rows(deals) == 1);
        MonTabFragment targets = (MonTabFragment) screen.fragments.get(0);
        // The target tab's one row comes from the target record inserted above.
        ServerSession.await(() -> rows(targets) == 1);
    }
}
