package com.obnefen.zhcrm.module.crm.addview;

import com.obnefen.zhcrm.module.crm.customobject.model.SelectOption;

import java.util.List;

/**
 * Adds each item it receives to the supplied list, which the caller owns and reads afterwards.
 */
final class AddToListAction implements a.c.b {
    private final List<SelectOption> items;

    private AddToListAction(List<SelectOption> items) {
        this.items = items;
    }

    public static a.c.b of(List<SelectOption> items) {
        return new AddToListAction(items);
    }

    @Override
    public void a(Object data) {
        this.items.add((SelectOption) data);
    }
}
