/*
 * Handles the reply to one fax-record request: a parsed reply goes to the adapter's Handler as
 * message 2 carrying the list, and a network error or any exception during parsing sends 102.
 */
package com.obnefen.zhcrm.module.more.record.adapter;

import android.os.Message;

import java.util.List;

import com.obnefen.zhcrm.bean.CustomerInfo;
import com.obnefen.zhcrm.net.core.NetListener;
import com.obnefen.zhcrm.net.core.NetResponse;

class FaxRecordCallback extends NetListener {
    final FaxRecordAdapter owner;
    final boolean reset;

    FaxRecordCallback(FaxRecordAdapter owner, boolean newQuery) {
        this.owner = owner;
        this.reset = newQuery;
    }

    @Override
    public void netException(Throwable e, String message) {
        // Only 102 is sent here; the base netException is not called.
        owner.handler.sendEmptyMessage(102);
    }

    @Override
    public void netSuccess(NetResponse response) {
        try{
            List<CustomerInfo> eventInfos = owner.parseFaxes(response.json, reset);
            // obtainMessage takes a pooled Message already targeted at this handler.
            Message msg = owner.handler.obtainMessage();
            msg.what = 2;
            msg.obj = eventInfos;
            owner.handler.sendMessage(msg);
        }catch (Exception e){
            owner.handler.sendEmptyMessage(102);
            e.printStackTrace();
        }
    }
}
