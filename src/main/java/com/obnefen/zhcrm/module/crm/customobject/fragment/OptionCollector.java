package com.obnefen.zhcrm.module.crm.customobject.fragment;

import com.obnefen.zhcrm.module.crm.customobject.model.SelectOption;

import java.util.List;

/**
 * Calls collectOption for each SelectOption, always adding to the list it was built with.
 */
final class OptionCollector implements a.c.b {
    private final List items;

    private OptionCollector(List items) {
        this.items = items;
    }

    public static a.c.b of(List items) {
        return new OptionCollector(items);
    }

    @Override
    public void a(Object obj) {
        ObjectOverViewFragment.collectOption(this.items, (SelectOption) obj);
    }
}
