/*
 * On confirmation, removes the sub-bill detail layout from its parent and makes the link row
 * visible again. It resets the button icon to the add-link drawable and drops the entry under
 * linkTag from the activity's subBillMap.
 */
package com.obnefen.zhcrm.module.crm.option;

import android.content.DialogInterface;
import android.view.View;

import com.obnefen.zhcrm.R;

class LinkRemoveConfirmListener implements DialogInterface.OnClickListener {

    final LinkRemoveClickListener clickListener;

    LinkRemoveConfirmListener(LinkRemoveClickListener linkremoveclicklistener) {
        clickListener = linkremoveclicklistener;
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int i) {
        clickListener.subLayout.removeView(clickListener.detailLayout);
        clickListener.linkLayout.setVisibility(View.VISIBLE);
        clickListener.deleteBtn.setImageResource(R.drawable.icon_add_link);
        clickListener.activity.subBillMap.get(clickListener.linkTag);
        clickListener.activity.subBillMap.remove(clickListener.linkTag);
    }
}
