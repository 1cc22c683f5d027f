/*
 * Shows a user's track as a vertical timeline of TrackInfoBean entries. onCreateView inflates the
 * layout and builds the adapter over the tracks list. setTrackData later refills that same list in
 * place and notifies the adapter, so it must be called after onCreateView. Each row is either a
 * connecting line (types 6 and 7) or a point with an icon, times, a building and an address.
 * TrackItemClickListener opens details for types 8 and 9.
 */
package com.obnefen.zhcrm.module.work.track.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.annotation.InjectView;
import com.obnefen.zhcrm.app.CommonAdapter;
import com.obnefen.zhcrm.app.JYFragment;
import com.obnefen.zhcrm.app.ViewHolder;
import com.obnefen.zhcrm.bean.TrackInfoBean;

import java.util.ArrayList;
import java.util.List;

public class TrackListFragment extends JYFragment {
    @InjectView(id = R.id.iv_nullofInfo)
    private ImageView iv_nullofInfo;
    @InjectView(id = R.id.lv_frack_list)
    private ListView lv_frack_list;
    /**
     * The adapter is built over this exact list instance, so it is cleared and refilled rather
     * than replaced. It is package-private so TrackItemClickListener can read the tapped entry.
     */
    List<TrackInfoBean.TrackTimeAxis> tracks = new ArrayList<>();
    /**
     * Null until setupList runs from onCreateView.
     */
    private TrackListAdapter adapter;

    private void setupList() {
        adapter = new TrackListAdapter(getActivity(), tracks, R.layout.item_track_list_layout);
        lv_frack_list.setAdapter(adapter);
        lv_frack_list.setOnItemClickListener(new TrackItemClickListener(this));
    }

