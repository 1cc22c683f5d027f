/*
 * RxJava action bound to one list: each emitted SelectOption is passed with that list to
 * ObjectOverViewFragment.collectOption, so every target list needs its own instance from of.
 */
package com.obnefen.zhcrm.module.crm.customobject.fragment;

import com.obnefen.zhcrm.module.crm.customobject.model.SelectOption;

import java.util.List;

final class OptionCollector implements rx.functions.Action1 {
    private final List items;

    private OptionCollector(List items) {
        this.items = items;
    }

    public static rx.functions.Action1 of(List items) {
        return new OptionCollector(items);
    }

    @Override
    public void call(Object obj) {
        ObjectOverViewFragment.collectOption(this.items, (SelectOption) obj);
    }
}
