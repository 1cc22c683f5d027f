package com.obnefen.zhcrm.module.more.phone;

import static com.obnefen.zhcrm.module.more.TelephonyTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.widget.TextView;

import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.module.more.TelephonyTestSupport;
import com.obnefen.zhcrm.widget.keyboard.JYKeyboardView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import stubserver.Json;

/** Job 1: the company phone dialer lists the call history and offers the typed number for a call. */
@RunWith(RobolectricTestRunner.class)
public class DialActivityTest {
    private TelephonyTestSupport app;

    @Before
    public void setUp() throws Exception {
        app = new TelephonyTestSupport();
        // Sets the user's company-line number for the dialer screen.
        app.userInfo.setCallNumber("02088886666");
    }

    @After
    public void tearDown() {
        app.server.stop();
    }

    @Test
    public void showsTheCallHistoryAndOpensTheCallDialogForTheTypedNumber() throws Exception {
        // The call's data reads "caller,name/number/0". The history row shows the name and number
        // after the comma.
        app.server.store().insert("p15.call", Json.obj("userId", app.user.optString("userId"),
                "data", "13900000001,李四/13700000002/0", "exhaledTime", "2026-12-02 10:00:00",
                "countCost", 0, "status", 0, "duration", 0));
        DialActivity dial = Robolectric.buildActivity(DialActivity.class).setup().get();
        // The history loads from the server asynchronously.
        await(() -> dial.records.size() == 1);
        View row = dial.recordAdapter.getView(0, null, dial.lv_record);
        assertEquals("李四", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("13700000002", ((TextView) row.findViewById(R.id.tv_phone)).getText().toString());

        ((JYKeyboardView) dial.findViewById(R.id.keyboardView)).setText("13700000003");
        dial.findViewById(R.id.btn_start_call).performClick();
        // The call dialog is shown through a fragment transaction, so the looper must run before
        // it can be found by tag.
        ShadowLooper.idleMainLooper();
        // This is the same tag that CallDialogFragmentTest uses when it shows the dialog.
        CallDialogFragment dialog = (CallDialogFragment) dial.getSupportFragmentManager().findFragmentByTag("CALLINGDIALOG");
        assertNotNull(dialog);
        assertEquals("13700000003", ((TextView) dialog.getDialog().findViewById(R.id.tv_called_phone)).getText().toString());
    }
}
