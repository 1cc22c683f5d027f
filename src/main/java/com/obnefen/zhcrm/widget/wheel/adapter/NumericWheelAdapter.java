package com.obnefen.zhcrm.widget.wheel.adapter;

import android.content.Context;

import com.obnefen.zhcrm.widget.wheel.WheelAdapter;

/**
 * 数字滚轮适配器: the numbers minValue to maxValue (both included) in order, each written with the
 * format (e.g. "%02d" gives "05"), or plainly when the format is null.
 */
public class NumericWheelAdapter implements WheelAdapter {
    private final int minValue;
    private final int maxValue;
    private final String format;
    private int textColor;

    public NumericWheelAdapter(Context context, int minValue, int maxValue, String format) {
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.format = format;
    }

    @Override
    public int getItemsCount() {
        // Both ends count, so 0..59 gives 59 - 0 + 1 = 60 items.
        return maxValue - minValue + 1;
    }

    /** The item's text, or null for an index outside the range. */
    @Override
    public String getItem(int index) {
        if (index < 0 || index >= getItemsCount()) {
            return null;
        }
        // Index 0 is minValue, so with 1..12 index 11 gives 12.
        int value = minValue + index;
        return format != null ? String.format(format, value) : Integer.toString(value);
    }

    @Override
    public int getMaximumLength() {
        // Needs at least one item, since getItem is null outside the range. Only the two ends are
        // measured: 0..59 with "%02d" gives 2.
        return Math.max(getItem(0).length(), getItem(getItemsCount() - 1).length());
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public int getTextColor() {
        return textColor;
    }
}
