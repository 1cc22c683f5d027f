/*
 * Every popup item is handled the same way: the popup closes, then a delete confirmation appears
 * if the schedule is editable, otherwise a no-permission message.
 */
package com.obnefen.zhcrm.module.more.schedule;

import android.view.View;
import android.widget.AdapterView;

import com.obnefen.zhcrm.utils.CommonUtils;

class ScheduleMenuItemClickListener implements AdapterView.OnItemClickListener {
    final ScheduleMenuClickListener menuClick;

    ScheduleMenuItemClickListener(ScheduleMenuClickListener menuClick) {
        this.menuClick = menuClick;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        menuClick.activity.popupWindow.dismiss();
        if (menuClick.activity.isEditable())
            menuClick.activity.showConfirmDialog("提示", "是否删除当前日程？");
        else
            CommonUtils.showInfoMsg("无操作权限");
    }
}
