/*
 * Shows the attachments received for a workflow and lets each one be downloaded or opened.
 * loadAttachments posts the request, and ReceiveListCallback or handleListResponse parse the JSON
 * through parseAttachments. That method reconciles each entry with its DBManager download record
 * and with the files in downloadDir, and message 8 then makes the handler rebuild the adapter. An
 * item's version picks its row: 1 offers open, 2 shows progress, and any other value offers
 * download. A one-second Timer posts message 10 to redraw progress, and DownloadResultReceiver
 * reports finished or failed downloads through updateDownloadState.
 */
package com.obnefen.zhcrm.module.features.attachment.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.annotation.InjectView;
import com.obnefen.zhcrm.app.JYApplication;
import com.obnefen.zhcrm.app.JYFragment;
import com.obnefen.zhcrm.app.ViewHolder;
import com.obnefen.zhcrm.bean.Attachment;
import com.obnefen.zhcrm.config.ApiConfig;
import com.obnefen.zhcrm.data.DBManager;
import com.obnefen.zhcrm.module.features.attachment.util.AttachmentUtils;
import com.obnefen.zhcrm.net.core.NetUtils;
import com.obnefen.zhcrm.net.core.NetworkChecker;
import com.obnefen.zhcrm.utils.CallUtils;
import com.obnefen.zhcrm.utils.CommonUtils;
import com.obnefen.zhcrm.utils.dialog.LoadingDialog;
import com.obnefen.zhcrm.utils.image.FileUtils;
import com.obnefen.zhcrm.widget.listview.RecordListview;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class ReceiveAttachmentListFragment extends JYFragment {

    /**
     * ReceiveAttachmentHandler sets a new adapter on this list each time message 8 arrives.
     */
    @InjectView(id = R.id.lv_record)
    RecordListview lv_record;

    /**
     * Replaced by the handler on message 8 and read by the adapter, the row click listeners and
     * updateDownloadState. It is null until the first successful load, which getItemCount and the
     * adapter's getCount treat as empty.
     */
    List<Attachment> attachmentList;
    /**
     * Rebuilt on every message 8 and null before then, so each caller checks it before
     * notifyDataSetChanged.
     */
    AttachmentListAdapter adapter;

    /**
     * Created lazily by scheduleRefresh and cancelled in onDestroy; at most one timer exists at a
     * time, so repeated scheduleRefresh calls add no extra ticks.
     */
    private Timer refreshTimer;
    /**
     * Non-null exactly when registerDownloadReceiver has registered downloadReceiver.
     */
    private LocalBroadcastManager broadcastManager;
    /**
     * Set in createView; parseAttachments, openIfExists and startDownload all resolve local file
     * names against it.
     */
    private File downloadDir;
    /**
     * Assigned in parseAttachments. Rows only exist after a parse, which lets startDownload use it
     * without a null check.
     */
    private DBManager attachmentDao;

    //手机网络策略，默认下需要询问用户
    private boolean askOnMobileData = true;

    /**
     * Android's no-argument Handler binds to the looper of the thread that constructs the
     * fragment, so timer ticks and network results posted here run on that thread.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new ReceiveAttachmentHandler(this);

    /**
     * Registered in onActivityCreated and unregistered in onDestroy.
     */
    BroadcastReceiver downloadReceiver = new DownloadResultReceiver(this);

    /**
     * 解析json数据构造列表
     */
    ArrayList<Attachment> parseAttachments(JSONArray jsonArr) throws Exception {
        //获取当前网络状态
        NetworkChecker.NetworkType networkType = null;
        // With no activity attached, networkType stays null, and the paused-download branch below
        // never resumes anything.
        if (getActivity() != null) {
            networkType = NetworkChecker.getNetworkType(getActivity());
        }

        ArrayList<Attachment> items = new ArrayList<Attachment>();
        JSONObject jsonObj = null;
        int len = jsonArr.length();
        // Assigned here, before the loop, and later reused by the row click listeners.
        attachmentDao = DBManager.getInstance();
        JYApplication jyApp = JYApplication.getInstance();

        Attachment record = null;
        Attachment tmpItem = null;
        String downloadFile = null;
        File file = null;
        for (int index = 0; index < len; index++) {
            jsonObj = jsonArr.getJSONObject(index);
            record = Attachment.fromJson(jsonObj);

            // Looks up a saved download record by the attachment's id; with none, the entry keeps
            // exactly what fromJson parsed.
            tmpItem = attachmentDao.getDownloadFile(record.getRecordId());
            if (tmpItem != null) {
                // Local name: with a thumbUrl it is that base plus '.' plus previewUrl (e.g.
                // thumbUrl 12345 and previewUrl pdf give 12345.pdf); otherwise it is the server
                // file name.
                downloadFile = TextUtils.isEmpty(tmpItem.getThumbUrl()) ? record.getFileName() : (tmpItem.getThumbUrl() + "." + tmpItem.getPreviewUrl());
                file = new File(downloadDir, downloadFile);

                if (file.exists()) {
                    // Stored version 1 copies the local fields so the row offers open. Version 3
                    // resumes only when networkType is wifi; otherwise the row keeps its parsed
                    // state. Version 2 follows live progress. Any other value, or a missing file,
                    // deletes the record so the entry starts over.
                    if (tmpItem.getVersion() == 1) {
                        //下载文件已存在
                        copyFileInfo(record, tmpItem);
                    } else if (tmpItem.getVersion() == 3) {
                        //下载暂停
                        if (networkType != null && networkType == NetworkChecker.NetworkType.wifi) {
                            //wifi网络直接继续下载
                            copyFileInfo(record, tmpItem);

                            //检查是否要继续下载
                            if (tmpItem.getSourceType() > 0) {
                                // sourceType holds the bytes already written, set from
                                // file.length() when a transfer fails below. A nonzero count is
                                // queued through addDownloadTask, and zero goes through
                                // addDownloadTaskToEnd.
                                jyApp.addDownloadTask(record);
                            } else {
                                //插入到队尾
                                jyApp.addDownloadTaskToEnd(record);
                            }
                            // The row and the database both move to 2. pageCount is then set from
                            // bytes to percent: 512 of 2048 bytes gives 0.25 * 100 = 25, and zero
                            // bytes gives 0 without dividing.
                            record.setVersion(2);
                            attachmentDao.updateDownloadFile(record.getRecordId(), record.getVersion(), -1, null);

                            //更新进度
                            record.setPageCount(tmpItem.getSourceType() == 0 ? 0 : ((int) (tmpItem.getSourceType() / (record.getFileSize() * 1.0f) * 100)));
                            scheduleRefresh(1000);
                        }
                    } else if (tmpItem.getVersion() == 2) {    //正在下载
                        // Live percentage from the application's download tracker; -1 is treated
                        // as a failed transfer.
                        int progress = jyApp.getDownloadProgress(record.getRecordId());

                        //若进度为-1, 下载失败
                        if (progress == -1) {
                            // The partial file's length becomes the resume byte count and the
                            // state becomes 3. A later parse on wifi, or a click, can then resume
                            // from it.
                            record.setSourceType((int) file.length());
                            record.setVersion(3);
                            attachmentDao.updateDownloadFile(record.getRecordId(), record.getVersion(), record.getSourceType(), null);
                        } else {
                            //设置进度到缓存中
                            record.setPageCount(progress);

                            //文件已在下载中
                            copyFileInfo(record, tmpItem);

                            //提交刷新
                            scheduleRefresh(1000);
                        }
                    } else {
                        //异常数据，使其重新下载
                        attachmentDao.deleteDownloadFile(record.getRecordId());
                    }
                } else {
                    //文件不存在,则删除数据库信息
                    attachmentDao.deleteDownloadFile(record.getRecordId());
                }
            }

            // Every parsed entry is added, whether or not a local record matched or was deleted.
            items.add(record);
        }//end for
        return items;
    }


    /**
     * Finds the first list item with the given record id, shows a failure toast when version is 0,
     * then stores the version, zeroes the progress and redraws. It does nothing when the list is
     * null or empty, or when no item matches.
     */
    final void updateDownloadState(int version, int recordId, String failedMsg) {
        Attachment tmpItem = null;
        if (attachmentList == null || attachmentList.isEmpty()) {
            return;
        }

        for (Attachment item : attachmentList) {
            if (recordId == item.getRecordId()) {
                tmpItem = item;
                break;
            }
        }
        if (tmpItem == null) {
            return;
        }

        if (version == 0) {
            // The toast duration rises from 2 to 3 when a reason is appended to the message.
            int displayTime = 2;
            String msg = tmpItem.getFileName() + "下载失败！";

            if (!TextUtils.isEmpty(failedMsg)) {
                displayTime = 3;

                msg = msg + "原因:" + failedMsg;
            }
            CommonUtils.showInfoMsgDuration(msg, displayTime);
        }

        // Version 0 gives the row its download button again, and 1 gives it the open button.
        tmpItem.setVersion(version);
        tmpItem.setPageCount(0); //清零

        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }


    /**
     * Copies the local-file fields from the stored record onto the freshly parsed one; a null on
     * either side makes it a no-op. File name and size stay as parsed.
     */
    private void copyFileInfo(Attachment src, Attachment target) {
        if (src == null || target == null) {
            return;
        }

        src.setRemoteUrl(target.getRemoteUrl());
        src.setThumbUrl(target.getThumbUrl());
        src.setPreviewUrl(target.getPreviewUrl());
        src.setVersion(target.getVersion());
        src.setSourceType(target.getSourceType());
    }

    /**
     * Compares canonical paths, so a name with '..' segments that resolves outside downloadDir
     * returns false. The appended separator keeps a sibling directory such as dl2 from matching
     * dl. An IOException also returns false.
     */
    private boolean isInDownloadDir(File file) {
        try {
            File base = downloadDir != null ? downloadDir : new File("");
            String basePath = base.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(basePath);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Starts a timer only if none exists: the first tick comes after delayMills, then every 1000
     * ms. Later calls while it runs change nothing, including the delay.
     */
    private void scheduleRefresh(int delayMills) {
        if (refreshTimer == null) {
            refreshTimer = new Timer();
            refreshTimer.schedule(new RefreshTimerTask(), delayMills, 1000);
        }
    }

    /**
     * Runs on the Timer's own thread, so it touches no views and only posts message 10 for the
     * handler to redraw on its looper.
     */
    class RefreshTimerTask extends TimerTask {
        @Override
        public void run() {
            handler.obtainMessage(10).sendToTarget();
        }
    }

    /**
     * downloadDir must be set here before any list is parsed, since every local file lookup is
     * relative to it.
     */
    private View createView() {
        View view = injectView(R.layout.v5_fragment_receive_attachment_list);
        downloadDir = FileUtils.getOrCreateDir(new String[]{CallUtils.downloadDir});
        return view;
    }

    /**
     * Zero when no list has loaded yet; the handler passes this to the activity's title count.
     */
    public int getItemCount() {
        return attachmentList == null ? 0 : attachmentList.size();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Registration waits until here because LocalBroadcastManager.getInstance is given
        // getActivity() as its context.
        super.onActivityCreated(savedInstanceState);
        //监听广播
        registerDownloadReceiver();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return createView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling and nulling the timer stops ticks to a destroyed fragment and lets a later
        // scheduleRefresh start a new one.
        if (refreshTimer != null) {
            refreshTimer.cancel();
            refreshTimer.purge();
            refreshTimer = null;
        }

        //取消广播
        unregisterDownloadReceiver();
    }


    /**
     * 注册广播
     */
    private void registerDownloadReceiver() {
        // broadcastManager doubles as the registered flag, so a second call does not register the
        // receiver twice.
        if (null == broadcastManager) {
            IntentFilter filter = new IntentFilter();
            filter.addAction("ACTION_LIST_DOWNLOAD_SUCCESS");
            filter.addAction("ACTION_LIST_DOWNLOAD_FAIL");
            broadcastManager = LocalBroadcastManager.getInstance(getActivity());
            broadcastManager.registerReceiver(downloadReceiver, filter);
        }
    }

    /**
     * 注销广播
     */
    private void unregisterDownloadReceiver() {
        // Skips unregistering when registration never happened.
        if (null != broadcastManager) {
            broadcastManager.unregisterReceiver(downloadReceiver);
        }
    }


    /**
     * Posts workFlowId and type as string form fields to attachmentListUrl. ReceiveListCallback
     * then parses the dataList array and posts message 8 or 9 to the handler.
     */
    public void loadAttachments(int workflowId, int type) {
        List<NameValuePair> listParams = new ArrayList<NameValuePair>();

        BasicNameValuePair pair = new BasicNameValuePair("workFlowId", ("" + workflowId));
        listParams.add(pair);

        pair = new BasicNameValuePair("type", ("" + type));
        listParams.add(pair);

        NetUtils.postAsync(ApiConfig.attachmentListUrl, listParams, new ReceiveListCallback(this));
    }

    /**
     * Same pipeline as ReceiveListCallback.netSuccess, but for a body that is itself a JSON array.
     * Any parse or database exception posts message 9 instead, and the loading dialog is dismissed
     * in finally.
     */
    public void handleListResponse(String rspStr) {
        LoadingDialog loadingDlg = null;
        try {
            loadingDlg = LoadingDialog.showLoadingDialog(null, "正在加载数据...");

            ArrayList<Attachment> items = parseAttachments((new JSONArray(rspStr)));
            Message msg = handler.obtainMessage(8);
            msg.obj = items;
            msg.sendToTarget();
        } catch (Exception e) {
            e.printStackTrace();
            handler.obtainMessage(9).sendToTarget();
        } finally {
            if (loadingDlg != null) {
                loadingDlg.dismiss();
            }
        }
    }

    /**
     * One listener per row, created in getView with that row's position. onClick reads
     * attachmentList at click time, so the position must still be a valid index then.
     */
    class AttachmentItemClickListener implements View.OnClickListener {
        private int position;

        public AttachmentItemClickListener(int position) {
            this.position = position;
        }

        /**
         * 如果文件存在，则直接打开文件
         */
        private boolean openIfExists(Attachment item, String failMsg) {
            // Returns true only when the local file exists and was passed to openFile. Otherwise
            // it shows failMsg if one is given and resets the item to version 0 with zero
            // progress, so the row offers download again.
            boolean ret = false;
            // Builds the same local name as parseAttachments: thumbUrl.previewUrl when thumbUrl is
            // set, otherwise the server file name.
            String tmpFile = TextUtils.isEmpty(item.getThumbUrl()) ? item.getFileName() : (item.getThumbUrl() + "." + item.getPreviewUrl());
            File file = new File(downloadDir, tmpFile);

            if (file.exists()) {
                openFile(file, item.getFileType());
                ret = true;
            } else {
                if (!TextUtils.isEmpty(failMsg)) {
                    CommonUtils.showInfoMsg(failMsg);
                }
                //设置为下载状态
                item.setVersion(0);
                item.setPageCount(0);

                //更新进度条
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
            return ret;
        }


        /**
         * 创建下载
         */
        final void startDownload(final Attachment item, int position) {
            // A stored record is reused when possible. Version 2 keeps tracking it, version 1
            // opens the file, and version 3 requeues it through addDownloadTask and marks the
            // database as 2. Any other version, or a version-1 file that is gone, falls through to
            // a fresh download below.
            Attachment record = null;
            boolean itemReady = true;

            JYApplication jyApp = JYApplication.getInstance();

            record = attachmentDao.getDownloadFile(item.getRecordId());
            if (record != null) {
                if (record.getVersion() == 2) { //正在下载
                    item.setVersion(2);
                    item.setThumbUrl(record.getThumbUrl());
                    item.setPreviewUrl(record.getPreviewUrl());
                    scheduleRefresh(1000);
                } else if (record.getVersion() == 1) { //下载完成
                    item.setVersion(1);
                    item.setThumbUrl(record.getThumbUrl());
                    item.setPreviewUrl(record.getPreviewUrl());
                    itemReady = openIfExists(item, null);
                    if (!itemReady) {
                        // Clearing thumbUrl makes the fresh download below start from the plain
                        // file name.
                        item.setThumbUrl(null);
                    }
                } else if (record.getVersion() == 3) { //下载暂停
                    item.setVersion(3);
                    // Same bytes-to-percent rule as parseAttachments, e.g. 300 of 1200 bytes gives
                    // 25.
                    item.setPageCount((int) (record.getSourceType() / (item.getFileSize() * 1.0f) * 100));
                    item.setThumbUrl(record.getThumbUrl());
                    item.setPreviewUrl(record.getPreviewUrl());
                    item.setSourceType(record.getSourceType());

                    //加入下载队列
                    jyApp.addDownloadTask(item);

                    //更新数据库
                    attachmentDao.updateDownloadFile(item.getRecordId(), 2, -1, null);
                    //提交刷新
                    scheduleRefresh(1000);
                } else {
                    itemReady = false;
                }

                // Versions 2 and 3, and a version 1 whose file opened, stop here after one redraw;
                // a paused item is switched to 2 only at this point. Otherwise the stale record is
                // deleted so insertDownloadFile can add a fresh one.
                if (itemReady) {
                    if (item.getVersion() == 3) {
                        item.setVersion(2);
                    }
                    handler.obtainMessage(10).sendToTarget();
                    return;
                } else {
                    //文件下载已失效，删除数据库记录
                    attachmentDao.deleteDownloadFile(item.getRecordId());
                }
            }

            //设置附件下载地址,及预览图地址
            String tmpName = item.getFileName();
            // Splits the server name at the last dot: 'report.v2.pdf' gives remoteUrl 'report.v2'
            // and previewUrl 'pdf', keeping only the last path segment of the extension. A name
            // without a dot sets only remoteUrl and leaves previewUrl unchanged.
            int dot = tmpName.lastIndexOf(".");
            if (dot != -1) {
                item.setRemoteUrl(tmpName.substring(0, dot));
                item.setPreviewUrl(new File(tmpName.substring(dot + 1)).getName());
            } else {
                item.setRemoteUrl(tmpName);
            }

            //开始下载
            item.setVersion(2);
            item.setPageCount(0);

            //同名文件已存在或文件名不在下载目录内时，使用时间戳作为文件名
            File file = new File(downloadDir, item.getFileName());
            // If the plain name is taken, or resolves outside downloadDir, the file becomes
            // currentTimeMillis plus '.' plus the extension. thumbUrl keeps that base so later
            // lookups rebuild the same name.
            if (file.exists() || !isInDownloadDir(file)) {
                item.setThumbUrl("" + System.currentTimeMillis());
                file = new File(downloadDir, item.getThumbUrl() + "." + item.getPreviewUrl());
            }
            // Creates an empty placeholder file; a failure is only logged, and the download is
            // still queued.
            if (!file.exists()) {
                try {
                    file.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            //加入下载列表
            jyApp.addDownloadTaskToEnd(item);
            // The item is recorded after being queued at the end, then redrawn at once and every
            // second while the timer runs.
            attachmentDao.insertDownloadFile(item);

            //提交刷新
            handler.obtainMessage(10).sendToTarget();
            scheduleRefresh(1000);
        }

        /**
         * 处理下载按钮点击事件
         */
        public void handleDownloadClick(final Attachment item, int position) {
            // Mobile data (CMNET or CMWAP) asks first unless askOnMobileData is false, and wifi
            // starts at once. Any other type, including a null result, only shows a message.
            NetworkChecker.NetworkType network = NetworkChecker.getNetworkType(getActivity());
            //移动网络
            if (network == NetworkChecker.NetworkType.CMNET || network == NetworkChecker.NetworkType.CMWAP) {
                if (askOnMobileData) {
                    confirmMobileDownload(item, position);
                } else {
                    startDownload(item, position);
                }
            } else if (network == NetworkChecker.NetworkType.wifi) {
                startDownload(item, position);
            } else {
                CommonUtils.showInfoMsg("您的手机网络不可用！");
            }
        }


        public void openFile(File file, int fileType) {
            // Uses whatever app handles the MIME type from AttachmentUtils.getMimeType. With no
            // such app a hint is shown, and any other error is only logged.
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.setDataAndType(Uri.fromFile(file), AttachmentUtils.getMimeType(fileType));
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                CommonUtils.showInfoMsgDuration("浏览需安装支持对应格式的应用软件", 3);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * 处理手机网络下载确认
         */
        public void confirmMobileDownload(final Attachment item, final int position) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle("提示");
            builder.setMessage("下载文件需要使用您手机的网络流量，您确定下载？");
            // DownloadConfirmListener gets this listener, the item and its position so the dialog
            // can call back into startDownload.
            builder.setNegativeButton(R.string.btn_positive, new DownloadConfirmListener(this, item, position));
            builder.setPositiveButton(R.string.btn_negative, new DownloadCancelListener(this));
            builder.show();
        }


        @Override
        public void onClick(View v) {
            // Version 1 tries to open the local file and, if it is missing, shows the message and
            // resets the row to downloadable. Any other version goes through the network check.
            Attachment item = attachmentList.get(position);

            if (item.getVersion() == 1) { //文件已下载
                openIfExists(item, "文件" + item.getFileName() + "不存在，请您重新下载！");
            } else {
                handleDownloadClick(item, position);
            }
        }
    }

    /**
     * Reads attachmentList directly, so in-place item changes show after notifyDataSetChanged; the
     * handler replaces the adapter whenever a new list arrives.
     */
    class AttachmentListAdapter extends BaseAdapter {
        private Context context;

        public AttachmentListAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return (attachmentList == null ? 0 : attachmentList.size());
        }

        @Override
        public Object getItem(int position) {
            return (attachmentList == null ? null : attachmentList.get(position));
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Rows are inflated once and then recycled, which is why every branch below sets
            // visibility explicitly.
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.v5_receive_attachment_item, null);
            }

            Button bt_dl = (Button) ViewHolder.getView(convertView, R.id.bt_dl);
            ImageView iv_type = (ImageView) ViewHolder.getView(convertView, R.id.iv_type);
            TextView tv_fileName = (TextView) ViewHolder.getView(convertView, R.id.tv_file_name);
            TextView tv_fileSize = (TextView) ViewHolder.getView(convertView, R.id.tv_file_size);
            ProgressBar pb_dl = (ProgressBar) ViewHolder.getView(convertView, R.id.pb_dl);
            TextView tv_dl_percent = (TextView) ViewHolder.getView(convertView, R.id.tv_dl_percent);

            Attachment item = attachmentList.get(position);
            tv_fileName.setText(item.getFileName());

            //设置文件类型图标
            Integer currentType = (Integer) iv_type.getTag(R.id.iv_type);
            // The icon's file type is cached in a view tag, so a recycled row reloads the image
            // only when the type changes.
            if (currentType == null || currentType.intValue() != item.getFileType()) {
                iv_type.setImageResource(AttachmentUtils.getFileIcon(item.getFileType(), 2));
                iv_type.setTag(R.id.iv_type, item.getFileType());
            }

            if (item.getVersion() == 1) { //文件已下载
                bt_dl.setOnClickListener(new AttachmentItemClickListener(position));
                bt_dl.setText(R.string.String_file_open);
                bt_dl.setVisibility(View.VISIBLE);

                tv_fileSize.setText(item.getFileSizeText());
                tv_fileSize.setVisibility(View.VISIBLE);

                pb_dl.setVisibility(View.GONE);
                tv_dl_percent.setVisibility(View.GONE);
            } else if (item.getVersion() == 2) { //正在下载
                // Live progress decides this row. -1 shows a failure toast and sets version 0, and
                // 100 sets version 1; each is followed by another notifyDataSetChanged that
                // redraws the row in its new state.
                tv_fileSize.setVisibility(View.GONE);
                bt_dl.setVisibility(View.GONE);
                //更新为显示进度条
                int progress = JYApplication.getInstance().getDownloadProgress(item.getRecordId());
                //若进度为-1, 下载失败
                if (progress == -1) {
                    CommonUtils.showInfoMsg(item.getFileName() + "下载失败！");
                    item.setVersion(0);
                    notifyDataSetChanged();
                } else if (progress == 100) {
                    item.setVersion(1);
                    notifyDataSetChanged();
                } else {
                    // A live value of 0 falls back to the percent saved in pageCount, e.g. a
                    // resumed file keeps showing 25 until the tracker reports a nonzero value.
                    int pageNo = (progress == 0 ? item.getPageCount() : progress);
                    pb_dl.setProgress(pageNo);
                    tv_dl_percent.setText((pageNo) + "%");
                }
                pb_dl.setVisibility(View.VISIBLE);
                tv_dl_percent.setVisibility(View.VISIBLE);
            } else {
                // Version 0, version 3 and any other value show the download button.
                bt_dl.setText(R.string.fax_item_btn_down);
                bt_dl.setOnClickListener(new AttachmentItemClickListener(position));
                bt_dl.setVisibility(View.VISIBLE);

                tv_fileSize.setText(item.getFileSizeText());
                tv_fileSize.setVisibility(View.VISIBLE);

                pb_dl.setVisibility(View.GONE);
                tv_dl_percent.setVisibility(View.GONE);
            }
            return convertView;
        }
    }
}
