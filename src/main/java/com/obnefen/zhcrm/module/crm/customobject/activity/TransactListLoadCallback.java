/*
 * Applies a successful list load to TransactListActivity. It parses the records, then updates the
 * paging state, then shows the records. isLoadMore is passed to both parseRecords and showRecords.
 */
package com.obnefen.zhcrm.module.crm.customobject.activity;

import java.util.ArrayList;

import org.json.JSONObject;

import com.obnefen.zhcrm.config.AppLog;
import com.obnefen.zhcrm.net.core.NetListener;
import com.obnefen.zhcrm.net.core.NetResponse;

/**
 * 加载列表结果回调
 */
class TransactListLoadCallback extends NetListener {

    final TransactListActivity activity;
    final boolean isLoadMore;

    TransactListLoadCallback(TransactListActivity activity, boolean isLoadMore) {
        this.activity = activity;
        this.isLoadMore = isLoadMore;
    }

    @Override
    public void netException(Throwable error, String content) {
        super.netException(error, content);
    }

    @Override
    public void netSuccess(NetResponse response) {
        // 获取json后，解析数据
        AppLog.e(TransactListActivity.class.getSimpleName(), response.json.toString());
        JSONObject json = response.json;
        ArrayList<JSONObject> list = activity.parseRecords(json, isLoadMore);
        // maxPage takes total exactly as sent; optInt gives 0 when a key is missing.
        activity.maxPage = json.optInt("total");
        // currentPage holds the next page to ask for. A reply with page 2 sets it to 3, and a
        // reply without page sets it to 1.
        activity.currentPage = json.optInt("page") + 1;
        activity.showRecords(list, isLoadMore);
    }
}
