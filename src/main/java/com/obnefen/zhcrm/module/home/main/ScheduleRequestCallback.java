package com.obnefen.zhcrm.module.home.main;

import com.obnefen.zhcrm.net.core.NetListener;
import com.obnefen.zhcrm.net.core.NetResponse;
import com.obnefen.zhcrm.utils.CommonUtils;
import com.obnefen.zhcrm.widget.diagram.HomePageCardView;

import org.json.JSONObject;

/**
 * Answer of the home cards request: caches the data by key and fills the views asked for
 * (type -1 all of them, 1 check-in, 4 schedule, any other type one chart card).
 */
class ScheduleRequestCallback extends NetListener {
    final TabHomePageFragment fragment;
    final int type;
    final boolean isViewChange;
    final int dateType;

    ScheduleRequestCallback(TabHomePageFragment fragment, int type, boolean isViewChange, int dateType) {
        this.fragment = fragment;
        this.type = type;
        this.isViewChange = isViewChange;
        this.dateType = dateType;
    }

    @Override
    public void netException(Throwable cause, String errorResponse) {
        super.netException(cause, errorResponse);
        // Failure also clears the refreshing state, or the card would stay marked as refreshing.
        fragment.stopRefreshing(type);
    }

    @Override
    public void netSuccess(NetResponse response) {
        try {
            // Stored first because every view below reads its data from detailDataMap.
            fragment.storeDetailData(response);
            fragment.lastRefreshTime = CommonUtils.getCurrentDateTime();
            if ((type == -1 || type == 1) && fragment.checkInView != null) {
                JSONObject checkIn = fragment.detailDataMap.get(1);
                if (checkIn != null) {
                    fragment.checkInView.setCheckInTime(checkIn.optJSONArray("data"));
                }
            }
            if ((type == -1 || type == 4) && fragment.scheduleView != null) {
                JSONObject schedule = fragment.detailDataMap.get(4);
                if (schedule != null) {
                    fragment.scheduleView.setScheduleList(fragment.selectScheduleItems(schedule.optJSONArray("data")));
                }
            }
            for (int cardType : fragment.cardViews.keySet()) {
                // Type -1 fills every chart card; any other type fills only the card of that type.
                if (type != -1 && type != cardType) {
                    continue;
                }
                // The sales overview is drawn from the cache using the chosen date type rather
                // than from a map entry.
                if (cardType == 2) {
                    fragment.refreshCard(cardType, isViewChange, dateType);
                } else {
                    HomePageCardView cardView = fragment.cardViews.get(cardType);
                    // Chart cards read the entry keyed one above their type; for example card type
                    // 3 reads key 4.
                    fragment.bindCardData(cardType, fragment.detailDataMap.get(cardType + 1), isViewChange, cardView);
                    cardView.setReFreshStop();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        fragment.stopRefreshing(type);
    }
}
