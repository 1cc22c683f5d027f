package com.obnefen.zhcrm.module.more.phone;

import static com.obnefen.zhcrm.module.more.TelephonyTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.bean.ContactBrief;
import com.obnefen.zhcrm.module.more.TelephonyTestSupport;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Job 2: an SMS or a voice SMS goes to the picked receivers; missing text or receivers get the code's messages. */
@RunWith(RobolectricTestRunner.class)
public class SendMessageActivityTest {
    private TelephonyTestSupport app;

    @Before
    public void setUp() throws Exception {
        app = new TelephonyTestSupport();
    }

    @After
    public void tearDown() {
        app.server.stop();
    }

    /**
     * The tests pass sendType 13 for a voice SMS and 12 for an SMS. The numbers become the
     * preselected receivers.
     */
    private SendMessageActivity open(int sendType, String... numbers) {
        ArrayList<ContactBrief> receivers = new ArrayList<>();
        for (String n : numbers) {
            ContactBrief b = new ContactBrief();
            b.setAddress(n);
            b.setNickname(n);
            receivers.add(b);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SendMessageActivity.class)
                .putExtra("sendType", sendType).putExtra("selList", receivers);
        return Robolectric.buildActivity(SendMessageActivity.class, intent).setup().get();
    }

    @Test
    public void voiceSmsIsSentToThePickedReceiversAndListedInTheRecords() throws Exception {
        SendMessageActivity screen = open(13, "13700000002");
        ((EditText) screen.findViewById(R.id.edt_number)).setText("13700000003");
        ((EditText) screen.findViewById(R.id.edt_message_voice)).setText("明天九点开会");
        screen.findViewById(R.id.btn_send_voice).performClick();

        // The screen only finishes after the server accepts the message.
        await(screen::isFinishing);
        List<JSONObject> sent = app.server.store().all("p15.message");
        assertEquals(1, sent.size());
        assertEquals("明天九点开会", sent.get(0).optString("content"));
        // The picked receiver comes first and the typed number second. Each is written as
        // "name/number", the entries are joined by commas, and both names are empty here.
        assertEquals("/13700000002,/13700000003", sent.get(0).optString("data"));
        assertEquals("发送成功!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void smsIsHandedToTheMessagingAppWithAllReceivers() {
        SendMessageActivity screen = open(12, "13700000002");
        ((EditText) screen.findViewById(R.id.edt_message_sms)).setText("你好");
        screen.findViewById(R.id.btn_send_sms).performClick();

        // An SMS is not stored on the server. It is handed to the messaging app synchronously,
        // with the receivers in the smsto URI and the text in sms_body.
        Intent sms = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:13700000002", sms.getDataString());
        assertEquals("你好", sms.getStringExtra("sms_body"));
    }

    @Test
    public void voiceSmsWithoutTextOrReceiverIsNotSent() {
        SendMessageActivity noText = open(13, "13700000002");
        noText.findViewById(R.id.btn_send_voice).performClick();
        // The missing text is checked before the receivers, since this screen does have a
        // receiver.
        assertEquals("请输入语音文字内容", ShadowToast.getTextOfLatestToast());

        // With no numbers the receiver list is empty, so only the missing-receiver message can
        // appear.
        SendMessageActivity noReceiver = open(13);
        ((EditText) noReceiver.findViewById(R.id.edt_message_voice)).setText("明天九点开会");
        noReceiver.findViewById(R.id.btn_send_voice).performClick();
        assertEquals("请输入或添加联系人号码", ShadowToast.getTextOfLatestToast());
        // Neither refused attempt may reach the server.
        assertTrue(app.server.store().all("p15.message").isEmpty());
    }
}
