/*
 * Stateless RxJava mapping function that casts each emitted item to SelectOption and returns
 * whatever ObjectOverViewFragment.mapCheckedOption makes of it, so one shared instance serves
 * every stream.
 */
package com.obnefen.zhcrm.module.crm.customobject.fragment;

import com.obnefen.zhcrm.module.crm.customobject.model.SelectOption;

final class CheckedOptionMapper implements rx.functions.Func1 {
    private static final CheckedOptionMapper INSTANCE = new CheckedOptionMapper();

    private CheckedOptionMapper() {
    }

    public static rx.functions.Func1 getInstance() {
        return INSTANCE;
    }

    @Override
    public Object call(Object obj) {
        return ObjectOverViewFragment.mapCheckedOption((SelectOption) obj);
    }
}
