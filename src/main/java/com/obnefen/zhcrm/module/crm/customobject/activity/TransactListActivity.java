/*
 * Shows a paged list of transactions in one of two forms chosen by the TRADETYPE extra. An empty
 * value or "1" loads contract rows from TRANSACT_LIST_URL with item_transact_layout; any other
 * value loads back-payment rows from TRANSACT_BACK_LIST_URL with item_transact_back_layout.
 * onCreate reads the intent and requests the first page, requestData posts each page with a
 * TransactListLoadCallback, and parseRecords and showRecords feed dataList to the adapter. Each
 * row links its number and customer fields to detail click listeners.
 */
package com.obnefen.zhcrm.module.crm.customobject.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.app.CommonAdapter;
import com.obnefen.zhcrm.app.JYActivity;
import com.obnefen.zhcrm.app.ViewHolder;
import com.obnefen.zhcrm.config.ApiConfig;
import com.obnefen.zhcrm.module.features.title.TitleFragment_Login;
import com.obnefen.zhcrm.net.core.NetUtils;
import com.obnefen.zhcrm.utils.CommonUtils;
import com.obnefen.zhcrm.widget.diagram.DiagramView;
import com.obnefen.zhcrm.widget.listview.RecordListview;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类名称: TransactListActivity
 * 类描述: 交易概况列表
 */
public class TransactListActivity extends JYActivity{

	private TitleFragment_Login titleFragment;
	
	/**
	 * Rows per page, sent as the rows parameter.
	 */
	private int pageSize = 20;

	private ArrayList<JSONObject> dataList;

	/**
	 * currentPage is reset to 1 on refresh; a load-more with currentPage above maxPage sends
	 * nothing.
	 */
	int  currentPage,maxPage;
	
    private Intent intent = null;
	
	/**
	 * Read once in onCreate; it decides the URL, the row layout and which fields bindItem fills.
	 */
	private String tradeType;
	
	RecordListview recordListView;

	private CommonAdapter<JSONObject> adapter;
	
	
	/**
	 * 初步解析数据
	 */
	ArrayList<JSONObject> parseRecords(JSONObject jsonObject, boolean isLoadMore) {
		// Copies each object of "rows" into a new list, and a missing array gives an empty list.
		// With isLoadMore false, the page is appended to dataList and dataList is returned;
		// otherwise only the new page is returned. A malformed entry returns null.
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
		// The given list becomes dataList and is pushed to the adapter; an empty list switches off
		// the last-loading footer.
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
		
		// A refresh restarts at page 1 and scrolls to the top.
		if(refresh){
			recordListView.setDefalutHeadRefresh();
			currentPage = 1;
			recordListView.setSelection(0);
		}else{// 已加载到最后一页时不再请求
			// Example: with maxPage 2 and currentPage 3, nothing is posted; the footer shows the
			// last-page state and bottom refresh is turned off.
			if (currentPage > maxPage) {
				recordListView.setLastLoading(true);
				recordListView.setLoading(2);
				recordListView.setBottomRefresh(false);
				return;
			}
		}
		
		// Unlike the sales profile request, no monthFlag is sent. Filter values come from the
		// intent extras.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("goalUserId", intent.getStringExtra("GOALUSERID")));	
		params.add(new BasicNameValuePair("userType", intent.getStringExtra("USERTYPE")));			
		params.add(new BasicNameValuePair("beginDate", intent.getStringExtra("BEGIDATE")));
		params.add(new BasicNameValuePair("endDate", intent.getStringExtra("ENDDATE")));
		params.add(new BasicNameValuePair("dateType", intent.getStringExtra("DATETYPE")));
		params.add(new BasicNameValuePair("page", "" + currentPage));
		params.add(new BasicNameValuePair("rows", "" + pageSize));
		// Uses the same tradeType test as onCreate, so the endpoint always matches the row layout
		// chosen there.
		NetUtils.postAsyncNoProgress(
				TextUtils.isEmpty(tradeType) || tradeType.equals("1") ? ApiConfig.TRANSACT_LIST_URL : ApiConfig.TRANSACT_BACK_LIST_URL, params,
				new TransactListLoadCallback(this, refresh));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_transact_list); 

		recordListView = (RecordListview) findViewById(R.id.lv_record);
		recordListView.setHeadRefresh(true);
		recordListView.setBottomRefresh(true);
		
		// 标题
		titleFragment = (TitleFragment_Login) getSupportFragmentManager()
				.findFragmentById(R.id.title_fragment);
		titleFragment.setTitleResource(R.string.title_jygk_text);
		
