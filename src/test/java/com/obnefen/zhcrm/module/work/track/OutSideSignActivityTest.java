package com.obnefen.zhcrm.module.work.track;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.module.work.option.AddWorkActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.CrmServer;

/** Field sign-in: the current place's addresses on the Baidu map, one picked opens the sign-in form. */
@RunWith(RobolectricTestRunner.class)
public class OutSideSignActivityTest {
    private CrmServer server;

    @Before
    public void setUp() throws Exception {
        server = CrmServer.startForApp();
        FieldWork.signIn(server, "13800001481", "签到人");
        // Set before the activity is built, so the first fix lands at these coordinates and this
        // address.
        System.setProperty("zhcrm.location.lat", "22.5431");
        System.setProperty("zhcrm.location.lng", "113.9502");
        System.setProperty("zhcrm.location.addr", "南山区深南大道");
    }

    @After
    public void tearDown() {
        server.stop();
        // Cleared after every test so leftover coordinates or POI do not reach other tests.
        // zhcrm.location.poi is cleared too, though only one test sets it.
        System.clearProperty("zhcrm.location.lat");
        System.clearProperty("zhcrm.location.lng");
        System.clearProperty("zhcrm.location.addr");
        System.clearProperty("zhcrm.location.poi");
    }

    private static OutSideSignActivity openOnTheBaiduMap() throws Exception {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), OutSideSignActivity.class);
        OutSideSignActivity activity = Robolectric.buildActivity(OutSideSignActivity.class, open).setup().get();
        // The address list depends on the current place, so the first fix must arrive before
        // switching to the Baidu map.
        FieldWork.await(() -> activity.latitude == 22.5431);
        activity.btn_change_map.performClick();
        activity.mapSelectDialog.findViewById(R.id.iv_baidu).performClick();
        // With no POI property set, exactly one address is expected.
        FieldWork.await(() -> activity.addressList != null && activity.addressList.size() == 1);
        return activity;
    }

    @Test
    public void signsInAtAnAddressOfTheCurrentPlace() throws Exception {
        OutSideSignActivity activity = openOnTheBaiduMap();
        ListView list = activity.findViewById(R.id.lv_addr_list);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Intent form = shadowOf(activity).getNextStartedActivity();
        assertEquals(AddWorkActivity.class.getName(), form.getComponent().getClassName());
    }

    @Test
    public void locatingAgainOnTheBaiduMapListsTheNewPlace() throws Exception {
        OutSideSignActivity activity = openOnTheBaiduMap();
        // Only the latitude changes, so waiting on 22.5401 confirms that the new fix arrived.
        System.setProperty("zhcrm.location.lat", "22.5401");
        System.setProperty("zhcrm.location.poi", "海岸城");
        activity.findViewById(R.id.ibtn_location).performClick();
        FieldWork.await(() -> activity.latitude == 22.5401);
        // The loading view hides when the address search ends; reading the list earlier could
        // still show the old place.
        FieldWork.await(() -> activity.lin_loading.getVisibility() == View.GONE);
        assertEquals("海岸城", activity.addressList.get(0).getLabel());
    }

    @Test
    public void zoomingOutFromTheClosestZoomLetsTheUserZoomInAgain() throws Exception {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), OutSideSignActivity.class);
        OutSideSignActivity activity = Robolectric.buildActivity(OutSideSignActivity.class, open).setup().get();
        View plus = activity.findViewById(R.id.ibtn_plus);
        // Capped at 30 clicks, so if the plus button never disables, the loop ends and the assert
        // fails instead of hanging.
        for (int i = 0; i < 30 && plus.isEnabled(); i++) {
            plus.performClick();
        }
        assertFalse(plus.isEnabled());
        activity.findViewById(R.id.ibtn_minus).performClick();
        assertTrue(plus.isEnabled());
    }
}
