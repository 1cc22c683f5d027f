package com.obnefen.zhcrm.widget.picker.listener;

/**
 * 撤销监听
 */
public interface OnDismissListener {
    /**
     * 响应撤销
     *
     * @param o 回参
     */
    void onDismiss(Object o);
}
