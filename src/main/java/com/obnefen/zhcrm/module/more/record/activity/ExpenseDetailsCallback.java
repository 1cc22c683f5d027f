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
			// Keeps only the date part before the first space.
			String fd = startDate.split(" ")[0];
			String td = endDate.split(" ")[0];
			SpannableStringBuilder sb = new SpannableStringBuilder("从").append(fd);
			// The span starts at 1 so that only the date after "从" is coloured.
			sb.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.hintColor)), 1, sb.length(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			sb.append("至");
			// Records where the end date starts, so only the date is coloured and not "至".
			int length = sb.length();
			sb.append(td);
			sb.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.hintColor)), length, sb.length(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			sb.append("\r\n");
			String amount = "总消费:" + (Double) json.get("totalprice") + "元";
			sb.append(activity.buildHighlightedAmount(amount, amount.indexOf(":") + 1));
			activity.tv_limit.setText(sb);

			// Each cost is cast to Double. If a value comes back as an integer or is missing, the
			// cast fails and the catch skips every later field.
			Double client = (Double) json.get("smsCost");
			activity.tv_expense_sms.setText(activity.buildHighlightedAmount(client + "元", 0));

			Double ce = (Double) json.get("voiceCost");
			activity.tv_expense_voice.setText(activity.buildHighlightedAmount(ce + "元", 0));

			Double ctdCost = (Double) json.get("ctdCost");
			activity.tv_expense_phone.setText(activity.buildHighlightedAmount(ctdCost + "元", 0));
			Double meetCost = (Double) json.get("meetCost");
			Double faxCost = (Double) json.get("faxCost");

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
