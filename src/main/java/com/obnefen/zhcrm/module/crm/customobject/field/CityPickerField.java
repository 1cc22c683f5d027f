/*
 * Renders a form row whose value is a province-city-district choice, built on AddSelectItemView.
 * addViewAt inflates the row, stores the activity and draws any preset description. openSelector
 * parses the bundled area.txt asset once into three index-aligned lists and shows an
 * OptionsPickerView; its CityPickListener writes the chosen names into valueText. bindValue,
 * onEvent and refreshValue instead parse a JSON array of {text, color} objects and join the texts
 * with dashes, and fillJson submits whatever text valueText currently shows.
 */
package com.obnefen.zhcrm.module.crm.customobject.field;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.module.crm.addview.AddSelectItemView;
import com.obnefen.zhcrm.utils.CommonUtils;
import com.obnefen.zhcrm.widget.picker.OptionsPickerView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CityPickerField extends AddSelectItemView {

    private OptionsPickerView picker;
    /**
     * These are parallel lists: provinceNames[i] has its cities in cityNames[i], and city j's
     * districts are in districtNames[i][j]. They are package-private because CityPickListener
     * indexes them directly with the picker's three positions.
     */
    ArrayList<String> provinceNames = new ArrayList<String>();
    ArrayList<ArrayList<String>> cityNames = new ArrayList<ArrayList<String>>();
    ArrayList<ArrayList<ArrayList<String>>> districtNames = new ArrayList<ArrayList<ArrayList<String>>>();
    /**
     * Holds the last {text, color} array parsed by bindValue, onEvent or refreshValue.
     */
    private JSONArray jsonData = null;
    private String defaultValue = "";

    public CityPickerField(String labelName, String paramName, boolean filled) {
        this.labelName = labelName;
        this.paramName = paramName;
        widthType = 1;
        this.filled = filled;
    }

    /**
     * A new picker is built on every open and reset to positions (0, 0, 0), so it starts at the
     * first province rather than at the current value.
     */
    private void showPicker() {
        picker = new OptionsPickerView(activity);
        picker.setPicker(provinceNames, cityNames, districtNames, true);
        picker.setTitle("选择城市");
        picker.setCyclic(false, false, false);
        picker.setSelectOptions(0, 0, 0);

        // The listener reads the three picked indices against this field's own lists when a choice
        // is made.
        picker.setOnoptionsSelectListener(new CityPickListener(this));
        picker.show();
    }

    // Reads the bundled area list from the assets.
    private String loadAreaJson() {
        // This stays empty if opening or reading the asset throws, because it is only assigned
        // after the whole stream has been read.
        String jsonObject = "";
        try {

            // This needs activity, which is only set near the end of addViewAt.
            InputStream is = activity.getResources().getAssets().open("area.txt");
            int len = -1;
            byte[] buf = new byte[2048];
            ByteArrayOutputStream sb = new ByteArrayOutputStream();
            while ((len = is.read(buf)) != -1) {
                // The 2048-byte chunks are collected as raw bytes and decoded together at the end,
                // so a multi-byte UTF-8 character split across two chunks stays whole.
                sb.write(buf, 0, len);
            }
            jsonObject = sb.toString("utf-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    @Override
    public void addViewAt(LinearLayout parent, Activity activity, int position) {
        view = View.inflate(activity, R.layout.item_link_work_layout, null);
        ((TextView) view.findViewById(R.id.tv_name)).setText(labelName);
        valueText = (TextView) view.findViewById(R.id.tv_select);
        rowLayout = (LinearLayout) view.findViewById(R.id.lin_row);
        mustIcon = (ImageView) view.findViewById(R.id.iv_must);
        valueText.setOnClickListener(this);
        if (filled) {
            valueText.setHint("必填");
        }
        // A negative position appends the row and records the new last child index. Any other
        // position inserts the row there and keeps that position as viewIndex.
        if (position < 0) {
            parent.addView(view);
            viewIndex = parent.getChildCount() - 1;
        } else {
            parent.addView(view, position);
            viewIndex = position;
        }

        // The raw description is shown first. refreshValue below replaces it with coloured text
        // when it parses as a JSON array, and leaves it as it is when parsing fails.
        String text = "";
        if (!TextUtils.isEmpty(description)) {
            text = description;
        }


        valueText.setText(text);
        this.activity = activity;

        // Hidden fields are made unclickable and lose their compound drawables.
        if (!visible) {
            clickable = false;
            valueText.setCompoundDrawables(null, null, null, null);
        }

        refreshValue();
    }

    @Override
    public void bindValue(Object value) {
        super.bindValue(value);

        // Any failure, including a non-String value or malformed JSON, is caught and leaves the
        // shown text unchanged.
        try {
            String json = (String) value;
            jsonData = new JSONArray(json);
            StringBuffer buffer = new StringBuffer();
            int[] all = new int[jsonData.length()];
            int[] color = new int[jsonData.length()];
            String[] colorText = new String[jsonData.length()];
            // all[i] is each segment's start offset and color[i] its end offset, which includes
            // the following dash. For example, [{"text":"A"},{"text":"BC"}] builds "A-BC" with all
            // = [0, 2] and color = [2, 4]. Both arrays go to colorizeSpans with the colour
            // strings.
            for (int i = 0; i < jsonData.length(); i++) {
                all[i] = buffer.toString().length();
                buffer.append(jsonData.optJSONObject(i).optString("text"));

                if (i == jsonData.length() - 1) {
                } else {
                    buffer.append("-");
                }
                color[i] = buffer.toString().length();
                colorText[i] = jsonData.optJSONObject(i).optString("color");
            }

            valueText.setText(CommonUtils.colorizeSpans(buffer.toString(), all, color, colorText));
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    @Override
    public void onEvent(String data, int requestCode) {
        // The event data must be a JSON array of objects with "text"; a parse error keeps the
        // previous text.
        try {
            if (valueText != null) {
                // Unlike bindValue, the event text is shown without colour spans.
                jsonData = new JSONArray(data);
                StringBuffer buffer = new StringBuffer();
                for (int i = 0; i < jsonData.length(); i++) {
                    buffer.append(jsonData.optJSONObject(i).optString("text"));
                    if (i == jsonData.length() - 1) {
                    } else {
                        buffer.append("-");
                    }
                }
                valueText.setText(buffer.toString());
            }
        } catch (JSONException e) {

            e.printStackTrace();
        }
    }

    @Override
    protected void openSelector() {
        // The area data is parsed only once; later opens reuse the cached lists while all three
        // are non-empty.
        if (provinceNames.size() > 0 && cityNames.size() > 0 && districtNames.size() > 0) {
            showPicker();
        } else {
            // The lists are cleared first so that a partly filled earlier load is not appended to.
            provinceNames.clear();
            cityNames.clear();
            districtNames.clear();


            String value = loadAreaJson();
            // If the asset is missing or malformed, the JSONException is caught and the picker is
            // still shown with whatever lists were built, possibly none.
            try {
                JSONArray array = new JSONArray(value);
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.optJSONObject(i);
                    ArrayList<String> city = new ArrayList<>();
                    ArrayList<ArrayList<String>> area = new ArrayList<>();
                    String proviceName = object.optString("name");
                    JSONArray citys = object.optJSONArray("city");
                    // Each city's districts come from its "area" array of strings. City names and
                    // district lists are added in the same order, so index j matches across them.
                    for (int j = 0; j < citys.length(); j++) {
                        ArrayList<String> areaTemp = new ArrayList<>();
                        String cityName = citys.optJSONObject(j).optString("name");
                        JSONArray areas = citys.optJSONObject(j).optJSONArray("area");
                        for (int k = 0; k < areas.length(); k++) {
                            areaTemp.add(areas.getString(k));
                        }
                        city.add(cityName);
                        area.add(areaTemp);
                    }
                    provinceNames.add(proviceName);
                    cityNames.add(city);
                    districtNames.add(area);

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            showPicker();
        }
    }

    @Override
    public boolean fillJson(JSONArray result) throws Exception {
        boolean isReady = false;

        // A required field with empty text shows "请选择" plus the label, reports not ready and adds
        // nothing to result.
        if (filled && TextUtils.isEmpty(valueText.getText().toString())) {
            CommonUtils.showInfoMsg((CharSequence) ("请选择" + labelName));
        } else {
            // The value submitted is the displayed dash-joined text itself.
            result.put(buildJson(valueText.getText().toString()));
            isReady = true;
        }

        return isReady;
    }

    @Override
    protected void refreshValue() {
        // This renders the same way as bindValue but reads description, and does so only when
        // description is non-empty.
        if (!TextUtils.isEmpty(description)) {
            try {
                jsonData = new JSONArray(description);
                StringBuffer buffer = new StringBuffer();
                int[] all = new int[jsonData.length()];
                int[] color = new int[jsonData.length()];
                String[] colorText = new String[jsonData.length()];
                for (int i = 0; i < jsonData.length(); i++) {
                    all[i] = buffer.toString().length();
                    buffer.append(jsonData.optJSONObject(i).optString("text"));

                    if (i == jsonData.length() - 1) {
                    } else {
                        buffer.append("-");
                    }
                    color[i] = buffer.toString().length();
                    colorText[i] = jsonData.optJSONObject(i).optString("color");
                }
                valueText.setText(CommonUtils.colorizeSpans(buffer.toString(), all, color, colorText));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public String getSelectedText() {
        return valueText.getText().toString();
    }

    @Override
    public boolean isMultiSelect() {
        // True for any non-empty description other than the literal "[]".
        return !TextUtils.isEmpty(description) && !"[]".equals(description);
    }

    @Override
    public String getDisplayText() {
        return super.getDisplayText();
    }

    @Override
    public Object getValue2() {
        return getSelectedText();
    }
}
