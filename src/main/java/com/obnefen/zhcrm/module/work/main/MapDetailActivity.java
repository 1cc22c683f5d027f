/*
 * Shows a Baidu map that follows the device location, so the user can sign in or record a
 * field-track point there, or view a sign-in spot passed as index_x/index_y extras. Each fix from
 * LocationClient reaches LocationReceiver. It stores latitude and longitude, moves the camera and
 * draws an address marker, then asks the Baidu GeoCoder or the AMap GeocodeSearch for an address,
 * chosen by mapType. Tapping the marker opens MapListActivity with poiList. The name picked there
 * becomes selectedAddress, which then overrides address in the marker, signIn and
 * uploadTrackPoint. setMapType resets latitude, longitude, address, poiList and selectedAddress
 * together when the service changes.
 */
package com.obnefen.zhcrm.module.work.main;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.annotation.InjectMultiViews;
import com.obnefen.zhcrm.annotation.InjectView;
import com.obnefen.zhcrm.app.JYActivity;
import com.obnefen.zhcrm.config.ApiConfig;
import com.obnefen.zhcrm.config.AppLog;
import com.obnefen.zhcrm.module.crm.customobject.activity.AddActivity;
import com.obnefen.zhcrm.module.crm.customobject.field.FormField;
import com.obnefen.zhcrm.module.features.title.TitleFragment_Login;
import com.obnefen.zhcrm.net.core.NetUtils;
import com.obnefen.zhcrm.utils.CommonUtils;
import com.obnefen.zhcrm.utils.prefs.UserPreferences;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class MapDetailActivity extends JYActivity {
	/**
	 * Receives a fix each time the client reports one; initBaiduMap sets the scan span to 1000 ms.
	 * When both index extras are present and showRoundDetail is false, it pins the map to the
	 * passed coordinates. Otherwise it follows the live fix and starts reverse geocoding.
	 */
	public class LocationReceiver implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// Fixes that arrive after onDestroy has nulled mMapView are dropped here.
			if (location == null || mMapView == null)
				return;

			StringBuffer sb = new StringBuffer(256);
			sb.append("time : ");
			sb.append(location.getTime());
			sb.append("\nerror code : ");
			sb.append(location.getLocType());
			sb.append("\nlatitude : ");// 纬度
			sb.append(location.getLatitude());
			sb.append("\nlontitude : ");// 经度
			sb.append(location.getLongitude());
			sb.append("\nradius : ");// 半径
			sb.append(location.getRadius());
			if (location.getLocType() == BDLocation.TypeGpsLocation) {// GPS定位结果
				sb.append("\nspeed : ");
				sb.append(location.getSpeed());// 速度
				sb.append("\nsatellite : ");
				sb.append(location.getSatelliteNumber());// 卫星数目
			} else if (location.getLocType() == BDLocation.TypeNetWorkLocation) {// 网络定位结果
				sb.append("\naddr : ");
				sb.append(location.getAddrStr());// 地址信息
			}
			AppLog.log(sb.toString());

			// Stored before the branch, so signIn and uploadTrackPoint always use the latest
			// device fix, even when the map shows the passed coordinates.
			latitude = location.getLatitude();
			longitude = location.getLongitude();

			if (!TextUtils.isEmpty(indexX) && !TextUtils.isEmpty(indexY) && !showRoundDetail) {
				// Only the accuracy radius comes from the device. The position is index_x as
				// latitude and index_y as longitude, and Double.parseDouble throws on non-numeric
				// text.
				MyLocationData locData = new MyLocationData.Builder().accuracy(location.getRadius())
						.direction(100).latitude(Double.parseDouble(indexX)).longitude(Double.parseDouble(indexY))
						.build();
				baiduMap.setMyLocationData(locData);
				baiduMap.clear();
				currentLatLng = new LatLng(Double.parseDouble(indexX), Double.parseDouble(indexY));
				MapStatusUpdate statusUpdate = MapStatusUpdateFactory.newLatLng(currentLatLng);
				baiduMap.animateMapStatus(statusUpdate);
				baiduMap.clear();
				// 标记
				View markerView = LayoutInflater.from(MapDetailActivity.this).inflate(
						R.layout.v5_item_baidumarket, null);

				TextView tvPosition = (TextView) markerView.findViewById(R.id.tv_position);
				// Drawables are stripped here in every case, while showAddressMarker strips them
				// only when showRoundDetail is false.
				tvPosition.setCompoundDrawables(null, null, null, null);
				tvPosition.setMaxWidth(maxTextWidth);
				tvPosition.setText("当前位置\n" + address);
				markerIcon = BitmapDescriptorFactory.fromView(markerView);
				markerOptions = new MarkerOptions().icon(markerIcon).position(currentLatLng);
				markerOptions.icon(markerIcon);
				baiduMap.addOverlay(markerOptions);
			} else {
				MyLocationData locData = new MyLocationData.Builder().accuracy(location.getRadius())
						.direction(100).latitude(location.getLatitude()).longitude(location.getLongitude()).build();
				baiduMap.setMyLocationData(locData);
				currentLatLng = new LatLng(location.getLatitude(), location.getLongitude());
				MapStatusUpdate statusUpdate = MapStatusUpdateFactory.newLatLng(currentLatLng);
				baiduMap.animateMapStatus(statusUpdate);
				
				// The SDK's own address string only fills an empty address. After that, later
				// fixes do not redraw the marker from this method.
				if (TextUtils.isEmpty(address)) {
					address = location.getAddrStr();
					showAddressMarker(address);
				}

				// Every fix starts a new reverse-geocode request with the active service.
				if (mapType == MAP_BAIDU) {
					reverseGeocodeLocation(location);
				} else if (mapType == MapDetailActivity.MAP_GAODE) {
					// The bd09ll fix goes through convert before the AMap query; gg[0] is latitude
					// and gg[1] is longitude.
					double[] gg = convert(latitude, longitude);
					searchAddressByLocation(gg[0], gg[1]);
				}
			}
		}
	}

	/**
	 * Registered only when no index extras were passed. Returns true in both branches, which marks
	 * the click as handled.
	 */
	class MarkerClickListener implements BaiduMap.OnMarkerClickListener {

		@Override
		public boolean onMarkerClick(Marker marker) {
			if (poiList == null || poiList.size() == 0) {
				CommonUtils.showToast(MapDetailActivity.this, "暂无附近位置列表");
			} else {
				Intent intent = new Intent(MapDetailActivity.this, MapListActivity.class);
				intent.putStringArrayListExtra("poiInfoList", poiList);

				if (!TextUtils.isEmpty(selectedAddress)) {
					// Passed as the name to highlight: the user's earlier pick if there is one,
					// otherwise the current address.
					intent.putExtra("oldName", selectedAddress);
				} else {
					intent.putExtra("oldName", address);
				}

				// Set before leaving, so the next onPause/onResume pair skips the MapView pause
				// and resume once; the location client still stops and restarts.
				skipNextResume = true;
				// onActivityResult checks for request code 10.
				startActivityForResult(intent, 10);
			}
			return true;
		}

	}

	private LocationClient locationClient;
	private BaiduMap baiduMap;
	@InjectView(id = R.id.mapView)
	private MapView mMapView;
	/**
	 * 0/0 means no fix yet, and signIn and uploadTrackPoint refuse to proceed while both are zero.
	 */
	private double latitude = 0;
	private double longitude = 0;
	private LatLng currentLatLng;
	@InjectView(id = R.id.linear_2)
	private RelativeLayout linear_2;
	@InjectView(id = R.id.ll_track)
	private LinearLayout ll_track;
	private BitmapDescriptor markerIcon;
	private MarkerOptions markerOptions;
	String address;
	ArrayList<String> poiList;
	private GeocodeSearch geocodeSearch;
	private boolean skipNextResume;
	private static final int MAP_BAIDU = 0;
	private static final int MAP_GAODE = 1;
	/**
	 * Starts on AMap geocoding; setMapType switches it.
	 */
	int mapType = MAP_GAODE;
	Dialog mapSelectDialog;
	/**
	 * The name picked in MapListActivity. When set, it wins over address and stops
	 * showAddressMarker from redrawing.
	 */
	private String selectedAddress;
	private GeoCoder reverseGeoCoder;
	private Drawable amapMapIcon;
	private Drawable baiduMapIcon;
	Drawable amapIconAlt;
	Drawable baiduMapIconAlt;
	private int maxTextWidth;
	private int pageType;
	@InjectView(id = R.id.iv_sign)
	ImageView iv_sign;
	/**
	 * Compared with 5 in signIn and uploadTrackPoint: below that, an empty address still counts as
	 * locating.
	 */
	int locateAttempts;
	private String indexX;
	private String indexY;
	@InjectMultiViews(ids = { R.id.bt_change_map, R.id.bt_sign, R.id.bt_start_track, R.id.bt_stop_track }, fields = {
			"bt_change_map", "bt_sign", "bt_start_track", "bt_stop_track" }, index = 1)
	Button bt_change_map;
	@InjectMultiViews(ids = { R.id.bt_change_map, R.id.bt_sign, R.id.bt_start_track, R.id.bt_stop_track }, fields = {
			"bt_change_map", "bt_sign", "bt_start_track", "bt_stop_track" }, index = 1)
	private Button bt_sign;
	@InjectMultiViews(ids = { R.id.bt_change_map, R.id.bt_sign, R.id.bt_start_track, R.id.bt_stop_track }, fields = {
			"bt_change_map", "bt_sign", "bt_start_track", "bt_stop_track" }, index = 1)
	Button bt_start_track;
	@InjectMultiViews(ids = { R.id.bt_change_map, R.id.bt_sign, R.id.bt_start_track, R.id.bt_stop_track }, fields = {
			"bt_change_map", "bt_sign", "bt_start_track", "bt_stop_track" }, index = 1)
	Button bt_stop_track;
	/**
	 * Defaults to true, so the passed-coordinate branch of LocationReceiver runs only when the
	 * caller sends isShowRoundDetail as false.
	 */
	private boolean showRoundDetail = true;

	private View.OnClickListener clickListener = new MapClickListener(this);

	OnGetGeoCoderResultListener geoCoderResultListener = new ReverseGeoCodeResultListener(this);

	private GeocodeSearch.OnGeocodeSearchListener geocodeSearchListener = new RegeocodeSearchListener(this);

	/**
	 * Creates the Baidu GeoCoder on first use. onPause and onDestroy destroy it, so the next call
	 * builds a fresh one with the same listener.
	 */
	private void reverseGeocodeLocation(BDLocation location) {
		if(reverseGeoCoder == null){
			reverseGeoCoder = GeoCoder.newInstance();
			reverseGeoCoder.setOnGetGeoCodeResultListener(geoCoderResultListener);
		}
			reverseGeoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(new LatLng(location.getLatitude(),
				location.getLongitude())));
	}

	private void searchAddressByLocation(double lat, double lng) {

		if (geocodeSearch == null) {
			geocodeSearch = new GeocodeSearch(getSelf());
			geocodeSearch.setOnGeocodeSearchListener(geocodeSearchListener);
		}
		LatLonPoint llp = new LatLonPoint(lat, lng);
		// Results arrive asynchronously in geocodeSearchListener.
		RegeocodeQuery query = new RegeocodeQuery(llp, 200f, GeocodeSearch.AMAP);
		geocodeSearch.getFromLocationAsyn(query);
	}

	/**
	 * Does nothing when the type is unchanged. Otherwise it wipes the fix, address, nearby list,
	 * user pick and attempt count so the next fix starts over, and clears the map overlays.
	 * Switching to Baidu also detaches and drops the AMap search object, which
	 * searchAddressByLocation recreates on demand.
	 */
	final void setMapType(int mapType) {
		if (this.mapType != mapType) {
			longitude = 0;
			latitude = 0;
			address = null;
			poiList = null;
			selectedAddress = null;
			locateAttempts = 0;
			if (baiduMap != null) {
				baiduMap.clear();
			}
			switch (mapType) {
			case MAP_GAODE:
				break;
			case MAP_BAIDU:
				if (geocodeSearch != null) {
					geocodeSearch.setOnGeocodeSearchListener(null);
					geocodeSearch = null;
				}
				break;
			default:
				break;
			}
			this.mapType = mapType;
		}
	}

	/**
	 * Builds and shows the map-choice dialog. Only the active service's
	 * option gets its selected icon.
	 */
	final void showMapSelectDialog() {
		mapSelectDialog = new Dialog(getSelf());
		mapSelectDialog.setTitle("请选择定位地图");
		mapSelectDialog.setContentView(R.layout.v5_map_select_pop_window);
		mapSelectDialog.findViewById(R.id.iv_baidu).setOnClickListener(clickListener);
		mapSelectDialog.findViewById(R.id.iv_amap).setOnClickListener(clickListener);
		if (mapType == MAP_BAIDU) {
			if (baiduMapIcon == null) {
				baiduMapIcon = getResources().getDrawable(R.drawable.baidu_map_s);
				// setBounds is needed because setCompoundDrawables, unlike the WithIntrinsicBounds
				// variant, draws using the drawable's bounds. Each icon is loaded once and cached
				// in its field.
				baiduMapIcon.setBounds(0, 0, baiduMapIcon.getMinimumWidth(), baiduMapIcon.getMinimumHeight());
			}
			((TextView) mapSelectDialog.findViewById(R.id.iv_baidu)).setCompoundDrawables(null, baiduMapIcon, null,
					null);
		} else {
			if (amapMapIcon == null) {
				amapMapIcon = getResources().getDrawable(R.drawable.gaode_map_s);
				amapMapIcon.setBounds(0, 0, amapMapIcon.getMinimumWidth(), amapMapIcon.getMinimumHeight());
			}
			((TextView) mapSelectDialog.findViewById(R.id.iv_amap)).setCompoundDrawables(null, amapMapIcon, null, null);
		}
		mapSelectDialog.show();
	}

	/**
	 * Shows a fixed starting point at zoom 18 until the first fix moves the camera. Then starts
	 * the location client with GPS on, bd09ll coordinates, full address data and a 1000 ms scan
	 * span.
	 */
	private void initBaiduMap() {
		baiduMap = mMapView.getMap();
		currentLatLng = new LatLng(22.549355, 114.066150);
		MapStatusUpdate statusUpdate = MapStatusUpdateFactory.newLatLngZoom(currentLatLng, 18);
		baiduMap.setMapStatus(statusUpdate);
		baiduMap.setMyLocationEnabled(true);
		locationClient = new LocationClient(this);

		if (TextUtils.isEmpty(indexX) || TextUtils.isEmpty(indexY)) {
			baiduMap.setOnMarkerClickListener(new MarkerClickListener());
		}

		locationClient.registerLocationListener(new LocationReceiver());
		LocationClientOption option = new LocationClientOption();
		option.setAddrType("all");
		option.setOpenGps(true);
		option.setCoorType("bd09ll");
		option.setScanSpan(1000);
		locationClient.setLocOption(option);
		locationClient.start();
	}

	/**
	 * Example: latitude set, address empty and locateAttempts 3 gives the "locating" message. With
	 * locateAttempts at 5 it continues with the empty address. A coordinate equal to
	 * Double.MIN_VALUE is treated as a failed fix.
	 */
	private void signIn() {
		if ((latitude == 0 && longitude == 0) || (TextUtils.isEmpty(address) && locateAttempts < 5)) {
			CommonUtils.showInfoMsg("正在获取位置中,请稍后再试");
			return;
		}
		if (latitude == Double.MIN_VALUE || longitude == Double.MIN_VALUE) {
			CommonUtils.showInfoMsg("定位失败,请稍后再试");
			return;
		}
		Intent intent = new Intent(getSelf(), AddActivity.class);
		// Copying the pick into address makes it the value stored in the location form field.
		if (!TextUtils.isEmpty(selectedAddress)) {
			address = selectedAddress;
		}

		intent.putExtra("AddLayoutBuilder",
				FormField.createLocation(getIntent().getStringExtra("objectId"), latitude, longitude, address, poiList));
		startActivity(intent);
		// The sign-in form replaces this screen, so leaving that form does not return here.
		finish();
	}

	private String getMapName() {
		return mapType == MAP_BAIDU ? getString(R.string.String_map_baidu) : getString(R.string.String_map_gaode);
	}

	/**
	 * Returns early once the user has picked a name, so automatic address updates cannot overwrite
	 * the pick. Draws at currentLatLng, which the latest fix set, and prefixes the label with the
	 * service name from getMapName.
	 */
	public void showAddressMarker(String address) {
		if (!TextUtils.isEmpty(selectedAddress)) {
			return;
		}
		if (baiduMap == null || TextUtils.isEmpty(address)) {
			return;
		}
		baiduMap.clear();
		View markerView = LayoutInflater.from(this).inflate(R.layout.v5_item_baidumarket, null);
		TextView tvPosition = (TextView) markerView.findViewById(R.id.tv_position);
		if (!showRoundDetail) {
			tvPosition.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
		}
		tvPosition.setMaxWidth(maxTextWidth);
		tvPosition.setText("当前位置\n" + getMapName() + "：" + address);
		markerIcon = BitmapDescriptorFactory.fromView(markerView);
		markerOptions = new MarkerOptions().icon(markerIcon).position(currentLatLng);
		markerOptions.icon(markerIcon);
		baiduMap.addOverlay(markerOptions);
	}

	@SuppressLint("SimpleDateFormat")
	public void uploadTrackPoint(final boolean isStart) {
		if ((latitude == 0 && longitude == 0) || (TextUtils.isEmpty(address) && locateAttempts < 5)) {
			CommonUtils.showInfoMsg("正在获取位置中,请稍后再试");
			return;
		}
		if (latitude == Double.MIN_VALUE || longitude == Double.MIN_VALUE) {
			CommonUtils.showInfoMsg("定位失败,请稍后再试");
			return;
		}
		try {
			JSONObject trackPoint = new JSONObject();
			trackPoint.put("x_index", latitude);
			trackPoint.put("y_index", longitude);
			trackPoint.put("addTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
			if (!TextUtils.isEmpty(selectedAddress)) {
				trackPoint.put("address", selectedAddress);
			} else {
				trackPoint.put("address", address);
			}
			trackPoint.put("type", isStart ? 1 : 2);// 1 开启 2关闭
			trackPoint.put("isGps", 0);
			List<NameValuePair> list = new ArrayList<NameValuePair>();
			JSONArray trackArray = new JSONArray();
			trackArray.put(trackPoint);
			list.add(new BasicNameValuePair("trackArray", trackArray.toString()));
			NetUtils.postAsync(ApiConfig.TRACK_UPLOAD_URL, list, new TrackUploadCallback(this, isStart));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 百度转高德经纬度
	 */
	public double[] convert(double bd_lat, double bd_lon) {
		double x = bd_lon - 0.0065, y = bd_lat - 0.006;
		double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(Math.PI * y);
		double theta = Math.atan2(y, x) - Math.cos(x * Math.PI) * 0.000003;
		return new double[] { Math.sin(theta) * z, Math.cos(theta) * z };
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Handles only the list screen's result; a cancelled or empty result leaves the marker as
		// it was.
		if (requestCode == 10 && resultCode == RESULT_OK && data != null) {
			String name = data.getStringExtra("name");
			baiduMap.clear();
			View markerView = LayoutInflater.from(MapDetailActivity.this).inflate(R.layout.v5_item_baidumarket, null);
			TextView textView = (TextView) markerView.findViewById(R.id.tv_position);
			textView.setMaxWidth(maxTextWidth);
			textView.setText("当前位置\n" + getMapName() + "：" + name);
			selectedAddress = name;
			markerIcon = BitmapDescriptorFactory.fromView(markerView);
			// Reuses markerOptions from the last drawn marker, so the position stays and only the
			// icon changes. A marker always exists here, because the list opens only from a marker
			// tap.
			markerOptions.icon(markerIcon);
			baiduMap.addOverlay(markerOptions);
		}
	}

	/**
	 * Both sign views lead to signIn; the track buttons upload a start or a stop point.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_sign:
		case R.id.bt_sign:
			signIn();
			break;
		case R.id.bt_start_track:
			uploadTrackPoint(true);
			break;
		case R.id.bt_stop_track:
			uploadTrackPoint(false);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.v5_activity_map);
		TitleFragment_Login titleFragment = (TitleFragment_Login) getSupportFragmentManager().findFragmentById(
				R.id.title_fragment);
		// Type 1 shows the field-track controls, type 2 only renames the title, and other values
		// keep the sign-in layout.
		pageType = getIntent().getIntExtra("type", 0);
		titleFragment.setTitle("新签到");

		showRoundDetail = getIntent().getBooleanExtra("isShowRoundDetail", true);

		// 外勤轨迹
		if (pageType == 1) {
			titleFragment.setTitle("外勤轨迹");
			titleFragment.setCommitText("历史");
			titleFragment.setCommitClickListener(new MapTrackClickListener(this));
			linear_2.setVisibility(View.GONE);
			ll_track.setVisibility(View.VISIBLE);
			// If tracking is already on, the stop button and iv_sign replace the start button.
			if (UserPreferences.getTrackStatus()) {
				bt_start_track.setVisibility(View.GONE);
				iv_sign.setVisibility(View.VISIBLE);
				bt_stop_track.setVisibility(View.VISIBLE);
			}
		}
		indexX = getIntent().getStringExtra("index_x");
		indexY = getIntent().getStringExtra("index_y");
		address = getIntent().getStringExtra("address");
		// Both index extras present means a recorded sign-in is being viewed: the sign bar and the
		// map switch are hidden.
		if (!TextUtils.isEmpty(indexX) && !TextUtils.isEmpty(indexY)) {
			linear_2.setVisibility(View.GONE);
			titleFragment.setTitle("签到详细");
			bt_change_map.setVisibility(View.GONE);
		} else {
			bt_change_map.setOnClickListener(clickListener);
		}
		DisplayMetrics display = getResources().getDisplayMetrics();
		// Maximum marker label width is the screen width minus 60 dp in pixels. For example, 1080
		// px at density 3 gives 1080 − 180 = 900.
		maxTextWidth = (int) (display.widthPixels - display.density * 60);

		// Runs after indexX and indexY are read, because initBaiduMap uses them to decide whether
		// to register the marker click listener.
		initBaiduMap();
		// 位置信息
		if (pageType == 2) {
			titleFragment.setTitle("位置信息");
		}
	}

	@Override
	protected void onDestroy() {
		if (reverseGeoCoder != null) {
			reverseGeoCoder.destroy();
			reverseGeoCoder = null;
		}
		// Location updates stop before baiduMap and mMapView are nulled; LocationReceiver also
		// returns early once mMapView is null.
		locationClient.stop();
		baiduMap.setMyLocationEnabled(false);
		baiduMap = null;
		geocodeSearch = null;
		mMapView.onDestroy();
		mMapView = null;
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Skipped once while MapListActivity is shown, pairing with the check in onResume.
		if ( !skipNextResume ) {
			mMapView.onPause();
		}
		if ( locationClient.isStarted() ) {
			locationClient.stop();
		}
		// Dropped on every pause; both geocoders are rebuilt lazily when the next fix arrives.
		geocodeSearch = null;
		if (reverseGeoCoder != null) {
			reverseGeoCoder.destroy();
			reverseGeoCoder = null;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if( skipNextResume ){
			skipNextResume = false;
		} else {
			mMapView.onResume();
		}
		// Location updates restart on every resume, including the first one after onCreate.
		locationClient.start();
	}
}
