package com.obnefen.zhcrm.module.crm.customobject.fragment;

import com.obnefen.zhcrm.module.crm.customobject.model.SelectOption;

/**
 * Singleton adapter that sends each SelectOption to ObjectOverViewFragment.mapCheckedOption.
 */
final class CheckedOptionMapper implements a.c.e {
    private static final CheckedOptionMapper INSTANCE = new CheckedOptionMapper();

    private CheckedOptionMapper() {
    }

    public static a.c.e getInstance() {
        return INSTANCE;
    }

    @Override
    public Object a(Object obj) {
        return ObjectOverViewFragment.mapCheckedOption((SelectOption) obj);
    }
}
