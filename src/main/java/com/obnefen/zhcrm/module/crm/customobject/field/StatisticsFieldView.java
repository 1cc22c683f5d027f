/*
 * A read-only form item showing a grid of statistics, with a button that switches between the all
 * and own sets held in data. The statistics list is shared by reference with the adapter and with
 * StatisticsSwitchListener, which refills it on each toggle. Though marked filled, it always
 * passes validation, because fillJson adds nothing and returns true.
 */
package com.obnefen.zhcrm.module.crm.customobject.field;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.app.CommonAdapter;
import com.obnefen.zhcrm.widget.gridview.MultiGridView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StatisticsFieldView
  extends FormItem
{
  CommonAdapter<JSONObject> adapter;
  Button switchButton;
  /**
   * Backing list of the grid adapter; StatisticsSwitchListener clears and refills this same
   * instance.
   */
  ArrayList<JSONObject> statistics = new ArrayList();
  private boolean loaded = false;
  JSONObject data;
  private String title;
  
  public StatisticsFieldView(String title, JSONObject data)
  {
    this.data = data;
    this.title = title;
    this.filled = true;
  }
  
  /**
   * myStatistics is read first, so if it is absent the exception skips loading allStatistics and
   * the grid starts empty.
   */
  private void bindAdapter(Activity activity)
  {
    MultiGridView gridView = (MultiGridView)this.view.findViewById(R.id.gv_examiner);
    try
    {
      this.data.getJSONArray("myStatistics");
      JSONArray allStatistics = this.data.getJSONArray("allStatistics");
      for (int i = 0; i < allStatistics.length(); i++) {
        this.statistics.add(allStatistics.getJSONObject(i));
      }
    }
    catch (JSONException e)
    {
      e.printStackTrace();
    }
    this.adapter = new StatisticsAdapter(this, activity, this.statistics, R.layout.item_statistic);
    gridView.setAdapter(this.adapter);
  }
  
  @Override
  public void addViewAt(LinearLayout layout, Activity activity, int index)
  {
    // The index argument is ignored; view must be set here before bindAdapter looks up the grid in
    // it.
    this.view = View.inflate(activity, R.layout.item_text_show_statistic, null);
    ((TextView)this.view.findViewById(R.id.tv_name)).setText(this.title);
    bindAdapter(activity);
    this.switchButton = ((Button)this.view.findViewById(R.id.btn_switch));
    // Starts selected to match the all set loaded by bindAdapter.
    this.switchButton.setSelected(true);
    this.switchButton.setOnClickListener(new StatisticsSwitchListener(this));
    layout.addView(this.view);
  }
  
  @Override
  public boolean canSelect()
  {
    return true;
  }
  
  @Override
  public boolean fillJson(JSONArray list)
    throws Exception
  {
    return true;
  }
}
