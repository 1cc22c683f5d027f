/*
 * Shows the expense record screen: it sets the title, hides the vote and voice rows, and at start
 * requests the records of the last seven days. Each tab click maps the tab index to a range code.
 * loadRecords turns that code into a begin and an end time string through CommonUtils and posts
 * the pair asynchronously to the expense record address. The reply goes to ExpenseDetailsCallback,
 * which receives this activity and the same two time strings. buildHighlightedAmount colors the
 * figure inside an amount text red.
 */
package com.obnefen.zhcrm.module.more.record.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.annotation.InjectMultiViews;
import com.obnefen.zhcrm.annotation.InjectView;
import com.obnefen.zhcrm.app.JYActivity;
import com.obnefen.zhcrm.config.ApiConfig;
import com.obnefen.zhcrm.module.features.title.TitleFragment_Login;
import com.obnefen.zhcrm.net.core.NetUtils;
import com.obnefen.zhcrm.utils.CommonUtils;
import com.obnefen.zhcrm.widget.tabview.TitleTabView;
import com.obnefen.zhcrm.widget.tabview.TitleTabView.OnTabClickListener;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 消费记录
 */
public class ExpenseDetailsActivity extends JYActivity {

	/* 拨打电话 */
	@InjectMultiViews(fields={"tv_limit","tv_expense_phone","tv_expense_voice","tv_expense_vote","tv_expense_sms"},ids={R.id.tv_limit,R.id.tv_expense_phone,R.id.tv_expense_voice,R.id.tv_expense_vote,R.id.tv_expense_sms},index=1)
	TextView tv_expense_phone;

	/* 语音群发 */
	@InjectMultiViews(fields={"tv_limit","tv_expense_phone","tv_expense_voice","tv_expense_vote","tv_expense_sms"},ids={R.id.tv_limit,R.id.tv_expense_phone,R.id.tv_expense_voice,R.id.tv_expense_vote,R.id.tv_expense_sms},index=1)
	TextView tv_expense_voice;

	/* 投票 */
	@InjectMultiViews(fields={"tv_limit","tv_expense_phone","tv_expense_voice","tv_expense_vote","tv_expense_sms"},ids={R.id.tv_limit,R.id.tv_expense_phone,R.id.tv_expense_voice,R.id.tv_expense_vote,R.id.tv_expense_sms},index=1)
	private TextView tv_expense_vote;

	/* 发送短信（费用） */
	@InjectMultiViews(fields={"tv_limit","tv_expense_phone","tv_expense_voice","tv_expense_vote","tv_expense_sms"},ids={R.id.tv_limit,R.id.tv_expense_phone,R.id.tv_expense_voice,R.id.tv_expense_vote,R.id.tv_expense_sms},index=1)
	TextView tv_expense_sms;
	
	/**
	 * Like the four fields above, tv_limit carries the same lists of five field names and ids with
	 * index 1; only the annotated field itself differs.
	 */
	@InjectMultiViews(fields={"tv_limit","tv_expense_phone","tv_expense_voice","tv_expense_vote","tv_expense_sms"},ids={R.id.tv_limit,R.id.tv_expense_phone,R.id.tv_expense_voice,R.id.tv_expense_vote,R.id.tv_expense_sms},index=1)
	TextView tv_limit;
	
	@InjectView(id=R.id.titletabview)
	private TitleTabView titleTabView;

	/**
	 * 高亮显示消费额度
	 */
	SpannableStringBuilder buildHighlightedAmount(String expense, int indexOfMoney){
		// 消费额
		String amount = expense;
		int indexOfUnit = amount.lastIndexOf("元");// 元的位置
		// 高亮显示额度
		SpannableStringBuilder style = new SpannableStringBuilder(amount);
		// SPAN_EXCLUSIVE_INCLUSIVE makes text later inserted right at the 元 position take the red
		// color too.
		style.setSpan(new ForegroundColorSpan(Color.RED), indexOfMoney, indexOfUnit, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		return style;
	}
	
	/**
	 * 请求消费记录
	 */
	private void loadRecords(int result) {
		// 消费时间范围 开始-结束
		String startTime = null;
		String endTime = null;
		// Codes 10, 11 and 12 are the only ones the shown callers pass, one per tab; any other
		// code falls back to an offset of -7 days through the end of today.
		switch (result) {
		case 10:// 最近7天
			startTime = CommonUtils.getDateOffsetStart(-6);
			endTime = CommonUtils.getEndOfToday();// 结束时间
			break;
		case 11:// 本月
			startTime = CommonUtils.getMonthStart(0);
			endTime = CommonUtils.getEndOfToday();
			break;
		case 12:// 上个月
			startTime = CommonUtils.getMonthStart(-1);
			endTime = CommonUtils.getMonthEnd(-1);
			break;
		default:
			startTime = CommonUtils.getDateOffsetStart(-7);
			endTime = CommonUtils.getEndOfToday();
			break;
		}
		
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		NameValuePair valuePair1 = new BasicNameValuePair("beginTime", startTime);
		NameValuePair valuePair2 = new BasicNameValuePair("endTime", endTime);
		params.add(valuePair1);
		params.add(valuePair2);
		// The callback is given the same begin and end strings that were sent in the request.
		NetUtils.postAsync(ApiConfig.EXPENSE_RECORD_URL, params, new ExpenseDetailsCallback(this, startTime, endTime));
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.v2_activity_expense_details);

		// 初始化title
		TitleFragment_Login titleFragment = (TitleFragment_Login) getSupportFragmentManager().findFragmentById(R.id.title_fragment);
		titleFragment.setTitle("消费记录");
		
		titleTabView.setOnTabClickListener(new ExpenseTabClickListener());
		titleFragment.setHelpClickListener(new WebLinkClickListener(this));
		// Code 10 is also what a click on tab 0 requests.
		loadRecords(10);// 请求最近7天的消费记录
		
		tv_expense_vote.setVisibility(View.GONE);
		tv_expense_voice.setVisibility(View.GONE);
	}
	
	class ExpenseTabClickListener implements OnTabClickListener {

		@Override
		public void onTabClick(int index, String tabText) {
			// Indexes other than 0, 1 and 2 send no request.
			switch (index) {
			case 0:
				loadRecords(10);
				break;
			case 1:
				loadRecords(11);
				break;
			case 2:
				loadRecords(12);
				break;
			}
		}
	}
}
