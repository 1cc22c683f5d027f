package com.obnefen.zhcrm.module.features.image.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;

import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.module.features.image.helper.AlbumHelperTest;
import com.obnefen.zhcrm.utils.file.BitmapUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The photo grid's album picker: pick an album, tick photos, and they go back to the caller. */
@RunWith(RobolectricTestRunner.class)
public class PhotoAlbumPickerTest {

    @Test
    public void chosenPhotosGoBackToTheCaller() throws Exception {
        // Registers the media store under the "media" authority, so the app's queries reach it.
        Robolectric.setupContentProvider(AlbumHelperTest.MediaStoreProvider.class, "media");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), V5_ChoosePhotoActivity.class);
        intent.putExtra("max_choose", 2);
        ActivityController<V5_ChoosePhotoActivity> albums = Robolectric.buildActivity(V5_ChoosePhotoActivity.class, intent).setup();
        GridView albumGrid = albums.get().findViewById(R.id.gv_album);
        // Albums load off the main thread; this polls up to 500 times, 10 ms apart, until the grid
        // has an adapter.
        for (int i = 0; i < 500 && albumGrid.getAdapter() == null; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(2, albumGrid.getAdapter().getCount());

        albumGrid.performItemClick(null, 0, 0); // Camera: a.jpg, b.jpg
        ShadowActivity.IntentForResult open = shadowOf(albums.get()).getNextStartedActivityForResult();
        V5_ChoicePhotoActivity grid = Robolectric.buildActivity(V5_ChoicePhotoActivity.class, open.intent).setup().get();
        // Ticks the second photo of the album, b.jpg, by its image.
        grid.adapter.getView(1, null, grid.findViewById(R.id.gv_photo)).findViewById(R.id.image).performClick();
        grid.btn_commit.performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(grid).getResultCode());

        // The caller passes RESULT_OK on and finishes.
        shadowOf(albums.get()).receiveResult(open.intent, Activity.RESULT_OK, null);
        assertEquals(Activity.RESULT_OK, shadowOf(albums.get()).getResultCode());
        assertTrue(albums.get().isFinishing());
        // The cache holds only the ticked photo's path.
        assertEquals(1, BitmapUtils.cache.size());
        assertTrue(BitmapUtils.cache.containsKey("/sdcard/DCIM/b.jpg"));
    }
}
