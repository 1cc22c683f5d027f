package com.obnefen.zhcrm.module.crm.customobject.activity;

import com.obnefen.zhcrm.widget.filtrate.SpecialFiltrate;

/**
 * Leaving the filter menu without confirming: the keyword comes back from the chip's subtitle.
 */
class SpecialKeywordReturnListener implements SpecialFiltrate.ReturnClickListener {

    final DataListActivity activity;
    final SpecialFiltrate filtrate;

    SpecialKeywordReturnListener(DataListActivity activity, SpecialFiltrate filtrate) {
        this.activity = activity;
        this.filtrate = filtrate;
    }

    @Override
    public void onReturn() {
        // Unlike the dates, the keyword is read when the menu is left, so it takes whatever the
        // chip's subtitle shows at that moment.
        activity.extraParams.put("keyWord", filtrate.getSubTitle());
    }
}
