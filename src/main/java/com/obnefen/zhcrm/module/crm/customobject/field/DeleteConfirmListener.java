/*
 * Carries out a confirmed delete: it hides the block's header view, sets deleted and clears added
 * so SubFormBlock.onRefresh can show it again, and removes the block's entry from the view map,
 * whose keys are block indexes. With deleteMode 1 it also shows the second child of the layout's
 * parent.
 */
package com.obnefen.zhcrm.module.crm.customobject.field;

import android.content.DialogInterface;
import android.view.View;
import android.widget.LinearLayout;

class DeleteConfirmListener implements DialogInterface.OnClickListener {
    final DeleteClickListener owner;
    DeleteConfirmListener(DeleteClickListener owner) { this.owner = owner; }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        //点击删除，隐藏该子表单并从集合中移除
        owner.owner.basicInfoView.setVisibility(View.GONE);
        owner.owner.deleted = true;
        owner.owner.added = false;
        owner.subFormViews.remove(owner.owner.index);
        if (owner.owner.deleteMode == 1) {
            LinearLayout layout = owner.layout;
            LinearLayout curLayout = (LinearLayout) layout.getParent();
            curLayout.getChildAt(1).setVisibility(View.VISIBLE);
        }
    }
}
