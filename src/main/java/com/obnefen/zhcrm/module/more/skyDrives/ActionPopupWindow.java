/*
 * Shows a full-width popup that lists the given strings as tappable rows and passes each tap to
 * the caller's item-click listener. The constructor inflates the layout, fills the list through a
 * PopupItemAdapter, then sizes and sets up the window. A PopupTouchListener on the content view
 * closes the popup when a touch is released above the inner layout.
 */
package com.obnefen.zhcrm.module.more.skyDrives;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.app.CommonAdapter;

import java.util.ArrayList;

public class ActionPopupWindow extends PopupWindow {
    private CommonAdapter<String> adapter;
    /**
     * Holds the items array as a List, the form the adapter takes.
     */
    private ArrayList<String> itemList;
    private ListView listView;
    private String[] items;
    View contentView;

    public ActionPopupWindow(Activity context, String[] items, AdapterView.OnItemClickListener listener) {
        super(context);
        this.items = items;
        itemList = new ArrayList<String>();
        for (int i = 0, length = items.length; i < length; i++) {
            itemList.add(items[i]);
        }

        // 获取自定义布局文件的视图
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With a null root, the view is attached by setContentView below and not here.
        contentView = inflater.inflate(R.layout.alert_dialog, null, false);

        listView = (ListView) contentView.findViewById(R.id.lv_function);
        // Needs listView to be set first, so it has to follow the lookup above.
        initList(context, listener);

        setContentView(contentView);

        // 设置弹出窗体的宽
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);

        // 设置弹出窗体的高
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        // 设置弹出窗体可点击
        setFocusable(true);

        // 设置弹出窗体的半透明背景
        setBackgroundDrawable(new ColorDrawable(0xB0000000));

        // contentView添加OnTouchListener监听，判断触屏位置，如果在选择框外面则销毁弹出框
        contentView.setOnTouchListener(new PopupTouchListener(this));
    }

    private void initList(Context context, AdapterView.OnItemClickListener listener) {
        adapter = new PopupItemAdapter(this, context, itemList, R.layout.skydrive_popupwindow_item);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(listener);
    }

}
