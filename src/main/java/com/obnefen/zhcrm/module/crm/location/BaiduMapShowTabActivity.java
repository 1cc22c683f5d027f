package com.obnefen.zhcrm.module.crm.location;

import android.os.Bundle;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.annotation.InjectView;
import com.obnefen.zhcrm.app.JYActivity;
import com.obnefen.zhcrm.module.features.title.TitleFragment_Login;

import java.util.ArrayList;

/**
 * Shows places on the map: extra "cinfo" holds one row per place, [type, address text, LatLng];
 * the map centres on the first, each gets a marker, and the address shows above the first.
 */
public class BaiduMapShowTabActivity extends JYActivity {

	@InjectView(id = R.id.mapView)
	private MapView mapView;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.baidu_map_show_tab_activity);
		TitleFragment_Login titleFragment = (TitleFragment_Login) getSupportFragmentManager().findFragmentById(R.id.title_fragment);
		titleFragment.setTitle("位置");

		BaiduMap baiduMap = mapView.getMap();
		BitmapDescriptor icon = BitmapDescriptorFactory.fromResource(R.drawable.main_address);
		// Each row needs a LatLng at index 2. Index 1 goes through String.valueOf, so a null
		// address shows as "null".
		ArrayList<ArrayList<Object>> places = (ArrayList<ArrayList<Object>>) getIntent().getSerializableExtra("cinfo");
		// Without the extra, the map opens at its default view with no markers.
		if (places == null) {
			return;
		}
		for (int i = 0; i < places.size(); i++) {
			LatLng point = (LatLng) places.get(i).get(2);
			baiduMap.addOverlay(new MarkerOptions().position(point).icon(icon));
			if (i == 0) {
				// Centres on the first place at zoom level 17.
				baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngZoom(point, 17));
				TextView text = new TextView(this);
				text.setBackgroundResource(R.drawable.bg_icon_sign);
				text.setText(String.valueOf(places.get(i).get(1)));
				// The y offset of -47 places the address box above the marker icon rather than on
				// the point.
				baiduMap.showInfoWindow(new InfoWindow(BitmapDescriptorFactory.fromView(text), point, -47, null));
			}
		}
	}

	@Override
	protected void onResume() {
		// The map view gets the activity's resume, pause and destroy, as MapView needs.
		mapView.onResume();
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		mapView.onPause();
	}

	@Override
	protected void onDestroy() {
		mapView.onDestroy();
		super.onDestroy();
	}
}
