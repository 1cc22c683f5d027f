package com.obnefen.zhcrm.module.crm.customobject.field;

import android.view.View;

import org.json.JSONArray;

/**
 * Toggles the grid between the two lists by clearing and refilling the one list the adapter holds,
 * so the adapter never needs to be replaced.
 */
class StatisticsSwitchListener
  implements View.OnClickListener
{
  final StatisticsFieldView owner;
  
  StatisticsSwitchListener(StatisticsFieldView paramStatisticsFieldView)
  {
    this.owner = paramStatisticsFieldView;
  }
  
  @Override
  public void onClick(View paramView)
  {
    int i = 0;
    try
    {
      JSONArray localJSONArray1;
      // selected shows all statistics; toggling switches to the user's own
      if (this.owner.switchButton.isSelected())
      {
        this.owner.switchButton.setSelected(false);
        localJSONArray1 = this.owner.data.getJSONArray("myStatistics");
      }
      else
      {
        this.owner.switchButton.setSelected(true);
        localJSONArray1 = this.owner.data.getJSONArray("allStatistics");
      }
      // Cleared only after the lookup succeeds; a missing key leaves the old rows shown, but the
      // button state has already flipped.
      this.owner.statistics.clear();
      for (; i < localJSONArray1.length(); i++) {
        this.owner.statistics.add(localJSONArray1.getJSONObject(i));
      }
      this.owner.adapter.notifyDataSetChanged();
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
  }
}
