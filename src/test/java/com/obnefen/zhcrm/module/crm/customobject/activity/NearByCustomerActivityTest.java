package com.obnefen.zhcrm.module.crm.customobject.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;

import com.obnefen.zhcrm.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.Json;

/** Customers near a customer's address, within the chosen range. */
@RunWith(RobolectricTestRunner.class)
public class NearByCustomerActivityTest {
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
    public void listsCustomersWithinTheChosenRange() throws Exception {
        // yaxis is latitude and xaxis longitude. This record is about 0.07 km north and 0.39 km
        // east of the centre, roughly 0.4 km.
        session.server.store().insert("object.5", Json.obj("DataName", "近邻公司", "yaxis", 22.5500, "xaxis", 114.0700));
        // 0.0256° further north is about 2.85 km, roughly 2.9 km from the centre, outside the
        // default range.
        session.server.store().insert("object.5", Json.obj("DataName", "三公里外", "yaxis", 22.5750, "xaxis", 114.0700));
        // Without coordinates a record is never listed, whatever the range.
        session.server.store().insert("object.5", Json.obj("DataName", "没有坐标"));
        Intent open = new Intent(RuntimeEnvironment.getApplication(), NearByCustomerActivity.class)
                .putExtra("latitude", 22.5494).putExtra("longitude", 114.0662).putExtra("id", "1");
        NearByCustomerActivity screen = Robolectric.buildActivity(NearByCustomerActivity.class, open).setup().get();
        ServerSession.await(() -> screen.customers.size() == 1);
        assertEquals("近邻公司", screen.customers.get(0).optString("customerName"));

        screen.tv_title.performClick();
        ListView ranges = screen.popupWindow.getContentView().findViewById(R.id.lv_group);
        // Range 1 is wide enough to take in the record about 2.9 km away, and its label becomes
        // the title.
        ranges.performItemClick(null, 1, 0);
        ServerSession.await(() -> screen.customers.size() == 2);
        assertEquals(screen.rangeLabels[1], screen.tv_title.getText().toString());
    }
}
