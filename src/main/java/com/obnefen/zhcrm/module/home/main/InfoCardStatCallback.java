/*
 * Fills InfoCardActivity from one statistics response. It sets the follow-up state and counts, a
 * sales-target board with three progress bars, a deal summary, the sales report list, sub-level
 * indicators and the task schedule. Most sections show or hide their container depending on
 * whether the response has data for them. Any exception is printed and stops the update, leaving
 * every section after the failure point unchanged.
 */
package com.obnefen.zhcrm.module.home.main;

import android.view.View;

import com.obnefen.zhcrm.module.crm.customobject.config.ObjectConfigCache;
import com.obnefen.zhcrm.net.core.NetListener;
import com.obnefen.zhcrm.net.core.NetResponse;
import com.obnefen.zhcrm.utils.CommonUtils;

import org.json.JSONArray;
import org.json.JSONObject;

class InfoCardStatCallback extends NetListener {

    final InfoCardActivity activity;

    InfoCardStatCallback(InfoCardActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void netException(Throwable t, String strMsg) {
        super.netException(t, strMsg);

    }

    @Override
    public void netSuccess(NetResponse response) {
        try {
            JSONObject json = response.json;
            //拿出统计数据
            JSONObject statData = json.optJSONObject("statData");
            // getInt, unlike the opt calls below, throws when isOpen is missing or not a number,
            // which skips everything after it.
            if(statData.getInt("isOpen")==1){
                activity.tv_track_state.setText("已开启");
            }else{
                activity.tv_track_state.setText("未开启");

            }
            int trailCount = statData.optInt("trailCount");
            int checkUserCount = statData.optInt("checkUserCount");
            int checkCount = statData.optInt("checkCount");
            activity.info_card_open.setText(""+trailCount);
            activity.info_card_person.setText(""+checkUserCount);
            activity.info_card_count.setText(""+checkCount);

            // The follow-up row appears only when ObjectConfigCache.isIdInList(1, "-60") is true
            // and at least one of the three counts is nonzero. Counts of 0, 0, 0 hide it even when
            // that check passes.
            if (ObjectConfigCache.isIdInList(
                    1, "-60") &&
                    !(trailCount == 0 && checkUserCount == 0 && checkCount == 0)) {//判断有没有客户跟进模块权限
                activity.rl_track.setVisibility(View.VISIBLE);
                activity.line_top.setVisibility(View.VISIBLE);

            } else {
                activity.rl_track.setVisibility(View.GONE);
                activity.line_top.setVisibility(View.GONE);

            }
            //拿出销售看板数据
            Double set_totlemoney = statData.optDouble("set_totalMoney", 0d);
            Double chance_totlemoney = statData.optDouble("chance_totalMoney", 0d);
            Double contract_totlemoney = statData.optDouble("contract_totalMoney", 0d);
            Double backMoney = statData.optDouble("backMoney", 0d);
            String set_totlemoney_formatted = CommonUtils.formatMoneyWan(statData.optString("set_totalMoney"));
            String chance_totlemoney_formatted = CommonUtils.formatMoneyWan(statData.optString("chance_totalMoney"));
            String contract_totlemoney_formatted = CommonUtils.formatMoneyWan(statData.optString("contract_totalMoney"));
            String backMoney_formatted = CommonUtils.formatMoneyWan(statData.optString("backMoney"));
            activity.profile_target_money.setText("￥"+set_totlemoney_formatted);
            activity.predict_money.setText("￥"+chance_totlemoney_formatted);
            activity.deal_money.setText("￥"+contract_totlemoney_formatted);
            activity.back_money.setText("￥"+backMoney_formatted);
            activity.percent_predict.setText(statData.optString("forecastRatio"));
            activity.percent_deal.setText(statData.optString("trueRatio"));
            activity.percent_back.setText(statData.optString("backRatio"));
            activity.predict_progress.setMax(100);
            activity.deal_progress.setMax(100);
            activity.back_progress.setMax(100);
            // Each bar shows the value as a percentage of the target, on a 0 to 100 scale: a
            // chance total of 30 against a target of 120 gives (int) 25.0 = 25. With a zero target
            // the double division gives Infinity or NaN. The int cast turns these into
            // Integer.MAX_VALUE or 0, and ProgressBar clamps the former to its max of 100.
            activity.predict_progress.setProgress((int) (chance_totlemoney * 100 / set_totlemoney));
            activity.deal_progress.setProgress((int) (contract_totlemoney * 100 / set_totlemoney));
            activity.back_progress.setProgress((int) (backMoney * 100 / set_totlemoney));
            JSONObject dialData = json.optJSONObject("deal");
            if(dialData==null){
                activity.rl_deal.setVisibility(View.GONE);
            }else{
                activity.rl_deal.setVisibility(View.VISIBLE);
                activity.tv_back_count.setText(dialData.optString("count"));
                activity.already_money.setText("￥"+CommonUtils.formatMoneyWan(dialData.optString("backMoney")));
            }
            // Entries are appended to the activity's existing salesList rather than replacing it,
            // and refreshList runs even when the section is hidden.
            JSONArray salesList = json.optJSONArray("salesReport");
            if(salesList==null || salesList.length()<1){
                activity.rl_sales_report.setVisibility(View.GONE);
            }else {
                activity.rl_sales_report.setVisibility(View.VISIBLE);
                for(int i = 0;i<salesList.length();i++){
                    activity.salesList.add(salesList.optJSONObject(i));
                }
            }
            activity.salesAdapter.refreshList(activity.salesList);
            // isChild 1 shows both include-subordinates labels and makes the sales profile row
            // clickable. Any other value, including a missing key, hides them and disables clicks.
            if(statData.optInt("isChild")==1){
                activity.sales_report_include_sub.setVisibility(View.VISIBLE);
                activity.profile_include_sub.setVisibility(View.VISIBLE);
                activity.rl_sales_profile.setClickable(true);
            }else {
                activity.sales_report_include_sub.setVisibility(View.GONE);
                activity.profile_include_sub.setVisibility(View.GONE);
                activity.rl_sales_profile.setClickable(false);

            }
            activity.showSchedules(json.optJSONArray("taskList"));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
