/*
 * Network callback for the attachment list request. On success it parses the response's dataList
 * array through fragment.parseAttachments and posts message 8 with the list to the fragment's
 * handler. A network error, or any exception while parsing, posts message 9 instead. A loading
 * dialog is shown around the parse and dismissed in finally.
 */
package com.obnefen.zhcrm.module.features.attachment.fragment;

import android.os.Message;

import com.obnefen.zhcrm.bean.Attachment;
import com.obnefen.zhcrm.net.core.NetListener;
import com.obnefen.zhcrm.net.core.NetResponse;
import com.obnefen.zhcrm.utils.dialog.LoadingDialog;

import java.util.ArrayList;

import org.json.JSONArray;

class ReceiveListCallback extends NetListener {

    final ReceiveAttachmentListFragment fragment;

    ReceiveListCallback(ReceiveAttachmentListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void netException(Throwable tr, String failedMsg) {
        fragment.handler.obtainMessage(9).sendToTarget();
    }

    @Override
    public void netSuccess(NetResponse rsp) {
        LoadingDialog loadingDlg = null;
        try {
            loadingDlg = LoadingDialog.showLoadingDialog(null, "正在加载数据...");

            // getJSONArray throws when dataList is missing or not an array, which lands in the
            // catch and posts message 9.
            JSONArray attachmentsJson = rsp.json.getJSONArray("dataList");
            ArrayList<Attachment> items = fragment.parseAttachments(attachmentsJson);
            Message msg = fragment.handler.obtainMessage(8);
            msg.obj = items;
            msg.sendToTarget();
        } catch (Exception e) {
            e.printStackTrace();
            fragment.handler.obtainMessage(9).sendToTarget();
        } finally {
            if (loadingDlg != null) {
                loadingDlg.dismiss();
            }
        }
    }

}
