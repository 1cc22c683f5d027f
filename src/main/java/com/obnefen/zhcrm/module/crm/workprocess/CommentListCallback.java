/*
 * Turns a comment-list response into CustomerRecord objects and stores them in
 * WorkFlowCommentActivity.comments. Each record reuses generic fields for comment values, which
 * CommentListAdapter reads back. Each call refreshes the adapter and ends the list view's loading
 * state. A short page marks the list as fully loaded.
 */
package com.obnefen.zhcrm.module.crm.workprocess;

import com.obnefen.zhcrm.bean.CustomerRecord;
import com.obnefen.zhcrm.net.core.NetListener;
import com.obnefen.zhcrm.net.core.NetResponse;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取评论列表
 */
class CommentListCallback extends NetListener {

    final WorkFlowCommentActivity activity;
    final boolean reset;

    CommentListCallback(WorkFlowCommentActivity activity, boolean reset) {
        super();
        this.activity = activity;
        this.reset = reset;
    }

    @Override
    public void netSuccess(NetResponse response) {
        JSONObject obj = response.json;
        JSONArray rows = obj.optJSONArray("rows");
        // A missing or empty "rows" array redisplays the current comments unchanged. It skips the
        // last-page check below, so bottom refresh stays enabled.
        if (rows == null || rows.length() == 0) {
            activity.adapter.refreshList(activity.comments);
            activity.lv_record.setUpdateTime();
            activity.lv_record.setLoading(2);
            return;
        }
        ArrayList<CustomerRecord> tempList = new ArrayList<>();
        // With reset, earlier comments are dropped, as for a first or refreshed page; otherwise
        // the new rows are appended after them.
        if (!reset) {
            tempList.addAll(activity.comments);
        }
        for (int i = 0; i < rows.length(); i++) {
            JSONObject rowsObj = rows.optJSONObject(i);
            CustomerRecord record = new CustomerRecord();
            record.setGender(rowsObj.optInt("eprId"));
            record.setPhone(rowsObj.optString("content"));
            record.setRemark(rowsObj.optString("userName"));
            record.setCompany(rowsObj.optString("position"));
            record.setTitle(rowsObj.optString("userId"));
            record.setEmail(rowsObj.optString("addTime"));
            record.setDepartment(rowsObj.optString("replyTo"));//被回复人
            record.setJob(rowsObj.optString("replyUserName"));//被回复人名字
            record.setRegion(rowsObj.optString("imageUrls"));//图片路径
            record.setCity(rowsObj.optString("dataId"));
            record.setProvince(rowsObj.optString("fileCount"));//文件数量

            tempList.add(record);
            // activity.comments is replaced by the new list, not mutated in place, so the adapter
            // must be given the new reference.
            activity.comments = tempList;
        }
        activity.adapter.refreshList(activity.comments);
        activity.lv_record.setUpdateTime();
        activity.lv_record.setLoading(2);

        // Fewer comments than pages times page size marks the last page. For example, 15 comments
        // at page 2 with size 10 is under 20, so loading more is switched off.
        if (activity.comments.size() < activity.currentPage * activity.pageSize) {
            activity.lv_record.setLastLoading(true);
            activity.lv_record.setBottomRefresh(false);
        }
    }
}
