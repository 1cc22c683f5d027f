/*
 * Fills the sales-profile summary and list from a response. Four money totals are formatted with
 * CommonUtils.formatMoneyWan behind a currency sign. The activity then parses the records, stores
 * the paging values and shows the records, with refresh passed along.
 */
package com.obnefen.zhcrm.module.crm.customobject.activity;

import java.util.ArrayList;

import com.obnefen.zhcrm.config.AppLog;
import com.obnefen.zhcrm.net.core.NetListener;
import com.obnefen.zhcrm.net.core.NetResponse;
import com.obnefen.zhcrm.utils.CommonUtils;

import org.json.JSONObject;

class SalesProfileCallback extends NetListener {
    final SalesProfileListActivity activity;
    final boolean refresh;

    SalesProfileCallback(SalesProfileListActivity activity, boolean refresh) {
        this.activity = activity;
        this.refresh = refresh;
    }

    @Override
    public void netException(Throwable t, String strMsg) {
        super.netException(t, strMsg);
    }

    @Override
    public void netSuccess(NetResponse response) {
        // The whole response is logged at error level under the tag TransactListActivity.
        AppLog.e("TransactListActivity", response.json.toString());
        JSONObject json = response.json;

        activity.tv_sum_target_mon.setText("\uffe5"+ CommonUtils.formatMoneyWan(json.optString("target_money")));
        activity.tv_sum_deal_mon.setText("\uffe5"+ CommonUtils.formatMoneyWan(json.optString("contract_totalMoney")));
        activity.tv_sum_predict_mon.setText("\uffe5"+ CommonUtils.formatMoneyWan(json.optString("forecast_money")));
        activity.tv_sum_back_mon.setText("\uffe5"+ CommonUtils.formatMoneyWan(json.optString("already_money")));

        ArrayList<JSONObject> records = activity.parseRecords(json, refresh);

        activity.maxPage = json.optInt("total");
        // currentPage becomes the page after the one returned, so page 1 gives 2, ready for the
        // next request.
        activity.currentPage = json.optInt("page") + 1;

        activity.showRecords(records, refresh);
    }
}
