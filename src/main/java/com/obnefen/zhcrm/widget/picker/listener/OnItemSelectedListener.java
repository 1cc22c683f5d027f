package com.obnefen.zhcrm.widget.picker.listener;

/**
 * 条目选择监听
 */
public interface OnItemSelectedListener {
    /**
     * 响应条目选择事件
     *
     * @param index 选中位置索引
     */
    void onItemSelected(int index);
}
