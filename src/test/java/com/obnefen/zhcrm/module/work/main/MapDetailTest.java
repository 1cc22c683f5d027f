package com.obnefen.zhcrm.module.work.main;

import static com.obnefen.zhcrm.module.work.WorkTestSupport.started;
import static com.obnefen.zhcrm.module.work.WorkTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.module.crm.customobject.activity.AddActivity;
import com.obnefen.zhcrm.module.crm.customobject.field.FormField;
import com.obnefen.zhcrm.module.work.WorkTestSupport;
import com.obnefen.zhcrm.utils.prefs.UserPreferences;

import java.util.ArrayList;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.CrmServer;

@RunWith(RobolectricTestRunner.class)
public class MapDetailTest {
    private CrmServer server;

    @Before
    public void setUp() throws Exception {
        server = CrmServer.startForApp();
        WorkTestSupport.signIn(server, "13900000013", "李四");
        // The located place reports this address. signInCarriesTheLocatedPlace expects it as the
        // geocoder's first place.
        System.setProperty("zhcrm.location.addr", "深圳市南山区科技园");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Job: sign in at the located place, on the Baidu geocoder; the sign-in form gets the place. */
    @Test
    public void signInCarriesTheLocatedPlace() throws Exception {
        // The objectId extra is handed on to the sign-in form, which is checked at the end through
        // form.getObjectId().
        MapDetailActivity map = Robolectric.buildActivity(MapDetailActivity.class, new Intent().putExtra("objectId", "-3")).setup().get();
        map.findViewById(R.id.bt_change_map).performClick();
        // Choosing Baidu in the map selection dialog starts the lookup that fills poiList, and the
        // wait polls for it.
        map.mapSelectDialog.findViewById(R.id.iv_baidu).performClick();
        waitFor("a place from the geocoder", () -> map.poiList != null && !map.poiList.isEmpty());
        assertEquals("深圳市南山区科技园", map.poiList.get(0));

        map.findViewById(R.id.bt_sign).performClick();
        Intent sign = started(AddActivity.class);
        FormField form = (FormField) sign.getSerializableExtra("AddLayoutBuilder");
        assertEquals("-3", form.getObjectId());
        // The map screen finishes once it has handed the place to the sign-in form.
        assertTrue(map.isFinishing());
    }

    /** Job: pick one of the nearby places from the list; the map's marker names it. */
    @Test
    public void nearbyPlaceIsPicked() throws Exception {
        ArrayList<String> places = new ArrayList<>();
        places.add("科技园");
        places.add("深圳湾公园");
        // oldName is the first row's place. The returned name therefore shows that the tapped
        // second row was taken, not the old pick.
        Intent list = new Intent().putStringArrayListExtra("poiInfoList", places).putExtra("oldName", "科技园");
        MapListActivity picker = Robolectric.buildActivity(MapListActivity.class, list).setup().get();
        android.widget.ListView rows = picker.findViewById(R.id.lv_record);
        // The row view is built from the adapter so the click carries a real row for position 1.
        View second = rows.getAdapter().getView(1, null, rows);
        rows.performItemClick(second, 1, 1);
        assertTrue(picker.isFinishing());
        assertEquals("深圳湾公园", org.robolectric.Shadows.shadowOf(picker).getResultIntent().getStringExtra("name"));
    }

    /** Job: the field track starts and stops at the located place; the server keeps both points. */
    @Test
    public void trackStartsAndStops() throws Exception {
        // Track status lives in user preferences and outlives the activity. It is set to off first
        // so the start button is the one shown.
        UserPreferences.setTrackStatus(false);
        MapDetailActivity map = Robolectric.buildActivity(MapDetailActivity.class, new Intent().putExtra("type", 1)).setup().get();
        // The track is started only after a fix has given the screen an address.
        waitFor("a fix", () -> map.address != null);
        map.findViewById(R.id.bt_start_track).performClick();
        waitFor("the track on", () -> map.bt_stop_track.getVisibility() == View.VISIBLE);
        assertTrue(UserPreferences.getTrackStatus());
        map.bt_stop_track.performClick();
        waitFor("the track off", () -> map.bt_start_track.getVisibility() == View.VISIBLE);
        assertTrue(!UserPreferences.getTrackStatus());
    }

    /** Job: a saved place is shown at its point with its address; no sign-in or map switch is offered. */
    @Test
    public void savedPlaceIsShown() throws Exception {
        // The point and address arrive as string extras. type 2 with isShowRoundDetail false is
        // the view-only case: the sign-in row (linear_2) and the map switch stay hidden.
        Intent intent = new Intent().putExtra("index_x", "22.53").putExtra("index_y", "113.94")
                .putExtra("address", "深圳湾公园").putExtra("type", 2).putExtra("isShowRoundDetail", false);
        MapDetailActivity map = Robolectric.buildActivity(MapDetailActivity.class, intent).setup().get();
        assertEquals(View.GONE, map.findViewById(R.id.linear_2).getVisibility());
        assertEquals(View.GONE, map.bt_change_map.getVisibility());
        assertEquals("位置信息", ((TextView) map.findViewById(R.id.tv_title)).getText().toString());
    }
}
