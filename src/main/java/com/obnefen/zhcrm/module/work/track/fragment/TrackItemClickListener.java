/*
 * Opens the detail screen for timeline entries that carry a linked record. Point type 8 opens
 * WorkDetailActivity with object id "-3", and type 9 opens it with "10" and all buttons hidden.
 * Any other type ignores the click. Both cases pass the entry's data id as a string.
 */
package com.obnefen.zhcrm.module.work.track.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.obnefen.zhcrm.bean.TrackInfoBean;
import com.obnefen.zhcrm.module.work.main.WorkDetailActivity;

final class TrackItemClickListener implements AdapterView.OnItemClickListener {
	final TrackListFragment fragment;

	TrackItemClickListener(TrackListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The position indexes the same tracks list the adapter displays, so the tapped row and
		// the entry match.
		TrackInfoBean.TrackTimeAxis track = fragment.tracks.get(position);
		if (track.getPointType() == 8) {
			Intent intent = new Intent(fragment.getActivity(), WorkDetailActivity.class);
			intent.putExtra("INTENT_GETOBJECT_ID", "-3");
			intent.putExtra("INTENT_DATAID", track.getDataId() + "");
			fragment.getActivity().startActivity(intent);
		} else if (track.getPointType() == 9) {
			Intent intent = new Intent(fragment.getActivity(), WorkDetailActivity.class);
			intent.putExtra("INTENT_GETOBJECT_ID", "10");
			intent.putExtra("INTENT_DATAID", track.getDataId() + "");
			intent.putExtra("HIDE_ALL_BUTTON", true);
			fragment.getActivity().startActivity(intent);
		}
	}
}
