/*
 * Lets the user choose and order filter items by dragging them in a list split by two header rows,
 * "已选择" and "未选择". onCreate takes the items and showCount from the intent, inserts the headers so
 * the first showCount items sit under the first header, and gives the separator position to
 * DragListAdapter. When the back key is pressed, saveSelection removes both headers and returns
 * the reordered list with the new selected count.
 */
package com.garsalia.ytx.v5;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.garsalia.frame.JYActivity;
import com.garsalia.frame.log.Logger;
import com.garsalia.ytx.fragment.TitleFragment_Login;
import com.garsalia.ytx.v5.draglistview.DragListAdapter;
import com.garsalia.ytx.v5.draglistview.DragListView;
import com.garsalia.ytx.view.ContactItem;
import com.obnefen.zhcrm.R;

import java.util.ArrayList;

/**
 * 筛选项选择与排序
 */
public class SelectMenuActivity extends JYActivity {
	private DragListAdapter listAdapter;
	
	/**
	 * 保存排序结果
	 */
	final void saveSelection() {
		Intent intent = new Intent();
		ArrayList<ContactItem> list = listAdapter.getItems();

		// Removes the "已选择" header at index 0.
		list.remove(0);
		// The separator's position counts the first header, so subtracting 1 gives the selected
		// count. After the removal above, that count is also the separator's new index: a
		// separator at 4 gives showCount 3, and index 3 is removed.
		int showCount = listAdapter.getSeparatorPosition() - 1;
		list.remove(showCount);
		
		Logger.debug("========= showCount : " + showCount);
		for(ContactItem item : list){
			Logger.debug("------ " + item.name);
		}
		
		intent.putExtra("list", list);
		intent.putExtra("showCount", showCount);
		// The result is set before the back key lets the activity finish, so it is delivered with
		// that finish.
		setResult(RESULT_OK, intent);
	}
	
	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_menu);
		
		TitleFragment_Login titleFragment = (TitleFragment_Login)getSupportFragmentManager().findFragmentById(R.id.title_fragment);
		titleFragment.setTitle("添加筛选项");
		titleFragment.setBackListener(new MenuBackListener(this));
		titleFragment.setRightButton("完成", new MenuDoneListener(this));
		
		ArrayList<ContactItem> list = (ArrayList<ContactItem>) getIntent().getSerializableExtra("list");
		// Without an item list there is nothing to arrange, so the page closes.
		if (null == list) {
			finish();
			return;
		}
		
		int showCount = getIntent().getIntExtra("showCount", 0);
		
		ContactItem tab = new ContactItem();
		tab.title = "已选择";
		list.add(0, tab);
		
		// The header at index 0 shifts every item by one. With showCount 2, for example, the
		// header is at 0, the items at 1 and 2, and the separator at 3.
		showCount = showCount + 1;
		
		ContactItem tab2 = new ContactItem();
		tab2.title = "未选择";
		list.add(showCount, tab2);
		
		Logger.debug("------ showCount= " + showCount);
		listAdapter = new DragListAdapter(getActivity(), list, showCount);
		((DragListView) findViewById(R.id.dlv_list)).setAdapter(listAdapter);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The result is saved here only on the back key; super then handles the key as usual.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			saveSelection();
		}

		return super.onKeyDown(keyCode, event);
	}

}
