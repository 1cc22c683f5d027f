/*
 * A form item that groups repeatable sub form blocks for one linked object, built from a JSON
 * field config. addToLayout must run first: it stores the activity as context and builds the
 * header, which creates an empty block when the field is required, restores saved blocks from
 * subFormsValue and wires the add row. Blocks are kept in subViews under increasing subNum keys,
 * and the other methods use that number to push values, locations, contacts or selections into one
 * block. collectData and fillJson walk every block to build one group entry for the request, while
 * onClear, resetAll and onRefresh reset or refresh the blocks and the add row's visibility.
 */
package com.obnefen.zhcrm.module.crm.customobject.field;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.bean.Contact;
import com.obnefen.zhcrm.config.AppLog;
import com.obnefen.zhcrm.module.crm.customobject.model.SelectOption;
import com.obnefen.zhcrm.utils.CommonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FormGroupView
  extends FormItem
{
  /**
   * Container inside the header; every sub form block renders into it.
   */
  LinearLayout groupLayout;
  /**
   * Add row; clicking it runs SubFormAddListener, and it is hidden when isForms is 1 and a block
   * exists, which keeps the group to one form.
   */
  LinearLayout basicLayout;
  private Context context;
  private HashMap<String, String> fieldValues;
  /**
   * Values handed to each block at construction and extended or replaced by mergeFieldValues.
   */
  HashMap<String, String> sharedValues;
  private ArrayList<SelectOption> selectedItems;
  /**
   * Last key used in subViews; it is incremented before each new block, so keys start at 1 and do
   * not repeat.
   */
  int subNum = 0;
  /**
   * The field's JSON config; the label, object id, isForms and saved form values are all read from
   * it.
   */
  JSONObject bizObjectId = null;
  /**
   * Id of the linked record; selectData sets it from the picked record, and collectData and
   * fillJson send it, forced to "0" when isForms is above 1.
   */
  private String dataId = "0";
  String objectId = "0";
  public int formType = 0;
  int isForms = 0;
  /**
   * Every block, including the empty one built for a required field, keyed by subNum.
   */
  HashMap<Integer, FormItem> subViews = new HashMap();
  /**
   * Only blocks restored from saved values; onClear and onRefresh walk this map, not subViews.
   */
  HashMap<Integer, FormItem> visibleSubViews = new HashMap();
  
  /**
   * formType 1 reads the linked object's id from linkObjectId, any other value from objectId;
   * isForms defaults to 0 when absent.
   */
  public FormGroupView(JSONObject fieldConfig, int formType, boolean filled, boolean canEdit, String paramName)
  {
    this.bizObjectId = fieldConfig;
    this.filled = filled;
    this.canEdit = canEdit;
    this.formType = formType;
    if (formType == 1) {
      this.objectId = fieldConfig.optString("linkObjectId");
    } else {
      this.objectId = fieldConfig.optString("objectId");
    }
    this.paramName = paramName;
    this.isForms = fieldConfig.optInt("isForms", 0);
  }
  
  /**
   * formType is not passed here and is still 0 when the branch runs, so objectId is always read
   * from the objectId key.
   */
  public FormGroupView(JSONObject fieldConfig, boolean filled, boolean canEdit, String paramName)
  {
    this.bizObjectId = fieldConfig;
    this.filled = filled;
    this.canEdit = canEdit;
    if (this.formType == 1) {
      this.objectId = fieldConfig.optString("linkObjectId");
    } else {
      this.objectId = fieldConfig.optString("objectId");
    }
    this.paramName = paramName;
    this.isForms = fieldConfig.optInt("isForms", 0);
  }
  
  /**
   * Example: a required field with a non-empty subFormFiledList gets an empty block under key 1;
   * two saved forms in subFormsValue then get keys 2 and 3.
   */
  private void buildHeader(LinearLayout parentLayout, Context context)
  {
    View headerView = View.inflate(context, R.layout.add_title, null);
    this.groupLayout = ((LinearLayout)headerView.findViewById(R.id.ll_add_group));
    TextView titleView = (TextView)headerView.findViewById(R.id.basic_info);
    this.labelName = this.bizObjectId.optString("filedLableName");
    titleView.setText("新增" + this.labelName);
    ((ImageView)headerView.findViewById(R.id.iv_edit)).setImageResource(R.drawable.icon_add_link);
    this.basicLayout = ((LinearLayout)headerView.findViewById(R.id.ll_basic));
    if (this.filled)
    {
      FormItem emptyBlock = null;
      String subFormFields = "";
      if (!TextUtils.isEmpty(this.bizObjectId.optString("subFormFiledList"))) {
        subFormFields = this.bizObjectId.optString("subFormFiledList");
      }
      // An empty string or "[]" means no sub fields, so no empty block is built and subNum stays
      // unchanged.
      if ((!TextUtils.isEmpty(subFormFields)) && (!subFormFields.equals("[]")))
      {
        this.subNum += 1;
        emptyBlock = new SubFormBlock(subFormFields, this.bizObjectId.optString("filedLableName"), this.bizObjectId.optInt("isForms"), this.subNum, this.index, this.objectId, this.sharedValues, this.isForms);
      }
      if (emptyBlock != null)
      {
        emptyBlock.suffix = this.suffix;
        AppLog.e("添加子表单编号 subNum = ", "" + this.subNum);
        this.subViews.put(Integer.valueOf(this.subNum), emptyBlock);
        ((SubFormBlock)emptyBlock).render(this.groupLayout, (Activity)context, this.subViews);
      }
      if (this.bizObjectId.optInt("isForms") == 1) {
        this.basicLayout.setVisibility(View.GONE);
      }
    }
    this.basicLayout.setOnClickListener(new SubFormAddListener(this, context));
    try
    {
      if ((this.bizObjectId != null) && (!TextUtils.isEmpty(this.bizObjectId.optString("subFormsValue"))))
      {
        // subFormsValue holds a JSON array of saved forms, each itself an array of field objects.
        JSONArray savedFormsArray = new JSONArray(this.bizObjectId.optString("subFormsValue"));
        savedForms:
        for (int j = 0; j < savedFormsArray.length(); j++)
        {
          JSONArray formFields = (JSONArray)savedFormsArray.get(j);
          for (int k = 0; k < formFields.length(); k++)
          {
            JSONObject field = formFields.getJSONObject(k);
            // a saved sub form without a data name is skipped; the remaining ones still load
            if ((field.optString("filedName").equals("DataName")) && (TextUtils.isEmpty(field.optString("value"))))
            {
              continue savedForms;
            }
          }
          this.subNum += 1;
          FormItem savedBlock = new SubFormBlock(savedFormsArray.get(j).toString(), this.bizObjectId.optString("filedLableName"), this.bizObjectId.optInt("isForms"), this.subNum, this.index, this.objectId, this.sharedValues, this.isForms);
          savedBlock.suffix = this.suffix;
          ((SubFormBlock)savedBlock).setExpanded(true);
          this.subViews.put(Integer.valueOf(this.subNum), savedBlock);
          this.visibleSubViews.put(Integer.valueOf(this.subNum), savedBlock);
          AppLog.e("初始化子表单", this.labelName + "===" + this.subNum);
          ((SubFormBlock)savedBlock).render(this.groupLayout, (Activity)context, this.subViews);
        }
        // Checked again after loading, since saved blocks may exist even when the field is not
        // required.
        if ((this.bizObjectId.optInt("isForms") == 1) && (this.subViews.size() > 0)) {
          this.basicLayout.setVisibility(View.GONE);
        }
      }
    }
    catch (JSONException e)
    {
      e.printStackTrace();
    }
    // Reached on the normal path and after a JSON error.
    parentLayout.addView(headerView);
  }
  
  /**
   * blockNum must be a key of subViews; items at the position that are not CustomFieldInput are
   * ignored. The dialog uses context, so addToLayout must have run first.
   */
  public void updateLocation(int blockNum, int position, String address, double latitude, double longitude)
  {
    FormItem item = ((SubFormBlock)this.subViews.get(Integer.valueOf(blockNum))).getItem(position);
    if ((item instanceof CustomFieldInput))
    {
      CustomFieldInput inputField = (CustomFieldInput)item;
      // ask before replacing an address that is already filled in
      if (!TextUtils.isEmpty(inputField.getInputValue()))
      {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
        builder.setMessage("重新定位客户坐标，是否用定位地址覆盖详细地址？");
        builder.setTitle("提示");
        // Confirm is on the negative button: LocationOverwriteListener receives the new address,
        // while LocationKeepListener receives only the coordinates.
        builder.setNegativeButton("确定", new LocationOverwriteListener(this, inputField, address, latitude, longitude));
        builder.setPositiveButton("取消", new LocationKeepListener(this, inputField, latitude, longitude));
        builder.create().show();
      }
      else
      {
        inputField.setAddressLocation(address, latitude, longitude);
      }
    }
  }
  
  @Override
  public void addToLayout(LinearLayout layout, Activity activity)
  {
    super.addToLayout(layout, activity);
    this.context = activity;
    buildHeader(layout, activity);
    if (this.index < 0) {
      // A negative index means the header just added is the last child: with 3 children before,
      // the count is 4 and viewIndex becomes 3.
      this.viewIndex = (-1 + layout.getChildCount());
    } else {
      this.viewIndex = this.index;
    }
  }
  
  @Override
  public void addViewAt(LinearLayout layout, Activity activity, int position) {}
  
  public void setDataId(String dataId)
  {
    this.dataId = dataId;
  }
  
  @Override
  public void onEvent(String eventName, int code)
  {
    super.onEvent(eventName, code);
  }
  
  /**
   * blockNum must be a key of subViews, or the lookup returns null and the call throws.
   */
  public void updateSubItem(String value, int blockNum, int position)
  {
    ((SubFormBlock)this.subViews.get(Integer.valueOf(blockNum))).setValueAt(value, position);
  }
  
  public void setSelectedItems(ArrayList<SelectOption> selectedItems)
  {
    this.selectedItems = selectedItems;
  }
  
  /**
   * A negative blockNum is ignored.
   */
  public void setSubItems(ArrayList<Contact> contacts, int blockNum, int position)
  {
    if (blockNum > -1) {
      ((SubFormBlock)this.subViews.get(Integer.valueOf(blockNum))).setListAt(contacts, position);
    }
  }
  
  public void setFieldValues(HashMap<String, String> fieldValues)
  {
    this.fieldValues = fieldValues;
  }
  
  /**
   * Stops with false at the first block whose collectSubFormData fails. Example: isForms 2 resets
   * dataId to "0" before the entry is built. With no entries, a required group shows "请输入" plus
   * its label and returns false, and an optional one returns true without adding anything;
   * otherwise the group entry is appended to params.
   */
  public boolean collectData(JSONArray params)
    throws Exception
  {
    JSONArray entries = new JSONArray();
    int i = this.bizObjectId.optInt("isForms", 0);
    if (i > 1) {
      this.dataId = "0";
    }
    JSONObject groupJson = buildParamJson(this.dataId, entries);
    groupJson.put("paramObjectId", this.objectId);
    groupJson.put("filedId", this.businessFieldId);
    groupJson.put("businessFieldId", this.businessFieldId);
    groupJson.put("isForms", i);
    groupJson.put("dataId", this.dataId);
    Iterator iterator = this.subViews.entrySet().iterator();
    while (iterator.hasNext()) {
      if (!((SubFormBlock)((Map.Entry)iterator.next()).getValue()).collectSubFormData(entries)) {
        return false;
      }
    }
    if ((this.filled) && (entries.length() < 1))
    {
      CommonUtils.showInfoMsg("请输入" + this.labelName);
      return false;
    }
    if (entries.length() < 1) {
      return true;
    }
    params.put(groupJson);
    return true;
  }
  
  public HashMap<Integer, FormItem> getSubViews()
  {
    return this.subViews;
  }
  
  /**
   * dataId takes the picked record's Id before the duplicate check. If a block already holds that
   * id as formDataId, a toast is shown and the block is left untouched; otherwise the id goes into
   * extra and the record JSON goes to the target block's onEvent with code -1. Malformed JSON is
   * only logged.
   */
  public void selectData(String json, int blockNum)
  {
    try
    {
      SubFormBlock targetBlock = (SubFormBlock)this.subViews.get(Integer.valueOf(blockNum));
      this.dataId = new JSONObject(json).optString("Id");
      if (this.subViews != null)
      {
        Iterator iterator = this.subViews.entrySet().iterator();
        while (iterator.hasNext())
        {
          SubFormBlock block = (SubFormBlock)((Map.Entry)iterator.next()).getValue();
          // the same record may be linked only once
          if (this.dataId.equals(block.formDataId))
          {
            CommonUtils.showToast(this.context, "该条数据已经存在");
            AppLog.e("该条数据已经存在", "该条数据已经存在");
            return;
          }
        }
      }
      this.extra = this.dataId;
      targetBlock.onEvent(json, -1);
    }
    catch (JSONException e)
    {
      e.printStackTrace();
    }
  }
  
  public void updateSubValue(String value, int blockNum, int position)
  {
    if (blockNum > -1) {
      ((SubFormBlock)this.subViews.get(Integer.valueOf(blockNum))).setItemValue(value, position);
    }
  }
  
  /**
   * A non-empty existing map absorbs the new values in place; a null or empty one is replaced by
   * the passed map. Every block then receives the passed values through setDataNames.
   */
  public void mergeFieldValues(HashMap<String, String> values)
  {
    if ((this.sharedValues != null) && (this.sharedValues.size() > 0)) {
      this.sharedValues.putAll(values);
    } else {
      this.sharedValues = values;
    }
    if (this.subViews != null)
    {
      Iterator iterator = this.subViews.entrySet().iterator();
      while (iterator.hasNext()) {
        ((SubFormBlock)((Map.Entry)iterator.next()).getValue()).setDataNames(values);
      }
    }
  }
  
  /**
   * Same flow as collectData, but it uses each block's fillJson and leaves businessFieldId and
   * dataId out of the group entry.
   */
  @Override
  public boolean fillJson(JSONArray params)
    throws Exception
  {
    JSONArray entries = new JSONArray();
    int i = this.bizObjectId.optInt("isForms", 0);
    if (i > 1) {
      this.dataId = "0";
    }
    JSONObject groupJson = buildParamJson(this.dataId, entries);
    groupJson.put("paramObjectId", this.objectId);
    groupJson.put("filedId", this.businessFieldId);
    groupJson.put("isForms", i);
    Iterator iterator = this.subViews.entrySet().iterator();
    while (iterator.hasNext()) {
      if (!((SubFormBlock)((Map.Entry)iterator.next()).getValue()).fillJson(entries)) {
        return false;
      }
    }
    if ((this.filled) && (entries.length() < 1))
    {
      CommonUtils.showInfoMsg("请输入" + this.labelName);
      return false;
    }
    if (entries.length() < 1) {
      return true;
    }
    params.put(groupJson);
    return true;
  }
  
  public String getObjectId()
  {
    return this.objectId;
  }
  
  /**
   * Sends only the linked record id kept in extra. Empty and required shows "请选择" plus the label
   * and returns false; empty and optional returns true with nothing added.
   */
  public boolean collectLinkedId(JSONArray params)
    throws Exception
  {
    boolean valid = true;
    if ((TextUtils.isEmpty(this.extra)) && (this.filled))
    {
      CommonUtils.showToast(this.context, "请选择" + this.labelName);
      valid = false;
    }
    else if (!TextUtils.isEmpty(this.extra))
    {
      params.put(buildJson(this.extra));
    }
    return valid;
  }
  
  /**
   * Unlike onClear, this resets every block in subViews, including the empty one; formType 1 puts
   * blocks back into edit mode instead of clearing them.
   */
  public void resetAll()
  {
    super.onClear();
    if (this.basicLayout != null) {
      this.basicLayout.setVisibility(View.VISIBLE);
    }
    // The add row stays hidden for a one-form group that already has a block.
    if ((this.bizObjectId.optInt("isForms") == 1) && (this.subViews.size() > 0)) {
      this.basicLayout.setVisibility(View.GONE);
    }
    Iterator iterator = this.subViews.entrySet().iterator();
    while (iterator.hasNext())
    {
      SubFormBlock block = (SubFormBlock)((Map.Entry)iterator.next()).getValue();
      if (this.formType == 1) {
        block.enterEditMode();
      } else {
        block.onClear();
      }
    }
  }
  
  public ArrayList<SelectOption> getSelectedItems()
  {
    return this.selectedItems;
  }
  
  public HashMap<String, String> getFieldValues()
  {
    return this.fieldValues;
  }
  
  /**
   * subViews is assigned at declaration and not reassigned in this class, so the result follows
   * whether description is non-empty.
   */
  @Override
  public boolean isMultiSelect()
  {
    return (!TextUtils.isEmpty(this.description)) || (this.subViews == null);
  }
  
  /**
   * Hides the add row and refreshes restored blocks only; nothing happens before the header is
   * built.
   */
  @Override
  public void onRefresh()
  {
    super.onRefresh();
    if (this.basicLayout != null)
    {
      this.basicLayout.setVisibility(View.GONE);
      Iterator iterator = this.visibleSubViews.entrySet().iterator();
      while (iterator.hasNext()) {
        ((SubFormBlock)((Map.Entry)iterator.next()).getValue()).onRefresh();
      }
    }
  }
  
  /**
   * Blanking formDataId lets selectData accept a record that was linked before.
   */
  public void clearSubValues()
  {
    if (this.subViews != null)
    {
      Iterator iterator = this.subViews.entrySet().iterator();
      while (iterator.hasNext())
      {
        SubFormBlock block = (SubFormBlock)((Map.Entry)iterator.next()).getValue();
        block.clearValues();
        block.formDataId = "";
      }
    }
  }
  
  /**
   * Shows the add row unless this is a one-form group with blocks, then clears or re-edits only
   * the restored blocks in visibleSubViews.
   */
  @Override
  public void onClear()
  {
    super.onClear();
    if (this.basicLayout != null) {
      this.basicLayout.setVisibility(View.VISIBLE);
    }
    if ((this.bizObjectId.optInt("isForms") == 1) && (this.subViews.size() > 0)) {
      this.basicLayout.setVisibility(View.GONE);
    }
    Iterator iterator = this.visibleSubViews.entrySet().iterator();
    while (iterator.hasNext())
    {
      SubFormBlock block = (SubFormBlock)((Map.Entry)iterator.next()).getValue();
      if (this.formType == 1) {
        block.enterEditMode();
      } else {
        block.onClear();
      }
    }
  }
}
