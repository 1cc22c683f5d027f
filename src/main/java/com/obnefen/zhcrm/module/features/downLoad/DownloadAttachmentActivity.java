/*
 * Attachment download and preview screen. It shows a file's name, size and icon, then uses a
 * database record and the download folder to decide whether the file is already on disk, still
 * downloading or must be fetched. It then either opens the file in an external app or queues a
 * download task with the application. Progress is polled: a Timer posts message 9 to
 * DownloadHandler every 500 ms, which reads the application's progress for the record. Success and
 * failure broadcasts for the same record id end the flow. The listener classes in this package
 * work through its package-private fields and methods, so downloaded, downloadBean and the timer
 * are state they share.
 */
package com.obnefen.zhcrm.module.features.downLoad;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.annotation.InjectMultiViews;
import com.obnefen.zhcrm.annotation.InjectView;
import com.obnefen.zhcrm.app.JYActivity;
import com.obnefen.zhcrm.app.JYApplication;
import com.obnefen.zhcrm.bean.Attachment;
import com.obnefen.zhcrm.data.DBManager;
import com.obnefen.zhcrm.module.features.attachment.util.AttachmentUtils;
import com.obnefen.zhcrm.module.features.title.TitleFragment_Login;
import com.obnefen.zhcrm.net.core.NetworkChecker;
import com.obnefen.zhcrm.net.core.NetworkChecker.NetworkType;
import com.obnefen.zhcrm.utils.CallUtils;
import com.obnefen.zhcrm.utils.CommonUtils;
import com.obnefen.zhcrm.utils.image.FileUtils;

import java.io.File;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 文档下载页面
 */
public class DownloadAttachmentActivity extends JYActivity {
    @InjectView(id = R.id.bt_dl)
    Button bt_dl;
    @InjectMultiViews(index = 1, ids = {R.id.tv_file_name, R.id.tv_file_size, R.id.tv_dl}, fields = {"tv_file_name", "tv_file_size", "tv_dl"})
    private TextView tv_file_name, tv_file_size, tv_dl;
    @InjectView(id = R.id.iv_type)
    private ImageView iv_type;
    @InjectView(id = R.id.pb_dl)
    private ProgressBar pb_dl;
    /**
     * Attachment from the "downloadBean" extra, also used to hold download state. thumbUrl and
     * previewUrl form the stored file name, version holds the record status (1, 2 or 3), and
     * sourceType is divided by the file size to give a percentage.
     */
    Attachment downloadBean;
    private DBManager downloadDao;
    private Timer progressTimer;

    /**
     * Once true, DownloadClickListener opens the local file instead of starting a download.
     */
    boolean downloaded = false;
    /**
     * Receives message 9 (timer tick) and message 10 (failure) on the thread that built the
     * activity.
     */
    @SuppressLint("HandlerLeak")
    Handler downloadHandler = new DownloadHandler(this);

