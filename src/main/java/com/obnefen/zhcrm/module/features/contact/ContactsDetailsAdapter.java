/*
 * Backs the attribute list of ContactsDetailsActivity with rows built from its objlist, each
 * showing a name and a value. Rows whose name marks a phone get a phone icon and a
 * PhoneClickListener, an "邮箱" row gets a mail icon and an EmailClickListener, and other rows are
 * reset to plain black text with no icon. The shared linkTextColor lives on the activity and is
 * created lazily by the first phone or email row.
 */
package com.obnefen.zhcrm.module.features.contact;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obnefen.zhcrm.R;

class ContactsDetailsAdapter extends BaseAdapter {
    final ContactsDetailsActivity activity;

    ContactsDetailsAdapter(ContactsDetailsActivity contactsDetailsActivity) {
        this.activity = contactsDetailsActivity;
    }

    @Override
    public int getCount() {
        return this.activity.objlist.size();
    }

    @Override
    public Object getItem(int position) {
        return this.activity.objlist.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new row view is inflated on every call, so no state carries over from another row.
        View itemView = LayoutInflater.from(this.activity).inflate(R.layout.v4_lv_contact_item, null);
        TextView attributeText = (TextView) itemView.findViewById(R.id.txt_Attribute);
        TextView valueText = (TextView) itemView.findViewById(R.id.txt_showAttribute);
        ContactsDetailsActivity.AttributeItem group = this.activity.objlist.get(position);
        attributeText.setText(group.name);
        valueText.setText(group.value);
        // linkTextColor is null until the first phone or email row creates it, so rows drawn
        // before that reach this call with null; the catch keeps any failure here from breaking
        // the row. Because the color is applied before the lazy creation below, the row that
        // creates it only gets it the next time it is drawn.
        try {
            valueText.setTextColor(this.activity.linkTextColor);
        } catch (Exception ignored) {
        }
        // A name containing "机" or "备用电话" counts as a phone row, e.g. a row named "手机".
        if (group.name.toString().indexOf("机") != -1 || group.name.toString().indexOf("备用电话") != -1) {
            if (this.activity.linkTextColor == null) {
                this.activity.linkTextColor = this.activity.getResources().getColorStateList(R.drawable.text_color_black_blue_selector);
            }
            Drawable phoneIcon = this.activity.getResources().getDrawable(R.drawable.icon_phone_right);
            valueText.setCompoundDrawablesWithIntrinsicBounds(null, null, phoneIcon, null);
            valueText.setPadding(0, 0, 20, 0);
            // The value is also kept as the view's tag.
            valueText.setTag(group.value);
            valueText.setOnClickListener(this.activity.new PhoneClickListener(group.value, group.name));
        } else if (group.name.toString().equals("邮箱")) {
            if (this.activity.linkTextColor == null) {
                this.activity.linkTextColor = this.activity.getResources().getColorStateList(R.drawable.text_color_black_blue_selector);
            }
            Drawable emailIcon = this.activity.getResources().getDrawable(R.drawable.icon_email01);
            valueText.setCompoundDrawablesWithIntrinsicBounds(null, null, emailIcon, null);
            valueText.setPadding(0, 0, 20, 0);
            valueText.setOnClickListener(new EmailClickListener(this, group));
        } else {
            // Non-link rows drop the 20 px right padding and the icon that link rows get.
            valueText.setPadding(0, 0, 0, 0);
            // Opaque black resets the color for non-link rows.
            valueText.setTextColor(Color.BLACK);
            valueText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }
        return itemView;
    }
}
