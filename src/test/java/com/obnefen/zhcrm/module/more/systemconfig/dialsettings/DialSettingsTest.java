package com.obnefen.zhcrm.module.more.systemconfig.dialsettings;

import static com.obnefen.zhcrm.module.more.TelephonyTestSupport.await;
import static com.obnefen.zhcrm.module.more.TelephonyTestSupport.findText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.module.more.TelephonyTestSupport;
import com.obnefen.zhcrm.utils.prefs.UserPreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import stubserver.Accounts;

/** Job 6: dial mode, answer number and caller-ID numbers, each kept where the app and server read it. */
@RunWith(RobolectricTestRunner.class)
public class DialSettingsTest {
    private TelephonyTestSupport app;

    @Before
    public void setUp() throws Exception {
        // Supplies the server and the signed-in user; tearDown stops that server.
        app = new TelephonyTestSupport();
    }

    @After
    public void tearDown() {
        app.server.stop();
    }

    /**
     * Reads the value the server stored, as opposed to the copy cached in app.userInfo.
     */
    private String serverUser(String field) {
        return app.server.store().get(Accounts.USER, app.user.optString("id")).optString(field);
    }

    @Test
    public void settingsShowTheCurrentValuesAndTheDialModeIsChosen() throws Exception {
        // Call way 2 is shown as "回拨模式". 13900000001 is the current answer number; the second test
        // shows the same value in its edit field.
        UserPreferences.setCallWay(2);
        JYSettingActivity settings = Robolectric.buildActivity(JYSettingActivity.class).setup().get();
        assertNotNull(findText(settings, "回拨模式"));
        assertNotNull(findText(settings, "13900000001"));
        assertNotNull(findText(settings, "系统默认"));

        TelephonyTestSupport.click(settings, "拨号模式");
        Intent mode = shadowOf(settings).getNextStartedActivity();
        CallSetting callSetting = Robolectric.buildActivity(CallSetting.class, mode).setup().get();
        ListView items = (ListView) callSetting.findViewById(R.id.lv_callItem);
        // Picking the first item stores call way 3.
        items.performItemClick(items.getAdapter().getView(0, null, items), 0, 0);
        assertEquals(3, UserPreferences.getCallWay());
    }

    @Test
    public void answerNumberIsSavedOnTheServerAndAnEmptyOneIsRefused() throws Exception {
        ActivityController<ModifyTerminalActivity> controller = Robolectric.buildActivity(ModifyTerminalActivity.class).setup();
        ModifyTerminalActivity screen = controller.get();
        EditText number = (EditText) screen.findViewById(R.id.edt_terminal);
        assertEquals("13900000001", number.getText().toString());

        // A lone space is refused as empty, so the number is checked after trimming.
        number.setText(" ");
        screen.findViewById(R.id.btn_change_terminal).performClick();
        assertNotNull(findText(screen, "对不起,接听号码不能为空!"));

        number.setText("13911112222");
        screen.findViewById(R.id.btn_change_terminal).performClick();
        // The save is asynchronous; the screen finishes only after it completes.
        await(screen::isFinishing);
        assertEquals("13911112222", serverUser("terminal"));
        // Both the server record and the cached app.userInfo must hold the new number.
        assertEquals("13911112222", app.userInfo.getTerminal());
    }

    @Test
    public void callerIdIsAddedWithTheSmsCodeAndThenPicked() throws Exception {
        AddCallNumberActivity add = Robolectric.buildActivity(AddCallNumberActivity.class).setup().get();
        // With no number entered, no code is sent and a message is shown instead.
        add.findViewById(R.id.btn_sms).performClick();
        assertNotNull(findText(add, "对不起,请先填写去电号码!"));

        ((EditText) add.findViewById(R.id.edt_callNumber)).setText("02088886666");
        add.findViewById(R.id.btn_sms).performClick();
        // The stub server records each SMS it sends; waiting here makes sure a code exists before
        // one is typed.
        await(() -> app.server.accounts().lastSms("02088886666") != null);
        ((EditText) add.findViewById(R.id.edt_code)).setText("000000x");
        add.findViewById(R.id.btn_add_call_number).performClick();
        await(() -> findText(add, "验证码错误") != null);

        String code = app.server.accounts().lastSms("02088886666").optString("code");
        ((EditText) add.findViewById(R.id.edt_code)).setText(code);
        add.findViewById(R.id.btn_add_call_number).performClick();
        await(add::isFinishing);
        // Result code 1 tells the caller that a number was added.
        assertEquals(1, shadowOf(add).getResultCode());

        ShowCallNumbersActivity pick = Robolectric.buildActivity(ShowCallNumbersActivity.class).setup().get();
        // After the add the list holds two numbers. The second row, at header count + 1, is the
        // one added above.
        await(() -> pick.adapter != null && pick.adapter.getCount() == 2);
        int position = pick.lv_callNumbers.getHeaderViewsCount() + 1;
        View row = pick.lv_callNumbers.getAdapter().getView(position, null, pick.lv_callNumbers);
        pick.lv_callNumbers.performItemClick(row, position, 0);
        await(pick::isFinishing);
        assertEquals("02088886666", app.userInfo.getCallNumber());
        assertEquals("02088886666", serverUser("callNumber"));
        // Picking a number does not store another caller ID; only the one added remains.
        assertTrue(app.server.store().all("p15.callerId").size() == 1);
    }
}
