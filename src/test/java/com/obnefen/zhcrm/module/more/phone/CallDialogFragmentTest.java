package com.obnefen.zhcrm.module.more.phone;

import static com.obnefen.zhcrm.module.more.TelephonyTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import com.obnefen.zhcrm.app.JYActivity;
import android.widget.TextView;

import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.module.more.TelephonyTestSupport;
import com.obnefen.zhcrm.utils.prefs.UserPreferences;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Job 1: a number is called directly or through the company line, and the waiting screen shows. */
@RunWith(RobolectricTestRunner.class)
public class CallDialogFragmentTest {
    private TelephonyTestSupport app;
    private JYActivity host;

    @Before
    public void setUp() throws Exception {
        app = new TelephonyTestSupport();
        // the company phone (-55) is one of the user's office functions
        UserPreferences.setHomeOffice("[{\"id\":\"-55\"}]");
        host = Robolectric.buildActivity(JYActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        app.server.stop();
    }

    private Dialog show(String name, String phone) {
        // The first and last arguments are left empty, so only the name and number drive the
        // dialog.
        CallDialogFragment dialog = CallDialogFragment.newInstance("", name, phone, "");
        dialog.show(host.getSupportFragmentManager(), "CALLINGDIALOG");
        // show() commits the fragment asynchronously. Idling the looper creates the dialog so
        // getDialog() is not null.
        ShadowLooper.idleMainLooper();
        return dialog.getDialog();
    }

    @Test
    public void companyCallBackIsPlacedAndTheWaitingScreenShowsTheCall() throws Exception {
        show("李四", "13700000002").findViewById(R.id.btn_net_phone).performClick();

        await(() -> shadowOf(host).peekNextStartedActivity() != null);
        Intent waiting = shadowOf(host).getNextStartedActivity();
        assertEquals(CallingActivity_v4.class.getName(), waiting.getComponent().getClassName());
        List<JSONObject> calls = app.server.store().all("p15.call");
        assertEquals(1, calls.size());
        assertEquals("13700000002", calls.get(0).optString("answerPhone"));
        // 13900000001 is the user's answer number and is stored as the calling side. The refusal
        // test dials this same number.
        assertEquals("13900000001", calls.get(0).optString("exhaledPhone"));
        assertEquals(calls.get(0).optString("sid"), waiting.getStringExtra("sid"));

        CallingActivity_v4 screen = Robolectric.buildActivity(CallingActivity_v4.class, waiting).setup().get();
        assertEquals("李四", ((TextView) screen.findViewById(R.id.tv_called_name)).getText().toString());
        assertEquals("13700000002", ((TextView) screen.findViewById(R.id.tv_called_phone)).getText().toString());
    }

    @Test
    public void directCallHandsTheNumberToThePhone() {
        show("李四", "13700000002").findViewById(R.id.btn_local_phone).performClick();

        // A direct call starts its intent synchronously, so no await is needed. It also never
        // writes a server record.
        Intent call = shadowOf(host).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13700000002", call.getDataString());
        assertTrue(app.server.store().all("p15.call").isEmpty());
    }

    @Test
    public void callBackToTheAnswerNumberItselfIsRefusedAndAMaskedNumberCannotBeDialled() {
        show("", "13900000001").findViewById(R.id.btn_net_phone).performClick();
        assertEquals("接听号码与呼叫的号码重复!", ShadowToast.getTextOfLatestToast());
        // A refused call-back must not open the waiting screen.
        assertNull(shadowOf(host).getNextStartedActivity());

        // A number containing '*' is masked and cannot be handed to the phone, so the direct-call
        // button is not clickable.
        assertFalse(show("", "137****0002").findViewById(R.id.btn_local_phone).isClickable());
    }

    @Test
    public void withoutTheCompanyPhoneFunctionOnlyTheDirectCallIsOffered() {
        // Without -55 among the office functions, the company-line button is hidden. This must be
        // set before show() builds the dialog.
        UserPreferences.setHomeOffice("[{\"id\":\"7\"}]");
        Dialog dialog = show("李四", "13700000002");
        assertEquals(android.view.View.GONE, dialog.findViewById(R.id.btn_net_phone).getVisibility());
        assertEquals(android.view.View.VISIBLE, dialog.findViewById(R.id.btn_local_phone).getVisibility());
    }
}
