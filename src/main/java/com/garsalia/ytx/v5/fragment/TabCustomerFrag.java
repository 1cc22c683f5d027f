/*
 * Builds the customer tab's menu from a fixed list of entries merged with the operations the user
 * has. loadItems creates eight fixed TabItems and gives an operation string to each of the first
 * five whose title matches a non-custom operation name. It appends every custom operation as a new
 * entry and then calls populateLists. populateLists renders item 0 into tv_top, items 1 to 4 as
 * one row of equal-width cells, and items 5 onward as full-width rows with separators. Every
 * rendered view is tagged with its list index and shares one TabItemClickListener.
 */
package com.garsalia.ytx.v5.fragment;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garsalia.frame.JYFragment;
import com.garsalia.frame.annotation.InjectView;
import com.garsalia.frame.view.JYScrollView;
import com.garsalia.ytx.module.OperationNames;
import com.garsalia.ytx.module.TabItem;
import com.garsalia.ytx.v5.SaleChartListActivity;
import com.garsalia.ytx.v5.TargetDetailActivity;
import com.obnefen.zhcrm.R;

import java.util.ArrayList;
import java.util.List;

/**
 * @description 客户fragment
 */
public class TabCustomerFrag extends JYFragment {
	/**
	 * Position i here matches position i in items as built by loadItems, because a match writes to
	 * items.get(i); reordering either list breaks the pairing.
	 */
	private static String[] menuTitles = new String[] { "客户", "销售线索", "销售机会",
			"联系人", "合同" };
	List<TabItem> items;

	@InjectView(id = R.id.rl_top)
	RelativeLayout rl_top;
	@InjectView(id = R.id.rl_tab_head)
	RelativeLayout rl_tab_head;
	@InjectView(id = R.id.sv_scroll)
	private JYScrollView sv_scroll;
	@InjectView(id = R.id.tv_top)
	private TextView tv_top;
	@InjectView(id = R.id.ll_lists)
	private LinearLayout ll_lists;
	/**
	 * The click handler is named by the string targetClick, so renaming that method means changing
	 * this attribute too.
	 */
	@InjectView(click="targetClick",id = R.id.iv_help)
	private ImageView iv_help;

	/**
	 * 根据索引返回对应的图标资源
	 */
	public static int getIconRes(int varible) {
		// Only 0 and 2 to 9 have their own icons; 1, negative values and anything above 9 fall
		// back to this default. loadItems passes (10 - index) % 10, so custom items 1 to 9 get 9
		// down to 1 and the tenth gets 0. From the eleventh on, Java's remainder is negative (for
		// 11 it is -1), so the default applies.
		int iconRes = R.drawable.icon_tab_work_common;

		switch (varible) {
		case 2:
			iconRes = R.drawable.icon_zdy_kfgl;
			break;
			
		case 0:
			iconRes = R.drawable.img_list_10;
			break;
		case 3:
			iconRes = R.drawable.img_list_03;
			break;
		case 4:
			iconRes = R.drawable.img_list_04;
			break;
		case 5:
			iconRes = R.drawable.img_list_05;
			break;
		case 6:
			iconRes = R.drawable.img_list_06;
			break;
		case 7:
			iconRes = R.drawable.img_list_07;
			break;
		case 8:
			iconRes = R.drawable.img_list_08;
			break;
		case 9:
			iconRes = R.drawable.img_list_09;
			break;
		default:
			break;

		}
		return iconRes;
	}

	private View.OnClickListener clickListener = new TabItemClickListener(
			this);

	private void populateLists() {
		// Clearing first lets this method run again without duplicating rows.
		if (ll_lists.getChildCount() > 0) {
			ll_lists.removeAllViews();
		}

		// create tv_top's view
		TabItem ti = items.get(0);
		// Indices 0 to 4 are read unconditionally, so items must hold at least five entries;
		// loadItems always adds eight.
		tv_top.setText(ti.title);
		Drawable drawable = getResources().getDrawable(ti.iconRes);
		tv_top.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null,
				null);
		tv_top.setTag(0);
		tv_top.setOnClickListener(clickListener);

