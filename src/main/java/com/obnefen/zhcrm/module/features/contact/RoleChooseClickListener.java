/*
 * Handles a choice in the role dialog for the member at position in allMembers. Choices 0 to 2
 * grant a permission level: if it differs from the current one, type is set, the member alone goes
 * into selectedContacts, and a confirm dialog is shown that leads to GrantConfirmClickListener.
 * Choice 3 stores the position in selectedIndex and asks to confirm removal through
 * RemoveConfirmClickListener.
 */
package com.obnefen.zhcrm.module.features.contact;

import android.content.DialogInterface;
import android.view.View;

import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.bean.Contact;

import java.util.ArrayList;

class RoleChooseClickListener implements DialogInterface.OnClickListener {
    final ChooseUserItemClickListener chooser;
    final View view;
    final int position;

    RoleChooseClickListener(ChooseUserItemClickListener chooser, View view, int position) {
        this.chooser = chooser;
        this.view = view;
        this.position = position;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The row's tag holds the current level; the cast unboxes it, so the tag must be a
        // non-null Integer.
        final int permissionOld = (int) view.getTag(R.id.TAG_FIRST);
        Contact c = chooser.holder.activity.allMembers.get(position);
        switch (which) {
            // Cases 0 and 1 fall through to 2, so all three grant choices share one branch.
            case 0:
                // 建立编辑权限,可以修改联系人基本资料
            case 1:
                // 建立跟进权限,可以增加动态
            case 2:
                // 建立查看权限, 只可查看联系人基本资料,不可以修改联系人
                if (permissionOld != (which + 1)) {
                    // Reached only when the tag differs from which plus one, e.g. which 1 with tag
                    // 2 shows no dialog; type becomes 1, 2 or 3 for which 0, 1 or 2.
                    String msgContent = "";
                    if (which == 0) {
                        chooser.holder.activity.type = 1;
                        msgContent = "\u786e\u5b9a\u7ed9[" + c.getName() + "]\u5206\u914d\u4fee\u6539\u6743\u9650\u5417?\n(\u88ab\u5206\u914d\u4eba\u5458\u53ef\u4ee5\u67e5\u770b\u548c\u4fee\u6539\u5ba2\u6237\u76f8\u5173\u8054\u7684\u57fa\u672c\u8d44\u6599)";
                    } else if (which == 1) {
                        chooser.holder.activity.type = 2;
                        msgContent = "\u786e\u5b9a\u7ed9[" + c.getName() + "]\u5206\u914d\u8ddf\u8fdb\u6743\u9650\u5417?\n(\u88ab\u5206\u914d\u4eba\u5458\u4ec5\u80fd\u5bf9\u5ba2\u6237\u6dfb\u52a0\u52a8\u6001\uff0c\u4e0d\u53ef\u4fee\u6539\u5ba2\u6237\u8d44\u6599)";
                    } else if (which == 2) {
                        chooser.holder.activity.type = 3;
                        msgContent = "\u786e\u5b9a\u7ed9[" + c.getName() + "]\u5206\u914d\u67e5\u770b\u6743\u9650\u5417?\n(\u88ab\u5206\u914d\u4eba\u5458\u4e0d\u53ef\u4fee\u6539\u5ba2\u6237\u76f8\u5173\u8054\u7684\u57fa\u672c\u8d44\u6599\uff0c\u53ea\u53ef\u67e5\u770b)";
                    }
                    // selectedContacts is created on first use and otherwise cleared, so it holds
                    // only this member when the dialog opens.
                    if (chooser.holder.activity.selectedContacts == null) {
                        chooser.holder.activity.selectedContacts = new ArrayList<>();
                    } else {
                        chooser.holder.activity.selectedContacts.clear();
                    }
                    chooser.holder.activity.selectedContacts.add(chooser.holder.activity.allMembers.get(position));
                    chooser.holder.activity.showConfirmDialog(msgContent, new GrantConfirmClickListener(this));
                }
                break;

            case 3:
                // Removal records the position in selectedIndex instead of filling
                // selectedContacts.
                chooser.holder.activity.selectedIndex = position;
                chooser.holder.activity.showConfirmDialog("\u786e\u5b9a\u628a[" + c.getName() + "]\u79fb\u9664\u53c2\u4e0e\u4eba\u5417?", new RemoveConfirmClickListener(this));
                break;
        }
    }
}