    public void setTrackData(TrackInfoBean trackData) {
        // A null bean, a null axis and an empty axis all show the empty-state image. The earlier
        // entries stay in tracks, but the list view is hidden.
        if (trackData == null || trackData.getTrackTimeAxis() == null || trackData.getTrackTimeAxis().size() == 0) {
            iv_nullofInfo.setVisibility(View.VISIBLE);
            lv_frack_list.setVisibility(View.GONE);
        } else {
            iv_nullofInfo.setVisibility(View.GONE);
            lv_frack_list.setVisibility(View.VISIBLE);
            // Refilling in place keeps the list the adapter was built with. For example, 3 old
            // entries and 5 new ones leave the same list object holding only the 5 new ones.
            if (tracks != null) {
                tracks.clear();
                tracks.addAll(trackData.getTrackTimeAxis());
            } else {
                tracks = trackData.getTrackTimeAxis();
            }

            // The ListView redraws from the refilled list only after this notification.
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = injectView(R.layout.fragment_track_list);

        // setupList uses lv_frack_list, so it runs after the layout has been injected.
        setupList();
        return view;
    }

    class TrackListAdapter extends CommonAdapter {

        public TrackListAdapter(Context mContext, List<TrackInfoBean.TrackTimeAxis> list, int adapterResid) {
            super(mContext, list, adapterResid);
        }

        @Override
        public void convert(ViewHolder holder, Object item, int position) {
            bindTrackItem(holder, (TrackInfoBean.TrackTimeAxis) item, position);
        }

        public void bindTrackItem(ViewHolder holder, TrackInfoBean.TrackTimeAxis item, int position) {
            // Types 6 and 7 draw a connector row, where 6 shows the solid line view and 7 shows
            // the dashed one. Every other type draws a point row.
            int pointType = item.getPointType();
            if (pointType == 6) {
                TextView tv_line = (TextView) holder.findView(R.id.tv_line);
                // Info and duration are joined with no separator, so "A" and "B" show as "AB".
                tv_line.setText(item.getInfo() + item.getDuration());
                holder.findView(R.id.ll_line_layout).setVisibility(View.VISIBLE);
                // Rows are recycled, so each branch sets the visibility of both layouts and both
                // line views, not only the ones it shows.
                holder.findView(R.id.rl_spot_layout).setVisibility(View.GONE);
                holder.findView(R.id.v_line).setVisibility(View.VISIBLE);
                holder.findView(R.id.v_dashline).setVisibility(View.GONE);
            } else if (pointType == 7) {
                TextView tv_line = (TextView) holder.findView(R.id.tv_line);
                tv_line.setText(item.getInfo() + item.getDuration());
                holder.findView(R.id.ll_line_layout).setVisibility(View.VISIBLE);
                holder.findView(R.id.rl_spot_layout).setVisibility(View.GONE);
                holder.findView(R.id.v_line).setVisibility(View.GONE);
                holder.findView(R.id.v_dashline).setVisibility(View.VISIBLE);
            } else {
                holder.findView(R.id.ll_line_layout).setVisibility(View.GONE);
                holder.findView(R.id.rl_spot_layout).setVisibility(View.VISIBLE);
                ImageView iv_tack_icon = (ImageView) holder.findView(R.id.iv_tack_icon);
                TextView tv_spot_time = (TextView) holder.findView(R.id.tv_spot_time);
                TextView tv_stop_time = (TextView) holder.findView(R.id.tv_stop_time);
                TextView tv_add_name = (TextView) holder.findView(R.id.tv_add_name);
                TextView tv_address = (TextView) holder.findView(R.id.tv_address);
                ImageView iv_change_phone_icon = (ImageView) holder.findView(R.id.iv_change_phone_icon);
                ImageView iv_skip_sign = (ImageView) holder.findView(R.id.iv_skip_sign);
                // isChange 0 hides the phone-change icon and 1 shows it. Any other value leaves
                // the icon as the recycled row had it.
                if (item.getIsChange()==0){
                    iv_change_phone_icon.setVisibility(View.GONE);
                }else if (item.getIsChange()==1){
                    iv_change_phone_icon.setVisibility(View.VISIBLE);
                }
                tv_add_name.setText(item.getBuilding());
                tv_address.setText(item.getAddress());
                // Types 1, 2, 4 and 5 show one time and hide the stop text. Types 3 and 9 also
                // show the info and duration text. Only 8 and 9 show the skip marker, which
                // matches the types TrackItemClickListener opens.
                if (pointType == 1) {
                    iv_tack_icon.setImageResource(R.drawable.track_start);
                    tv_spot_time.setText(item.getStartTime());
                    tv_stop_time.setVisibility(View.GONE);
                    iv_skip_sign.setVisibility(View.GONE);
                } else if (pointType == 2) {
                    iv_tack_icon.setImageResource(R.drawable.track_end);
                    tv_spot_time.setText(item.getStartTime());
                    tv_stop_time.setVisibility(View.GONE);
                    iv_skip_sign.setVisibility(View.GONE);
                } else if (pointType == 3) {
                    iv_tack_icon.setImageResource(R.drawable.track_stop);
                    // For a start of 09:00 and an end of 10:30, the cell shows 09:00, ~ and 10:30
                    // on three lines.
                    tv_spot_time.setText(item.getStartTime() + "\n~\n" + item.getEndTime());
                    tv_stop_time.setVisibility(View.VISIBLE);
                    tv_stop_time.setText(item.getInfo() + item.getDuration());
                    iv_skip_sign.setVisibility(View.GONE);
                } else if (pointType == 4) {
                    iv_tack_icon.setImageResource(R.drawable.track_exception);//定位异常
                    tv_spot_time.setText(item.getStartTime());
                    tv_stop_time.setVisibility(View.GONE);
                    iv_skip_sign.setVisibility(View.GONE);
                } else if (pointType == 5) {
                    iv_tack_icon.setImageResource(R.drawable.track_normal);
                    tv_spot_time.setText(item.getStartTime());
                    tv_stop_time.setVisibility(View.GONE);
                    iv_skip_sign.setVisibility(View.GONE);
                } else if (pointType == 8) {
                    iv_tack_icon.setImageResource(R.drawable.track_sign);
                    tv_spot_time.setText(item.getStartTime());
                    tv_stop_time.setVisibility(View.GONE);
                    iv_skip_sign.setVisibility(View.VISIBLE);
                } else if (pointType == 9) {
                    iv_tack_icon.setImageResource(R.drawable.track_visit);
                    tv_spot_time.setText(item.getStartTime() + "\n~\n" + item.getEndTime());
                    tv_stop_time.setVisibility(View.VISIBLE);
                    tv_stop_time.setText(item.getInfo() + item.getDuration());
                    iv_skip_sign.setVisibility(View.VISIBLE);
                }
            }

        }
    }
}
