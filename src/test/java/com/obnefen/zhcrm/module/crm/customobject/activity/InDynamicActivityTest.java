package com.obnefen.zhcrm.module.crm.customobject.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.widget.EditText;
import android.widget.GridView;

import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.bean.WatermarkBean;
import com.obnefen.zhcrm.bean.FileInfo;
import com.obnefen.zhcrm.module.features.image.fragment.PhotoFragment;
import com.obnefen.zhcrm.utils.file.BitmapUtils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import stubserver.Json;

/** A post to a record's feed, written from the record's detail. */
@RunWith(RobolectricTestRunner.class)
public class InDynamicActivityTest {
    private ServerSession session;

    @Before
    public void setUp() throws Exception {
        session = new ServerSession();
    }

    @After
    public void tearDown() {
        session.server.stop();
    }

    @Test
    public void postsToTheRecordsFeedAndNeedsText() throws Exception {
        JSONObject customer = session.server.store().insert("object.5", Json.obj("DataName", "星辰科技"));
        Intent open = new Intent(RuntimeEnvironment.getApplication(), CommentObjectDetailActivity.class)
                .putExtra("objectId", "5").putExtra("dataId", customer.optString("id"));
        CommentObjectDetailActivity detail = Robolectric.buildActivity(CommentObjectDetailActivity.class, open).setup().get();
        ServerSession.await(() -> detail.operationNames != null);
        detail.findViewById(R.id.iv_comment).performClick();
        InDynamicActivity post = Robolectric.buildActivity(InDynamicActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();

        post.findViewById(R.id.btn_commit).performClick();
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        assertFalse(post.isFinishing());

        ((EditText) post.ll_content.findViewById(R.id.edt_input)).setText("已电话沟通，下周拜访");
        post.findViewById(R.id.btn_commit).performClick();
        ServerSession.await(post::isFinishing);
        List<JSONObject> feed = session.server.store().all("dynamic");
        assertEquals(1, feed.size());
        assertEquals("已电话沟通，下周拜访", feed.get(0).optString("blackMemo"));
        assertEquals(customer.optString("id"), feed.get(0).optString("dataId"));
        assertTrue(feed.get(0).optString("customName").contains("星辰"));
    }

    @Test
    public void aReplyFromAPostsDetailGoesToTheSameRecord() throws Exception {
        JSONObject customer = session.server.store().insert("object.5", Json.obj("DataName", "星辰科技"));
        Intent open = new Intent(RuntimeEnvironment.getApplication(), DynamicDetailActivity.class)
                .putExtra("objectId", "5").putExtra("dataId", customer.optString("id"));
        DynamicDetailActivity detail = Robolectric.buildActivity(DynamicDetailActivity.class, open).setup().get();
        detail.findViewById(R.id.reply_btn).performClick();
        InDynamicActivity post = Robolectric.buildActivity(InDynamicActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();

        ((EditText) post.ll_content.findViewById(R.id.edt_input)).setText("收到，明天回电");
        post.findViewById(R.id.btn_commit).performClick();
        ServerSession.await(post::isFinishing);
        List<JSONObject> feed = session.server.store().all("dynamic");
        assertEquals(1, feed.size());
        assertEquals("5", feed.get(0).optString("objectId"));
        assertEquals(customer.optString("id"), feed.get(0).optString("dataId"));
    }

    @Test
    public void addCellOpensThePickerWhileAPhotoIsStillLoading() throws Exception {
        JSONObject customer = session.server.store().insert("object.5", Json.obj("DataName", "星辰科技"));
        Intent open = new Intent(RuntimeEnvironment.getApplication(), InDynamicActivity.class)
                .putExtra("objectId", "5").putExtra("dataId", customer.optString("id"));
        InDynamicActivity post = Robolectric.buildActivity(InDynamicActivity.class, open).setup().get();
        PhotoFragment photos = (PhotoFragment) post.getSupportFragmentManager().findFragmentById(R.id.frag_photo);
        GridView grid = photos.getView().findViewById(R.id.gv_photos);
        File shop = new File(RuntimeEnvironment.getApplication().getCacheDir(), "shop.jpg");
        try (FileOutputStream out = new FileOutputStream(shop)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        BitmapUtils.cache.clear();
        BitmapUtils.cache.put(shop.getPath(), new FileInfo(shop));
        photos.onActivityResult(200, Activity.RESULT_OK, new Intent());
        // the photo is loaded on a worker thread; the screen has not been redrawn yet
        for (int i = 0; i < 500 && shadowOf(Looper.getMainLooper()).isIdle(); i++) {
            Thread.sleep(10);
        }
        assertFalse("the loader reported back", shadowOf(Looper.getMainLooper()).isIdle());
        assertEquals(1, grid.getChildCount());

        // the one cell on screen is the add cell
        grid.performItemClick(null, 0, 0);
        assertNull(shadowOf(post).getNextStartedActivity());
        assertNotNull(ShadowDialog.getLatestDialog());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, photos.getFileItems().size());
        assertEquals(2, grid.getAdapter().getCount());
        BitmapUtils.cache.clear();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aCompanyWithoutALocationIsStampedOnThePhoto() throws Exception {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), InDynamicActivity.class)
                .putExtra("objectId", "5").putExtra("dataId", "1");
        InDynamicActivity post = Robolectric.buildActivity(InDynamicActivity.class, open).setup().get();
        PhotoFragment photos = (PhotoFragment) post.getSupportFragmentManager().findFragmentById(R.id.frag_photo);
        Bitmap shot = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
        shot.eraseColor(Color.rgb(40, 120, 200));
        WatermarkBean mark = new WatermarkBean();
        photos.setWatermarkInfo(mark);
        Bitmap plain = photos.addWatermark(post, shot, "2026-05-06 09:30", 0);
        mark.setCompany("星河冷链");
        assertFalse(plain.sameAs(photos.addWatermark(post, shot, "2026-05-06 09:30", 0)));
    }
}
