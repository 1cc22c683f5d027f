/*
 * Form field for picking one or several SelectOption entries, where a status of 1 marks an option
 * as selected. The options list is shared state. bindValue and onEvent set statuses from
 * comma-separated keys, and the dialog listeners change them while the dialog is open.
 * joinSelected reads them back as comma-joined keys for fillJson or values for display.
 * refreshValue installs SearchTextWatcher, which recolors valueText from the selected options on
 * every text change. Much of the behavior applies only when displayMode is 3, the value the
 * constructor sets.
 */
package com.obnefen.zhcrm.module.crm.addview;

import android.text.TextUtils;
import android.view.View;

import com.obnefen.zhcrm.module.crm.customobject.model.SelectOption;
import com.obnefen.zhcrm.utils.CommonUtils;

import java.util.List;

import org.json.JSONArray;

public class MultiChoiceField extends AddSelectItemView {
    /**
     * When non-null, onRefresh shows this text in place of the selected values.
     */
    private String defaultText;
    private boolean multiSelect;
    /**
     * Set to 3 by the constructor; joinSelected, isMultiSelect and onRefresh do their work only in
     * that mode.
     */
    private int displayMode;
    /**
     * When set and hidden while valueText exists, fillJson adds nothing and returns true.
     */
    private View container;
    private String initialText;
    /**
     * Stays null unless the constructor receives a non-empty array. The dialog listeners in this
     * package read it and change option statuses in place.
     */
    List<SelectOption> options = null;

    public MultiChoiceField(String title, String fieldId, int inputType, JSONArray choices, boolean multiSelect, boolean required, boolean editable) {
        this.labelName = title;
        this.paramName = fieldId;
        this.inputType = inputType;
        this.multiSelect = multiSelect;
        this.required = required;
        this.canEdit = editable;
        this.displayMode = 3;
        if (choices != null && choices.length() > 0) {
            loadOptions(choices);
        }
    }

    static String selectedTextOf(MultiChoiceField field, boolean isKey) {
        // Static entry to joinSelected, used by ConfirmClickListener.
        return field.joinSelected(isKey);
    }

    private String joinSelected(boolean isKey) {
        // With options, joins the keys (when isKey is true) or the values of the options with
        // status 1, using commas. For example, selected keys a and c give "a,c", and nothing
        // selected gives "". Without options, currentValue is returned only as display text for a
        // field that is not visible; in every other case the result is "".
        if (this.displayMode != 3) {
            return "";
        }
        if (this.options != null && !this.options.isEmpty()) {
            StringBuffer value = new StringBuffer();
            for (SelectOption item : this.options) {
                if (item.getStatus() == 1) {
                    if (isKey) {
                        value.append(item.getKey());
                    } else {
                        value.append(item.getValue());
                    }
                    value.append(",");
                }
            }
            if (value.length() != 0) {
                value.deleteCharAt(value.length() - 1);
            }
            return value.toString();
        } else if (isKey || this.visible || TextUtils.isEmpty(this.currentValue)) {
            return "";
        } else {
            return this.currentValue;
        }
    }

    private boolean loadOptions(JSONArray values) {
        // Returns false only for null input; otherwise options is replaced by the parsed list.
        if (values == null) {
            return false;
        }
        this.options = SelectOption.parseList(values);
        return true;
    }

    private void showMultiChoiceDialog() {
        // Both dialogs get the live options list, so the listeners change statuses in place. In
        // multi-select mode, MultiChoiceListener records each toggle and ConfirmClickListener
        // updates the text. In single mode, SingleChoiceListener updates the text right away.
        if (this.options == null || this.options.isEmpty()) {
            CommonUtils.showInfoMsg("无可选数据！");
            return;
        }
        String[] items = new String[this.options.size()];
        boolean[] selected = new boolean[this.options.size()];
        String[] colors = new String[this.options.size()];
        for (int i = 0; i < this.options.size(); i++) {
            SelectOption item = (SelectOption) this.options.get(i);
            items[i] = item.getValue();
            selected[i] = item.getStatus() == 1;
            colors[i] = item.getTextColor();
        }
        if (this.multiSelect) {
            CommonUtils.showMultiChoiceDialog(this.activity, this.labelName, true, this.options, new MultiChoiceListener(this), null, new ConfirmClickListener(this));
            return;
        }
        CommonUtils.showMultiChoiceDialog(this.activity, this.labelName, false, this.options, null, new SingleChoiceListener(this), null);
    }

