package com.obnefen.zhcrm.module.crm.customobject.activity;

import android.view.View;

/**
 * Title bar back: closes an open sort or filter panel first, else leaves the list.
 */
class TitleBackListener implements View.OnClickListener {

    final DataListActivity activity;

    TitleBackListener(DataListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // While a panel is open, the first tap only closes it; a second tap leaves the list.
        if (activity.ll_popup.getVisibility() == View.VISIBLE) {
            activity.closePopup();
        } else {
            activity.finish();
        }
    }
}
