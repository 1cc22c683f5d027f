/*
 * Shows realtime positions on a Baidu map. It requests the locations, drops entries near zero,
 * centers on the first remaining one and draws a marker for each, with the centered one
 * highlighted and given an info window. The bottom bar shows the selected person. Marker taps,
 * popup choices and the refresh button are handled by separate listener classes that are given
 * this activity. The MapView's lifecycle is forwarded from the activity's own.
 */
package com.obnefen.zhcrm.module.work.track;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.annotation.InjectView;
import com.obnefen.zhcrm.app.JYActivity;
import com.obnefen.zhcrm.bean.RealtimeLocation;
import com.obnefen.zhcrm.config.ApiConfig;
import com.obnefen.zhcrm.module.features.title.TitleFragment_Login;
import com.obnefen.zhcrm.net.core.NetUtils;
import com.obnefen.zhcrm.utils.CommonUtils;
import com.obnefen.zhcrm.utils.image.ImageCacheHelper;
import com.obnefen.zhcrm.utils.prefs.UserPreferences;
import com.obnefen.zhcrm.widget.popupwindow.PopupWindowBuilder;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.http.NameValuePair;

public class TrackUploadActivity extends JYActivity implements View.OnClickListener {

	private TitleFragment_Login titleFragment;
	private MapView mapView;
	BaiduMap baiduMap;

	/**
	 * Static, so it outlives the activity instance; initView resets it to the logged-in user on
	 * each creation.
	 */
	static RealtimeLocation selectedTrack = null;
	List<RealtimeLocation> tracks;

	@InjectView(id = R.id.iv_head)
	private ImageView iv_head;
	@InjectView(id = R.id.tv_name)
	private TextView tv_name;
	@InjectView(id = R.id.tv_status)
	private TextView tv_status;

	PopupWindow popupWindow;

	@InjectView(id = R.id.rl_bottom)
	private RelativeLayout rl_bottom;
	@InjectView(id = R.id.iv_icon_click)
	ImageView iv_icon_click;

	/**
	 * Rebuilt on each updateMarkers call and added to the map in one batch by applyMapOverlays.
	 */
	protected List<OverlayOptions> markerOptions = new ArrayList<OverlayOptions>();

	/**
	 * Overlays returned by the last batch add, kept so the next updateMarkers can remove them
	 * before drawing again.
	 */
	private List<Overlay> overlays;

	/**
	 * The camera change computed by updateMarkers and applied in applyMapOverlays; null until the
	 * first update.
	 */
	public MapStatusUpdate mapStatusUpdate = null;

	// 根据View获取到Bitmap对象
	private Bitmap createViewBitmap(View v) {
		// The view is never attached to a window, so it is measured with UNSPECIFIED specs, which
		// gives its wrap size, and laid out at that size before the drawing cache holds anything.
		// The cache is then copied into a new Bitmap.
		v.setDrawingCacheEnabled(true);
		v.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
		v.buildDrawingCache();
		Bitmap drawingCache = v.getDrawingCache();
		return Bitmap.createBitmap(drawingCache);
	}

	void showTrackInfoWindow(LatLng destLatLon) {
		View rootView = View.inflate(this,
				R.layout.layout_track_upload_en, null);
		TextView tv_name = (TextView) rootView.findViewById(R.id.tv_name);
		TextView tv_time = (TextView) rootView.findViewById(R.id.tv_time);
		TextView tv_address = (TextView) rootView.findViewById(R.id.tv_address);
		ImageView iv_head = (ImageView) rootView.findViewById(R.id.iv_head);

		// Tracks are matched by exact coordinate equality, so destLatLon must be a LatLng taken
		// from a track's own point. The match becomes selectedTrack and is shown in the bottom
		// bar. With no match, the window shows the layout's default text and selectedTrack is
		// unchanged.
		for (RealtimeLocation track : tracks) {
			LatLng ningbo = track.getRealtimePoint().getLatLng();
			if (ningbo.latitude == destLatLon.latitude
					&& ningbo.longitude == destLatLon.longitude) {
				tv_name.setText(track.getEntityName());
				tv_time.setText(track.getFriendlyTime());
				tv_address.setText(track.getEntityAddress());
				ImageCacheHelper.display(track.getUserId(), iv_head);
				selectedTrack = track;

				this.tv_name.setText(selectedTrack.getEntityName());
				ImageCacheHelper.display(selectedTrack.getUserId(), this.iv_head);
				break;
			}
		}

		InfoWindowClickListener infoWindowClickListener = new InfoWindowClickListener(this,
				destLatLon);
		// The window is drawn from the inflated view and offset by -24 dp on the y axis from the
		// point; clicks on it go to InfoWindowClickListener with the same point.
		InfoWindow infoWindow = new InfoWindow(
				BitmapDescriptorFactory.fromView(rootView), destLatLon,
				-CommonUtils.dpToPx(getSelf(), 24), infoWindowClickListener);
		baiduMap.showInfoWindow(infoWindow);
	}

