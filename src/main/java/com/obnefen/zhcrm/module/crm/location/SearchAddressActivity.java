/*
 * Keyword search screen for places: it searches Baidu POIs for the address text passed in or
 * typed, lists the hits, and returns the tapped hit's coordinates. onCreate must create poiSearch
 * and attach PoiSearchResultListener before the first searchPoi call, because that listener does
 * all reply handling. State such as poiList, firstSearch, city and the loading dialog is
 * package-visible so the separate listener classes can read and change it.
 */
package com.obnefen.zhcrm.module.crm.location;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.annotation.InjectView;
import com.obnefen.zhcrm.app.CommonAdapter;
import com.obnefen.zhcrm.app.JYActivity;
import com.obnefen.zhcrm.app.ViewHolder;
import com.obnefen.zhcrm.utils.dialog.LoadingDialog;

import java.util.List;

public class SearchAddressActivity extends JYActivity {

	@InjectView(id = R.id.iv_back)
	private ImageButton iv_back;
	@InjectView(id = R.id.tv_search)
	private TextView tv_search;
	@InjectView(id = R.id.et_search)
	EditText et_search;

	@InjectView(id = R.id.lv_addr_list)
	ListView lv_addr_list;
	private String address;

	private PoiSearch poiSearch = null;
	private int pageNum = 0;
	/**
	 * Each query asks for page 0 with up to 50 entries; pageNum is not advanced in this class.
	 */
	private int pageCapacity = 50;

	List<PoiInfo> poiList;
	PoiInfoAdapter poiAdapter;
	String city;
	// 第一次搜索需要获取city
	boolean firstSearch = true;

	// 加载中弹框
	LoadingDialog progressDialog;

	public View.OnTouchListener touchListener = new ClearTextTouchListener(this);

	private View.OnClickListener clickListener = new SearchClickListener(this);

	/**
	 * Starts a fresh search: shows the loading dialog and resets firstSearch so an ambiguous reply
	 * may earn one city-limited retry. This first query does not name the activity's city. An
	 * empty keyword sends nothing.
	 */
	void searchPoi(String address) {
		if (TextUtils.isEmpty(address)) {
			return;// 搜索关键词为空，不进行请求百度地图检索
		}
		progressDialog = LoadingDialog.showLoadingDialog("", "加载中...");
		firstSearch = true;
		poiSearch.searchInCity((new PoiCitySearchOption()).city("")// 设置搜索城市
				.keyword(address).pageNum(pageNum).pageCapacity(pageCapacity));
	}

	/**
	 * Retry path used by PoiSearchResultListener; a null city becomes an empty name, and no new
	 * dialog is shown because the one from searchPoi is still open.
	 */
	void searchPoiInCity(String address, String city) {
		if (city == null) {
			city = "";
		}
		if (TextUtils.isEmpty(address)) {
			return;// 搜索关键词为空，不进行请求百度地图检索
		}
		poiSearch.searchInCity((new PoiCitySearchOption()).city(city)// 设置搜索城市
				.keyword(address).pageNum(pageNum).pageCapacity(pageCapacity));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.search_address_activity);

		iv_back.setOnClickListener(clickListener);
		tv_search.setOnClickListener(clickListener);

		// city comes from the caller and is used only by the retry.
		city = getIntent().getStringExtra("city");

		poiSearch = PoiSearch.newInstance();

		poiSearch.setOnGetPoiSearchResultListener(new PoiSearchResultListener(this));
		lv_addr_list.setOnItemClickListener(new SearchItemClickListener(this));

		address = getIntent().getStringExtra("address");
		et_search.setText(address);
		// 搜索
		searchPoi(address);
	}

	@Override
	protected void onDestroy() {
		poiSearch.destroy();
		super.onDestroy();
	}

	/**
	 * POI 地址列表适配器
	 */
	class PoiInfoAdapter extends CommonAdapter {


		public PoiInfoAdapter(Context context, List<PoiInfo> recordList, int layoutId) {
			super(context, recordList, layoutId);
		}

		public void bindItem(ViewHolder helper, PoiInfo addrItem, int position) {
			TextView addr_name = (TextView) helper.findView(R.id.addr_name);
			TextView addr_detail = (TextView) helper.findView(R.id.addr_detail);

			addr_name.setText(addrItem.name);
			addr_detail.setText(addrItem.address);
		}

		@Override
		public void convert(ViewHolder helper, Object item, int position) {
			bindItem(helper, (PoiInfo) item, position);
		}
	}
}
