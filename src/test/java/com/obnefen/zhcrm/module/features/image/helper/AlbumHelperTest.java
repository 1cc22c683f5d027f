package com.obnefen.zhcrm.module.features.image.helper;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import com.obnefen.zhcrm.bean.ItemGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** The albums the photo pickers show: one per media-store bucket, with counts and thumbnails. */
@RunWith(RobolectricTestRunner.class)
public class AlbumHelperTest {

    /** The device's media store with three photos in two buckets and one thumbnail. */
    public static class MediaStoreProvider extends ContentProvider {
        /**
         * MatrixCursor takes the caller's projection as its columns, so each row's values must
         * follow the order of the projection AlbumHelper asks for.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor c = new MatrixCursor(projection);
            // One provider answers both queries; a path containing "thumbnails" gets the thumbnail
            // rows.
            if (uri.getPath().contains("thumbnails")) {
                // Only photo 11 has a thumbnail.
                c.addRow(new Object[]{"11", "/sdcard/.thumbnails/11.jpg"});
            } else {
                c.addRow(new Object[]{"11", "b1", "Camera", "a.jpg", 100, "/sdcard/DCIM/a.jpg"});
                c.addRow(new Object[]{"12", "b2", "Screenshots", "s.png", 50, "/sdcard/Pictures/s.png"});
                // Camera's second photo comes after a photo of another bucket, so grouping cannot
                // rely on adjacent rows.
                c.addRow(new Object[]{"13", "b1", "Camera", "b.jpg", 200, "/sdcard/DCIM/b.jpg"});
            }
            return c;
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void photosAreGroupedByAlbumInMediaStoreOrder() {
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        AlbumHelper helper = AlbumHelper.getInstance();
        helper.init(RuntimeEnvironment.getApplication());

        List<ItemGroup> albums = helper.loadAlbums(true);

        // The two buckets become two albums, in the order their first photos appear.
        assertEquals(2, albums.size());
        assertEquals("Camera", albums.get(0).groupName);
        // Camera holds two photos.
        assertEquals(2, albums.get(0).groupId); // the count the album list shows
        assertEquals("/sdcard/DCIM/b.jpg", albums.get(0).items.get(1).getPath());
        assertEquals("/sdcard/.thumbnails/11.jpg", albums.get(0).items.get(0).getThumbPath());
        // The screenshot, photo 12, has no thumbnail row, so its thumbnail path is null.
        assertNull(albums.get(1).items.get(0).getThumbPath());
    }
}
