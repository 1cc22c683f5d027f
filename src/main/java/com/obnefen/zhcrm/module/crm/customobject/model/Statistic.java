/*
 * Serializable labelled figure with a unit, a total and an average, both 0 until set. The average
 * is stored as given and is never derived from the total.
 */
package com.obnefen.zhcrm.module.crm.customobject.model;

import java.io.Serializable;

public class Statistic implements Serializable{
    private String label;
    private String unit;
    private double total = 0;
    private double average = 0;

    public String getLabel() {
        return label;
    }

    public void setTotal(double total) {
        this.total = total;
    }

    public void setLabel(String label) {
        this.label = label;
    }
    public String getUnit() {
        return unit;
    }

    public void setAverage(double average) {
        this.average = average;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public double getTotal() {
        return total;
    }

    public double getAverage() {return average;}
}
