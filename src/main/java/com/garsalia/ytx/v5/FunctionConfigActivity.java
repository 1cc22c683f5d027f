/*
 * Lets the user reorder and toggle the function and content entries kept in UserSession, in two
 * tabs that share one DragListView. Each tab builds a list from the session's config and adds two
 * title rows of type 2, one showing the configured count and one the unconfigured count. It then
 * gives that list to a fresh DragAdapter2, together with the shared handler and the tab number. A
 * result from a child screen marks an adapter row by its position. The title's right button hands
 * confirmation to FunctionConfirmClickListener.
 */
package com.garsalia.ytx.v5;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.garsalia.frame.JYActivity;
import com.garsalia.frame.annotation.InjectMultiViews;
import com.garsalia.frame.annotation.InjectView;
import com.garsalia.ytx.bean.FunctionItem;
import com.garsalia.ytx.fragment.TitleFragment_Login;
import com.garsalia.ytx.util.UserSession;
import com.garsalia.ytx.v5.draglistview.DragAdapter2;
import com.garsalia.ytx.v5.draglistview.DragListView;
import com.obnefen.zhcrm.R;

import java.util.ArrayList;

/**
 * 个性化配置
 *
 */
public class FunctionConfigActivity extends JYActivity {

	@InjectView(id = R.id.drag_list)
	private DragListView drag_list;

	@InjectMultiViews(
			ids = {R.id.btn_userFunction,R.id.btn_contentFunction }, 
			click = "changeButtonClick", 
			fields = {"btn_userFunction", "btn_contentFunction"}, 
			index = 1)
	private TextView btn_userFunction,btn_contentFunction;
	
	/** 拖拽适配器 **/
	private DragAdapter2 dragAdapter;

	/**功能列表**/
	ArrayList<FunctionItem> functionList = new ArrayList<FunctionItem>();
	
	/**当前选中的Tab 0-功能配置  1-内容配置**/
	int currentTab = 0; 
	
	/**
	 * This handler is passed to every DragAdapter2 this screen creates.
	 */
	Handler handler = new FunctionHandler(this);
	
	/**加载功能列表**/
	private void loadFunctions() {
		functionList.clear();
		FunctionItem emptyFunction = new FunctionItem();
		// parseList is called on a blank FunctionItem. The list built with -1 is the one shown,
		// and the sizes of the lists built with 1 and 0 go into the two title rows.
		functionList = emptyFunction.parseList(UserSession.getFunctionConfig(), -1);
		FunctionItem item0 = new FunctionItem();
		item0.setType(2);
		item0.setTitle("已配置8/" + emptyFunction.parseList(UserSession.getFunctionConfig(), 1).size());
		functionList.add(0, item0);
		FunctionItem item1 = new FunctionItem();
		item1.setType(2);
		item1.setTitle("未配置" + emptyFunction.parseList(UserSession.getFunctionConfig(), 0).size());
		// The second title row goes after the first title plus as many rows as the list for 1
		// holds; with 5 configured entries it lands at index 6.
		functionList.add(emptyFunction.parseList(UserSession.getFunctionConfig(), 1).size()+1, item1);
		dragAdapter = new DragAdapter2(this, functionList,handler,0);
		drag_list.setAdapter(dragAdapter);
	}
	
	public void changeButtonClick(View v) {
		switch (v.getId()) {
		case R.id.btn_userFunction:
			// The list is reloaded only on a real tab switch, so a repeated tap does not rebuild
			// it.
			if (currentTab!= 0) {
				loadFunctions();
				currentTab = 0;
				btn_userFunction.setSelected(true);
				btn_contentFunction.setSelected(false);
			}
			break;
		case R.id.btn_contentFunction:
			if (currentTab != 1) {
				btn_userFunction.setSelected(false);
				btn_contentFunction.setSelected(true);
			}
			// Unlike the function tab, the content tab rebuilds its list on every tap, even when
			// it is already selected.
			functionList.clear();
			FunctionItem emptyFunction1 = new FunctionItem();
			functionList = emptyFunction1.parseList(UserSession.getContentConfig(), -1);
			FunctionItem item0 = new FunctionItem();
			item0.setType(2);
			item0.setTitle("已配置3/" + emptyFunction1.parseList(UserSession.getContentConfig(), 1).size());
			functionList.add(0, item0);
			FunctionItem item1 = new FunctionItem();
			item1.setType(2);
			item1.setTitle("未配置" + emptyFunction1.parseList(UserSession.getContentConfig(), 0).size());
			functionList.add(emptyFunction1.parseList(UserSession.getContentConfig(), 1).size()+1, item1);
			// Tab number 1 is passed to the adapter here, against 0 for the function list.
			dragAdapter = new DragAdapter2(this, functionList,handler,1);
			drag_list.setAdapter(dragAdapter);
			currentTab = 1;
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			int index = data.getIntExtra("position", -1);
			// The child screen returns the row position it handled, and that row gets state 1; -1
			// is passed on if the extra is missing.
			dragAdapter.setItemState(index, 1);
		}
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.function_config_activity);
		TitleFragment_Login fragment = (TitleFragment_Login) 
				getSupportFragmentManager().findFragmentById(R.id.title_fragment);
		fragment.setTitle("个性化配置");
		
		// The function tab is shown first, matching currentTab's starting value of 0.
		loadFunctions();
		btn_userFunction.setSelected(true);
		fragment.setRightButton("确定", new FunctionConfirmClickListener(this));
	}

}
