/*
 * Form field whose choices come from LinkageActivity. openSelector starts that activity for a
 * result, passing the field id, title, current selection and a view string. onEvent takes a JSON
 * array of {id, text, color} objects. The selection lives in selectedItems, which bindValue,
 * onEvent and refreshValue replace and then render as dash-joined texts with per-item colors.
 * fillJson submits the ids joined with dashes.
 */
package com.obnefen.zhcrm.module.crm.addview;

import android.content.Intent;
import android.text.TextUtils;

import com.obnefen.zhcrm.module.crm.customobject.activity.LinkageActivity;
import com.obnefen.zhcrm.utils.CommonUtils;

import org.json.JSONArray;
import org.json.JSONException;

public class LinkageSelectField extends AddSelectItemView {
    /**
     * Sent as the fieldId extra in place of fieldIdText whenever fieldIdMode is nonzero.
     */
    private String altFieldId = "";
    private String viewText = "";
    /**
     * 0 sends fieldIdText as the fieldId extra; any other value sends altFieldId.
     */
    private int fieldIdMode = 0;
    /**
     * Starts as an empty array, so openSelector and fillJson work before any value is bound. While
     * it is empty, fillJson submits an empty string.
     */
    private JSONArray selectedItems = new JSONArray();

    public LinkageSelectField(String title, String fieldId, boolean required, String altFieldId) {
        this.labelName = title;
        this.paramName = fieldId;
        this.inputType = 1;
        this.required = required;
        this.altFieldId = altFieldId;
    }

    public void setFieldIdMode(int fieldIdMode) {
        this.fieldIdMode = fieldIdMode;
    }

    @Override
    public void bindValue(Object value) {
        super.bindValue(value);
        try {
            JSONArray data = new JSONArray((String) value);
            this.selectedItems = data;
            StringBuffer sb = new StringBuffer();
            int[] starts = new int[data.length()];
            int[] ends = new int[data.length()];
            String[] colors = new String[data.length()];
            for (int i = 0; i < data.length(); i++) {
                starts[i] = sb.toString().length();
                sb.append(data.optJSONObject(i).optString("text"));
                if (i != data.length() - 1) {
                    sb.append("-");
                }
                ends[i] = sb.toString().length();
                colors[i] = data.optJSONObject(i).optString("color");
            }
            this.valueText.setText(CommonUtils.colorizeSpans(sb.toString(), starts, ends, colors));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stored only so openSelector can forward it as the VIEW_STR extra.
     */
    public void setViewText(String str) {
        this.viewText = str;
    }

    @Override
    public void onEvent(String text, int actionId) {
        try {
            this.selectedItems = new JSONArray(text);
            StringBuffer sb = new StringBuffer();
            int[] starts = new int[this.selectedItems.length()];
            int[] ends = new int[this.selectedItems.length()];
            String[] colors = new String[this.selectedItems.length()];
            for (int i = 0; i < this.selectedItems.length(); i++) {
                starts[i] = sb.toString().length();
                sb.append(this.selectedItems.optJSONObject(i).optString("text"));
                if (i != this.selectedItems.length() - 1) {
                    sb.append("-");
                }
                ends[i] = sb.toString().length();
                colors[i] = this.selectedItems.optJSONObject(i).optString("color");
            }
            this.valueText.setText(CommonUtils.colorizeSpans(sb.toString(), starts, ends, colors));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void openSelector() {
        Intent intent = new Intent(this.activity, LinkageActivity.class);
        if (this.fieldIdMode == 0) {
            intent.putExtra("fieldId", this.fieldIdText);
        } else {
            intent.putExtra("fieldId", this.altFieldId);
        }
        intent.putExtra("title", this.labelName);
        // The current selection travels as JSON under SELECT_DATA_LIST, and INDEX carries this
        // field's index.
        intent.putExtra("SELECT_DATA_LIST", this.selectedItems.toString());
        intent.putExtra("VIEW_STR", this.viewText);
        intent.putExtra("INDEX", this.index);
        this.activity.startActivityForResult(intent, 106);
    }

    @Override
    public boolean fillJson(JSONArray values) throws Exception {
        boolean isValid = true;
        if (!this.required || !TextUtils.isEmpty(this.valueText.getText().toString())) {
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < this.selectedItems.length(); i++) {
                sb.append(this.selectedItems.optJSONObject(i).optString("id"));
                if (i != this.selectedItems.length() - 1) {
                    sb.append("-");
                }
            }
            values.put(buildJson(sb.toString()));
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
                this.selectedItems = new JSONArray(this.currentValue);
                StringBuffer sb = new StringBuffer();
                int[] starts = new int[this.selectedItems.length()];
                int[] ends = new int[this.selectedItems.length()];
                String[] colors = new String[this.selectedItems.length()];
                for (int i = 0; i < this.selectedItems.length(); i++) {
                    starts[i] = sb.toString().length();
                    sb.append(this.selectedItems.optJSONObject(i).optString("text"));
                    if (i != this.selectedItems.length() - 1) {
                        sb.append("-");
                    }
                    ends[i] = sb.toString().length();
                    colors[i] = this.selectedItems.optJSONObject(i).optString("color");
                }
                this.valueText.setText(CommonUtils.colorizeSpans(sb.toString(), starts, ends, colors));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public String getSelectedJson() {
        return this.selectedItems.toString();
    }

    @Override
    public Object getValue2() {
        return getSelectedJson();
    }

    @Override
    public boolean isMultiSelect() {
        if (TextUtils.isEmpty(this.currentValue) || "[]".equals(this.currentValue)) {
            return false;
        }
        return true;
    }
}
