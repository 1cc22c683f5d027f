/*
 * Settings screen for one content card, opened with a FunctionItem in the "function" extra and its
 * list index in "position". onCreate sets up the title bar with a SaveClickListener and, for type
 * 2, preselects the switch from stored settings. applyFunctionType then picks the preview image
 * and which option rows show. ChooseClick handles taps: it toggles the switch, opens
 * SelectContactsActivity, whose result refills subUserIds, or opens a wheel dialog, whose
 * TimeRangeListener writes beginValue, endValue and timeUnit. SaveClickListener later reads these
 * fields and the rows' visibility to build the JSON it stores.
 */
package com.obnefen.zhcrm.module.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.annotation.InjectView;
import com.obnefen.zhcrm.app.JYActivity;
import com.obnefen.zhcrm.app.JYApplication;
import com.obnefen.zhcrm.bean.Contact;
import com.obnefen.zhcrm.bean.FunctionItem;
import com.obnefen.zhcrm.module.features.contact.SelectContactsActivity;
import com.obnefen.zhcrm.module.features.title.TitleFragment_Login;
import com.obnefen.zhcrm.utils.prefs.UserPreferences;
import com.obnefen.zhcrm.widget.wheel.WheelMinuteOrSecondsDialog;

import java.util.ArrayList;
import java.util.HashSet;

import org.json.JSONException;
import org.json.JSONObject;

public class CardFunctionSettingActivity extends JYActivity {
	/**
	 * Fields with a click value route taps to ChooseClick, which tells them apart by view id.
	 */
	@InjectView(id = R.id.iv_showImage)
	private ImageView iv_showImage;
	@InjectView(id = R.id.tv_choose_user)
	TextView tv_choose_user;
	@InjectView(id = R.id.btn_switch, click = "ChooseClick")
	Button btn_switch;
	@InjectView(id = R.id.tv_choose_sub_customer, click = "ChooseClick")
	TextView tv_choose_sub_customer;
	@InjectView(id = R.id.tv_timeRange, click = "ChooseClick")
	TextView tv_timeRange;

	/**
	 * Last list returned by the contact picker; starts empty, so subUserIds stays empty until a
	 * pick comes back.
	 */
	private ArrayList<Contact> selectedContacts = new ArrayList<Contact>();
	private WheelMinuteOrSecondsDialog wheelDialog;

	/**
	 * Aliases of the chosen contacts; passed to the picker as its default checked set and joined
	 * into "subUser" on save.
	 */
	HashSet<String> subUserIds = new HashSet<String>();
	FunctionItem function;
	/**
	 * List index received from FunctionConfigActivity; -1 when the extra is missing, and sent back
	 * unchanged on save.
	 */
	int position;
	/**
	 * Starts at 2, which TimeRangeListener shows as minutes; the dialog may change it.
	 */
	int timeUnit = 2;
	int beginValue;
	int endValue;
	
	String userId = null;

	public void ChooseClick(View view) {
		switch (view.getId()) {
		case R.id.btn_switch:
			if (btn_switch.isSelected()) {
				btn_switch.setSelected(false);
			} else {
				btn_switch.setSelected(true);
			}
			break;
		case R.id.tv_choose_sub_customer:
			// Request code 10 is the one onActivityResult checks before reading the picked
			// contacts.
			Intent intent_sub = new Intent(getSelf(),
					SelectContactsActivity.class);
			intent_sub.putExtra("isShowAllNumber", false);
			intent_sub.putExtra("isShowPosition", false);
			intent_sub.putExtra("showType", 101);
			intent_sub.putExtra("defaultCheckSet", subUserIds);
			startActivityForResult(intent_sub, 10);
			break;
		case R.id.tv_timeRange:
			// The dialog opens on the current range and unit, so a second opening shows the last
			// choice.
			wheelDialog = new WheelMinuteOrSecondsDialog(getSelf(), beginValue,endValue,timeUnit);
			wheelDialog.setPositiveButtonListener(new TimeRangeListener(this));
			wheelDialog.show();
			break;

		default:
			break;
		}
	}

