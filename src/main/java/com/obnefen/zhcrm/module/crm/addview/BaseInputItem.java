/*
 * Base for single-field form rows. addViewAt inflates a layout chosen by widthType, binds the
 * shared views, runs the initInput hook, inserts the row and then calls setValue(description), so
 * subclasses configure editText in initInput before any value is shown. Values come in through
 * bindValue, setValue and onEvent and go out through getInputText, which fillJson writes once
 * isValid passes. DealStatus of type FiledInt is shown as a status label but output as a code.
 * AddUserId, OwnerId and ModifyUserId show a user name, while the id is kept in the EditText tag.
 */
package com.obnefen.zhcrm.module.crm.addview;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.data.DBManager;
import com.obnefen.zhcrm.module.crm.customobject.field.FormItem;

import org.json.JSONArray;

public abstract class BaseInputItem extends FormItem {
    protected Activity activity;
    protected LinearLayout rowLayout;
    protected EditText editText;
    /**
     * Package-visible so the listener classes can reach them; findViewById gives null when a
     * layout lacks a view, which some listeners check.
     */
    ImageView mustIcon, voiceIcon, addressIcon, searchRepeatIcon;
    protected ImageView editIcon;
    protected String validPattern;
    protected String validateMessage;
    TextView percentView;
    protected int maxEms;
    /**
     * Set only for required rows; IntegerInputItem uses it to reopen the keyboard after a failed
     * check.
     */
    InputMethodManager inputMethodManager;

    @Override
    public void addToLayout(LinearLayout layoutContainer, Activity activity) {
        // A position of -1 means append at the end.
        addViewAt(layoutContainer, activity, -1);
    }

    @Override
    public void addViewAt(LinearLayout layoutContainer, final Activity activity,
                          int position) {
        this.activity = activity;

        // widthType 1 selects the work layout; any other value selects the CRM layout.
        if (widthType == 1) {
            view = View.inflate(activity,
                    R.layout.item_input_work_text, null);
        } else {
            view = View.inflate(activity,
                    R.layout.item_input_crm_text, null);
        }
        rowLayout = view.findViewById(R.id.lin_row);
        TextView tvName = view.findViewById(R.id.tv_name);
        mustIcon = view.findViewById(R.id.iv_must);
        editIcon = view.findViewById(R.id.iv_edit);
        editText = view.findViewById(R.id.et_input);
        percentView = view.findViewById(R.id.tv_percent);
        voiceIcon = view.findViewById(R.id.iv_voice);
        searchRepeatIcon = view.findViewById(R.id.iv_search_repeat);
        addressIcon = view.findViewById(R.id.iv_select_address);
        if (filled) {
            mustIcon.setVisibility(View.VISIBLE);
        } else {
            mustIcon.setVisibility(View.INVISIBLE);
        }
        tvName.setText(labelName);
        // Runs after the views are found but before the row is added and before setValue, so the
        // hook can configure editText but sees no value yet.
        initInput();
        if (position < 0) {
            layoutContainer.addView(view);
            // An appended row is last, so its index is the child count minus one; for example, 4
            // children give index 3.
            viewIndex = layoutContainer.getChildCount() - 1;
        } else {
            layoutContainer.addView(view, position);
            // Position must not exceed the child count, or addView throws
            // IndexOutOfBoundsException.
            viewIndex = position;
        }


        editIcon.setOnClickListener(new EditIconClickListener(this));

        editText.setMaxEms(maxEms);
        // Called after initInput so that subclass overrides, such as AddressInputItem's JSON
        // parsing, apply.
        setValue(description);
        if (filled) {
            inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        }
        // Hidden rows lose focusability and the edit icon until requestInputFocus makes the field
        // focusable again.
        if (!visible) {
            editText.setFocusable(false);
            editText.setFocusableInTouchMode(false);
            editIcon.setVisibility(View.GONE);
        }

    }

    public abstract boolean isValid();


    public void initInput() {
    }

    @Override
    public void bindValue(Object value) {
        // The value must be a String; any other type throws ClassCastException.
        String valueStr = (String) value;
        if (editText != null) {
            // DealStatus shows the passed code as its text. A non-numeric value throws
            // NumberFormatException.
            if (paramName.equals("DealStatus") && paramType.equals("FiledInt")) {
                editText.setText(getStatusText(Integer.parseInt(valueStr)));
            } else if (paramName.equals("AddUserId") || paramName.equals("OwnerId") || paramName.equals("ModifyUserId")) {
                editText.setText(DBManager.getInstance().getUserName(valueStr));
                // The id is kept in the tag so that getInputText returns it instead of the shown
                // name.
                editText.setTag(valueStr);
            } else {
                editText.setText(valueStr);
            }
        }
    }

