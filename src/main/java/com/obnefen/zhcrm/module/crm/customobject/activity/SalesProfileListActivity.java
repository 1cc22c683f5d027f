/*
 * Shows a paged list of per-owner sales summaries (total, received, predicted and target amounts)
 * fetched from SALES_PROFILE_LIST_URL. onCreate reads the filter extras from the starting intent
 * and calls requestData(true), and requestData posts each page request with a
 * SalesProfileCallback. parseRecords and showRecords feed dataList to the adapter. currentPage and
 * maxPage are package-visible fields; this class only resets currentPage to 1 on refresh.
 */
package com.obnefen.zhcrm.module.crm.customobject.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.annotation.InjectMultiViews;
import com.obnefen.zhcrm.app.CommonAdapter;
import com.obnefen.zhcrm.app.JYActivity;
import com.obnefen.zhcrm.app.ViewHolder;
import com.obnefen.zhcrm.config.ApiConfig;
import com.obnefen.zhcrm.module.features.title.TitleFragment_Login;
import com.obnefen.zhcrm.net.core.NetUtils;
import com.obnefen.zhcrm.utils.CommonUtils;
import com.obnefen.zhcrm.utils.image.ImageCacheHelper;
import com.obnefen.zhcrm.widget.listview.RecordListview;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类名称: SalesProfileListActivity
 * 类描述: 销售概况列表
 */
public class SalesProfileListActivity extends JYActivity{
	/**
	 * The four summary TextViews are bound through the InjectMultiViews annotation, which pairs
	 * the fields and ids lists in the same order.
	 */
	@InjectMultiViews( fields={"tv_sum_target_mon","tv_sum_back_mon","tv_sum_deal_mon","tv_sum_predict_mon"} ,index=0 ,ids={
			R.id.tv_sum_target_mon,
			R.id.tv_sum_back_mon,
			R.id.tv_sum_deal_mon,
			R.id.tv_sum_predict_mon,
	})
	TextView  tv_sum_target_mon,tv_sum_back_mon,tv_sum_deal_mon,tv_sum_predict_mon; //总数相关信息title

	private TitleFragment_Login titleFragment;
	
	/**
	 * Rows requested per page; it is sent as the rows parameter.
	 */
	private int pageSize = 20;

	private ArrayList<JSONObject> dataList;

	/**
	 * When a load-more finds currentPage above maxPage, no request is sent.
	 */
	int  currentPage,maxPage;
	
    private Intent intent = null;
	
	private String tradeType;
	
	RecordListview recordListView;

	private CommonAdapter<JSONObject> adapter;
	
	
	/**
	 * 初步解析数据
	 */
	ArrayList<JSONObject> parseRecords(JSONObject jsonObject, boolean isLoadMore) {
		// Copies each object of the "rows" array into a new list, so a missing array yields an
		// empty list. With isLoadMore false, the page is appended to dataList and dataList itself
		// is returned; otherwise only the new page is returned. A malformed entry makes the method
		// return null.
		ArrayList<JSONObject> list = new ArrayList<JSONObject>();
		try {
			JSONArray ja_json = jsonObject.optJSONArray("rows");
			if(ja_json != null){
				for (int i = 0; i < ja_json.length(); i++) {
					list.add(ja_json.getJSONObject(i));
				}
			}
			if (!isLoadMore) {
				dataList.addAll(list);
				list = dataList;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			list = null;
		}
		return list;
	}

	void showRecords(ArrayList<JSONObject> list, boolean isLoadMore) {
		// The given list replaces dataList and goes to the adapter. An empty list turns the
		// last-loading footer off, and setLoading(2) is the same state requestData sets when it
		// stops at the last page.
		this.dataList = list;
		if (this.dataList.size() == 0) { //一条列表数据都没有，隐藏掉加载更多
			recordListView.setLastLoading(false);
		}
		adapter.refreshList(this.dataList);
		recordListView.setUpdateTime();
		recordListView.setLoading(2);
	}

	/**
	 * 请求列表数据
	 */
	void requestData(final boolean refresh) {
		
		// A refresh goes back to page 1 and scrolls to the top; for example, after three pages a
		// pull-down resets currentPage to 1 before the request.
		if(refresh){
			recordListView.setDefalutHeadRefresh();
			currentPage = 1;
			recordListView.setSelection(0);
		}else{// 已加载到最后一页时不再请求
			// Example: with maxPage 3 and currentPage 4, no request is sent; the footer shows the
			// last-page state and bottom refresh is switched off.
			if (currentPage > maxPage) {
				recordListView.setLastLoading(true);
				recordListView.setLoading(2);
				recordListView.setBottomRefresh(false);
				return;
			}
		}
		
		// Filter values come straight from the starting intent's extras under the keys written
		// here, and monthFlag is always "1".
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("goalUserId", intent.getStringExtra("GOALUSERID")));	
		params.add(new BasicNameValuePair("userType", intent.getStringExtra("USERTYPE")));			
		params.add(new BasicNameValuePair("beginDate", intent.getStringExtra("BEGIDATE")));
		params.add(new BasicNameValuePair("endDate", intent.getStringExtra("ENDDATE")));
		params.add(new BasicNameValuePair("dateType", intent.getStringExtra("DATETYPE")));
		params.add(new BasicNameValuePair("page", "" + currentPage));
		params.add(new BasicNameValuePair("monthFlag", "1"));
		params.add(new BasicNameValuePair("rows", "" + pageSize));
		// The request runs without a progress dialog, and the callback is given the refresh flag.
		NetUtils.postAsyncNoProgress(
				ApiConfig.SALES_PROFILE_LIST_URL, params,
				new SalesProfileCallback(this, refresh));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.acaivity_profile_list_layout); 

