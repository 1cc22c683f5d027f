package com.obnefen.zhcrm.module.sync.model;

import java.io.Serializable;

/**
 * 数据包消息体的标记接口
 */
public interface Payload  extends Serializable {

}