	// 批量生成覆盖物并显示在地图上
	void updateMarkers(LatLng cLatLng, boolean location) {
		MarkerOptions collect = null;
		// Old overlays are removed first so repeated calls do not stack markers; the overlays list
		// itself is replaced in applyMapOverlays when new markers exist.
		if (overlays != null && overlays.size() > 0) {
			// 移除覆盖物集合中的所有覆盖物
			for (Overlay overlay : overlays) {
				overlay.remove();
			}
		}

		// location true targets cLatLng at zoom level 18; false builds a status with the target
		// but no zoom set.
		if (location) {
			mapStatusUpdate = MapStatusUpdateFactory
					.newMapStatus(new MapStatus.Builder().target(cLatLng)
							.zoom(18).build());
		} else {
			mapStatusUpdate = MapStatusUpdateFactory
					.newMapStatus(new MapStatus.Builder().target(cLatLng)
					.build());
		}
		markerOptions.clear();

		for (RealtimeLocation track : tracks) {
			// Tracks lacking a point are skipped and get no marker.
			if (track == null || track.getRealtimePoint() == null
					|| track.getRealtimePoint().getLatLng() == null) {
				continue;
			}

			LatLng ningbo = track.getRealtimePoint().getLatLng();
			BitmapDescriptor bitmap;

			// The track at exactly cLatLng gets the coord_s icon and triggers showTrackInfoWindow,
			// which also sets selectedTrack. Every other track gets a bitmap of a small layout
			// carrying its name.
			if (ningbo.latitude == cLatLng.latitude
					&& ningbo.longitude == cLatLng.longitude) {
				bitmap = BitmapDescriptorFactory.fromResource(R.drawable.coord_s);
				collect = new MarkerOptions().position(ningbo).icon(bitmap)
						.zIndex(9).draggable(true);
				showTrackInfoWindow(ningbo);
			} else {
				View view = View.inflate(this,
						R.layout.layout_track_upload_un, null);
				TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
				tv_name.setText(track.getEntityName());
				bitmap = BitmapDescriptorFactory.fromBitmap(createViewBitmap(view));
				collect = new MarkerOptions().position(ningbo).icon(bitmap)
						.zIndex(9).draggable(true);
			}

			markerOptions.add(collect);
		}

		// Nothing reaches the map until this call.
		applyMapOverlays();
	}

	/**
	 * True when there is no usable point at index. index must be within range whenever tracks is
	 * non-empty, since get is not bounds-checked here.
	 */
	boolean hasNoLocation(int index) {
		return tracks == null
				|| tracks.size() == 0
				|| tracks.get(index) == null
				|| tracks.get(index).getRealtimePoint() == null
				|| tracks.get(index).getRealtimePoint().getLatLng() == null;
	}

	private boolean isZeroLocation(RealtimeLocation track) {
		// A track counts as zero unless both coordinates are at least 0.00001 from zero, so
		// latitude 29.8 with longitude 0.000005 is still zero. Any exception, such as from a null
		// point, also leaves it counted as zero, and showFirstTrack then removes it.
		boolean equal = true;
		try {
			LatLng location = track.getRealtimePoint().getLatLng();
			if (!(Math.abs(location.longitude) < 0.00001)
					&& !(Math.abs(location.latitude) < 0.00001)) {
				equal = false;
			}
		} catch (Exception e) {

		}
		return equal;
	}