		recordListView.setDefalutHeadRefresh();
		
		

		// 获取传过来的Intent对象
		intent = getIntent();
		tradeType = intent.getStringExtra("TRADETYPE");
		if(TextUtils.isEmpty(tradeType) || tradeType.equals("1")){
			adapter =  new TransactListAdapter(this, dataList, R.layout.item_transact_layout);
		}else{
			adapter =  new TransactListAdapter(this, dataList, R.layout.item_transact_back_layout);
		}
		
		dataList = new ArrayList<JSONObject>();
		
		// The first page is requested before the scroll listener and the adapter are attached.
		requestData(true);
		recordListView.setListviewListener(new TransactScrollListener(this));
		recordListView.setAdapter(adapter);
	}


	class TransactListAdapter extends CommonAdapter{
		final TransactListActivity activity = TransactListActivity.this;

		public TransactListAdapter(Context context, List<JSONObject> mDatas, int itemLayoutId) {
			super(context, mDatas, itemLayoutId);
		}
		
		/**
		 * 填充列表项的数据
		 */
		public void bindItem(ViewHolder helper, JSONObject item, int position) {
			// The builder collects the value handed to the number's click listener: the object id
			// for contracts, a fixed value for back payments.
			StringBuilder buidlder = new StringBuilder();
			String tradeNumberTxt;
			String memoTxt;
			if(TextUtils.isEmpty(tradeType) || tradeType.equals("1")){
				String addTime = item.optString("addTime");
				if(!TextUtils.isEmpty(addTime)){
					// Only the first ten characters of addTime are shown, and an empty value
					// leaves the field untouched.
					helper.setText(R.id.tv_tranc_ht_addtime, addTime.substring(0, 10));
				}
				//合同编号
				buidlder.append(item.optString("objectId"));
				
				// For contracts, the received amount fills the back-money field and the unpaid
				// amount gets its own field.
				tradeNumberTxt = CommonUtils.formatMoneyWan(item.optString("reciveMoney")) + DiagramView.unitStr;
				
				//欠款
				String noBackMoney =  CommonUtils.formatMoneyWan(item.optString("noBackMoney")) +  DiagramView.unitStr;
				// The span runs from 0 to length-1, covering every character of the string except
				// the final one.
				helper.setSpannableText(R.id.tv_tranc_ht_no_back,
						CommonUtils.buildBlackMoneySpan(mContext, noBackMoney, 0, noBackMoney.length() - 1), 0);
				
			}else{
				String backDate = item.optString("backDate");
				if(!TextUtils.isEmpty(backDate)){
					// Only the first ten characters of backDate are shown.
					helper.setText(R.id.tv_tranc_ht_backtime, backDate.substring(0, 10));
				}
				buidlder.append("8");
				// For back payments, the paid amount takes the place of the received amount.
				tradeNumberTxt = CommonUtils.formatMoneyWan(item.optString("backMoney")) + DiagramView.unitStr;
				
			}
			
			//合同主键
			String jsonObjectId =item.optString("id");
			// The total amount is formatted the same way for both types.
			memoTxt = CommonUtils.formatMoneyWan(item.optString("totalMoney")) +  DiagramView.unitStr;
			//合同编号
			helper.setText(R.id.tv_tranc_ht_no, item.optString("dataName"));
			//合同状态
			helper.setText(R.id.tv_tranc_ht_statu, item.optString("typeName"));
			//跟进人
			helper.setText(R.id.tv_tranc_ht_follow_per,  item.optString("ownerName"));
			
			//合同金额
			helper.setSpannableText(R.id.tv_tranc_ht_total_money,
					CommonUtils.buildBlackMoneySpan(mContext, memoTxt, 0, memoTxt.length() - 1), 0);
			
			//已回款金额
			helper.setSpannableText(R.id.tv_tranc_ht_back_money,
					CommonUtils.buildBlackMoneySpan(mContext, tradeNumberTxt, 0, tradeNumberTxt.length() - 1), 0);
			
			//客户
			helper.setText(R.id.tv_tranc_ht_custom, item.optString("customName"));
			
			//编号点击事件
			helper.setOnClickListener(R.id.tv_tranc_ht_no, new CommentDetailClickListener(this,buidlder,jsonObjectId));
		   //客户点击事件
			helper.setOnClickListener(R.id.tv_tranc_ht_custom, new CustomDetailClickListener(this,item));
			
		}

		@Override
		public void convert(ViewHolder helper, Object item, int position) {
			// The raw adapter passes Object, so each item is cast back to JSONObject.
			bindItem(helper, (JSONObject)item, position);
			
		}
	}
}
