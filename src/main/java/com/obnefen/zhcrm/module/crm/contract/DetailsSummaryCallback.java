/*
 * Handles a successful summary response on the details screen. The planned, actual and invoiced
 * totals default to "0" when absent, pass through formatMoney and get a 元 suffix before display.
 * The same JSON then goes to showRecords, and the three bar views are revealed and animated only
 * while isLoaded is true.
 */
package com.obnefen.zhcrm.module.crm.contract;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.net.core.NetListener;
import com.obnefen.zhcrm.net.core.NetResponse;
import com.obnefen.zhcrm.utils.date.DateUtils;

import org.json.JSONObject;

class DetailsSummaryCallback extends NetListener {
    final ReceivableDetailsActivity activity;

    DetailsSummaryCallback(ReceivableDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void netSuccess(NetResponse netResponse) {
        JSONObject data = netResponse.json;
        String planMoney = data.optString("planMoney", "0");
        String trueMoney = data.optString("trueMoney", "0");
        String billMoney = data.optString("billMoney", "0");
        planMoney = DateUtils.formatMoney(planMoney);
        trueMoney = DateUtils.formatMoney(trueMoney);
        billMoney = DateUtils.formatMoney(billMoney);
        activity.tv_planMoney.setText(planMoney + "元");
        activity.tv_trueMoney.setText(trueMoney + "元");
        activity.tv_billMoney.setText(billMoney + "元");
        activity.showRecords(data);
        // isLoaded is cleared right after this block, so the bars animate once each time the
        // activity sets it, not on every later refresh or page load.
        if (activity.isLoaded) {
            activity.tv_planline.setVisibility(View.VISIBLE);
            activity.tv_trueline.setVisibility(View.VISIBLE);
            activity.tv_billline.setVisibility(View.VISIBLE);
            // One Animation instance is started on all three views so they run together.
            Animation animation = AnimationUtils.loadAnimation(activity.getSelf(), R.anim.return_money_animation);
            activity.tv_planline.startAnimation(animation);
            activity.tv_trueline.startAnimation(animation);
            activity.tv_billline.startAnimation(animation);
        }
        activity.isLoaded = false;
    }
}
