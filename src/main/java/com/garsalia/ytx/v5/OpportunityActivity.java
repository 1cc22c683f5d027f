/*
 * Shows one sales opportunity in a mode chosen by the intent extra "type": 1 views it, 2 edits it,
 * 3 creates one for a customer passed in the intent, and any other value closes the screen.
 * onCreate sets the title bar and delete button for that mode and hands the ChanceBean or Customer
 * to OpportunityDetialFragment, which holds the opportunity fields. The title's right action and
 * the delete button go to OpportunityActionListener. A result with request code 2 replaces the
 * shown opportunity, and the clear broadcast finishes the screen.
 */
package com.garsalia.ytx.v5;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garsalia.frame.JYActivity;
import com.garsalia.frame.annotation.InjectMultiViews;
import com.garsalia.frame.annotation.InjectView;
import com.garsalia.ytx.bean.ChanceBean;
import com.garsalia.ytx.bean.Customer;
import com.garsalia.ytx.fragment.TitleFragment_Login;
import com.garsalia.ytx.util.FileUtils;
import com.garsalia.ytx.util.UserSession;
import com.garsalia.ytx.v5.fragment.OpportunityDetialFragment;
import com.obnefen.zhcrm.R;

public class OpportunityActivity extends JYActivity {

	@InjectView(id = R.id.btn_delopportunity)
	private Button btn_delopportunity;

	@InjectMultiViews(fields = { "tv_userId", "tv_create_time", "tv_RecentlyTime" }, ids = { R.id.tv_userId, R.id.tv_create_time, R.id.tv_RecentlyTime }, index = 2)
	private TextView tv_userId;

	@InjectMultiViews(fields = { "tv_userId", "tv_create_time", "tv_RecentlyTime" }, ids = { R.id.tv_userId, R.id.tv_create_time, R.id.tv_RecentlyTime }, index = 2)
	private TextView tv_create_time;

	@InjectMultiViews(fields = { "tv_userId", "tv_create_time", "tv_RecentlyTime" }, ids = { R.id.tv_userId, R.id.tv_create_time, R.id.tv_RecentlyTime }, index = 2)
	private TextView tv_RecentlyTime;

	@InjectMultiViews(fields = { "subll_3", "subll_2", "subll_1" }, ids = { R.id.subll_3, R.id.subll_2, R.id.subll_1 }, index = 1)
	private LinearLayout subll_1;

	@InjectMultiViews(fields = { "subll_3", "subll_2", "subll_1" }, ids = { R.id.subll_3, R.id.subll_2, R.id.subll_1 }, index = 1)
	private LinearLayout subll_2;

	@InjectMultiViews(fields = { "subll_3", "subll_2", "subll_1" }, ids = { R.id.subll_3, R.id.subll_2, R.id.subll_1 }, index = 1)
	private LinearLayout subll_3;

	OpportunityDetialFragment detailFragment;

	/**
	 * Stays 0 when the extra is missing, which falls to the default branch and finishes the
	 * activity.
	 */
	int type = 0;

	ChanceBean opportunity;
	
	/**
	 * Hides all three sub rows; edit and create modes call this, while view mode keeps the rows.
	 */
	private void hideSubLayouts() {
		
		subll_3.setVisibility(View.GONE);
		subll_2.setVisibility(View.GONE);
		subll_1.setVisibility(View.GONE);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.v5_activity_opportunitydetail);
		
		TitleFragment_Login titleFragment = (TitleFragment_Login) getSupportFragmentManager().findFragmentById(R.id.title_fragment);
		detailFragment = (OpportunityDetialFragment) getSupportFragmentManager().findFragmentById(R.id.opportunityDetialFragment);
		type = getIntent().getIntExtra("type", 0);
		
		switch (type) {
		case 1: // 查看
			titleFragment.setTitle("机会详情");
			// View mode needs the bean in the intent; its user id and its creation and latest
			// times, formatted by FileUtils, fill the rows below the fragment.
			opportunity = (ChanceBean) getIntent().getSerializableExtra("opportunityBean");
			detailFragment.showOpportunity(opportunity);
			tv_userId.setText(opportunity.getUserId());
			tv_create_time.setText(FileUtils.formatTime(opportunity.getCreateTime()));
			tv_RecentlyTime.setText(FileUtils.formatTime(opportunity.getRecentlyTime()));
			
			btn_delopportunity.setVisibility(View.GONE);
			
			// Editing is offered only to a user who has neither the LIMIT_TO_SUBCUSTOM limit nor
			// limited status; anyone else gets no right button.
			if (!UserSession.hasLimit("LIMIT_TO_SUBCUSTOM") && !UserSession.isLimitedUser()) {
				titleFragment.setRightText("编辑");
				titleFragment.setRightClickListener(new OpportunityActionListener(this));
			} else {
				titleFragment.hideRightButton();
			}
			
			break;
		case 2: // 编辑
			titleFragment.setTitle("编辑机会");
			titleFragment.setRightText("保存");
			titleFragment.setRightClickListener(new OpportunityActionListener(this));
			
			// The same permission check as in view mode, here deciding whether the delete button
			// is shown and wired.
			if (!UserSession.hasLimit("LIMIT_TO_SUBCUSTOM") && !UserSession.isLimitedUser()) {
				btn_delopportunity.setVisibility(View.VISIBLE);
				btn_delopportunity.setOnClickListener(new OpportunityActionListener(this));
			} else {
				btn_delopportunity.setVisibility(View.GONE);
			}
			
			opportunity = (ChanceBean) getIntent().getSerializableExtra("opportunityBean");

			detailFragment.refresh();

			// refresh runs first, as in create mode, and then the bean's values go into the edit
			// fields.
			detailFragment.fillEditFields(opportunity);

			hideSubLayouts();
			break;
		case 3: // 新增机会
			titleFragment.setTitle("新增机会");
			detailFragment.refresh();
			// Create mode passes only the customer; no bean is read, so opportunity stays null.
			Customer customer = (Customer) getIntent().getSerializableExtra("customer");
			detailFragment.setCustomer(customer);
			titleFragment.setRightText("确定");
			hideSubLayouts();
			titleFragment.setRightClickListener(new OpportunityActionListener(this));
			break;
		default:
			finish();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 2 with RESULT_OK and data replaces the held bean and redraws the
		// fragment; cancelled or empty results change nothing.
		if (requestCode == 2 && resultCode == RESULT_OK && data != null) { 
				opportunity = (ChanceBean) data.getSerializableExtra("opportunityBean");
				detailFragment.showOpportunity(opportunity);
		}
	}
	
	@Override
	public IntentFilter createReceiverFilter() {
		// Registers only the clear action, which onBroadcastReceiver answers by finishing.
		IntentFilter filter = new IntentFilter();
		filter.addAction("ACTION_CLEAR_OPPORTUNITYACTIVITY"); // 关闭此界面
		return filter;
	}

	@Override
	public void onBroadcastReceiver(Context context, Intent intent) {
		String action = intent.getAction();
		if ("ACTION_CLEAR_OPPORTUNITYACTIVITY".equals(action)) {
			finish();
		}
	}
}
