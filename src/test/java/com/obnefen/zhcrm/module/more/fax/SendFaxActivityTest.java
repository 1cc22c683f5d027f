package com.obnefen.zhcrm.module.more.fax;

import static com.obnefen.zhcrm.module.more.TelephonyTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;

import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.bean.FileInfo;
import com.obnefen.zhcrm.module.more.TelephonyTestSupport;
import com.obnefen.zhcrm.utils.file.BitmapUtils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/** Job 4: a network fax goes to the typed fax number with the chosen file. */
@RunWith(RobolectricTestRunner.class)
public class SendFaxActivityTest {
    private TelephonyTestSupport app;

    @Before
    public void setUp() throws Exception {
        app = new TelephonyTestSupport();
    }

    @After
    public void tearDown() {
        app.server.stop();
    }

    @Test
    public void faxIsSentWithItsFileAndANumberAndContentAreRequired() throws Exception {
        SendFaxActivity fax = Robolectric.buildActivity(SendFaxActivity.class).setup().get();
        // Without a number, sending only shows the message and nothing is sent.
        fax.findViewById(R.id.btn_send_fax).performClick();
        assertNotNull(TelephonyTestSupport.findText(fax, "请输入或添加接收人号码"));

        // a number added by mistake is taken off through its chip: tap it, then its delete icon
        ((EditText) fax.findViewById(R.id.edt_number)).setText("01099999999");
        fax.findViewById(R.id.btn_affirm_contact).performClick();
        // The chip is the parent of the number's text view.
        View chip = (View) TelephonyTestSupport.findText(fax, "01099999999").getParent();
        // The first tap only reveals the chip's delete icon; the icon then removes the number.
        chip.performClick();
        assertTrue(chip.findViewById(R.id.imv_del_contact).isShown());
        chip.findViewById(R.id.imv_del_contact).performClick();
        ((EditText) fax.findViewById(R.id.edt_number)).setText("01012345678");
        fax.findViewById(R.id.btn_affirm_contact).performClick();
        fax.findViewById(R.id.btn_send_fax).performClick();
        assertNotNull(TelephonyTestSupport.findText(fax, "对不起,您还未选择传真内容."));

        File page = File.createTempFile("page", ".txt");
        Files.write(page.toPath(), "fax page".getBytes(StandardCharsets.UTF_8));
        fax.findViewById(R.id.btn_choiceFile).performClick();
        // The screen takes the chosen file from BitmapUtils.cache, not from the result data, which
        // is null. The cache must hold exactly the file chosen.
        BitmapUtils.cache.clear(); // as the chooser starts
        BitmapUtils.cache.put(page.getPath(), new FileInfo(page));
        shadowOf(fax).receiveResult(shadowOf(fax).getNextStartedActivity(), 110, null);
        // a photo taken with the camera goes along as the second file
        fax.findViewById(R.id.btn_takePhoto).performClick();
        Intent camera = shadowOf(fax).getNextStartedActivity();
        // The camera writes to the path given in the "output" extra, so writing there plays the
        // camera's part.
        Files.write(Paths.get(((Uri) camera.getParcelableExtra("output")).getPath()), "photo".getBytes(StandardCharsets.UTF_8));
        shadowOf(fax).receiveResult(camera, Activity.RESULT_OK, null);
        fax.findViewById(R.id.btn_send_fax).performClick();

        // Sending finishes the screen only after the server has answered.
        await(fax::isFinishing);
        JSONObject sent = app.server.store().all("p15.fax").get(0);
        // Only the number left after the chip was deleted is sent, with "/" before it.
        assertEquals("/01012345678", sent.optString("destnumbers"));
        JSONObject file = sent.optJSONArray("files").optJSONObject(0);
        assertEquals("fax page", new String(app.server.files().read(file.optString("id")), StandardCharsets.UTF_8));
        file = sent.optJSONArray("files").optJSONObject(1);
        assertEquals("photo", new String(app.server.files().read(file.optString("id")), StandardCharsets.UTF_8));
        // No send time was chosen, so the field stays empty.
        assertTrue(sent.optString("sendTime").isEmpty());
    }
}
