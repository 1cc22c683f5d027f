/*
 * Detail screen for one contact. onCreate takes a user id and a book type from the intent. For
 * type 101 it loads the Contact from the local database; for other types it reads a serialized
 * "contact" extra. The screen finishes early if the id is empty, if a type-101 id starts with
 * "vs", or if no contact is found. Otherwise it fills objlist with the contact's non-empty fields
 * and builds a list header with avatar, name, job title and department before attaching the
 * adapter. The send-message button opens a chat only for type 101, and setupHeader hides it in
 * some cases.
 */
package com.obnefen.zhcrm.module.features.contact;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.annotation.InjectInstance;
import com.obnefen.zhcrm.annotation.InjectView;
import com.obnefen.zhcrm.app.JYActivity;
import com.obnefen.zhcrm.bean.Contact;
import com.obnefen.zhcrm.bean.ContactBrief;
import com.obnefen.zhcrm.data.DBManager;
import com.obnefen.zhcrm.module.conversation.chat.MsgListActivity;
import com.obnefen.zhcrm.module.features.title.TitleFragment_Login;
import com.obnefen.zhcrm.utils.CommonUtils;
import com.obnefen.zhcrm.utils.image.ImageCacheHelper;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class ContactsDetailsActivity extends JYActivity {

    @InjectInstance
    ArrayList<AttributeItem> objlist;

    /**
     * Built with this activity at field initialisation, but attached to the list only at the end
     * of setupHeader, after loadDetailItems has filled objlist.
     */
    private BaseAdapter adapter = new ContactsDetailsAdapter(this);

    @InjectView(id = R.id.lv_showFunction)
    private ListView lv_showFunction;

    @InjectView(id = R.id.btn_sendMessage)
    private Button btn_sendMsg;

    private int bookType;

    Contact contact;

    /**
     * Needs contact to be set. The header view is added before setAdapter, the order ListView
     * expects for header views.
     */
    private void setupHeader() {
        View headView = LayoutInflater.from(this).inflate(R.layout.v4_lv_contact_head_item, null);
        ImageView img_head = (ImageView) headView.findViewById(R.id.img_head);
        TextView txt_userName = (TextView) headView.findViewById(R.id.txt_userName);
        TextView txt_office = (TextView) headView.findViewById(R.id.txt_office);
        TextView txt_position = (TextView) headView.findViewById(R.id.txt_position);
        txt_userName.setText(contact.getName());
        txt_office.setText(contact.getJobTitle());


        //不为空则显示头像
        if (contact.getAlias() != null) {
            img_head.setTag(contact.getAlias());
            ImageCacheHelper.display(contact.getAlias(), img_head);
        }
        //为空则显示系统头像
        else {
            if ("20000".equals(contact.getAlias())) {
                img_head.setImageResource(R.drawable.icon_announcement);

            } else {
                img_head.setImageResource(R.drawable.icon_df_headimg);
            }
        }
        img_head.setOnClickListener(new ShowBigAvatarListener(this));
        txt_position.setText(contact.getDepartment());
        lv_showFunction.addHeaderView(headView);

        // For type 101 the button is hidden for the user's own alias, and for alias "20000" unless
        // announcements are enabled. Type 103 always hides it; every other type leaves it shown.
        if (bookType == 101) {
            if (contact.getAlias() != null && contact.getAlias().equals(getJYApplication().userInfo.getUserId())) {
                hideView(btn_sendMsg);
            }
            if ("20000".equals(contact.getAlias()) && !getJYApplication().userInfo.isAnnouncementEnabled()) {
                hideView(btn_sendMsg);
            }
        } else if (bookType == 103) {
            hideView(btn_sendMsg);
        }
        btn_sendMsg.setOnClickListener(new MessageClickListener());
        lv_showFunction.setAdapter(adapter);


    }

    private void loadDetailItems() {
        // Iteration follows the map's insertion order, so rows appear in the order
        // getContactFields built them. Empty values and the literal text "null" are skipped; for
        // example, a field whose value is "null" gets no row.
        LinkedHashMap<String, String> map = contact.getContactFields();

        for (String key : map.keySet()) {

            String value = map.get(key);
            if (!TextUtils.isEmpty(value) && !"null".equals(value)) {
                objlist.add(new AttributeItem(key, value));
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.v4_activity_contacts);
        TitleFragment_Login titleFragment = (TitleFragment_Login) getSupportFragmentManager()
                .findFragmentById(R.id.title_fragment);
        titleFragment.setTitle("联系人详情");

        String userid = getIntent().getStringExtra("userid");
        bookType = getIntent().getIntExtra("bookType", 101);
        if (TextUtils.isEmpty(userid)) {
            finish();
        } else {
            if (bookType == 101) {

                // Ids beginning with "vs" are not looked up; the screen closes and onCreate
                // returns at once.
                if (!TextUtils.isEmpty(userid) && userid.startsWith("vs")){
                    finish();
                    return;
                }

                contact = DBManager.getInstance().getContactByUserId(userid);

            } else {
                contact = (Contact) getIntent().getSerializableExtra("contact");
            }
            /*如果同步通讯录后仍然无法读取联系人*/
            if (contact == null) {
                CommonUtils.showToast(this, "暂无此用户信息,请先同步通讯录!");
                finish();
            } else {
                // Only type 101 sets the button label here; other types keep the label from the
                // layout.
                switch (bookType) {
                    case 101:
                        btn_sendMsg.setText("发送消息");
                        break;
                }

                loadDetailItems();
                setupHeader();
            }

        }

    }

    public byte[] smallImage;
    public ColorStateList linkTextColor;


    class MessageClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Clicks do nothing for types other than 101. For type 101 it opens conversation type
            // 1 keyed by the contact's alias. CLEAR_TOP closes any activities above an existing
            // chat screen in the task, and this screen finishes afterwards.
            if (bookType == 101) {
                Intent intent = new Intent(ContactsDetailsActivity.this, MsgListActivity.class);
                intent.putExtra("conversationType", 1);
                intent.putExtra("userId", contact.getAlias());
                intent.putExtra("userName", contact.getName());
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }

        }
    }

    /**
     * Shows a dialog titled with the given title that lists the phone_actions items. Choices go to
     * a CallOptionListener, which is given this listener along with its number, brief and the
     * shown dialog.
     */
    class PhoneClickListener implements View.OnClickListener {
        final ContactsDetailsActivity activity = ContactsDetailsActivity.this;
        AlertDialog dialog;
        ContactBrief brief = new ContactBrief();
        String title;
        String number;

        public PhoneClickListener(String title, String number) {
            this.title = title;
            this.number = number;
        }

        /**
         * Field initialisers run before the constructor body, reading the array through the
         * enclosing activity's resources.
         */
        private String[] actions = getResources().getStringArray(R.array.phone_actions);

        @Override
        public void onClick(View v) {

            AlertDialog.Builder builder = new AlertDialog.Builder(getSelf());
            builder.setTitle(title);
            builder.setItems(actions, new CallOptionListener(this));
            dialog = builder.show();
        }


    }

    /**
     * Name and value of one non-empty contact field, shown as one row of the details list.
     */
    public class AttributeItem {

        public String name;
        public String value;

        public AttributeItem(String name, String value) {
            this.name = name;
            this.value = value;
        }

    }


}