	final void showTrackStatus(RealtimeLocation track) {
		// offStatus 1 shows the position status text; any other value shows the update time.
		if (track.getOffStatus() == 1) {
			tv_status.setText(track.getPositionStatus());
		} else {
			tv_status.setText(track.getUpdateTime());
		}

		tv_name.setText(track.getEntityName());
		ImageCacheHelper.display(track.getUserId(), iv_head);
	}

	private void initData() {
		// Runs after initView, which sets baiduMap, because binding the marker listener needs it.
		bindMarkerClick();
		loadTracks();
	}

	private void initView() {
		titleFragment = (TitleFragment_Login) getSupportFragmentManager()
				.findFragmentById(R.id.title_fragment);
		titleFragment.setTitle("实时位置");
		titleFragment.setHelpButton(R.drawable.icon_head_refresh,
				new UploadClickListener(this));

		mapView = (MapView) findViewById(R.id.bmapView);
		baiduMap = mapView.getMap();
		mapView.showZoomControls(false);

		String userId = UserPreferences.getLoginUserId();
		String userName = UserPreferences.getLoginUserName();

		// Starts as the logged-in user, so the popup has a selection before any marker is tapped.
		selectedTrack = new RealtimeLocation();
		selectedTrack.setEntityName(userName);
		selectedTrack.setUserId(userId);

		iv_icon_click.setOnClickListener(this);
	}

	final void loadTracks() {
		// The request carries no parameters; the response goes to TrackLocationsCallback along
		// with this activity.
		ArrayList<NameValuePair> nameValuePairs = new ArrayList<>();
		NetUtils.postAsync(ApiConfig.REALTIME_LOCATION_URL, nameValuePairs,
				new TrackLocationsCallback(this));
	}

	private void bindMarkerClick() {
		baiduMap.setOnMarkerClickListener(new MarkerClickListener(this));
	}

	protected void showFirstTrack() {
		if (tracks == null || tracks.size() == 0) {
			CommonUtils.showInfoMsg("未获取到位置！");
			return;
		}

		// Removal goes through the iterator, because removing from the list inside a for-each loop
		// would throw ConcurrentModificationException.
		for (Iterator<RealtimeLocation> iter = tracks.iterator(); iter.hasNext();) {
			RealtimeLocation track = iter.next();
			if (isZeroLocation(track)) {
				iter.remove();
			}
		}

		// Filtering can empty the list, so the check is repeated before taking the first entry.
		if (tracks == null || tracks.size() == 0) {
			CommonUtils.showInfoMsg("未获取到位置！");
			return;
		}

		// The first remaining track centers the map at zoom 18 and fills the bottom bar.
		RealtimeLocation track = tracks.get(0);
		updateMarkers(track.getRealtimePoint().getLatLng(), true);

		showTrackStatus(track);
	}

	// 批量在地图上添加覆盖物
	protected void applyMapOverlays() {
		// The camera moves before markers are added. With no markers, the previous overlays list
		// is kept, although updateMarkers has already removed those overlays from the map.
		if (mapStatusUpdate != null) {
			baiduMap.setMapStatus(mapStatusUpdate);
		}
		if (markerOptions != null && markerOptions.size() > 0) {
			overlays = baiduMap.addOverlays(markerOptions);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_icon_click:
			// The icon stays selected after the popup opens. The popup gets the current tracks and
			// selectedTrack, and is placed relative to rl_bottom with Gravity.TOP.
			iv_icon_click.setSelected(true);
			popupWindow = new PopupWindowBuilder(this.getSelf()).getUpTrackPopupWindow(
					tracks, selectedTrack, Gravity.TOP, rl_bottom, new LocationItemClickListener(this));
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initView looks up the title fragment and map view, and
		// initView must run before initData.
		this.setContentView(R.layout.activity_track_upload);
		this.initView();
		this.initData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();
	}

	@Override
	public void onPause() {
		// MapView needs the activity's lifecycle forwarded; pause and destroy reach it before
		// super.
		mapView.onPause();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		mapView.onDestroy();
		super.onDestroy();
	}
}
