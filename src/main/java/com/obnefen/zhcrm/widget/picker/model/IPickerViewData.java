package com.obnefen.zhcrm.widget.picker.model;

/**
 * IPickerViewData
 */
public interface IPickerViewData {
    /**
     * 获取选择器要显示的文本
     *
     * @return 要显示的文本
     */
    String getPickerViewText();
}
