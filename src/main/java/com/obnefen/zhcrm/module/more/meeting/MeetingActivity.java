/*
 * Runs the screen of a live multi-party call identified by the session id sid: it lists the host
 * and members, adds numbers typed in or picked from contacts, and lets each row be hung up or
 * called again. Every member operation goes through postMembers, and its AddMemberCallback reply
 * is applied on the UI thread through meetingHandler. A Timer runs MembersPollTask every 5
 * seconds, and the call states it gets back reach MeetingHandler as message 0. meetMembers is the
 * list shared by the adapter, the poll task and the handler, with the host at index 0. The back
 * key is consumed, so the call is left through endMeet rather than by going back.
 */
package com.obnefen.zhcrm.module.more.meeting;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.annotation.InjectInstance;
import com.obnefen.zhcrm.annotation.InjectView;
import com.obnefen.zhcrm.app.JYActivity;
import com.obnefen.zhcrm.bean.CallRecord;
import com.obnefen.zhcrm.bean.Contact;
import com.obnefen.zhcrm.config.ApiConfig;
import com.obnefen.zhcrm.data.DBManager;
import com.obnefen.zhcrm.module.features.contact.SelectContactsActivity;
import com.obnefen.zhcrm.net.core.NetRequest;
import com.obnefen.zhcrm.net.core.NetUtils;
import com.obnefen.zhcrm.utils.CommonUtils;
import com.obnefen.zhcrm.utils.validation.PhoneNumber;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class MeetingActivity extends JYActivity {

    @InjectView(id = R.id.tv_meetCount)
    private TextView tv_meetCount;
    @InjectView(id = R.id.lv_meeting)
    private ListView  lv_meeting;
    @InjectView(id = R.id.btn_showAddMember)
    private ImageButton btn_showAddMember;
    @InjectView(id = R.id.meetingOther)
    private EditText meetingOther;
    @InjectView(id = R.id.progressBar)
    private ProgressBar progressBar;
    @InjectView(id = R.id.linear_addMember)
    LinearLayout      linear_addMember;
    @InjectView(id = R.id.btn_addMember)
    ImageButton         btn_addMember;
    @InjectView(id = R.id.btn_selectedMember)
    ImageButton         btn_selectedMember;
    @InjectView(id = R.id.tv_title)
    private TextView tv_title;

    /**
     * Shared member list, replaced by the intent's list in loadIntentData; addMember and
     * selectContacts keep it at no more than 10 entries, counting the host.
     */
    @InjectInstance
    ArrayList<CallRecord> meetMembers;
    /**
     * The host record; MeetingHandler ends the meeting when a poll reports this phone number as
     * DISCONNECTED or FAILED.
     */
    CallRecord            host;
    /**
     * Server session id, sent as phoneSessionId by the add, operate, poll and end requests.
     */
    String                sid;
    MemberAdapter         adapter;
    /**
     * Built in the field initializer so the network callbacks and the timer task can post work to
     * the UI thread.
     */
    Handler               meetingHandler = new MeetingHandler(this);
    /**
     * Cancelled in onDestroy and when MeetingHandler receives message 12.
     */
    Timer                 timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_meeting);
        // The adapter has to exist before loadIntentData runs, because that method calls
        // adapter.setMembers.
        adapter = new MemberAdapter();
        lv_meeting.setAdapter(adapter);

        loadIntentData();

        // The text watcher swaps the add and select buttons as the number field empties and fills.
        btn_showAddMember.setOnClickListener(new ShowAddMemberListener(this));
        meetingOther.addTextChangedListener(new SearchTextWatcher(this));

        timer = new Timer();
        // Polls member call states every 5 seconds, first after 5 s; the timer is cancelled when
        // MeetingHandler gets message 12 or when the activity is destroyed.
        timer.schedule(new MembersPollTask(this), 5 * 1000, 5 * 1000);
    }

    /**
     * Reads the title, sid, host and member list that MeetingStartCallback put into the intent,
     * and closes the screen with a message when the host or the list is missing.
     */
    private void loadIntentData() {
        Intent intent = getIntent();
        if (intent != null) {
            String title = intent.getStringExtra("title");
            sid = intent.getStringExtra("sid");
            if (!TextUtils.isEmpty(title)) {
                tv_title.setText(title);
            }
            host = (CallRecord) intent.getSerializableExtra("host");
            meetMembers = (ArrayList<CallRecord>) intent.getSerializableExtra("meetMembers");
            if (meetMembers != null && host != null) {
                // Putting the host at index 0 makes it count toward the 10-person cap and includes
                // it in every poll; an intent carrying 3 members gives a count of 4.
                meetMembers.add(0, host);
                adapter.setMembers(meetMembers);
            } else {
                finish();
                CommonUtils.showInfoMsg("发起多方通话失败!");
            }
        }
    }

    /**
     * Binds the member list to the ListView. setMembers keeps the caller's list itself, so later
     * changes to meetMembers show after the next notifyDataSetChanged.
     */
    public class MemberAdapter extends BaseAdapter {

        private ArrayList<CallRecord> members = new ArrayList<CallRecord>();

        public void setMembers(ArrayList<CallRecord> members) {
            this.members = members;
            // Refreshing the count here also hides the progress bar, because updateMeetCount does
            // both.
            updateMeetCount(this.members.size());
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return members.size();
        }

        @Override
        public Object getItem(int position) {
            return members.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                LayoutInflater inflater = getLayoutInflater();
                convertView = inflater.inflate(R.layout.meeting_item_layout, null);
                holder = new ViewHolder();
                holder.nameView = (TextView) convertView.findViewById(R.id.tv_item_name);
                holder.phoneView = (TextView) convertView.findViewById(R.id.tv_item_phone);
                holder.statusView = (TextView) convertView.findViewById(R.id.tv_meetStatus);
                holder.hostView = (TextView) convertView.findViewById(R.id.tv_item_isHost);
                holder.muteButton = (ImageButton) convertView.findViewById(R.id.btn_muteItem);
                holder.endButton = (ImageButton) convertView.findViewById(R.id.btn_endItem);
                holder.recallButton = (ImageButton) convertView.findViewById(R.id.btn_recallItem);
                holder.operateLayout = convertView.findViewById(R.id.linear_operate);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            CallRecord member = members.get(position);

            holder.nameView.setText(member.getDisplayNumber());
            holder.phoneView.setText(member.getPhoneNumber());
            holder.statusView.setText(member.getStatusLabel());
            // Only these three states set the end and recall buttons; any other state leaves the
            // visibility that the reused row already had.
            String state = member.getCallState();
            if ("ANSWERED".equals(state)) {
                showView(holder.endButton);
                hideView(holder.recallButton);
            } else if ("DISCONNECTED".equals(state)) {
                hideView(holder.endButton);
                showView(holder.recallButton);
            } else if ("FAILED".equals(state)) {
                hideView(holder.endButton);
                showView(holder.recallButton);
            }
            // A recorded member gets the host label and no operate buttons; every other row shows
            // the operate buttons and hides the label.
            if (member.isRecorded()) {
                holder.operateLayout.setVisibility(View.GONE);
                holder.hostView.setVisibility(View.VISIBLE);
                holder.hostView.setText("主持人");
            } else {
                holder.operateLayout.setVisibility(View.VISIBLE);
                holder.hostView.setVisibility(View.GONE);
            }
            MemberItemClickListener listener = new MemberItemClickListener(member,holder);
            holder.muteButton.setOnClickListener(listener);
            holder.muteButton.setVisibility(View.GONE);
            holder.endButton.setOnClickListener(listener);
            holder.recallButton.setOnClickListener(listener);
            return convertView;
        }

        /**
         * endButton and recallButton are package-visible because UpdateMembersTask, a separate
         * class, toggles them after the server replies.
         */
        class ViewHolder {
            private TextView   nameView;
            private TextView   phoneView;
            private TextView   statusView;
            private TextView   hostView;
            private ImageButton muteButton;
            ImageButton       endButton;
            ImageButton         recallButton;
            private View       operateLayout;
        }
    }

    // flag: 1 adds members, 2 calls a member again, 3 hangs a member up
    public void postMembers(ArrayList<CallRecord> members, int flag, MemberAdapter.ViewHolder holder) {
        // A null or empty list sends nothing, so the progress bar is not shown and no reply will
        // hide it.
        if (members == null || members.size() == 0) {
            return;
        }
        showProgressBar();
        // Builds a comma-joined list. For adds each entry is the number (or empty), a slash and
        // the phone, so two members give "n1/p1,/p2"; other flags send only the phones.
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < members.size(); i++) {
            CallRecord member = members.get(i);
            if (flag == 1) {
                sb.append("," + member.getNumberOrEmpty() + "/" + member.getPhoneNumber());
            } else {
                sb.append("," + member.getPhoneNumber());
            }
        }
        // Removes the comma written before the first entry.
        if (!TextUtils.isEmpty(sb.toString())) {
            sb.deleteCharAt(0);
        }
        NetRequest request;
        int type = flag;
        String url;
        // The server type is not the flag: flag 1 posts to ADD_MEMBER_URL with type 1, flag 2
        // posts to MEMBER_OPERATE_URL with type 1, and flag 3 posts there with type 2.
        if (flag == 1) {
            url = ApiConfig.ADD_MEMBER_URL;
            type = 1;
        } else {
            url = ApiConfig.MEMBER_OPERATE_URL;
            if (flag == 3) {
                type = 2;
            } else {
                type = 1;
            }
        }
        request = new NetRequest(url, "POST");
        request.parseJson = false;
        request.showProgress = false;
        request.params.put("phoneSessionId", sid);
        request.params.put("type", "" + type);
        request.params.put("mobile", sb.toString());

        // The callback is given the original flag rather than the server type, because
        // UpdateMembersTask switches on 1, 2 and 3.
        request.listener = new AddMemberCallback(this, flag, members, holder);
        NetUtils.execute(request);

    }

    /**
     * Adds the number typed in meetingOther after three checks: fewer than 10 members (host
     * included), parseable by PhoneNumber, and not already in meetMembers. A matching contact
     * supplies the name, group and nickname, while an unknown number gets fixed placeholder
     * values. The member enters meetMembers only after the server accepts it, through
     * UpdateMembersTask.
     */
    public void addMember(View view) {
        if (meetMembers.size() >= 10) {
            CommonUtils.showInfoMsg("对不起,参与人数已满!");
            return;
        }
        String number = meetingOther.getText().toString().trim();
        if (!new PhoneNumber(number).isParsed()) {
            CommonUtils.showToastFromResource(this, R.string.numberformat_error);
            return;
        }
        boolean isNewNumber = true;
        // Matching is exact string equality, so the same number written in another form counts as
        // new.
        for (CallRecord m : meetMembers) {
            if (number.equals(m.getPhoneNumber())) {
                isNewNumber = false;
                break;
            }
        }
        if (!isNewNumber) {
            CommonUtils.showInfoMsg("对不起,此号码已在参与人列表中!");
            return;
        }
        DBManager dbManager = DBManager.getInstance();
        com.obnefen.zhcrm.bean.Contact contact = dbManager.findContactByPhone(number, new int[] {});
        CallRecord member = new CallRecord();
        if (contact == null) {
            member.setDisplayNumber("陌生号码");
            member.setPhoneNumber(number);
            member.setSuffix("");
            member.setCallerId("未分组");
        } else {
            member.setDisplayNumber(contact.getName());
            member.setPhoneNumber(number);
            member.setCallerId(contact.getGroup());
            member.setSuffix(contact.getNickname());
        }
        // Clearing the field fires SearchTextWatcher, which brings back the select-contacts
        // button.
        meetingOther.setText("");
        ArrayList<CallRecord> members = new ArrayList<CallRecord>();
        members.add(member);
        postMembers(members, 1, null);
    }

    /**
     * Called at the end of every request; it reverses showProgressBar and shows the count followed
     * by a suffix, e.g. 4 for host plus three.
     */
    public void updateMeetCount(int count) {
        hideView(progressBar);
        showView(tv_meetCount);
        tv_meetCount.setText(count + "人");
    }

    /**
     * A null view marks a call from MeetingHandler after the host's line dropped, and only that
     * case shows the notice. On success EndMeetCallback sends message 12, which closes the screen.
     */
    public void endMeet(View view) {
        if (view == null) {
            CommonUtils.showInfoMsg("主持人退出,会议结束!");
        }
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("phoneSessionId", sid));
        NetUtils.postAsync(ApiConfig.END_MEET_URL, params, new EndMeetCallback(this));
    }

    /**
     * Only btn_selectedMember sets a count, which is the free slots: 10 minus the list size, so 7
     * members allow 3 choices. Any other view keeps count 0 and gets the list-full message.
     */
    public void selectContacts(View view) {
        int count = 0;
        int requestCode = -1;
        switch (view.getId()) {
            case R.id.btn_selectedMember :
                count = 10 - meetMembers.size();
                requestCode = 20;
                break;
        }
        if (count == 0) {
            CommonUtils.showInfoMsg("对不起,参与人数已满!");
            return;
        }
        Intent intent = new Intent(this, SelectContactsActivity.class);
        intent.putExtra("maxChoiceCount", count);
        startActivityForResult(intent, requestCode);
    }

    /**
     * End and recall wrap the row's member in a one-item list and call postMembers with flags 3
     * and 2. They pass the row holder so its buttons flip after success. Mute only toggles the
     * icon locally and sends no request.
     */
    public class MemberItemClickListener implements View.OnClickListener {

        private CallRecord member;
        private boolean mute;
        private MemberAdapter.ViewHolder holder;

        public MemberItemClickListener(CallRecord member,MemberAdapter.ViewHolder holder) {
            this.member = member;
            this.holder = holder;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_muteItem :
                    ImageButton imgBtn = (ImageButton) v;
                    mute = !mute;
                    if (mute) {
                        imgBtn.setImageResource(R.drawable.meet_item_mute_selector);
                    } else {
                        imgBtn.setImageResource(R.drawable.meet_item_notmute_selector);
                    }
                    break;
                case R.id.btn_endItem :
                    ArrayList<CallRecord> list = new ArrayList<CallRecord>();
                    list.add(member);
                    postMembers(list,3,holder);
                    break;
                case R.id.btn_recallItem :
                    ArrayList<CallRecord> list2 = new ArrayList<CallRecord>();
                    list2.add(member);
                    postMembers(list2,2,holder);
                    break;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 20 && resultCode == 1) {
            ArrayList<Contact> contacts = (ArrayList<Contact>) data.getSerializableExtra("selectContacts");
            ArrayList<CallRecord> members = new ArrayList<CallRecord>();
            boolean shade = false;
            for (Contact c : contacts) {
                CallRecord m = CallRecord.fromCallInfo(c);
                PhoneNumber pn = new PhoneNumber(m.getPhoneNumber());
                if (!pn.isParsed()) {
                    shade = true;
                    continue;
                }
                boolean isNewNumber = true;
                for (CallRecord cr : meetMembers) {
                    if (m.getPhoneNumber().equals(cr.getPhoneNumber())) {
                        isNewNumber = false;
                        break;
                    }
                }
                if (isNewNumber) {
                	members.add(m);
                }
            }
            if (shade) {
                CommonUtils.showInfoMsg("已移除部分不符合号码格式的号码");
            }
            postMembers(members, 1, null);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            CommonUtils.showInfoMsg("对不起，需结束通话请点击结束通话按钮.");
            return true;
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }
    /**
     * Shown while a member request is in flight; updateMeetCount reverses it.
     */
    public void showProgressBar() {
        showView(progressBar);
        hideView(tv_meetCount);
    }

}
