/*
 * Builds the action menu for one row when its more icon is tapped and opens it as an
 * ActionPopupWindow at the bottom of the screen, wired to a new FileMenuListener for that item.
 * The labels depend on the activity's pageType. On page type 1 they also depend on the item's
 * userRole and on whether it is a folder (fileType "-1").
 */
package com.obnefen.zhcrm.module.more.skyDrives;

import android.view.Gravity;
import android.view.View;

import com.obnefen.zhcrm.bean.ItemBean;

class FileMoreClickListener implements View.OnClickListener {
    final SkyDrivesListAdapter adapter;
    final ItemBean file;

    FileMoreClickListener(SkyDrivesListAdapter adapter, ItemBean file) {
        this.adapter = adapter;
        this.file = file;
    }

    @Override
    public void onClick(View view) {
        // strings stays null for page type 1 with userRole 2 or any unlisted role, and for any
        // other pageType; in those cases no popup opens.
        String[] strings = null;
        if (adapter.activity.pageType == 1) {
            // Role 0 includes delete and role -2 gets the same entries without it; in both cases
            // folders put permission assignment first, while files get move instead.
            if (this.file.getUserRole() == 0) {
                if (this.file.getFileType().equals("-1")) {
                    strings = new String[5];
                    strings[0] = "分配权限";
                    strings[1] = "共享";
                    strings[2] = "重命名";
                    strings[3] = "删除";
                    strings[4] = "取消";
                } else {
                    strings = new String[5];
                    strings[0] = "共享";
                    strings[1] = "重命名";
                    strings[2] = "移动";
                    strings[3] = "删除";
                    strings[4] = "取消";
                }
            } else if (this.file.getUserRole() == -2) {
                if (this.file.getFileType().equals("-1")) {
                    strings = new String[4];
                    strings[0] = "分配权限";
                    strings[1] = "共享";
                    strings[2] = "重命名";
                    strings[3] = "取消";
                } else {
                    strings = new String[4];
                    strings[0] = "共享";
                    strings[1] = "重命名";
                    strings[2] = "移动";
                    strings[3] = "取消";
                }
            } else if (this.file.getUserRole() == 1) {
                // Role 1 can only share or rename, whatever the file type.
                strings = new String[3];
                strings[0] = "共享";
                strings[1] = "重命名";
                strings[2] = "取消";
            } else if (this.file.getUserRole() == 2) {
                strings = null;
            }
        } else if (this.adapter.activity.pageType == 2) {
            // Page type 2 offers editing members or cancelling the share, and page type 3 only
            // offers leaving it; neither depends on role or file type.
            strings = new String[3];
            strings[0] = "修改成员";
            strings[1] = "取消共享";
            strings[2] = "取消";
        } else if (this.adapter.activity.pageType == 3) {
            strings = new String[2];
            strings[0] = "退出共享";
            strings[1] = "取消";
        }




        if (strings != null) {
            if (this.file.getFileType().equals("-1")) {
                // The popup is kept in the activity's menuDialog so that FileOperationNetCallback
                // can dismiss it once a request succeeds.
                adapter.activity.menuDialog = new ActionPopupWindow(this.adapter.activity.getSelf(), strings, adapter.activity.new FileMenuListener(this.file));
                adapter.activity.menuDialog.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            } else {
                adapter.activity.menuDialog = new ActionPopupWindow(this.adapter.activity.getSelf(), strings, adapter.activity.new FileMenuListener(this.file));
                adapter.activity.menuDialog.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            }
        }
    }

}
