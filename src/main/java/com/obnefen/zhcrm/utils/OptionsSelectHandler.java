/*
 * Turns the three picker indices back into names from the AreaPicker's lists and sends the joined
 * text to its callback, if one is set.
 */
package com.obnefen.zhcrm.utils;

import com.obnefen.zhcrm.widget.picker.OptionsPickerView;

import java.util.ArrayList;

/*** 选择地址时的监听器事件 */
class OptionsSelectHandler implements OptionsPickerView.OnOptionsSelectListener {
    final AreaPicker owner;

    OptionsSelectHandler(AreaPicker areaPicker) {
        owner = areaPicker;
    }

    @Override
    public void onOptionsSelect(int options1, int option2, int options3) {
        StringBuffer sb = new StringBuffer();
        sb.append(owner.provinces.get(options1) + "-");
        // A city named "--" is left out: indices (0,1,2) give "P-C-D", or "P-D" when city 1 of
        // province 0 is "--".
        if (!owner.cities.get(options1).get(option2).equals("--")) {
            sb.append(owner.cities.get(options1).get(option2) + "-");
        }
        sb.append(owner.districts.get(options1).get(option2).get(options3));
        if (owner.callback != null) {
            owner.callback.submitLinkLoc(sb.toString());
        }
    }
}
