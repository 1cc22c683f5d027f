package com.obnefen.zhcrm.module.crm.customobject.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.bean.Contact;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;

import stubserver.Json;

/** A customer handed over to a colleague with its contacts, or sent back to the public pool with a reason. */
@RunWith(RobolectricTestRunner.class)
public class TransferActivityTest {
    private ServerSession session;
    private JSONObject customer;

    @Before
    public void setUp() throws Exception {
        session = new ServerSession();
        // The customer is owned by the signed-in user as 张三; the transfer test checks that the
        // owner name changes to 李四.
        customer = session.server.store().insert("object.5", Json.obj("DataName", "星辰科技",
                "ownerId", session.user.optString("userId"), "ownerName", "张三"));
    }

    @After
    public void tearDown() {
        // Each test starts its own server, so it is stopped here and does not outlive the test.
        session.server.stop();
    }

    /** The detail of the customer, with the operation chosen from its more menu; returns the screen it starts. */
    private Intent fromDetail(String operation) throws Exception {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), CommentObjectDetailActivity.class)
                .putExtra("objectId", "5").putExtra("dataId", customer.optString("id"));
        CommentObjectDetailActivity detail = Robolectric.buildActivity(CommentObjectDetailActivity.class, open).setup().get();
        // operationNames is filled only once the detail has loaded, and the menu positions are
        // looked up in it.
        ServerSession.await(() -> detail.operationNames != null);
        detail.iv_more.performClick();
        ListView menu = detail.popupWindow.getContentView().findViewById(R.id.lv_menuListView);
        // Picks the menu entry by its text, so the test does not depend on the menu's order.
        menu.performItemClick(null, Arrays.asList(detail.operationNames).indexOf(operation), 0);
        return shadowOf(detail).getNextStartedActivity();
    }

    @Test
    public void handsTheCustomerAndItsContactsToAColleague() throws Exception {
        JSONObject colleague = session.server.accounts().addUser("13800000018", "secret18", "李四", "演示公司");
        JSONObject contact = session.server.store().insert("object.7", Json.obj("DataName", "王经理", "CustomerId", customer.optString("id")));
        Intent transfer = fromDetail(RuntimeEnvironment.getApplication().getString(R.string.operation_give_others));
        ActivityController<TransferActivity> controller = Robolectric.buildActivity(TransferActivity.class, transfer).setup();
        TransferActivity screen = controller.get();

        screen.findViewById(R.id.btn_commit).performClick();
        // Committing before a new owner is picked must not close the screen.
        assertFalse("no new owner chosen yet", screen.isFinishing());

        screen.findViewById(R.id.rel_select_transfer).performClick();
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        Contact chosen = new Contact();
        chosen.setAlias(colleague.optString("userId"));
        chosen.setName("李四");
        ArrayList<Contact> contacts = new ArrayList<Contact>();
        contacts.add(chosen);
        // Answers the picker the screen started, with the colleague as the only selected contact.
        // The alias carries the colleague's user id.
        shadowOf(screen).receiveResult(pick, 1, new Intent().putExtra("selectContacts", contacts));
        screen.findViewById(R.id.btn_commit).performClick();
        ServerSession.await(screen::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals("李四", session.server.store().get("object.5", customer.optString("id")).optString("ownerName"));
        // The customer's contact follows it to the new owner.
        assertEquals(colleague.optString("userId"), session.server.store().get("object.7", contact.optString("id")).optString("ownerId"));
    }

    @Test
    public void sendsTheCustomerBackToThePoolWithTheChosenReason() throws Exception {
        // A single reason, so item 0 of the reason dialog is this one.
        session.server.store().insert("backReason", Json.obj("paramType", "5", "paramName", "长期无法联系"));
        Intent back = fromDetail(RuntimeEnvironment.getApplication().getString(R.string.operation_back_opensea));
        BackPoolReseanActivity screen = Robolectric.buildActivity(BackPoolReseanActivity.class, back).setup().get();
        ServerSession.await(() -> screen.reasons != null);

        screen.tv_select_reason.performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        screen.et_memo.setText("已转行");
        screen.findViewById(R.id.btn_commit).performClick();
        // Waits on the stored record, since the return to the pool only shows on the server side.
        ServerSession.await(() -> "1".equals(session.server.store().get("object.5", customer.optString("id")).optString("isPublic")));

        JSONObject stored = session.server.store().get("object.5", customer.optString("id"));
        // The chosen reason and the memo are stored together as reason(memo).
        assertEquals("长期无法联系(已转行)", stored.optString("backReason"));
        // Exactly one action record is written for this customer.
        assertTrue(session.server.store().find("actionRecord", r -> r.optString("dataId").equals(customer.optString("id"))).size() == 1);
    }
}
