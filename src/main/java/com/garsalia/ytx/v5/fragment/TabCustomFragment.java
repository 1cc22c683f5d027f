/*
 * Sets up a dashboard tab whose views are bound through field annotations. onCreateView inflates
 * the layout and gathers eleven buttons into one array. It gives them and the linear_1 container
 * one shared click listener, feeds three percentages into the range chart and starts its
 * animation, and wires the help button. It also points the application's currentContext at the
 * hosting activity. onResume clears the group-talk start flag each time the fragment comes back.
 */
package com.garsalia.ytx.v5.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garsalia.frame.JYApplication;
import com.garsalia.frame.JYFragment;
import com.garsalia.frame.annotation.InjectMultiViews;
import com.garsalia.frame.annotation.InjectView;
import com.garsalia.frame.view.RangeView;
import com.garsalia.ytx.bean.SalesStatistics;
import com.garsalia.ytx.util.JsonArrayUtils;
import com.garsalia.ytx.util.UserSession;
import com.obnefen.zhcrm.R;

public class TabCustomFragment extends JYFragment {
	/**
	 * Group 1: all seven of its fields carry the same fields and ids arrays, paired by position,
	 * with index 1. A new member of the group has to be added to both arrays on every annotation
	 * so they stay in step.
	 */
	@InjectMultiViews(fields = {"btn_my_Customer" ,"btn_my_Change" ,"btn_my_contacts" ,"btn_my_record" ,"btn_sub_Customer" ,"btn_myTuBiao" ,"btn_sale_index"},
	ids = {R.id.btn_my_Customer,R.id.btn_my_Change,R.id.btn_my_contacts,R.id.btn_my_record,R.id.btn_sub_Customer,R.id.btn_myTuBiao,R.id.btn_sale_index},index = 1)
	private Button btn_my_Customer; // 我的客户
	@InjectMultiViews(fields = {"btn_my_Customer" ,"btn_my_Change" ,"btn_my_contacts" ,"btn_my_record" ,"btn_sub_Customer" ,"btn_myTuBiao" ,"btn_sale_index"},
	ids = {R.id.btn_my_Customer,R.id.btn_my_Change,R.id.btn_my_contacts,R.id.btn_my_record,R.id.btn_sub_Customer,R.id.btn_myTuBiao,R.id.btn_sale_index},index = 1)
	private Button btn_my_Change; // 客户变动
	@InjectMultiViews(fields = {"btn_my_Customer" ,"btn_my_Change" ,"btn_my_contacts" ,"btn_my_record" ,"btn_sub_Customer" ,"btn_myTuBiao" ,"btn_sale_index"},
	ids = {R.id.btn_my_Customer,R.id.btn_my_Change,R.id.btn_my_contacts,R.id.btn_my_record,R.id.btn_sub_Customer,R.id.btn_myTuBiao,R.id.btn_sale_index},index = 1)
	private Button btn_my_contacts; // 我的联系人
	@InjectMultiViews(fields = {"btn_my_Customer" ,"btn_my_Change" ,"btn_my_contacts" ,"btn_my_record" ,"btn_sub_Customer" ,"btn_myTuBiao" ,"btn_sale_index"},
	ids = {R.id.btn_my_Customer,R.id.btn_my_Change,R.id.btn_my_contacts,R.id.btn_my_record,R.id.btn_sub_Customer,R.id.btn_myTuBiao,R.id.btn_sale_index},index = 1)
	private Button btn_my_record; // 管理跟进
	@InjectMultiViews(fields = {"btn_my_Customer" ,"btn_my_Change" ,"btn_my_contacts" ,"btn_my_record" ,"btn_sub_Customer" ,"btn_myTuBiao" ,"btn_sale_index"},
	ids = {R.id.btn_my_Customer,R.id.btn_my_Change,R.id.btn_my_contacts,R.id.btn_my_record,R.id.btn_sub_Customer,R.id.btn_myTuBiao,R.id.btn_sale_index},index = 1)
	private Button btn_sub_Customer;
	@InjectMultiViews(fields = {"btn_my_Customer" ,"btn_my_Change" ,"btn_my_contacts" ,"btn_my_record" ,"btn_sub_Customer" ,"btn_myTuBiao" ,"btn_sale_index"},
	ids = {R.id.btn_my_Customer,R.id.btn_my_Change,R.id.btn_my_contacts,R.id.btn_my_record,R.id.btn_sub_Customer,R.id.btn_myTuBiao,R.id.btn_sale_index},index = 1)
	private Button btn_myTuBiao; // 销售图表
	/**
	 * Group 2 holds the four add buttons under index 2 and follows the same pairing rule.
	 */
	@InjectMultiViews(fields = {"addCustomer" ,"bcard" ,"addChange" ,"addRecord"},
	ids = {R.id.addCustomer,R.id.bcard,R.id.addChange,R.id.addRecord},index = 2)
	private Button addCustomer; // 新增客户
	@InjectMultiViews(fields = {"addCustomer" ,"bcard" ,"addChange" ,"addRecord"},
	ids = {R.id.addCustomer,R.id.bcard,R.id.addChange,R.id.addRecord},index = 2)
	private Button bcard;
	@InjectMultiViews(fields = {"addCustomer" ,"bcard" ,"addChange" ,"addRecord"},
	ids = {R.id.addCustomer,R.id.bcard,R.id.addChange,R.id.addRecord},index = 2)
	private Button addChange; // 新增变动
	@InjectMultiViews(fields = {"addCustomer" ,"bcard" ,"addChange" ,"addRecord"},
	ids = {R.id.addCustomer,R.id.bcard,R.id.addChange,R.id.addRecord},index = 2)
	private Button addRecord; // 新增跟进
	@InjectMultiViews(fields = {"btn_my_Customer" ,"btn_my_Change" ,"btn_my_contacts" ,"btn_my_record" ,"btn_sub_Customer" ,"btn_myTuBiao" ,"btn_sale_index"},
	ids = {R.id.btn_my_Customer,R.id.btn_my_Change,R.id.btn_my_contacts,R.id.btn_my_record,R.id.btn_sub_Customer,R.id.btn_myTuBiao,R.id.btn_sale_index},index = 1)
	private Button btn_sale_index;
	private Button[] buttons;

