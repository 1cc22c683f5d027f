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

/**
 * Field group that holds sub form blocks keyed by a running number, subNum. subViews holds every
 * block, while visibleSubViews holds only the ones loaded from saved values.
 */
public class FormGroupView
  extends FormItem
{
  LinearLayout groupLayout;
  LinearLayout basicLayout;
  private Context context;
  private HashMap<String, String> fieldValues;
  HashMap<String, String> sharedValues;
  private ArrayList<SelectOption> selectedItems;
  int subNum = 0;
  JSONObject bizObjectId = null;
  private String dataId = "0";
  String objectId = "0";
  public int formType = 0;
  int isForms = 0;
  HashMap<Integer, FormItem> subViews = new HashMap();
  HashMap<Integer, FormItem> visibleSubViews = new HashMap();
  
  public FormGroupView(JSONObject paramJSONObject, int paramInt, boolean paramBoolean1, boolean paramBoolean2, String paramString)
  {
    this.bizObjectId = paramJSONObject;
    this.filled = paramBoolean1;
    this.canEdit = paramBoolean2;
    this.formType = paramInt;
    // For formType 1 the object id comes from "linkObjectId"; for any other type it comes from
    // "objectId".
    if (paramInt == 1) {
      this.objectId = paramJSONObject.optString("linkObjectId");
    } else {
      this.objectId = paramJSONObject.optString("objectId");
    }
    this.paramName = paramString;
    this.isForms = paramJSONObject.optInt("isForms", 0);
  }
  
  public FormGroupView(JSONObject paramJSONObject, boolean paramBoolean1, boolean paramBoolean2, String paramString)
  {
    this.bizObjectId = paramJSONObject;
    this.filled = paramBoolean1;
    this.canEdit = paramBoolean2;
    // formType is still its default 0 at this point, so this constructor always reads "objectId".
    if (this.formType == 1) {
      this.objectId = paramJSONObject.optString("linkObjectId");
    } else {
      this.objectId = paramJSONObject.optString("objectId");
    }
    this.paramName = paramString;
    this.isForms = paramJSONObject.optInt("isForms", 0);
  }
  
  private void buildHeader(LinearLayout paramLinearLayout, Context paramContext)
  {
    View localView = View.inflate(paramContext, R.layout.add_title, null);
    this.groupLayout = ((LinearLayout)localView.findViewById(R.id.ll_add_group));
    TextView localTextView = (TextView)localView.findViewById(R.id.basic_info);
    this.labelName = this.bizObjectId.optString("filedLableName");
    localTextView.setText("新增" + this.labelName);
    ((ImageView)localView.findViewById(R.id.iv_edit)).setImageResource(R.drawable.icon_add_link);
    this.basicLayout = ((LinearLayout)localView.findViewById(R.id.ll_basic));
    // A required group starts with one empty sub form when a field list is present and not "[]".
    // When isForms is 1, the add button is hidden.
    if (this.filled)
    {
      FormItem localFormItem1 = null;
      String str = "";
      if (!TextUtils.isEmpty(this.bizObjectId.optString("subFormFiledList"))) {
        str = this.bizObjectId.optString("subFormFiledList");
      }
      if ((!TextUtils.isEmpty(str)) && (!str.equals("[]")))
      {
        // subNum is incremented before it is used, so keys start at 1 and stay unique across the
        // empty block and the loaded blocks.
        this.subNum += 1;
        localFormItem1 = new SubFormBlock(str, this.bizObjectId.optString("filedLableName"), this.bizObjectId.optInt("isForms"), this.subNum, this.index, this.objectId, this.sharedValues, this.isForms);
      }
      if (localFormItem1 != null)
      {
        localFormItem1.suffix = this.suffix;
        AppLog.e("添加子表单编号 subNum = ", "" + this.subNum);
        this.subViews.put(Integer.valueOf(this.subNum), localFormItem1);
        ((SubFormBlock)localFormItem1).render(this.groupLayout, (Activity)paramContext, this.subViews);
      }
      if (this.bizObjectId.optInt("isForms") == 1) {
        this.basicLayout.setVisibility(8);
      }
    }
    this.basicLayout.setOnClickListener(new SubFormAddListener(this, paramContext));
    try
    {
      if ((this.bizObjectId != null) && (!TextUtils.isEmpty(this.bizObjectId.optString("subFormsValue"))))
      {
        JSONArray localJSONArray = new JSONArray(this.bizObjectId.optString("subFormsValue"));
        savedForms:
        for (int j = 0; j < localJSONArray.length(); j++)
        {
          // Each element of "subFormsValue" is itself an array holding the field objects of one
          // saved sub form.
          JSONArray localJSONArray2 = (JSONArray)localJSONArray.get(j);
          for (int k = 0; k < localJSONArray2.length(); k++)
          {
            JSONObject localJSONObject = localJSONArray2.getJSONObject(k);
            // a saved sub form without a data name is skipped; the remaining ones still load
            if ((localJSONObject.optString("filedName").equals("DataName")) && (TextUtils.isEmpty(localJSONObject.optString("value"))))
            {
              continue savedForms;
            }
          }
          this.subNum += 1;
          FormItem localFormItem2 = new SubFormBlock(localJSONArray.get(j).toString(), this.bizObjectId.optString("filedLableName"), this.bizObjectId.optInt("isForms"), this.subNum, this.index, this.objectId, this.sharedValues, this.isForms);
          localFormItem2.suffix = this.suffix;
          ((SubFormBlock)localFormItem2).setExpanded(true);
          this.subViews.put(Integer.valueOf(this.subNum), localFormItem2);
          this.visibleSubViews.put(Integer.valueOf(this.subNum), localFormItem2);
          AppLog.e("初始化子表单", this.labelName + "===" + this.subNum);
          ((SubFormBlock)localFormItem2).render(this.groupLayout, (Activity)paramContext, this.subViews);
        }
        // When isForms is 1, only one sub form is allowed, so the add button is hidden once any
        // block exists.
        if ((this.bizObjectId.optInt("isForms") == 1) && (this.subViews.size() > 0)) {
          this.basicLayout.setVisibility(8);
        }
      }
    }
    catch (JSONException localJSONException)
    {
      localJSONException.printStackTrace();
    }
    // Reached on the normal path and after a JSON error.
    paramLinearLayout.addView(localView);
  }
  
  public void updateLocation(int paramInt1, int paramInt2, String paramString, double paramDouble1, double paramDouble2)
  {
    // Requires an existing block under the given sub number; an unknown number throws a
    // NullPointerException.
    FormItem localFormItem = ((SubFormBlock)this.subViews.get(Integer.valueOf(paramInt1))).getItem(paramInt2);
    if ((localFormItem instanceof CustomFieldInput))
    {
      CustomFieldInput localLocationFieldView = (CustomFieldInput)localFormItem;
      // ask before replacing an address that is already filled in
      if (!TextUtils.isEmpty(localLocationFieldView.getInputValue()))
      {
        AlertDialog.Builder localBuilder = new AlertDialog.Builder(this.context);
        localBuilder.setMessage("重新定位客户坐标，是否用定位地址覆盖详细地址？");
        localBuilder.setTitle("提示");
        localBuilder.setNegativeButton("确定", new LocationOverwriteListener(this, localLocationFieldView, paramString, paramDouble1, paramDouble2));
        localBuilder.setPositiveButton("取消", new LocationKeepListener(this, localLocationFieldView, paramDouble1, paramDouble2));
        localBuilder.create().show();
      }
      else
      {
        localLocationFieldView.setAddressLocation(paramString, paramDouble1, paramDouble2);
      }
    }
  }
  
  @Override
  public void addToLayout(LinearLayout paramLinearLayout, Activity paramActivity)
  {
    super.addToLayout(paramLinearLayout, paramActivity);
    this.context = paramActivity;
    buildHeader(paramLinearLayout, (Context)paramActivity);
    // A negative index means the group was appended at the end, so its position is taken as the
    // last child.
    if (this.index < 0) {
      this.viewIndex = (-1 + paramLinearLayout.getChildCount());
    } else {
      this.viewIndex = this.index;
    }
  }
  
  @Override
  public void addViewAt(LinearLayout paramLinearLayout, Activity paramActivity, int paramInt) {}
  
  public void setDataId(String paramString)
  {
    this.dataId = paramString;
  }
  
  @Override
  public void onEvent(String paramString, int paramInt)
  {
    super.onEvent(paramString, paramInt);
  }
  
  public void updateSubItem(String paramString, int paramInt1, int paramInt2)
  {
    ((SubFormBlock)this.subViews.get(Integer.valueOf(paramInt1))).setValueAt(paramString, paramInt2);
  }
  
  public void setSelectedItems(ArrayList<SelectOption> paramArrayList)
  {
    this.selectedItems = paramArrayList;
  }
  
  public void setSubItems(ArrayList<Contact> paramArrayList, int paramInt1, int paramInt2)
  {
    if (paramInt1 > -1) {
      ((SubFormBlock)this.subViews.get(Integer.valueOf(paramInt1))).setListAt(paramArrayList, paramInt2);
    }
  }
  
  public void setFieldValues(HashMap<String, String> paramHashMap)
  {
    this.fieldValues = paramHashMap;
  }
  
  /**
   * Collects every sub form into a parameter object and adds it only when it holds at least one
   * entry. A block that fails stops collection with false.
   */
  public boolean collectData(JSONArray paramJSONArray)
    throws Exception
  {
    JSONArray localJSONArray = new JSONArray();
    int i = this.bizObjectId.optInt("isForms", 0);
    // When isForms is above 1, the data id is reset to "0" for every save, and this reset is
    // persistent.
    if (i > 1) {
      this.dataId = "0";
    }
    JSONObject localJSONObject = buildParamJson(this.dataId, localJSONArray);
    localJSONObject.put("paramObjectId", this.objectId);
    localJSONObject.put("filedId", this.businessFieldId);
    localJSONObject.put("businessFieldId", this.businessFieldId);
    localJSONObject.put("isForms", i);
    localJSONObject.put("dataId", this.dataId);
    Iterator localIterator = this.subViews.entrySet().iterator();
    while (localIterator.hasNext()) {
      if (!((SubFormBlock)((Map.Entry)localIterator.next()).getValue()).collectSubFormData(localJSONArray)) {
        return false;
      }
    }
    // A required group with no collected entries fails with a prompt; an optional empty group is
    // skipped and returns true.
    if ((this.filled) && (localJSONArray.length() < 1))
    {
      CommonUtils.showInfoMsg("请输入" + this.labelName);
      return false;
    }
    if (localJSONArray.length() < 1) {
      return true;
    }
    paramJSONArray.put(localJSONObject);
    return true;
  }
  
  public HashMap<Integer, FormItem> getSubViews()
  {
    return this.subViews;
  }
  
  public void selectData(String paramString, int paramInt)
  {
    try
    {
      // Looked up before the loop and used only after it, so the sub number must exist or onEvent
      // throws.
      SubFormBlock localSubFormBlock = (SubFormBlock)this.subViews.get(Integer.valueOf(paramInt));
      // The id is stored before the duplicate check, so a duplicate still overwrites dataId even
      // though extra stays unchanged.
      this.dataId = new JSONObject(paramString).optString("Id");
      if (this.subViews != null)
      {
        Iterator localIterator = this.subViews.entrySet().iterator();
        while (localIterator.hasNext())
        {
          SubFormBlock localSubFormBlock2 = (SubFormBlock)((Map.Entry)localIterator.next()).getValue();
          // the same record may be linked only once
          if (this.dataId.equals(localSubFormBlock2.formDataId))
          {
            CommonUtils.showToast(this.context, "该条数据已经存在");
            AppLog.e("该条数据已经存在", "该条数据已经存在");
            return;
          }
        }
      }
      this.extra = this.dataId;
      localSubFormBlock.onEvent(paramString, -1);
    }
    catch (JSONException localJSONException)
    {
      localJSONException.printStackTrace();
    }
  }
  
  public void updateSubValue(String paramString, int paramInt1, int paramInt2)
  {
    if (paramInt1 > -1) {
      ((SubFormBlock)this.subViews.get(Integer.valueOf(paramInt1))).setItemValue(paramString, paramInt2);
    }
  }
  
  public void mergeFieldValues(HashMap<String, String> paramHashMap)
  {
    // Merges into the existing map when it has entries, otherwise adopts the given map by
    // reference. The blocks receive only the new map.
    if ((this.sharedValues != null) && (this.sharedValues.size() > 0)) {
      this.sharedValues.putAll(paramHashMap);
    } else {
      this.sharedValues = paramHashMap;
    }
    if (this.subViews != null)
    {
      Iterator localIterator = this.subViews.entrySet().iterator();
      while (localIterator.hasNext()) {
        ((SubFormBlock)((Map.Entry)localIterator.next()).getValue()).setDataNames(paramHashMap);
      }
    }
  }
  
  @Override
  public boolean fillJson(JSONArray paramJSONArray)
    throws Exception
  {
    // Mirrors collectData but omits businessFieldId and dataId and validates through each block's
    // fillJson.
    JSONArray localJSONArray = new JSONArray();
    int i = this.bizObjectId.optInt("isForms", 0);
    if (i > 1) {
      this.dataId = "0";
    }
    JSONObject localJSONObject = buildParamJson(this.dataId, localJSONArray);
    localJSONObject.put("paramObjectId", this.objectId);
    localJSONObject.put("filedId", this.businessFieldId);
    localJSONObject.put("isForms", i);
    Iterator localIterator = this.subViews.entrySet().iterator();
    while (localIterator.hasNext()) {
      if (!((SubFormBlock)((Map.Entry)localIterator.next()).getValue()).fillJson(localJSONArray)) {
        return false;
      }
    }
    if ((this.filled) && (localJSONArray.length() < 1))
    {
      CommonUtils.showInfoMsg("请输入" + this.labelName);
      return false;
    }
    if (localJSONArray.length() < 1) {
      return true;
    }
    paramJSONArray.put(localJSONObject);
    return true;
  }
  
  public String getObjectId()
  {
    return this.objectId;
  }
  
  /**
   * The linked id is taken from extra, which selectData sets; it is required only when the field
   * is required.
   */
  public boolean collectLinkedId(JSONArray paramJSONArray)
    throws Exception
  {
    boolean bool = true;
    if ((TextUtils.isEmpty(this.extra)) && (this.filled))
    {
      CommonUtils.showToast(this.context, "请选择" + this.labelName);
      bool = false;
    }
    else if (!TextUtils.isEmpty(this.extra))
    {
      paramJSONArray.put(buildJson(this.extra));
    }
    return bool;
  }
  
  public void resetAll()
  {
    super.onClear();
    if (this.basicLayout != null) {
      this.basicLayout.setVisibility(0);
    }
    // Restores visibility first, then hides the add button again for a single-form group that
    // already has a block.
    if ((this.bizObjectId.optInt("isForms") == 1) && (this.subViews.size() > 0)) {
      this.basicLayout.setVisibility(8);
    }
    Iterator localIterator = this.subViews.entrySet().iterator();
    while (localIterator.hasNext())
    {
      SubFormBlock localSubFormBlock = (SubFormBlock)((Map.Entry)localIterator.next()).getValue();
      // formType 1 puts blocks back into edit mode instead of clearing them. Unlike onClear, this
      // walks all blocks.
      if (this.formType == 1) {
        localSubFormBlock.enterEditMode();
      } else {
        localSubFormBlock.onClear();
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
  
  @Override
  public boolean isMultiSelect()
  {
    // Multi-select is reported when a description is set. subViews is initialized at construction,
    // so the null test is false unless it is reassigned.
    return (!TextUtils.isEmpty(this.description)) || (this.subViews == null);
  }
  
  @Override
  public void onRefresh()
  {
    super.onRefresh();
    if (this.basicLayout != null)
    {
      // Refresh hides the add button and refreshes only the blocks that were loaded from saved
      // values.
      this.basicLayout.setVisibility(8);
      Iterator localIterator = this.visibleSubViews.entrySet().iterator();
      while (localIterator.hasNext()) {
        ((SubFormBlock)((Map.Entry)localIterator.next()).getValue()).onRefresh();
      }
    }
  }
  
  public void clearSubValues()
  {
    if (this.subViews != null)
    {
      Iterator localIterator = this.subViews.entrySet().iterator();
      while (localIterator.hasNext())
      {
        SubFormBlock localSubFormBlock = (SubFormBlock)((Map.Entry)localIterator.next()).getValue();
        localSubFormBlock.clearValues();
        // The id is blanked together with the values so a cleared block no longer counts as a
        // duplicate in selectData.
        localSubFormBlock.formDataId = "";
      }
    }
  }
  
  @Override
  public void onClear()
  {
    super.onClear();
    if (this.basicLayout != null) {
      this.basicLayout.setVisibility(0);
    }
    if ((this.bizObjectId.optInt("isForms") == 1) && (this.subViews.size() > 0)) {
      this.basicLayout.setVisibility(8);
    }
    Iterator localIterator = this.visibleSubViews.entrySet().iterator();
    while (localIterator.hasNext())
    {
      SubFormBlock localSubFormBlock = (SubFormBlock)((Map.Entry)localIterator.next()).getValue();
      if (this.formType == 1) {
        localSubFormBlock.enterEditMode();
      } else {
        localSubFormBlock.onClear();
      }
    }
  }
}
