package com.obnefen.zhcrm.module.home.main;

import android.content.Intent;
import android.view.View;

import com.obnefen.zhcrm.module.home.FunctionConfigActivity;

/**
 * Title button of the home page: opens the configuration of the home shortcuts and cards.
 */
class CommitClickListener implements View.OnClickListener {
    final TabHomePageFragment fragment;

    CommitClickListener(TabHomePageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // Started without a request code, so the home page gets no result back from the
        // configuration screen.
        fragment.startActivity(new Intent(fragment.getActivity(), FunctionConfigActivity.class));
    }
}
