/*
 * Shows customers near a point, both on a Baidu map and in a list. The point is either lat/lng
 * passed in the intent, which is marked and searched at once, or, when isNeedToMove is set, the
 * device location from a LocationClient, whose fixes recentre the map and trigger searches.
 * searchNearby posts the point, the customer id and the selected radius, and
 * NearbyCustomerCallback handles the reply. onCreate reads the extras before initMap and
 * setUpViews, since both branch on them. The map view is paused, resumed and destroyed along with
 * the activity.
 */
package com.obnefen.zhcrm.module.crm.customobject.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.TextView;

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
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.annotation.InjectView;
import com.obnefen.zhcrm.app.CommonAdapter;
import com.obnefen.zhcrm.app.JYActivity;
import com.obnefen.zhcrm.config.ApiConfig;
import com.obnefen.zhcrm.net.core.NetUtils;
import com.obnefen.zhcrm.widget.listview.RecordListview;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class NearByCustomerActivity extends JYActivity {


    @InjectView(id = R.id.iv_back)
    private ImageButton iv_back;
    @InjectView(id = R.id.tv_title)
    TextView tv_title;
    @InjectView(id = R.id.mMapView)
    private MapView mMapView;


    private LatLng currentLatLng;


    @InjectView(id = R.id.btn_location)
    private Button btn_location;

    /**
     * The value 0 means no coordinates were supplied; both values must be nonzero for a point to
     * count as known.
     */
    double latitude = 0, longitude = 0;
    private String address;

    BitmapDescriptor locationIcon = null;
    private BitmapDescriptor bigLocationIcon = null;
    private int maxWidth;
    Marker locationMarker = null;
    private boolean needMoveToLocation = false;
    ArrayList<JSONObject> customers = new ArrayList<>();
    private String customerId, isPublic;
    @InjectView(id = R.id.lv_record)
    RecordListview lv_record;
    CommonAdapter<JSONObject> adapter;
    /**
     * Labels and rangeValues are paired by index, and rangeIndex picks both; its default 0 means a
     * radius of "1".
     */
    String[] rangeLabels = new String[]{"附近1公里的客户", "附近5公里的客户", "附近10公里的客户"};
    private String[] rangeValues = new String[]{"1", "5", "10"};
    int rangeIndex;
    LatLng location;
    BaiduMap baiduMap;
    PopupWindow popupWindow;
    LocationClient locationClient;

    private void initMap() {
        baiduMap = mMapView.getMap();
        // A passed-in point hides the locate button and gets a marker at zoom level 18.
        if (latitude != 0 && longitude != 0) {
            btn_location.setVisibility(View.GONE);
            MyLocationData locData = new MyLocationData.Builder()
                    .latitude(latitude)
                    .longitude(longitude).build();
            baiduMap.setMyLocationData(locData);
            OverlayOptions oo = new MarkerOptions().position(new LatLng(latitude, longitude)).icon(locationIcon);
            locationMarker = (Marker) (baiduMap.addOverlay(oo));
            locationMarker.setIcon(locationIcon);
            MapStatusUpdate mapUpdate = MapStatusUpdateFactory.newLatLngZoom(new LatLng(latitude, longitude), 18);
            baiduMap.setMapStatus(mapUpdate);
        } else {
            // Without coordinates, the map opens at a fixed default point until a location fix
            // arrives.
            currentLatLng = new LatLng(22.549355, 114.066150);
            MapStatusUpdate mapUpdate = MapStatusUpdateFactory.newLatLngZoom(currentLatLng, 18);
            baiduMap.setMapStatus(mapUpdate);
        }
        baiduMap.setMyLocationEnabled(false);
        // 是否需要定位
        if (needMoveToLocation) {
            locationClient = new LocationClient(NearByCustomerActivity.this);
            locationClient.registerLocationListener(new MyLocationListener());
            LocationClientOption option = new LocationClientOption();
            option.setAddrType("all");
            option.setOpenGps(true);
            option.setCoorType("bd09ll");// 返回的定位结果是百度经纬度
            // Requests repeated fixes every 50,000 ms; each fix runs a new search.
            option.setScanSpan(50000);
            locationClient.setLocOption(option);
            locationClient.start();
        }
    }

    public void searchNearby(double lat, double lng) {
        String url = ApiConfig.NEARBY_CUSTOMER_URL;
        List params = new ArrayList();
        params.add(new BasicNameValuePair("lat", lat + ""));
        params.add(new BasicNameValuePair("lng", lng + ""));
        params.add(new BasicNameValuePair("id", customerId));
        // rangeIndex must stay between 0 and 2 to index rangeValues.
        params.add(new BasicNameValuePair("range", rangeValues[rangeIndex]));
        NetUtils.postAsync(url, params, new NearbyCustomerCallback(NearByCustomerActivity.this));
    }

    public void setUpViews() {
        btn_location.setOnClickListener(new LocateClickListener(NearByCustomerActivity.this));
        iv_back.setOnClickListener(new CloseClickListener(NearByCustomerActivity.this));
        tv_title.setOnClickListener(new FilterPopupClickListener(NearByCustomerActivity.this));
        adapter = new NearbyCustomerAdapter(NearByCustomerActivity.this, getSelf(), customers, R.layout.item_nearby_customer);
        adapter.setNeedListEmptyHint(true);
        lv_record.setAdapter(adapter);
        lv_record.setOnItemClickListener(new CustomerItemClickListener(NearByCustomerActivity.this));
        MapStatusListener mapStatusListener = new MapStatusListener(NearByCustomerActivity.this);
        // Map-movement handling is attached only in locate mode.
        if (needMoveToLocation)
            baiduMap.setOnMapStatusChangeListener(mapStatusListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nearbycustomer);
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        needMoveToLocation = getIntent().getBooleanExtra("isNeedToMove", false);
        isPublic = getIntent().getStringExtra("isPublic");
        // For example, 1080px width at density 3.0 gives 1080 - 180 = 900px.
        maxWidth = (int) (metrics.widthPixels - 60 * metrics.density);
        locationIcon = BitmapDescriptorFactory.fromResource(R.drawable.icon_nearby_customer_location);
        bigLocationIcon = BitmapDescriptorFactory.fromResource(R.drawable.icon_nearby_customer_big);
        latitude = getIntent().getDoubleExtra("latitude", 0);
        longitude = getIntent().getDoubleExtra("longitude", 0);
        customerId = getIntent().getStringExtra("id");
        // The title starts on the first label so that it matches the default rangeIndex of 0.
        tv_title.setText(rangeLabels[0]);
        initMap();
        setUpViews();
        // Only a passed-in point is searched immediately; locate mode waits for the first fix.
        if (latitude != 0 && longitude != 0) {
            searchNearby(latitude, longitude);
        }
    }


    @Override
    protected void onDestroy() {
        // The client exists only in locate mode, so this null check skips it otherwise.
        if (locationClient != null) {
            locationClient.stop();
        }
        mMapView.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    protected void onResume() {
        mMapView.onResume();
        super.onResume();
    }

    public class MyLocationListener implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            // Each fix moves the stored coordinates and the map centre, then searches around the
            // new point.
            if (location != null && mMapView != null) {
                latitude = location.getLatitude();
                longitude = location.getLongitude();
                MyLocationData locData = new MyLocationData.Builder()
                        .accuracy(location.getRadius())
                        .direction(100)
                        .latitude(location.getLatitude())
                        .longitude(location.getLongitude()).build();
                baiduMap.setMyLocationData(locData);
                currentLatLng = new LatLng(location.getLatitude(),
                        location.getLongitude());
                MapStatusUpdate u = MapStatusUpdateFactory
                        .newLatLng(currentLatLng);
                baiduMap.animateMapStatus(u);
                searchNearby(latitude, longitude);
                // While no address is known, the fix's address is stored and the marker is placed
                // once. The client is then stopped, so no further fixes arrive.
                if (TextUtils.isEmpty(address)) {
                    address = location.getAddrStr();
                    if (locationMarker == null) {
                        OverlayOptions oo = new MarkerOptions().position(new LatLng(location.getLatitude(), location.getLongitude())).icon(locationIcon);
                        locationMarker = (Marker) (baiduMap.addOverlay(oo));
                        locationMarker.setIcon(locationIcon);
                        locationClient.stop();
                    }
                }
            }
        }
    }

}
