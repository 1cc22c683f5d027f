/*
 * A form field whose value is picked rather than typed: either a date from a picker (type 4) or
 * one or more entries from a key/value option list (type 3). addViewAt inflates the row and wires
 * a click listener that opens the matching dialog. The dialog listeners write the chosen text back
 * into valueView and, for options, flip each SelectOption's status. onEvent sets the value from
 * outside, and collectValue and fillJson turn the current state into JSON entries. onRefresh and
 * onClear switch the row between read-only display and editable mode, sharing the text kept in
 * savedText.
 */
package com.obnefen.zhcrm.module.crm.customobject.field;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.module.crm.customobject.model.SelectOption;
import com.obnefen.zhcrm.utils.CommonUtils;
import com.obnefen.zhcrm.utils.dialog.DateTimePickerDialog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChoiceField extends FormItem {
    /**
     * Indexed by dateFormatIndex: 0 gives date and time, 1 gives date only.
     */
    public static final String[] DATE_FORMATS = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"};
    /**
     * Package-visible so the dialog listeners can write the chosen text; null until addViewAt
     * runs.
     */
    TextView valueView;
    /**
     * Stays null for date fields and for option fields built with no items; each entry's status is
     * 1 when chosen and 0 otherwise.
     */
    ArrayList<SelectOption> options = null;
    /**
     * Checked by FieldClickListener before any dialog opens; onRefresh and hidden fields turn it
     * off, and onClear turns it back on for visible fields.
     */
    boolean clickEnabled = true;
    int dateFormatIndex;
    /**
     * Only set by the option constructor; it chooses between the multi-choice and the
     * single-choice dialog.
     */
    private boolean multiSelect;
    private LinearLayout itemLayout;
    /**
     * Set by addViewAt and used as the dialog host; onShow sets it back to null.
     */
    private Activity activity;
    /**
     * Trimmed text captured by onClear and shown again by onRefresh for option fields; null until
     * onClear has run on a row of widthType 0.
     */
    private String savedText;

    /**
     * Builds a date field; tips becomes the description, which addViewAt shows as the starting
     * value.
     */
    public ChoiceField(String labelName, String paramName, int widthType, String dataFormat, String tips, boolean required, boolean editable) {
        this.labelName = labelName;
        this.paramName = paramName;
        this.widthType = widthType;

        description = tips;
        filled = required;
        canEdit = editable;

        // An empty format or the full date-time pattern (case ignored) selects index 0; any other
        // string, such as "yyyy-MM-dd" or "dd/MM", selects index 1.
        if (TextUtils.isEmpty(dataFormat)) {
            dateFormatIndex = 0;
        } else if ("yyyy-MM-dd HH:mm:ss".equalsIgnoreCase(dataFormat)) {
            dateFormatIndex = 0;
        } else {
            dateFormatIndex = 1;
        }

        inputType = 4;
    }

    /**
     * Builds an option field; each element of items must carry string "key" and "value" entries
     * and may carry an int "status".
     */
    public ChoiceField(String labelName, String paramName, int widthType, JSONArray items, boolean isMultiSelect, boolean required, boolean editable) {
        this.labelName = labelName;
        this.paramName = paramName;
        this.widthType = widthType;
        multiSelect = isMultiSelect;

        filled = required;
        canEdit = editable;

        inputType = 3;

        // With a null or empty array, options stays null and the dialog later reports that there
        // is nothing to choose.
        if (items != null && items.length() > 0) {
            parseOptions(items);
        }
    }

    @Override
    public void addViewAt(LinearLayout layout, Activity activity, int index) {
        // widthType 1 picks the work layout; every other value picks the standard one.
        view = View.inflate(activity, widthType == 1 ? R.layout.item_text_select_work : R.layout.item_text_select, null);

        TextView textView = (TextView) view.findViewById(R.id.tv_name);
        textView.setText(labelName);

        valueView = (TextView) view.findViewById(R.id.tv_select);
        itemLayout = (LinearLayout) view.findViewById(R.id.layout_item);
        itemLayout.setOnClickListener(new FieldClickListener(this));
        // A negative index appends the row and records its position as the last child; otherwise
        // the row is inserted and index is kept as given.
        if (index < 0) {
            layout.addView(view);
            this.viewIndex = layout.getChildCount() - 1;
        } else {
            layout.addView(view, index);
            this.viewIndex = index;
        }

        String text = "";
        // Date fields start from their description; option fields show the values of options whose
        // status is 1, or the description when there are no options.
        if (inputType == 4 && !TextUtils.isEmpty(description)) {
            text = description;
        } else if (inputType == 3) {
            text = formatValue(false);
        }

        valueView.setText(text);

        // The prompt hint only appears when there is no starting text.
        if (TextUtils.isEmpty(text)) {
            valueView.setHint(getPromptText());
        }

        this.activity = activity;

        // Hidden fields stay on screen but ignore clicks.
        if (!visible) {
            clickEnabled = false;
        }
    }

    /**
     * value holds comma-separated keys for option fields and the text itself for date fields.
     */
    @Override
    public void onEvent(String value, int action) {
        super.onEvent(value, action);
        if (valueView != null) {
            // Keys are matched in the order of options, not of value: with options a, b, c shown
            // as A, B, C and value "c,a", the text becomes "A,C".
            String[] selected = value.split(",");
            StringBuffer buffer = new StringBuffer();
            switch (inputType) {
                case 3:
                    if (options != null) {
                        for (int i = 0; i < options.size(); i++) {
                            for (int j = 0; j < selected.length; j++) {
                                if (options.get(i).getKey().equals(selected[j])) {
                                    // In single-select mode every match clears all statuses first,
                                    // so only the last matching key stays selected; in multi-select
                                    // mode only the first match clears them.
                                    if (!multiSelect || buffer.length() == 0) {
                                        for (SelectOption option : options) {
                                            option.setStatus(0);
                                        }
                                    }
                                    options.get(i).setStatus(1);
                                    buffer.append(options.get(i).getValue() + ",");
                                    // Stops at the first matching key for this option, so a key
                                    // repeated in value is counted once.
                                    break;
                                } else {
                                    continue;
                                }
                            }
                        }

                        // When no key matches, the text and the statuses are left as they were.
                        if (buffer.toString().endsWith(",")) {
                            valueView.setText(buffer.delete(buffer.toString().length() - 1, buffer.length()));
                        }
                    }

                    break;
                case 4:
                    valueView.setText(value);
                    break;
            }
        }
    }

    /**
     * Appends this field's JSON entry to jsonArray and returns false only when canSelect rejects a
     * required field left empty; a true return does not mean an entry was added.
     */
    public boolean collectValue(JSONArray jsonArray) throws Exception {
        // An optional field whose row exists but for which isMultiSelect reports nothing is
        // handled here: empty text adds nothing and passes, and non-empty text is added.
        if (view != null && !isMultiSelect()) {
            if (!filled) {
                if (view == null || !TextUtils.isEmpty(valueView.getText().toString())) {
                    if (!visible) {
                        return true;
                    }

                    if (canSelect()) {
                        if (valueView != null) {
                            if (inputType == 4) {
                                jsonArray.put(buildJson(valueView.getText().toString()));
                            } else if (inputType == 3) {
                                String key = formatValue(true);
                                if (!TextUtils.isEmpty(key)) {
                                    jsonArray.put(buildJson(key));
                                }
                            }
                        } else if (!TextUtils.isEmpty(description) || isMultiSelect()) {
                            String key = formatValue(true);
                            if (!TextUtils.isEmpty(key)) {
                                jsonArray.put(buildJson(key));
                            }
                        }

                        return true;
                    } else {
                        return false;
                    }
                } else {
                    return true;
                }
            }
        }

        // Hidden fields pass without adding anything.
        if (!visible) {
            return true;
        }

        if (canSelect()) {
            if (valueView != null) {
                // Date fields send the shown text; option fields send the keys of chosen options,
                // as in "k1,k3", and add nothing when none is chosen.
                if (inputType == 4) {
                    jsonArray.put(buildJson(valueView.getText().toString()));
                } else if (inputType == 3) {
                    String key = formatValue(true);
                    if (!TextUtils.isEmpty(key)) {
                        jsonArray.put(buildJson(key));
                    }
                }
            } else if (!TextUtils.isEmpty(description) || isMultiSelect()) {
                String key = formatValue(true);
                if (!TextUtils.isEmpty(key)) {
                    jsonArray.put(buildJson(key));
                }
            }

            return true;
        }

        return false;
    }

    /**
     * Works like collectValue but only sends fields the user changed; it returns false only when a
     * required field is empty.
     */
    @Override
    public boolean fillJson(JSONArray jsonArray) throws Exception {
        // An optional field with an existing row, nothing reported by isMultiSelect and empty text
        // is skipped.
        if (view != null && !isMultiSelect() && TextUtils.isEmpty(valueView.getText().toString()) && !filled) {
            return true;
        }

        // Unchanged fields add nothing and pass.
        if (!edited) {
            return true;
        }

        if (canSelect()) {
            if (valueView != null) {
                if (inputType == 4) {
                    jsonArray.put(buildJson(valueView.getText().toString()));
                } else if (inputType == 3) {
                    String key = formatValue(true);
                    if (!TextUtils.isEmpty(key)) {
                        jsonArray.put(buildJson(key));
                    }
                }
            } else if (!TextUtils.isEmpty(description) || isMultiSelect()) {
                String key = formatValue(true);
                if (!TextUtils.isEmpty(key)) {
                    jsonArray.put(buildJson(key));
                }
            }

            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onShow() {
        super.onShow();
        // Drops the stored activity reference used as the dialog host.
        activity = null;
    }

    /**
     * Only required fields can fail: with no row or blank text, it shows a toast naming the label
     * and returns false.
     */
    @Override
    public boolean canSelect() {
        if (filled) {
            if (valueView == null) {
                CommonUtils.showToast("请选择" + labelName);
                return false;
            } else if (TextUtils.isEmpty(valueView.getText().toString())) {
                CommonUtils.showToast("请选择" + labelName);
                return false;
            }
        }

        return true;
    }

    /**
     * Joins the chosen options with commas, using keys when withKey is true and display values
     * otherwise; options (k1,V1,1), (k2,V2,0), (k3,V3,1) give "k1,k3" or "V1,V3". Date fields give
     * an empty string.
     */
    String formatValue(boolean withKey) {
        if (inputType == 3) {
            // With no options, the description stands in for display only, and only until the
            // field is edited.
            if (options == null || options.isEmpty()) {
                if (withKey || edited || TextUtils.isEmpty(description)) {
                    return "";
                } else {
                    return description;
                }
            }

            StringBuffer buffer = new StringBuffer();

            for (SelectOption option : options) {
                if (option.getStatus() == 1) {
                    if (withKey)
                        buffer.append(option.getKey());
                    else
                        buffer.append(option.getValue());

                    buffer.append(",");
                }
            }

            // Removes the trailing comma left by the loop; an empty result means no option is
            // chosen.
            if (buffer.length() != 0)
                buffer.deleteCharAt(buffer.length() - 1);

            return buffer.toString();
        } else {
            return "";
        }
    }

    /**
     * Replaces options with a new list built from items. An element missing "key" or "value" is
     * logged and skipped, and a missing "status" counts as 0. Returns true whenever items is not
     * null.
     */
    private boolean parseOptions(JSONArray items) {
        if (items != null) {
            options = new ArrayList<SelectOption>();
            int count = items.length();
            for (int i = 0; i < count; i++) {
                try {
                    JSONObject option = items.getJSONObject(i);
                    String key = option.getString("key");
                    String value = option.getString("value");
                    int selected = option.optInt("status", 0);

                    options.add(new SelectOption(key, value, selected));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Reports whether the field holds something to send. Date fields answer by their description;
     * option fields answer by whether any option is chosen, falling back to the description when
     * there are no options and the field is unedited.
     */
    @Override
    public boolean isMultiSelect() {
        if (inputType == 4) {
            if (TextUtils.isEmpty(description)) {
                return false;
            } else {
                return true;
            }
        } else if (inputType == 3) {
            if (options == null || options.isEmpty()) {
                if (TextUtils.isEmpty(description) || edited) {
                    return false;
                } else {
                    return true;
                }
            }
            if (TextUtils.isEmpty(formatValue(true))) {
                return false;
            } else {
                return true;
            }
        }

        return false;
    }

    @SuppressLint("SimpleDateFormat")
    final void showDateDialog() {
        // The picker opens on the current text and dateFormatIndex; DateConfirmListener writes the
        // picked date back in the same pattern.
        String value = valueView.getText().toString();
        final DateTimePickerDialog dialog = new DateTimePickerDialog(activity, value, dateFormatIndex);
        dialog.setPositiveListener(new DateConfirmListener(this, dialog));
        dialog.showDateDialog();
        dialog.setTitle(labelName);
    }

    final void showOptionDialog() {
        if (options != null && !options.isEmpty()) {
            AlertDialog.Builder builder;
            // items and selected run parallel to options, so a dialog index maps straight to the
            // option at that position.
            String[] items = new String[options.size()];
            boolean[] selected = new boolean[options.size()];
            for (int i = 0; i < options.size(); i++) {
                SelectOption option = options.get(i);
                items[i] = option.getValue();
                selected[i] = option.getStatus() == 1;
            }

            // In multi mode, MultiChoiceListener updates statuses on every tick, and the text is
            // only rewritten when the button handled by ResetSelectionListener is pressed; in
            // single mode, one tap sets both status and text.
            if (multiSelect) {
                builder = CommonUtils.buildMultiChoiceDialog(activity, labelName, items, selected, new MultiChoiceListener(this));
                builder.setNegativeButton(R.string.btn_positive, new ResetSelectionListener(this));
            } else {
                builder = CommonUtils.buildListDialog(activity, labelName, items, new SingleChoiceListener(this));
            }

            builder.show();
        } else {
            CommonUtils.showToast("无可选数据！");
        }
    }

    /**
     * Switches the row to read-only display: clicks are ignored and the text is reset from stored
     * state.
     */
    @Override
    public void onRefresh() {
        if (valueView != null) {
            clickEnabled = false;
            if (inputType == 4) {
                valueView.setText(description == null ? "" : description);
            } else if (inputType == 3) {
                // Once onClear has captured text, option fields show that captured text instead of
                // the current selection.
                if (savedText == null) {
                    valueView.setText(formatValue(false));
                } else {
                    valueView.setText(savedText);
                }
            }

            // Rows of widthType 0 drop the spinner background while read-only; onClear puts it
            // back.
            if (widthType == 0) {
                valueView.setBackgroundDrawable(null);
            }
        }
    }

    /**
     * Switches the row back to editable, restoring the spinner look and capturing the current text
     * into savedText for a later onRefresh.
     */
    @Override
    public void onClear() {
        clickEnabled = true;
        if (widthType == 0 && valueView != null) {
            // setBackgroundResource can replace the padding with the drawable's own, so the four
            // sides are read first and set again afterwards.
            int left = valueView.getPaddingLeft();
            int right = valueView.getPaddingRight();
            int top = valueView.getPaddingTop();
            int bottom = valueView.getPaddingBottom();
            valueView.setBackgroundResource(R.drawable.background_spinner_selector);
            valueView.setPadding(left, top, right, bottom);

            savedText = valueView.getText().toString().trim();

            if (inputType == 4) {
                valueView.setText(savedText);
            } else if (inputType == 3) {
                // Option text is rebuilt from the statuses rather than taken from the captured
                // copy.
                valueView.setText(formatValue(false));
            }
        }
        
        // Visibility overrides the earlier enable: hidden fields end up unclickable and without
        // background.
        if (!visible) {
            clickEnabled = false;

            if (valueView != null) {
                valueView.setBackgroundDrawable(null);
            }
        } else {
            clickEnabled = true;
        }
    }
}