		/* 第一行的四个item */
		// get the screen width
		DisplayMetrics dm = getResources().getDisplayMetrics();
		// Icon size in pixels for the top row, 41 density-independent units; at density 2.0 that
		// is 82.
		int dimenPixels = (int) (41 * dm.density);
		LinearLayout layout = new LinearLayout(getActivity());
		layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		// Four equal cells share the screen width; for example, 1080 / 4 = 270 pixels each.
		int width = dm.widthPixels / 4;
		for (int i = 1; i < 5; i++) {
			TextView tv_panel_horizontal = (TextView) View.inflate(getActivity(),
					R.layout.item_crm_horizontal, null);
			tv_panel_horizontal.setWidth(width);
			ti = items.get(i);
			tv_panel_horizontal.setText(ti.title);
			Drawable drawable1 = getResources().getDrawable(ti.iconRes);
			drawable1.setBounds(0, 0, dimenPixels, dimenPixels);
			tv_panel_horizontal.setCompoundDrawablesWithIntrinsicBounds(null,
					drawable1, null, null);
			tv_panel_horizontal.setTag(i);
			tv_panel_horizontal.setOnClickListener(clickListener);
			layout.addView(tv_panel_horizontal);
		}
		ll_lists.addView(layout);
		/* 添加间隔条 */
		View view = new View(getActivity());
		int dimension = (int) getResources().getDimension(R.dimen.padding_6);
		LinearLayout.LayoutParams layoutparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				dimension);
		view.setLayoutParams(layoutparams);
		view.setBackgroundColor(getResources().getColor(R.color.backgroundcolor));
		ll_lists.addView(view);
		/* 第2行开始的item */
		int len = items.size();
		LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
		// Thin one-pixel lines are indented 60 units from the left. The arrow drawable below is
		// one instance shared by every row.
		lineParams.leftMargin = (int) (60 * dm.density);
		Drawable drawable1 = getResources().getDrawable(R.drawable.right_arrow);
		dimenPixels = (int) (34 * dm.density);
		for (int i = 5; i < len; i++) {
			TextView tv_panel_vertical = (TextView) View.inflate(getActivity(),
					R.layout.item_crm_vertical, null);
			ti = items.get(i);
			tv_panel_vertical.setText(ti.title);
			drawable = getResources().getDrawable(ti.iconRes);
			drawable.setBounds(0, 0, dimenPixels, dimenPixels);
			tv_panel_vertical.setCompoundDrawablesWithIntrinsicBounds(drawable,
					null, drawable1, null);
			tv_panel_vertical.setTag(i);
			tv_panel_vertical.setOnClickListener(clickListener);
			ll_lists.addView(tv_panel_vertical);
			// After item 7, the last fixed row, a thick band separates fixed rows from custom
			// rows, but only when custom rows follow (len not 8). Otherwise a thin line goes
			// between rows and none follows the last row. With len 10: band after 7, thin line
			// after 8, nothing after 9.
			if ((i == 7) && (8 != len)) {
				view = new View(getActivity());
				view.setLayoutParams(layoutparams);
				view.setBackgroundColor(getResources().getColor(
						R.color.backgroundcolor));
				ll_lists.addView(view);
			} else if (i != len - 1) {
				view = new View(getActivity());
				view.setLayoutParams(lineParams);
				view.setBackgroundColor(getResources().getColor(
						R.color.color_8));
				ll_lists.addView(view);
			}

		}
		// A closing band is added only when there are at least two custom items; with exactly one
		// (len 9) the list ends on that row.
		if (len > 9) {
			view = new View(getActivity());
			layoutparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dimension);
			view.setLayoutParams(layoutparams);
			view.setBackgroundColor(getResources()
					.getColor(R.color.backgroundcolor));
			ll_lists.addView(view);
		}

	}

	public final void loadItems() {
		items = new ArrayList<TabItem>();
		// tv_top's tab item
		items.add(new TabItem("客户",R.drawable.btn_custom_top_btn_selector));

		// salesStage_panel_horizontal's tab items
		items.add(new TabItem("销售线索",R.drawable.icon_xsxs_kfgl));
		items.add(new TabItem("销售机会",R.drawable.icon_xsjh_kfgl));
		items.add(new TabItem("联系人",R.drawable.icon_lxr_kehugl));
		items.add(new TabItem("合同",R.drawable.icon_hetong_kfgl));

		// salesStage_panel_vertical's tab items
		items.add(new TabItem("客户公海",R.drawable.icon_kehugh_kfgl));
		items.add(new TabItem("线索公海",R.drawable.icon_xsgh_kfgl));
		items.add(new TabItem("销售图表", R.drawable.icon_xstb_kfgl,SaleChartListActivity.class));

		
		// A null array leaves only the eight fixed items. Non-custom names that match none of
		// menuTitles are dropped, and a later match overwrites an earlier operation on the same
		// item.
		String[] tabArr = OperationNames.getOperations(0);
		if(tabArr != null){
			int index = 0;
			for (String tab : tabArr) {
				boolean isCustomer = OperationNames.isCustom(tab);
				String dataName  = OperationNames.getName(tab, null);
				if (!isCustomer) { // 按名称匹配固定模块，记录其对应的项
					for(int i = 0;i<menuTitles.length;i++){
						String name = menuTitles[i];
						if(name.equals(dataName)){
							items.get(i).operation = tab;
							break;
						}
					}
				} else {
					// index counts only custom items, starting at 1, and drives the icon choice.
					index += 1;
					items.add(new TabItem(dataName,tab,getIconRes((10 - index) % 10)));
				}
			}
		}
		populateLists();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflateLayout(R.layout.v5_tab_fm_custom_new_layout);
		// Must come after inflateLayout, because populateLists reads the injected views.
		loadItems();
		
		sv_scroll.setOnSrollListener(new ScrollListener(this));
		return view;
	}


	public void targetClick(View view){
		Intent intent = new Intent(getActivity(), TargetDetailActivity.class);
		startActivity(intent);
	}

}
