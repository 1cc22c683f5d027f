package com.obnefen.zhcrm.module.crm.customobject.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.app.JYApplication;
import com.obnefen.zhcrm.bean.UserInfo;
import com.obnefen.zhcrm.module.crm.customobject.model.FieldGroupMap;
import com.obnefen.zhcrm.module.crm.customobject.model.SelectOption;
import com.obnefen.zhcrm.utils.prefs.UserPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;

/** Linking records of other objects to a form field: picked per object, handed back together. */
@RunWith(RobolectricTestRunner.class)
public class AboutCrmListActivityTest {

    @Test
    public void picksRecordsOfAnObjectAndReturnsThem() {
        UserInfo user = new UserInfo();
        user.setUserId("1");
        // Set the user first, because the home objects below are kept under this user's id.
        JYApplication.getInstance().userInfo = user;
        // The home screen keeps the CRM objects the server lists, per user.
        UserPreferences.setHomeCrm("[{\"id\":\"5\",\"name\":\"客户\"},{\"id\":\"6\",\"name\":\"商机\"}]");
        Intent open = new Intent(RuntimeEnvironment.getApplication(), AboutCrmListActivity.class)
                .putExtra("MAX_SELECT_SIZE", 3).putExtra("itemIndex", 7);
        AboutCrmListActivity screen = Robolectric.buildActivity(AboutCrmListActivity.class, open).setup().get();
        ListView list = screen.findViewById(R.id.lv_list);
        // One row per listed object: two objects give two rows.
        assertEquals(2, list.getAdapter().getCount());

        list.performItemClick(null, 0, 0);
        ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(DataTemplateActivity.class.getName(), pick.intent.getComponent().getClassName());
        assertEquals(3, pick.intent.getIntExtra("choiceNumber", 0));
        ArrayList<SelectOption> picked = new ArrayList<SelectOption>();
        picked.add(new SelectOption("11", "星辰科技"));
        picked.add(new SelectOption("12", "海风贸易"));
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().putExtra("itemIndex", 5).putExtra("dataSet", picked));
        TextView shown = list.getAdapter().getView(0, null, list).findViewById(R.id.tv_data);
        // The row shows how many records were picked: two records give 2个.
        assertEquals("2个", shown.getText().toString());

        screen.findViewById(R.id.btn_commit).performClick();
        Intent result = shadowOf(screen).getResultIntent();
        assertEquals(7, result.getIntExtra("itemIndex", -1));
        FieldGroupMap maps = (FieldGroupMap) result.getSerializableExtra("CRM_LIST_MAPS");
        // Picks are grouped by object id, so both records sit under object 5, the first row's
        // object.
        assertEquals(2, maps.getGroups().get("5").size());
    }
}
