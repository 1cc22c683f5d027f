package com.obnefen.zhcrm.module.crm.customobject.field;

import android.content.Context;
import android.widget.TextView;

import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.app.CommonAdapter;
import com.obnefen.zhcrm.app.ViewHolder;

import java.util.List;

import org.json.JSONObject;

/**
 * Grid adapter for statistics entries; each item is a JSON object with "value", "key" and an
 * optional "isMoney".
 */
class StatisticsAdapter
  extends CommonAdapter
{
  final StatisticsFieldView owner;
  
  StatisticsAdapter(StatisticsFieldView paramStatisticsFieldView, Context paramContext, List paramList, int paramInt)
  {
    super(paramContext, paramList, paramInt);
    this.owner = paramStatisticsFieldView;
  }
  
  public void bindItem(ViewHolder paramViewHolder, JSONObject paramJSONObject, int paramInt)
  {
    TextView localTextView1 = (TextView)paramViewHolder.findView(R.id.tv_num);
    TextView localTextView2 = (TextView)paramViewHolder.findView(R.id.tv_name);
    try
    {
      localTextView1.setText(paramJSONObject.optString("value"));
      localTextView2.setText(paramJSONObject.optString("key"));
      // Only isMoney == 1 uses color_10. A missing or other value falls back to color_11 because
      // optInt defaults to 0.
      if (paramJSONObject.optInt("isMoney") == 1) {
        // The color comes from the owner's view context, so binding requires that the owner view
        // is already inflated.
        localTextView1.setTextColor(this.owner.view.getContext().getResources().getColor(R.color.color_10));
      } else {
        localTextView1.setTextColor(this.owner.view.getContext().getResources().getColor(R.color.color_11));
      }
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
  }
  
  @Override
  public void convert(ViewHolder paramViewHolder, Object paramObject, int paramInt)
  {
    bindItem(paramViewHolder, (JSONObject)paramObject, paramInt);
  }
}
