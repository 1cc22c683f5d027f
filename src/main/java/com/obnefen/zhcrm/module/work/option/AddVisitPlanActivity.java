/*
 * Collects a visit plan (visit date, repeat rule, end date, owner and customer) and posts it.
 * onClick opens a date dialog or starts a picker activity for each text view. Picker results
 * return through onActivityResult: request 4 for repeat, 2 for person, 1 for customer. The dialog
 * listeners receive this activity. The selections live in the shared fields visitDate, endDate,
 * repeatType, repeatNum, ownerId, customerId, weekDays and monthDay. validateInput checks them,
 * and submitVisitPlan sends all of them as strings through NetUtils.postAsync with an
 * AddVisitPlanCallback. Picking a new owner clears the customer, because the customer picker is
 * filtered by ownerId.
 */
package com.obnefen.zhcrm.module.work.option;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.annotation.InjectMultiViews;
import com.obnefen.zhcrm.annotation.InjectView;
import com.obnefen.zhcrm.app.JYActivity;
import com.obnefen.zhcrm.bean.Contact;
import com.obnefen.zhcrm.config.ApiConfig;
import com.obnefen.zhcrm.module.crm.customobject.activity.DataTemplateActivity;
import com.obnefen.zhcrm.module.crm.customobject.model.SelectOption;
import com.obnefen.zhcrm.module.crm.customobject.presenter.CRMPresenter;
import com.obnefen.zhcrm.module.features.contact.SelectContactsActivity;
import com.obnefen.zhcrm.module.features.title.TitleFragment_Login;
import com.obnefen.zhcrm.net.core.NetUtils;
import com.obnefen.zhcrm.utils.CommonUtils;
import com.obnefen.zhcrm.utils.dialog.DateTimePickerDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class AddVisitPlanActivity extends JYActivity implements View.OnClickListener {
	// -----------------------------------标题------------------------------------------//
	private TitleFragment_Login titleFragment;
	// -----------------------------------时间-----------------------------------------//
	@InjectMultiViews(fields = { "tv_select_date", "tv_select_repeat", "tv_select_end_time", "tv_select_person",
			"tv_select_customer" }, ids = { R.id.tv_select_date, R.id.tv_select_repeat, R.id.tv_select_end_time,
			R.id.tv_select_person, R.id.tv_select_customer }, index = 1)
	TextView tv_select_date;
	/**
	 * Each of the five text views carries the same annotation listing all five field names with
	 * their ids in the same order; a new view must be added to every copy of the arrays.
	 */
	@InjectMultiViews(fields = { "tv_select_date", "tv_select_repeat", "tv_select_end_time", "tv_select_person",
			"tv_select_customer" }, ids = { R.id.tv_select_date, R.id.tv_select_repeat, R.id.tv_select_end_time,
			R.id.tv_select_person, R.id.tv_select_customer }, index = 1)
	TextView tv_select_end_time;
	@InjectMultiViews(fields = { "tv_select_date", "tv_select_repeat", "tv_select_end_time", "tv_select_person",
			"tv_select_customer" }, ids = { R.id.tv_select_date, R.id.tv_select_repeat, R.id.tv_select_end_time,
			R.id.tv_select_person, R.id.tv_select_customer }, index = 1)
	private TextView tv_select_repeat;
	@InjectMultiViews(fields = { "tv_select_date", "tv_select_repeat", "tv_select_end_time", "tv_select_person",
			"tv_select_customer" }, ids = { R.id.tv_select_date, R.id.tv_select_repeat, R.id.tv_select_end_time,
			R.id.tv_select_person, R.id.tv_select_customer }, index = 1)
	private TextView tv_select_person;
	@InjectMultiViews(fields = { "tv_select_date", "tv_select_repeat", "tv_select_end_time", "tv_select_person",
			"tv_select_customer" }, ids = { R.id.tv_select_date, R.id.tv_select_repeat, R.id.tv_select_end_time,
			R.id.tv_select_person, R.id.tv_select_customer }, index = 1)
	private TextView tv_select_customer;
	/**
	 * lin_end and line hold the end-date row and its divider; they are shown only while repeatType
	 * is nonzero.
	 */
	@InjectView(id = R.id.lin_end)
	private LinearLayout lin_end;
	@InjectView(id = R.id.line)
	private View line;
	//-----------------------------------client-----------------------------------------//
	String visitDate = "", endDate = "";
	/**
	 * repeatType 0 means no repeat, matching the initial "不重复" label; repeatNum is replaced by the
	 * repeat picker result.
	 */
	private int repeatType = 0, repeatNum = 0;
	/**
	 * This list is replaced as a whole by each person-picker result, not merged.
	 */
	private ArrayList<Contact> selectedContacts = new ArrayList<Contact>();
	/**
	 * ownerId starts as the logged-in user's id in initTitle; customerId stays empty until a
	 * customer is picked and is cleared again when the owner changes.
	 */
	private String ownerId = "", customerId = "";
	/**
	 * These default to "1" and are sent as they are in submitVisitPlan.
	 */
	String weekDays = "1", monthDay = "1";
	
	/**
	 * A new dialog is created on each date click, so the shown date always starts from the current
	 * visitDate or endDate value.
	 */
	DateTimePickerDialog datePickerDialog;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_visit_plan_layout);
		initTitle();
	}
	
	/**
	 * Besides the title bar, this sets the default owner to the current user and wires the click
	 * handlers, so the five text views must already be bound when it runs.
	 */
	private void initTitle() {
		titleFragment = (TitleFragment_Login) getSupportFragmentManager().findFragmentById(R.id.title_fragment);
		titleFragment.setTitle("添加拜访计划");
		titleFragment.setCommitButton("保存", new AddVisitPlanSubmitListener(this));
		ownerId = getJYApplication().userInfo.getUserId();
		tv_select_person.setText(getJYApplication().userInfo.getUserName());
		tv_select_repeat.setText("不重复");
		tv_select_date.setOnClickListener(this);
		tv_select_repeat.setOnClickListener(this);
		tv_select_end_time.setOnClickListener(this);
		tv_select_person.setOnClickListener(this);
		tv_select_customer.setOnClickListener(this);
	}
	/**
	 * 提交前数据校检
	 */
	final boolean validateInput() {
		if (TextUtils.isEmpty(visitDate)) {
			CommonUtils.showToast(this, "请选择拜访日期");
			return false;
		}
		// An end date is required only when the plan repeats.
		if (repeatType != 0 && TextUtils.isEmpty(endDate)) {
			CommonUtils.showToast(this, "请选择截至日期");
			return false;
		}
		if (TextUtils.isEmpty(customerId)) {
			CommonUtils.showToast(this, "请选择拜访客户");
			return false;
		}	
		return true;
	}
	
	/**
	 * No checks happen here; validateInput holds them. Integers are turned into strings by
	 * concatenating them with "".
	 */
	final void submitVisitPlan(){
		List<NameValuePair> params = new ArrayList<NameValuePair>();// 设置请求参数
		params.add(new BasicNameValuePair("planVisitDate", visitDate));
		params.add(new BasicNameValuePair("repeatType", repeatType +""));
		params.add(new BasicNameValuePair("repeatNum", repeatNum +""));
		params.add(new BasicNameValuePair("weekDays", weekDays));
		params.add(new BasicNameValuePair("monthDay", monthDay));
		params.add(new BasicNameValuePair("endDate", endDate));
		params.add(new BasicNameValuePair("ownerId", ownerId));
		params.add(new BasicNameValuePair("customerId", customerId));
		NetUtils.postAsync(ApiConfig.ADD_VISIT_PLAN_URL, params, new AddVisitPlanCallback(this));

	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (4 == requestCode && resultCode == Activity.RESULT_OK) {//重复频率
			// A missing extra gives repeatType 0 and repeatNum -1; the end-date row is then hidden
			// or shown to match repeatType.
			repeatType = data.getIntExtra("repeatType", 0);
			repeatNum = data.getIntExtra("repeatNum", -1);
			tv_select_repeat.setText(data.getStringExtra("repeatStr"));
			if (repeatType == 0) {
				lin_end.setVisibility(View.GONE);
				line.setVisibility(View.GONE);
			}
			else{
				lin_end.setVisibility(View.VISIBLE);
				line.setVisibility(View.VISIBLE);
			}
		}
		else if(2 == requestCode && resultCode == 1){//参与人选择回调
			// This branch expects result code 1, not RESULT_OK. With two contacts the label reads
			// "3个". With one contact it shows the name. The first contact's alias always becomes
			// ownerId.
			selectedContacts = (ArrayList<Contact>) data.getSerializableExtra("selectContacts");
			if (selectedContacts != null) {
				if (selectedContacts.size() > 1) {
					tv_select_person.setText((selectedContacts.size() + 1) + "个");
				} else
					tv_select_person.setText(selectedContacts.get(0).getName());
				ownerId = selectedContacts.get(0).getAlias();
				//当重新选择参与人的时候，客户置为空.
				customerId = "";
				tv_select_customer.setText("");
			}

		}
		else if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
			ArrayList<SelectOption> dataSet = (ArrayList<SelectOption>) data.getSerializableExtra("dataSet");
			// Only the first selected option is used: its value is shown and its key becomes
			// customerId.
			tv_select_customer.setText(dataSet.get(0).getValue());
			customerId = dataSet.get(0).getKey();
		}

	}
	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.tv_select_date:
			datePickerDialog = new DateTimePickerDialog(getSelf(), visitDate, 1);
			// The visit date cannot be earlier than now; the end-date dialog below sets no
			// minimum.
			datePickerDialog.setMinDate(System.currentTimeMillis());
			datePickerDialog.showDateDialog();
			datePickerDialog.setTitle("拜访日期");
			datePickerDialog.setPositiveListener(new VisitPlanDateClickListener(this));
			break;
		case R.id.tv_select_repeat:
			intent = new Intent(this, VisitRepeatActivity.class);
			// The current repeat settings are handed to the picker so it can start from them; its
			// result comes back with request code 4.
			intent.putExtra("REPEAT_TYPE", repeatType);
			intent.putExtra("REPEAT_NUM", repeatNum);
			startActivityForResult(intent, 4);
			break;
		case R.id.tv_select_end_time:
			datePickerDialog = new DateTimePickerDialog(getSelf(), endDate, 1);
			datePickerDialog.showDateDialog();
			datePickerDialog.setTitle("截止日期");
			datePickerDialog.setPositiveListener(new VisitPlanEndTimeClickListener(this));
			break;
		case R.id.tv_select_person:
			// A single-choice contact picker; its result returns with request code 2.
			intent = new Intent(getSelf(), SelectContactsActivity.class);
			intent.putExtra("isShowAllNumber", false);
			intent.putExtra("showType", 106);
			intent.putExtra("isShowPosition", false);
			intent.putExtra("maxChoiceCount", 1);
			intent.putExtra("dataLevel", 0);
			intent.putExtra("isNeedChoiceSelf", true);
			this.startActivityForResult(intent, 2);
			break;

		case R.id.tv_select_customer:
			intent = new Intent(this, DataTemplateActivity.class);
			intent.putExtra("objectId", "5");
			intent.putExtra("ClassName", CRMPresenter.class);
			intent.putExtra("termsId", "-4");
			intent.putExtra("isUser", true);
			intent.putExtra("showCheckbox", true);
			intent.putExtra("choiceNumber", 1);
			// searchUserId limits the customer choices to the current owner; the pick returns with
			// request code 1.
			Map<String, String> params = new HashMap<String, String>();
			params.put("isChoose", "1");
			params.put("searchUserId", ownerId);
			intent.putExtra("params", (Serializable) params);
			startActivityForResult(intent, 1);
			break;
		}

	}
}
