/*
 * Handles taps on tags built by ContactTagManager. Tapping a tag body toggles it between
 * collapsed, showing the nickname, and expanded, showing the nickname plus mobile and a delete
 * icon. Expanding first collapses every tag, so these taps leave at most one open. Tapping the
 * delete icon removes that tag through the manager.
 */
package com.obnefen.zhcrm.module.features.contact.adapter;

import android.view.View;

import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.bean.ContactBrief;

import java.util.Iterator;
import java.util.Map;

class TagClickListener implements View.OnClickListener {

    final ContactTagManager manager;

    TagClickListener(ContactTagManager manager) {
        this.manager = manager;
    }

    /**
     * Walks every view in the manager's map. Collapsing restores the nickname, which drops any
     * appended mobile.
     */
    private void setTagsExpanded(boolean expand) {
        Iterator<Map.Entry<ContactBrief, View>> iterator = manager.tagViews.entrySet().iterator();
        View view = null;
        ContactTagManager.TagHolder tagHolder = null;
        while (iterator.hasNext()) {
            Map.Entry<ContactBrief, View> entry = iterator.next();

            view = entry.getValue();
            tagHolder = (ContactTagManager.TagHolder) view.getTag();

            if (expand) {
                tagHolder.deleteIcon.setVisibility(View.VISIBLE);
                tagHolder.selected = true;
            } else {
                ContactBrief contactBrief = (ContactBrief) tagHolder.deleteIcon.getTag();
                tagHolder.nameText.setText(contactBrief.getNickname());
                tagHolder.deleteIcon.setVisibility(View.GONE);
                tagHolder.selected = false;
            }
        }
    }

    /**
     * 点击联系人，先收起所有联系人，再展开自身
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_contact: {
                // The tag's ContactBrief is kept on the delete icon, where addTag put it.
                ContactTagManager.TagHolder tagHolder = (ContactTagManager.TagHolder) v.getTag();
                ContactBrief contactBrief = (ContactBrief) tagHolder.deleteIcon.getTag();

                // Collapsing all tags first also resets this one, so the mobile is appended to a
                // plain nickname, for example name(123).
                if (!tagHolder.selected) {
                    setTagsExpanded(false);
                    tagHolder.nameText.append(contactBrief.getMobile()); // 增加显示手机号
                    tagHolder.deleteIcon.setVisibility(View.VISIBLE);
                    tagHolder.selected = true;

                } else {
                    tagHolder.nameText.setText(contactBrief.getNickname());
                    tagHolder.deleteIcon.setVisibility(View.GONE);
                    tagHolder.selected = false;

                }

            }
            break;

            case R.id.imv_del_contact: {
                // The icon's tag is the ContactBrief it deletes.
                ContactBrief contactBrief = (ContactBrief) v.getTag();
                manager.removeTag(contactBrief);

            }
            break;
            default:
                break;
        }
    }

}
