package com.obnefen.zhcrm.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.obnefen.zhcrm.bean.Attachment;
import com.obnefen.zhcrm.service.downLoad.DownloadService;
import com.obnefen.zhcrm.utils.CallUtils;
import com.obnefen.zhcrm.utils.image.FileUtils;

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

/** The background download service runs its queue: a stored file is fetched into the download folder. */
@RunWith(RobolectricTestRunner.class)
public class DownloadServiceTest {
    private ChatTestSupport s;

    @Before
    public void setUp() throws Exception {
        s = ChatTestSupport.servers();
    }

    @After
    public void tearDown() {
        s.stop();
    }

    @Test
    public void queuedFilesAreDownloaded() throws Exception {
        byte[] data = "合同正文".getBytes(StandardCharsets.UTF_8);
        JSONObject stored = s.crm.files().save("contract.txt", data, s.crm.baseUrl(), s.myId());
        DownloadService service = Robolectric.buildService(DownloadService.class).create().get();
        DownloadService.DownloadBinder binder = (DownloadService.DownloadBinder) service.onBind(new Intent());

        Attachment file = new Attachment("contract.txt", data.length, stored.optString("id"));
        file.setRecordId(stored.optInt("id"));
        assertTrue(binder.addDownloadLast(file));
        File target = new File(FileUtils.getDirectory(CallUtils.downloadDir), "contract.txt");
        ChatTestSupport.waitFor("the download", () -> target.length() == data.length);
        assertArrayEquals(data, Files.readAllBytes(target.toPath()));
        service.onDestroy();
    }
}
