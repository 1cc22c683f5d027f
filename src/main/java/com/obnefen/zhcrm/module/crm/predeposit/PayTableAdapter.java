/*
 * Binds one pay table row, given as a JSONObject, into an item view of PayTableActivity's list
 * through CommonAdapter's convert hook.
 */
package com.obnefen.zhcrm.module.crm.predeposit;

import android.content.Context;

import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.app.CommonAdapter;
import com.obnefen.zhcrm.app.ViewHolder;

import java.util.List;

import org.json.JSONObject;

class PayTableAdapter extends CommonAdapter {
    final PayTableActivity activity;
    
    PayTableAdapter(PayTableActivity activity, Context context, List list, int layoutId) {
        super(context,list,layoutId);
        this.activity = activity;
    }
    
    /**
     * Works like the history adapter but adds the customer name and shows money with a 元 suffix,
     * so giveMoney 50 shows 50元. optString shows a missing key as an empty string.
     */
    public void bindTableItem(ViewHolder helper, JSONObject item, final int position) {
        
        helper.setText(R.id.tv_customer,item.optString("customerName"));
        helper.setText(R.id.tv_pay_money, item.optString("giveMoney")+"元");
        helper.setText(R.id.tv_pay_time, item.optString("addTime"));
        helper.setText(R.id.tv_num, item.optString("title"));
        helper.setText(R.id.tv_option_user, item.optString("addUserName"));
        helper.setText(R.id.tv_memo, item.optString("memo"));

    }

    /**
     * Every list element must be a JSONObject, or this cast throws ClassCastException.
     */
    @Override
    public void convert(ViewHolder helper, final Object item, final int position) {
        bindTableItem(helper, (JSONObject) item, position);
    }

}
