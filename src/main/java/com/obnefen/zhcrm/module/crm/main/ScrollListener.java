package com.obnefen.zhcrm.module.crm.main;

import android.view.View;

import com.obnefen.zhcrm.widget.scrollview.JYScrollView;

/**
 * Shows the fixed tab header once the top block has scrolled out of sight, and hides it again when
 * the top block comes back.
 */
class ScrollListener implements JYScrollView.OnScrollListener {
    final TabCustomerFrag fragment;

    ScrollListener(TabCustomerFrag fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSrollListener(int l, int t, int oldl, int oldt) {
        // Shows the header exactly when the scroll has reached the top block's height. For
        // example, with a 300 px block, t = 300 shows it and t = 299 hides it.
        fragment.rl_tab_head.setVisibility(t >= fragment.rl_top.getHeight() ? View.VISIBLE : View.GONE);
    }
}