	public void applyFunctionType (int functionType) {
		switch (functionType) {
		// Type 2 only swaps the image; the switch and user rows stay as laid out.
		case 2:// 含下级客户信息
			iv_showImage.setBackgroundResource(R.drawable.set_madel);
			break;
		case 3:
			iv_showImage.setBackgroundResource(R.drawable.image_sale_target);
			break;
		case 4:
			iv_showImage.setBackgroundResource(R.drawable.image_sale_rm_situation);
			break;
		case 5:
			iv_showImage.setBackgroundResource(R.drawable.image_sale_funnel);
			break;
		case 6:
			iv_showImage
					.setBackgroundResource(R.drawable.image_sale_latest_change);
			break;
		case 7:
			iv_showImage
					.setBackgroundResource(R.drawable.image_sale_call_record_statistic);
			break;
		case 8:
			iv_showImage
					.setBackgroundResource(R.drawable.image_opportunity_statistic);
			break;
		case 9:
			iv_showImage.setBackgroundResource(R.drawable.image_sale_situation);
			break;
		case 10:
			// Types 10 and 11 show the sub-customer row and hide the switch and user rows; only
			// type 10 also shows the time-range row.
			iv_showImage.setBackgroundResource(R.drawable.image_take_time);
			((LinearLayout) tv_choose_sub_customer.getParent())
					.setVisibility(View.VISIBLE);
			((LinearLayout) tv_timeRange.getParent()).setVisibility(View.VISIBLE);
			hideUserOptions();
			break;
		case 11:
			iv_showImage.setBackgroundResource(R.drawable.image_call_quality);

			((LinearLayout) tv_choose_sub_customer.getParent())
					.setVisibility(View.VISIBLE);
			hideUserOptions();

			break;
		default:
			break;
		}
		// Runs for every type, including unmatched ones that fall to default.
		tv_choose_user.setText(JYApplication.getInstance ().userInfo.getUserName());
	}

	// Hides the sub-customer switch row and the user row
	public void hideUserOptions() {
		((LinearLayout) btn_switch.getParent()).setVisibility(View.GONE);
		((LinearLayout) tv_choose_user.getParent()).setVisibility(View.GONE);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The picker reports success with result code 1, not RESULT_OK.
		if (10 == requestCode && resultCode == 1) {
			selectedContacts = (ArrayList<Contact>) data
					.getSerializableExtra("selectContacts");
			// Shows the count with a "个" suffix, e.g. three contacts give "3个".
			tv_choose_sub_customer.setText(selectedContacts.size() + "个");
		}
		// Rebuilt from selectedContacts after any result, so a cancelled pick restores the set
		// from the last successful one.
		subUserIds = new HashSet<>();
		for (int i = 0; i < selectedContacts.size(); i++) {
			subUserIds.add(selectedContacts.get(i).getAlias());
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cardfunction_setting);
		TitleFragment_Login title = (TitleFragment_Login) getSupportFragmentManager()
				.findFragmentById(R.id.title_fragment);
		title.setTitle("卡片配置");
		title.setCommitButton("保存", new SaveClickListener(this));
		function = (FunctionItem) this.getIntent().getSerializableExtra(
				"function");
		try {
			// Only type 2 reads saved settings here: a stored containSubCustomerInfo of 1 turns
			// the switch on, matching what SaveClickListener writes.
			if(function != null && function.getFunctionType() == 2){
				if (new JSONObject(UserPreferences.getFunction(2))
						.getInt("containSubCustomerInfo") == 1) {
					btn_switch.setSelected(true);
				}
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		this.position = this.getIntent().getIntExtra("position", -1);
		// Without a function item there is nothing to configure, so the screen closes before
		// applyFunctionType dereferences it.
		if (function == null) {
			this.finish();
			return;
		}
		applyFunctionType(function.getFunctionType());
	}
}
