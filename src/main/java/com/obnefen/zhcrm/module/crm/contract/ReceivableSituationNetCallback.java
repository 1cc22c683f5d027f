/*
 * Handles a successful list response for the situation screen. It first allows one new period to
 * be added, then has showRecords replace the list with the response.
 */
package com.obnefen.zhcrm.module.crm.contract;

import com.obnefen.zhcrm.net.core.NetListener;
import com.obnefen.zhcrm.net.core.NetResponse;

class ReceivableSituationNetCallback extends NetListener {
    final ReceivableSituationActivity activity;

    ReceivableSituationNetCallback(ReceivableSituationActivity activity){
        this.activity = activity;
    }

    @Override
    public void netSuccess(NetResponse netResponse) {
        activity.canAddRecord = true;
        activity.showRecords(netResponse.json);
    }
}
