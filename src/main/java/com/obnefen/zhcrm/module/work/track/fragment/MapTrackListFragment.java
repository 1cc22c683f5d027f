/*
 * Shows a list of map track records passed in through the fragment arguments, with a headline
 * giving the total distance and a highlighted number. onCreateView reads the "mapTrackBean" list
 * and the "distance" string once. A missing or empty list hides the headline and shows the
 * empty-state image, and no adapter is built. Each row gets an icon chosen by record type, the
 * time, the address or a fallback text, and an optional title.
 */
package com.obnefen.zhcrm.module.work.track.fragment;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.annotation.InjectView;
import com.obnefen.zhcrm.app.JYFragment;
import com.obnefen.zhcrm.app.ViewHolder;
import com.obnefen.zhcrm.bean.MapMarker;
import com.obnefen.zhcrm.widget.listview.RecordListview;

import java.util.ArrayList;

public class MapTrackListFragment extends JYFragment {
    @InjectView(id = R.id.tv_totalMapkm)
    private TextView tv_totalMapkm;

    @InjectView(id = R.id.lv_record)
    private RecordListview lv_record;

    @InjectView(id = R.id.iv_nullofInfo)
    private ImageView iv_nullofInfo;
    /**
     * Created only when there are records, so it stays null when the argument list is empty.
     */
    private MapTrackAdapter adapter;
    /**
     * Filled once from the arguments in onCreateView; the adapter reads this field directly for
     * its count and its rows.
     */
    private ArrayList<MapMarker> trackBeans;

    /**
     * Colors only the distance number. The prefix 总行程约 has 4 characters, so the span starts at
     * index 4 and ends 4 plus the distance length later. For a distance of "12.5" the text is
     * 总行程约12.5公里, and indices 4 through 7 get the color. The distance argument must therefore
     * match the text built by the caller.
     */
    private void setDistanceText(TextView tv, String text) {
        //1.设置一个扩充
        SpannableStringBuilder style = new SpannableStringBuilder(text);
        //2.设置颜色
        style.setSpan(new ForegroundColorSpan(tv.getContext().getResources().getColor(R.color.km_text_color)), 4, getArguments().getString("distance").length() + 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);// 复杂文本
        //3.填充到控件
        tv.setText(style);
    }

    private void initList() {

        // A null divider removes the separator lines between rows.
        lv_record.setDivider(null);
        adapter = new MapTrackAdapter();
        lv_record.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = injectView(R.layout.v5_activity_maptracklist);
        trackBeans = (ArrayList<MapMarker>) getArguments().getSerializable("mapTrackBean");
        // A missing list and an empty list get the same empty state, and initList is skipped, so
        // no adapter is attached.
        if (trackBeans == null || trackBeans.size() == 0) {
            tv_totalMapkm.setVisibility(View.GONE);
            iv_nullofInfo.setVisibility(View.VISIBLE);
        } else {
            tv_totalMapkm.setVisibility(View.VISIBLE);
            initList();
            String trackDistance = "总行程约" + getArguments().getString("distance") + "公里";
            setDistanceText(tv_totalMapkm, trackDistance);
            iv_nullofInfo.setVisibility(View.GONE);
        }
        return view;
    }

    /**
     * Any type other than 1, 2 or 3, 0 included, falls back to the sign icon.
     */
    public void setStatusIcon(ImageView view, int type) {
        switch (type) {
            case 1:
                view.setImageResource(R.drawable.icon_list_start);
                break;
            case 2:
                view.setImageResource(R.drawable.icon_list_end);
                break;
            case 3:
                view.setImageResource(R.drawable.icon_list_signup);
                break;
            default:
                view.setImageResource(R.drawable.icon_list_sign);
                break;
        }
    }

    public class MapTrackAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return trackBeans.size();
        }

        @Override
        public Object getItem(int position) {
            return trackBeans.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled, so a new view is inflated only when none is passed in. The child
            // views are then looked up on whichever view is used.
            if (convertView == null) {
                convertView = View.inflate(getActivity(), R.layout.v5_fragment_maptrack_item, null);
            }
            ImageView iv_typeImage = (ImageView) ViewHolder.getView(convertView, R.id.tv_typeImage);
            TextView tv_dateTime = (TextView) ViewHolder.getView(convertView, R.id.tv_dateTime);
            TextView tv_address = (TextView) ViewHolder.getView(convertView, R.id.tv_address);
            TextView tv_companyName = (TextView) ViewHolder.getView(convertView, R.id.tv_companyName);
            MapMarker mMapTrackBean = trackBeans.get(position);
            setStatusIcon(iv_typeImage, mMapTrackBean.getType());
            tv_dateTime.setText(mMapTrackBean.getTime());
            if (!TextUtils.isEmpty(mMapTrackBean.getAddress())) {
                tv_address.setText(mMapTrackBean.getAddress());
                tv_address.setVisibility(View.VISIBLE);
            } else {
                // A null or empty address shows the fallback text, so a recycled row never keeps
                // an earlier row's address.
                tv_address.setText("无法获取地址");
            }

            if (!TextUtils.isEmpty(mMapTrackBean.getTitle())) {
                tv_companyName.setText(mMapTrackBean.getTitle());
                tv_companyName.setVisibility(View.VISIBLE);
            } else {
                // The title view is hidden when the title is empty, so rows without a title take
                // no space for it.
                tv_companyName.setVisibility(View.GONE);
            }
            return convertView;
        }
    }
}
