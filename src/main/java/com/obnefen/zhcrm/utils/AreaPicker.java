/*
 * Loads a province, city and district tree from the area.txt asset and shows it in a three-column
 * OptionsPickerView. loadAreaData is the entry point: it reads the asset text, parses it into
 * three parallel nested lists, then calls showPicker. When the user confirms, OptionsSelectHandler
 * reads the same lists by the chosen indices and passes the joined text to the listener set
 * through setOnAreaSelectedListener. That listener should therefore be set before a selection is
 * made.
 */
package com.obnefen.zhcrm.utils;

import android.content.Context;

import com.obnefen.zhcrm.widget.picker.OptionsPickerView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AreaPicker {
    /**
     * provinces[i], cities[i][j] and districts[i][j][k] line up by index, and OptionsSelectHandler
     * relies on this when it turns picker indices back into names.
     */
    ArrayList<String> provinces = new ArrayList<>();
    ArrayList<ArrayList<String>> cities = new ArrayList<>();
    ArrayList<ArrayList<ArrayList<String>>> districts = new ArrayList<>();
    /**
     * Package-private so OptionsSelectHandler can read it; while null, a confirmed selection calls
     * nothing.
     */
    OnAreaSelectedListener callback;
    private Context context;
    private OptionsPickerView pickerView;

    public AreaPicker(Context context) {
        this.context = context;
    }

    private void showPicker() {
        pickerView = new OptionsPickerView(context);
        pickerView.setPicker(provinces, cities, districts, true);
        pickerView.setTitle("选择城市");
        pickerView.setCyclic(false, false, false);
        // Starts on the first province, its first city and that city's first district.
        pickerView.setSelectOptions(0, 0, 0);
        pickerView.setOnoptionsSelectListener(new OptionsSelectHandler(this));
        pickerView.show();
    }

    private String readAreaText() {
        String assetsStr = "";
        // 从assets 文件夹中获取文件并读取数据
        String fileName = "area.txt";
        try {

            InputStream in = context.getResources().getAssets().open(fileName);

            // 创建byte数组
            byte[] buffer = new byte[2048];

            int len = -1;
            ByteArrayOutputStream sb = new ByteArrayOutputStream();
            while ((len = in.read(buffer)) != -1) {
                // The raw bytes are collected first and decoded once at the end, so a multi-byte
                // UTF-8 character split across two reads stays whole.
                sb.write(buffer, 0, len);
            }

            // On any exception the stack trace is printed and the initial assetsStr value is
            // returned, so callers get no error signal.
            assetsStr = sb.toString("utf-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return assetsStr;
    }

    /**
     * 加载本地地址文本并显示选择器
     */
    public void loadAreaData() {
        String areaTxt = readAreaText();// assets地址数据文件读写
        try {
            // Expects an array of objects with a name and a city array, each city having a name
            // and an area array of district strings. A JSONException stops parsing, entries added
            // before it stay, and the picker is still shown.
            JSONArray provincesArray = new JSONArray(areaTxt);
            for (int i = 0; i < provincesArray.length(); i++) {
                JSONObject jsonProvince = provincesArray.optJSONObject(i);
                ArrayList<String> cityst = new ArrayList<>();
                ArrayList<ArrayList<String>> area = new ArrayList<>();
                String province = jsonProvince.optString("name");
                JSONArray citysArray = jsonProvince.optJSONArray("city");
                for (int j = 0; j < citysArray.length(); j++) {
                    JSONObject jsonCity = citysArray.optJSONObject(j);
                    ArrayList<String> citystArr = new ArrayList<>();
                    String city = jsonCity.optString("name");
                    JSONArray areaArray = jsonCity.optJSONArray("area");
                    for (int k = 0; k < areaArray.length(); k++) {
                        citystArr.add(areaArray.getString(k));
                    }
                    cityst.add(city);
                    area.add(citystArr);
                }
                provinces.add(province);
                cities.add(cityst);
                districts.add(area);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        showPicker();// 显示省市区选择器
    }

    public void setOnAreaSelectedListener(OnAreaSelectedListener callback) {
        this.callback = callback;
    }

    public interface OnAreaSelectedListener {
        void submitLinkLoc(String area);
    }

}