	/**
	 * Group 3 holds the four statistic text views under index 3.
	 */
	@InjectMultiViews(fields = {"tv_Deal" ,"tv_Performance" ,"tv_cp_rate" ,"tv_pre_Deal"},
	ids = {R.id.tv_Deal,R.id.tv_Performance,R.id.tv_cp_rate,R.id.tv_pre_Deal},index = 3)
	private TextView tv_Deal; // 成交客户
	@InjectMultiViews(fields = {"tv_Deal" ,"tv_Performance" ,"tv_cp_rate" ,"tv_pre_Deal"},
	ids = {R.id.tv_Deal,R.id.tv_Performance,R.id.tv_cp_rate,R.id.tv_pre_Deal},index = 3)
	private TextView tv_Performance; // 销售业绩
	@InjectMultiViews(fields = {"tv_Deal" ,"tv_Performance" ,"tv_cp_rate" ,"tv_pre_Deal"},
	ids = {R.id.tv_Deal,R.id.tv_Performance,R.id.tv_cp_rate,R.id.tv_pre_Deal},index = 3)
	private TextView tv_cp_rate; // 成交率
	@InjectMultiViews(fields = {"tv_Deal" ,"tv_Performance" ,"tv_cp_rate" ,"tv_pre_Deal"},
	ids = {R.id.tv_Deal,R.id.tv_Performance,R.id.tv_cp_rate,R.id.tv_pre_Deal},index = 3)
	private TextView tv_pre_Deal; // 预计成交
	
	@InjectView(id =R.id.rv_range)
	private RangeView rv_range;;

	/**
	 * A single-entry group with index 4; the container is made clickable below and shares the
	 * buttons' listener.
	 */
	@InjectMultiViews(fields = "linear_1" , ids = R.id.linear_1, index = 4)
	private LinearLayout linear_1;
	
	SalesStatistics stats;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflateLayout(R.layout.v5_tab_fm_custom_layout);

		// Built only after inflateLayout because it reads the injected fields; a field still null
		// here would throw at setOnClickListener below. The array mixes groups 1 and 2, eleven
		// buttons in all, so the one listener receives clicks from all of them.
		buttons = new Button[]{ btn_my_Customer, btn_my_Change, btn_my_contacts, btn_my_record, btn_sub_Customer, btn_myTuBiao, addCustomer, bcard, addChange, addRecord, btn_sale_index };
		for(int i = 0; i< buttons.length; i++){
			buttons[i].setOnClickListener(clickListener);
		}
		linear_1.setOnClickListener(clickListener);
		// Only the first three entries are read, so the returned array must hold at least three
		// values or this throws ArrayIndexOutOfBoundsException.
		float[] ds = JsonArrayUtils.getRangePercents();
		rv_range.setPercent(ds[0], ds[1], ds[2]);
		// Runs on every onCreateView, so the chart animates again each time the view is recreated.
		rv_range.animateXY(1500, 1500);
		// The activity is stored globally on the application, so code reading currentContext sees
		// whichever activity last created this view.
		JYApplication.getInstance().currentContext = getActivity();
		// ibtn_help is declared below this method, but as a field it must already be non-null
		// here, like the other injected views.
		ibtn_help.setOnClickListener(new HelpClickListener(this));
		return view;
	}
	
	@InjectView(id=R.id.iv_help)
	private ImageButton ibtn_help;

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, not only the first, so the flag is reset whenever the fragment
		// returns to the foreground.
		UserSession.setStartGroupTalk(false);
	}
	
	/**
	 * Initialized when the fragment is constructed, before onCreateView runs. It is therefore
	 * non-null when the loop above attaches it, even though it is declared last.
	 */
	public View.OnClickListener clickListener = new CustomButtonClickListener(this);
}
