package com.obnefen.zhcrm.widget.picker.adapter;

/**
 * 拨轮适配器
 */
public interface WheelAdapter<T> {

    /**
     * 获取条目数量
     *
     * @return the count of wheel items
     */
    int getItemsCount();

    /**
     * 根据索引获得条目项
     *
     * @param index 要获得的条目位置索引.
     * @return 选中的条目的
     */
    T getItem(int index);

    /**
     * 根据具体条目项获得条目位置索引
     * @param o The item for which index we want to know
     * @return the index of item in adapter
     */
    int indexOf(T o);
}
