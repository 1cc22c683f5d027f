/*
 * Commit handler for the module sorting screen: it turns the activity's modelList, in its current
 * order, into the comma list stored under SAVE_HOME_MODEL, broadcasts the home page's re-sort
 * action, then closes the screen.
 */
package com.obnefen.zhcrm.module.more;

import android.content.Intent;
import android.view.View;

import com.obnefen.zhcrm.bean.FunctionItem;
import com.obnefen.zhcrm.module.home.main.HomeUtils;
import com.obnefen.zhcrm.module.home.main.HomeWorkFragment;
import com.obnefen.zhcrm.utils.CommonUtils;

class SortHomeModelSaveListener implements View.OnClickListener {
	final SortHomeModelActivity activity;

	SortHomeModelSaveListener(SortHomeModelActivity sortHomeModelActivity) {
		activity = sortHomeModelActivity;
	}

	@Override
	public void onClick(View v) {
		StringBuffer sb = new StringBuffer();
		for(int i= 0;i<activity.modelList.size();i++){
			FunctionItem item = activity.modelList.get(i);
			// Skips the placeholder row.
			if(item.getSelected() ==2){
				continue;
			}
			// Each type gets a trailing comma, as in "1,0,2,", which the loader's split and
			// empty-piece check accept.
			sb.append(item.getFunctionType()+",");
		}
		System.out.println(sb.toString());
		HomeUtils.saveString("SAVE_HOME_MODEL",sb.toString());
		//发送广播刷新首页模块排序
		activity.getSelf().sendBroadcast(new Intent(HomeWorkFragment.actionRefreshSortModel));
		CommonUtils.showToast(activity.getSelf(), "\u914d\u7f6e\u6210\u529f");
		activity.finish();
	}
}
