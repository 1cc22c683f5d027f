/*
 * Binds the caller's list of Contact objects to rows that show an initial-letter header, a name, a
 * company, a phone number and buttons for dialling, SMS, voice and details. getView reuses
 * recycled rows through ViewHolder and picks which stored number to show from getPageSize(). When
 * getRemark() holds a search key, getView highlights the matched part through highlightMatch. Each
 * bind gives the row its own OperateClickListener carrying that row's Contact, and onClick routes
 * by button id to the dialler, SendMessageActivity or ContactsDetailsActivity. The constructor
 * keeps the caller's list reference, so check(boolean) changes selection on those same Contact
 * objects before redrawing.
 */
package com.obnefen.zhcrm.module.more.phone.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.bean.Contact;
import com.obnefen.zhcrm.module.features.contact.ContactsDetailsActivity;
import com.obnefen.zhcrm.module.more.phone.SendMessageActivity;
import com.obnefen.zhcrm.utils.CallUtils;
import com.obnefen.zhcrm.utils.CommonUtils;
import com.obnefen.zhcrm.utils.date.DateUtils;
import com.obnefen.zhcrm.utils.validation.PhoneNumber;

import java.util.ArrayList;
import java.util.List;

public class CustomerAdapter extends BaseAdapter {
    // 键盘字母
    public static String[] KEY_LABELS = {"", "", "[abc]", "[def]", "[ghi]",
            "[jkl]", "[mno]", "[pqrs]", "[tuv]", "[wxyz]"};
    private Context context = null;
    private boolean showCheckbox;// 是否显示勾选框
    /**
     * Held by reference from the constructor; getCount, getView and check all read or change this
     * list directly, so changes made by the caller need notifyDataSetChanged to show.
     */
    private List<Contact> contacts;

    public CustomerAdapter(Context context, List<Contact> contacts, boolean showCheckbox) {
        this.context = context;
        this.contacts = contacts;
        this.showCheckbox = showCheckbox;
    }

    /**
     * Per-row cache kept in the row view's tag, so findViewById runs only once per inflated row;
     * the ColorStateList and Drawable fields keep each call button's look as it was inflated.
     */
    class ViewHolder {
        ImageView avatar;
        TextView letterName;
        TextView nameView;
        TextView mobileView;
        TextView companyView;
        ImageView checkView;
        LinearLayout operateLayout;
        Button phoneButton;
        Button smsButton;
        Button voiceButton;
        Button detailButton;
        ColorStateList phoneColors;
        ColorStateList smsColors;
        ColorStateList voiceColors;
        Drawable phoneTop;
        Drawable smsTop;
        Drawable voiceTop;
    }



