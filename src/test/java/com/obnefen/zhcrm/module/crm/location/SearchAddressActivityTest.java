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
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import stubserver.CrmServer;

/** Search a place by keyword: a keyword found in several cities is searched again in the caller's city. */
@RunWith(RobolectricTestRunner.class)
public class SearchAddressActivityTest {
    private CrmServer server;

    @Before
    public void setUp() throws Exception {
        server = CrmServer.startForApp();
        FieldWork.signIn(server, "13800001431", "找地方");
        File places = File.createTempFile("places", ".txt");
        // Each line reads name|detail|city|latitude|longitude. Two of the three places are in 深圳市.
        Files.write(places.toPath(), ("星巴克咖啡|南山区海岸城|深圳市|22.5170|113.9370\n"
                + "上岛咖啡|福田区华强北|深圳市|22.5400|114.0500\n"
                + "漫咖啡|朝阳区三里屯|北京市|39.9350|116.4550\n").getBytes(StandardCharsets.UTF_8));
        // The test's place data is found through this system property, which is cleared again in
        // tearDown.
        System.setProperty("zhcrm.places", places.getPath());
    }

    @After
    public void tearDown() {
        server.stop();
        // Clears the property so the next test does not inherit this file.
        System.clearProperty("zhcrm.places");
    }

    @Test
    public void findsThePlacesInTheCityAndReturnsTheChosenOnesPoint() throws Exception {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), SearchAddressActivity.class)
                .putExtra("address", "咖啡").putExtra("city", "深圳");
        SearchAddressActivity activity = Robolectric.buildActivity(SearchAddressActivity.class, open).setup().get();
        // The adapter is null until the first result arrives, so the check guards against that.
        FieldWork.await(() -> activity.lv_addr_list.getAdapter() != null && activity.lv_addr_list.getAdapter().getCount() == 2);
        View row = activity.lv_addr_list.getAdapter().getView(0, null, activity.lv_addr_list);
        assertEquals("星巴克咖啡", ((TextView) row.findViewById(R.id.addr_name)).getText().toString());
        assertEquals("南山区海岸城", ((TextView) row.findViewById(R.id.addr_detail)).getText().toString());

        activity.lv_addr_list.performItemClick(row, 0, 0);
        // Tapping a row returns at once with the chosen place's coordinates, compared to within
        // 1e-9.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(22.5170, result.getDoubleExtra("latitude", 0), 1e-9);
        assertEquals(113.9370, result.getDoubleExtra("longitude", 0), 1e-9);
    }

    @Test
    public void saysSoWhenNothingIsFound() throws Exception {
        // Opens with no address, so the search starts only from the typed text and the search
        // button.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), SearchAddressActivity.class).putExtra("city", "深圳");
        SearchAddressActivity activity = Robolectric.buildActivity(SearchAddressActivity.class, open).setup().get();
        activity.et_search.setText("火锅");
        activity.findViewById(R.id.tv_search).performClick();
        // 火锅 matches no line in the place file, so the result is a toast instead of a list.
        FieldWork.await(() -> "没有搜索结果".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
    }
}