    public void setValue(String valueStr) {
        description = valueStr;
        // An empty or null value only updates description and leaves the current text in place.
        if (editText != null && !TextUtils.isEmpty(valueStr)) {
            editText.setText(valueStr);
        }
    }

    /**
     * Same mapping as bindValue, using the event string as the value.
     */
    @Override
    public void onEvent(String str, int type) {
        if (editText != null) {
            if (paramName.equals("DealStatus") && paramType.equals("FiledInt")) {
                editText.setText(getStatusText(Integer.parseInt(description)));
            } else if (paramName.equals("AddUserId") || paramName.equals("OwnerId") || paramName.equals("ModifyUserId")) {
                editText.setText(DBManager.getInstance().getUserName(str));
                editText.setTag(str);
            } else {

                editText.setText(str);
            }
        }
    }

    /**
     * 设置选中状态，选择图标显隐
     */
    public void setSelectedState(boolean selected) {
        // Selecting hides the edit icon and reports index to chooser. Deselecting only shows the
        // icon again; onFocus is what clears the row highlight.
        if (selected) {
            rowLayout.setSelected(true);
            editIcon.setVisibility(View.GONE);
            if (chooser != null) {
                chooser.onIndexSelected(index);
            }
        } else {
            if (!selected) {
                editIcon.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Inverse of getStatusText: 已成交 gives "1", 多次成交 gives "2", and any other text, such as 未成交 or
     * an empty field, gives "0".
     */
    public String statusToCode(String status) {
        int code = 0;
        if (status.equals("已成交")) {
            code = 1;
        } else if (status.equals("多次成交")) {
            code = 2;
        }
        return code + "";
    }

    /**
     * Any code other than 1 or 2 maps to 未成交, so codes 0 and 7 both show it.
     */
    public String getStatusText(int code) {
        String status = "未成交";
        if (code == 1) {
            status = "已成交";
        } else if (code == 2) {
            status = "多次成交";
        }
        return status;
    }

    @Override
    public boolean fillJson(JSONArray jsonArr) throws Exception {
        boolean result = true;
        // Only rows that are visible, or that have no view or field yet, are checked; hidden rows
        // are skipped and count as valid.
        if (view == null || view.getVisibility() == View.VISIBLE || editText == null) {
            if (isValid()) {
                if (editText != null) {
                    String text = getInputText();
                    if (text != null) {
                        // Empty text is still written as an entry.
                        jsonArr.put(buildJson(text));
                    }
                }
            } else {
                result = false;
            }
        }
        return result;
    }


    @Override
    public void onFocus() {
        super.onFocus();
        if (rowLayout != null) {
            // Clears the row highlight that setSelectedState(false) leaves in place and drops
            // focus from the field.
            rowLayout.setSelected(false);
            editText.clearFocus();
        }
    }

    public void requestInputFocus() {
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        editText.findFocus();
    }

    public String getInputText() {
        if (editText == null)
            return "";
        // DealStatus returns its code, so 多次成交 becomes "2"; user-id fields with a tag return the
        // id; other fields return trimmed text.
        if (paramName.equals("DealStatus") && paramType.equals("FiledInt")) {
            return statusToCode(editText.getText().toString().trim());
        } else if (editText.getTag() != null && (paramName.equals("AddUserId")
                || paramName.equals("OwnerId") || paramName.equals("ModifyUserId") && !TextUtils.isEmpty(editText.getTag().toString()))) {
            return editText.getTag().toString();
        } else {
            return editText.getText().toString().trim();
        }
    }

    @Override
    public boolean isMultiSelect() {
        return !TextUtils.isEmpty(description);
    }


    @Override
    public void onRefresh() {
        // Switches the row to read-only display: no focus, and neither the edit icon nor the
        // required icon is shown.
        editText.setFocusable(false);
        editText.setFocusableInTouchMode(false);
        editIcon.setVisibility(View.GONE);
        mustIcon.setVisibility(View.INVISIBLE);
        if (!TextUtils.isEmpty(description)) {
            editText.setText(description);
        }
        // Overrides the text set just above. It throws if description is non-numeric.
        if (paramName.equals("DealStatus") && paramType.equals("FiledInt") && !TextUtils.isEmpty(description)) {
            editText.setText(getStatusText(Integer.parseInt(description)));
        }
    }

    @Override
    public String getDisplayText() {
        return editText == null || TextUtils.isEmpty(editText.getText().toString()) ? "-" : editText.getText().toString();
    }

    public String getRawText() {
        // Returns untrimmed text with no status or id mapping, and throws if the row's view was
        // never added.
        return this.editText.getText().toString();
    }

    @Override
    public Object getValue2() {
        return getRawText();
    }

}
