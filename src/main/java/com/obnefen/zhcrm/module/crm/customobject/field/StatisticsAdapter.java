/*
 * Grid adapter showing one statistic per cell: each JSONObject gives its value and key texts, and
 * the owner field's view supplies the context for colors.
 */
package com.obnefen.zhcrm.module.crm.customobject.field;

import android.content.Context;
import android.widget.TextView;

import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.app.CommonAdapter;
import com.obnefen.zhcrm.app.ViewHolder;

import java.util.List;

import org.json.JSONObject;

class StatisticsAdapter
  extends CommonAdapter
{
  final StatisticsFieldView owner;
  
  StatisticsAdapter(StatisticsFieldView owner, Context context, List datas, int itemLayoutId)
  {
    super(context, datas, itemLayoutId);
    this.owner = owner;
  }
  
  /**
   * Missing keys give empty text because optString is used; any exception while setting texts or
   * colors is only logged.
   */
  public void bindItem(ViewHolder holder, JSONObject item, int position)
  {
    TextView valueView = (TextView)holder.findView(R.id.tv_num);
    TextView nameView = (TextView)holder.findView(R.id.tv_name);
    try
    {
      valueView.setText(item.optString("value"));
      nameView.setText(item.optString("key"));
      // isMoney 1 picks color_10; any other value, including a missing key, picks color_11.
      if (item.optInt("isMoney") == 1) {
        valueView.setTextColor(this.owner.view.getContext().getResources().getColor(R.color.color_10));
      } else {
        valueView.setTextColor(this.owner.view.getContext().getResources().getColor(R.color.color_11));
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
  
  @Override
  public void convert(ViewHolder holder, Object item, int position)
  {
    bindItem(holder, (JSONObject)item, position);
  }
}
