/*
 * Pairs a list index and a label with a count and a selected flag. Only the selected flag has a
 * setter, so it is the only field that changes after construction.
 */
package com.obnefen.zhcrm.bean;

public class ContactEntry {
    private int index;
    private boolean selected;
    private String label;
    private int count;

    /**
     * The arguments come in the order index, label, selected, count, which is not the field order.
     */
    public ContactEntry(int index, String label, boolean selected, int count) {
        this.index = index;
        this.selected = selected;
        this.label = label;
        this.count = count;
    }

    public int getIndex() {
        return index;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isSelected() {
        return selected;
    }

    public String getLabel() {
        return label;
    }

    public int getCount() {
        return count;
    }
}
