/*
 * Wraps a list as an RxJava Action1, casting each emitted item to SelectOption and appending it;
 * SearchTextWatcher uses it to gather the selected options.
 */
package com.obnefen.zhcrm.module.crm.addview;

import com.obnefen.zhcrm.module.crm.customobject.model.SelectOption;

import java.util.List;

final class AddToListAction implements rx.functions.Action1 {
    private final List<SelectOption> items;

    private AddToListAction(List<SelectOption> items) {
        this.items = items;
    }

    public static rx.functions.Action1 of(List<SelectOption> items) {
        return new AddToListAction(items);
    }

    @Override
    public void call(Object data) {
        this.items.add((SelectOption) data);
    }
}
