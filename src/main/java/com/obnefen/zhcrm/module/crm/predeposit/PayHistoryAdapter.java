/*
 * Binds one pay history row, given as a JSONObject, into an item view of PayHistoryListActivity's
 * list through the CommonAdapter convert hook.
 */
package com.obnefen.zhcrm.module.crm.predeposit;

import android.content.Context;

import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.app.CommonAdapter;
import com.obnefen.zhcrm.app.ViewHolder;

import java.util.List;

import org.json.JSONObject;

class PayHistoryAdapter extends CommonAdapter{
    final PayHistoryListActivity activity;
    
    PayHistoryAdapter(PayHistoryListActivity activity, Context context, List list, int layoutId) {
        super(context,list,layoutId);
        this.activity = activity;
    }
    
    /**
     * Each field uses optString, so a missing key shows as an empty string. The amount gets a ￥
     * prefix, so giveMoney 200 shows ￥200.
     */
    public void bindHistoryItem(ViewHolder helper, JSONObject item, final int position) {        
        helper.setText(R.id.tv_money, "￥" + item.optString("giveMoney"));
        helper.setText(R.id.tv_pay_time, item.optString("addTime"));
        helper.setText(R.id.tv_num, item.optString("title"));
        helper.setText(R.id.tv_memo, item.optString("memo"));
        helper.setText(R.id.tv_option_user, item.optString("addUserName"));

    }

    /**
     * Because of this cast, every list element must be a JSONObject, as PayHistoryLoadCallback
     * adds; any other type throws ClassCastException here.
     */
    @Override
    public void convert(ViewHolder helper, final Object item, final int position) {
        bindHistoryItem(helper, (JSONObject) item, position);
    }

}
