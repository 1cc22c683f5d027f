package com.obnefen.zhcrm.bean;

import java.io.Serializable;

/**
 * 选人界面返回的联系人（"selectContacts"/"checkedContacts" 列表中的元素，即 Contact）。
 */
public interface ContactBean extends Serializable {

    /**
     * Serializable, so that lists of contacts can travel in Intent extras.
     */
    String getUserId();

    String getName();
}
