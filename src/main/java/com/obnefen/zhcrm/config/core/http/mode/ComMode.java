/*
 * Generic envelope of an int result, a msg string and a data payload of type T, filled by Gson
 * when a Type such as ComMode<Foo> is given.
 */
package com.obnefen.zhcrm.config.core.http.mode;

import java.io.Serializable;

/**
 * 公共返回数据
 */
public class ComMode<T> implements Serializable {
    private static final long serialVersionUID = 5213230387175987834L;

    private int result;
    private String msg;
    /**
     * There is no setter, so in the shown code data is set only by Gson's reflection, or stays
     * null when the object comes from ComModeDto.toComMode.
     */
    private T data;

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }

    @Override
    public String toString() {
        return "ComMode{" +
                "result=" + result +
                ", msg='" + msg + '\'' +
                ", data=" + data +
                '}';
    }
}
