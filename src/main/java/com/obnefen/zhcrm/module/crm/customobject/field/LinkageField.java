/*
 * Renders a form row whose value is a list of linked items picked on LinkageActivity. The current
 * selection is kept as a JSON array of objects with id, text and color in selectedItems.
 * bindValue, onEvent and refreshValue replace that array and render it as dash-joined coloured
 * text. openSelector passes the array, the field id and position indices to LinkageActivity with
 * request code 106, and fillJson later submits the items' ids joined with dashes.
 */
package com.obnefen.zhcrm.module.crm.customobject.field;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.module.crm.addview.AddSelectItemView;
import com.obnefen.zhcrm.module.crm.customobject.activity.LinkageActivity;
import com.obnefen.zhcrm.utils.CommonUtils;

import org.json.JSONArray;
import org.json.JSONException;

public class LinkageField extends AddSelectItemView {

    /**
     * It starts as an empty array so that fillJson and getSelectedJson work before any value
     * arrives.
     */
    private JSONArray selectedItems = new JSONArray();
    private String fieldId = "";
    private int selectedIndex = 0;
    /**
     * This string is forwarded as VIEW_STR on every open and stays empty until setViewStr is
     * called.
     */
    private String viewStr = "";

    public LinkageField(String labelName, String paramName, boolean filled, String fieldId) {
        this.labelName = labelName;
        this.paramName = paramName;
        widthType = 1;
        this.filled = filled;
        this.fieldId = fieldId;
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

        // The raw description is shown first; refreshValue then overwrites it with coloured text
        // if it parses as a JSON array.
        String text = "";
        if (!TextUtils.isEmpty(description)) {
            text = description;
        }


        valueText.setText(text);
        this.activity = activity;

        if (!visible) {
            clickable = false;
            valueText.setCompoundDrawables(null, null, null, null);
        }

        refreshValue();
    }

    @Override
    public void bindValue(Object value) {
        super.bindValue(value);

        // A parse failure leaves both selectedItems and the text unchanged. A failure after
        // parsing leaves selectedItems replaced but the text as it was.
        try {
            String json = (String) value;
            selectedItems = new JSONArray(json);
            StringBuffer buffer = new StringBuffer();
            int[] all = new int[selectedItems.length()];
            int[] color = new int[selectedItems.length()];
            String[] colorText = new String[selectedItems.length()];
            // all[i] and color[i] are each segment's start and end offsets, with the dash counted
            // in the earlier segment. For example, [{"text":"X"},{"text":"YZ"}] gives "X-YZ", all
            // = [0, 2] and color = [2, 4].
            for (int i = 0; i < selectedItems.length(); i++) {
                all[i] = buffer.toString().length();
                buffer.append(selectedItems.optJSONObject(i).optString("text"));

                if (i == selectedItems.length() - 1) {
                } else {
                    buffer.append("-");
                }
                color[i] = buffer.toString().length();
                colorText[i] = selectedItems.optJSONObject(i).optString("color");
            }

            valueText.setText(CommonUtils.colorizeSpans(buffer.toString(), all, color, colorText));
        } catch (Exception e) {
            e.printStackTrace();

        }

    }

    public void setViewStr(String viewStr) {
        this.viewStr = viewStr;
    }

    @Override
    public void onEvent(String data, int requestCode) {
        try {
            if (valueText != null) {
                // selectedItems is replaced before the text is built, so getSelectedJson and
                // fillJson reflect the event data even though the text is only set afterwards.
                selectedItems = new JSONArray(data);
                StringBuffer buffer = new StringBuffer();
                int[] all = new int[selectedItems.length()];
                int[] color = new int[selectedItems.length()];
                String[] colorText = new String[selectedItems.length()];
                for (int i = 0; i < selectedItems.length(); i++) {
                    all[i] = buffer.toString().length();
                    buffer.append(selectedItems.optJSONObject(i).optString("text"));
                    if (i == selectedItems.length() - 1) {
                    } else {
                        buffer.append("-");
                    }
                    color[i] = buffer.toString().length();
                    colorText[i] = selectedItems.optJSONObject(i).optString("color");
                }
                valueText.setText(CommonUtils.colorizeSpans(buffer.toString(), all, color, colorText));
            }
        } catch (JSONException e) {

            e.printStackTrace();
        }
    }

    @Override
    protected void openSelector() {
        Intent intent = new Intent(activity, LinkageActivity.class);
        // In a sub-form (showTips set), INDEX carries maxCount and the sub-form and item positions
        // are added. Otherwise INDEX carries index.
        if (showTips) {
            intent.putExtra("INDEX", maxCount);
            intent.putExtra("subFormIndex", sortOrder);
            intent.putExtra("subItemIndex", index);
        } else {
            intent.putExtra("INDEX", index);
        }
        intent.putExtra("fieldId", fieldId);
        intent.putExtra("title", labelName);
        intent.putExtra("SELECT_DATA_LIST", selectedItems.toString());
        intent.putExtra("VIEW_STR", viewStr);
        // Request code 106 identifies this launch in the activity's result.
        activity.startActivityForResult(intent, 106);
    }

    @Override
    public boolean fillJson(JSONArray result) throws Exception {
        boolean isReady = false;

        // A required field with empty text shows "请选择" plus the label, reports not ready and adds
        // nothing to result.
        if (filled && TextUtils.isEmpty(valueText.getText().toString())) {
            CommonUtils.showInfoMsg((CharSequence) ("请选择" + labelName));
        } else {
            // The submitted value joins each item's "id", not its text: ids "3" and "7" give
            // "3-7", and an empty optional selection gives "".
            StringBuffer buffer = new StringBuffer();
            for (int i = 0; i < selectedItems.length(); i++) {
                buffer.append(selectedItems.optJSONObject(i).optString("id"));
                if (i == selectedItems.length() - 1) {
                } else {
                    buffer.append("-");
                }
            }
            result.put(buildJson(buffer.toString()));
            isReady = true;
        }

        return isReady;
    }

    @Override
    protected void refreshValue() {
        // This works like bindValue but reads description; an empty description keeps the existing
        // selectedItems.
        if (!TextUtils.isEmpty(description)) {
            try {
                selectedItems = new JSONArray(description);
                StringBuffer buffer = new StringBuffer();
                int[] all = new int[selectedItems.length()];
                int[] color = new int[selectedItems.length()];
                String[] colorText = new String[selectedItems.length()];
                for (int i = 0; i < selectedItems.length(); i++) {
                    all[i] = buffer.toString().length();
                    buffer.append(selectedItems.optJSONObject(i).optString("text"));

                    if (i == selectedItems.length() - 1) {
                    } else {
                        buffer.append("-");
                    }
                    color[i] = buffer.toString().length();
                    colorText[i] = selectedItems.optJSONObject(i).optString("color");
                }
                valueText.setText(CommonUtils.colorizeSpans(buffer.toString(), all, color, colorText));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public String getSelectedJson() {
        return selectedItems.toString();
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
        return getSelectedJson();
    }
}
