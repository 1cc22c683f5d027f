/*
 * Routes taps on the filter controls of SearchActivity by view id. List filters build a dialog
 * with CommonUtils.buildListDialog, keep it in activity.dialogBuilder and show it. Contact filters
 * start SelectContactsActivity for result, and the time fields open the activity's date dialog.
 * The search buttons collect and return parameters, and reset clears the fields.
 */
package com.obnefen.zhcrm.module.crm.search;

import android.content.Intent;
import android.view.View;

import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.module.features.contact.SelectContactsActivity;
import com.obnefen.zhcrm.utils.CommonUtils;

/**
 * One listener for every filter control on the search screen. The number given to each
 * OptionClickListener identifies which filter the choice belongs to, so each number must stay
 * unique per option list.
 */
class SearchFilterClickListener implements View.OnClickListener {
	final SearchActivity activity;

	SearchFilterClickListener(SearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		// 选择客户类型
		case R.id.tv_types:
			// Numbers passed to OptionClickListener: 1 status, 2 customer type, 3 sale stage, 4
			// pre-submit money, 5 work type, 6 work status, 7 predicted deal time, 8 clue status,
			// 9 subordinate, 10 phone status, 11 record type.
			activity.dialogBuilder = CommonUtils.buildListDialog(activity.getSelf(),
					activity.getString(R.string.string_customer_type), activity.customerTypeOptions, activity.new OptionClickListener(2));
			activity.dialogBuilder.show();
			break;
		// 选择状态
		case R.id.tv_status:
			activity.dialogBuilder = CommonUtils.buildListDialog(activity.getSelf(),
					activity.getString(R.string.string_state), activity.customerStatusOptions, activity.new OptionClickListener(1));
			activity.dialogBuilder.show();
			break;
		// 选择线索状态
		case R.id.tv_clue_status:
			activity.dialogBuilder = CommonUtils.buildListDialog(activity.getSelf(),
					activity.getString(R.string.string_clue_status), activity.clueStatusOptions, activity.new OptionClickListener(8));
			activity.dialogBuilder.show();
			break;
		// 选择下属列表
		case R.id.tv_clue_subordinate:
			// Entries come from subordinateList[1] split on commas, so a choice's position matches
			// that split order.
			activity.dialogBuilder = CommonUtils.buildListDialog(activity.getSelf(),
					"下属列表", activity.subordinateList[1].split(","), activity.new OptionClickListener(9));
			activity.dialogBuilder.show();
			break;
		// 选择电话状态
		case R.id.tv_phone_status:
			activity.dialogBuilder = CommonUtils.buildListDialog(activity.getSelf(),
					"通话状态", activity.phoneStatusOptions, activity.new OptionClickListener(10));
			activity.dialogBuilder.show();
			break;
		// 发起人
		case R.id.tv_sponsor:
			// The sponsor picker allows at most one contact, includes company info and answers
			// under request code 1.
			intent = new Intent(activity.getSelf(), SelectContactsActivity.class);
			intent.putExtra("isShowAllNumber", false);
			intent.putExtra("showType", 106);
			intent.putExtra("hasCompanyInfo", true);
			intent.putExtra("maxChoiceCount", 1);
			intent.putExtra("isNeedChoiceSelf", true);
			activity.startActivityForResult(intent, 1);
			break;
		// 选择联系人
		case R.id.tv_select:
			// Unlike the sponsor picker, this omits hasCompanyInfo and allows up to 100000
			// contacts (10_0000), answered under selectContactsRequestCode.
			intent = new Intent(activity.getSelf(), SelectContactsActivity.class);
			intent.putExtra("isShowAllNumber", false);
			intent.putExtra("showType", 106);
			intent.putExtra("maxChoiceCount", 10_0000);
			intent.putExtra("isNeedChoiceSelf", true);
			activity.startActivityForResult(intent, activity.selectContactsRequestCode);
			break;
		// 开始时间
		case R.id.tv_start_time:
			// Both time fields go through activity.showDateDialog with the field to fill and a
			// dialog title.
			activity.showDateDialog(activity.startTimeText, "开始时间");
			break;
		// 结束时间
		case R.id.tv_end_time:
			activity.showDateDialog(activity.endTimeText, "结束时间");
			break;
		// 选择销售阶段
		case R.id.tv_sale_stage:
			activity.dialogBuilder = CommonUtils.buildListDialog(activity.getSelf(),
					activity.getString(R.string.String_SaleStage), activity.opportunityStageOptions, activity.new OptionClickListener(3));
			activity.dialogBuilder.show();
			break;
		// 拟提交金额
		case R.id.tv_pre_money:
			activity.dialogBuilder = CommonUtils.buildListDialog(activity.getSelf(),
					activity.getString(R.string.pre_Submit_Money), activity.chanceMoneyOptions, activity.new OptionClickListener(4));
			activity.dialogBuilder.show();
			break;
		// 类型
		case R.id.tv_work_type:
			// requestCode picks the list: 1992 shows work types with listener 5 and 1996 shows
			// record options with listener 11. Any other code shows no dialog.
			if (activity.requestCode == 1992) {
				activity.dialogBuilder = CommonUtils.buildListDialog(activity.getSelf(),
						activity.getString(R.string.String_search_work_type), activity.workTypeOptions, activity.new OptionClickListener(5));
				activity.dialogBuilder.show();
			} else if (activity.requestCode == 1996)
			{
				activity.dialogBuilder = CommonUtils.buildListDialog(activity.getSelf(),
						activity.getString(R.string.address_type_text), activity.recordOptions, activity.new OptionClickListener(11));
				activity.dialogBuilder.show();
			}
			break;
		// 状态
		case R.id.tv_work_status:
			activity.dialogBuilder = CommonUtils.buildListDialog(activity.getSelf(),
					activity.getString(R.string.String_search_work_status), activity.workStatusOptions, activity.new OptionClickListener(6));
			activity.dialogBuilder.show();
			break;
		// 预计成交时间
		case R.id.tv_pre_time:
			activity.dialogBuilder = CommonUtils.buildListDialog(activity.getSelf(),
					activity.getString(R.string.String_search_predict_deal_time), activity.chanceTimeOptions, activity.new OptionClickListener(7));
			activity.dialogBuilder.show();
			break;
		// 搜索
		case R.id.btn_sure:
		// Both buttons share one submit path, and the screen closes with results only if
		// collectSearchParams returns true.
		case R.id.btn_commit:
			if (activity.collectSearchParams()) {
				activity.finishWithResult();
			}
			break;
		// 重置
		case R.id.btn_reset:
			activity.resetFields();
			break;
		default:
			break;
		}
	}
}
