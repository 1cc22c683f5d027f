package com.obnefen.zhcrm.module.features.contact;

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
    public Object getItem(int i) {
        return this.activity.objlist.get(i);
    }

    @Override
    public long getItemId(int i) {
        return (long) i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        // A row is inflated for every call, without reusing convertView.
        View inflate = LayoutInflater.from(this.activity).inflate(R.layout.v4_lv_contact_item, null);
        TextView textView = (TextView) inflate.findViewById(R.id.txt_Attribute);
        TextView textView2 = (TextView) inflate.findViewById(R.id.txt_showAttribute);
        ContactsDetailsActivity.AttributeItem group = this.activity.objlist.get(i);
        textView.setText(group.name);
        textView2.setText(group.value);
        try {
            // The link color is still null on the first rows, so this call is guarded and a
            // failure ignored.
            textView2.setTextColor(this.activity.linkTextColor);
        } catch (Exception ignored) {
        }
        // Labels containing "机" or "备用电话" count as phone rows and get a dial icon and a click
        // handler.
        if (group.name.toString().indexOf("机") != -1 || group.name.toString().indexOf("备用电话") != -1) {
            if (this.activity.linkTextColor == null) {
                this.activity.linkTextColor = this.activity.getResources().getColorStateList(R.drawable.text_color_black_blue_selector);
            }
            Drawable drawable = this.activity.getResources().getDrawable(R.drawable.icon_phone_right);
            textView2.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
            textView2.setPadding(0, 0, 20, 0);
            textView2.setTag(group.value);
            textView2.setOnClickListener(this.activity.new PhoneClickListener(group.value, group.name));
        } else if (group.name.toString().equals("邮箱")) {
            if (this.activity.linkTextColor == null) {
                this.activity.linkTextColor = this.activity.getResources().getColorStateList(R.drawable.text_color_black_blue_selector);
            }
            Drawable drawable2 = this.activity.getResources().getDrawable(R.drawable.icon_email01);
            textView2.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable2, null);
            textView2.setPadding(0, 0, 20, 0);
            textView2.setOnClickListener(new EmailClickListener(this, group));
        } else {
            textView2.setPadding(0, 0, 0, 0);
            // -16777216 is opaque black (0xFF000000), which resets the color for non-link rows.
            textView2.setTextColor(-16777216);
            textView2.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }
        return inflate;
    }
}
