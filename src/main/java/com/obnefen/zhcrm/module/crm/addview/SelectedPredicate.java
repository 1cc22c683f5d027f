/*
 * Stateless RxJava filter kept as a single shared instance: it passes a SelectOption only when its
 * status is 1, meaning selected.
 */
package com.obnefen.zhcrm.module.crm.addview;

import com.obnefen.zhcrm.module.crm.customobject.model.SelectOption;

final class SelectedPredicate implements rx.functions.Func1 {
    private static final SelectedPredicate instance = new SelectedPredicate();

    private SelectedPredicate() {
    }

    public static rx.functions.Func1 getInstance() {
        return instance;
    }

    @Override
    public Object call(Object item) {
        return Boolean.valueOf(((SelectOption) item).getStatus() == 1);
    }
}
