package com.obnefen.zhcrm.module.more.systemconfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.obnefen.zhcrm.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 7: the app is recommended by its QR code or by an SMS the messaging app sends. */
@RunWith(RobolectricTestRunner.class)
public class ShareAppActivityTest {
    @Test
    public void showsTheQrCodeAndRecommendsTheAppBySms() {
        ShareAppActivity share = Robolectric.buildActivity(ShareAppActivity.class).setup().get();
        // Index 3 is the bottom compound drawable: the QR code is drawn below the text.
        assertNotNull(((TextView) share.findViewById(R.id.tv_pic_share)).getCompoundDrawables()[3]);

        share.findViewById(R.id.tv_sms_share).performClick();
        Intent sms = shadowOf(share).getNextStartedActivity();
        // This MIME type opens the SMS composer, with the share text passed in "sms_body".
        assertEquals("vnd.android-dir/mms-sms", sms.getType());
        assertEquals(share.getString(R.string.share_str), sms.getStringExtra("sms_body"));
    }
}
