/*
 * Builds a ComMode from the JSON code and msg fields: code becomes result, msg is copied, and data
 * is left null.
 */
package com.obnefen.zhcrm.config.core.http.mode;

import java.io.Serializable;

/**
 * 解析不带 data 字段的返回结果，再转换成 {@link ComMode}
 */
public class ComModeDto implements Serializable {

    public int code;
    public String msg;

    public ComMode toComMode() {
        ComMode resModeDto = new ComMode<>();
        resModeDto.setResult(this.code);
        resModeDto.setMsg(this.msg);
        return resModeDto;
    }
}
