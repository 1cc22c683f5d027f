/*
 * Shows a group conversation's details: a grid of members with add and remove tiles, a group-name
 * row and a delete-and-exit button. initViews loads the roster, the creator and the name from
 * DBManager, keyed by the "userid" extra, and onCreate then registers a receiver for group
 * broadcasts. Membership changes go straight to the database through addMembers or removeMember
 * when UserPreferences.getFeEprId() is 1. Otherwise they are sent through SocketApi while a
 * loading dialog shows, and refreshMembers reloads from the database and dismisses it. The grid
 * adapter reads the shared members list and the deleteMode and deleteIconVisible flags, so each
 * change to them is followed by notifyDataSetChanged.
 */
package com.obnefen.zhcrm.module.conversation.chat;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.annotation.InjectMultiViews;
import com.obnefen.zhcrm.annotation.InjectView;
import com.obnefen.zhcrm.app.JYActivity;
import com.obnefen.zhcrm.app.JYApplication;
import com.obnefen.zhcrm.app.ViewHolder;
import com.obnefen.zhcrm.bean.Contact;
import com.obnefen.zhcrm.data.DBManager;
import com.obnefen.zhcrm.module.features.contact.ContactsDetailsActivity;
import com.obnefen.zhcrm.module.features.contact.SelectContactsActivity;
import com.obnefen.zhcrm.module.features.title.TitleFragment_Login;
import com.obnefen.zhcrm.module.socket.SocketApi;
import com.obnefen.zhcrm.module.sync.model.ChatMessage;
import com.obnefen.zhcrm.module.sync.model.GroupNameUpdate;
import com.obnefen.zhcrm.module.sync.model.SessionInfo;
import com.obnefen.zhcrm.utils.CommonUtils;
import com.obnefen.zhcrm.utils.dialog.LoadingDialog;
import com.obnefen.zhcrm.utils.image.ImageCacheHelper;
import com.obnefen.zhcrm.utils.prefs.UserPreferences;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class GroupTalkActivity extends JYActivity {
    private TitleFragment_Login titleFragment;
    /**
     * Current roster from the database; grid positions 0 to size-1 map to its entries, and the
     * tiles after it are placed by its size.
     */
    List<Contact> members;
    /**
     * Taken from the "userid" extra; every DBManager group call and socket request here uses it as
     * the group key, also passed as roomjid.
     */
    String userId;
    String groupName;
    String creatorId;

    /**
     * True when the logged-in user's id equals creatorId; only then does the grid get the remove
     * tile and padding cells.
     */
    public boolean isOwner;

    /**
     * Toggled from the add, remove and padding tiles; while true, tapping a member removes it
     * instead of opening its details, and the add tile is hidden.
     */
    public boolean deleteMode = false;
    /**
     * Controls only the img_del marker on member cells, separately from deleteMode.
     */
    public boolean deleteIconVisible = false;

    /**
     * Set to false in initViews; when true, removeMember updates the roster without saving a
     * system message.
     */
    boolean localOnly;

    GroupMemberAdapter adapter;

    @InjectMultiViews(ids = {R.id.linear_groupName, R.id.linear_groupNum}, index = 2, fields = {"linear_groupName", "linear_groupNum"})
    private LinearLayout linear_groupName, linear_groupNum;
    @InjectMultiViews(ids = {R.id.txt_right_groupname, R.id.txt_right_groupNum}, index = 1, fields = {"txt_right_groupname", "txt_right_groupNum"})
    TextView txt_right_groupname;
    @InjectMultiViews(ids = {R.id.txt_right_groupname, R.id.txt_right_groupNum}, index = 1, fields = {"txt_right_groupname", "txt_right_groupNum"})
    private TextView txt_right_groupNum;

    @InjectView(id = R.id.gv_showgroup)
    private GridView gv_showgroup;
    @InjectView(id = R.id.btn_delAndExit)
    private Button btn_delAndExit;

    LoadingDialog loadingDialog;

    /**
     * Registered in onCreate and unregistered in onDestroy, so it lives exactly as long as the
     * screen.
     */
    private BroadcastReceiver receiver = new GroupTalkReceiver(this);

    /**
     * Three of these actions are also sent by this activity itself (rename, add, remove), so the
     * receiver also hears its own broadcasts.
     */
    private void registerReceivers(){
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.obnefen.zhcrm.create_group_talk");
        filter.addAction("com.obnefen.zhcrm.add_group_user");
        filter.addAction("com.obnefen.zhcrm.del_group_user");
        filter.addAction("com.obnefen.zhcrm.update_group_name");
        filter.addAction("com.obnefen.zhcrm.syncmsg_result");

        this.registerReceiver(receiver, filter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.v4_activity_grouptalk);
        titleFragment = (TitleFragment_Login) getSupportFragmentManager().findFragmentById(R.id.title_fragment);

        // Must run before the title is set, since members is first loaded in initViews; the
        // loading dialog it shows is dismissed right after.
        this.initViews();
        this.registerReceivers();

        titleFragment.setTitle("群组信息" + "(" + members.size() + "人)");
        loadingDialog.dismiss();
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    /**
     * Updates the stored name and saves a rename system message, then broadcasts update_group_name
     * with a GroupNameUpdate whose count is 1.
     */
    public void setGroupName(String groupName) {
        this.groupName = groupName;
        DBManager.getInstance().updateGroupName(userId, groupName);

        //创建系统消息
        ChatMessage message = ChatMessage.createRenameGroup(userId, this.groupName);
        DBManager.getInstance().saveMessage(message);

        Intent intent = new Intent("com.obnefen.zhcrm.update_group_name");
        GroupNameUpdate info = new GroupNameUpdate();
        info.setCount(1);
        intent.putExtra("data", info);
        sendBroadcast(intent);
    }

    /**
     * Rebuilds the stored roster as a comma list of every alias except phoneNum. For members
     * a,b,c, removing c gives "a,b," before trimming and "a,b" after; removing a gives "b,c". The
     * del_group_user broadcast carries a SessionInfo of kind 1 with the group as title and the
     * leaving member as remark.
     */
    public void removeMember(final String phoneNum, final String roomjid) {
        SessionInfo sessionInfo = new SessionInfo();
        sessionInfo.setKind(1);
        sessionInfo.setTitle(roomjid);
        sessionInfo.setRemark(phoneNum);// 退组成员

        // 更新数据库中的成员记录
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < members.size(); i++) {
            if (!(phoneNum.equals(members.get(i).getAlias()))) {
                sb.append(members.get(i).getAlias());
                if (i != members.size() - 1) {
                    sb.append(",");
                }
            }
        }

        // If the removed alias was the only member the list is empty, so neither the database nor
        // a system message is touched, but the broadcast below is still sent.
        if (!TextUtils.isEmpty(sb)) {
            // A comma is added after every kept alias except the last index, so removing the last
            // member leaves one trailing comma to cut here.
            if (sb.lastIndexOf(",") == sb.length() - 1) {
                sb.delete(sb.length() - 1, sb.length());
            }
            DBManager.getInstance().updateGroupMembers(roomjid, sb.toString());
            if (!localOnly) {
                //创建系统消息
                ChatMessage message = ChatMessage.createRemoveMember(roomjid, phoneNum);
                // The system message gets the remaining roster, not the removed member, as its
                // invitee list.
                message.setInviteeName(sb.toString());
                if(!TextUtils.isEmpty(groupName)) {
                    message.setGroupName(groupName);
                }
                DBManager.getInstance().saveMessage(message);
            }
        }

        Intent intent = new Intent("com.obnefen.zhcrm.del_group_user");
        intent.putExtra("data", sessionInfo);
        this.sendBroadcast(intent);
    }

    /**
     * phoneNum may hold several aliases joined by commas (see onActivityResult). Existing aliases
     * are each followed by a comma, so members a,b plus "c,d" become "a,b,c,d". The members field
     * itself is not changed here; refreshMembers reloads it.
     */
    public void addMembers(String roomjid, final String phoneNum, final String phoneName) {
        // 更新数据库
        System.out.println(phoneNum);
        Intent intent = new Intent("com.obnefen.zhcrm.add_group_user");
        final StringBuffer sb = new StringBuffer();
        for (int i = 0; i < members.size(); i++) {
            sb.append(members.get(i).getAlias());
            sb.append(",");
        }
        sb.append(phoneNum);
        DBManager.getInstance().updateGroupMembers(roomjid, sb.toString());

        //系统消息
        ChatMessage message = ChatMessage.createInviteSingle(userId, phoneName);
        if(!TextUtils.isEmpty(groupName)) {
            message.setGroupName(groupName);
        }
        message.setInviteeName(sb.toString());
        DBManager.getInstance().saveMessage(message);

        intent.putExtra("groupId", roomjid);
        this.sendBroadcast(intent);
    }

    /**
     * Reloads the roster and name from the database, closes any loading dialog, redraws the grid
     * and updates the title count; an empty name shows as "未定义".
     */
    public void refreshMembers() {
        members = DBManager.getInstance().getGroupMembers(userId, null, true);
        loadingDialog.dismiss();
        adapter.notifyDataSetChanged();
        titleFragment.setTitle("聊天信息" + "(" + members.size() + "人)");
        groupName = DBManager.getInstance().getGroupName(userId);
        txt_right_groupname.setText(TextUtils.isEmpty(groupName) ? "未定义" : groupName);
    }

    /**
     * Shows the loading dialog first; onCreate dismisses it once setup and receiver registration
     * are done.
     */
    public void initViews() {
        loadingDialog = LoadingDialog.showLoadingDialog(null, " 保存中.....");

        linear_groupName.setOnClickListener(new RenameGroupClickListener());
        btn_delAndExit.setOnClickListener(new DeleteGroupClickListener());

        userId = this.getIntent().getStringExtra("userid");
        members = DBManager.getInstance().getGroupMembers(userId, null, true);

        adapter = new GroupMemberAdapter();
        creatorId = DBManager.getInstance().getFirstGroupUser(userId);
        // Compares the logged-in user's id against creatorId, so a null creatorId yields false
        // rather than an exception.
        isOwner = JYApplication.getInstance().userInfo.getUserId().equals(creatorId);

        gv_showgroup.setAdapter(adapter);
        gv_showgroup.setOnItemClickListener(new MemberItemClickListener());
        localOnly = false;

        groupName = DBManager.getInstance().getGroupName(userId);
        txt_right_groupname.setText(TextUtils.isEmpty(groupName) ? "未定义" : groupName);
    }

    /**
     * Positions map as follows: 0 to size-1 are members, size is the add tile, size+1 is the
     * remove tile (owner only), and anything beyond is grid padding.
     */
    class MemberItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            ImageView imgHead = (ImageView) view.findViewById(R.id.img_head);
            if (position == members.size()) {
                // 邀请好友
                if (imgHead.getVisibility() == View.VISIBLE) {
                    Intent intent = new Intent(GroupTalkActivity.this,
                            SelectContactsActivity.class);// 通讯录界面
                    intent.putExtra("isShowAllNumber",
                            false);
                    intent.putExtra("isShowPosition",
                            true);// 显示职位
                    intent.putExtra("showType", 106);
                    // Caps the group at 100; with 37 members the picker allows 63 more. Request
                    // code 1 is matched in onActivityResult.
                    int maxChoiceCount = 100
                            - GroupTalkActivity.this.members.size();
                    intent.putExtra("maxChoiceCount",
                            maxChoiceCount);
                    startActivityForResult(intent, 1);
                } else {
                    // 切换删除状态
                    deleteMode = !deleteMode;
                    deleteIconVisible = false;
                    adapter.notifyDataSetChanged();
                }

            } else if (position == members.size() + 1 && isOwner) {
                // 删除好友
                if (imgHead.getVisibility() == View.VISIBLE) {
                    deleteIconVisible = true;
                } else {
                    deleteIconVisible = false;
                }
                deleteMode = !deleteMode;
                adapter.notifyDataSetChanged();
            } else if (position > members.size() + 1) {
                if (deleteMode) {
                    deleteMode = !deleteMode;
                    deleteIconVisible = false;
                    adapter.notifyDataSetChanged();
                }
            } else {
                if (deleteMode) {
                    // The logged-in user cannot remove itself from the group.
                    if (JYApplication.getInstance().userInfo.getUserId()
                            .equals(members.get(position).getAlias())) {
                        Toast.makeText(GroupTalkActivity.this, "不能删自己", Toast.LENGTH_SHORT).show();

                    } else {
                        int feEprId = UserPreferences.getFeEprId();
                        // When this preference is 1 the roster is edited locally; otherwise a
                        // notice with the member and group goes through SocketApi and the dialog
                        // stays up until refreshMembers dismisses it.
                        if (feEprId == 1) {
                            removeMember(members.get(position).getAlias(), userId);
                        } else {
                            loadingDialog = LoadingDialog.showLoadingDialog(
                                    null, " 保存中.....");
                            SocketApi.getInstance().sendNotice(
                                    members.get(position).getAlias(),
                                    userId);
                        }
                    }
                } else {
                    if (position < members.size()) {
                        Intent intent = new Intent(GroupTalkActivity.this,
                                ContactsDetailsActivity.class);
                        intent.putExtra("userid", members.get(
                                position).getAlias());
                        startActivity(intent);
                    }
                }
            }
        }
    }

    class DeleteGroupClickListener implements View.OnClickListener {
        final GroupTalkActivity activity = GroupTalkActivity.this;

        @Override
        public void onClick(View v) {
            // The confirm action is attached to the negative button labelled "确定"; the positive
            // "取消" button has no listener and just closes the dialog.
            AlertDialog.Builder builder = new AlertDialog.Builder(GroupTalkActivity.this);
            builder.setTitle("提示");
            builder.setMessage("删除并退出后，将不再接受此群聊信息");
            builder.setNegativeButton("确定", new GroupSaveClickListener(this));
            builder.setPositiveButton("取消", null);
            builder.create().show();
        }

    }

    class RenameGroupClickListener implements View.OnClickListener {
        final GroupTalkActivity activity = GroupTalkActivity.this;

        @Override
        public void onClick(View v) {
            AlertDialog.Builder builder = new AlertDialog.Builder(GroupTalkActivity.this);
            builder.setTitle("群聊名称");
            // The edit field starts with the current name, and the "确定" negative button hands it
            // to GroupNameDialogListener.
            EditText editText = new EditText(GroupTalkActivity.this);
            editText.setText(groupName);
            builder.setView(editText);
            builder.setPositiveButton("取消", null);
            builder.setNegativeButton("确定", new GroupNameDialogListener(this,
                    editText));
            builder.create().show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Matches the request code 1 used when opening SelectContactsActivity, and only accepts a
        // result code of 1.
        if (requestCode == 1 && resultCode == 1) {// 邀请好友
            ArrayList<Contact> selectedList = (ArrayList<Contact>) data
                    .getSerializableExtra("selectContacts");
            if (selectedList.size() != 0) {
                // For each existing member, at most one selected contact with the same alias is
                // dropped (break). Selecting a,d with a already in the group leaves only d.
                for (Contact groupMember : members) {
                    Iterator<Contact> it = selectedList.iterator();
                    while (it.hasNext()) {
                        Contact user = it.next();

                        if (user.getAlias().equals(groupMember.getAlias())) {
                            it.remove();
                            break;
                        }
                    }
                }
                // All selected contacts were already members, so nothing is sent.
                if (selectedList.size() == 0) {
                    CommonUtils.showToast(GroupTalkActivity.this, "当前联系人已存在");
                } else {
                    final StringBuffer sb = new StringBuffer();
                    final StringBuffer names = new StringBuffer();
                    // Builds parallel comma lists of aliases and names with no trailing comma,
                    // e.g. "d,e" and the two display names.
                    for (int i = 0; i < selectedList.size(); i++) {
                        sb.append(selectedList.get(i).getAlias());
                        names.append(selectedList.get(i).getName());

                        if (i != selectedList.size() - 1) {
                            sb.append(",");
                            names.append(",");
                        }
                    }

                    JYApplication.getInstance().currentContext = this;
                    int feEprId = UserPreferences.getFeEprId();
                    if (feEprId == 1) {
                        addMembers(userId, sb.toString(), names.toString());
                    } else {
                        loadingDialog = LoadingDialog.showLoadingDialog(null, " 保存中.....");

                        SocketApi.getInstance().sendPairRequest(
                                sb.toString(), userId);
                    }
                }
            }
        }
    }


    class GroupMemberAdapter extends BaseAdapter {
        int columnCount = 4;
        int remainder = 0;
        int itemCount = 0;

        @Override
        public int getCount() {
            // Pads the grid to full rows of four for owners. With 5 members, 7 % 4 = 3 adds 1 cell
            // for 8 in total; with 6 members, 8 % 4 = 0 gives exactly 8. Non-owners get members
            // plus the add tile with no padding.
            remainder = (members.size() + 2) % columnCount;
            if (isOwner) {
                if (remainder == 0) {
                    itemCount = members.size() + 2;
                } else {
                    // 设置item总数填满
                    itemCount = members.size() + 2 + (columnCount - remainder);
                }
            } else {
                itemCount = members.size() + 1;
            }
            return itemCount;

        }

        @Override
        public Object getItem(int position) {
            // Only member positions map to an entry; tile and padding positions have no element in
            // members.
            return members.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            getCount();

            // Cells are recycled, so every view state is reset below before the branch for this
            // position sets its own.
            if (convertView == null) {
                convertView = LayoutInflater.from(getSelf()).inflate(R.layout.v4_gridview_showgroupuserid, null);
            }
            ImageView imgHead = ViewHolder.getView(convertView, R.id.img_head);
            TextView txtUserName = ViewHolder.getView(convertView, R.id.txt_userName);
            ImageView img_del = ViewHolder.getView(convertView, R.id.img_del);

            imgHead.setImageBitmap(null);
            imgHead.setVisibility(View.VISIBLE);
            imgHead.setImageResource(0);
            txtUserName.setText(null);
            txtUserName.setVisibility(View.VISIBLE);
            img_del.setVisibility(View.GONE);

            // 添加 删除按钮
            if (position == members.size()) {
                imgHead.setImageResource(R.drawable.btn_group_adduser);
                // 删除状态时，加好友按钮不可见
                if (deleteMode) {
                    imgHead.setVisibility(View.INVISIBLE);
                } else {
                    imgHead.setVisibility(View.VISIBLE);
                }
            } else if (position == members.size() + 1 && isOwner) {
                imgHead.setImageResource(R.drawable.btn_groupuser_minus);
                // 只有一个成员或者不是群主时，不显示群减号
                if (members.size() == 1 || !isOwner) {
                    imgHead.setVisibility(View.GONE);
                    txtUserName.setVisibility(View.GONE);
                } else if (deleteMode) {
                    imgHead.setVisibility(View.INVISIBLE);
                    img_del.setVisibility(View.INVISIBLE);
                } else {
                    imgHead.setVisibility(View.VISIBLE);
                    img_del.setVisibility(View.INVISIBLE);
                }
            } else if (position > members.size() + 1) {
                imgHead.setVisibility(View.INVISIBLE);
                img_del.setVisibility(View.INVISIBLE);
            } else {
                String phoneNumber = members.get(position).getAlias();
                // The view is tagged with the member's alias before the avatar is loaded for that
                // same alias.
                imgHead.setTag(phoneNumber);

                // 获取头像
                ImageCacheHelper.display(phoneNumber, imgHead);

                txtUserName.setText(members.get(position).getName());

                // 删除状态显示去除按钮
                if (deleteIconVisible) {
                    img_del.setVisibility(View.VISIBLE);
                } else {
                    img_del.setVisibility(View.INVISIBLE);
                }
            }
            return convertView;
        }

    }
}