    /**
     * 打开文件
     *
     * @param fileType
     * @param file
     */
    private void openFile(int fileType, File file) {

        // A null file is ignored without any message.
        if (file != null) {

            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            Uri uri = Uri.fromFile(file);
            intent.setDataAndType(uri,
                    AttachmentUtils.getMimeType(fileType));
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                // Shown when no installed app handles this MIME type; other exceptions are only
                // logged.
                CommonUtils.showInfoMsgDuration("浏览需安装支持对应格式的应用软件", 3);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    void openFileByName(int fileType, String fileName) {

        // The name is resolved inside the download directory and dropped if its canonical path
        // leaves it, e.g. "../x.pdf" returns without opening anything.
        File directory = FileUtils.getDirectory(new String[]{CallUtils.downloadDir});
        File file = new File(directory, fileName);
        if (!isInDirectory(directory, file)) {
            return;
        }
        openFile(fileType, file);
    }

    private static boolean isInDirectory(File directory, File file) {
        try {
            String base = directory.getCanonicalPath();
            String path = file.getCanonicalPath();
            // Appending a separator keeps a sibling such as "/dl2/a" from matching the base "/dl";
            // a path that cannot be resolved counts as outside.
            return path.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * 显示下载状态
     *
     * @param isDownloading
     */
    void showDownloadingState(boolean isDownloading) {
        // Either the button is visible or the progress bar with its percent label is, never both.
        int a = isDownloading ? View.GONE : View.VISIBLE;
        int b = isDownloading ? View.VISIBLE : View.GONE;
        bt_dl.setVisibility(a);
        pb_dl.setVisibility(b);
        tv_dl.setVisibility(b);
    }

    /**
     * 更新进度条
     *
     * @param progress
     */
    final void updateProgress(int progress) {
        // Negative values leave the bar and label unchanged; 42 sets the bar to 42 and shows
        // "42%".
        if (progress >= 0) {
            pb_dl.setProgress(progress);
            tv_dl.setText(progress + "%");
        }
    }

    private void initData() {
        // Without the extra the screen closes at once.
        downloadBean = (Attachment) getIntent().getSerializableExtra("downloadBean");
        if (null == downloadBean) {
            finish();
            return;
        }
        try {
            // recordId is the attachment id parsed as an int; a non-numeric id finishes the
            // activity.
            downloadBean.setRecordId(Integer.parseInt(downloadBean.getAttachmentId()));
        } catch (NumberFormatException e) {
            e.printStackTrace();
            finish();
        }
        tv_file_name.setText(downloadBean.getFileName());
        tv_file_size.setText(downloadBean.getFileSizeText());
        AttachmentUtils.setFileIcon(iv_type, downloadBean.getFileName());
        downloadDao = DBManager.getInstance();
        // A stored record for this recordId supplies the saved file name parts, the status and the
        // value kept in sourceType.
        Attachment d = downloadDao.getDownloadFile(downloadBean.getRecordId());

        if (d != null) {
            downloadBean.setPreviewUrl(d.getPreviewUrl());
            downloadBean.setThumbUrl(d.getThumbUrl());
            downloadBean.setVersion(d.getVersion());
            downloadBean.setSourceType(d.getSourceType());
        }
        // The local name is thumbUrl + "." + previewUrl when a thumbUrl is set, e.g. "123" and
        // "pdf" give "123.pdf", otherwise the attachment's own file name.
        File file = new File(FileUtils.getDirectory(new String[]{CallUtils.downloadDir}),
                TextUtils.isEmpty(downloadBean.getThumbUrl()) ? downloadBean.getFileName() : downloadBean.getThumbUrl() + "." + downloadBean.getPreviewUrl());
        if (file.exists()) {
            // Status 1 with a length equal to the expected size counts as finished, so the button
            // opens the file. For status 2, the application's progress of -1 rewrites the record
            // as status 3 with the file's current length; any other value resumes polling at once.
            if (downloadBean.getVersion() == 1 && downloadBean.getFileSize() == file.length()) {
                //已下载完成 且文件合法
                downloaded = true;
                bt_dl.setText(R.string.String_file_open_by_system);
            } else if (downloadBean.getVersion() == 2) {
                if (JYApplication.getInstance().getDownloadProgress(downloadBean.getRecordId()) == -1) {
                    //已离线状态的文件
                    downloadDao.updateDownloadFile(downloadBean.getRecordId(), 3, (int) file.length(), null);
                } else {
                    //下载中
                    updateProgress(0);
                    showDownloadingState(true);
                    startProgressTimer(0);
                }
            }
        }
        //下载按钮监听
        bt_dl.setOnClickListener(new DownloadClickListener(this));
    }

    /**
     * 文档下载按键点击
     */
    final void onDownloadClick() {
        NetworkType networkType = NetworkChecker.getNetworkType(getSelf());
        // CMNET and CMWAP connections ask for confirmation before using mobile data, Wi-Fi
        // downloads at once, and any other type is treated as no network.
        if (networkType == NetworkType.CMNET
                || networkType == NetworkType.CMWAP) {
            showNetworkTrafficDialog();
        } else if (networkType == NetworkType.wifi) {
            startDownload();
        } else {
            CommonUtils.showInfoMsg("您的手机网络不可用！");
        }
    }

    /**
     * 开始下载
     */
    final void startDownload() {
        //更新进度
        updateProgress(0);
        showDownloadingState(true);
        //判断本地文件是否存在
        Attachment dbItem = downloadDao.getDownloadFile(downloadBean.getRecordId());
        File rootPath = FileUtils.getDirectory(new String[]{CallUtils.downloadDir});
        File testFile;

        // With a record and an existing file, status 1 and a full-size file open it. Status 3
        // re-queues the task, shows sourceType as a percentage (512 of 2048 gives 25) and marks
        // the record 2. Status 2 only resumes polling, showing pageCount when the application
        // reports -1.
        if (dbItem != null) {
            testFile = new File(rootPath,
                    TextUtils.isEmpty(dbItem.getThumbUrl()) ? downloadBean.getFileName() : dbItem.getThumbUrl() + "." + dbItem.getPreviewUrl());
            if (testFile.exists()) {
                if (dbItem.getVersion() == 1 && downloadBean.getFileSize() == testFile.length()) {
                    //已下载完成
                    //文件存在、设置按钮状态为查看文档
                    bt_dl.setText(R.string.String_file_open_by_system);
                    showDownloadingState(false);
                    openFile(downloadBean.getFileType(), testFile);
                    return;
                } else if (dbItem.getVersion() == 3) {
                    //后台断点下载中
                    updateProgress((int) (downloadBean.getSourceType() / (downloadBean.getFileSize() * 1f) * 100));
                    downloadBean.setVersion(dbItem.getVersion());
                    downloadBean.setThumbUrl(dbItem.getThumbUrl());
                    downloadBean.setPreviewUrl(dbItem.getPreviewUrl());
                    JYApplication.getInstance().addDownloadTask(downloadBean);
                    downloadDao.updateDownloadFile(downloadBean.getRecordId(), 2, -1, null);
                    startProgressTimer(0);
                    return;
                } else if (dbItem.getVersion() == 2) {
                    int progress = JYApplication.getInstance().getDownloadProgress(downloadBean.getRecordId());
                    updateProgress(progress == -1 ? downloadBean.getPageCount() : progress);
                    startProgressTimer(0);
                    return;
                }
            }
            // Reached when the file is missing or the status is none of the above; the old record
            // is deleted so a new one is inserted below.
            downloadDao.deleteDownloadFile(downloadBean.getRecordId());
        }
        //判断手机本地是否存在要下载的文件 , 建立下载文件
        testFile = new File(rootPath, downloadBean.getFileName());
        // The name is split at its last dot, e.g. "report.v2.pdf" gives remoteUrl "report.v2" and
        // previewUrl "pdf"; with no dot, previewUrl keeps its earlier value.
        String myFileName = downloadBean.getFileName();
        int m = myFileName.lastIndexOf(".");
        if (m != -1) {
            downloadBean.setRemoteUrl(myFileName.substring(0, m));
            downloadBean.setPreviewUrl(myFileName.substring(m + 1));
        } else {
            downloadBean.setRemoteUrl(myFileName);
        }
        // If a file with the plain name already exists, the current time in milliseconds becomes
        // thumbUrl, so the new download goes to "<millis>.<ext>" beside it rather than over it.
        if (testFile.exists()) {
            downloaded = true;
            downloadBean.setThumbUrl("" + System.currentTimeMillis());

            testFile = new File(rootPath, downloadBean.getThumbUrl() + "." + downloadBean.getPreviewUrl());
        }
        // A name that resolves outside the download directory is reported as a failed download
        // through message 10.
        if (!isInDirectory(rootPath, testFile)) {
            //下载失败
            downloadHandler.obtainMessage(10).sendToTarget();
            return;
        }
        try {
            // An empty file is created before queuing; if that fails, the error is reported as a
            // failed download and nothing is queued.
            if (!testFile.exists()) {
                testFile.createNewFile();
            }
        } catch (Exception e) {
            e.printStackTrace();
            //下载失败
            downloadHandler.obtainMessage(10).sendToTarget();
            return;
        }
        // The record is stored before the task is queued, and polling starts after 500 ms.
        downloadDao.insertDownloadFile(downloadBean);
        // 把下载文件添加到下载队列中
        JYApplication.getInstance().addDownloadTask(downloadBean);
        //启动进度定时器
        startProgressTimer(500);
    }

    private void startProgressTimer(int delay) {
        // Only one timer runs at a time: while one exists, later calls do nothing and their delay
        // is ignored. Ticks come every 500 ms on the Timer's own thread.
        if (progressTimer == null) {
            progressTimer = new Timer();
            progressTimer.schedule(new ProgressTimerTask(), delay, 500L);
        }
    }

    final void stopProgressTimer() {
        // Cancel stops further ticks and purge drops cancelled tasks; setting the field to null
        // lets startProgressTimer create a new timer.
        if (progressTimer != null) {
            progressTimer.cancel();
            progressTimer.purge();
            progressTimer = null;
        }
    }

    @Override
    public void onOtherBroadcast(Context context, Intent intent) {
        // Broadcasts for other records, or without "key_id" (read as 0), are ignored.
        int downloadID = intent.getIntExtra("key_id", 0);
        if (downloadID < 1 || downloadID != downloadBean.getRecordId()) {
            return;
        }
        String action = intent.getAction();
        if ("ACTION_ITEM_DOWNLOAD_SUCCESS".equals(action)) {
            stopProgressTimer();
            downloadBean.setType(1);
            bt_dl.setText(R.string.String_file_open_by_system);
            showDownloadingState(false);
            stopProgressTimer();
            downloaded = true;
            // Same naming rule as initData, so the opened file is the one that was written.
            String fileName = TextUtils.isEmpty(downloadBean.getThumbUrl()) ? downloadBean.getFileName() : downloadBean.getThumbUrl() + "." + downloadBean.getPreviewUrl();
            openFileByName(downloadBean.getFileType(), fileName);
        } else if ("ACTION_ITEM_DOWNLOAD_FAIL".equals(action)) {
            downloadHandler.obtainMessage(10).sendToTarget();
        }
    }

    @Override
    public IntentFilter createIntentFilter() {
        // Lists the success and failure actions that onOtherBroadcast checks.
        IntentFilter myIntentFilter = new IntentFilter("ACTION_ITEM_DOWNLOAD_SUCCESS");
        myIntentFilter.addAction("ACTION_ITEM_DOWNLOAD_FAIL");
        return myIntentFilter;
    }

    public void showNetworkTrafficDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getSelf());
        builder.setTitle("提示");
        builder.setMessage("下载文件需要使用您手机的网络流量，您确定下载？");
        // Confirming starts the download through ConfirmDownloadListener; cancelling only closes
        // the dialog.
        builder.setNegativeButton(R.string.btn_positive,
                new ConfirmDownloadListener(this));
        builder.setPositiveButton(R.string.btn_negative,
                new CancelDownloadListener(this));
        builder.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setContentView(R.layout.v5_activity_download_attachment);
        TitleFragment_Login titleFragment = (TitleFragment_Login) getSupportFragmentManager()
                .findFragmentById(R.id.title_fragment);
        titleFragment.setTitle("文件预览");
        // initData needs the layout's views, so it runs after setContentView.
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops polling so the timer thread no longer posts to the handler once the screen is
        // destroyed.
        stopProgressTimer();
    }

    /**
     * Runs on the Timer's thread, so it only posts message 9 and leaves all view updates to
     * downloadHandler.
     */
    class ProgressTimerTask extends TimerTask {

        @Override
        public void run() {
            downloadHandler.obtainMessage(9).sendToTarget();
        }
    }
}
