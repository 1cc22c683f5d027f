package com.obnefen.zhcrm.module.crm.customobject.field;

import com.obnefen.zhcrm.widget.picker.OptionsPickerView;

/**
 * Writes the picked province, city and district of a {@link CityPickerField} as one
 * dash-separated text; a city shown as "--" is left out.
 */
class CityPickListener implements OptionsPickerView.OnOptionsSelectListener {

    final CityPickerField field;

    CityPickListener(CityPickerField field) {
        this.field = field;
    }

    @Override
    public void onOptionsSelect(int options1, int options2, int options3) {
        java.lang.StringBuffer buffer = new java.lang.StringBuffer();
        buffer.append(field.provinceNames.get(options1) + "-");
        // A "--" city is a placeholder, so it is skipped to avoid a doubled dash in the result.
        if (!field.cityNames.get(options1).get(options2).equals("--")) {
            buffer.append(field.cityNames.get(options1).get(options2) + "-");
        }
        // District lists are indexed by province and then city, matching the picker's three
        // wheels.
        buffer.append(field.districtNames.get(options1).get(options2).get(options3));
        field.valueText.setText(buffer.toString());
    }
}
