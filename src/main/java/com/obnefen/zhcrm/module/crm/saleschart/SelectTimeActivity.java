/*
 * Lets the user pick a time filter for a sales chart, either a preset from a grid or a custom
 * start and end date, and returns it to the caller. onCreate reads the preset tags and labels from
 * the intent, marks the incoming preset or range as current, then applyDateDefaults fills the
 * custom date fields for the given type. Choosing a preset or pressing ensure sets result code 1
 * with TEXT and TAG extras and finishes; tapping a date field opens a picker through
 * showDateDialog.
 */
package com.obnefen.zhcrm.module.crm.saleschart;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.app.JYActivity;
import com.obnefen.zhcrm.config.AppLog;
import com.obnefen.zhcrm.module.features.title.TitleFragment_Login;
import com.obnefen.zhcrm.utils.CommonUtils;
import com.obnefen.zhcrm.utils.dialog.DateTimePickerDialog;
import com.obnefen.zhcrm.widget.gridview.MultiGridView;

import java.text.SimpleDateFormat;
import java.util.Date;

//销售图表 选择时间 界面
public class SelectTimeActivity extends JYActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	private MultiGridView gridView; // 时间 grid
	TimeButtonAdapter adapter;
	Button ensureButton;
	DateTimePickerDialog dateDialog;
	private LinearLayout customDateLayout;
	private String[] timeList;// 时间类型 - 标签及对应标签
	private String[] tags;
	String[] labels;
	/**
	 * Once labels are read this holds one flag per label, and a 1 marks the preset whose label
	 * equals the incoming text.
	 */
	int[] selectedFlags = new int[]{ 0 };//选中取1 默认为0
	private TextView startView;// 开始时间 tv
	private TextView endView;// 结束时间 tv
	String currentTime="";
	private int currentType; // 当前选择时间的 标记
	/**
	 * Start and end parts of an incoming custom range; stays null when the incoming text names a
	 * preset.
	 */
	private String[] selectedRange = null;
@Override
protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.activity_select_time);
	gridView = (MultiGridView) findViewById(R.id.gv_time);
	startView = (TextView) findViewById(R.id.tv_start);				
	endView = (TextView) findViewById(R.id.tv_end);		
	ensureButton= (Button)findViewById(R.id.btn_ensure);
	customDateLayout = (LinearLayout) findViewById(R.id.ll_my_select_date);
	
	startView.setOnClickListener(this);
	endView.setOnClickListener(this);
	ensureButton.setOnClickListener(this);
	Fragment titleFragment = getSupportFragmentManager().findFragmentById(R.id.title_fragment);
	((TitleFragment_Login) titleFragment).setTitleResource(R.string.title_rqfw_text);

	// Element 0 holds comma-separated tags and element 1 the matching comma-separated labels; tag
	// i belongs to label i, which onItemClick relies on.
	timeList =getIntent().getStringArrayExtra("time_list");
	
	currentTime= getIntent().getStringExtra("curtime");
	currentType= getIntent().getIntExtra("CURRENT_TYPE", 0);

	if (timeList.length>=2) {
		tags=timeList[0].split(",");//获取时间条件 标识的List
		labels=timeList[1].split(",");//获取时间条件 名称   的List
		
		selectedFlags = new int[labels.length];
		
	}
	if(!currentTime.equals("")){
		if (currentTime.contains("至")) {
			// Text built by the ensure button has the form start, space, 至, space, end, so the
			// split parts keep those spaces; the date fields are trimmed wherever they are read
			// back.
			selectedRange =currentTime.split("至");
			// Selecting the ensure button flags that the current choice is a custom range;
			// onItemClick clears it when a preset is picked.
			ensureButton.setSelected(true);
		}else{
			for (int i = 0; i < labels.length; i++) {//判断有无已经选中的item
	 			if (currentTime.equals(labels[i])) {
	 				selectedFlags[i] = 1;
	 			}
	 		}
		}
		
	}

	if (labels!=null) {
		adapter = new TimeButtonAdapter(labels, this, selectedFlags);//传入标签 创建 TimeButtonAdapter
		gridView.setAdapter(adapter);
	}
	
	gridView.setOnItemClickListener(this);
	applyDateDefaults(currentType);
}

