/*
 * Form field for a province-city-district address. The first time it opens, openSelector parses
 * the bundled area.txt asset into three index-aligned lists and keeps them for later opens.
 * showPicker hands these lists to a three-column OptionsPickerView, and its AreaSelectListener
 * writes the chosen path into valueText. Stored values arrive as JSON arrays of {text, color}
 * objects through bindValue, refreshValue and onEvent, which show the texts joined with dashes.
 * fillJson submits whatever text valueText currently shows, after the required check.
 */
package com.obnefen.zhcrm.module.crm.addview;

import android.text.TextUtils;
import android.view.inputmethod.InputMethodManager;

import com.obnefen.zhcrm.utils.CommonUtils;
import com.obnefen.zhcrm.widget.picker.OptionsPickerView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AreaSelectField extends AddSelectItemView {
    ArrayList<String> provinces = new ArrayList();
    /**
     * Aligned with provinces by index: cities.get(p) lists the city names of province p.
     */
    ArrayList<ArrayList<String>> cities = new ArrayList();
    /**
     * districts.get(p).get(c) lists the district names of city c in province p; AreaSelectListener
     * reads all three lists at the picker's three positions.
     */
    ArrayList<ArrayList<ArrayList<String>>> districts = new ArrayList();
    private OptionsPickerView picker;
    private String placeholder = "";
    /**
     * Last JSON value array parsed by bindValue, onEvent or refreshValue.
     */
    private JSONArray data = null;

    public AreaSelectField(String title, String fieldId, boolean required) {
        this.labelName = title;
        this.paramName = fieldId;
        this.inputType = 1;
        this.required = required;
    }

    /**
     * Builds a fresh picker on every call, starting at the first entry of each column. The three
     * lists are passed in directly, so they must be filled before this runs.
     */
    private void showPicker() {
        this.picker = new OptionsPickerView(this.activity);
        this.picker.setPicker(this.provinces, this.cities, this.districts, true);
        this.picker.setTitle("选择城市");
        this.picker.setCyclic(false, false, false);
        this.picker.setSelectOptions(0, 0, 0);
        this.picker.setOnoptionsSelectListener(new AreaSelectListener(this));
        this.picker.show();
    }

    /**
     * Reads the whole area.txt asset and decodes it as UTF-8. Any exception is printed and gives
     * an empty string, which then fails the JSON parse in openSelector and leaves the lists empty.
     */
    private String readAreaAsset() {
        String result = "";
        try {
            InputStream inputstream = this.activity.getResources().getAssets().open("area.txt");
            byte[] buffer = new byte[2048];
            ByteArrayOutputStream sb = new ByteArrayOutputStream();
            while (true) {
                int len = inputstream.read(buffer);
                if (len == -1) {
                    return new String(sb.toByteArray(), "utf-8");
                }
                // The raw bytes are collected first and decoded once at the end, so multi-byte
                // UTF-8 characters are kept whole.
                sb.write(buffer, 0, len);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return result;
        }
    }

    /**
     * Expects a JSON array of {text, color} objects and joins the texts with dashes, giving each
     * text a colored [start, end) range. For [{text:"A"},{text:"B"}] the text is "A-B", starts are
     * {0,2} and ends are {2,3}, because each end is read after the trailing dash is added. If
     * parsing or building fails, the raw string is shown instead.
     */
    @Override
    public void bindValue(Object value) {
        super.bindValue(value);
        String text = (String) value;
        try {
            this.data = new JSONArray(text);
            StringBuffer sb = new StringBuffer();
            int[] starts = new int[this.data.length()];
            int[] ends = new int[this.data.length()];
            String[] colors = new String[this.data.length()];
            for (int i = 0; i < this.data.length(); i++) {
                starts[i] = sb.toString().length();
                sb.append(this.data.optJSONObject(i).optString("text"));
                if (i != this.data.length() - 1) {
                    sb.append("-");
                }
                ends[i] = sb.toString().length();
                colors[i] = this.data.optJSONObject(i).optString("color");
            }
            this.valueText.setText(CommonUtils.colorizeSpans(sb.toString(), starts, ends, colors));
        } catch (Exception e) {
            this.valueText.setText(text);
        }
    }

    /**
     * Parses the same JSON form as bindValue but shows plain dash-joined text with no colors. A
     * parse failure is only printed, and valueText keeps its old text.
     */
    @Override
    public void onEvent(String text, int actionId) {
        try {
            this.data = new JSONArray(text);
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < this.data.length(); i++) {
                sb.append(this.data.optJSONObject(i).optString("text"));
                if (i != this.data.length() - 1) {
                    sb.append("-");
                }
            }
            this.valueText.setText(sb.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void openSelector() {
        InputMethodManager m = (InputMethodManager) this.activity.getSystemService("input_method");
        // The keyboard is hidden only when a focused view with a window token exists; otherwise
        // this step is skipped.
        if (m != null && this.activity.getCurrentFocus() != null && this.activity.getCurrentFocus().getApplicationWindowToken() != null) {
            m.hideSoftInputFromWindow(this.activity.getCurrentFocus().getApplicationWindowToken(), 2);
        }
        // The asset is parsed once: when all three lists already hold entries, they are reused as
        // they are.
        if (this.provinces.size() > 0 && this.cities.size() > 0 && this.districts.size() > 0) {
            showPicker();
            return;
        }
        // Clearing all three lists together keeps them index-aligned before the reparse.
        this.provinces.clear();
        this.cities.clear();
        this.districts.clear();
        String area = readAreaAsset();
        try {
            // Expected asset shape: [{name, city:[{name, area:[district, ...]}]}]. A province is
            // added to all three lists only after its whole city loop finishes, so a JSONException
            // partway through keeps only the provinces that were complete.
            JSONArray data = new JSONArray(area);
            for (int i = 0; i < data.length(); i++) {
                JSONObject jsonP = data.optJSONObject(i);
                ArrayList<String> CityList = new ArrayList();
                ArrayList<ArrayList<String>> Province_AreaList = new ArrayList();
                String province = jsonP.optString("name");
                JSONArray jsonCs = jsonP.optJSONArray("city");
                for (int j = 0; j < jsonCs.length(); j++) {
                    ArrayList<String> City_AreaList = new ArrayList();
                    JSONObject jsonC = jsonCs.optJSONObject(j);
                    String city = jsonC.optString("name");
                    JSONArray jsonAs = jsonC.optJSONArray("area");
                    for (int k = 0; k < jsonAs.length(); k++) {
                        City_AreaList.add(jsonAs.getString(k));
                    }
                    CityList.add(city);
                    Province_AreaList.add(City_AreaList);
                }
                this.provinces.add(province);
                this.cities.add(CityList);
                this.districts.add(Province_AreaList);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Runs even after a failed parse, with whatever the lists hold at that point.
        showPicker();
    }

    @Override
    public boolean fillJson(JSONArray values) throws Exception {
        boolean isValid = true;
        if (!this.required || !TextUtils.isEmpty(this.valueText.getText().toString())) {
            values.put(buildJson(this.valueText.getText().toString()));
        } else {
            isValid = false;
            CommonUtils.showInfoMsg("请选择" + this.labelName);
        }
        return isValid;
    }

    @Override
    protected void refreshValue() {
        if (!TextUtils.isEmpty(this.currentValue)) {
            try {
                this.data = new JSONArray(this.currentValue);
                StringBuffer sb = new StringBuffer();
                int[] starts = new int[this.data.length()];
                int[] ends = new int[this.data.length()];
                String[] colors = new String[this.data.length()];
                for (int i = 0; i < this.data.length(); i++) {
                    starts[i] = sb.toString().length();
                    sb.append(this.data.optJSONObject(i).optString("text"));
                    if (i != this.data.length() - 1) {
                        sb.append("-");
                    }
                    ends[i] = sb.toString().length();
                    colors[i] = this.data.optJSONObject(i).optString("color");
                }
                this.valueText.setText(CommonUtils.colorizeSpans(sb.toString(), starts, ends, colors));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public String getSelectedText() {
        return this.valueText.getText().toString();
    }

    @Override
    public Object getValue2() {
        return getSelectedText();
    }

    @Override
    public boolean isMultiSelect() {
        if (TextUtils.isEmpty(this.currentValue) || "[]".equals(this.currentValue)) {
            return false;
        }
        return true;
    }
}
