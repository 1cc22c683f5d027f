/*
 * Shows a paged log of operations on one record, fetched from ACTION_RECORD_LIST for the dataId
 * passed in the intent. onCreate builds the refreshable list, then requests the first page.
 * loadRecords posts pageNum and dataId asynchronously, and ActionRecordCallback receives the reply
 * for that refresh flag. updateRecords swaps in the new rows, and RecordAdapter turns each JSON
 * record into a sentence.
 */
package com.obnefen.zhcrm.module.crm.customobject.activity;

import android.content.Context;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.annotation.InjectView;
import com.obnefen.zhcrm.app.CommonAdapter;
import com.obnefen.zhcrm.app.JYActivity;
import com.obnefen.zhcrm.app.ViewHolder;
import com.obnefen.zhcrm.config.ApiConfig;
import com.obnefen.zhcrm.module.features.title.TitleFragment_Login;
import com.obnefen.zhcrm.net.core.NetUtils;
import com.obnefen.zhcrm.utils.image.ImageCacheHelper;
import com.obnefen.zhcrm.widget.listview.RecordListview;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class ActionRecordActivity extends JYActivity{
	
	@InjectView(id=R.id.lv_record)
	RecordListview lv_record;
	private TitleFragment_Login titleFragment;
	
	ArrayList<JSONObject> records;
	
	private int pageSize = 50;
	/**
	 * Reset to 1 on a refresh and compared with totalPages before loading more.
	 */
	int pageNum;
	int totalPages;
	private String dataId;
	
	RecordAdapter recordAdapter;

	@SuppressWarnings("unused")
	void updateRecords(ArrayList<JSONObject> rds, boolean refresh) {
		records = rds;
		if(records.size() == 0){
			lv_record.setLastLoading(false);
		}
		recordAdapter.refreshList(records);
		lv_record.setUpdateTime();
		lv_record.setLoading(2);
	}
	
	private void initRecordList(){
		records = new ArrayList<JSONObject>();
		lv_record.setHeadRefresh(true);
		lv_record.setBottomRefresh(true);
		lv_record.setDividerHeight(0);
		recordAdapter = new RecordAdapter(getSelf(), records, R.layout.action_record_item);
		lv_record.setAdapter(recordAdapter);
		lv_record.setListviewListener(new ActionRecordScrollListener(this));
	}
	
	public void loadRecords(boolean refresh) {
		// A refresh restarts from page 1 and scrolls back to the top.
		if (refresh) {
			lv_record.setDefalutHeadRefresh();
			pageNum = 1;
			lv_record.setSelection(0);
		} else {
			// Paging stops once pageNum exceeds totalPages: the list is marked as finished and no
			// request is sent. For example, with totalPages 3 and pageNum 4, it returns here.
			if (pageNum > totalPages) { // 数据加载完毕
				lv_record.setLastLoading(true);
				lv_record.setLoading(2);
				lv_record.setBottomRefresh(false);
				return;
			}
		}

		String url = ApiConfig.ACTION_RECORD_LIST;
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		pairs.add(new BasicNameValuePair("pageNum", pageNum + ""));
		// String concatenation turns a missing dataId into the text "null".
		pairs.add(new BasicNameValuePair("dataId", dataId + ""));
		NetUtils.postAsyncNoProgress(url, pairs, new ActionRecordCallback(this, refresh));
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.action_record_activity);
		titleFragment = (TitleFragment_Login) getSupportFragmentManager().findFragmentById(R.id.title_fragment);
		titleFragment.setTitle("操作记录");
		dataId = getIntent().getStringExtra("dataId");
		initRecordList();
		loadRecords(true);
	}

	class RecordAdapter extends CommonAdapter {

		public RecordAdapter(Context context, List<JSONObject> datas, int resource) {
			super(context, datas, resource);
		}

		/**
		 * Binds the operator's avatar (looked up by userId), name and time. The content sentence
		 * depends on motion: "1" gives "将 <target user> <content>", "2" gives "<content> <target
		 * user>", and anything else gives "<operator name> <content>".
		 */
		public void bindItem(ViewHolder holder, JSONObject item, int position) {
			ImageView head_iv = (ImageView) holder.findView(R.id.head_iv);
			TextView name_tv = (TextView) holder.findView(R.id.name_tv);
			TextView time_tv = (TextView) holder.findView(R.id.time_tv);
			TextView content_tv = (TextView) holder.findView(R.id.content_tv);
			
			//记录对象用户姓名
			String recordUserName = item.optString("addDataUserName");
			//操作用户ID
			String userId = item.optString("userId");
			ImageCacheHelper.display(userId, head_iv);
			//操作用户姓名
			String name = item.optString("userName");
			name_tv.setText(name);
			//操作时间
			time_tv.setText(item.optString("addTime"));
			//操作内容
			String contentStr = item.optString("content");
			String motion = item.optString("motion");
			if("1".equals(motion)){
				content_tv.setText("将 "+recordUserName + " " + contentStr);
			}else if("2".equals(motion)){
				content_tv.setText(contentStr + " "+recordUserName);
			}else{
				content_tv.setText(name+" "+contentStr);
			}

		}

		@Override
		public void convert(ViewHolder holder, Object item, int position) {
			// The adapter is raw, so each item arrives as an Object and is cast to JSONObject
			// here.
			bindItem(holder, (JSONObject) item, position);
		}
	}

}
