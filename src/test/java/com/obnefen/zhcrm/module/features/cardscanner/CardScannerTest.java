package com.obnefen.zhcrm.module.features.cardscanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.module.crm.customobject.field.FormField;
import com.obnefen.zhcrm.module.crm.customobject.model.ObjectRecord;
import com.obnefen.zhcrm.module.crm.option.AddCustomerActivity;
import com.obnefen.zhcrm.module.features.contact.ContactTestSupport;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowStatFs;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stubserver.CardOcr;
import stubserver.CrmServer;

/** Scanning a business card: tips, photo, recognition by the stand-in OCR service, the record's fields. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CardScannerTest {
    private CrmServer server;

    @Before
    public void setUp() throws Exception {
        server = CrmServer.startForApp();
        ContactTestSupport.signIn(server, "13800000001", "张三");
        // External storage must look mounted and have free blocks, since the photo is written
        // there.
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void aPhotographedCardFillsANewCustomer() throws Exception {
        // On setup the scanner forwards this layout and at once starts the camera for a result.
        Intent start = new Intent().putExtra("AddLayoutBuilder", FormField.createNewWithChoices("5", null, null, null));
        CardScannerActivity scanner = Robolectric.buildActivity(CardScannerActivity.class, start).setup().get();
        Intent cameraIntent = shadowOf(scanner).getNextStartedActivityForResult().intent;
        assertEquals(CameraActivity.class.getName(), cameraIntent.getComponent().getClassName());

        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class, cameraIntent).setup().get();
        // the first time, the tips come first
        assertEquals(CustomerCameraTipsActivity.class.getName(),
                shadowOf(camera).getNextStartedActivity().getComponent().getClassName());
        // The test opens the camera itself and delivers the card photo through the capture
        // callback in place of a real shot.
        camera.camera = Camera.open();
        camera.findViewById(R.id.ib_take).performClick();
        byte[] photo;
        try (InputStream in = getClass().getResourceAsStream("card.jpg")) {
            photo = in.readAllBytes();
        }
        // PictureTakenCallback is an inner class, so it needs the camera activity as its outer
        // instance.
        camera.new PictureTakenCallback().onPictureTaken(photo, camera.camera);
        assertEquals(View.VISIBLE, camera.findViewById(R.id.ib_sure).getVisibility());
        camera.findViewById(R.id.ib_sure).performClick();
        // 99 is the code the scanner expects back from the camera.
        assertEquals(99, shadowOf(camera).getResultCode());

        // The camera start is still queued, so it is drained here and the loop below finds only
        // the next start.
        shadowOf(scanner).getNextStartedActivity(); // the camera, started above
        shadowOf(scanner).receiveResult(cameraIntent, 99, null);
        Intent form = null;
        // Recognition goes to the server, so this polls up to 600 × 100 ms, about a minute, for
        // the customer form to start.
        for (int i = 0; i < 600 && form == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            form = shadowOf(scanner).getNextStartedActivity();
        }
        assertNotNull(form);
        assertEquals(AddCustomerActivity.class.getName(), form.getComponent().getClassName());
        ObjectRecord card = (ObjectRecord) form.getSerializableExtra("businessCard");
        // The card's fields travel in ObjectRecord under other names: name in type, title in
        // createTime, mobile in owner, phone in status, email in remark, company in recordId,
        // address in name, site in code.
        assertEquals("Zhang Wei", card.getType());
        assertEquals("Sales Manager", card.getCreateTime());
        assertEquals("13912345678", card.getOwner());
        assertEquals("01062345678", card.getStatus());
        assertEquals("zhangwei@acme.com", card.getRemark());
        assertEquals("Acme Trading Co., Ltd.", card.getRecordId());
        assertEquals("88 Jianguo Road, Beijing", card.getName());
        assertEquals("www.acme.com", card.getCode());
    }

    @Test
    public void theTipsPageOnThroughTheThreePicturesAndAreShownOnce() {
        CustomerCameraTipsActivity tips = Robolectric.buildActivity(CustomerCameraTipsActivity.class).setup().get();
        tips.viewpager.getChildAt(0).performClick();
        tips.viewpager.setCurrentItem(1);
        // The tap hint shows only on the last of the three pages.
        assertEquals(View.INVISIBLE, tips.tv_clickTip.getVisibility());
        tips.viewpager.setCurrentItem(2);
        assertEquals(View.VISIBLE, tips.tv_clickTip.getVisibility());
        // A tap on the last page closes the tips.
        tips.viewpager.getChildAt(0).performClick();
        assertTrue(tips.isFinishing());
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class).setup().get();
        // A later camera screen starts no tips, because they are shown only once.
        assertNull(shadowOf(camera).getNextStartedActivity());
    }

    @Test
    public void theWebServicesVcardAndTheSdksFieldsGiveTheSameRecord() throws Exception {
        // One set of recognised lines goes out both as the SDK's JSON and as the web service's
        // vCard. parseContact must give the same record from each.
        Map<String, List<String>> fields = CardOcr.fields(Arrays.asList("王小明", "销售经理", "北京星光科技有限公司",
                "手机: 139 1234 5678", "电话: 010-6234 5678", "传真: 010-62345679", "wang@xg.com"));
        ObjectRecord fromSdk = CardScannerActivity.parseContact(CardOcr.hanvon(fields).toString());
        VcardParser parser = new VcardParser(new InputStreamReader(
                new java.io.ByteArrayInputStream(CardOcr.vcard(fields).getBytes("UTF-8")), "UTF-8"));
        parser.load();
        ObjectRecord fromVcard = CardScannerActivity.parseContact(parser.getVcards().get(0).toJson().toString());
        for (ObjectRecord r : Arrays.asList(fromSdk, fromVcard)) {
            assertEquals("王小明", r.getType());
            assertEquals("销售经理", r.getCreateTime());
            assertEquals("北京星光科技有限公司", r.getRecordId());
            assertEquals("13912345678", r.getOwner());
            assertEquals("01062345678", r.getStatus());
            // Mobile and phone lose their spaces and dashes, while the fax keeps its dash:
            // 010-62345679.
            assertEquals("010-62345679", r.getSort());
            assertEquals("wang@xg.com", r.getRemark());
        }
        // nothing recognised: no record
        assertNull(CardScannerActivity.parseContact(CardOcr.hanvon(CardOcr.fields(Arrays.asList("~~~"))).toString()));
        // A reply with a code and no fields also gives null.
        assertNull(CardScannerActivity.parseContact(new JSONObject().put("code", 1).toString()));
    }
}
