/*
 * Builds and manages one repeatable sub-form inside a custom-object form. render parses the field
 * JSON into items through FormBuilder, inflates a header with a delete control and a more button,
 * and lays out a first set of fields while holding the rest in expandableItems for
 * ExpandClickListener. onEvent binds a JSON record onto matching items and reveals held-back
 * fields that receive values. fillJson and collectSubFormData serialize the items as one row
 * appended to the caller's array, while onRefresh and onClear switch between read-only and
 * editable display. items is set only by initView, and accessors such as getItem, setDataNames,
 * clearValues and isMultiSelect dereference it unchecked, so they need render to have succeeded
 * first.
 */
package com.obnefen.zhcrm.module.crm.customobject.field;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.bean.Contact;
import com.obnefen.zhcrm.config.AppLog;
import com.obnefen.zhcrm.utils.form.FormBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SubFormBlock extends FormItem {

    /**
     * Holds the block's field views inside the header layout; ExpandClickListener and onEvent
     * append held-back items here after the first build.
     */
    LinearLayout addInfoLayout;
    private Activity activity;
    /**
     * Created by initView; each item left here stays off screen until the more button or a bound
     * value reveals it.
     */
    ArrayList<FormItem> expandableItems;  // the field item that can be expanded.
    TextView moreView;  //  the view of more button.
    private String json = "";
    private boolean expanded = false;
    private int count = 0;
    private ArrayList<FormItem> items = null;
    /**
     * Group index given by the creator; shown fields receive it as maxCount, and select fields
     * also as itemIndex.
     */
    int formId;
    String label;
    /**
     * Taken from the object's isForms; 1 makes a confirmed delete show the second child of the
     * layout's parent again.
     */
    int deleteMode = 1;
    private LinearLayout basicLayout;
    private ImageView editIcon;
    private String defaultValue = "0";
    /**
     * Only initView reads this flag, so it must be set through setExpanded before render.
     */
    private boolean isExpandedState = false;
    private HashMap<String, String> dataNames;
    /**
     * 1 keeps the delete control disabled and its icon hidden whenever onClear runs.
     */
    private int mode;
    /**
     * Set by SubFormAddListener and DeleteConfirmListener; onRefresh uses them to hide a newly
     * added header or show a deleted one again.
     */
    boolean added = false;
    boolean deleted = false;


    /**
     * Only stores its arguments; no views or items exist until render runs, and index doubles as
     * this block's key in the shared view map.
     */
    public SubFormBlock(String json, String label, int deleteMode, int index, int formId, String defaultValue, HashMap<String, String> dataNames, int mode) {
        this.json = json;
        this.label = label;
        this.deleteMode = deleteMode;
        this.index = index;
        this.formId = formId;
        this.defaultValue = defaultValue;
        this.dataNames = dataNames;
        this.mode = mode;
    }

    /**
     * Root of the inflated header and field area; stays null when json is empty or fails to parse,
     * and is hidden rather than removed on delete.
     */
    LinearLayout basicInfoView;

    /**
     * Parses json into items, builds the header and splits fields into shown and held back; an
     * empty string returns before anything is created, leaving expandableItems null as well.
     */
    private void initView(final Context context, LinearLayout layout, final HashMap<Integer, FormItem> subFormViews) {
        if (!TextUtils.isEmpty(json)) {
            expandableItems = new ArrayList<>();

            try {
                // If parsing fails, items stays null and the block is not built.
                items = FormBuilder.buildFormItems(suffix,"-100", 0, new JSONArray(json), null,null,null);
                if (items == null) return;
            } catch (JSONException e) {
                e.printStackTrace();
                return;
            }

            //sub form header
            basicInfoView = (LinearLayout) View.inflate(context, R.layout.add_info, null);
            TextView basicInfo = (TextView) basicInfoView.findViewById(R.id.basic_info);
            basicInfo.setText(label);
            editIcon = (ImageView) basicInfoView.findViewById(R.id.iv_edit);
            basicLayout = (LinearLayout) basicInfoView.findViewById(R.id.ll_basic);
            editIcon.setImageResource(R.drawable.icon_delete_link);
            // Clicking the header area starts the delete prompt; the map and layout handed over
            // here are what the confirm handler later edits.
            basicLayout.setOnClickListener(new DeleteClickListener(this, context, subFormViews, layout));

            /*
             * init fields in sub form
            */
            //直接显示的字段数量
            int num = 0;
            addInfoLayout = (LinearLayout) basicInfoView.findViewById(R.id.ll_add_info);
            // Expanded state shows only multi-select items and nested groups now. Example: items
            // [text, multi-select, group] show two and hold back the text field, so num ends at 2.
            if (isExpandedState) {
                for (int i = 0; i < items.size(); i++) {
                    FormItem item = items.get(i);
                    boolean isSpecFormType = item.isMultiSelect() || (item instanceof FormGroupView);
                    if (!isSpecFormType) {
                        expandableItems.add(item);
                    } else {
                        // Each shown item gets tips, formId as maxCount, this block's suffix and
                        // its index as sortOrder before being laid out.
                        num++;
                        item.showTips = true;
                        item.maxCount = formId;
                        item.suffix = suffix;
                        item.sortOrder = index;
                        item.addToLayout(addInfoLayout,(Activity) context);
                        if (item instanceof SelectItemField) {
                            // formDataId ends as that of the last shown select field; only a
                            // select field named DataName receives the dataNames params.
                            formDataId = item.formDataId;
                            ((SelectItemField) item).itemIndex = formId;
                            item.suffix = suffix;
                            ((SelectItemField) item).subFormIndex = index;
                            if (item.paramName.equals("DataName") && dataNames != null) {
                                ((SelectItemField) item).addParams(dataNames);
                            }
                        }
                    }
                }
            } else {
                for (int i = 0; i < items.size(); i++) {
                    FormItem item = items.get(i);
                    // Collapsed state also shows items already filled, so a text field carrying a
                    // value is not hidden behind more.
                    boolean isSpecFormType = item.filled || item.isMultiSelect() || (item instanceof FormGroupView);
                    if (!isSpecFormType) {
                        expandableItems.add(item);
                    } else {
                        num++;
                        item.showTips = true;
                        item.maxCount = formId;
                        item.suffix = suffix;
                        item.sortOrder = index;
                        item.addToLayout(addInfoLayout,(Activity) context);
                        if (item instanceof SelectItemField) {
                            formDataId = item.formDataId;
                            ((SelectItemField) item).itemIndex = formId;
                            item.suffix = suffix;
                            ((SelectItemField) item).subFormIndex = index;
                            if (item.paramName.equals("DataName") && dataNames != null) {
                                ((SelectItemField) item).addParams(dataNames);
                            }
                        }
                    }
                }
            }
            // Fallback when nothing qualified in collapsed state: every item is laid out and
            // nothing is held back, which hides the more button below; only select fields get
            // tips, formId, suffix and index here.
            if (num == 0 && !isExpandedState) {
                expandableItems.clear();
                for (int i = 0; i < items.size(); i++) {
                    items.get(i).addToLayout(addInfoLayout,(Activity) context);
                    if (items.get(i) instanceof SelectItemField) {
                        items.get(i).showTips = true;
                        ((SelectItemField) items.get(i)).itemIndex = formId;
                        items.get(i).suffix = suffix;
                        ((SelectItemField) items.get(i)).subFormIndex = index;
                        if (items.get(i).paramName.equals("DataName") && dataNames != null) {
                            ((SelectItemField) items.get(i)).addParams(dataNames);
                        }

                    }
                }
            }

            moreView = (TextView) basicInfoView.findViewById(R.id.tv_more);
            moreView.setVisibility(View.VISIBLE);
            // The more button stays visible only if at least one item was held back.
            moreView.setOnClickListener(new ExpandClickListener(this, context));
            if (expandableItems == null || expandableItems.size() < 1) {
                moreView.setVisibility(View.GONE);
            }

            // The block is appended after whatever the layout already holds.
            layout.addView(basicInfoView);
        }
    }

    /**
     * position indexes items in JSON order; needs render to have built items.
     */
    public FormItem getItem(int position){
        return items.get(position);
    }

    @Override
    public void addToLayout(LinearLayout layout, Activity activity) {
        super.addToLayout(layout, activity);
    }

    /**
     * Only records the activity, which onEvent later passes when laying out revealed fields; no
     * view is added here, and onShow resets it to null.
     */
    @Override
    public void addViewAt(LinearLayout layout, Activity activity, int index) {
        this.activity = activity;
    }

    /**
     * Views are built first so the inherited addToLayout runs on a constructed block; subFormViews
     * should be the map keyed by block index from which a delete removes this block.
     */
    public void render(LinearLayout layout, Activity activity, HashMap<Integer, FormItem> subFormViews) {
        initView(activity, layout, subFormViews);
        addToLayout(layout, activity);
    }

    /**
     * Binds one JSON record whose keys are matched against item paramNames. Every item's
     * description is cleared and tips enabled first; then, for each key, every item with nonzero
     * precision and a matching paramName gets the value as description and through its own
     * onEvent, with the record Id as the second argument. Example: {"Id":"7","Phone":"123"} sets
     * formDataId "7" on every item and binds "123" to the Phone item. Data that is not a JSON
     * object is logged and ignored, and an unbuilt block returns early.
     */
    @Override
    public void onEvent(String data, int what) {
        super.onEvent(data, what);
        try {
            JSONObject obj = new JSONObject(data);
            Iterator<?> keys = obj.keys();
            if (items == null) {
                return;
            }
            for (FormItem item : items) {
                item.description = "";
                item.showTips = true;
            }
            while (keys.hasNext()) {

                String key = keys.next().toString();
                for (int i = 0; i < items.size(); i++) {
                    FormItem item = items.get(i);
                    formDataId = obj.optString("Id");
                    item.formDataId = obj.optString("Id");
                    // Items with precision 0 are never bound, though they have already received
                    // the record Id above.
                    if (item == null || item.precision == 0) {
                        continue;
                    }
                    if (item.paramName.equals(key)) {
                        AppLog.e("====", item.labelName);
                        item.description = obj.optString(key);
                        item.onEvent(obj.optString(key), obj.optInt("Id"));
                        if (item instanceof SelectItemField) {
                            ((SelectItemField) item).itemIndex = formId;
                            item.suffix = suffix;
                            ((SelectItemField) item).subFormIndex = index;
                        }
                        // Reveals an item only while more is still visible; once
                        // ExpandClickListener has laid out all held-back items and hidden the
                        // button, they are not added twice.
                        if (expandableItems.contains(item) && moreView.getVisibility() == View.VISIBLE) {
                            item.addToLayout(addInfoLayout,activity);
                            item.onEvent(obj.optString(key), obj.optInt("Id"));
                            expandableItems.remove(item);
                        }
                        if (expandableItems.isEmpty()) {
                            moreView.setVisibility(View.GONE);
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Assumes the item at index is a SelectItemField; any other type fails the cast.
     */
    public void setListAt(ArrayList<Contact> list, int index) {
        FormItem item = items.get(index);
        ((SelectItemField) item).setSelectedContacts(list);
    }

    /**
     * Merges into the stored map when it already has entries, which mutates the map passed to the
     * constructor; otherwise adopts the new one. Only the newly passed entries are then pushed to
     * DataName select fields.
     */
    public void setDataNames(HashMap<String, String> dataNames) {
        if (this.dataNames != null && this.dataNames.size() > 0) {
            this.dataNames.putAll(dataNames);
        } else {
            this.dataNames = dataNames;
        }
        for (int i = 0; i < items.size(); i++) {
            FormItem item = items.get(i);
            if ((item instanceof SelectItemField) && item.paramName.equals("DataName") && dataNames != null) {
                ((SelectItemField) item).addParams(dataNames);
            }
        }

    }

    /**
     * Has effect only if called before render.
     */
    public void setExpanded(boolean expanded) {
        this.isExpandedState = expanded;
    }

    /**
     * Works like fillJson, except that DataName items are merged into one leading object: the
     * value comes from a DataName select field's JSON, and a DataName custom input then adds its
     * businessFieldId, filedId and id to it; the outer loop repeats the scan once per DataName
     * item so both steps can happen. The appended row is [dataName, field1, field2, ...]. A field
     * whose fillJson returns false makes the call return false without appending; any exception is
     * logged and the fields collected so far are appended without the DataName object.
     */
    public boolean collectSubFormData(JSONArray array) throws Exception {
        if (items == null) return true;
        JSONArray subFormArray = new JSONArray();
        JSONArray values = new JSONArray();
        JSONObject dataName = null;
        ArrayList<FormItem> dataNameItems = new ArrayList<FormItem>();
        try {
            int i = 0;
            for (FormItem item : items) {
                if ("DataName".equals(item.paramName)) {
                    dataNameItems.add(item);
                } else if (item.viewIndex > -1) {
                    if (!item.fillJson(subFormArray)) return false;
                } else if (item.viewIndex < 0 && item.isMultiSelect()) {
                    // this is multi-select field
                    if (item.edited || item.visible) {
                        item.fillJson(array);
                    }
                }
            }

            if (dataNameItems != null && dataNameItems.size() > 0) {
                for (int itemIndex = 0; itemIndex < dataNameItems.size(); itemIndex++) {
                    for (int j = 0; j < dataNameItems.size(); j++) {
                        FormItem item = dataNameItems.get(j);
                        if (item instanceof SelectItemField && dataName == null) {
                            dataName = new JSONObject();
                            dataName = ((SelectItemField) item).getJsonValue();
                            break;
                        } else if (item instanceof CustomFieldInput) {
                            if (dataName == null) {
                                continue;
                            }
                            dataName.put("businessFieldId", item.businessFieldId);
                            dataName.put("filedId", item.fieldIdText);
                            dataName.put("id", item.recordId);
                            break;
                        }
                    }
                }
                values = new JSONArray();
                values.put(dataName);
                for (i = 0; i < subFormArray.length(); i++) {
                    values.put(subFormArray.optJSONObject(i));
                }
            } else {
                values = subFormArray;
            }
        } catch (Exception e) {
            e.printStackTrace();
            values = subFormArray;
        }
        array.put(values);
        return true;
    }

    /**
     * Needs render to have built the header. Disables the delete control and hides its icon;
     * visible items are cleared into edit state, with DataName select fields made clickable and
     * allowed an empty name, while hidden items are refreshed instead.
     */
    public void enterEditMode() {
        basicLayout.setClickable(false);
        editIcon.setVisibility(View.GONE);
        if (items != null) {
            for (FormItem item : items) {
                if (item.visible) {
                    if (item instanceof SelectItemField && item.paramName.equals("DataName")) {
                        ((SelectItemField) item).setClickable(true);
                        ((SelectItemField) item).setIgnoreEmptyName(true);
                    }
                    item.onClear();
                } else {
                    item.onRefresh();
                }

            }
        }
    }

    /**
     * Assumes the item at index is a SelectItemField; any other type fails the cast.
     */
    public void setValueAt(String value, int index) {
        FormItem item = items.get(index);
        ((SelectItemField) item).setTextValue(value);
    }

    public void setAdded(boolean added) {
        this.added = added;
    }

    /**
     * Serializes the block as one row: items with a view index write into a fresh array that is
     * appended to array as a single element, while multi-select items without one that were edited
     * or are visible write straight into array. A field rejecting its value returns false with
     * nothing appended; exceptions from other items are logged and skipped. An unbuilt block adds
     * nothing and reports success.
     */
    @Override
    public boolean fillJson(JSONArray array) throws Exception {
        if (items == null) return true;
        JSONArray subFormArray = new JSONArray();
        for (FormItem item : items) {
            try {
                if (item.viewIndex > -1) {
                    if (!item.fillJson(subFormArray)) {
                        return false;
                    }
                } else if (item.viewIndex < 0 && item.isMultiSelect()) {
                    // this is multi-select field
                    if (item.edited || item.visible) {
                        item.fillJson(array);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        array.put(subFormArray);
        return true;
    }

    public ArrayList<FormItem> getItems() {
        return items;
    }

    public void setItemValue(String v, int index) {
        FormItem item = items.get(index);
        item.bindValue(v);
    }

    @Override
    public void onShow() {
        // Drops the activity stored by addViewAt after the inherited show logic runs.
        super.onShow();
        activity = null;
    }

    /**
     * DataName select fields lose their selection, other select fields are left as they are, and
     * every non-select item is reset by an empty event with -1.
     */
    public void clearValues() {
        for (int i = 0; i < items.size(); i++) {
            FormItem item = items.get(i);
            if (item instanceof SelectItemField) {
                if (item.paramName.equals("DataName")) {
                    ((SelectItemField) item).clearSelection();
                }
            } else {
                item.onEvent("", -1);
            }
        }

    }

    @Override
    public boolean isMultiSelect() {
        // True whenever the block has at least one item, so the split in initView and in fillJson
        // treats a non-empty block like a multi-select field.
        return items.size() > 0;
    }

    /**
     * Switches to read-only display: the header click, edit icon and more button are turned off. A
     * header hidden by a delete is shown again and one added since is hidden, reversing changes
     * made through the listeners. Multi-select items with a view index refresh themselves; all
     * other items are hidden.
     */
    @Override
    public void onRefresh() {
        super.onRefresh();
        if (basicLayout != null) basicLayout.setClickable(false);
        if (editIcon != null) editIcon.setVisibility(View.GONE);
        if (moreView != null) moreView.setVisibility(View.GONE);
        if (basicInfoView != null && basicInfoView.getVisibility() == View.GONE && deleted) {
            basicInfoView.setVisibility(View.VISIBLE);
        } else if (basicInfoView != null && added) {
            basicInfoView.setVisibility(View.GONE);
        }
        if (items != null) {
            for (FormItem item : items) {
                if (item.viewIndex != -1 && item.isMultiSelect()) {
                    item.onRefresh();
                } else {
                    item.setVisible(View.GONE);
                }
            }
        }
    }

    /**
     * Switches to editable display: unless mode is 1, the header becomes clickable for delete and
     * its icon shows, while mode 1 forces both off. The more button returns only if items are
     * still held back. Edited items are cleared into edit state, and DataName select fields are
     * then made unclickable when dataNames are set; unedited items are hidden.
     */
    @Override
    public void onClear() {
        super.onClear();
        if (basicLayout != null && mode != 1)
            basicLayout.setClickable(true);
        if (editIcon != null && mode != 1)
            editIcon.setVisibility(View.VISIBLE);
        if (moreView != null && expandableItems.size() > 0)
            moreView.setVisibility(View.VISIBLE);

        if (basicLayout != null && editIcon != null && mode == 1) {
            basicLayout.setClickable(false);
            editIcon.setVisibility(View.GONE);
        }
        if (items != null) {
            for (FormItem item : items) {
                if (item.edited) {

                    item.onClear();
                    if (item instanceof SelectItemField && item.paramName.equals("DataName") && dataNames != null)
                        ((SelectItemField) item).setClickable(false);
                } else {
                    item.setVisible(View.GONE);
                }
            }
        }
    }


}
