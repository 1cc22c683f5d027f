/*
 * Turns the expense-detail response into text for ExpenseDetailsActivity. It formats the stored
 * start and end dates and the total spend into one styled block for tv_limit. It then fills the
 * SMS, voice and phone cost views. Each amount goes through the activity's buildHighlightedAmount
 * helper. Any parse error is caught and printed, so views reached before the error keep their new
 * text.
 */
package com.obnefen.zhcrm.module.more.record.activity;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.net.core.NetListener;
import com.obnefen.zhcrm.net.core.NetResponse;

import org.json.JSONObject;

/**
 * 获取费用清单详情.
 */
class ExpenseDetailsCallback extends NetListener {
	final ExpenseDetailsActivity activity;
	final String startDate;
	final String endDate;

	ExpenseDetailsCallback(ExpenseDetailsActivity expenseDetailsActivity, String startDate, String endDate) {
		this.activity = expenseDetailsActivity;
		this.startDate = startDate;
		this.endDate = endDate;
	}

	public void netSuccess(NetResponse ret) {
		try {
			JSONObject json = ret.json;
			// Keeps only the text before the first space, so a value like "yyyy-MM-dd HH:mm" shows
			// as "yyyy-MM-dd". A value with no space is kept whole.
			String fd = startDate.split(" ")[0];
			String td = endDate.split(" ")[0];
			SpannableStringBuilder sb = new SpannableStringBuilder("从").append(fd);
			// The span starts at index 1, just after the one-character "从", so only the start date
			// is tinted and the prefix keeps its normal colour.
			sb.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.hintColor)), 1, sb.length(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			sb.append("至");
			// Records where the end date begins, so its span covers only the date and leaves "至"
			// untinted.
			int length = sb.length();
			sb.append(td);
			sb.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.hintColor)), length, sb.length(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			sb.append("\r\n");
			String amount = "总消费:" + json.getDouble("totalprice") + "元";
			// The offset is the index just after the colon. For "总消费:12.5元" the colon is at 3, so
			// highlighting starts at 4.
			sb.append(activity.buildHighlightedAmount(amount, amount.indexOf(":") + 1));
			activity.tv_limit.setText(sb);

			// Each cost is read as a double. If a value is missing, the
			// read fails and the catch skips every later field.
			Double client = json.getDouble("smsCost");
			activity.tv_expense_sms.setText(activity.buildHighlightedAmount(client + "元", 0));

			Double ce = json.getDouble("voiceCost");
			activity.tv_expense_voice.setText(activity.buildHighlightedAmount(ce + "元", 0));

			Double ctdCost = json.getDouble("ctdCost");
			activity.tv_expense_phone.setText(activity.buildHighlightedAmount(ctdCost + "元", 0));
			Double meetCost = json.getDouble("meetCost");
			Double faxCost = json.getDouble("faxCost");

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
