package com.obnefen.zhcrm.module.home.main;

import android.content.Intent;
import android.view.View;

import com.obnefen.zhcrm.module.crm.salestarget.TargetDetailActivity;

/**
 * Click on the sales target card: opens the target details.
 */
class SaleTargetCallback implements View.OnClickListener {
    final TabHomePageFragment fragment;

    SaleTargetCallback(TabHomePageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // Started without a request code, so no result comes back to the home page.
        fragment.startActivity(new Intent(fragment.getActivity(), TargetDetailActivity.class));
    }
}
