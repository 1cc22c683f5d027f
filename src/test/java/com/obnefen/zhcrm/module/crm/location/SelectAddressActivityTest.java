package com.obnefen.zhcrm.module.crm.location;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.module.work.track.FieldWork;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.CrmServer;

/** Pick an address on the map: the map goes to the current place, the Baidu map lists its address, a pick returns it. */
@RunWith(RobolectricTestRunner.class)
public class SelectAddressActivityTest {
    private CrmServer server;

    @Before
    public void setUp() throws Exception {
        // The server has to be running before the sign-in, which is given it.
        server = CrmServer.startForApp();
        FieldWork.signIn(server, "13800001441", "选地址");
        // The test expects the screen to locate at exactly these values: it waits for latitude
        // 22.5431, checks longitude 113.9502 and reads this address back.
        System.setProperty("zhcrm.location.lat", "22.5431");
        System.setProperty("zhcrm.location.lng", "113.9502");
        System.setProperty("zhcrm.location.addr", "广东省深圳市南山区深南大道");
    }

    @After
    public void tearDown() {
        server.stop();
        // System properties are JVM-wide, so they are cleared to keep them out of later tests.
        System.clearProperty("zhcrm.location.lat");
        System.clearProperty("zhcrm.location.lng");
        System.clearProperty("zhcrm.location.addr");
    }

    @Test
    public void locatesListsTheAddressOnTheBaiduMapAndReturnsThePick() throws Exception {
        // itemIndex 3 has to come back unchanged in the result; getIntExtra's default of 0 would
        // not tell a dropped extra from a real 0.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), SelectAddressActivity.class).putExtra("itemIndex", 3);
        SelectAddressActivity activity = Robolectric.buildActivity(SelectAddressActivity.class, open).setup().get();
        // Compared with ==, so the latitude must equal the literal's double exactly; the other
        // checks use a 1e-9 tolerance.
        FieldWork.await(() -> activity.latitude == 22.5431);
        assertEquals(113.9502, activity.marker.getPosition().longitude, 1e-9);

        activity.btn_change_map.performClick();
        activity.mapDialog.findViewById(R.id.iv_baidu).performClick();
        // The null check comes first because the list stays null until the address lookup answers.
        FieldWork.await(() -> activity.addressItems != null && activity.addressItems.size() == 1);
        android.widget.ListView list = activity.findViewById(R.id.lv_addr_list);
        // Builds row 0 straight from the adapter with no convertView, so it does not depend on
        // layout having run.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("广东省深圳市南山区深南大道", ((TextView) row.findViewById(R.id.addr_detail)).getText().toString());

        list.performItemClick(row, 0, 0);
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("广东省深圳市南山区深南大道", result.getStringExtra("address"));
        assertEquals(22.5431, result.getDoubleExtra("latitude", 0), 1e-9);
        assertEquals(3, result.getIntExtra("itemIndex", 0));
    }
}
