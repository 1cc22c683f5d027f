package com.obnefen.zhcrm.module.features.attachment.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;

import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.app.JYApplication;
import com.obnefen.zhcrm.bean.Attachment;
import com.obnefen.zhcrm.bean.UserInfo;
import com.obnefen.zhcrm.module.features.attachment.fragment.ReceiveAttachmentListFragment;
import com.obnefen.zhcrm.utils.prefs.UserPreferences;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;

import stubserver.CrmServer;
import stubserver.Json;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Attachments of an item: the list shows the files the server holds for the item. */
@RunWith(RobolectricTestRunner.class)
public class AttachmentActivityTest {

    /**
     * Only the file tagged with workFlowId 7 belongs to the item opened below. The second,
     * untagged file is there so that a list ignoring the id would count 2, not 1.
     */
    @Test
    public void listsTheItemsAttachments() throws Exception {
        CrmServer server = CrmServer.startForApp();
        try {
            JSONObject user = server.accounts().addUser("13800000018", "secret1", "Tester", "Co");
            UserInfo userInfo = new UserInfo();
            userInfo.setUserId(user.optString("userId"));
            userInfo.setSessionId(server.accounts().openSession(user));
            JYApplication.getInstance().userInfo = userInfo;
            UserPreferences.setLogin(true);
            JSONObject file = server.files().save("合同.pdf", new byte[]{1, 2, 3}, server.baseUrl(), user.optString("userId"));
            server.store().update("file", file.optString("id"), Json.obj("workFlowId", "7", "type", "3"));
            server.files().save("other.pdf", new byte[]{4}, server.baseUrl(), user.optString("userId"));

            android.app.Activity item = Robolectric.buildActivity(android.app.Activity.class).setup().get();
            // The app builds the start intent itself. The test takes it from the shadow, so the
            // screen opens with exactly the extras the app would send.
            AttachmentActivity.startReceiveAttachment(item, "1", "7");
            Intent intent = shadowOf(item).getNextStartedActivity();
            AttachmentActivity activity = Robolectric.buildActivity(AttachmentActivity.class, intent).setup().get();
            ReceiveAttachmentListFragment list = (ReceiveAttachmentListFragment) activity.getSupportFragmentManager().findFragmentById(R.id.ll_view);
            // The list loads over the network off the main thread. This polls up to 500 × 10 ms,
            // about five seconds, idling the main looper so posted results reach the fragment.
            for (int i = 0; i < 500 && list.getItemCount() < 1; i++) {
                Thread.sleep(10);
                ShadowLooper.idleMainLooper();
            }
            assertEquals(1, list.getItemCount());
        } finally {
            server.stop();
        }
    }

    @Test
    public void backAfterARotationStillHandsBackTheChosenFiles() {
        ArrayList<Attachment> chosen = new ArrayList<Attachment>();
        chosen.add(new Attachment("合同.pdf", 3, "9"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AttachmentActivity.class)
                .putExtra("type", 0).putExtra("addDLBeans", chosen);
        ActivityController<AttachmentActivity> controller = Robolectric.buildActivity(AttachmentActivity.class, intent).setup();
        // recreate() destroys and rebuilds the activity as a rotation does, so the chosen files
        // must survive the rebuild for back to return them.
        AttachmentActivity activity = controller.recreate().get();
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The files come back under the same "addDLBeans" key they were handed in under.
        assertEquals(1, ((ArrayList<?>) shadowOf(activity).getResultIntent().getSerializableExtra("addDLBeans")).size());
    }
}
