/*
 * Map screen for picking a location: it shows a Baidu map with one marker, tracks the device with
 * a Baidu LocationClient, and reverse-geocodes the chosen point with Baidu's GeoCoder or AMap's
 * GeocodeSearch depending on mode. A point arrives from the launching intent, from a location fix
 * while needLocate is set, or from SearchAddressActivity through onActivityResult; each path
 * stores it in latitude and longitude before moving the map. Fields are package-visible so
 * listener classes holding this activity, such as AddressPickListener and OpenSearchListener, can
 * read them.
 */
package com.obnefen.zhcrm.module.crm.location;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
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
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.annotation.InjectView;
import com.obnefen.zhcrm.app.CommonAdapter;
import com.obnefen.zhcrm.app.JYActivity;
import com.obnefen.zhcrm.app.ViewHolder;
import com.obnefen.zhcrm.module.features.title.TitleFragment_Login;
import com.obnefen.zhcrm.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 地址定位
 *
 */
public class SelectAddressActivity extends JYActivity {

	@InjectView(id = R.id.btn_location)
	private Button btn_location;

	@InjectView(id = R.id.btn_change_map)
	Button btn_change_map;

	/**
	 * 刷新定位Listener
	 */
	LocationListener locationListener;

	private TitleFragment_Login titleFragment;

	private int index; // 序号

	@InjectView(id = R.id.mapView)
	private MapView mMapView;

	private LatLng currentLatLng;

	LatLng mapCenter;

	/**
	 * 百度地图
	 */
	BaiduMap baiduMap;

	/**
	 * 百度定位服务
	 */
	private LocationClient locationClient;

	private String texts; // 填入的地址

	/**
	 * The current point, treated as BD-09 and converted before AMap queries; -1 means none was
	 * supplied, and 0 is also treated as unset at start-up.
	 */
	double latitude = 0.0;
	double longitude = 0.0;

	String city;

	Marker marker = null;
	BitmapDescriptor markerIcon = null;

	/**
	 * 百度地图搜索Service
	 */
	GeoCoder geoCoder = null;

	/**
	 * 高德地图搜索Service(目前用于根据经纬度反解析地址)
	 */
	GeocodeSearch geocodeSearch;

	/**
	 * 加载动画
	 */
	@InjectView(id = R.id.lin_loading)
	LinearLayout lin_loading;

	/**
	 * 是否需要重新定位
	 */
	private boolean needLocate = false;

	Dialog mapDialog; //选择地图弹框

	Drawable baiduIcon;
	Drawable amapIcon;

	private Drawable baiduSelectedIcon;
	private Drawable amapSelectedIcon;

	/**
	 * 地址列表
	 */
	List<AddressItem> addressItems;

	@InjectView(id = R.id.lv_addr_list)
	private ListView lv_addr_list;

	/**
	 * 地址列表Adapter
	 */
	AddressAdapter addressAdapter;

	/**
	 * Request code 100 is used for both search launches; onActivityResult does not check it.
	 */
	int requestCode = 100;

	/**
	 * 百度地图切换 0 代表百度地图 1代表高德地图
	 */
	int mode = 1;