		recordListView = (RecordListview) findViewById(R.id.lv_record);
		recordListView.setHeadRefresh(true);
		recordListView.setBottomRefresh(true);
		
		// 标题
		titleFragment = (TitleFragment_Login) getSupportFragmentManager()
				.findFragmentById(R.id.title_fragment);
		titleFragment.setTitle("销售概况");
		
		recordListView.setDefalutHeadRefresh();
		
		

		// 获取传过来的Intent对象
		intent = getIntent();
		tradeType = intent.getStringExtra("TRADETYPE");
		adapter =  new ProfileListAdapter(this, dataList, R.layout.item_profile_layout);
		dataList = new ArrayList<JSONObject>();
		
		// The first page is requested before the scroll listener and the adapter are attached to
		// the list view.
		requestData(true);
		recordListView.setListviewListener(new SalesProfileScrollListener(this));
		recordListView.setAdapter(adapter);
	}


	class ProfileListAdapter extends CommonAdapter{

		public ProfileListAdapter(Context context, List<JSONObject> mDatas, int itemLayoutId) {
			super(context, mDatas, itemLayoutId);
		}
		
		/**
		 * 填充列表项的数据
		 */
		public void fillItem(ViewHolder helper, JSONObject item, int position) {
			// Every amount goes through formatMoneyWan. Total, received and predicted amounts get
			// a leading yuan sign, and the target gets a label and a trailing yuan unit.
			String backMoney = CommonUtils.formatMoneyWan(item.optString("reciveMoney"));
			helper.setText(R.id.tv_tranc_ht_total_money, "￥"+CommonUtils.formatMoneyWan(item.optString("totalMoney")));
			helper.setText(R.id.tv_tranc_ht_back_money, "￥"+backMoney);
			//预测
			helper.setText(R.id.tv_tranc_ht_predict,  "￥"+CommonUtils.formatMoneyWan(item.optString("forecast_money")));
			//目标
			helper.setText(R.id.tv_tranc_target, "目标:"+CommonUtils.formatMoneyWan(item.optString("target_money")) +"元");
			
			//销售人员信息
			helper.setText(R.id.ower_name, item.optString("ownerName"));
			
			//是否为个人或者是团队的责任人信息
			int isChild = item.optInt("isChild");
			TextView tv_has_child = (TextView) helper.findView(R.id.tv_has_child);
			// isChild 1 marks a team entry with the group background. Any other value, including a
			// missing key (optInt gives 0), is shown as personal.
			if(isChild == 1){
				tv_has_child.setText("团队");
				tv_has_child.setBackgroundResource(R.drawable.dot_nine_group_bg);
			}else{
				tv_has_child.setText("个人");
				tv_has_child.setBackgroundResource(R.drawable.dot_nine_self_bg);
			}
			
			//责任人头像
			ImageView iv_head = (ImageView) helper.findView(R.id.iv_head);
			// The owner's avatar is loaded by owner id through the image cache.
			ImageCacheHelper.display(item.optString("ownerId"), iv_head);
			
		}

		@Override
		public void convert(ViewHolder helper, Object item, int position) {
			// CommonAdapter is used as a raw type, so each item arrives as Object and is cast back
			// to JSONObject.
			fillItem(helper, (JSONObject)item, position);
		}
  
		
		
	}
	

}
