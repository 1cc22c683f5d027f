/*
 * Click handler on a sub-form header that asks before deleting: it shows an alert whose message
 * names the block's label and wires a confirm handler and a cancel handler, each given this
 * listener so they can reach the block, the shared view map and the layout.
 */
package com.obnefen.zhcrm.module.crm.customobject.field;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import java.util.HashMap;

class DeleteClickListener implements View.OnClickListener {
    final SubFormBlock owner;
    final Context context; final HashMap subFormViews; final LinearLayout layout;
    DeleteClickListener(SubFormBlock owner, Context context, HashMap subFormViews, LinearLayout layout) {
        this.owner = owner; this.context = context; this.subFormViews = subFormViews; this.layout = layout;
    }
    @Override
    public void onClick(View v) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("提示").setMessage("确定删除" + owner.label + "吗？");
        builder.setNegativeButton("确定", new DeleteConfirmListener(this));
        builder.setPositiveButton("取消", new DeleteCancelListener(this));
        builder.create().show();
    }
}
