package com.obnefen.zhcrm.module.more.meeting;

import static com.obnefen.zhcrm.module.more.TelephonyTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.module.more.TelephonyTestSupport;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Job 3: a multi-party call is set up, started, and its participants added and hung up. */
@RunWith(RobolectricTestRunner.class)
public class MeetingTest {
    /**
     * Each test builds its own stub server and user, and tearDown stops that server so the next
     * test starts with an empty store.
     */
    private TelephonyTestSupport app;

    @Before
    public void setUp() throws Exception {
        app = new TelephonyTestSupport();
        // This mobile is the host's number. The first test expects it as the meeting's
        // answerPhone, and the second test uses it as a participant to trigger the duplicate
        // check.
        app.userInfo.setMobile("13800000015");
    }

    @After
    public void tearDown() {
        app.server.stop();
    }

    /** Start; before the first call the app offers the dial settings, and the test goes on calling. */
    private static void start(InitMeetingActivity init) {
        init.findViewById(R.id.btn_start_meet).performClick();
        // The latest dialog may be left over from an earlier step, so it is only clicked when it
        // is still showing.
        AlertDialog tip = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        if (tip != null && tip.isShowing()) {
            tip.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            ShadowLooper.idleMainLooper();
        }
    }

    private JSONArray members() {
        // Every test here creates at most one meeting, so the first stored meeting is the one
        // under test.
        return app.server.store().all("p15.meeting").get(0).optJSONArray("members");
    }

    @Test
    public void conferenceIsStartedThenAParticipantAddedAndOneHungUp() throws Exception {
        InitMeetingActivity init = Robolectric.buildActivity(InitMeetingActivity.class).setup().get();
        ((EditText) init.findViewById(R.id.meetingTitle)).setText("周会");
        EditText other = (EditText) init.findViewById(R.id.meetingOther);
        other.setText("13700000002");
        init.findViewById(R.id.btn_addMember).performClick();
        assertEquals(1, init.meetMembers.size());
        start(init);

        await(() -> shadowOf(init).peekNextStartedActivity() != null);
        Intent started = shadowOf(init).getNextStartedActivity();
        JSONObject meeting = app.server.store().all("p15.meeting").get(0);
        assertEquals("周会", meeting.optString("content"));
        assertEquals("13800000015", meeting.optString("answerPhone"));
        assertEquals(meeting.optString("sid"), started.getStringExtra("sid"));

        MeetingActivity call = Robolectric.buildActivity(MeetingActivity.class, started).setup().get();
        // Two members means the host plus the one participant added on the set-up screen.
        assertEquals(2, call.meetMembers.size());
        ((EditText) call.findViewById(R.id.meetingOther)).setText("13700000003");
        call.findViewById(R.id.btn_addMember).performClick();
        // Adding a participant on the call screen goes through the server, so the list only grows
        // to 3 asynchronously.
        await(() -> call.meetMembers.size() == 3);
        assertEquals(3, members().length());

        // Row 1 and the stored member at index 1 are the same participant, so hanging up this row
        // must mark that member DISCONNECTED.
        View row = call.adapter.getView(1, null, (ListView) call.findViewById(R.id.lv_meeting));
        row.findViewById(R.id.btn_endItem).performClick();
        await(() -> "DISCONNECTED".equals(members().optJSONObject(1).optString("state")));

        call.findViewById(R.id.btn_end_meet).performClick();
        await(call::isFinishing);
        assertTrue(app.server.store().all("p15.meeting").get(0).has("endTime"));
    }

    @Test
    public void hostMayNotAlsoBeAParticipantAndAMeetingNeedsParticipants() {
        InitMeetingActivity init = Robolectric.buildActivity(InitMeetingActivity.class).setup().get();
        // Starting with no participants is refused with a toast before any server call.
        start(init);
        assertEquals("请先添加多方通话参与人!", ShadowToast.getTextOfLatestToast());

        ((EditText) init.findViewById(R.id.meetingOther)).setText("13800000015");
        init.findViewById(R.id.btn_addMember).performClick();
        start(init);
        // The host's own number counts as a repeat, so adding it as a participant blocks the start
        // and nothing is stored.
        assertEquals("此号码重复添加 : 13800000015", ShadowToast.getTextOfLatestToast());
        assertTrue(app.server.store().all("p15.meeting").isEmpty());
    }
}
