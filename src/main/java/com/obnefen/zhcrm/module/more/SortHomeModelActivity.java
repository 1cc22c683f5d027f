/*
 * Shows the home-page modules as a draggable list so the user can reorder them. loadModelList
 * reads the saved order from UserPreferences, drops modules whose enable flag is off, puts a
 * placeholder row first and binds the list to drag_list through SortHomeAdapter. The title bar's
 * commit button hands modelList to SortHomeModelSaveListener, which writes the order back.
 */
package com.obnefen.zhcrm.module.more;

import android.os.Bundle;

import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.annotation.InjectView;
import com.obnefen.zhcrm.app.JYActivity;
import com.obnefen.zhcrm.bean.FunctionItem;
import com.obnefen.zhcrm.module.features.title.TitleFragment_Login;
import com.obnefen.zhcrm.module.more.help.SortHomeAdapter;
import com.obnefen.zhcrm.utils.prefs.UserPreferences;
import com.obnefen.zhcrm.widget.listview.DragListView;

import java.util.ArrayList;

/**
 * @description 首页模快排序界面
 */
public class SortHomeModelActivity extends JYActivity {


	@InjectView(id=R.id.drag_list)
	private DragListView drag_list;
	private SortHomeAdapter adapter;
	
	/**
	 * Package-private so SortHomeModelSaveListener can read it on commit; it holds the placeholder
	 * row followed by one row per enabled module type.
	 */
	ArrayList<FunctionItem> modelList = new ArrayList<FunctionItem>();
	
	private void loadModelList() {
		this.modelList.clear();
		//首页模快枚举
		String[] modelNames = new String[]{"OA\u529f\u80fd","CRM\u529f\u80fd","\u5916\u52e4\u529f\u80fd"};
		//组装符合条件的模快排列展示
		String string = UserPreferences.getUserPreferences().getString("SAVE_HOME_MODEL", "0,1,2");
		// The stored value is a comma list of indices into modelNames, so "2,0," yields rows for
		// type 2 and then type 0; split drops the trailing empty piece, and any other empty piece
		// is skipped below.
		String[] strMode = string.split(",");
		for(int i = 0;i<strMode.length;i++){
			if(strMode[i].length() == 0){
				continue;
			}
			int modelType = Integer.parseInt(strMode[i]);
			FunctionItem item = new FunctionItem();
			item.setFunctionType(modelType);
			item.setTitle(modelNames[modelType]);
			item.setSelected(1);
			//被禁用的模块不展示
			if(modelType == 0 && !UserPreferences.getUserPreferences().getBoolean("IS_OPEN_OA", true)){
				continue;
			}else if(modelType == 1 && !UserPreferences.getUserPreferences().getBoolean("IS_OPEN_CRM", true)){
				continue;
			}else if(modelType == 2 && !UserPreferences.getUserPreferences().getBoolean("IS_OPEN_OUT_SIDE", true)){
				continue;
			}
			this.modelList.add(item);
		}
		// The placeholder row has selected 2 and sits at index 0; the save listener skips rows
		// with selected 2, so it never reaches the stored order.
		FunctionItem itemOfUnSelect = new FunctionItem();
		itemOfUnSelect.setSelected(2); 
		itemOfUnSelect.setTitle("");
		this.modelList.add(0,itemOfUnSelect);
		adapter = new SortHomeAdapter(this, modelList, 0);
		drag_list.setAdapter(adapter);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_office_setting_layout);
		//title
		final TitleFragment_Login setTingTitleFragment = (TitleFragment_Login) this.getSupportFragmentManager().findFragmentById(R.id.title_fragment);
		setTingTitleFragment.setTitle("\u529f\u80fd\u6392\u5e8f\u8bbe\u7f6e");
		
		loadModelList();
		setTingTitleFragment.setCommitButton("\u786e\u5b9a", new SortHomeModelSaveListener(this));
	}
}
