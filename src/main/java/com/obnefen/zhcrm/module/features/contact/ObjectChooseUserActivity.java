/*
 * Member screen for a business object. initView shows the owner given by ownerId and builds one
 * list from three comma-separated id extras for the edit, follow and view permission groups. Each
 * row shows the member's permission label. The row operations area and the add-participant entry
 * are active only when the "AddUser" extra is true (memberMode 1); memberMode 3 hides them.
 * Contacts returned by a picker with request code 1 are filtered against existing members and
 * posted to the add endpoint. submitMembers also builds delete and update requests, taking the
 * object ids from the launching intent and passing the response to ProjectMemberCallback.
 */
package com.obnefen.zhcrm.module.features.contact;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.annotation.InjectView;
import com.obnefen.zhcrm.app.CommonAdapter;
import com.obnefen.zhcrm.app.JYActivity;
import com.obnefen.zhcrm.app.ViewHolder;
import com.obnefen.zhcrm.bean.Contact;
import com.obnefen.zhcrm.config.ApiConfig;
import com.obnefen.zhcrm.config.AppLog;
import com.obnefen.zhcrm.data.DBManager;
import com.obnefen.zhcrm.module.features.title.TitleFragment_Login;
import com.obnefen.zhcrm.net.core.NetUtils;
import com.obnefen.zhcrm.utils.CommonUtils;
import com.obnefen.zhcrm.utils.image.ImageCacheHelper;
import com.obnefen.zhcrm.widget.gridview.MultiGridView;
import com.obnefen.zhcrm.widget.listview.RecordListview;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ObjectChooseUserActivity extends JYActivity {
    @InjectView(id = R.id.img_head)
    private ImageView img_head;
    @InjectView(id = R.id.txt_userName)
    private TextView txt_userName;
    @InjectView(id = R.id.lin_head)
    private LinearLayout lin_head;
    @InjectView(id = R.id.gv_member)
    private MultiGridView gv_member_principal;
    @InjectView(id = R.id.gv_member_relevant)
    private MultiGridView gv_member_relevant;
    @InjectView(id = R.id.lv_member)
    private RecordListview lv_member;
    @InjectView(id = R.id.ll_add_participant)
    private LinearLayout ll_add_participant;

    private TitleFragment_Login titleFragment;

    String ownerId;
    int type;
    private int wpId;
    MemberAdapter memberAdapter;

    private boolean inited = false;
    List<Contact> allMembers = null;
    List<Contact> editMembers = null;
    List<Contact> followMembers = null;
    List<Contact> viewMembers = null;
    String[] operationLabels = new String[]{"修改权限", "跟进权限", "查看权限", "移除参与人"};
    /**
     * Index into allMembers of the row being acted on, and -1 until set. A delete in submitMembers
     * reads allMembers.get(selectedIndex), so it must hold a valid row before that call.
     */
    int selectedIndex = -1;
    /**
     * Set by initView: 1 when the "AddUser" extra is true, otherwise 3.
     */
    int memberMode = 0;

    /**
     * btn2Listener goes on the negative button. The positive button has a null listener, so it
     * only dismisses the dialog.
     */
    void showConfirmDialog(String title, DialogInterface.OnClickListener btn2Listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getSelf());
        builder.setTitle("提示");

        builder.setMessage(title);
        builder.setPositiveButton("取消", null);
        builder.setNegativeButton("确定", btn2Listener);
        builder.show();

    }

    /**
     * Builds the request for a delete, or for an add or update. Every request carries wpId; the
     * object, type and data ids come from the intent extras "objectId", "typeId" and "dataId".
     */
    void submitMembers(boolean isDelete, final boolean isAdd) {
        boolean isFirst = true;
        String url;
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("wpId", wpId + ""));
        if (isDelete) {

            // Follow is checked before edit, so a member in both groups is sent as type 2, and a
            // member in neither is type 3. This assignment overwrites the type field that later
            // adds and updates send.
            Contact removedMember = allMembers.get(selectedIndex);
            if (followMembers.contains(removedMember)) {
                type = 2;
            } else if (editMembers.contains(removedMember)) {
                type = 1;
            } else {
                type = 3;
            }
            params.add(new BasicNameValuePair("type", type + ""));
            params.add(new BasicNameValuePair("objectId", getIntent().getStringExtra("objectId")));
            params.add(new BasicNameValuePair("objectTypeId", getIntent().getStringExtra("typeId")));
            params.add(new BasicNameValuePair("objectDataId", getIntent().getStringExtra("dataId")));
            params.add(new BasicNameValuePair("dataUserIds", removedMember.getAlias()));
            url = ApiConfig.OBJECT_MEMBER_DELETE;
        } else {
            // With no chosen contacts the method returns without sending any request.
            if (selectedContacts == null || selectedContacts.isEmpty())
                return;
            // comma-separated ids of the chosen contacts
            String userIdStr = "";
            // Aliases u1, u2 and u3 are joined into "u1,u2,u3".
            for (Contact entity : selectedContacts) {
                if (isFirst) {
                    userIdStr = entity.getAlias();
                    isFirst = false;
                } else {
                    userIdStr = userIdStr + "," + entity.getAlias();
                }
            }
            params.add(new BasicNameValuePair("type", type + ""));
            url = isAdd ? ApiConfig.OBJECT_MEMBER_ADD : ApiConfig.OBJECT_MEMBER_UPDATE;
            params.add(new BasicNameValuePair("objectId", getIntent().getStringExtra("objectId")));

            params.add(new BasicNameValuePair("objectTypeId", getIntent().getStringExtra("typeId")));
            params.add(new BasicNameValuePair("objectDataId", getIntent().getStringExtra("dataId")));
            params.add(new BasicNameValuePair("dataUserIds", userIdStr));
        }
        // The post runs asynchronously; the callback gets the delete flag and the type value as it
        // stands at this call.
        NetUtils.postAsync(url, params,
                new ProjectMemberCallback(this, isDelete, type));
    }

    class MemberAdapter extends CommonAdapter {
        final ObjectChooseUserActivity activity = ObjectChooseUserActivity.this;
        /**
         * One listener serves every row; each clicked view carries its row position as its tag,
         * which maps back to allMembers.
         */
        View.OnClickListener clickListener = new ChooseUserItemClickListener(this);

        public MemberAdapter(Context context, List<Contact> members,
                             int layoutId) {
            super(context, members, layoutId);
        }

        public void bindView(ViewHolder holder, Contact member, int position) {
            LinearLayout linear1 = (LinearLayout) holder.findView(R.id.linear1);
            TextView tv_permission = (TextView) holder.findView(R.id.tv_permission);
            LinearLayout ll_operation = (LinearLayout) holder.findView(R.id.ll_operation);
            linear1.setOnClickListener(clickListener);
            linear1.setTag(position);


            // In mode 3 the operations area is hidden and gets no listener. The permission label
            // then takes the full width, aligned right with a 15 dp right margin.
            if (memberMode == 3) {
                ll_operation.setVisibility(View.GONE);
                LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                param.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
                param.setMargins(0, 0, CommonUtils.dpToPx(getSelf(), 15.0f), 0);
                tv_permission.setLayoutParams(param);
            } else {
                ll_operation.setOnClickListener(clickListener);
                ll_operation.setTag(position);
            }


            ImageView img_head = (ImageView) holder.findView(R.id.img_head);
            TextView txt_userName = (TextView) holder.findView(R.id.txt_userName);

            ImageCacheHelper.display(member.getAlias(),
                    img_head);
            txt_userName.setText(member.getName());

            // Edit is checked before follow here, unlike in submitMembers. The TAG_FIRST tag
            // stores the group number 1, 2 or 3 on the operations view.
            if (editMembers.contains(member)) {
                tv_permission.setText("修改权限");
                tv_permission.setTextColor(getResources().getColor(R.color.color_4));
                ll_operation.setTag(R.id.TAG_FIRST, 1);
            } else if (followMembers.contains(member)) {
                tv_permission.setText("跟进权限");
                tv_permission.setTextColor(getResources().getColor(R.color.color_3));
                ll_operation.setTag(R.id.TAG_FIRST, 2);
            } else if (viewMembers.contains(member)) {
                tv_permission.setText("查看权限");
                tv_permission.setTextColor(getResources().getColor(R.color.color_3));
                ll_operation.setTag(R.id.TAG_FIRST, 3);
            }
        }

        @Override
        public void convert(ViewHolder holder, Object item, int position) {
            bindView(holder, (Contact) item, position);
        }
    }

    private void initView() {
        titleFragment = (TitleFragment_Login) getSupportFragmentManager()
                .findFragmentById(R.id.title_fragment);
        addUser = getIntent().getBooleanExtra("AddUser", false);
        if (addUser) {
            memberMode = 1;
        } else {
            memberMode = 3;
        }

        ownerId = getIntent().getStringExtra("ownerId");
        String[] userIds = new String[]{ownerId};
        // The owner header is filled, and made clickable, only when the id resolves to a stored
        // contact.
        List<Contact> ownerContacts = DBManager.getInstance().getContactsByIds(userIds);
        if (ownerContacts != null && ownerContacts.size() > 0) {
            Contact owner = ownerContacts.get(0);
            ImageCacheHelper.display(owner.getAlias(), img_head);
            txt_userName.setText(owner.getName());
            lin_head.setOnClickListener(new ChooseUserDetailsListener(this));
        }
        // type defaults to 2 when the extra is absent.
        type = getIntent().getIntExtra("type", 2);
        titleFragment.setTitle("相关人");
        // All three list extras must be present, since split is called on them directly. An empty
        // string splits into one empty id.
        editMembers = DBManager.getInstance().getContactsByIds(getIntent().getStringExtra("input.list").split(","));
        followMembers = DBManager.getInstance().getContactsByIds(getIntent().getStringExtra("input.list2").split(","));
        viewMembers = DBManager.getInstance().getContactsByIds(getIntent().getStringExtra("input.list3").split(","));
        // Order is edit, then follow, then view. Row positions, and so selectedIndex, index into
        // this combined list.
        allMembers = new ArrayList<>();
        allMembers.addAll(editMembers);
        allMembers.addAll(followMembers);
        allMembers.addAll(viewMembers);
        lv_member.setDividerHeight(0);
        lv_member.clearDefaultSelector();
        memberAdapter = new MemberAdapter(getSelf(), allMembers,
                R.layout.member_item);
        lv_member.setAdapter(memberAdapter);
        lv_member.setMeasureTrue();
        ll_add_participant.setOnClickListener(new AddMemberClickListener(this));
        if (memberMode == 3) {
            ll_add_participant.setVisibility(View.GONE);
        }
    }


    ArrayList<Contact> selectedContacts;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result code is accepted as long as data is non-null.
        if (requestCode == 1 && data != null) {

            selectedContacts = (ArrayList<Contact>) data.getSerializableExtra("selectContacts");

            if (selectedContacts == null || selectedContacts.isEmpty())
                return;
            // Picked contacts whose alias matches an existing member are dropped, and i steps back
            // so the element that shifted into slot i is checked too. For picks [A, B, C] where B
            // is a member, B is removed and C is checked next.
            for (int i = 0; i < selectedContacts.size(); i++) {
                for (Contact contact : allMembers) {
                    if (contact.getAlias().equals(selectedContacts.get(i).getAlias())) {
                        selectedContacts.remove(i);
                        i--;
                        break;
                    }
                }
            }
            AppLog.log("contactList is empty: " + selectedContacts.isEmpty());
            // Sent with isAdd true, so this goes to the add endpoint.
            if(!selectedContacts.isEmpty()){
                submitMembers(false, true);
            }



        }
    }

    /**
     * Set in initView from the "AddUser" extra; true selects memberMode 1.
     */
    private boolean addUser = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.v5_fragment_edit_member);
        initView();
    }
}
