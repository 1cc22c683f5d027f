/*
 * Pairs a text label with an integer position and duration, all plain fields with getters and
 * setters.
 */
package com.obnefen.zhcrm.bean;

/**
 * 位置标签
 */
public class PositionLabel {
    private int position;
    private String label;
    private int duration;

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getDuration() {
        return duration;
    }
}
