/*
 * Keeps a row of contact tags inside a FlowLayout in step with a list of ContactBrief entries.
 * addTag inflates one view per new address and records it twice: in selectedTags, which keeps
 * insertion order, and in tagViews, which maps each entry to its view for removal. A single
 * TagClickListener handles taps on every tag, either expanding a tag to show its mobile or
 * deleting it through removeTag.
 */
package com.obnefen.zhcrm.module.features.contact.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.bean.ContactBrief;
import com.obnefen.zhcrm.widget.viewgroup.FlowLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 联系人界面面系人标签管理
 */
public class ContactTagManager {
    private Context context;
    private FlowLayout flowLayout;
    private List<ContactBrief> selectedTags = new ArrayList<ContactBrief>();
    /**
     * Package-visible so TagClickListener can walk every tag view.
     */
    Map<ContactBrief, View> tagViews = new HashMap<ContactBrief, View>();

    public ContactTagManager(Context context, FlowLayout flowLayout) {
        this.context = context;
        this.flowLayout = flowLayout;
    }

    public List<ContactBrief> getSelectedTags() {
        return selectedTags;
    }

    public void addTag(ContactBrief contactBrief) {

        // Entries without an address are skipped, and an address already present is ignored, so
        // each address appears at most once.
        if (TextUtils.isEmpty(contactBrief.getAddress()))
            return;

        for (ContactBrief contactBrief2 : selectedTags) {
            if (contactBrief2.getAddress().equals(contactBrief.getAddress()))
                return;
        }
        selectedTags.add(contactBrief);

        TagHolder tagHolder = new TagHolder();
        View contactView = LayoutInflater.from(context).inflate(R.layout.contact_view_item, null);
        contactView.setClickable(true);

        tagHolder.contactLayout = (LinearLayout) contactView.findViewById(R.id.layout_contact);
        tagHolder.nameText = (TextView) contactView.findViewById(R.id.txv_name);
        tagHolder.deleteIcon = (ImageView) contactView.findViewById(R.id.imv_del_contact);
        tagHolder.groupIcon = (ImageView) contactView.findViewById(R.id.imv_group);

        // The passed entry is changed in place: the nickname defaults to the address, and the
        // mobile is wrapped once in parentheses for TagClickListener to append. Example: 123
        // becomes (123).
        if (TextUtils.isEmpty(contactBrief.getNickname())) {
            contactBrief.setNickname(contactBrief.getAddress());
        }

        if (!TextUtils.isEmpty(contactBrief.getMobile()) && contactBrief.getMobile().indexOf("(") == -1) {
            contactBrief.setMobile("(" + contactBrief.getMobile() + ")");
        }

        tagHolder.nameText.setText(contactBrief.getNickname());
        tagHolder.selected = false;
        contactView.setTag(tagHolder);

        if (contactBrief.getSex() == 0) {
            tagHolder.groupIcon.setVisibility(View.GONE);
        } else {
            tagHolder.groupIcon.setVisibility(View.VISIBLE);
        }
        tagHolder.deleteIcon.setVisibility(View.GONE);
        tagHolder.deleteIcon.setTag(contactBrief);
        tagHolder.deleteIcon.setOnClickListener(clickListener);
        tagHolder.contactLayout.setOnClickListener(clickListener);
        // Index childCount - 2 inserts the tag ahead of the layout's last two children, so those
        // stay after all tags.
        flowLayout.addView(contactView, flowLayout.getChildCount() - 2);

        tagViews.put(contactBrief, contactView);
    }

    /**
     * 移除最后一个标签
     */
    public void removeLastTag() {
        // Removes the most recently added tag, or does nothing when none are left.
        if (selectedTags.size() > 0) {
            removeTag(selectedTags.get(selectedTags.size() - 1));
        }
    }

    /**
     * 移除标签
     */
    public void removeTag(ContactBrief contactBrief) {
        // Drops the entry from both collections and removes its view. An entry that is not present
        // changes nothing.
        selectedTags.remove(contactBrief);
        View contactView = tagViews.remove(contactBrief);
        if (contactView != null) {
            flowLayout.removeView(contactView);
        }
    }

    /**
     * 清空标签
     */
    public void clearTags() {
        Iterator<Map.Entry<ContactBrief, View>> iterator = tagViews.entrySet().iterator();
        View view = null;
        while (iterator.hasNext()) {
            Map.Entry<ContactBrief, View> entry = iterator.next();
            view = entry.getValue();
            flowLayout.removeView(view);
        }

        // Fresh collections replace the old ones, so a list obtained earlier from getSelectedTags
        // keeps its entries.
        selectedTags = new ArrayList<ContactBrief>();
        tagViews = new HashMap<ContactBrief, View>();
    }

    static class TagHolder {
        boolean selected; // 是否被选中
        TextView nameText;
        ImageView deleteIcon;
        LinearLayout contactLayout;
        ImageView groupIcon;

    }

    /**
     * Shared by every tag's body and delete icon. It receives this manager during field
     * initialisation.
     */
    public View.OnClickListener clickListener = new TagClickListener(this);

}
