/*
 * Loads the OA or the CRM function order, chosen by the intent extra SORT_TYPE (0, the default,
 * means OA; any other value means CRM). It then inserts two header rows and shows the list through
 * a SortDragAdapter. The title bar's confirm button gets a SortSettingSaveListener built with this
 * activity and the same type.
 */
package com.obnefen.zhcrm.module.more.help;

import android.os.Bundle;
import android.widget.TextView;

import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.annotation.InjectView;
import com.obnefen.zhcrm.app.JYActivity;
import com.obnefen.zhcrm.bean.FunctionItem;
import com.obnefen.zhcrm.module.features.title.TitleFragment_Login;
import com.obnefen.zhcrm.module.home.main.HomeUtils;
import com.obnefen.zhcrm.widget.listview.DragListView;

import java.util.ArrayList;

public class SortSettingActivity extends JYActivity {
	@InjectView(id = R.id.drag_list)
	private DragListView drag_list;

	@InjectView(id = R.id.tv_no_data_close)
	private TextView tv_no_data_close;

	/**
	 * Each loader replaces this list with the loaded one, and the adapter holds that same list, so
	 * drag moves change it in place.
	 */
	ArrayList<FunctionItem> items = new ArrayList<FunctionItem>();
	private SortDragAdapter sortAdapter;

	private void loadCrmSort() {
		items.clear();

		SortData data = HomeUtils.getCrmSortList();
		// If no data comes back, no adapter is set and the list stays empty.
		if (data != null) {
			// The clear above acts only on the previous list; from here on, items is the loaded
			// list itself.
			items = data.getItems();
			FunctionItem openHeader = new FunctionItem();
			openHeader.setSelected(2);
			openHeader.setTitle("已开启的功能(" + data.getOpenCount() + ")");
			items.add(0, openHeader);
			FunctionItem closedHeader = new FunctionItem();
			closedHeader.setSelected(2);
			closedHeader.setTitle("已关闭的功能(" + data.getClosedCount() + ")");
			// The closed header goes after the open header and openCount items, so openCount 3
			// puts it at index 4. openCount must not exceed the loaded item count, or add throws.
			items.add(data.getOpenCount() + 1, closedHeader);

			sortAdapter = new SortDragAdapter(this, items, 0);
			drag_list.setAdapter(sortAdapter);
		}
	}

	private void loadOaSort() {

		items.clear();
		SortData data = HomeUtils.getOfficeSortList();
		if (data != null) {
			items = data.getItems();
			FunctionItem openHeader = new FunctionItem();
			openHeader.setSelected(2);
			openHeader.setTitle("已开启的功能(" + data.getOpenCount() + ")");
			items.add(0, openHeader);
			FunctionItem closedHeader = new FunctionItem();
			closedHeader.setSelected(2);
			closedHeader.setTitle("已关闭的功能(" + data.getClosedCount() + ")");
			items.add(data.getOpenCount() + 1, closedHeader);
			sortAdapter = new SortDragAdapter(this, items, 0);
			drag_list.setAdapter(sortAdapter);
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_office_setting_layout);
		TitleFragment_Login titleFragment = ((TitleFragment_Login) getSupportFragmentManager().findFragmentById(
				R.id.title_fragment));

		int type = getIntent().getIntExtra("SORT_TYPE", 0);

		if (type == 0) {
			titleFragment.setTitle("OA功能");
			loadOaSort();
		} else {
			titleFragment.setTitle("CRM功能");
			loadCrmSort();
		}

		titleFragment.setCommitButton("确定", new SortSettingSaveListener(this, type));
	}
}
