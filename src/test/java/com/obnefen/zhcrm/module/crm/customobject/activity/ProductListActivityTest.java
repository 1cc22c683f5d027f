package com.obnefen.zhcrm.module.crm.customobject.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ListView;

import com.obnefen.zhcrm.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.Json;

/** Picking a product: the list, its category filter, and the product handed back to the form. */
@RunWith(RobolectricTestRunner.class)
public class ProductListActivityTest {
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
    private static int shown(ProductListActivity screen) {
        ListView list = screen.lv_product_list;
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    @Test
    public void filtersByCategoryAndReturnsThePickedProduct() throws Exception {
        JSONObject software = session.server.store().insert("productType", Json.obj("name", "软件"));
        session.server.store().insert("productType", Json.obj("name", "硬件"));
        session.server.store().insert("product", Json.obj("DataName", "CRM 标准版", "typeId", software.optString("id")));
        // typeId 999 matches no stored type, yet the product is still listed while no category is
        // chosen.
        session.server.store().insert("product", Json.obj("DataName", "扫描仪", "typeId", "999"));
        ProductListActivity screen = Robolectric.buildActivity(ProductListActivity.class).setup().get();
        ServerSession.await(() -> shown(screen) == 2);
        // One entry besides the two stored types. Position 1 is the first stored type, 软件, as
        // picked below.
        assertEquals(3, screen.productTypes.size());

        screen.edt_productPath.performClick();
        ListView types = screen.popupWindow.getContentView().findViewById(R.id.lv_office);
        types.performItemClick(null, 1, 0);
        ServerSession.await(() -> shown(screen) == 1);
        assertEquals("软件", screen.edt_productPath.getText().toString());

        // The first data row sits after the headers. The picked product goes back as JSON in
        // mappedItem.
        screen.lv_product_list.performItemClick(null, screen.lv_product_list.getHeaderViewsCount(), 0);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals("CRM 标准版", new JSONObject(shadowOf(screen).getResultIntent().getStringExtra("mappedItem")).optString("DataName"));
    }
}
