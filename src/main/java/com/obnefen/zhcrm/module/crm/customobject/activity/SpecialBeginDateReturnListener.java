package com.obnefen.zhcrm.module.crm.customobject.activity;

import com.obnefen.zhcrm.widget.filtrate.SpecialFiltrate;

/**
 * Leaving the filter menu without confirming: the begin date chosen in the advanced search is put
 * back.
 */
class SpecialBeginDateReturnListener implements SpecialFiltrate.ReturnClickListener {

    final DataListActivity activity;
    final Object date;

    SpecialBeginDateReturnListener(DataListActivity activity, Object date) {
        this.activity = activity;
        this.date = date;
    }

    @Override
    public void onReturn() {
        // date was captured when this listener was made, so returning restores that value even
        // after the chip was cancelled.
        activity.extraParams.put("beginDate", date);
    }
}
