/*
 * Shows one user's attendance for a month. onCreate reads the USERID, YEAR, MONTH and USERNAME
 * extras, and falls back to the logged-in user when USERID is empty. It then wires the
 * RecordListview to CheckListAdapter and ListRefreshListener and calls loadRecords, whose reply
 * goes to RecordNetCallback. parseRecords flattens a response into rows and shows or hides the
 * summary banner. The title-bar filter button goes to MyCheckListDateListener, and showDateDialog
 * opens a month picker whose confirm goes to MonthPickListener.
 */
package com.obnefen.zhcrm.module.work.checkin;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.annotation.InjectView;
import com.obnefen.zhcrm.app.CommonAdapter;
import com.obnefen.zhcrm.app.JYActivity;
import com.obnefen.zhcrm.config.ApiConfig;
import com.obnefen.zhcrm.module.features.title.TitleFragment_Login;
import com.obnefen.zhcrm.net.core.NetUtils;
import com.obnefen.zhcrm.utils.dialog.DateTimePickerDialog;
import com.obnefen.zhcrm.widget.listview.RecordListview;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyCheckListActivity extends JYActivity implements OnClickListener {

	@InjectView(id = R.id.lv_record)
	RecordListview lv_record;

	@InjectView(id = R.id.ll_top)
	private RelativeLayout ll_top;

	private TitleFragment_Login titleFragment;
	CommonAdapter<CheckInRecord> adapter;
	 /**
	  * onCreate hands this same list to the adapter, so the adapter shows whatever the list holds.
	  */
	 List<CheckInRecord> records;

	@InjectView(id = R.id.tv_top_warm)
	private TextView tv_top_warm;
	@InjectView(id = R.id.iv_top_close)
	private ImageView iv_top_close;
	DateTimePickerDialog datePicker;
	/**
	 * 已选年月（yyyy-MM）
	 */
	String selectedYearMonth = "";
	/**
	 * Values sent by loadRecords. onCreate fills them from the intent, and takes userId from the
	 * logged-in user when the extra is empty.
	 */
	String year = "";
	String month = "";
	String userId = "";

	/**
	 * Builds a new list with one row per day object, status 0, followed by its relationList
	 * entries as status 1 and its cardJson time strings as status 2. Example: a day with 2
	 * relations and 3 card times yields 6 rows with statuses 0,1,1,2,2,2.
	 */
	List<CheckInRecord> parseRecords(JSONObject json) {
		List<CheckInRecord> records = new ArrayList<CheckInRecord>();
		try {
			JSONArray recordArray = json.getJSONArray("dataList");
			int lateCount = 0;
			int absentCount = 0;
			int preCount = 0;
			for (int i = 0; i < recordArray.length(); i++) {
				JSONObject jsonObj = recordArray.getJSONObject(i);
				CheckInRecord item = new CheckInRecord();
				item.setData(jsonObj);
				item.setStatus(0);
				records.add(item);
				// Counting by type: 8 adds an absence, 7 a late arrival, 5 an early leave, and 6
				// adds both a late arrival and an early leave; other types add nothing. Example:
				// types 6, 7, 8 give absent 1, late 2, early 1.
				if(jsonObj.optInt("type")==8){
					absentCount ++;
				}else if(jsonObj.optInt("type")==7){
					lateCount ++;
				}else if(jsonObj.optInt("type")==5){
					preCount ++;
				}else if(jsonObj.optInt("type")==6){
					preCount ++;
					lateCount ++;
				}
				// getJSONArray throws when relationList or cardJson is missing. That ends parsing,
				// skips the banner update and returns the rows built so far.
				JSONArray attendenceJson = jsonObj.getJSONArray("relationList");
				for(int j=0;j<attendenceJson.length();j++){
					JSONObject attendenceObj = attendenceJson.getJSONObject(j);
					CheckInRecord attendenceJsonItem = new CheckInRecord();
					attendenceJsonItem.setData(attendenceObj);
					attendenceJsonItem.setStatus(1);
					records.add(attendenceJsonItem);
				}
				JSONArray cardJ = jsonObj.getJSONArray("cardJson");
				for(int j=0;j<cardJ.length();j++){ 
					String timeString = cardJ.getString(j);
					CheckInRecord cardJsonItem = new CheckInRecord();
					cardJsonItem.setAddDate(timeString);
					cardJsonItem.setStatus(2);
					records.add(cardJsonItem);
				}

			}
			// The banner is hidden only when all three counts are 0.
			if(lateCount ==0&&preCount==0&&absentCount==0){
				ll_top.setVisibility(View.GONE);
			}else{
				ll_top.setVisibility(View.VISIBLE);
				// Example: absent 1, late 2, early 1 is shown as the three labelled counts 1, 2
				// and 1 in this order.
				tv_top_warm.setText("缺勤:  "+absentCount +"天     "+ "迟到: "+lateCount+"次     "+"早退:  "+ preCount+"次");
			}


		} catch (JSONException e) {
			e.printStackTrace();
		}
		return records;
	}



	/**
	 * Posts year, month and goalUserId to the my-check-list endpoint; RecordNetCallback receives
	 * the reply along with this activity.
	 */
	final void loadRecords(String year, String month, String userId) {
		final String url = ApiConfig.MY_CHECK_LIST_URL;
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("year", year));
		nameValuePairs.add(new BasicNameValuePair("month", month));
		nameValuePairs.add(new BasicNameValuePair("goalUserId", userId));
		NetUtils.postAsync(url, nameValuePairs, new RecordNetCallback(this));
	}



	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_top_close:
			// Hides the banner; the next parseRecords with any non-zero count shows it again.
			ll_top.setVisibility(View.GONE);
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_check_list);
		records = new ArrayList<CheckInRecord>();
		iv_top_close.setOnClickListener(this);
		titleFragment = (TitleFragment_Login) getSupportFragmentManager().findFragmentById(R.id.title_fragment);
		titleFragment.setHeadBackgroundColor(R.color.head_top_bg);
		titleFragment.setTitle("我的考勤");
		titleFragment.setHelpButton(R.drawable.my_attentace_filter, new MyCheckListDateListener(this));

		Intent intent = getIntent();
		userId = intent.getStringExtra("USERID");
		year = intent.getStringExtra("YEAR");
		month = intent.getStringExtra("MONTH");
		String userName = intent.getStringExtra("USERNAME");
		// An empty or absent USERID means the logged-in user's own list. Otherwise the title is
		// built from the USERNAME extra.
		if(TextUtils.isEmpty(userId)){
			userId = getJYApplication().userInfo.getUserId();
			titleFragment.setTitle("我的考勤");
		}else{
			titleFragment.setTitle(userName+"的考勤");
		}
		adapter = new CheckListAdapter(this,this,records,R.layout.item_my_attent_layout);
		// Pull-down refresh at the head is on from the start, while bottom refresh is off.
		lv_record.setBottomRefresh(false);//底部刷新一开始禁用
		lv_record.setHeadRefresh(true);
		lv_record.setDivider(null);
		lv_record.setDividerHeight(0);
		// 设置数据源
		lv_record.setAdapter(adapter);
		// 设置刷新事件监听器
		lv_record.setListviewListener(new ListRefreshListener(this));
		loadRecords(year,month,userId);
	}

	/**
	 * Starts the picker at today's date when no month has been chosen yet, otherwise at
	 * selectedYearMonth plus "-01". The title is replaced after the dialog is shown, and only for
	 * a non-empty startTime.
	 */
	@SuppressLint("SimpleDateFormat")
	public void showDateDialog(String startTime){

		String dateTemp = selectedYearMonth;
		if (TextUtils.isEmpty(dateTemp)){
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");//设置日期格式
			datePicker=	new DateTimePickerDialog(getSelf(), df.format(new Date()),3);

		} else {
			datePicker=	new DateTimePickerDialog(getSelf(), dateTemp+"-01",3);
		}
		datePicker.setPositiveListener(new MonthPickListener(this));
		datePicker.showDateDialog();
		if (!TextUtils.isEmpty(startTime)){
			datePicker.setTitle(startTime);
		}
	}
}
