/*
 * Saves the on/off choices from the activity's function list when clicked. Each item's selected
 * state sends its function type to an open list (1), a closed list (0), or nowhere (2). Each list
 * is stored as a comma-joined string under office or CRM keys, chosen by the type. A refresh
 * broadcast, a toast and closing the activity follow.
 */
package com.obnefen.zhcrm.module.more.help;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.obnefen.zhcrm.bean.FunctionItem;
import com.obnefen.zhcrm.module.home.main.HomeUtils;
import com.obnefen.zhcrm.module.home.main.HomeWorkFragment;
import com.obnefen.zhcrm.utils.CommonUtils;

import org.json.JSONArray;

/**
 * 保存配置结果
 */
class SortSettingSaveListener implements View.OnClickListener {
	final SortSettingActivity activity;
	
	/**
	 * 0 selects the office keys; any other value selects the CRM keys.
	 */
	final int type;

	SortSettingSaveListener(SortSettingActivity activity, int type) {
		this.activity = activity;
		this.type = type;
	}

	@Override
	public void onClick(View v) {
		// Every appended type ends with a comma, so the last comma is cut off before saving.
		StringBuffer sbOpen = new StringBuffer();
		StringBuffer sbClose = new StringBuffer();
		JSONArray jsonArray = new JSONArray();
		int check = 0; //状态为0或1的项数
		for(int i=0;i<activity.items.size();i++){
			FunctionItem item = activity.items.get(i);
			
			// Items in state 2 are left out of both saved strings.
			if(item.getSelected() == 2){
				continue;
			}
			if(item.getSelected() == 1){
				sbOpen.append(item.getFunctionType()+",");
				check ++;
				System.out.println(check);
				continue;
			}
			if(item.getSelected() == 0){
				sbClose.append(item.getFunctionType()+",");
				check ++;
				System.out.println(check);
				continue;
			}
		}
		
		int lenOpen = sbOpen.toString().length();
		int lenClose = sbClose.toString().length();
		
		if (type == 0) {
			// For example, "3,7," is stored as "3,7". An empty buffer stores "" instead, so the
			// substring never gets a negative end.
			if (lenOpen>0)
				HomeUtils.saveString(HomeUtils.officeSortKey, sbOpen.toString().substring(0, sbOpen.toString().length() - 1));
			else
				HomeUtils.saveString(HomeUtils.officeSortKey,"");
			
			if (lenClose>0)
				HomeUtils.saveString(HomeUtils.officeSortCloseKey, sbClose.toString().substring(0, sbClose.toString().length() - 1));
			else
				HomeUtils.saveString(HomeUtils.officeSortCloseKey,"");
		} else {
			if (lenOpen>0)
				HomeUtils.saveString(HomeUtils.crmSortKey, sbOpen.toString().substring(0, sbOpen.toString().length() - 1));
			else
				HomeUtils.saveString(HomeUtils.crmSortKey,"");
			
			if (lenClose>0)
				HomeUtils.saveString(HomeUtils.crmSortCloseKey, sbClose.toString().substring(0, sbClose.toString().length() - 1));
			else
				HomeUtils.saveString(HomeUtils.crmSortCloseKey,"");
		}
		
		// The refresh broadcast is sent only after both keys are written.
		activity.getSelf().sendBroadcast(new Intent(HomeWorkFragment.actionRefreshOfficeOrCrm));

		CommonUtils.showToast((Context) activity.getSelf(), (CharSequence) "配置成功");
		activity.finish();
	}
}
