/*
 * Holds a begin and an end time as longs. The no-argument constructor reads begin from
 * UserPreferences.getResumeTime(true) and end from getPauseTime(true).
 */
package com.obnefen.zhcrm.bean;

import com.obnefen.zhcrm.utils.prefs.UserPreferences;

/**
 * 暂停 继续时间 的bean
 */
public class RunTimeBean {
    private long beginTime;
    private long endTime;

    public RunTimeBean(){
        this.beginTime = UserPreferences.getResumeTime(true);
        this.endTime = UserPreferences.getPauseTime(true);
    }

    public RunTimeBean(long beginTime, long endTime){
        this.beginTime = beginTime;
        this.endTime = endTime;
    }
}
