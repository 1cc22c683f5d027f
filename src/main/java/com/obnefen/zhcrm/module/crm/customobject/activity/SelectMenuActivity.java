/*
 * Lets the user move filter menus between a selected block and an unselected block in a drag list.
 * onCreate wraps the incoming list with two header rows and hands it to FilterMenuAdapter.
 * setMenuResult strips the headers again and returns the list and the selected count as the
 * activity result. The back and confirm listeners in this package receive this activity.
 */
package com.obnefen.zhcrm.module.crm.customobject.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.app.JYActivity;
import com.obnefen.zhcrm.config.AppLog;
import com.obnefen.zhcrm.module.crm.customobject.adapter.FilterMenuAdapter;
import com.obnefen.zhcrm.module.features.title.TitleFragment_Login;
import com.obnefen.zhcrm.utils.CommonUtils;
import com.obnefen.zhcrm.widget.filtrate.FiliterMenu;
import com.obnefen.zhcrm.widget.listview.DragListView;

import java.util.ArrayList;

/**
 * 类名称: SelectMenuActivity
 * 类描述: 选择筛选栏目
 */
public class SelectMenuActivity extends JYActivity {

	private FilterMenuAdapter adapter; // 列表adapter

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_menu);

		// 标题栏
		TitleFragment_Login titleFragment = (TitleFragment_Login) getSupportFragmentManager()
				.findFragmentById(R.id.title_fragment);
		titleFragment.setTitle("添加筛选项");
		
		//返回事件
		titleFragment.setBackClickListener(new SelectMenuBackListener(this));
		
		//完成事件
		titleFragment.setCommitButton("完成", new SelectMenuConfirmListener(this));

		// 获取传入的类别列表
		ArrayList<FiliterMenu> list = (ArrayList<FiliterMenu>) getIntent().getSerializableExtra("list");
		// Without a list extra the screen closes at once.
		if (list == null) {
			finish();
		} else {

			// Example: five menus with showCount 2 become [selected header, a, b, unselected
			// header, c, d, e], and the adapter gets 3, the index of the second header.
			int showCount = getIntent().getIntExtra("showCount", 0);
			// 插入已选择/未选择 标题，插到0和showCount+1位置
			FiliterMenu menu = new FiliterMenu();
			menu.setMenu("已选择 ");
			list.add(0, menu);
			showCount = showCount + 1;
			menu = new FiliterMenu();
			menu.setMenu("未选择");
			list.add(showCount, menu);
			AppLog.debug("------ showCount= " + showCount);

			adapter = new FilterMenuAdapter(getSelf(), list, showCount);
			DragListView listView = (DragListView) findViewById(R.id.dlv_list);
			
			listView.setAdapter(adapter);
		}

	}

    final boolean setMenuResult(){
    	boolean result = false;
		Intent intent = new Intent();
		ArrayList<FiliterMenu> list = adapter.getMenus();
		// The adapter's count includes the leading header, so one is subtracted. Zero means the
		// selected block is empty, and no result is set.
		int showCount = adapter.getShowCount() - 1; //标题的原因。位差1
		if (showCount == 0) {
			CommonUtils.showToast(getSelf(), "至少选择1个筛选项目");
		}else{
			//移除掉标题
        	list.remove(0);
        	// After the first removal every row shifts left by one, so the unselected header that
        	// was at showCount+1 is now at showCount. Example: adapter count 3 gives showCount 2,
        	// and [a, b, header, c] loses index 2.
        	list.remove(showCount);
    		AppLog.debug("========= showCount : " + showCount);
    		for (FiliterMenu menu : list) {
				AppLog.debug("------ " + menu.getIndex());
			}
			intent.putExtra("list", list);
			intent.putExtra("showCount", showCount);
			setResult(RESULT_OK, intent);	
			result = true;
		}
		// Returns true only when a result was set; this method does not finish the activity.
		return result;
    }

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}
}
