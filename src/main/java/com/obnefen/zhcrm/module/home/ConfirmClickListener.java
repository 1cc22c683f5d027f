/*
 * Commit handler for FunctionConfigActivity. It counts the selected items in the list and, if the
 * count fits the current mode, saves the whole list as a JSON array and closes the screen.
 */
package com.obnefen.zhcrm.module.home;

import android.view.View;

import com.obnefen.zhcrm.bean.FunctionItem;
import com.obnefen.zhcrm.utils.CommonUtils;
import com.obnefen.zhcrm.utils.prefs.UserPreferences;

import org.json.JSONArray;

class ConfirmClickListener implements View.OnClickListener {
    final FunctionConfigActivity activity;

    ConfirmClickListener(FunctionConfigActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        int selectedNumber = 0;
        JSONArray array = new JSONArray();
        for (int i = 0; i < activity.functions.size(); i++) {
            FunctionItem temp = activity.functions.get(i);
            // Items marked 2 are the section headers that FunctionConfigActivity inserts; they are
            // left out of both the count and the saved array.
            if (temp.getSelected() != 2) {
                if (temp.getSelected() == 1) {
                    selectedNumber += 1;
                    System.out.println(selectedNumber);
                }
                // Unselected items are saved too, so the stored list keeps every function in its
                // current order and state.
                array.put(FunctionItem.toJson(temp.getFunctionType(),
                        temp.getTitle(), temp.getSelected()));
            }
        }
        // Taken together, the branches require exactly 8 selected items in mode 0 and 1 to 3 in
        // mode 1; for example, 4 in mode 1 passes this test and then gets the at-most-3 message.
        if ((activity.mode == 0 && selectedNumber < 8) || (activity.mode == 1 && selectedNumber < 1)) {
            CommonUtils.showToast(activity.getSelf(), activity.mode == 0 ? "不能小于8" + "个功能" : "不能小于1" + "个功能");
        } else if (activity.mode == 0 && selectedNumber > 8) {
            CommonUtils.showToast(activity.getSelf(), "最多不能超过8个快捷导航");
        } else if (activity.mode == 1 && selectedNumber > 3) {
            CommonUtils.showToast(activity.getSelf(), "最多不能超过3个内容面板");
        } else {
            if (activity.mode == 0) {
                UserPreferences.setUserFunction(array.toString());
            } else {
                UserPreferences.setCardFunction(array.toString());
            }
            CommonUtils.showToast(activity.getSelf(), "配置成功");
            activity.finish();
        }
    }
}
