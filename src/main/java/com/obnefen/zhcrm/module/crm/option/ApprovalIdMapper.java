/*
 * Stateless Rx mapping function, kept as one shared instance, that turns an ApprovalBean into its
 * user id plus a comma, so id 5 becomes "5,".
 */
package com.obnefen.zhcrm.module.crm.option;

import com.obnefen.zhcrm.bean.ApprovalBean;

final class ApprovalIdMapper implements rx.functions.Func1 {
    private static final ApprovalIdMapper INSTANCE;

    static {
        INSTANCE = new ApprovalIdMapper();
    }

    private ApprovalIdMapper() {
    }

    public static rx.functions.Func1 getInstance() {
        return INSTANCE;
    }

    @Override
    public Object call(Object value) {
        // Any value that is not an ApprovalBean makes this cast throw ClassCastException.
        return ((ApprovalBean) value).getUserId() + ",";
    }
}
