/*
 * Save handler for CardFunctionSettingActivity. It builds a JSON object from whichever option rows
 * are visible, stores it under the card's function type, and returns the same function and
 * position with RESULT_OK. FunctionConfigActivity uses that position to move the card into its
 * configured section.
 */
package com.obnefen.zhcrm.module.home;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import com.obnefen.zhcrm.utils.prefs.UserPreferences;

import org.json.JSONException;
import org.json.JSONObject;

class SaveClickListener implements View.OnClickListener {
    final CardFunctionSettingActivity activity;

    SaveClickListener(CardFunctionSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        intent.putExtra("function", activity.function);
        intent.putExtra("position", activity.position);
        JSONObject json = new JSONObject();
        try {
            // User fields are written only while the user row shows; types 10 and 11 hide it
            // through hideUserOptions.
            if (((LinearLayout) activity.tv_choose_user.getParent()).getVisibility() == View.VISIBLE) {
                json.put("userId", activity.userId);
                json.put("userName", activity.tv_choose_user.getText().toString());
            }
            // The else-if chain writes at most one of these groups, checked in this order.
            if(activity.btn_switch.getVisibility() == View.VISIBLE){
                if (activity.btn_switch.isSelected()) {
                    // 1 means on and 2 off; CardFunctionSettingActivity.onCreate treats only 1 as
                    // on.
                    json.put("containSubCustomerInfo", 1);
                } else {
                    json.put("containSubCustomerInfo", 2);
                }
            }else if (activity.tv_choose_sub_customer.getVisibility() == View.VISIBLE){
                StringBuffer buffer = new StringBuffer();
                // HashSet iteration order is unspecified, so the aliases may be joined in any
                // order.
                for (String str : activity.subUserIds) {
                    buffer.append(str);
                    buffer.append(",");
                }

                // Removes the trailing comma: aliases a and b give "a,b," and then "a,b"; an empty
                // set skips this and saves "".
                if (buffer.length() > 0) {
                    buffer.delete(buffer.toString().length() - 1, buffer.toString().length());
                }
                System.out.println("------json subUser-----" + buffer.toString());
                json.put("subUser", buffer.toString());
            }else if(activity.tv_timeRange.getVisibility() == View.VISIBLE){
                json.put("beginTime", activity.beginValue);
                json.put("endTime", activity.endValue);
                System.out.println("------json beginTime-----" + activity.beginValue);
                System.out.println("------json endTime-----" + activity.endValue);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Keyed by function type; onCreate reads type 2 back through
        // UserPreferences.getFunction(2).
        UserPreferences.saveFunction(activity.function.getFunctionType(), json.toString());
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
    }
}
