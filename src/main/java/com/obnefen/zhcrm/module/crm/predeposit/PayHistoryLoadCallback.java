/*
 * Merges one page of pay history from the server into PayHistoryListActivity. It appends rows to
 * items, fills the header fields, records the total and the next page, then sets the list's
 * loading state and refreshes the adapter. A needPage of -1 treats the list as unpaged. The scroll
 * listener sets loading state 1 before a load, and this callback sets 2 on both success and
 * failure.
 */
package com.obnefen.zhcrm.module.crm.predeposit;

import com.obnefen.zhcrm.net.core.NetListener;
import com.obnefen.zhcrm.net.core.NetResponse;

import org.json.JSONArray;
import org.json.JSONObject;

class PayHistoryLoadCallback extends NetListener{
    final PayHistoryListActivity activity;
    
    PayHistoryLoadCallback(PayHistoryListActivity activity) {
        this.activity = activity;
    }
    @Override
    public void netSuccess(NetResponse response) {
        try{
            JSONArray jsonArray=response.json.optJSONArray("data");
            JSONObject firstItem=null;
            // A fresh list is needed in unpaged mode or for the first page; later pages are
            // appended.
            if(activity.needPage == -1 || activity.currentPage == 1){
                activity.items.clear();
            }
            for(int i=0;i<jsonArray.length();i++){
                // After the loop this holds the last row of the page, not the first.
                firstItem=jsonArray.optJSONObject(i);
                activity.items.add(firstItem);
            }
            // Header text comes from the last row, or from top-level response keys when the page
            // is empty.
            if(firstItem!=null){
                activity.tv_company.setText(firstItem.optString("customerName"));
                activity.tv_user.setText(firstItem.optString("ownerName"));
                activity.tv_date.setText(firstItem.optString("customerAddTime"));
            }else{
                activity.tv_company.setText(response.json.optString("customerName"));
                activity.tv_user.setText(response.json.optString("ownerName"));
                activity.tv_date.setText(response.json.optString("customerAddTime"));
            }
            activity.totalPages=response.json.optInt("total");
            
            // currentPage becomes the next page to request, so server page 3 gives 4; unpaged mode
            // keeps it at 1.
            if(activity.needPage == -1){
                activity.currentPage = 1;
            }else{
                activity.currentPage = response.json.optInt("page") + 1;
            }
            
            // An empty page passes false to setLastLoading, telling the list that no more rows
            // came.
            if(jsonArray.length() == 0){
                activity.lv_record.setLastLoading(false);
            }
            activity.lv_record.setUpdateTime();
            activity.lv_record.setLoading(2);
            activity.adapter.refreshList(activity.items);
        }catch(Exception e){
            e.printStackTrace();
            // The same setLoading(2) as the success path runs here, so failure and success leave
            // the list in the same loading state.
            activity.lv_record.setLoading(2);
        }
    }
}
