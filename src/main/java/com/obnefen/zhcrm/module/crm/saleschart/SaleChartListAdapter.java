/*
 * Adapter for a table-like ListView whose rows each hold a title cell and a horizontally
 * scrollable strip of value cells. Each row map supplies its title under "title" and one value per
 * entry in keys, in that column order. Every new row's scroll view is added to a shared list so
 * the rows can scroll together. A new row is first moved to the offset already in use. Row 0 is
 * styled as a header, and the other rows alternate background colours.
 */
package com.obnefen.zhcrm.module.crm.saleschart;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.utils.CommonUtils;
import com.obnefen.zhcrm.widget.scrollview.CHScrollView2;

import java.util.List;
import java.util.Map;

public class SaleChartListAdapter extends BaseAdapter
{
    // 数据
    private List<? extends Map<String, ?>> data;
    // 数据索引
    private String[] keys;
    private Context context;
    // 控制滑动
    private List<CHScrollView2> mHScrollViews;
    /**
     * Used to post the scroll sync onto the UI queue instead of scrolling the new row inside
     * getView.
     */
    private ListView listView;

    public SaleChartListAdapter(Context context, List<? extends Map<String, ?>> data,
                                List<CHScrollView2> headerScrollViews, ListView listView, String[] keys)
    {
        this.context = context;
        this.data = data;
        this.mHScrollViews = headerScrollViews;
        this.listView = listView;
        this.keys = keys;
    }

    /**
     * 同步ScrollView滚动
     */
    public void syncScroll(CHScrollView2 scrollView, List<CHScrollView2> mHScrollViews, ListView listView)
    {
        // The last registered scroll view is the reference for the current offset. With an empty
        // list there is nothing to match, and the view is only registered.
        if (!mHScrollViews.isEmpty())
        {
            CHScrollView2 firstScrollView = mHScrollViews.get(mHScrollViews.size() - 1);
            final int scrollX = firstScrollView.getScrollX();
            if (scrollX != 0)
            {
                listView.post(new ScrollSyncRunnable(this, scrollView, scrollX));
            }
        }
        // The list grows by one entry for each inflated row and is never trimmed here.
        mHScrollViews.add(scrollView);
    }

    @Override
    public int getCount()
    {
        return data.size();
    }

    @Override
    public Object getItem(int position)
    {
        return null;
    }

    @Override
    public long getItemId(int position)
    {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ListRowHolder holder;
        if (convertView == null)
        {
            holder = new ListRowHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.common_item_hlistview, null);
            holder.container = (LinearLayout) convertView
                    .findViewById(R.id.ll_lay);
            holder.scrollView = (CHScrollView2) convertView
                    .findViewById(R.id.item_chscroll_scroll);

            holder.divider = convertView.findViewById(R.id.line);

            // One 60dp single-line cell is created per key, so the column count is fixed when a
            // row is inflated. Recycled rows rely on keys keeping the same length.
            for (int i = 0; i < keys.length; i++) {
                TextView textView = new TextView(context);
                textView.setTextColor(context.getResources().getColor(R.color.color_2));
                textView.setGravity(Gravity.CENTER);
                textView.setLayoutParams(new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
                textView.setSingleLine(true);
                textView.setWidth(CommonUtils.dpToPx(context, 60));
                holder.container.addView(textView);
            }

            holder.cells = new TextView[keys.length];
            holder.titleView = (TextView) convertView.findViewById(R.id.item_titlev);
            // Cells are read back by child index, which assumes ll_lay holds no children before
            // these are added.
            for (int i = 0; i < keys.length; i++) {
                holder.cells[i] = (TextView) holder.container.getChildAt(i);
            }
            convertView.setTag(holder);

            CHScrollView2 scrollView1 = (CHScrollView2) convertView.findViewById(R.id.item_chscroll_scroll);
            // Only newly inflated rows are registered, so each scroll view enters the shared list
            // once.
            syncScroll(scrollView1, mHScrollViews, listView);
        }
        else
        {
            holder = (ListRowHolder) convertView.getTag();
        }

        // Each row map must hold "title" and every key with non-null values, or toString throws.
        holder.titleView.setText(data.get(position).get("title").toString());
        for (int i = 0; i < keys.length; i++)
        {
            holder.cells[i].setText(data.get(position).get(keys[i]).toString());
        }
        // Row 0 acts as the header: its title takes list_ou_time and its divider is hidden, while
        // every other row shows the divider.
        if (position == 0)
        {
            holder.titleView.setBackgroundColor(context.getResources()
                    .getColor(R.color.list_ou_time));
            holder.divider.setVisibility(View.GONE);
        }
        else
        {
            holder.titleView.setBackgroundColor(context.getResources()
                    .getColor(R.color.color_12));
            holder.divider.setVisibility(View.VISIBLE);
        }
        // Odd rows get color_18 and even rows get list_ou_time, so rows 1 and 3 share one colour
        // and rows 0 and 2 the other.
        if (position % 2 != 0)
        {
            holder.scrollView.setBackgroundColor(context.getResources().getColor(R.color.color_18));
        }
        else
        {
            holder.scrollView.setBackgroundColor(context.getResources().getColor(R.color.list_ou_time));
        }
        return convertView;
    }

    /**
     * Per-row view references are cached in the row's tag, so recycled rows skip the lookups and
     * the cell creation.
     */
    class ListRowHolder
    {
        CHScrollView2 scrollView;
        LinearLayout container;
        View divider;
        TextView[] cells;
        TextView titleView;
    }
}
