package com.obnefen.zhcrm.module.crm.customobject.field;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.module.crm.customobject.activity.AboutCrmListActivity;
import com.obnefen.zhcrm.module.crm.customobject.config.ObjectConfigCache;
import com.obnefen.zhcrm.module.crm.customobject.model.FieldGroupMap;
import com.obnefen.zhcrm.module.crm.customobject.model.SelectOption;
import com.obnefen.zhcrm.utils.CommonUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Form row that holds related records grouped by object id, each group being a list of selected
 * options. A click opens the picker with request code 107.
 */
public class RelationFieldView
  extends FormItem
  implements View.OnClickListener
{
  private Activity activity;
  private View divider;
  private FieldGroupMap relationData;
  private TextView countView;
  private int maxSelect;
  
  public RelationFieldView(String paramString, int paramInt, boolean paramBoolean)
  {
    this.maxSelect = paramInt;
    this.labelName = paramString;
    this.filled = paramBoolean;
  }
  
  private void updateCount()
  {
    // The count is left unchanged when the groups are empty, so after everything is cleared the
    // old count can still be showing.
    if ((this.countView != null) && (this.relationData != null) && (this.relationData.getGroups().size() != 0))
    {
      int i = 0;
      Iterator localIterator = this.relationData.getGroups().entrySet().iterator();
      while (localIterator.hasNext())
      {
        Map.Entry localEntry = (Map.Entry)localIterator.next();
        String str = (String)localEntry.getKey();
        // The total counts every option across all groups, for example 2 + 3 gives "5个".
        i += ((ArrayList)localEntry.getValue()).size();
      }
      this.countView.setText(i + "个");
    }
  }
  
  @Override
  public void addViewAt(LinearLayout paramLinearLayout, Activity paramActivity, int paramInt)
  {
    this.activity = paramActivity;
    this.view = View.inflate(paramActivity, R.layout.item_about_crm_view, null);
    this.divider = this.view.findViewById(R.id.v_line);
    TextView localTextView = (TextView)this.view.findViewById(R.id.tv_name);
    ImageView localImageView = (ImageView)this.view.findViewById(R.id.iv_must);
    localTextView.setText(this.labelName);
    this.countView = ((TextView)this.view.findViewById(R.id.tv_data));
    // The view was already dereferenced above, so this check is always true. The index recorded is
    // the position the row was appended at, not the index passed in.
    if (this.view != null)
    {
      this.divider = this.view.findViewById(R.id.v_line);
      paramLinearLayout.addView(this.view);
      this.viewIndex = (-1 + paramLinearLayout.getChildCount());
    }
    // The required marker uses INVISIBLE (4), not GONE, so the label stays aligned with rows that
    // show it.
    if (this.filled) {
      localImageView.setVisibility(0);
    } else {
      localImageView.setVisibility(4);
    }
    this.view.setOnClickListener(this);
  }
  
  public void setRelationData(FieldGroupMap paramFieldGroupMap)
  {
    this.relationData = paramFieldGroupMap;
    if ((paramFieldGroupMap != null) && (!paramFieldGroupMap.getGroups().isEmpty())) {
      updateCount();
    }
  }
  
  @Override
  public void bindValue(Object paramObject)
  {
    super.bindValue(paramObject);
    this.relationData = ((FieldGroupMap)paramObject);
    if ((this.relationData != null) && (!this.relationData.getGroups().isEmpty())) {
      updateCount();
    }
  }
  
  /**
   * Writes the selections as a JSON array under "crmRelationJson". It returns false only when
   * nothing is selected and the field is required. A JSON failure is logged but still returns
   * true.
   */
  public boolean saveRelation(com.b.a.i.b paramParams)
  {
    boolean bool = false;
    if ((this.relationData != null) && (!this.relationData.getGroups().isEmpty()))
    {
      try
      {
        JSONArray localJSONArray = new JSONArray();
        Iterator localIterator1 = this.relationData.getGroups().entrySet().iterator();
        while (localIterator1.hasNext())
        {
          // Each group gets its own comma-joined id string, for example ids "a" and "b" give
          // "a,b".
          String str1 = null;
          Map.Entry localEntry = (Map.Entry)localIterator1.next();
          String str2 = (String)localEntry.getKey();
          Iterator localIterator2 = ((ArrayList)localEntry.getValue()).iterator();
          while (localIterator2.hasNext())
          {
            SelectOption localSelectOption = (SelectOption)localIterator2.next();
            // selected data ids of one object are joined by commas
            if (str1 == null) {
              str1 = localSelectOption.getKey();
            } else {
              str1 = str1 + "," + localSelectOption.getKey();
            }
          }
          JSONObject localJSONObject = new JSONObject();
          localJSONObject.put("objectId", str2);
          localJSONObject.put("objectName", ObjectConfigCache.getTitle(str2));
          localJSONObject.put("dataIds", str1);
          // A group with an empty selection list is left out of the array rather than sent with a
          // null dataIds.
          if (!TextUtils.isEmpty(str1)) {
            localJSONArray.put(localJSONObject);
          }
        }
        Log.e("===========", localJSONArray.toString());
        paramParams.a("crmRelationJson", localJSONArray.toString(), new boolean[0]);
      }
      catch (Exception localException)
      {
        localException.printStackTrace();
      }
      bool = true;
    }
    else if (!this.filled)
    {
      bool = true;
    }
    return bool;
  }
  
  @Override
  public boolean fillJson(JSONArray paramJSONArray)
    throws Exception
  {
    boolean bool = true;
    // This check only validates a required field; it never writes into the array.
    if (((this.relationData == null) || (this.relationData.getGroups().isEmpty())) && (this.filled))
    {
      CommonUtils.showInfoMsg("请选择关联业务");
      bool = false;
    }
    return bool;
  }
  
  @Override
  public void onClick(View paramView)
  {
    Intent localIntent = new Intent(this.activity, AboutCrmListActivity.class);
    localIntent.putExtra("itemIndex", this.index);
    localIntent.putExtra("MAX_SELECT_SIZE", this.maxSelect);
    // The current selection is passed along so the picker opens with it preselected. The item
    // index lets the result be routed back to this row.
    localIntent.putExtra("SELECT_MAPS", this.relationData);
    this.activity.startActivityForResult(localIntent, 107);
  }
}
