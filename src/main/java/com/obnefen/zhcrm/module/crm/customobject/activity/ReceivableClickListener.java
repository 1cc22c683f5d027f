package com.obnefen.zhcrm.module.crm.customobject.activity;

import android.content.Intent;
import android.view.View;

import com.obnefen.zhcrm.module.crm.contract.ReceivableSituationActivity;

/**
 * A contract's "回款情况" row: opens its payment status by instalment.
 */
class ReceivableClickListener implements View.OnClickListener {

    final ObjectDetailsActivity activity;

    ReceivableClickListener(ObjectDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity.getSelf(), ReceivableSituationActivity.class);
        intent.putExtra("dataId", activity.dataId);
        intent.putExtra("objectId", activity.objectId);
        // Started without a request code, so a change made on the payment screen does not come
        // back here.
        activity.startActivity(intent);
    }
}
