/*
 * Fills the activity's contacts list with the members of a tapped group, on a worker thread. The
 * fixed all label shows the whole addressBookCache. Any other group uses its color field as a
 * slash-separated id path. Offices whose path extends that path add the ids that follow it, and
 * the group's own id is added too. Contacts whose getGender value is in that id set are kept.
 * Message 321 carries the new modeKey, and message 1 then tells the handler to show the list.
 */
package com.obnefen.zhcrm.module.features.contact;

import android.text.TextUtils;

import com.obnefen.zhcrm.bean.Contact;
import com.obnefen.zhcrm.bean.LabelItem;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

class GroupContactsLoadRunnable implements Runnable {
    final GroupItemClickListener clickListener;
    final LabelItem group;

    GroupContactsLoadRunnable(GroupItemClickListener clickListener, LabelItem group) {
        this.clickListener = clickListener;
        this.group = group;
    }

    @Override
    public void run() {

        String label = group.getLabel();
        String path = group.getColor();

        if ("\u5168\u90e8".equals(label)) {
            // 显示所有联系人
            clickListener.activity.contacts = clickListener.activity.addressBookCache;
            // The all group uses the bare mode as its key, while other groups append their label
            // id; e.g. mode 101 and id 7 give 101-7.
            clickListener.activity.modeKey = clickListener.activity.mode + "";
            clickListener.activity.handler.sendMessage(clickListener.activity.handler.obtainMessage(321, clickListener.activity.mode + ""));
        } else {
            clickListener.activity.modeKey = clickListener.activity.mode + "-" + group.getLabelId();
            clickListener.activity.handler.sendMessage(clickListener.activity.handler.obtainMessage(321, clickListener.activity.modeKey));
            clickListener.activity.contacts = new ArrayList<Contact>();
            Set<Integer> ids = new HashSet<Integer>();// 选中分组ID集合
            for (LabelItem o : clickListener.activity.offices) {
                String pathTemp = o.getColor();// 选中途径
                // Paths that start with this group's path give their remaining ids as descendants.
                // Each non-empty segment must parse as an int, or this throws.
                if (!TextUtils.isEmpty(path) && pathTemp.startsWith(path)) {
                    // For path 1/2/ and pathTemp 1/2/5/9/, the remainder 5/9/ splits into ids 5
                    // and 9.
                    String tmp = pathTemp.replace(path, "");
                    // 判断是否为本部门/属于子部门
                    if (!TextUtils.isEmpty(tmp)) {
                        // 添加子部门ID
                        String[] strs = tmp.split("/");
                        for (int i = 0; i < strs.length; i++) {
                            if (!TextUtils.isEmpty(strs[i])) {
                                ids.add(Integer.parseInt(strs[i]));
                            }
                        }
                    }
                }
            }
            // 添加本部门ID
            ids.add(group.getLabelId());
            // With no cache loaded the list stays empty, and message 1 still clears the loading
            // view.
            if (clickListener.activity.addressBookCache != null) {
                for (Contact c : clickListener.activity.addressBookCache) {
                    if (ids.contains(c.getGender())) {
                        clickListener.activity.contacts.add(c);
                    }
                }
            }

        }
        clickListener.activity.handler.sendEmptyMessage(1);
    }
}