private void applyDateDefaults(int currentType) {
	// Types 5, 7, 8 and 9 use day-level dates, type 0 uses months, and any other type hides the
	// custom date row so only presets can be chosen.
	switch (currentType) {
		case 8:
		case 9:
		case 7:
		case 5:
		{
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
			// A restored range needs both parts and is drawn in color_4; otherwise both ends
			// default to today in the day format.
			if (selectedRange!=null&&selectedRange.length>1) {
				startView.setText(selectedRange[0]);
				endView.setText(selectedRange[1]);
				startView.setTextColor(getResources().getColor(R.color.color_4));
				endView.setTextColor(getResources().getColor(R.color.color_4));
			}else {
				startView.setText(dateFormat.format(new Date()));
				endView.setText(dateFormat.format(new Date()));
			}
			break;
		}
		case 0://按月
		{
			// Same handling as the day types, but defaults are formatted to year and month only,
			// matching the month picker opened for type 0.
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM");
			if (selectedRange!=null&&selectedRange.length>1) {
				startView.setText(selectedRange[0]);
				endView.setText(selectedRange[1]);
				startView.setTextColor(getResources().getColor(R.color.color_4));
				endView.setTextColor(getResources().getColor(R.color.color_4));
			}else {
				startView.setText(dateFormat.format(new Date()));
				endView.setText(dateFormat.format(new Date()));
			}
			break;
		}
		default:
			this.customDateLayout.setVisibility(View.GONE);
			break;
	}
}

@Override
public void onClick(View v) {
	Intent intent;
	switch (v.getId()) {
	case R.id.btn_ensure:
		String startTime= startView.getText().toString().trim();
		String endTime= endView.getText().toString().trim();
		// Dates are compared as strings, which matches calendar order because both patterns are
		// zero-padded and fixed-width; if either side is empty the check is skipped and the range
		// is returned as is.
		if (!TextUtils.isEmpty(startTime)) {
			if(!TextUtils.isEmpty(endTime)){
				if (endTime.compareTo(startTime)<0) {
					CommonUtils.showInfoMsg("开始时间需小于或等于结束时间！");
					return;
				}
			}
		}
		 intent= new Intent();
	     intent.putExtra("TEXT",startTime+" 至 "+endTime);
	     // Custom ranges always carry tag -100 instead of a tag from the time_list presets.
	     intent.putExtra("TAG","-100");
	     setResult(1, intent);
	     finish();
		break;
	case R.id.tv_start:
		// Type 0 opens the picker in month form; every other type, 9 included, opens it in day
		// form.
		if(currentType==0){
			//月份
			showDateDialog(startView,"开始时间",false);
			return ;
		}
		if (currentType == 9) {
			showDateDialog(startView,"开始时间",true);
			return ;
		}
		showDateDialog(startView,"开始时间",true);
		break;
	case R.id.tv_end:
		if(currentType==0){
			//月份
			showDateDialog(endView, "结束时间",false);
			return;
		}
		if (currentType == 9) {
			showDateDialog(endView, "结束时间",true);
			return ;
		}
		showDateDialog(endView, "结束时间",true);
		break;
	default:
		break;
	}
}

@Override
public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The label comes from the adapter and the tag from tags at the same position, so both
		// arrays must have the same length and order.
		String selected = (String) parent.getItemAtPosition(position);
		String tag=tags[position];
		Intent intent = new Intent();
		intent.putExtra("TEXT", selected);
		intent.putExtra("TAG",tag);
		setResult(1, intent);
		selectedFlags[position] = 1;
		adapter.notifyDataSetChanged();
		this.ensureButton.setSelected(false);
		AppLog.e("onItemClick",selected+tag);
		finish();
}
//dateType 日期样式 true为年月日   false为年月

@SuppressLint("SimpleDateFormat")
public void showDateDialog(final TextView v, String title, boolean dateType) {
	// Text is trimmed so spaces left over from splitting a restored range do not reach the picker.
	String time = v.getText().toString().trim();
	// dateType false passes the picker mode 3, true passes mode 1; an empty field starts the
	// picker at today.
	if (!dateType) {
		if (TextUtils.isEmpty(time)) {
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
			dateDialog = new DateTimePickerDialog(
					getSelf(), dateFormat.format(new Date()), 3);
		} else {
			// A month value in yyyy-MM form gets -01 appended, so the picker always receives a
			// full year-month-day string.
			dateDialog = new DateTimePickerDialog(getSelf(), time+"-01", 3);
		}
	}else {
		if (TextUtils.isEmpty(time)) {
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
			dateDialog = new DateTimePickerDialog(
					getSelf(), dateFormat.format(new Date()), 1);
		} else {
			dateDialog = new DateTimePickerDialog(
					getSelf(), time, 1);
		}
	}
	// Confirmation goes to SelectTimeDateListener, which is given this activity, the format flag
	// and the tapped field.
	dateDialog.setPositiveListener(new SelectTimeDateListener(this, dateType, v));
	dateDialog.showDateDialog();
	// The title is applied only when non-empty, and only after the dialog has been shown.
	if (!TextUtils.isEmpty(title)) {
		dateDialog.setTitle(title);
	}
}


}
