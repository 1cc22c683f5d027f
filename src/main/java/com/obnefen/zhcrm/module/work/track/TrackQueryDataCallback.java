/*
 * Handles the track query response for TrackQueryActivity. It parses the history into detailBean
 * and the subordinate list into trackList, then updates the header for the currently tracked user.
 * Finally it passes detailBean to the map and list fragments. On a network error both fragments
 * get null instead.
 */
package com.obnefen.zhcrm.module.work.track;

import android.view.View;

import com.obnefen.zhcrm.bean.TrackInfoBean;
import com.obnefen.zhcrm.bean.UserSimpleBean;
import com.obnefen.zhcrm.module.work.track.fragment.TrackListFragment;
import com.obnefen.zhcrm.module.work.track.fragment.TrackMapFragment;
import com.obnefen.zhcrm.net.core.NetListener;
import com.obnefen.zhcrm.net.core.NetResponse;
import com.obnefen.zhcrm.utils.image.ImageCacheHelper;

import org.json.JSONObject;

class TrackQueryDataCallback extends NetListener {

    final TrackQueryActivity activity;

    TrackQueryDataCallback(TrackQueryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void netException(Throwable e, String errorMessage) {
        // After the base handling, fragments 0 and 1 are cast to the map and list fragment types,
        // so fragments must hold them in that order.
        super.netException(e, errorMessage);

        ((TrackMapFragment) activity.fragments.get(0)).setTrackData(null);
        ((TrackListFragment) activity.fragments.get(1)).setTrackData(null);
    }

    @Override
    public void netSuccess(NetResponse response) {
        JSONObject data = response.json;

        // 处理头部数据
        activity.detailBean = TrackInfoBean.parse(data.optJSONObject("history"));
        activity.trackList = UserSimpleBean.parseList(data.optJSONArray("subordinates"));
        // A null trackList hides iv_icon_click, and so does a single entry, since there is no
        // other user to choose.
        if (activity.trackList == null) {
            activity.iv_icon_click.setVisibility(View.GONE);
        } else {
            if (activity.trackList.size() == 1) {
                activity.iv_icon_click.setVisibility(View.GONE);
            } else {
                activity.iv_icon_click.setVisibility(View.VISIBLE);
            }

            // The static track is swapped for the matching bean from the fresh list, so the name
            // and status reflect this response. userType 1 shows the has-track label and any other
            // value the no-track label. If no bean matches, the header keeps its old values.
            for (UserSimpleBean bean : activity.trackList) {
                // getUserId is called on the static track, so track must already be set when this
                // response arrives.
                if (TrackQueryActivity.track.getUserId().equals(bean.getUserId())) {
                    TrackQueryActivity.track = bean;
                    ImageCacheHelper.display(TrackQueryActivity.track.getUserId(), activity.iv_head);
                    activity.tv_name.setText(TrackQueryActivity.track.getUserName());
                    activity.tv_status.setText(TrackQueryActivity.track.getUserType() == 1 ? "有轨迹" : "无轨迹");
                }
            }
        }

        ((TrackMapFragment) activity.fragments.get(0)).setTrackData(activity.detailBean);
        ((TrackListFragment) activity.fragments.get(1)).setTrackData(activity.detailBean);
    }
}
