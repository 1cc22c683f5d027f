/*
 * Screen for arranging the home page's shortcut functions (mode 0) and content cards (mode 1) in a
 * draggable list. Each load parses the stored list, inserts a configured and an unconfigured
 * header row marked 2, and gives the list, functionHandler and mode to a new DragListAdapter. The
 * tab buttons switch mode and reload. FunctionHandler opens CardFunctionSettingActivity for a
 * card, and its result moves that item into the configured section. ConfirmClickListener reads
 * functions and mode to check and save the list.
 */
package com.obnefen.zhcrm.module.home;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.annotation.InjectMultiViews;
import com.obnefen.zhcrm.annotation.InjectView;
import com.obnefen.zhcrm.app.JYActivity;
import com.obnefen.zhcrm.bean.FunctionItem;
import com.obnefen.zhcrm.module.features.title.TitleFragment_Login;
import com.obnefen.zhcrm.module.home.adapter.DragListAdapter;
import com.obnefen.zhcrm.utils.prefs.UserPreferences;
import com.obnefen.zhcrm.widget.listview.DragListView;

import java.util.ArrayList;

public class FunctionConfigActivity extends JYActivity {
	@InjectView(id = R.id.drag_list)
	private DragListView drag_list;
	@InjectMultiViews(ids = { R.id.btn_userFunction, R.id.btn_contentFunction }, click = "changeButtonClick", index = 1, fields = {
			"btn_userFunction", "btn_contentFunction" })
	private TextView btn_userFunction, btn_contentFunction;
	/**
	 * Shared with the adapter, ConfirmClickListener and FunctionHandler; indexes include the two
	 * header rows.
	 */
	ArrayList<FunctionItem> functions = new ArrayList<FunctionItem>();
	private DragListAdapter adapter;
	/**
	 * 0 for shortcut functions, 1 for content cards; FunctionHandler acts only in 1.
	 */
	int mode = 0;

	private void loadUserFunctions() {
		functions.clear();
		functions = (new FunctionItem())
				.parseFunctionList(UserPreferences.getUserFunction(), -1);
		FunctionItem configuredHeader = new FunctionItem();
		configuredHeader.setSelected(2);
		// The header text puts the fixed limit 8, which ConfirmClickListener enforces for mode 0,
		// before the count parsed with filter 1.
		configuredHeader.setTitle("已配置" + "8" + "/"
				+ new FunctionItem().parseFunctionList(UserPreferences.getUserFunction(), 1).size());
		functions.add(0, configuredHeader);

		FunctionItem unconfiguredHeader = new FunctionItem();
		unconfiguredHeader.setSelected(2);
		unconfiguredHeader.setTitle("未配置"
				+ new FunctionItem().parseFunctionList(UserPreferences.getUserFunction(), 0).size());
		// The second header goes after the first header and the items counted with filter 1; for
		// example, 8 such items put it at index 9.
		functions.add(new FunctionItem().parseFunctionList(UserPreferences.getUserFunction(), 1).size() + 1, unconfiguredHeader);

		adapter = new DragListAdapter(this, functions, functionHandler, 0);
		drag_list.setAdapter(adapter);
	}

	private void loadContentFunctions() {
		functions.clear();
		functions = (new FunctionItem())
				.parseFunctionList(UserPreferences.getCardFunction(), -1);
		FunctionItem configuredHeader = new FunctionItem();
		configuredHeader.setSelected(2);
		// The same layout as loadUserFunctions, with limit 3 to match ConfirmClickListener's
		// mode-1 maximum.
		configuredHeader.setTitle("已配置" + "3" + "/"
				+ new FunctionItem().parseFunctionList( UserPreferences.getCardFunction(), 1).size());
		functions.add(0, configuredHeader);

		FunctionItem unconfiguredHeader = new FunctionItem();
		unconfiguredHeader.setSelected(2);
		unconfiguredHeader.setTitle("未配置"
				+ new FunctionItem().parseFunctionList(UserPreferences.getCardFunction(), 0).size());
		functions.add(new FunctionItem().parseFunctionList(UserPreferences.getCardFunction(), 1).size() + 1, unconfiguredHeader);

		adapter = new DragListAdapter(this, functions, functionHandler, 1);
		drag_list.setAdapter(adapter);
	}

	/**
	 * The user tab reloads only when switching to it, while the content tab reloads on every tap,
	 * even in mode 1.
	 */
	public void changeButtonClick(View view) {
		switch (view.getId()) {
		case R.id.btn_userFunction:
			if (mode != 0) {
				loadUserFunctions();
				mode = 0;
				btn_userFunction.setSelected(true);
				btn_contentFunction.setSelected(false);
			}
			break;
		case R.id.btn_contentFunction:
			if (mode != 1) {
				btn_userFunction.setSelected(false);
				btn_contentFunction.setSelected(true);
			}
			loadContentFunctions();
			mode = 1;
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a RESULT_OK return, such as SaveClickListener sends, moves an item; position falls
		// back to -1 when the extra is absent.
		if (resultCode == RESULT_OK) {
			int position = data.getIntExtra("position", -1);
			adapter.moveToConfigured(position, 1);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.function_config_activity);
		TitleFragment_Login title = (TitleFragment_Login) getSupportFragmentManager()
				.findFragmentById(R.id.title_fragment);
		title.setTitle("个性化配置");
		// The screen always starts in mode 0, which matches mode's initial value.
		loadUserFunctions();
		btn_userFunction.setSelected(true);
		title.setCommitButton("确定", new ConfirmClickListener(this));
	}

	/**
	 * Initialized during construction, before onCreate, so it exists when loadUserFunctions builds
	 * the first adapter.
	 */
	Handler functionHandler = new FunctionHandler(this);
}
