package com.obnefen.zhcrm.module.crm.customobject.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;

import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.module.crm.customobject.config.ObjectConfigCache;
import com.obnefen.zhcrm.module.crm.customobject.fragment.ObjectDynamicFragment;
import com.obnefen.zhcrm.module.crm.option.AddCrmActivity;
import com.obnefen.zhcrm.module.more.schedule.AddScheduleActivity;
import com.obnefen.zhcrm.utils.prefs.UserPreferences;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;

import stubserver.Json;
import stubserver.ObjectDefs;

/** A record's detail and the actions of its more menu. */
@RunWith(RobolectricTestRunner.class)
public class CommentObjectDetailActivityTest {
    private ServerSession session;
    private JSONObject lead;

    @Before
    public void setUp() throws Exception {
        session = new ServerSession();
        // Owned by the session's user and given one mobile number, which becomes the single phone
        // entry checked below.
        lead = session.server.store().insert("object.4", Json.obj("DataName", "星辰科技", "Mobile", "13900000001",
                "ownerId", session.user.optString("userId"), "ownerName", "张三"));
    }

    @After
    public void tearDown() {
        session.server.stop();
    }

    private CommentObjectDetailActivity open() throws Exception {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), CommentObjectDetailActivity.class)
                .putExtra("objectId", "4").putExtra("dataId", lead.optString("id"));
        CommentObjectDetailActivity screen = Robolectric.buildActivity(CommentObjectDetailActivity.class, open).setup().get();
        // operationNames is filled once the record's details arrive, and the more menu is built
        // from it.
        ServerSession.await(() -> screen.operationNames != null);
        return screen;
    }

    /**
     * Picks a more-menu action by its label. The position in operationNames is the position in the
     * menu, so a missing label fails the test instead of clicking the wrong row.
     */
    private static void choose(CommentObjectDetailActivity screen, String operation) {
        screen.iv_more.performClick();
        ListView menu = screen.popupWindow.getContentView().findViewById(R.id.lv_menuListView);
        int position = Arrays.asList(screen.operationNames).indexOf(operation);
        assertTrue(operation + " offered", position >= 0);
        menu.performItemClick(null, position, 0);
    }

    @Test
    public void showsTheRecordAndPlansAFollowUp() throws Exception {
        // The home screen keeps the office objects the server lists; the schedule (-6) is one.
        UserPreferences.setHomeOffice("[{\"id\":\"-6\"}]");
        CommentObjectDetailActivity screen = open();
        assertEquals("星辰科技", screen.companyName);
        // The load hides the workflow tab's container, not the screen holding the tabs.
        assertTrue(screen.findViewById(R.id.id_stickynavlayout_viewpager).isShown());
        assertEquals(1, screen.phoneObjects.size());
        choose(screen, "添加跟进计划");
        Intent plan = shadowOf(screen).getNextStartedActivity();
        assertEquals(AddScheduleActivity.class.getName(), plan.getComponent().getClassName());
        // The follow-up plan is tied to this record through relation_dataId.
        assertEquals(lead.optString("id"), plan.getStringExtra("relation_dataId"));
    }

    @Test
    public void loadsTheFeedPastItsFirstPage() throws Exception {
        // Sixty entries are more than the first load shows, so all of them appear only after a
        // further page is requested.
        for (int i = 0; i < 60; i++) {
            session.server.store().insert("dynamic", Json.obj("objectId", "4", "dataId", lead.optString("id"), "feedType", 1));
        }
        CommentObjectDetailActivity screen = open();
        // Tab 1 holds the feed fragment.
        screen.selectTab(1);
        ((ObjectDynamicFragment) screen.fragments[1]).requestPage(false);
        ListView feed = screen.fragments[1].getView().findViewById(R.id.id_stickynavlayout_innerscrollview);
        // Header and footer views are subtracted so that only feed entries are counted.
        ServerSession.await(() -> feed.getCount() - feed.getHeaderViewsCount() - feed.getFooterViewsCount() == 60);
    }

    @Test
    public void convertsTheLeadIntoACustomerOfTheChosenType() throws Exception {
        // The customer types must be cached before conversion, because the action offers them in a
        // dialog.
        ObjectConfigCache.saveBusinessConfigs(ObjectDefs.businessList());
        CommentObjectDetailActivity screen = open();
        choose(screen, screen.getString(R.string.operation_becomeCustomer));
        // Item 1 is the type stored as typeId 502 on the new customer.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent form = shadowOf(screen).getNextStartedActivity();
        Activity add = Robolectric.buildActivity(AddCrmActivity.class, form).setup().get();
        ServerSession.await(() -> add.findViewById(R.id.et_input) != null);
        // The form is committed unchanged, so the customer's name can only come from the lead.
        add.findViewById(R.id.btn_commit).performClick();
        ServerSession.await(() -> !session.server.store().all("object.5").isEmpty());
        JSONObject customer = session.server.store().all("object.5").get(0);
        assertEquals("星辰科技", customer.optString("DataName"));
        assertEquals("502", customer.optString("typeId"));
        // Converting removes the lead from object 4.
        assertNull(session.server.store().get("object.4", lead.optString("id")));
    }

    @Test
    public void deletesTheRecordAfterConfirming() throws Exception {
        CommentObjectDetailActivity screen = open();
        choose(screen, screen.getString(R.string.operation_delete));
        // In this dialog the negative button confirms the delete.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ServerSession.await(screen::isFinishing);
        assertNull(session.server.store().get("object.4", lead.optString("id")));
        // The screen finishes with RESULT_OK once the record is deleted.
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
    }
}
