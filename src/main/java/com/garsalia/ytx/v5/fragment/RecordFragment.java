/*
 * Pages through follow-up records for a chance or a customer and shows them in a pull-to-refresh
 * list. requestRecords builds the paging and filter parameters and gives RecordRequestCallback the
 * clearPrevious flag. parseRecords reads pageCount and pageNum from the reply and returns a list
 * that replaces or extends records. pageNum always holds the next page to request.
 * disableAutoRefresh only takes effect if it is called before onCreateView; the other setters
 * affect the next request.
 */
package com.garsalia.ytx.v5.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garsalia.frame.AppInfo;
import com.garsalia.frame.JYFragment;
import com.garsalia.frame.annotation.InjectView;
import com.garsalia.frame.net.HttpRequester;
import com.garsalia.ytx.api.ApiUrls;
import com.garsalia.ytx.bean.ChanceBean;
import com.garsalia.ytx.bean.WorkBean;
import com.garsalia.ytx.util.WorkBeanUtils;
import com.garsalia.ytx.v5.adapter.RecordAdapter2;
import com.garsalia.ytx.view.RecordListview;
import com.obnefen.zhcrm.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 跟进界面Fragment
 */
public class RecordFragment extends JYFragment{
	private ChanceBean chance;

	RecordAdapter2 adapter;
	ArrayList<WorkBean> records = new ArrayList<WorkBean>();
	/**
	 * Starting at page 1 of 2 means the first append request is not blocked before any reply has
	 * arrived.
	 */
	int pageNum = 1,pageCount = 2;
	private int pageSize = 10;
	private int customerId = 0;
	private int stateId;
	private boolean refreshEnabled =true;
	boolean loading = true;
	
	private HashMap<String,Object> extraParams;

	@InjectView(id=R.id.lv_record)
	RecordListview lv_record;

	private int screenWidth;
	private String[] stateNames;

	Handler handler = new RecordHandler(this);

	/**
	 * 解析分页数据；非刷新时追加到已有记录之后
	 */
	static ArrayList<WorkBean> parseRecords(RecordFragment fragment, JSONObject object,
			boolean clearPrevious) throws JSONException {
		fragment.pageCount = object.getInt("pageCount");
		// The next page is the server's page plus one. A reply of pageNum 3 and pageCount 3 makes
		// pageNum 4, so the next append stops with the last-loading state.
		fragment.pageNum = object.getInt("pageNum") + 1;
		JSONArray dataList = object.getJSONArray("dataList");
		ArrayList<WorkBean> list = new ArrayList<WorkBean>();
		// When appending, the existing records are copied in first. A new list is returned and
		// records itself is not changed.
		if(!clearPrevious)
			list.addAll(fragment.records);
		for(int i=0;i<dataList.length();i++){
			list.add(WorkBeanUtils.parseWorkBean(dataList.getJSONObject(i)));
		}
		return list;
	}

	public final void setChance(ChanceBean chance){
		this.chance = chance;
	}
	
	public final void setExtraParams(HashMap<String,Object> params){
		this.extraParams = params;
	}

	public final void loadData(boolean clearPrevious){
		requestRecords(clearPrevious, extraParams);
	}

	public final void requestRecords(boolean clearPrevious, 
			HashMap<String,Object> extraParams) {
		// A refresh resets to page 1 and skips the pageCount check.
		if(clearPrevious)
			pageNum=1;
		else{
			if(pageNum>pageCount){
				lv_record.setLastLoading(true);
				lv_record.setLoading(2);
				lv_record.setBottomRefresh(false);
				return;
			}

		}
		List<BasicNameValuePair> paramList = new ArrayList<BasicNameValuePair>();
		// Without a chance, chanceId is sent as 0.
		int chanceId = 0;
		if(chance!=null)
			chanceId = chance.getId();
		paramList.add(new BasicNameValuePair("chanceId", chanceId+""));

		paramList.add(new BasicNameValuePair("pageNum", pageNum+""));
		paramList.add(new BasicNameValuePair("pageSize", pageSize+""));
		// customerId takes precedence: "changeId" is only sent when no customer id is set.
		if(customerId!=0)
			paramList.add(new BasicNameValuePair("cid", customerId+""));
		else if(chance!=null)
			paramList.add(new BasicNameValuePair("changeId", chance.getId()+""));
		if(extraParams!=null && !extraParams.isEmpty()){
			Set<String> keys = extraParams.keySet();
			for(String s : keys){
				Object value = extraParams.get(s);
				// Only String values are forwarded; an Integer value, for example, is left out.
				if(value instanceof String)
					paramList.add(new BasicNameValuePair(s, (String)value));
			}
		}
		HttpRequester.requestList(ApiUrls.RECORD_LIST, 
				paramList, new RecordRequestCallback(this, clearPrevious));
	}
	/**
	 * Needs lv_record, so it can only be called once the view exists.
	 */
	public void addHeadView(View v){
		lv_record.addHeaderView(v);
	}

	public final void disableAutoRefresh() {
		this.refreshEnabled  = false;
	}
	public final void setStateId(int stateId){
		this.stateId = stateId;
	}
	public final void setCustomerId(int id){
		this.customerId = id;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view=inflateView(R.layout.v5_record_fragment);
		screenWidth = AppInfo.getScreenWidth(this.getActivity());
		lv_record.setDividerHeight(0);
		stateNames = getResources().getStringArray(R.array.opportunity_states);
		lv_record.setHeadRefresh(true);
		lv_record.setBottomRefresh(true);
		// The adapter is given the records list itself.
		adapter = new RecordAdapter2(this.getActivity(), records);
		lv_record.setAdapter(adapter);
		lv_record.clearDefaultSelector();
		lv_record.setDivider(null);
		lv_record.setOnItemClickListener(new RecordItemClickListener(this));
		lv_record.setListviewListener(new RecordListViewListener(this));
		// Head refresh starts on its own unless disableAutoRefresh was called before this point.
		if(refreshEnabled)
			lv_record.setDefalutHeadRefresh();
		return view;
	}
}
