/*
 * Stores the pay-and-spend info reply on PayAndSpendActivity and redraws one of two record views,
 * chosen by the activity's currentType.
 */
package com.obnefen.zhcrm.module.crm.predeposit;

import com.obnefen.zhcrm.net.core.NetListener;
import com.obnefen.zhcrm.net.core.NetResponse;

// Handles the PayAndSpendInfo response
class PayAndSpendInfoCallback extends NetListener {
    final PayAndSpendActivity activity;
    
    PayAndSpendInfoCallback(PayAndSpendActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void netSuccess(NetResponse response) {
        try {
            // The whole response object is kept so that the show methods can read it afterwards,
            // and totalPages is set before either of them runs.
            activity.data = response.json;
            activity.totalPages = activity.data.optInt("hasProduct");
            // currentType 2 selects spending records, and any other value selects recharge
            // records.
            if (activity.currentType == 2) {
                activity.showSpendingRecords();
            } else {
                activity.showRechargeRecords();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
