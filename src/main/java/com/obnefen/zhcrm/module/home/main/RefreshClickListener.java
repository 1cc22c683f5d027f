package com.obnefen.zhcrm.module.home.main;

import android.view.View;

import com.obnefen.zhcrm.widget.diagram.HomePageCardView;

/**
 * Refresh icon of a home card: marks a chart card as refreshing and asks the server again for the
 * card's type. position is the card's position, -1 for the check-in and schedule views.
 */
class RefreshClickListener implements View.OnClickListener {
    final TabHomePageFragment fragment;
    final int position;
    final int type;

    RefreshClickListener(TabHomePageFragment fragment, int position, int type) {
        this.fragment = fragment;
        this.position = position;
        this.type = type;
    }

    @Override
    public void onClick(View v) {
        // cardViews is keyed by card type, not by position. The check-in and schedule views have
        // no entry here, so their request is sent without the refreshing mark.
        HomePageCardView cardView = fragment.cardViews.get(type);
        if (cardView != null) {
            // A tap while the card is already refreshing sends no second request.
            if (cardView.isRefreshing()) {
                return;
            }
            cardView.setReFreshing();
        }
        fragment.requestCards(-1, type, false);
    }
}
