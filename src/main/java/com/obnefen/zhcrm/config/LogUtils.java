package com.obnefen.zhcrm.config;

/** {@link AppLog} under the name RecordNetCallback imports. */
public class LogUtils extends AppLog {
}
