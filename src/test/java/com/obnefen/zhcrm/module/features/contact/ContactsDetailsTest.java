package com.obnefen.zhcrm.module.features.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.app.JYActivity;
import com.obnefen.zhcrm.module.conversation.chat.MsgListActivity;
import com.obnefen.zhcrm.module.features.contact.view.BigImageActivity;
import com.obnefen.zhcrm.widget.dragimageview.DragImageView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.Accounts;
import stubserver.CrmServer;
import stubserver.Json;

/** A colleague's details: fields, call, message, chat, the full-screen avatar. */
@RunWith(RobolectricTestRunner.class)
public class ContactsDetailsTest {
    private CrmServer server;
    private JSONObject me;
    private JSONObject li;

    @Before
    public void setUp() throws Exception {
        server = CrmServer.startForApp();
        me = ContactTestSupport.signIn(server, "13800000001", "张三");
        li = ContactTestSupport.colleague(server, me, "13800000002", "李四", "13900000002", null);
        // The avatar file belongs to the colleague, and iconPath points at it as "files/" plus the
        // file id.
        JSONObject avatar = server.files().save("li.png", new byte[] {1, 2, 3}, "", li.getString("userId"));
        server.store().update(Accounts.USER, li.getString("id"), Json.obj("email", "lisi@test.com",
                "iconPath", "files/" + avatar.getString("id")));
        // The details screen reads from the local database, so the sync must run first; an id that
        // is not there closes the screen, as the last test shows.
        ContactTestSupport.sync(Robolectric.buildActivity(JYActivity.class).setup().get());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * The screen takes the user id from the "userid" extra.
     */
    private ContactsDetailsActivity open(String userId) {
        return Robolectric.buildActivity(ContactsDetailsActivity.class, new Intent().putExtra("userid", userId))
                .setup().get();
    }

    /**
     * Adapter position 0 is the header, so attribute i sits at position i + 1. Returns null when
     * no row has the label.
     */
    private TextView row(ContactsDetailsActivity details, String label) {
        ListView rows = details.findViewById(R.id.lv_showFunction);
        for (int i = 0; i < details.objlist.size(); i++) {
            View v = rows.getAdapter().getView(i + 1, null, rows);
            if (label.equals(((TextView) v.findViewById(R.id.txt_Attribute)).getText().toString())) {
                return v.findViewById(R.id.txt_showAttribute);
            }
        }
        return null;
    }

    @Test
    public void detailsShowTheColleagueWithCallAndChat() throws Exception {
        ContactsDetailsActivity details = open(li.getString("userId"));
        ListView rows = details.findViewById(R.id.lv_showFunction);
        View head = rows.getAdapter().getView(0, null, rows);
        assertEquals("李四", ((TextView) head.findViewById(R.id.txt_userName)).getText().toString());
        assertEquals("13900000002", row(details, "常用手机").getText().toString());
        assertEquals("lisi@test.com", row(details, "邮箱").getText().toString());

        // The phone row offers two choices; the first brings up the calling dialog, which only
        // shows once the looper has run.
        row(details, "常用手机").performClick();
        AlertDialog choose = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(2, choose.getListView().getAdapter().getCount());
        shadowOf(choose).clickOnItem(0);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNotNull(details.getSupportFragmentManager().findFragmentByTag("CALLINGDIALOG"));

        // The message button starts the chat with the colleague's user id and type 1, and closes
        // the details screen.
        details.findViewById(R.id.btn_sendMessage).performClick();
        Intent chat = shadowOf(details).getNextStartedActivity();
        assertEquals(MsgListActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(li.getString("userId"), chat.getStringExtra("userId"));
        assertEquals(1, chat.getIntExtra("conversationType", 0));
        assertTrue(details.isFinishing());
    }

    @Test
    public void theAvatarOpensFullScreenAndATapClosesIt() throws Exception {
        ContactsDetailsActivity details = open(li.getString("userId"));
        ListView rows = details.findViewById(R.id.lv_showFunction);
        // The avatar in the header opens the full-screen image, tagged with the colleague's user
        // id.
        rows.getAdapter().getView(0, null, rows).findViewById(R.id.img_head).performClick();
        Intent big = shadowOf(details).getNextStartedActivity();
        assertEquals(BigImageActivity.class.getName(), big.getComponent().getClassName());
        BigImageActivity image = Robolectric.buildActivity(BigImageActivity.class, big).setup().get();
        DragImageView view = image.findViewById(R.id.dragview);
        assertEquals(li.getString("userId"), view.getTag(R.id.TAG_SMALL_PIC));
        // A DOWN and an UP at the same point, 50 ms apart, make one tap, which closes the image
        // screen.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        assertTrue(image.isFinishing());
    }

    @Test
    public void myOwnCardHasNoMessageButtonAndAnUnknownIdAsksForASync() throws Exception {
        ContactsDetailsActivity mine = open(me.getString("userId"));
        assertEquals(View.GONE, mine.findViewById(R.id.btn_sendMessage).getVisibility());
        ListView rows = mine.findViewById(R.id.lv_showFunction);
        rows.getAdapter().getView(0, null, rows).findViewById(R.id.img_head).performClick();
        assertEquals(null, shadowOf(mine).getNextStartedActivity()); // no avatar: a message instead

        // "999" is in neither the server nor the local database.
        ContactsDetailsActivity unknown = open("999");
        assertTrue(unknown.isFinishing());
        assertEquals("暂无此用户信息,请先同步通讯录!", ShadowToast.getTextOfLatestToast());
    }
}