    // 高亮匹配字母
    public SpannableStringBuilder highlightMatch(Context context, String text,
                                                 String pinyin, String searchKey, int type) {
        // Start and end come from DateUtils.matchStart and matchEnd on the displayed text and the
        // search key; types 0, 1, 2 and 4 compute them the same way, and any other type leaves
        // both at 0, giving an empty span.
        int start = 0;
        int end = 0;
        switch (type) {
            case 0:
                start = DateUtils.matchStart(text, searchKey);
                end = DateUtils.matchEnd(text, searchKey);
                break;
            case 1:
                start = DateUtils.matchStart(text, searchKey);
                end = DateUtils.matchEnd(text, searchKey);
                break;
            case 2:
                start = DateUtils.matchStart(text, searchKey);
                end = DateUtils.matchEnd(text, searchKey);
                break;
            case 4:
                start = DateUtils.matchStart(text, searchKey);
                end = DateUtils.matchEnd(text, searchKey);
                break;
        }
        // The whole text is copied and only the range from start up to end turns blue; if
        // matchStart gives 0 and matchEnd gives 3 for "13800", only "138" is coloured.
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        builder.setSpan(
                new ForegroundColorSpan(context.getResources().getColor(
                        R.color.blue)), start, end,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder;
    }

    /**
     * 全选 反选
     *
     * @param check
     */
    public void check(boolean check) {
        // Sets the same flag on every contact, so true selects all and false clears all;
        // notifyDataSetChanged then redraws the check icons.
        for (Contact contact : contacts) {
            contact.setSelected(check);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return contacts.size();
    }

    @Override
    public Object getItem(int i) {
        return contacts.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The row position doubles as the id, so an id follows the position, not the contact, when
        // the list changes.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        Contact contact = contacts.get(i);
        ViewHolder holder;
        if (view == null) {
            // Inflating with a null parent means the row root's XML layout params are not resolved
            // against the list.
            view = LayoutInflater.from(context).inflate(R.layout.customer_item,
                    null);
            holder = new ViewHolder();
            holder.letterName = (TextView) view
                    .findViewById(R.id.tv_letter_name);
            holder.avatar = (ImageView) view.findViewById(R.id.img_cus);
            holder.companyView = (TextView) view.findViewById(R.id.tv_company);//公司
            holder.nameView = (TextView) view.findViewById(R.id.tv_name);//名字
            holder.mobileView = (TextView) view.findViewById(R.id.tv_mobile);//电话
            holder.checkView = (ImageView) view.findViewById(R.id.btn_check);
            holder.operateLayout = (LinearLayout) view.findViewById(R.id.layout_operate);
            holder.phoneButton = (Button) view.findViewById(R.id.imv_phone);
            holder.smsButton = (Button) view.findViewById(R.id.imv_sms);
            holder.voiceButton = (Button) view.findViewById(R.id.imv_voice);
            holder.detailButton = (Button) view.findViewById(R.id.imv_detail);
            // These are captured once per inflated row, before any disabling, so they hold the
            // layout's own colours; index 1 of getCompoundDrawables is the top drawable.
            holder.phoneColors = holder.phoneButton.getTextColors();
            holder.smsColors = holder.smsButton.getTextColors();
            holder.voiceColors = holder.voiceButton.getTextColors();
            holder.phoneTop = holder.phoneButton.getCompoundDrawables()[1];
            holder.smsTop = holder.smsButton.getCompoundDrawables()[1];
            holder.voiceTop = holder.voiceButton.getCompoundDrawables()[1];
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // A fresh listener per bind ties clicks to this position's Contact, so a recycled row
        // never acts on the contact it showed before.
        OperateClickListener listener = new OperateClickListener();
        listener.setContact(contact);
        // The disabled path changes colour, drawable and enabled state; the enabled path restores
        // the values captured at inflation so a recycled row does not keep greyed buttons.
        if (!TextUtils.isEmpty(contact.getMobile())) {
            holder.phoneButton.setTextColor(holder.phoneColors);
            holder.smsButton.setTextColor(holder.smsColors);
            holder.voiceButton.setTextColor(holder.voiceColors);
            holder.phoneButton.setCompoundDrawablesWithIntrinsicBounds(null, holder.phoneTop, null, null);
            holder.smsButton.setCompoundDrawablesWithIntrinsicBounds(null, holder.smsTop, null, null);
            holder.voiceButton.setCompoundDrawablesWithIntrinsicBounds(null, holder.voiceTop, null, null);
            holder.phoneButton.setEnabled(true);
            holder.smsButton.setEnabled(true);
            holder.voiceButton.setEnabled(true);
            holder.phoneButton.setOnClickListener(listener);
            holder.smsButton.setOnClickListener(listener);
            holder.voiceButton.setOnClickListener(listener);
        } else {
            // The greyed buttons get no new listener, but setEnabled(false) stops clicks, so a
            // listener left on a recycled row cannot fire.
            int color = context.getResources().getColor(R.color.hintColor);
            holder.phoneButton.setTextColor(color);
            holder.voiceButton.setTextColor(color);
            holder.smsButton.setTextColor(color);
            holder.phoneButton.setCompoundDrawablesWithIntrinsicBounds(null, context.getResources().getDrawable(R.drawable.lx_dial_unenable), null, null);
            holder.smsButton.setCompoundDrawablesWithIntrinsicBounds(null, context.getResources().getDrawable(R.drawable.lx_sms_unenable), null, null);
            holder.voiceButton.setCompoundDrawablesWithIntrinsicBounds(null, context.getResources().getDrawable(R.drawable.lx_voice_unenable), null, null);
            holder.phoneButton.setEnabled(false);
            holder.smsButton.setEnabled(false);
            holder.voiceButton.setEnabled(false);
        }
        // The detail button is never disabled, so it works for contacts without a mobile number
        // too.
        holder.detailButton.setOnClickListener(listener);

        // 首字母分组标题
        if (i == 0) {
            holder.letterName.setVisibility(View.VISIBLE);
            holder.letterName.setText(contact.getInitials());
        } else {
            // A header shows only where the initials differ from the row above, so each letter
            // appears once only if the list is ordered by initials; equals is called on this row's
            // initials, so getInitials() must not return null here.
            String initials = contact.getInitials();
            String previousInitials = contacts.get(i - 1).getInitials();
            if (initials.equals(previousInitials)) {
                holder.letterName.setVisibility(View.GONE);
            } else {
                holder.letterName.setVisibility(View.VISIBLE);
                holder.letterName.setText(contact.getInitials());
            }
        }
        // The operation bar is hidden on every bind, so a recycled row never brings it along.
        holder.operateLayout.setVisibility(View.GONE);
        holder.companyView.setText(contact.getCompany());

        if (!TextUtils.isEmpty(contact.getRemark())) {
            // 有搜索关键字时高亮匹配部分
            int type = contact.getServerVersion();
            String first ;
            try {
                // getPageSize() chooses the number field: 10 mobile, 11 backup phone 1, 12 home
                // mobile, 13 work phone, 14 backup phone 2, 15 home phone, and any other value the
                // mobile; for example, 13 with type 1 shows the work phone beside a highlighted
                // name.
                switch (contact.getPageSize()) {
                    case 10:
                        first = contact.getMobile();// 手机
                        break;
                    case 11:
                        first = contact.getBackupPhone1();
                        break;
                    case 12:
                        first = contact.getHomeMobile();
                        break;
                    case 13:
                        first = contact.getWorkPhone();
                        break;
                    case 14:
                        first = contact.getBackupPhone2();
                        break;
                    case 15:
                        first = contact.getHomePhone();
                        break;
                    default:
                        first = contact.getMobile();// 手机
                        break;
                }
                switch (type) {
                    case 0:
                        SpannableStringBuilder builder = highlightMatch(context, first,
                                first, contact.getRemark(), type);
                        holder.mobileView.setText(builder);
                        holder.nameView.setText(contact.getName());
                        break;
                    case 1:
                        SpannableStringBuilder builder1 = highlightMatch(context,
                                contact.getName(), contact.getPinyin(),
                                contact.getRemark(), type);
                        holder.nameView.setText(builder1);
                        holder.mobileView.setText(first);
                        break;
                    case 2:
                        SpannableStringBuilder builder2 = highlightMatch(context,
                                contact.getName(), contact.getPinyin(),
                                contact.getRemark(), type);
                        holder.nameView.setText(builder2);
                        holder.mobileView.setText(first);
                        break;
                    case 4:
                        SpannableStringBuilder builder4 = highlightMatch(context,
                                contact.getName(), contact.getPinyin(),
                                contact.getRemark(), type);
                        holder.nameView.setText(builder4);
                        holder.mobileView.setText(first);
                        break;
                }
            }catch (Exception e){
                holder.nameView.setText(contact.getName());
                holder.mobileView.setText(contact.getMobile());
            }
        } else {
            holder.nameView.setText(contact.getName());
            // Without a search key, checkbox mode uses the same getPageSize() choice, and values
            // outside 10 to 15 leave the number view unchanged; list mode always shows the mobile.
            if(showCheckbox) {
                switch (contact.getPageSize()) {
                    case 10:
                        holder.mobileView.setText(contact.getMobile());// 手机
                        break;
                    case 11:
                        holder.mobileView.setText(contact.getBackupPhone1());
                        break;
                    case 12:
                        holder.mobileView.setText(contact.getHomeMobile());
                        break;
                    case 13:
                        holder.mobileView.setText(contact.getWorkPhone());
                        break;
                    case 14:
                        holder.mobileView.setText(contact.getBackupPhone2());
                        break;
                    case 15:
                        holder.mobileView.setText(contact.getHomePhone());
                        break;
                }
            } else {
                holder.mobileView.setText(contact.getMobile());// 手机
            }
        }

        // 头像
        if (contact.getColorIndex() == -1) {
            holder.avatar.setImageResource(R.drawable.ico_people_company);
        } else {
            holder.avatar.setImageResource(R.drawable.ico_people);
        }

        // 勾选状态
        if(showCheckbox) {
            if(contact.isSelected()){
                holder.checkView.setBackgroundResource(R.drawable.cb_checked);
            }else{
                holder.checkView.setBackgroundResource(R.drawable.cb_unchecked_disable);
            }
            holder.checkView.setVisibility(View.VISIBLE);
        }



        return view;
    }

    /**
     * One instance serves all buttons of one row; setContact must run before any click, since
     * onClick reads the contact's mobile straight away.
     */
    public class OperateClickListener implements View.OnClickListener {

        Contact contact = null;

        public void setContact(Contact contact) {
            this.contact = contact;
        }

        @Override
        public void onClick(View v) {

            Intent intent = null;
            int type = 0;
            // The clicked contact is sent as a one-element ArrayList under the sendContacts extra.
            ArrayList<Contact> contacts = new ArrayList<>();
            contacts.add(contact);
            // Parsed once from the mobile number; the SMS path requires isMobile(), while the
            // voice path only requires isParsed().
            PhoneNumber phoneNumber = new PhoneNumber(contact.getMobile());
            // This intent defaults to SendMessageActivity, and only the detail case replaces it.
            intent = new Intent(context, SendMessageActivity.class);
            switch (v.getId()) {
                case R.id.imv_phone:
                    String number = contact.getMobile();
                    // Dialling passes the raw mobile with no PhoneNumber check; the button is
                    // disabled when the mobile is empty.
                    CallUtils.dial(context,null,number);
                    break;
                case R.id.imv_sms:
                    // On a failed check a toast is shown and the method returns before type is
                    // set, so nothing is started.
                    if (!phoneNumber.isMobile()) {
                        CommonUtils.showToastResId(context, R.string.smsnumberformat_error);
                        return;
                    }
                    intent.putExtra("sendType", 12);
                    intent.putExtra("sendContacts", contacts);
                    type = 1;
                    break;
                case R.id.imv_voice:
                    if (!phoneNumber.isParsed()) {
                        CommonUtils.showToastResId(context, R.string.numberformat_error);
                        return;
                    }
                    intent.putExtra("sendType", 13);
                    intent.putExtra("sendContacts", contacts);
                    type = 1;
                    break;

                // The detail screen starts here and type stays 0, so the shared startActivity
                // below does not launch a second activity.
                case R.id.imv_detail:
                    intent = new Intent(context, ContactsDetailsActivity.class);
                    intent.putExtra("contact", contact);
                    context.startActivity(intent);
                    break;
            }
            // type becomes 1 only after the SMS or voice branch has filled the intent, so dialling
            // and detail never open SendMessageActivity.
            if (type != 0) {
                context.startActivity(intent);
            }
        }
    }


}
