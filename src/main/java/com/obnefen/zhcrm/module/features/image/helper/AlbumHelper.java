package com.obnefen.zhcrm.module.features.image.helper;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.obnefen.zhcrm.bean.FileInfo;
import com.obnefen.zhcrm.bean.ItemGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads the photo albums of the device from the media store: one ItemGroup per album (bucket),
 * newest photo first, each photo with its thumbnail path when the media store has one. The
 * album's groupId holds its photo count, which the album list shows.
 */
public class AlbumHelper {
    /**
     * A single shared instance, created lazily under the class lock.
     */
    private static AlbumHelper instance;

    private ContentResolver resolver;
    private List<ItemGroup> albums;

    private AlbumHelper() {
    }

    public static synchronized AlbumHelper getInstance() {
        if (instance == null) {
            instance = new AlbumHelper();
        }
        return instance;
    }

    /**
     * Must run before loadAlbums. Only the first call's context supplies the resolver.
     */
    public void init(Context context) {
        if (resolver == null) {
            resolver = context.getContentResolver();
        }
    }

    /** The albums; read again from the media store when refresh is true or on the first call. */
    public synchronized List<ItemGroup> loadAlbums(boolean refresh) {
        // Returns the same cached list object until a refresh.
        if (albums != null && !refresh) {
            return albums;
        }
        Map<String, String> thumbs = loadThumbnails();
        // Albums keep the order they are first met in. With newest photos first, the album holding
        // the newest photo comes first.
        Map<String, ItemGroup> buckets = new LinkedHashMap<String, ItemGroup>();
        String[] columns = {MediaStore.Images.Media._ID, MediaStore.Images.Media.BUCKET_ID,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.DISPLAY_NAME,
                MediaStore.Images.Media.SIZE, MediaStore.Images.Media.DATA};
        Cursor cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, null, null,
                MediaStore.Images.Media.DATE_MODIFIED + " DESC");
        // A null cursor leaves an empty album list, and that list is cached.
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    // Indexes follow the columns array: 0 id, 1 bucket id, 2 bucket name, 3 name,
                    // 4 size, 5 path.
                    String bucketId = cursor.getString(1);
                    ItemGroup album = buckets.get(bucketId);
                    if (album == null) {
                        album = new ItemGroup();
                        album.groupName = cursor.getString(2);
                        album.items = new ArrayList<FileInfo>();
                        buckets.put(bucketId, album);
                    }
                    FileInfo photo = new FileInfo(cursor.getString(3), cursor.getInt(4), cursor.getString(5));
                    // A photo without a thumbnail gets a null thumb path.
                    photo.setThumbPath(thumbs.get(cursor.getString(0)));
                    album.items.add(photo);
                    // Updated after every add, so it ends as the album's photo count.
                    album.groupId = album.items.size();
                }
            } finally {
                cursor.close();
            }
        }
        albums = new ArrayList<ItemGroup>(buckets.values());
        return albums;
    }

    /** Image id -> thumbnail file path. */
    private Map<String, String> loadThumbnails() {
        Map<String, String> thumbs = new HashMap<String, String>();
        Cursor cursor = resolver.query(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Thumbnails.IMAGE_ID, MediaStore.Images.Thumbnails.DATA},
                null, null, null);
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    // If one image has several thumbnails, the last one read wins.
                    thumbs.put(cursor.getString(0), cursor.getString(1));
                }
            } finally {
                cursor.close();
            }
        }
        return thumbs;
    }
}
