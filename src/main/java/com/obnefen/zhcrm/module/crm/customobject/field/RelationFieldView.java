/*
 * A form row that opens a picker of related CRM data and holds the picks as a FieldGroupMap from
 * object id to selected options. addViewAt inflates the row, shows the required mark when filled
 * and makes the row clickable; onClick starts the picker with request code 107. Selections arrive
 * through setRelationData or bindValue, which refresh the count label. fillJson only checks that a
 * required row has a selection, while saveRelation writes the selections into the request params.
 */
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

public class RelationFieldView
  extends FormItem
  implements View.OnClickListener
{
  private Activity activity;
  private View divider;
  private FieldGroupMap relationData;
  private TextView countView;
  /**
   * Upper limit passed to the picker as MAX_SELECT_SIZE.
   */
  private int maxSelect;
  
  public RelationFieldView(String labelName, int maxSelect, boolean filled)
  {
    this.maxSelect = maxSelect;
    this.labelName = labelName;
    this.filled = filled;
  }
  
  /**
   * Sums the options of every group. Example: one object with 2 picks and another with 3 shows
   * "5个". With no groups the label keeps its previous text.
   */
  private void updateCount()
  {
    if ((this.countView != null) && (this.relationData != null) && (this.relationData.getGroups().size() != 0))
    {
      int i = 0;
      Iterator iterator = this.relationData.getGroups().entrySet().iterator();
      while (iterator.hasNext())
      {
        Map.Entry entry = (Map.Entry)iterator.next();
        i += ((ArrayList)entry.getValue()).size();
      }
      this.countView.setText(i + "个");
    }
  }
  
  /**
   * The index argument is not used; viewIndex becomes the row's position as the last child of
   * layout.
   */
  @Override
  public void addViewAt(LinearLayout layout, Activity activity, int index)
  {
    this.activity = activity;
    this.view = View.inflate(activity, R.layout.item_about_crm_view, null);
    this.divider = this.view.findViewById(R.id.v_line);
    TextView nameView = (TextView)this.view.findViewById(R.id.tv_name);
    ImageView requiredMark = (ImageView)this.view.findViewById(R.id.iv_must);
    nameView.setText(this.labelName);
    this.countView = ((TextView)this.view.findViewById(R.id.tv_data));
    if (this.view != null)
    {
      this.divider = this.view.findViewById(R.id.v_line);
      layout.addView(this.view);
      this.viewIndex = (-1 + layout.getChildCount());
    }
    if (this.filled) {
      requiredMark.setVisibility(View.VISIBLE);
    } else {
      requiredMark.setVisibility(View.INVISIBLE);
    }
    this.view.setOnClickListener(this);
  }
  
  /**
   * A null or empty map is stored but leaves the count label as it was.
   */
  public void setRelationData(FieldGroupMap relationData)
  {
    this.relationData = relationData;
    if ((relationData != null) && (!relationData.getGroups().isEmpty())) {
      updateCount();
    }
  }
  
  /**
   * value must be a FieldGroupMap or null, or the cast throws.
   */
  @Override
  public void bindValue(Object value)
  {
    super.bindValue(value);
    this.relationData = ((FieldGroupMap)value);
    if ((this.relationData != null) && (!this.relationData.getGroups().isEmpty())) {
      updateCount();
    }
  }
  
  /**
   * Example: object A with keys k1 and k2 gives dataIds "k1,k2". Objects with no options keep a
   * null dataIds and are left out. The result is true whenever selections exist, even if building
   * the JSON fails; true when there are none and the row is optional; otherwise false, with no
   * message shown.
   */
  public boolean saveRelation(com.b.a.i.b params)
  {
    boolean valid = false;
    if ((this.relationData != null) && (!this.relationData.getGroups().isEmpty()))
    {
      try
      {
        JSONArray relations = new JSONArray();
        Iterator groupIterator = this.relationData.getGroups().entrySet().iterator();
        while (groupIterator.hasNext())
        {
          String dataIds = null;
          Map.Entry entry = (Map.Entry)groupIterator.next();
          String objectId = (String)entry.getKey();
          Iterator optionIterator = ((ArrayList)entry.getValue()).iterator();
          while (optionIterator.hasNext())
          {
            SelectOption option = (SelectOption)optionIterator.next();
            // selected data ids of one object are joined by commas
            if (dataIds == null) {
              dataIds = option.getKey();
            } else {
              dataIds = dataIds + "," + option.getKey();
            }
          }
          JSONObject relation = new JSONObject();
          relation.put("objectId", objectId);
          relation.put("objectName", ObjectConfigCache.getTitle(objectId));
          relation.put("dataIds", dataIds);
          if (!TextUtils.isEmpty(dataIds)) {
            relations.put(relation);
          }
        }
        Log.e("===========", relations.toString());
        // The array's text is passed to params.a under the key crmRelationJson.
        params.a("crmRelationJson", relations.toString(), new boolean[0]);
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
      valid = true;
    }
    else if (!this.filled)
    {
      valid = true;
    }
    return valid;
  }
  
  /**
   * Only validates; it adds nothing to list.
   */
  @Override
  public boolean fillJson(JSONArray list)
    throws Exception
  {
    boolean valid = true;
    if (((this.relationData == null) || (this.relationData.getGroups().isEmpty())) && (this.filled))
    {
      CommonUtils.showInfoMsg("请选择关联业务");
      valid = false;
    }
    return valid;
  }
  
  /**
   * Passes this item's index, the selection limit and the current selections to the picker.
   */
  @Override
  public void onClick(View v)
  {
    Intent intent = new Intent(this.activity, AboutCrmListActivity.class);
    intent.putExtra("itemIndex", this.index);
    intent.putExtra("MAX_SELECT_SIZE", this.maxSelect);
    intent.putExtra("SELECT_MAPS", this.relationData);
    this.activity.startActivityForResult(intent, 107);
  }
}
