/*
 * Stand-in for the Baidu tracking SDK (com.baidu.trace): how positions are gathered.
 */
package com.baidu.trace;

public enum LocationMode {
    High_Accuracy, Battery_Saving, Device_Sensors
}
