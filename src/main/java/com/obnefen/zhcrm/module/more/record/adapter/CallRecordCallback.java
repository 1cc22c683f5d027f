/*
 * Handles the reply to one call-record request: parseRecords on the owning adapter turns it into
 * rows, which go to the adapter's Handler as message 3, while a network error or a JSONException
 * sends 102.
 */
package com.obnefen.zhcrm.module.more.record.adapter;

import android.os.Message;

import java.util.List;

import org.json.JSONException;

import com.obnefen.zhcrm.bean.CustomerInfo;
import com.obnefen.zhcrm.net.core.NetListener;
import com.obnefen.zhcrm.net.core.NetResponse;

class CallRecordCallback extends NetListener{

    final CallRecordAdapter owner;
    /**
     * The request's newQuery flag, passed to parseRecords to choose between replacing and
     * appending.
     */
    final boolean reset;

    CallRecordCallback(CallRecordAdapter owner, boolean newQuery) {
        this.owner = owner;
        this.reset = newQuery;
    }

    @Override
    public void netException(Throwable e, String message) {
        owner.handler.sendEmptyMessage(102);
        super.netException(e,message);
    }

    @Override
    public void netSuccess(NetResponse response) {
        try {
            List<CustomerInfo> tmpCustomerInfos = owner.parseRecords(response.json, reset);
            Message msg = new Message();
            msg.what = 3;
            msg.obj = tmpCustomerInfos;
            owner.handler.sendMessage(msg);
        } catch (JSONException e) {
            owner.handler.sendEmptyMessage(102);
            e.printStackTrace();
        }
    }
}
