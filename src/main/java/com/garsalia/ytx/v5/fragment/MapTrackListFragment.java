/*
 * Lists recorded map-track entries passed in the arguments and shows the total distance above
 * them. onCreateView reads the list from "mapTrackBean". When the list is missing or empty, it
 * shows the empty-state image instead of the total. Otherwise it attaches a TrackListAdapter built
 * with this fragment and shows the "distance" argument with the number coloured. setStatusIcon is
 * a static helper that maps a state code to a list icon.
 */
package com.garsalia.ytx.v5.fragment;

import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garsalia.frame.JYFragment;
import com.garsalia.frame.annotation.InjectView;
import com.garsalia.ytx.bean.MapTrackBean;
import com.garsalia.ytx.view.RecordListview;
import com.obnefen.zhcrm.R;

import java.util.ArrayList;

public class MapTrackListFragment extends JYFragment {

	/**
	 * Package-visible so that code holding this fragment, such as the adapter, can read it; it is
	 * set only in onCreateView.
	 */
	ArrayList<MapTrackBean> trackList;
	@InjectView(id = R.id.tv_totalMapkm)
	private TextView tv_totalMapkm;
	@InjectView(id = R.id.lv_record)
	private RecordListview lv_record;
	@InjectView(id = R.id.iv_nullofInfo)
	private ImageView iv_nullofInfo;
	private TrackListAdapter adapter;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View root = inflateView(R.layout.v5_activity_maptracklist);
		trackList = (ArrayList<MapTrackBean>) getArguments()
				.getSerializable("mapTrackBean");
        // A null list and an empty list are treated the same: the total row is hidden and the
        // empty-state image is shown.
        if (trackList==null || trackList.size()==0) {
            tv_totalMapkm.setVisibility(View.GONE);
            iv_nullofInfo.setVisibility(View.VISIBLE);
        } else {
            tv_totalMapkm.setVisibility(View.VISIBLE);
            lv_record.setDivider(null);
            // The adapter gets the fragment rather than the list.
            adapter = new TrackListAdapter(MapTrackListFragment.this);
            lv_record.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            // The "distance" argument is read once for the text and again for the span length, so
            // both must be the same string.
            String txt="总行程约" + getArguments().getString("distance") + "公里";
            // highlight the distance value that follows the 4-character prefix
            SpannableStringBuilder builder = new SpannableStringBuilder(txt);
            // For distance "12.5" the text has 10 characters and characters 4 to 8 (end exclusive)
            // are coloured, which covers exactly the number.
            builder.setSpan(new ForegroundColorSpan(tv_totalMapkm.getContext().getResources()
                    .getColor(R.color.km_text_color)), 4, 4 + getArguments().getString("distance").length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            tv_totalMapkm.setText(builder);
            iv_nullofInfo.setVisibility(View.GONE);
        }
		return root;
	}

	/**
	 * Codes 1, 2 and 3 pick their own icons; every other value, including 0 and negatives, falls
	 * to the default icon.
	 */
	public static void setStatusIcon(ImageView iv_icon, int state) {
		switch (state) {
		case 1:
			iv_icon.setImageResource(R.drawable.icon_list_start);
			break;
		case 2:
			iv_icon.setImageResource(R.drawable.icon_list_end);
			break;
		case 3:
			iv_icon.setImageResource(R.drawable.icon_list_signup);
			break;
		default:
			iv_icon.setImageResource(R.drawable.icon_list_sign);
			break;
		}
	}

}