	/**
	 * Read from the isSearch extra only when no usable point was passed in, and cleared once the
	 * search has been opened.
	 */
	private boolean searchOnStart; //定位后立刻打开搜索


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.select_address_activity);
		titleFragment = (TitleFragment_Login) getSupportFragmentManager().findFragmentById(
				R.id.title_fragment);
		titleFragment.setTitle("地址定位");

		// 获取值
		Intent it = getIntent();
		// Missing coordinates default to -1, which the move methods treat as no point.
		index = it.getIntExtra("index", -1);
		latitude = it.getDoubleExtra("latitude", -1);
		longitude = it.getDoubleExtra("longitude", -1);
		texts = it.getStringExtra("addr");
		titleFragment.setSearchClickListener(new OpenSearchListener(this));


		// The marker icon must exist before initMap adds the marker, and initGeocodeSearch must
		// run before initMap, since initMap may start an AMap query at once.
		markerIcon = BitmapDescriptorFactory.fromResource(R.drawable.main_address);
		initViews();
		initGeocodeSearch();
		initMap();
	}

	/*
	 * 初始化高德逆地理编码搜索
	 */
	private void initGeocodeSearch() {
		// Created once; later calls keep the existing instance and its listener.
		if (geocodeSearch == null) {
			geocodeSearch = new GeocodeSearch(getSelf());
			geocodeSearch.setOnGeocodeSearchListener(amapSearchListener);
		}
	}


	/*
     * 搜索监听器
     */
	private GeocodeSearch.OnGeocodeSearchListener amapSearchListener = new AmapRegeocodeListener(this);


	/**
	 * 初始化监听器
	 */
	private void initViews() {
		btn_location.setOnClickListener(new LocationClickListener(this));
		lv_addr_list.setOnItemClickListener(new AddressPickListener(this));
		btn_change_map.setOnClickListener(mapSwitchListener);
		// The adapter starts with an empty list; addressItems is not set here.
		addressAdapter = new AddressAdapter(getSelf(), new ArrayList<AddressItem>(), R.layout.address_item);
		lv_addr_list.setAdapter(addressAdapter);
	}

	private SDKReceiver receiver;

	private void initMap() {
		// 注册 SDK 广播监听者
		IntentFilter iFilter = new IntentFilter();
		// Both actions are registered, but SDKReceiver reacts only to the network error one.
		iFilter.addAction("permission check error");
		iFilter.addAction("network error");
		receiver = new SDKReceiver();
		registerReceiver(receiver, iFilter);

		baiduMap = mMapView.getMap();
		/**
		 * 开启定位图层, 定位后会显示蓝点
		 */
		baiduMap.setMyLocationEnabled(true);
		mMapView.showZoomControls(true);
		// Until a real point is known, the map opens on this fixed coordinate at zoom 18 with the
		// marker placed on it.
		currentLatLng = new LatLng(22.549355, 114.066150);
		baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngZoom(currentLatLng, 18));
		// 地图标点
		MarkerOptions options = new MarkerOptions().position(currentLatLng).icon(markerIcon);
		marker = (Marker) baiduMap.addOverlay(options);

		locationClient = new LocationClient(this);

		locationListener = new LocationListener();
		locationClient.registerLocationListener(locationListener);
		LocationClientOption option = new LocationClientOption();
		option.setAddrType("all");
		option.setOpenGps(true);
		option.setCoorType("bd09ll");
		// The client reports a fix every 10000 ms in bd09ll coordinates; each fix reaches
		// LocationListener, which moves the map only while needLocate is set.
		option.setScanSpan(10000);
		locationClient.setLocOption(option);
		geoCoder = GeoCoder.newInstance();
		geoCoder.setOnGetGeoCodeResultListener(baiduGeoListener);

		//地图状态监听
		baiduMap.setOnMapStatusChangeListener(mapStatusListener);

		// A passed-in point is used only if neither value is -1 or 0; otherwise the first fix
		// supplies it. Example: latitude 0 with longitude 114 counts as no point.
		if (
				(!(latitude == -1)
						&& !(longitude == -1)
						&& !(latitude == 0)
						&& !(longitude == 0))
				) {
			LatLng latLng = new LatLng(latitude, longitude);
			marker.setPosition(latLng);

			MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newLatLng(latLng);
			baiduMap.animateMapStatus(mapStatusUpdate);

			// mode is still 1 at start-up, so the AMap path runs here.
			if (mode == 0) {
				moveToLocation();
			} else {
				moveAmapToLocation();
			}

		} else {
			needLocate = true;
			searchOnStart = getIntent().getBooleanExtra("isSearch", false);
		}

		//开启定位
		locationClient.start();
	}

	/**
	 * 将地图移动到定点
	 */
	private void moveToLocation() {
		// Baidu path: moves the marker and map to the stored point and shows the loading view; it
		// sends no geocode query itself.
		if (!(latitude == -1)
				&& !(longitude == -1)) {
			LatLng latLng = new LatLng(latitude, longitude);
			marker.setPosition(latLng);
			lin_loading.setVisibility(View.VISIBLE);
			MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newLatLng(latLng);
			baiduMap.animateMapStatus(mapStatusUpdate);
		}
	}

	/**
	 * 高德将中心点移动到定位
	 */
	private void moveAmapToLocation() {
		try {
			if (!(latitude == -1)
					&& !(longitude == -1)) {

				// AMap is queried with the point converted to GCJ-02, while the Baidu map and
				// marker keep the unconverted point.
				double[] gcj02 = bd09ToGcj02(latitude, longitude);
				LatLonPoint latLng = new LatLonPoint(gcj02[0], gcj02[1]);
				RegeocodeQuery query = new RegeocodeQuery(latLng, 200,

						GeocodeSearch.AMAP);// 第一个参数表示一个Latlng，第二参数表示范围多少米，第三个参数表示是火系坐标系还是GPS原生坐标系
				lin_loading.setVisibility(View.VISIBLE);
				geocodeSearch.getFromLocationAsyn(query);
				LatLng latLng2 = new LatLng(latitude, longitude);

				MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newLatLng(latLng2);
				baiduMap.animateMapStatus(mapStatusUpdate);
				marker.setPosition(latLng2);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 显示选择地图弹框
	 */
	final void showMapChooser() {
		// A new dialog is built on every call; the icon of the current mode is swapped for its
		// selected version.
		mapDialog = new Dialog(getSelf());
		mapDialog.setTitle("请选择定位地图");
		mapDialog.setContentView(R.layout.v5_map_select_pop_window);

		mapDialog.findViewById(R.id.iv_baidu).setOnClickListener(mapSwitchListener);
		mapDialog.findViewById(R.id.iv_amap).setOnClickListener(mapSwitchListener);

		if (mode == 0) {
			if (baiduSelectedIcon == null) {
				baiduSelectedIcon = getResources().getDrawable(
						R.drawable.baidu_map_s);

				// setCompoundDrawables draws nothing for a drawable without bounds, so the bounds
				// are set once when it is first loaded.
				baiduSelectedIcon.setBounds(0, 0, baiduSelectedIcon.getMinimumWidth(), baiduSelectedIcon.getMinimumHeight());
			}

			TextView tv_baidu = (TextView) mapDialog.findViewById(R.id.iv_baidu);
			tv_baidu.setCompoundDrawables(null, baiduSelectedIcon, null, null);
		} else {
			if (amapSelectedIcon == null) {
				amapSelectedIcon = getResources().getDrawable(
						R.drawable.gaode_map_s);
				amapSelectedIcon.setBounds(0, 0, amapSelectedIcon.getMinimumWidth(), amapSelectedIcon.getMinimumHeight());
			}

			TextView tv_amap = (TextView) mapDialog.findViewById(R.id.iv_amap);
			tv_amap.setCompoundDrawables(null, amapSelectedIcon, null, null);
		}

		mapDialog.show();
	}

	/**
	 * 百度地图坐标转换为高德地图的坐标
	 *
	 * @param latitude  百度地图的纬度坐标
	 * @param longitude 百度地图的经度坐标
	 * @return 高德坐标 [纬度, 经度]
	 */
	public double[] bd09ToGcj02(double latitude, double longitude) {
		// Applies the fixed offsets and small sine and cosine corrections of the BD-09 to GCJ-02
		// conversion in polar form. Example: latitude 0.006, longitude 0.0065 gives x = y = 0, so
		// z = 0 and the result is [0, 0].
		double x = longitude - 0.0065;
		double y = latitude - 0.006;
		double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * Math.PI);
		double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * Math.PI);
		double[] result = new double[2];
		result[0] = z * Math.sin(theta);
		result[1] = z * Math.cos(theta);
		return result;
	}


	/**
	 * Does nothing until the client has started; otherwise the next fix, from this request or the
	 * periodic scan, recenters the map because needLocate is set.
	 */
	public void relocate() {
		if (locationClient != null && locationClient.isStarted()) {
			needLocate = true;
			locationClient.requestLocation();
		}
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Any successful result is handled whatever its request code. Coordinates such as those
		// sent by SearchItemClickListener move the map; missing extras become -1, which the move
		// methods skip.
		if (resultCode == Activity.RESULT_OK) { // 地址返回
			// Without data, needLocate lets the next fix recenter the map instead.
			if (data != null) {
				latitude = data.getDoubleExtra("latitude", -1);
				longitude = data.getDoubleExtra("longitude", -1);
				if (mode == 0) {
					moveToLocation();
				} else {
					moveAmapToLocation();
				}
			} else {
				//重新定位
				needLocate = true;
			}
		}
	}

	@Override
	protected void onDestroy() {
		// 在activity执行onDestroy时执行mMapView.onDestroy()，实现地图生命周期管理
		mMapView.onDestroy();

		geoCoder.destroy();

		// Stopping the client and unregistering its listener ends the periodic fixes, and the
		// receiver registered in initMap is released before the activity goes away.
		locationClient.stop();
		locationClient.unRegisterLocationListener(locationListener);
		unregisterReceiver(receiver);

		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
		// 在activity执行onPause时执行mMapView. onPause ()，实现地图生命周期管理
		mMapView.onPause();
	}

	@Override
	protected void onResume() {

		// 在activity执行onResume时执行mMapView. onResume ()，实现地图生命周期管理
		mMapView.onResume();
		super.onResume();
	}

	/**
	 * One row of the address list: address is the text AddressPickListener returns, and name and
	 * address are what AddressAdapter shows.
	 */
	class AddressItem {
		String address;
		private String name;
		private double latitude = 0.0;
		private double longitude = 0.0;

		public void setLatitude(double latitude) {
			this.latitude = latitude;
		}

		public void setName(String name) {
			this.name = name;
		}

		public void setLongitude(double longitude) {
			this.longitude = longitude;
		}

		public void setAddress(String address) {
			this.address = address;
		}
	}

	/**
	 * 地址列表适配器
	 */
	class AddressAdapter extends CommonAdapter {

		public AddressAdapter(Context context, List<AddressItem> recordList, int layoutId) {
			super(context, recordList, layoutId);
		}

		public void bindItem(ViewHolder helper, AddressItem addrItem, int position) {
			TextView addr_name = (TextView) helper.findView(R.id.addr_name);
			TextView addr_detail = (TextView) helper.findView(R.id.addr_detail);

			addr_name.setText(addrItem.name);
			addr_detail.setText(addrItem.address);
		}

		@Override
		public void convert(ViewHolder helper, Object item, int position) {
			bindItem(helper, (AddressItem) item, position);
		}
	}

	public class LocationListener implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location == null || mMapView == null) {
				return;
			}
			// Every fix updates city first, so the search launch below uses the newest value.
			city = location.getCity();
			// Opens the search once, with the passed address text, when the caller asked for it
			// and no usable point was supplied; an empty city falls back to a fixed name.
			if (!TextUtils.isEmpty(texts) && searchOnStart) {
				searchOnStart = false;
				Intent intent = new Intent(getSelf(), SearchAddressActivity.class);
				intent.putExtra("address", texts);
				if (TextUtils.isEmpty(city)) {
					city = "深圳";
				}
				intent.putExtra("city", city);
				startActivityForResult(intent, requestCode);
			}

			// needLocate makes this fix the chosen point; it is cleared first so later periodic
			// fixes leave the map alone.
			if (needLocate) {
				needLocate = false;
				latitude = location.getLatitude();
				longitude = location.getLongitude();

				currentLatLng = new LatLng(location.getLatitude(),
						location.getLongitude());
				if (marker != null) {
					//将中心点移动到定点
					marker.setPosition(currentLatLng);
				}
				MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newLatLng(currentLatLng);
				// If the map was not yet fetched, it is fetched now and this fix neither moves the
				// view nor starts a geocode.
				if (baiduMap == null) {
					baiduMap = mMapView.getMap();
				} else {
					baiduMap.animateMapStatus(mapStatusUpdate);

					if (mode == 0) {
						moveToLocation();
					} else {
						moveAmapToLocation();
					}
				}
			}
		}
	}

	/**
	 * 百度地图逆地址解析回调
	 */
	OnGetGeoCoderResultListener baiduGeoListener = new BaiduReverseGeocodeListener(this);


	/**
	 * 百度地图地图状态改变监听
	 */
	BaiduMap.OnMapStatusChangeListener mapStatusListener = new MapStatusChangeListener(this);

	/**
	 * 切换地图
	 *
	 * @param mode 0 百度地图，1 高德地图
	 */
	final void switchMapMode(int mode) {
		// Choosing the current mode again does nothing; otherwise the loading view shows and the
		// stored point is reverse-geocoded by the chosen provider.
		if (this.mode == mode) {
			return;
		}
		lin_loading.setVisibility(View.VISIBLE);
		switch (mode) {
			case 0:
				//逆地理解析
				geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(new LatLng(latitude, longitude)));
				break;
			case 1:
				// AMap needs the point converted to GCJ-02 first, as in moveAmapToLocation.
				double[] doubles = bd09ToGcj02(latitude, longitude);
				LatLonPoint latLng = new LatLonPoint(doubles[0], doubles[1]);

				RegeocodeQuery query = new RegeocodeQuery(latLng, 200,
						GeocodeSearch.AMAP);// 第一个参数表示一个Latlng，第二参数表示范围多少米，第三个参数表示是火系坐标系还是GPS原生坐标系
				geocodeSearch.getFromLocationAsyn(query);
				break;
		}
		// mode is stored after the switch, so any other value starts no query but still becomes
		// the mode.
		this.mode = mode;
	}

	/**
	 * 地图切换监听
	 */
	private View.OnClickListener mapSwitchListener = new MapTypeClickListener(this);

	/**
	 * 构造广播监听类，监听 SDK key 验证以及网络异常广播
	 */
	public class SDKReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String s = intent.getAction();
			// Only the network error action is handled: it shows a toast and closes the screen,
			// while the permission-check action is received and ignored.
			if (s.equals("network error")) {
				CommonUtils.showToastShort(getSelf(), "网络出错，无法定位");
				finish();
			}
		}
	}
}
