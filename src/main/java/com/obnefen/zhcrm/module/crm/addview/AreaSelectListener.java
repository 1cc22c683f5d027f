/*
 * Picker callback that writes the chosen area into the field's valueText as
 * province-city-district, reading the field's three index-aligned lists at the picker positions.
 */
package com.obnefen.zhcrm.module.crm.addview;

import com.obnefen.zhcrm.widget.picker.OptionsPickerView;

import java.util.ArrayList;

class AreaSelectListener implements OptionsPickerView.OnOptionsSelectListener {
    final AreaSelectField areaField;

    AreaSelectListener(AreaSelectField areaField) {
        this.areaField = areaField;
    }

    @Override
    public void onOptionsSelect(int options1, int option2, int options3) {
        StringBuffer sb = new StringBuffer();
        sb.append(this.areaField.provinces.get(options1) + "-");
        // A city named "--" is left out, so positions naming province P, city "--" and district D
        // give "P-D" instead of "P---D".
        if (!((String) ((ArrayList) this.areaField.cities.get(options1)).get(option2)).equals("--")) {
            sb.append(((String) ((ArrayList) this.areaField.cities.get(options1)).get(option2)) + "-");
        }
        sb.append((String) ((ArrayList) ((ArrayList) this.areaField.districts.get(options1)).get(option2)).get(options3));
        this.areaField.valueText.setText(sb.toString());
    }
}
