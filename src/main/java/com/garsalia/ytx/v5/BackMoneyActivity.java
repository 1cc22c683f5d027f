/*
 * Lists the payment records and payment plans of one opportunity under a two-tab title bar. Both
 * lists are handled through the ListAdapterBase loadData call. The record adapter is used first,
 * and onActivityResult swaps adapters after an edit or delete on either tab. The add icon appears
 * only for users who pass the limit and read-only checks.
 */
package com.garsalia.ytx.v5;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.BaseAdapter;
import android.widget.PopupWindow;

import com.garsalia.frame.JYActivity;
import com.garsalia.frame.annotation.InjectView;
import com.garsalia.frame.view.TitleTabView;
import com.garsalia.ytx.fragment.TitleFragment_Login;
import com.garsalia.ytx.util.UserSession;
import com.garsalia.ytx.v5.adapter.BackMoneyRecordAdapter;
import com.garsalia.ytx.v5.adapter.PaymentPlanAdapter;
import com.garsalia.ytx.view.RecordListview;
import com.obnefen.zhcrm.R;

public class BackMoneyActivity extends JYActivity {
	@InjectView(id = R.id.lv_record)
	RecordListview lv_record;
	@InjectView(id = R.id.titletabview)
	private TitleTabView titleTabView;
	TitleFragment_Login titleFragment;
	int listType ;
	public static String typeExtraKey = "type";
	/** 商机id */
	int opportunityId;
	/**
	 * Holds either a BackMoneyRecordAdapter or a PaymentPlanAdapter and is replaced as a whole
	 * when the tab changes.
	 */
	ListAdapterBase adapter;

	Handler handler = new BackMoneyHandler(this);
	PopupWindow popupWindow;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.v5_activity_backmoneyrecord);
		titleFragment = (TitleFragment_Login) getSupportFragmentManager()
				.findFragmentById(R.id.title_fragment);

		opportunityId = getIntent().getIntExtra("opportunityId", -1);
		if (opportunityId == -1) {
			finish();
		}
		adapter = new BackMoneyRecordAdapter(
				BackMoneyActivity.this,
				handler, opportunityId);
		listType = getIntent().getIntExtra(typeExtraKey, 0);
		titleFragment.setTitleText("回款");
		
		// Users with the LIMIT_TO_SUBCUSTOM limit or read-only sessions get no add icon.
		if (!UserSession.hasLimit("LIMIT_TO_SUBCUSTOM") && !UserSession.isReadOnly()) {
			titleFragment.setRightImage(
					R.drawable.title_add_icon_n, new AddBackMoneyClickListener(this));
		}
		lv_record.setBottomRefresh(true);
		lv_record.setListviewListener(new BackMoneyListListener(this));
		lv_record.setOnItemClickListener(new BackMoneyItemClickListener(this));
		// The adapter must also be a BaseAdapter, or this cast throws.
		lv_record.setAdapter((BaseAdapter) adapter);
		lv_record.clearDefaultSelector();
		// The first load passes false; the reloads in onActivityResult pass true.
		adapter.loadData(false,null);
		titleTabView.setOnTabClickListener(new BackMoneyTabClickListener(this));
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// -1 is Activity.RESULT_OK. Request 12 moves to the plan tab (index 1) and request 13 to
		// the record tab (index 0). Any other request rebinds and reloads the current adapter.
		if(resultCode == -1){
			if(requestCode == 12){
				/** 删除或者修改后刷新 */
				adapter = new PaymentPlanAdapter(
						BackMoneyActivity.this,
						handler, opportunityId);
				titleTabView.checkWithoutClick(1);
				listType = 1;
			}
			else if(requestCode == 13){
				/** 删除或修改后刷新 */
				adapter = new BackMoneyRecordAdapter(
						BackMoneyActivity.this,
						handler, opportunityId);
				titleTabView.checkWithoutClick(0);
				listType = 0;
			}
			lv_record.setAdapter((BaseAdapter)adapter);
			// Set again together with the new adapter, so item taps follow the swapped list.
			lv_record.setOnItemClickListener(new BackMoneyItemClickListener(this));
			adapter.loadData(true,null);
		}
	}
	
	
}
