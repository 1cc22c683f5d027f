/*
 * Lets the user pick a sign-in location. A Baidu map shows a marker, a Baidu location client
 * reports fixes every 10 seconds, and each fix is reverse-geocoded into a list of nearby
 * addresses. Reverse geocoding uses either the Baidu GeoCoder or the AMap GeocodeSearch, chosen by
 * mapType (0 or 1, default 1); the AMap path first converts the Baidu coordinates with
 * offsetCoordinate. latitude and longitude hold the current point in Baidu coordinates, and
 * locatePending decides whether the next fix moves the marker and camera. onCreate must run
 * initViews, initGeocoder and initMap in that order, because initMap can call
 * moveToCurrentPosition, which needs geocodeSearch, and the location client is started last.
 */
package com.obnefen.zhcrm.module.work.track;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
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
import com.obnefen.zhcrm.config.AppLog;
import com.obnefen.zhcrm.module.crm.customobject.model.Statistic;
import com.obnefen.zhcrm.module.features.title.TitleFragment_Login;
import com.obnefen.zhcrm.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class OutSideSignActivity extends JYActivity{
	/**
	 * Current point in bd09ll coordinates. The move methods treat -1 as no point, and initMap also
	 * treats 0.0 as no point, so with these starting values the first location fix supplies the
	 * position.
	 */
	double latitude = 0.00;
	double longitude = 0.00;
    BaiduLocationListener locationListener;
	@InjectView(id=R.id.mapView)
	private MapView mMapView;
	@InjectView(id=R.id.ibtn_plus)
	private ImageButton ibtn_plus;
	@InjectView(id=R.id.ibtn_location)
	private ImageButton ibtn_location;
	@InjectView(id=R.id.ibtn_minus)
	private ImageButton ibtn_minus;

	@InjectView(id=R.id.lv_addr_list)
	private ListView lv_addr_list;

	@InjectView(id = R.id.lin_loading)
	LinearLayout lin_loading;

	private LocationClient mLocClient;

	private BaiduMap mBaiduMap;

	Drawable startDrawable, endDrawable;
	/**
	 * Refreshed by getCurrentZoom on every call; zoomIn and zoomOut compare the current zoom
	 * against them.
	 */
	private float maxZoom, minZoom;

	private LatLng currentLatLng;
	/**
	 * Single overlay created in initMap and moved afterwards rather than re-added; the methods
	 * that move it assume initMap has already run.
	 */
	private Marker marker = null;
	private BitmapDescriptor icon = null;


	// 地址解析对象
	GeoCoder geoCoder = null;
	@InjectView(id = R.id.btn_change_map)
	Button btn_change_map;

	private Drawable baiduDrawable, amapDrawable;
	// 选择地图框
	Dialog mapSelectDialog;

	List<Statistic> addressList;
	AddressAdapter addressAdapter;

	/**
	 * Updated by every location callback, including those that do not move the map.
	 */
	private String city;


	private SDKReceiver sdkReceiver;

	private TitleFragment_Login titleFragment;




	/**
	 * Binds each Statistic to a two-line row: its label as the address name and its unit as the
	 * detail text.
	 */
	class AddressAdapter extends CommonAdapter {

		public AddressAdapter(Context context, List<Statistic> datas, int listItem) {
			super(context, datas, listItem);
		}

		public void bindItem(ViewHolder viewHolder, Statistic item, int position) {

			TextView addr_name = (TextView)viewHolder.findView(R.id.addr_name);
			TextView addr_detail = (TextView)viewHolder.findView(R.id.addr_detail);
			addr_name.setText(item.getLabel());
			addr_detail.setText(item.getUnit());


		}

		@Override
		public void convert(ViewHolder viewHolder, Object data, int position) {
			// The cast expects every list element to be a Statistic; any other element type throws
			// ClassCastException here.
			bindItem(viewHolder, (Statistic)data, position);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_out_side_sign_layout);
		titleFragment = (TitleFragment_Login)getSupportFragmentManager().findFragmentById(R.id.title_fragment);
		titleFragment.setTitle("签到");
		titleFragment.setHelpButton(R.drawable.selector_history_calling_head, new OpenTemplateClickListener(this));

		// Created before initMap because the marker added there uses this icon.
		icon = BitmapDescriptorFactory.fromResource(R.drawable.main_address);

		initViews();
		initGeocoder();
		initMap();


	}

	private void initViews() {
		ibtn_location.setOnClickListener(new SignStepClickListener(this));
		// setOnClickListener keeps only the last listener, so ibtn_minus ends up with
		// SignActionClickListener and this NoOpClickListener is replaced at once.
		ibtn_minus.setOnClickListener(new NoOpClickListener(this));
		ibtn_minus.setOnClickListener(new SignActionClickListener(this));
		ibtn_plus.setOnClickListener(new SignRetryClickListener(this));

		btn_change_map.setOnClickListener(clickListener);
		addressAdapter = new AddressAdapter(getSelf(),new ArrayList<Statistic>(), R.layout.sign_address_item);
		lv_addr_list.setAdapter(addressAdapter);
		lv_addr_list.setOnItemClickListener(new TrackPoiItemClickListener(this));

	}


	private void initGeocoder() {
		// Created only once; repeated calls keep the existing instance and its listener.
		if(geocodeSearch == null) {
			geocodeSearch = new GeocodeSearch(getSelf());
			geocodeSearch.setOnGeocodeSearchListener(geocodeListener);
		}

	}
	//高德
	private GeocodeSearch geocodeSearch;
	private GeocodeSearch.OnGeocodeSearchListener geocodeListener = new AmapGeocodeSearchListener(this);

	// 百度坐标转高德坐标，返回{纬度, 经度}
	public double[] offsetCoordinate(double lat, double lon){
		double x = lon - 0.0065;
		double y = lat - 0.006;
		double z=Math.sqrt(x*x+y*y)-0.00002*Math.sin(y*Math.PI);
		double θ=Math.atan2(y,x)-0.000003*Math.cos(x*Math.PI);
		return new double[]{z*Math.sin(θ),z*Math.cos(θ)};
	}

	/**
	 * 0 selects the Baidu GeoCoder and 1 the AMap GeocodeSearch for reverse geocoding; the map
	 * shown is Baidu in both cases.
	 */
	int mapType=1;








	/**
	 * Only a change of provider sends a request. It shows the loading view, reverse-geocodes the
	 * current point with the new provider (converting the point first for AMap), and then stores
	 * the type. Calling with the current type does nothing. Case 0 needs the geoCoder created in
	 * initMap.
	 */
	final void setMapType(int type){
		if(this.mapType!=type){
			lin_loading.setVisibility(View.VISIBLE);
			switch(type){//0百度，1高德
				case 0:
					geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(new LatLng(latitude,longitude)));
					break;
				case 1:
					double[] co=offsetCoordinate(latitude, longitude);
					LatLonPoint latLonPoint = new LatLonPoint(co[0], co[1]);
					//注意：这里第二个参数表示的是与输入点的范围，单位为米，非基准点的搜索范围。
					RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200, GeocodeSearch.AMAP);
					geocodeSearch.getFromLocationAsyn(query);
					break;

			}
			this.mapType=type;
		}
	}


	/**
	 * Builds a new dialog on each call. Both provider icons share clickListener, and only the
	 * active provider's icon gets its highlighted drawable.
	 */
	final void showMapSelectDialog(){
		mapSelectDialog = new Dialog(getSelf());
		mapSelectDialog.setTitle("请选择定位地图");
		mapSelectDialog.setContentView(R.layout.v5_map_select_pop_window);
		mapSelectDialog.findViewById(R.id.iv_baidu).setOnClickListener(clickListener);
		mapSelectDialog.findViewById(R.id.iv_amap).setOnClickListener(clickListener);
		if(mapType==0){
			if(baiduDrawable==null) {
				baiduDrawable = getResources().getDrawable(R.drawable.baidu_map_s);
				// setCompoundDrawables requires bounds to be set, so the drawable is sized to its
				// minimum dimensions once, when it is first loaded.
				baiduDrawable.setBounds(0, 0, baiduDrawable.getMinimumWidth(),baiduDrawable.getMinimumHeight());
			}
			((TextView)mapSelectDialog.findViewById(R.id.iv_baidu)).setCompoundDrawables(null, baiduDrawable, null, null);
		}
		else{
			if(amapDrawable==null) {
				amapDrawable = getResources().getDrawable(R.drawable.gaode_map_s);
				amapDrawable.setBounds(0, 0, amapDrawable.getMinimumWidth(),amapDrawable.getMinimumHeight());
			}
			((TextView)mapSelectDialog.findViewById(R.id.iv_amap)).setCompoundDrawables(null, amapDrawable, null, null);
		}
		mapSelectDialog.show();
	}

	private View.OnClickListener clickListener = new MapSelectClickListener(this);
	/**
	 * AMap path. It requests a reverse geocode of the converted point within 200 m, then moves the
	 * camera and marker using the unconverted Baidu point, because the map itself is Baidu. Any
	 * exception is printed and swallowed; one thrown by an earlier step skips the camera and
	 * marker update.
	 */
	private void moveToCurrentPosition() {

		try {
			// Only -1 counts as no position here; 0.0 is not checked.
			if(latitude == -1 || longitude == -1) return;

			double[] co=offsetCoordinate(latitude, longitude);
			LatLonPoint latLonPoint = new LatLonPoint(co[0], co[1]);

			RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200, GeocodeSearch.AMAP);
			lin_loading.setVisibility(View.VISIBLE);
			geocodeSearch.getFromLocationAsyn(query);
			LatLng ll=new LatLng(latitude,longitude);
			MapStatusUpdate statusUpdate = MapStatusUpdateFactory
					.newLatLng(ll);
			mBaiduMap.animateMapStatus(statusUpdate);
			marker.setPosition(ll);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Baidu path: moves the marker and camera, shows the loading view and sends a Baidu reverse
	 * geocoder request, whose listener hides the view and refreshes the address list.
	 */
	private void moveMarkerAndCamera() {

		// Unlike moveToCurrentPosition, this moves the marker before sending the request, and it
		// catches no exceptions.
		if(latitude == -1 || longitude == -1) return;

		LatLng ll=new LatLng(latitude,longitude);
		marker.setPosition(ll);

		lin_loading.setVisibility(View.VISIBLE);
		geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(ll));

		MapStatusUpdate statusUpdate = MapStatusUpdateFactory
				.newLatLng(ll);
		mBaiduMap.animateMapStatus(statusUpdate);
	}


	/**
	 * 构造广播监听类，监听 SDK key 验证以及网络异常广播
	 */
	public class SDKReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Only the network-error action is handled, by showing a toast and closing the
			// activity; the permission-check action registered in initMap is received but ignored.
			if (action.equals("network error")) {
				CommonUtils.showToastShort(getSelf(), "网络出错，无法定位");
				getSelf().finish();
			}

		}
	}

	private void initMap(){
		// Registered here; onDestroy unregisters it only when mLocClient is non-null.
		IntentFilter filter=new IntentFilter();
		filter.addAction("permission check error");
		filter.addAction("network error");
		sdkReceiver = new SDKReceiver();
		getSelf().registerReceiver(sdkReceiver, filter);

		// 初始化地图
		mBaiduMap = mMapView.getMap();

		mBaiduMap.setMyLocationEnabled(true);
		mMapView.showZoomControls(false);


		// Fixed start point at zoom 18, so the map and marker show something before the first fix
		// arrives.
		currentLatLng = new LatLng(22.549355, 114.066150);
		MapStatusUpdate startUpdate = MapStatusUpdateFactory.newLatLngZoom(currentLatLng, 18);
		mBaiduMap.setMapStatus(startUpdate);
		MarkerOptions op_marker = new MarkerOptions().position(currentLatLng)
				.icon(icon);
		// addOverlay returns the overlay, which is kept so later code moves this marker instead of
		// adding new ones.
		marker = (Marker) mBaiduMap.addOverlay(op_marker);

		mLocClient = new LocationClient(getSelf());
		locationListener = new BaiduLocationListener();
		mLocClient.registerLocationListener(locationListener);
		LocationClientOption option = new LocationClientOption();
		option.setAddrType("all"); // 设置地址信息，仅设置为“all”时有地址
		option.setOpenGps(true); // 是否使用gps
		option.setCoorType("bd09ll"); // 返回的定位结果是百度经纬度
		option.setScanSpan(10000); // 设置发起定位请求的间隔时间
		mLocClient.setLocOption(option);

		// 新建一个地址解析对象
		geoCoder = GeoCoder.newInstance();
		geoCoder.setOnGetGeoCodeResultListener(geoCoderListener);

		// With a known position, this moves the marker and camera now and reverse-geocodes with
		// the current provider; otherwise locatePending makes the first fix do so.
		if(latitude!=-1&&longitude!=-1&&latitude!=0.0&&longitude!=0.00){
			LatLng ll=new LatLng(latitude,longitude);
			marker.setPosition(ll);
			MapStatusUpdate statusUpdate = MapStatusUpdateFactory
					.newLatLng(ll);
			mBaiduMap.animateMapStatus(statusUpdate);
			if(mapType == 0) {
				moveMarkerAndCamera();
			}else{
				moveToCurrentPosition();
			}
		}else{
			locatePending=true;
		}
		// Started last, so callbacks find the marker, the map and both geocoders ready.
		mLocClient.start();

	}

	/**
	 * Set when the next fix should move the map. The first fix that does so clears it, so later
	 * periodic fixes only update city.
	 */
	private boolean locatePending=false;

	private int searchRadius = 100;
	/*********
	 * 百度信息
	 *********/
	public class BaiduLocationListener implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation loc) {
			if(loc == null || mMapView==null) return;
			city = loc.getCity();

			// The flag is cleared before the move, so one pending request produces one move.
			if(locatePending){
				locatePending=false;
				latitude = 	loc.getLatitude();
				longitude= 	loc.getLongitude();
				currentLatLng = new LatLng(loc.getLatitude(), loc.getLongitude());

				if(null!=marker)marker.setPosition(currentLatLng);

				MapStatusUpdate statusUpdate = MapStatusUpdateFactory.newLatLng(currentLatLng);
				// If the map was not yet obtained, it is fetched and this fix moves only the
				// marker. Because the flag is already cleared, no camera move or geocode follows
				// until requestLocation sets it again.
				if (mBaiduMap == null) {
					mBaiduMap = mMapView.getMap();
				} else {
					mBaiduMap.animateMapStatus(statusUpdate);
					if(mapType == 0) {
						moveMarkerAndCamera();
					}else{
						moveToCurrentPosition();
					}
				}
			}
		}
	}


	/**
	 * Zooms in one level while below the maximum read by getCurrentZoom. The plus button is
	 * disabled only by a click made at the maximum. With maximum 21 and zoom 20, a click zooms to
	 * 21 and enables minus; the next click finds 21 not below 21 and disables plus.
	 */
	public void zoomIn(){
		if (getCurrentZoom() < maxZoom) {
			mBaiduMap.setMapStatus(MapStatusUpdateFactory.zoomIn());
			ibtn_minus.setEnabled(true);
		} else {
			ibtn_plus.setEnabled(false);
		}
	}


	/**
	 * Mirror of zoomIn for the minimum level.
	 */
	public void zoomOut(){
		if (getCurrentZoom() > minZoom) {
			mBaiduMap.setMapStatus(MapStatusUpdateFactory.zoomOut());
			ibtn_plus.setEnabled(true);
		} else {
			ibtn_minus.setEnabled(false);
		}
	}

	/**
	 * Reads the limits on each call, so maxZoom and minZoom hold real values only after this has
	 * run once.
	 */
	public float getCurrentZoom(){
		maxZoom = mBaiduMap.getMaxZoomLevel();
		minZoom = mBaiduMap.getMinZoomLevel();

		return mBaiduMap.getMapStatus().zoom;
	}

	private OnGetGeoCoderResultListener geoCoderListener = new BaiduGeoCoderResultListener(this);



	@Override
	protected void onResume() {
		super.onResume();
		mMapView.onResume();
	}

	@Override
	public void onPause() {
		mMapView.onPause();
		super.onPause();
	}

	/**
	 * mLocClient is set to null here, which makes later requestLocation calls do nothing. The
	 * receiver is unregistered inside the same null check.
	 */
	@Override
	public void onDestroy() {
		mMapView.onDestroy();
		super.onDestroy();
		if (mLocClient != null) {
			if (locationListener != null)
				mLocClient.unRegisterLocationListener(locationListener);

			if(sdkReceiver != null) {
				getSelf().unregisterReceiver(sdkReceiver);
			}

			mLocClient.stop();
			this.mLocClient = null;
			AppLog.log("close baidu loaction");
		}

	}


	/**
	 * Asks the started client for one more fix and sets locatePending so that fix recenters the
	 * map. Does nothing before the client starts or after onDestroy.
	 */
	public void requestLocation(){
		if(mLocClient!=null && mLocClient.isStarted()) {
			locatePending=true;
			mLocClient.requestLocation();
		}
	}

}