    @Override
    public void bindValue(Object value) {
        this.currentValue = (String) value;
        if (this.valueText != null) {
            String[] selectedKeys = this.currentValue.split(",");
            StringBuffer sb = new StringBuffer();
            int i;
            if (this.options != null) {
                for (i = 0; i < this.options.size(); i++) {
                    ((SelectOption) this.options.get(i)).setStatus(0);
                }
                for (i = 0; i < this.options.size(); i++) {
                    for (String key : selectedKeys) {
                        if (((SelectOption) this.options.get(i)).getKey().equals(key)) {
                            if (!this.multiSelect) {
                                for (SelectOption item : this.options) {
                                    item.setStatus(0);
                                }
                            }
                            ((SelectOption) this.options.get(i)).setStatus(1);
                            sb.append(((SelectOption) this.options.get(i)).getValue() + ",");
                            break;
                        }
                    }
                }
            }
            if (sb.toString().endsWith(",")) {
                this.valueText.setText(sb.delete(sb.toString().length() - 1, sb.length()));
            }
        }
    }

    @Override
    public void onEvent(String text, int actionId) {
        super.onEvent(text, actionId);
        if (this.valueText != null) {
            String[] selectedKeys = text.split(",");
            StringBuffer sb = new StringBuffer();
            int i;
            if (this.options != null) {
                // As in bindValue, statuses are reset first so keys absent from the event become
                // unselected.
                for (i = 0; i < this.options.size(); i++) {
                    ((SelectOption) this.options.get(i)).setStatus(0);
                }
                for (i = 0; i < this.options.size(); i++) {
                    for (String key : selectedKeys) {
                        if (((SelectOption) this.options.get(i)).getKey().equals(key)) {
                            if (!this.multiSelect) {
                                for (SelectOption item : this.options) {
                                    item.setStatus(0);
                                }
                            }
                            ((SelectOption) this.options.get(i)).setStatus(1);
                            sb.append(((SelectOption) this.options.get(i)).getValue() + ",");
                            break;
                        }
                    }
                }
            }
            if (sb.toString().endsWith(",")) {
                this.valueText.setText(sb.delete(sb.toString().length() - 1, sb.length()));
            }
        }
    }

    @Override
    public boolean canSelect() {
        if (!this.required) {
            return true;
        }
        if (this.valueText == null) {
            CommonUtils.showInfoMsg("请选择" + this.labelName);
            return false;
        } else if (TextUtils.isEmpty(this.valueText.getText().toString())) {
            CommonUtils.showInfoMsg("请选择" + this.labelName);
            return false;
        } else {
            return true;
        }
    }

    @Override
    protected void openSelector() {
        showMultiChoiceDialog();
    }

    @Override
    public boolean fillJson(JSONArray values) throws Exception {
        if (this.container == null || this.container.getVisibility() == View.VISIBLE || this.valueText == null) {
            if (this.visible) {
                if (!canSelect()) {
                    return false;
                }
                if (this.valueText != null) {
                    values.put(buildJson(joinSelected(true)));
                } else if (!TextUtils.isEmpty(this.currentValue) || isMultiSelect()) {
                    values.put(buildJson(joinSelected(true)));
                }
            }
        }
        return true;
    }

    @Override
    protected void refreshValue() {
        this.initialText = joinSelected(false);
        this.valueText.addTextChangedListener(new SearchTextWatcher(this));
        this.valueText.setText(this.initialText);
    }

    @Override
    public void onShow() {
        super.onShow();
        this.activity = null;
    }

    public String getFirstSelected() {
        // Returns the first selected key followed by a comma, such as "a,". It returns "" when
        // nothing is selected and null when options is null.
        if (this.options == null) {
            return null;
        }
        StringBuffer value = new StringBuffer();
        for (int i = 0; i < this.options.size(); i++) {
            if (((SelectOption) this.options.get(i)).getStatus() == 1) {
                value.append(((SelectOption) this.options.get(i)).getKey() + ",");
                break;
            }
        }
        return value.toString();
    }

    @Override
    public Object getValue2() {
        return getFirstSelected();
    }

    @Override
    public boolean isMultiSelect() {
        if (this.displayMode != 3) {
            return false;
        }
        if (this.options != null && !this.options.isEmpty()) {
            return !TextUtils.isEmpty(joinSelected(true));
        } else if (TextUtils.isEmpty(this.currentValue) || this.visible) {
            return false;
        } else {
            return true;
        }
    }

    @Override
    public void onRefresh() {
        if (this.valueText != null) {
            this.clickable = false;
            this.mustIcon.setVisibility(View.GONE);
            this.valueText.setCompoundDrawables(null, null, null, null);
            if (this.displayMode == 3) {
                if (this.defaultText == null) {
                    this.valueText.setText(joinSelected(false));
                } else {
                    this.valueText.setText(this.defaultText);
                }
            }
        }
    }
}
