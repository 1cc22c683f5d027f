/*
 * Toggle handler for the statistics switch: it flips the button's selected state, loads the
 * matching array from the owner's data into the shared list and notifies the adapter.
 */
package com.obnefen.zhcrm.module.crm.customobject.field;

import android.view.View;

import org.json.JSONArray;

class StatisticsSwitchListener
  implements View.OnClickListener
{
  final StatisticsFieldView owner;
  
  StatisticsSwitchListener(StatisticsFieldView owner)
  {
    this.owner = owner;
  }
  
  @Override
  public void onClick(View v)
  {
    int i = 0;
    try
    {
      JSONArray rows;
      // selected shows all statistics; toggling switches to the user's own
      if (this.owner.switchButton.isSelected())
      {
        this.owner.switchButton.setSelected(false);
        // The state flips before the array is read, so a missing key leaves the button flipped
        // while the list keeps its old rows.
        rows = this.owner.data.getJSONArray("myStatistics");
      }
      else
      {
        this.owner.switchButton.setSelected(true);
        rows = this.owner.data.getJSONArray("allStatistics");
      }
      // Refilled in place because the adapter holds this same list instance.
      this.owner.statistics.clear();
      for (; i < rows.length(); i++) {
        this.owner.statistics.add(rows.getJSONObject(i));
      }
      this.owner.adapter.notifyDataSetChanged();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
}
