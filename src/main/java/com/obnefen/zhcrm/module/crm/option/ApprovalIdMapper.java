package com.obnefen.zhcrm.module.crm.option;

import com.obnefen.zhcrm.bean.ApprovalBean;

/**
 * Maps an ApprovalBean to its user id followed by a comma; shared single instance.
 */
final class ApprovalIdMapper implements a.c.e {
    private static final ApprovalIdMapper INSTANCE;

    static {
        INSTANCE = new ApprovalIdMapper();
    }

    private ApprovalIdMapper() {
    }

    public static a.c.e getInstance() {
        return INSTANCE;
    }

    @Override
    public Object a(Object value) {
        return ((ApprovalBean) value).getUserId() + ",";
    }
}
