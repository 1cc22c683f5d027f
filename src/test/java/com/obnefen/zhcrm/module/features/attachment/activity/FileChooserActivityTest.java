package com.obnefen.zhcrm.module.features.attachment.activity;

import android.content.Intent;
import android.widget.ListView;

import android.support.v4.app.ListFragment;

import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.bean.Attachment;
import com.obnefen.zhcrm.utils.file.BitmapUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Attach files: the chooser picks files from storage, ten at most, and hands them back to the form. */
@RunWith(RobolectricTestRunner.class)
public class FileChooserActivityTest {

    @Test
    public void picksTenFilesAndRefusesTheEleventh() throws Exception {
        // The chooser lists rootPath. Eleven files are one more than the ten-file limit.
        File root = new File(FileChooserActivity.rootPath);
        root.mkdirs();
        for (int i = 0; i < 11; i++) {
            try (FileOutputStream out = new FileOutputStream(new File(root, "doc" + i + ".txt"))) {
                out.write(i);
            }
        }
        // The chooser is started from the form, so the form's own request is what receives its
        // result.
        FileListActivity form = Robolectric.buildActivity(FileListActivity.class).setup().get();
        form.findViewById(R.id.btn_LoactionFile).performClick();
        Intent pick = shadowOf(form).getNextStartedActivity();
        FileChooserActivity chooser = Robolectric.buildActivity(FileChooserActivity.class, pick).setup().get();
        ListFragment list = (ListFragment) chooser.getSupportFragmentManager().findFragmentById(R.id.explorer_fragment);
        // The directory listing arrives asynchronously. This polls for about five seconds until
        // all eleven rows are there.
        for (int i = 0; i < 500 && list.getListAdapter().getCount() < 11; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        ListView lv = list.getListView();
        for (int i = 0; i < 11; i++) {
            lv.performItemClick(null, i, i);
        }
        // The eleventh click is refused with the limit toast, and ten files stay chosen.
        assertEquals("最多支持选择10个文件.", ShadowToast.getTextOfLatestToast());

        chooser.findViewById(R.id.btn_commit).performClick();
        // 110 is the result code the form takes. Feeding it back makes the form publish the ten
        // files under "fileBeans".
        assertEquals(110, shadowOf(chooser).getResultCode());
        shadowOf(form).receiveResult(pick, 110, null);
        ArrayList<Attachment> files = (ArrayList<Attachment>) shadowOf(form).getResultIntent().getSerializableExtra("fileBeans");
        assertEquals(10, files.size());
    }

    @Test
    public void picksAFileAfterTheChooserIsRecreated() throws Exception {
        File root = new File(FileChooserActivity.rootPath);
        root.mkdirs();
        new FileOutputStream(new File(root, "turned.txt")).close();
        FileListActivity form = Robolectric.buildActivity(FileListActivity.class).setup().get();
        form.findViewById(R.id.btn_LoactionFile).performClick();
        Intent pick = shadowOf(form).getNextStartedActivity();
        // Recreated before any pick, so the fragment found here is the one rebuilt after rotation,
        // and it must still take clicks.
        FileChooserActivity chooser = Robolectric.buildActivity(FileChooserActivity.class, pick).setup().recreate().get();
        ListFragment list = (ListFragment) chooser.getSupportFragmentManager().findFragmentById(R.id.explorer_fragment);
        for (int i = 0; i < 500 && list.getListAdapter().getCount() < 1; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        list.getListView().performItemClick(null, 0, 0);
        // A single pick of the single file leaves exactly one entry in the cache.
        assertEquals(1, BitmapUtils.cache.size());
    }
}
