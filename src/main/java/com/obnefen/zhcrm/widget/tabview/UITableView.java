package com.obnefen.zhcrm.widget.tabview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.widget.tabview.bean.ViewItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 设置页样式的表格: rows are collected with addBasicItem/addViewItem and laid out by commit(), one
 * under the other with dividers. A click on a clickable row reports its index in add order.
 */
public class UITableView extends LinearLayout {

    /**
     * Holds Strings (basic rows) and ViewItems in add order; nothing is ever removed, and commit()
     * reads the whole list.
     */
    private final List<Object> items = new ArrayList<Object>();
    private ClickListener clickListener;

    public UITableView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /** Adds a row showing the given title. */
    public void addBasicItem(String title) {
        items.add(title);
    }

    public void addViewItem(ViewItem item) {
        items.add(item);
    }

    public void setClickListener(ClickListener listener) {
        this.clickListener = listener;
    }

    /** Builds the rows added so far. */
    public void commit() {
        // Each commit rebuilds every row, so calling it again does not duplicate rows. A
        // ViewItem's view is detached here before being added again.
        removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (int i = 0; i < items.size(); i++) {
            Object item = items.get(i);
            View row;
            boolean clickable;
            if (item instanceof ViewItem) {
                row = ((ViewItem) item).getView();
                clickable = ((ViewItem) item).isClickable();
            } else {
                // Inflated against this layout but not attached, so the XML layout params resolve;
                // the row is added below.
                row = inflater.inflate(R.layout.uitableview_basic_item, this, false);
                ((TextView) row.findViewById(R.id.title)).setText((String) item);
                clickable = true;
            }
            // A 1px divider goes before every row but the first, so n rows give n-1 dividers.
            if (i > 0) {
                View divider = new View(getContext());
                divider.setBackgroundColor(0xffe5e5e5);
                addView(divider, new LayoutParams(LayoutParams.MATCH_PARENT, 1));
            }
            if (clickable) {
                // The reported index counts items, not child views, so dividers do not shift it.
                final int index = i;
                row.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The listener is read at click time, so setting it after commit() still
                        // works.
                        if (clickListener != null) {
                            clickListener.onClick(index);
                        }
                    }
                });
            }
            addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    public interface ClickListener {
        void onClick(int index);
    }
}
