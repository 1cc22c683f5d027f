/*
 * Adapter that shows one button per time label and marks each button selected from a parallel int
 * array. Both arrays are indexed by position, so selected must be at least as long as labels.
 */
package com.obnefen.zhcrm.module.crm.saleschart;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import com.obnefen.zhcrm.R;

public class TimeButtonAdapter extends BaseAdapter
{
    private Context context;     // 上下文
    private String[] labels;     // 时间选项文字

    /**
     * The array is held by reference, so changes the caller makes to it show after
     * notifyDataSetChanged. A value of 1 means selected, and any other value means unselected.
     */
    private int[] selected;      // 是否选择的数组

    private LayoutInflater inflater;

    /**
     * 构造方法
     *
     * @param labels   时间选项文字
     * @param context  上下文
     * @param selected 是否选择的数组
     */
    public TimeButtonAdapter(String[] labels, Context context, int[] selected)
    {
        this.labels = labels;
        this.context = context;
        this.selected = selected;
        inflater = LayoutInflater.from(context);
    }


    public int getCount()
    {
        return labels.length;
    }

    public Object getItem(int position)
    {
        return labels[position];
    }

    public long getItemId(int position)
    {
        return position;
    }

    /**
     * Recycled views keep their holder in the tag. The selection state and text are reapplied on
     * every call, so a reused button never keeps the previous position's state.
     */
    public View getView(int position, View convertView, ViewGroup parent)
    {
        TimeButtonHolder holder = null;
        if (convertView == null)
        {
            holder = new TimeButtonHolder();
            convertView = inflater.inflate(R.layout.item_select_time_layout, null);
            holder.button = (Button) convertView.findViewById(R.id.btn_time);
            convertView.setTag(holder);
        }
        else
        {
            holder = (TimeButtonHolder) convertView.getTag();
        }
        if (selected[position] == 1)
        {
            holder.button.setSelected(true);
        }
        else
        {
            holder.button.setSelected(false);
        }
        holder.button.setText(labels[position]);
        return convertView;
    }

    public static class TimeButtonHolder
    {
        Button button;
    }
}
