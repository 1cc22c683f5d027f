/*
 * Drives a chat screen: it reads the conversation type and id from the launching intent, builds
 * the title, message list, face panel and input bar, then loads messages and marks the
 * conversation read. Outgoing text, face, voice, photo and file messages become ChatMessage
 * objects, are handed to SocketApi or DBManager, appended to the shared messages list and pushed
 * to MessageListAdapter by refreshAdapter, which also scrolls to the newest row. Loading runs on
 * new threads through runnables that receive this activity, and reloadMessageCount resets the
 * paging state whenever a notice filter changes. A broadcast receiver and a proximity sensor
 * listener are registered in onCreate and released in onDestroy, and the sensor switches voice
 * playback between speaker and earpiece. For chat 20001 a filter bar appears whose popups set the
 * SQL fragment and status used to recount and reload.
 */
package com.obnefen.zhcrm.module.conversation.chat;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.annotation.InjectMultiViews;
import com.obnefen.zhcrm.annotation.InjectView;
import com.obnefen.zhcrm.app.JYActivity;
import com.obnefen.zhcrm.app.JYApplication;
import com.obnefen.zhcrm.bean.Attachment;
import com.obnefen.zhcrm.bean.SearchFilter;
import com.obnefen.zhcrm.config.AppLog;
import com.obnefen.zhcrm.data.DBManager;
import com.obnefen.zhcrm.module.conversation.adapter.MessageListAdapter;
import com.obnefen.zhcrm.module.features.attachment.activity.FileListActivity;
import com.obnefen.zhcrm.module.features.voice.VoiceRecordHelper;
import com.obnefen.zhcrm.module.features.face.FaceFragment;
import com.obnefen.zhcrm.module.features.image.activity.ChoicePhotoAlbumActivity;
import com.obnefen.zhcrm.module.features.title.TitleFragment_Login;
import com.obnefen.zhcrm.module.socket.SocketApi;
import com.obnefen.zhcrm.module.sync.model.ChatMessage;
import com.obnefen.zhcrm.utils.CallUtils;
import com.obnefen.zhcrm.utils.CommonUtils;
import com.obnefen.zhcrm.utils.Md5Util;
import com.obnefen.zhcrm.utils.file.FileHelper;
import com.obnefen.zhcrm.utils.image.FileUtils;
import com.obnefen.zhcrm.utils.prefs.UserPreferences;
import com.obnefen.zhcrm.widget.keyboard.KeyboardLinearLayout;
import com.obnefen.zhcrm.widget.listview.JYMaxHeightListView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 聊天界面
 */
@SuppressLint("HandlerLeak")
public class MsgListActivity extends JYActivity implements SensorEventListener {

    /**
     * Codes that sendPhotoMessage posts to msgHandler, telling whether building and sending the
     * photo message finished or threw.
     */
    static final int SEND_SUCCESS = 101;
    static final int SEND_FAILURE = 102;

    /**
     * Created in initListView over the messages list; it must exist before refreshAdapter,
     * isListAtBottom or onSensorChanged run.
     */
    public MessageListAdapter msgAdapter;


    TitleFragment_Login titleFragment;
    FaceFragment faceFragment;
    /**
     * The list shared with msgAdapter: every send path appends its new ChatMessage here, and
     * refreshAdapter hands the list back to the adapter.
     */
    List<ChatMessage> messages = new ArrayList<>();
    /**
     * 聊天类型1->点对点,2->群组
     */
    int conversationType;
    /**
     * 会话ID（群ID,用户ID）、服务号ID
     */
    String chatId;
    /**
     * 聊天标题
     */
    private String userName;

    @InjectMultiViews(ids = {R.id.btn_send_msg, R.id.btn_record_voice}, fields = {"btn_send_msg",
            "btn_record_voice"}, index = 2)
    private Button btn_send_msg, btn_record_voice;

    @InjectView(id = R.id.btn_face)
    private ImageButton btn_face;

    @InjectView(id = R.id.lv_msglist)
    ListView lv_msglist;


    /**
     * Loading row added above the list in initListView; setHeaderVisible hides it with negative
     * top padding.
     */
    private View headerView;

    boolean pendingFlag;

    private VoiceRecordHelper voiceRecordHelper = null;
    @InjectView(id = R.id.edt_message)
    EditText edt_message;

    @InjectView(id = R.id.tv_unReadCount)
    TextView tv_unReadCount;

    @InjectMultiViews(ids = {R.id.ll_notice, R.id.ll_notice_type, R.id.ll_notice_status}, fields = {"ll_notice",
            "ll_notice_type", "ll_notice_status"}, index = 5)
    private LinearLayout ll_notice, ll_notice_type, ll_notice_status;

    @InjectMultiViews(ids = {R.id.tv_notice_type, R.id.tv_notice_status}, fields = {"tv_notice_type",
            "tv_notice_status"}, index = 6)
    TextView tv_notice_type, tv_notice_status;

    /**
     * 是否显示软键盘
     */
    boolean isKeyboardShown;


    InputMethodManager inputMethodManager;


    @InjectView(id = R.id.linear_root)
    private KeyboardLinearLayout linear_root;

    /**
     * Longest screen edge in pixels, set in onCreate and used as the size limit when compressing a
     * photo before sending.
     */
    private int maxImageSize;

    @InjectMultiViews(ids = {R.id.layout_menu, R.id.layout_message}, fields = {"layout_menu",
            "layout_message"}, index = 4)
    RelativeLayout layout_menu;
    @InjectMultiViews(ids = {R.id.layout_menu, R.id.layout_message}, fields = {"layout_menu",
            "layout_message"}, index = 4)
    private RelativeLayout layout_message;

    @InjectMultiViews(ids = {R.id.linear_sendlayout, R.id.layout_record}, fields = {"linear_sendlayout",
            "layout_record"}, index = 1)
    private LinearLayout layout_record;
    @InjectMultiViews(ids = {R.id.linear_sendlayout, R.id.layout_record}, fields = {"linear_sendlayout",
            "layout_record"}, index = 1)
    private LinearLayout linear_sendlayout;

    @InjectMultiViews(ids = {R.id.imv_change_type, R.id.imv_menu}, fields = {"imv_change_type",
            "imv_menu"}, index = 3)
    private ImageButton imv_change_type, imv_menu;
    /**
     * Path the camera writes to, set by createImageFile before the camera starts; it is saved and
     * restored with the instance state so onActivityResult can still find it if the activity was
     * recreated meanwhile.
     */
    private String currentPhotoPath;


    private AudioManager audioManager;
    private SensorManager sensorManager;
    private Sensor proximitySensor;

    /**
     * Group row loaded in onCreate when conversationType is 2; dealMenuClick reads its invitee
     * list from here.
     */
    private ChatMessage group;
    String groupName;
    int groupMemberCount;

    /**
     * Filter labels loaded from string arrays on the first click of each filter bar and indexed by
     * row position in NoticeItemClickListener.
     */
    private String[] noticeTypeItems;
    private String[] noticeStatusItems;

    /**
     * 总记录数
     */
    int messageCount;
    /**
     * 每页多少条记录
     */
    int pageSize = 10;
    /**
     * 总页数
     */
    int pageCount = 0;
    /**
     * 未读消息数
     */
    int unreadCount = 0;

    /**
     * noTypeFilter (-1) marks the absence of a status filter, both in statusFilter and in the
     * filter initListView passes.
     */
    private final int noTypeFilter = -1, typeFilterNone = 0, typeFilterDefault = 1;
    /**
     * -1 when no status filter is chosen, otherwise 1 or 0 from the status popup; passed to
     * reloadMessageCount and loadMessages.
     */
    int statusFilter = noTypeFilter;

    /**
     * 通知类型筛选的SQL条件
     */
    String noticeFilterSql = " ";

    /**
     * Relies on headerView having been measured first, which initListView does through
     * CommonUtils.measureView. A measured height of 60 px gives a top padding of -60, which pushes
     * the whole row above the list's top edge; zero padding shows it again.
     */
    void setHeaderVisible(boolean visible) {
        if (visible) {
            headerView.setPadding(0, 0, 0, 0);
        } else {
            int topPadding = headerView.getMeasuredHeight() * -1;
            headerView.setPadding(0, topPadding, 0, 0);
        }
    }

    /**
     * True routes sound to the speaker in normal mode. False turns the speaker off, routes to the
     * earpiece, binds the volume keys to the voice call stream and switches to in-call mode;
     * onDestroy puts the mode back to normal.
     */
    void setSpeakerphone(boolean usePullOutSpeaker) {
        if (usePullOutSpeaker) {
            audioManager.setSpeakerphoneOn(true);
            audioManager.setMode(AudioManager.MODE_NORMAL);
            setVolumeControlStream(AudioManager.USE_DEFAULT_STREAM_TYPE);
        } else {
            audioManager.setSpeakerphoneOn(false);
            audioManager.setRouting(AudioManager.MODE_NORMAL, AudioManager.ROUTE_EARPIECE, AudioManager
                    .ROUTE_ALL);
            setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
            audioManager.setMode(AudioManager.MODE_IN_CALL);
        }
    }

    /**
     * Current page of history; reloadMessageCount sets it back to 1.
     */
    int pageIndex = 1;

    Handler msgHandler = new MsgHandler(this);

    /**
     * Reset to 0 by reloadMessageCount together with pageIndex.
     */
    int scrollOffset = 0;

    /**
     * 广播接收
     */
    private BroadcastReceiver receiver = new MsgReceiver(this);


    /**
     * Defers the scroll by 10 ms through msgHandler so it runs after the caller returns, for
     * example after refreshAdapter has handed the updated list to the adapter.
     */
    private void scrollToPosition(final int pos) {
        msgHandler.postDelayed(new ScrollToPositionRunnable(this, pos), 10L);
    }


    /**
     * Type 0 opens the notice type list and 1 the status list. The selected state of the matching
     * label stands for the popup being open: when it is not selected a new full-width popup is
     * shown under ll_notice_type, otherwise dismiss is called, and then the label's selection is
     * flipped.
     */
    private void showNoticeFilterPopup(int type) {
        View contentView = this.getSelf().getLayoutInflater().inflate(R.layout.notice_pop_lv, null);
        JYMaxHeightListView lv_group = (JYMaxHeightListView) contentView.findViewById(R.id.lv_group);

        WindowManager windowManager = (WindowManager) this.getSelf().getSystemService(Context.WINDOW_SERVICE);

        int screenHeight = windowManager.getDefaultDisplay().getHeight();
        int screenWidth = windowManager.getDefaultDisplay().getWidth();

        // The list height is capped at two thirds of the screen, so a 1280 px screen allows 853
        // px.
        lv_group.setListViewHeight(screenHeight * 2 / 3);
        boolean isShowing;
        if (type == 0) {
            lv_group.setAdapter(new StringArrayAdapter(noticeTypeItems));
            lv_group.setOnItemClickListener(new NoticeItemClickListener(0));
            isShowing = tv_notice_type.isSelected();
        } else {
            lv_group.setAdapter(new StringArrayAdapter(noticeStatusItems));
            lv_group.setOnItemClickListener(new NoticeItemClickListener(1));
            isShowing = tv_notice_status.isSelected();
        }
        popupWindow = new PopupWindow(contentView, screenWidth, ViewGroup.LayoutParams.WRAP_CONTENT);

        popupWindow.setFocusable(true);
        // A non-null background is what lets this focusable popup close on an outside touch or the
        // back key.
        popupWindow.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
        popupWindow.setAnimationStyle(R.style.meal_STYLE_slide_upMenu);
        popupWindow.setOnDismissListener(new PopupDismissListener(this, type));
        if (!isShowing) {
            int[] location = new int[2];
            ll_notice_type.getLocationOnScreen(location);

            int yPosition = location[1];
            // Puts the popup 1 dp below the filter bar for both types: with density 3, a bar at y
            // 200 that is 120 px tall gives y = 200 + 120 + 3 = 323.
            int padding = (int) (1.0f * getResources().getDisplayMetrics().density);
            int locationY = yPosition + ll_notice_type.getHeight() + padding;
            popupWindow.showAtLocation(ll_notice_type, Gravity.TOP, 0, locationY);
        } else {
            popupWindow.dismiss();
        }

        if (type == 0) {
            tv_notice_type.setSelected(!isShowing);
        } else {
            tv_notice_status.setSelected(!isShowing);
        }

    }

    /**
     * The field position selects which list this listener serves (0 for type, 1 for status); in
     * onItemClick the parameter of the same name, the clicked row, hides it.
     */
    private class NoticeItemClickListener implements AdapterView.OnItemClickListener {

        int position;

        NoticeItemClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (this.position == 0) {
                // The chosen label is shown first. Row 0 then puts back the default title and
                // clears the condition, and rows above 7 leave noticeFilterSql as it was.
                tv_notice_type.setText(noticeTypeItems[position]);
                switch (position) {
                    case 0:
                        noticeFilterSql = " ";
                        tv_notice_type.setText(R.string.String_notice_type);
                        break;
                    case 1:
                        noticeFilterSql = " and data1 = 8 ";
                        break;
                    case 2:
                        noticeFilterSql = " and data1 in (1,2,3,7) ";
                        break;
                    case 3:
                        noticeFilterSql = " and data1 = 4 ";
                        break;
                    case 4:
                        noticeFilterSql = " and data1 = 6 ";
                        break;
                    case 5:
                        noticeFilterSql = " and data1 = 5 ";
                        break;
                    case 6:
                        noticeFilterSql = " and data1 in (11,12) ";
                        break;
                    case 7:
                        noticeFilterSql = " and data1 = 9 ";
                        break;
                    default:
                        break;
                }
            } else {
                // Row 0 puts back the default label and removes the status filter; row 1 sets
                // statusFilter to 1 and row 2 sets it to 0.
                tv_notice_status.setText(noticeStatusItems[position]);
                switch (position) {
                    case 0:
                        tv_notice_status.setText(R.string.String_notice_status);
                        statusFilter = noTypeFilter;
                        break;
                    case 1:
                        statusFilter = 1;
                        break;
                    case 2:
                        statusFilter = 0;
                        break;
                    default:
                        break;
                }
            }

            // Order matters: reloadMessageCount resets paging and sets pageSize to 10 under the
            // new filters before loadMessages reads pageSize for the reload on a new thread.
            reloadMessageCount(statusFilter);
            if (popupWindow != null) {
                popupWindow.dismiss();
            }
            loadMessages(pageSize, statusFilter);
        }
    }

    /**
     * Minimal adapter over a string array; a null array gives an empty list.
     */
    private class StringArrayAdapter extends BaseAdapter {
        String[] items = null;

        StringArrayAdapter(String[] items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            return items == null ? 0 : items.length;
        }

        @Override
        public Object getItem(int position) {
            return items == null ? null : items[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are built once and reused. Padding is 10 dp, doubled on the left, so at density
            // 2 that is 20 px top, right and bottom and 40 px left.
            if (convertView == null) {
                TextView tv = new TextView(getSelf());
                convertView = tv;

                AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                        AbsListView.LayoutParams.WRAP_CONTENT);
                float density = getResources().getDisplayMetrics().density;
                int padding = (int) (10 * density);
                tv.setPadding(2 * padding, padding, padding, padding);
                tv.setGravity(Gravity.CENTER_VERTICAL);
                tv.setLayoutParams(lp);
                tv.setTextSize(15);
            }
            TextView tv = (TextView) convertView;
            tv.setText(items[position]);
            return convertView;
        }
    }

    /**
     * Loads each filter's labels only on first use, then toggles the matching popup.
     */
    private class NoticeFilterClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ll_notice_type:
                    if (noticeTypeItems == null) {
                        noticeTypeItems = getResources().getStringArray(R.array.notice_type_array);
                    }
                    showNoticeFilterPopup(0);
                    break;
                case R.id.ll_notice_status:
                    if (noticeStatusItems == null) {
                        noticeStatusItems = getResources().getStringArray(R.array.notice_status_array);
                    }
                    showNoticeFilterPopup(1);
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * TextView监听
     */
    class InputTextWatcher implements TextWatcher {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Shows the send button while the box has text and the attachment menu button while it
            // is empty; clearing the box in sendClick switches back to the menu button.
            boolean istrue = edt_message.getText().length() > 0;
            if (istrue) {
                btn_send_msg.setVisibility(View.VISIBLE);
                imv_menu.setVisibility(View.GONE);
            } else {
                btn_send_msg.setVisibility(View.GONE);
                imv_menu.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }

    /**
     * Asks for confirmation before marking every unread notice read; the action itself is in
     * ConfirmClickListener.
     */
    class MarkAllReadClickListener implements View.OnClickListener {
        final MsgListActivity activity = MsgListActivity.this;

        @Override
        public void onClick(View v) {
            AlertDialog.Builder builder = new AlertDialog.Builder(MsgListActivity.this.getSelf());
            builder.setTitle("提示");
            builder.setMessage("是否将未读提醒全部标记为已读?");
            builder.setNegativeButton(R.string.btn_positive, new ConfirmClickListener(this));
            builder.setPositiveButton(R.string.btn_negative, null);
            builder.show();
        }

    }

    class UnreadClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Hides the unread badge, then scrolls to the adapter's item count, which is the last
            // row once the header at position 0 is counted.
            hideUnreadCount();
            scrollToPosition(msgAdapter.getCount());
        }
    }

    class FaceSelectListener implements FaceFragment.OnFaceSelectedListener {

        @Override
        public void onFaceSelected(SearchFilter filter) {

            // A face pick is sent at once: the keyword of the selected filter becomes the text of
            // a new message, which goes over the socket and is appended to the list.
            ChatMessage msgBody = new ChatMessage(conversationType, getJYApplication().userInfo.getUserId(), chatId,
                    filter.getKeyword());

            // 发送服务器
            SocketApi.getInstance().sendMessage(msgBody);

            messages.add(msgBody);

            refreshAdapter();
        }
    }

    class FaceButtonClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Toggles the face panel; when it opens, the list scrolls to the last message and the
            // input keeps focus. Afterwards the keyboard is closed if shown, and the menu is
            // hidden when isSuccessCode accepts its visibility.
            switch (v.getId()) {
                case R.id.btn_face:
                    if (faceFragment.isHidden()) {
                        showFaceFragment();

                        scrollToPosition(messages.size() - 1);
                        edt_message.requestFocus();
                    } else {
                        hideFaceFragment();
                    }
                    break;
                default:
                    break;
            }
            if (isKeyboardShown) {
                inputMethodManager.hideSoftInputFromWindow(edt_message.getWindowToken(), 0);
            }
            if (isSuccessCode(layout_menu.getVisibility())) {
                hideView(layout_menu);
            }

        }
    }

    /**
     * List positions include the header at 0, so the last message row is at position getCount();
     * with 12 messages the list is at the bottom when row 12 is the last one visible.
     */
    final boolean isListAtBottom() {
        return (lv_msglist.getLastVisiblePosition()) == msgAdapter.getCount();
    }

    /**
     * Request codes match those used by openCamera and dealMenuClick: 1 for the camera, 2 for the
     * album, 3 for the file list.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1) {
            //拍照
            if (resultCode == RESULT_OK) {
                if (TextUtils.isEmpty(currentPhotoPath)) {
                    AppLog.log("拍照时 mCurrentPhotoPath 为空!");
                } else {
                    sendPhotoMessage(currentPhotoPath, true);
                }
            } else {
                // Cancelled capture: deletes whatever is at the path prepared for the camera.
                FileUtils.deleteFile(currentPhotoPath);
            }
        } else if (requestCode == 2) {
            //图片选择
            if (resultCode != RESULT_OK) {
                return;
            }
            // For album picks only the draft clean-up runs here, on a new thread.
            new Thread(new ClearDraftsRunnable(this)).start();
        } else if (requestCode == 3) {
            // 文件选择
            if (resultCode != RESULT_OK) {
                return;
            }
            // Each selected attachment becomes a file message. sendFileMessage does not refresh
            // the list, so the adapter is refreshed once after the loop.
            ArrayList<Attachment> beans = (ArrayList<Attachment>) data.getSerializableExtra("fileBeans");
            if (beans == null || beans.size() <= 0) {
                return;
            }
            for (int i = 0; i < beans.size(); i++) {
                sendFileMessage(beans.get(i));
            }
            refreshAdapter();
        }
    }

    /**
     * Chat 20001 clears its unread state on a new thread. Any other chat clears its count in the
     * database and broadcasts so the conversation list can refresh; for one-to-one chats whose id
     * does not begin with "vs", a last message id above 0 is passed to markMessageSendFailed and
     * then sent with the user id through sendTimedRequest.
     */
    void markConversationRead() {
        if (!TextUtils.isEmpty(chatId)) {
            if ("20001".equals(chatId)) {
                new Thread(new ClearUnreadRunnable(this)).start();
            } else {
                DBManager.getInstance().clearUnreadCount(chatId);
                sendBroadcast(new Intent("com.obnefen.zhcrm.refresh_conversationlist"));
                if (!chatId.startsWith("vs") && conversationType == 1) {
                    long lastMsgId = DBManager.getInstance().getLastMsgId(chatId);
                    if (lastMsgId > 0) {
                        DBManager.getInstance().markMessageSendFailed(lastMsgId);
                        SocketApi.getInstance().sendTimedRequest(chatId, getJYApplication().userInfo.getUserId(), lastMsgId);
                    }
                }
            }
        }
    }

    /**
     * The same receiver instance is unregistered in onDestroy. The actions cover sync, send and
     * read-status results, connection shutdown, group member and name changes, and headset
     * plugging.
     */
    private void registerMessageReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.obnefen.zhcrm.syncmsg_result");
        filter.addAction("com.obnefen.zhcrm.sendmsg_result");
        filter.addAction("com.obnefen.zhcrm.syncreadstatus_result");
        filter.addAction("com.obnefen.zhcrm.connect_shutdown");
        filter.addAction("com.obnefen.zhcrm.del_group_user");
        filter.addAction("com.obnefen.zhcrm.update_group_name");
        filter.addAction("com.obnefen.zhcrm.add_group_user");
        filter.addAction("android.intent.action.HEADSET_PLUG");
        registerReceiver(receiver, filter);
    }

    /**
     * 软件盘监听
     */
    private KeyboardLinearLayout.onKybdsChangeListener keyboardListener = new KeyboardStateListener(this);

    /**
     * Runs LoadAroundRunnable on a new thread with the given page size and status filter, so the
     * caller returns at once.
     */
    public void loadMessages(final int pageSize, final int statusFilter) {
        new Thread(new LoadAroundRunnable(this, pageSize, statusFilter)).start();
    }

    /**
     * 发送语音消息
     */
    public void addVoiceMessage(int recordsize, File file) {
        // Any exception while building or sending is only printed, and the list stays unchanged.
        try {
            ChatMessage msgBody = new ChatMessage(conversationType, getJYApplication().userInfo.getUserId(), chatId, recordsize, file);

            // 发送服务器
            SocketApi.getInstance().sendMessage(msgBody);

            messages.add(msgBody);

            refreshAdapter();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * With getFeEprId() equal to 1 the message is only saved, with state 1. Otherwise the state is
     * -1: an attachment with no uploader id and a record id other than 0 goes over the socket, and
     * any other is copied from its uploader id path into the download folder under the message
     * content name, saved, and broadcast with that path. An empty attachment id becomes 0, and a
     * non-numeric one makes parseInt throw out of this method.
     */
    public void sendFileMessage(Attachment attachment) {
        String userId = getJYApplication().userInfo.getUserId();

        int attachmentId = TextUtils.isEmpty(attachment.getAttachmentId()) ? 0 : Integer.parseInt(attachment
                .getAttachmentId());
        ChatMessage msgBody = new ChatMessage(conversationType, userId, chatId, attachment.getFileName(), "" + attachment.getFileSize(), attachmentId);
        if (UserPreferences.getFeEprId() == 1) {
            msgBody.setState(1);
            DBManager.getInstance().saveMessage(msgBody);
        } else {
            msgBody.setState(-1);
            if (attachment.getUploaderId() == null && attachment.getRecordId() != 0) {
                SocketApi.getInstance().sendMessage(msgBody);
            } else {
                try {
                    FileHelper fileHelper = new FileHelper(getSelf());
                    File dir = FileUtils.getStorageDir(CallUtils.downloadDir);
                    File temp = new File(dir, msgBody.getContent());
                    // The copy is skipped when a file of that name is already in the download
                    // folder.
                    if (!temp.exists()) {
                        AppLog.log("------发送本地文件--copy文件到对应目录-" + fileHelper.copyFile(new File(attachment
                                .getUploaderId()), temp));
                    }
                } catch (Exception e) {
                    // A failed copy is only printed; the message is still saved and broadcast.
                    e.printStackTrace();
                }
                DBManager.getInstance().saveMessage(msgBody);
                Intent intent = new Intent("com.obnefen.zhcrm.send_local_file");
                intent.putExtra("msgBody", msgBody);
                intent.putExtra("filePath", attachment.getUploaderId());
                sendBroadcast(intent);
            }
        }
        // Appended in every branch; callers refresh the adapter afterwards.
        messages.add(msgBody);
    }

    /**
     * 发送图片消息
     *
     * @param isOpenCamera 是否来自调用照相机时发送
     */
    public void sendPhotoMessage(final String affixPath, boolean isOpenCamera) {
        // The chosen image is compressed to maxImageSize into a file named by md5Half of the time
        // and user id, shrunk again if large, turned into a 200 by 200 thumbnail and sent with it.
        // The outcome is reported to msgHandler as SEND_SUCCESS or SEND_FAILURE instead of
        // refreshing the list here.
        try {
            String userId = getJYApplication().userInfo.getUserId();
            // 原图路径
            String originalMd5FileName = Md5Util.md5Half(System.currentTimeMillis() + userId);
            File originalFile = new File(FileUtils.getStorageDir(), originalMd5FileName);
            String outpath = originalFile.getAbsolutePath();

            FileUtils.compressImage(affixPath, outpath, maxImageSize);

            Bitmap originalBitmap = FileUtils.decodeBitmap(outpath);
            AppLog.log("发送给服务端的大图   " + originalBitmap.getWidth() + "-----" + originalBitmap.getHeight() + "-----\n大图路径" + outpath);
            // 如果原图大于200KB进行压缩处理并保存本地
            if (originalFile.length() > 200 * 1024) {
                // Above 200 KB (204800 bytes), the file is overwritten in place from the already
                // decoded bitmap at JPEG quality 50; a 300 KB file takes this path, while a 150 KB
                // file keeps the first compression.
                FileOutputStream fileOutputStream = new FileOutputStream(originalFile);
                originalBitmap.compress(Bitmap.CompressFormat.JPEG, 50, fileOutputStream);
                fileOutputStream.close();
            }
            Bitmap bitmap2 = FileUtils.createThumbnail(originalFile.getAbsolutePath(), 200, 200, true);

            AppLog.log("本地的缩略图   " + bitmap2.getWidth() + "-----" + bitmap2.getHeight());

            // 要发送的缩略图
            byte[] thumbnail = FileUtils.bitmapToBytes(bitmap2);

            ChatMessage msgBody = new ChatMessage(conversationType, userId, chatId, originalMd5FileName, thumbnail,
                    originalFile);
            // Same state rule as text messages, 1 when getFeEprId() is 1 and -1 otherwise; unlike
            // file messages, the socket send happens in both cases.
            if (UserPreferences.getFeEprId() == 1) {
                msgBody.setState(1);
            } else {
                msgBody.setState(-1);

            }
            // 发送服务器
            SocketApi.getInstance().sendMessage(msgBody);

            // Bitmaps are recycled only after the thumbnail bytes have been taken and the message
            // has been sent.
            originalBitmap.recycle();
            bitmap2.recycle();

            messages.add(msgBody);

            msgHandler.sendEmptyMessage(SEND_SUCCESS);

        } catch (Exception e) {
            msgHandler.sendEmptyMessage(SEND_FAILURE);
            e.printStackTrace();
        }
    }


    /**
     * Must run after chatId and conversationType are read, since both go into the adapter and the
     * unread count; the header is measured before setHeaderVisible(false) uses its height.
     */
    private void initListView() {
        // 初始化头部布局
        headerView = getLayoutInflater().inflate(R.layout.lv_head_loading, null);
        CommonUtils.measureView(headerView);
        lv_msglist.addHeaderView(headerView);
        setHeaderVisible(false);

        msgAdapter = new MessageListAdapter(this, messages, chatId, conversationType);
        lv_msglist.setAdapter(msgAdapter);
        lv_msglist.setOnScrollListener(scrollListener);
        lv_msglist.setOnTouchListener(touchListener);

        messageCount = DBManager.getInstance().countUnread(chatId);
        if (messageCount > 0) {
            // Pages round up: 23 unread messages with pageSize 10 give 3 pages. With 0 unread,
            // pageCount keeps its earlier value.
            pageCount = (int) Math.ceil(messageCount * 1.0 / pageSize);
        }
        refreshMessages(true, noTypeFilter);
    }

    /**
     * 列表滚动监听
     */
    private AbsListView.OnScrollListener scrollListener = new MsgScrollListener(this);

    /**
     * Runs LoadHistoryRunnable on a new thread with the filter and a flag for whether to scroll
     * when done.
     */
    public void refreshMessages(final boolean scrollFinish, final int filterType) {
        new Thread(new LoadHistoryRunnable(this, filterType, scrollFinish)).start();
    }

    /**
     * 按筛选条件重置分页并重新统计消息数
     */
    public void reloadMessageCount(int statusFilter) {
        // Resets paging so the reload starts at the first page with 10 per page. The count uses
        // the given status and the current noticeFilterSql, so the filter fragment must be set
        // before this call.
        pageIndex = 1;
        scrollOffset = 0;
        pageSize = 10;
        messageCount = DBManager.getInstance().countUnreadMessages(chatId, statusFilter, noticeFilterSql);
        if (messageCount > 0) {
            pageCount = (int) Math.ceil(messageCount * 1.0 / pageSize);
        }
    }

    /**
     * 刷新列表
     */
    public void refreshAdapter() {
        // Hands the shared list to the adapter and, when it is not empty, scrolls to index size -
        // 1 after the delay in scrollToPosition.
        msgAdapter.updateMessages(messages);
        if (messages.size() > 0) {
            scrollToPosition(messages.size() - 1);
        }
    }

    /**
     * 刷新最新消息状态
     */
    public void syncReadStatus() {
        // Skipped when there are no messages; otherwise LoadLatestRunnable runs on a new thread.
        if (messages != null && messages.size() > 0) {
            new Thread(new LoadLatestRunnable(this)).start();
        }
    }

    private View.OnTouchListener touchListener = new MsgTouchListener(this);

    /**
     * Each call resets JYApplication.faxItems to a new list. The three menu ids start the album
     * (at most 9 picks, code 2), the camera (code 1) or the file list (code 3), then close the
     * menu and return, so the code after that return runs only for other view ids.
     */
    public void dealMenuClick(View view) {
        Intent intent = null;
        JYApplication.faxItems = new ArrayList<>();

        switch (view.getId()) {
            case R.id.menu_choicePhoto:
                intent = new Intent(this, ChoicePhotoAlbumActivity.class);
                intent.putExtra("max_choose", 9);
                startActivityForResult(intent, 2);
                break;
            case R.id.menu_takePhoto:
                openCamera();
                break;
            case R.id.menu_choiceFile:
                intent = new Intent(this, FileListActivity.class);
                startActivityForResult(intent, 3);
                break;
            default:
                break;
        }
        hideView(layout_menu);
        if (view.getId() == R.id.menu_takePhoto || view.getId() == R.id.menu_choicePhoto || view.getId() ==
                R.id.menu_choiceFile) {
            return;
        }

        // Type 7 starts the intent as it is; group chats pass the group's invitee list as userId
        // when the group was loaded, and other chats pass chatId.
        if (conversationType == 7) {
            startActivity(intent);
            return;
        }
        if (conversationType == 2) {
            if (group != null) {
                intent.putExtra("userId", group.getInviteeName());
            }
        } else {
            intent.putExtra("userId", chatId);
        }
        startActivity(intent);
    }

    /**
     * createImageFile records currentPhotoPath before the camera is launched with that file as its
     * output; an IOException is printed and the camera is not started.
     */
    private void openCamera() {
        Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        try {
            File photoFile = createImageFile();
            openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
            startActivityForResult(openCameraIntent, 1);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the path is built here, from the current time in milliseconds, so each capture gets its
     * own name; no file is written to disk in this method.
     */
    private File createImageFile() throws IOException {
        // Create an image file name
        String fileName = "chat_" + System.currentTimeMillis() + ".jpg";
        File image = new File(FileUtils.getStorageDir(), fileName);

        currentPhotoPath = image.getAbsolutePath();
        return image;
    }

    /**
     * commitAllowingStateLoss avoids the exception a commit raises after the state has been saved;
     * nothing is done once the activity is finishing.
     */
    public void hideFaceFragment() {
        if (!isFinishing()) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.hide(faceFragment);
            transaction.commitAllowingStateLoss();
        }
    }

    public void showFaceFragment() {
        if (!isFinishing()) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.show(faceFragment);
            transaction.commitAllowingStateLoss();
        }
    }

    /**
     * Acts only while the badge is visible: resets unreadCount to 0 and plays the slide animation
     * as the badge is hidden.
     */
    public void hideUnreadCount() {
        if (tv_unReadCount.getVisibility() != View.GONE) {
            unreadCount = 0;
            Animation animation = AnimationUtils.loadAnimation(this.getSelf(), R.anim.tv_from_bottom_to_top);
            tv_unReadCount.setVisibility(View.GONE);
            tv_unReadCount.startAnimation(animation);
        }
    }

    /**
     * The intent extras must set conversationType and chatId before the title, initListView and
     * markConversationRead use them.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.v4_activity_msglist);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // On a 1080 by 1920 screen maxImageSize is 1920.
        maxImageSize = Math.max(dm.widthPixels, dm.heightPixels);

        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        titleFragment = (TitleFragment_Login) getSupportFragmentManager().findFragmentById(R.id.title_fragment);

        faceFragment = (FaceFragment) getSupportFragmentManager().findFragmentById(R.id.faceFragment);
        // The face panel gets the input box and the pick listener, and is hidden below so the
        // screen opens without it.
        faceFragment.setEditText(edt_message);
        faceFragment.setListener(new FaceSelectListener());

        edt_message.addTextChangedListener(new InputTextWatcher());
        tv_unReadCount.setOnClickListener(new UnreadClickListener());

        hideFaceFragment();
        btn_face.setOnClickListener(new FaceButtonClickListener());

        // The type defaults to 1 (point-to-point) when the extra is absent, and the chat id
        // arrives under the "userId" key.
        conversationType = getIntent().getIntExtra("conversationType", 1);
        chatId = getIntent().getStringExtra("userId");
        userName = getIntent().getStringExtra("userName");

        // 初始化界面标题
        if (conversationType == 2) {
            group = DBManager.getInstance().getGroupInfo(chatId);
            groupName = group.getGroupName();
            // The member count is the number of comma-separated invitees, so "a,b,c" shows as
            // "(3)"; an empty group name falls back to "群聊".
            groupMemberCount = group.getInviteeName().split(",").length;
            titleFragment.setTitle((TextUtils.isEmpty(groupName) ? "群聊" : groupName) + "(" + groupMemberCount + ")");
            titleFragment.setHelpButton(R.drawable.btn_group_selector, new OpenGroupTalkListener(this));
        } else if (conversationType == 7) {
            // Type 7 shows the contact count from the database next to the name.
            titleFragment.setTitle(userName + "(" + DBManager.getInstance().countContacts() + ")");
        } else if ("20001".equals(chatId)) {
            // Chat 20001 gets the mark-all-read button and the notice filter bar with its divider
            // line.
            titleFragment.setTitle(userName);
            titleFragment.setHelpButton(R.drawable.notice_status_mark_selector, new MarkAllReadClickListener());
            ll_notice.setVisibility(View.VISIBLE);
            final NoticeFilterClickListener clickListener = new NoticeFilterClickListener();
            ll_notice_type.setOnClickListener(clickListener);
            ll_notice_status.setOnClickListener(clickListener);

            findViewById(R.id.v_notice_line).setVisibility(View.VISIBLE);
        } else {
            titleFragment.setTitle(userName);
        }

        // 特殊服务号隐藏发送区域
        if ("10000".equals(chatId) || "20000".equals(chatId) || "20001".equals(chatId)) {
            // These three chat ids hide the whole input area, so nothing can be sent from them.
            hideView(linear_sendlayout);
        }

        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        proximitySensor = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
        // Registered here and unregistered in onDestroy; its readings drive the speaker switching
        // in onSensorChanged.
        sensorManager.registerListener(this, proximitySensor, SensorManager.SENSOR_DELAY_NORMAL);
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

        linear_root.setOnkbdStateListener(keyboardListener);

        voiceRecordHelper = new VoiceRecordHelper(this, btn_record_voice);

        initListView();

        //注册消息广播
        registerMessageReceiver();

        // 清除未读数目
        markConversationRead();
    }

    /**
     * The toggle button's tag holds the current mode. "text" switches to the record button and
     * closes the menu, face panel and keyboard; "record" switches back to the text box and opens
     * the keyboard after 10 ms. Any other tag does nothing.
     */
    public void changeType(View view) {
        String tag = (String) view.getTag();
        if ("text".equals(tag)) {
            imv_change_type.setImageResource(R.drawable.btn_msgtype_text_selector);
            hideView(layout_message);
            showView(layout_record);
            view.setTag("record");
            if (isSuccessCode(layout_menu.getVisibility())) {
                hideView(layout_menu);
            }
            if (!faceFragment.isHidden()) {
                hideFaceFragment();
            }
            if (isKeyboardShown) {
                inputMethodManager.hideSoftInputFromWindow(edt_message.getWindowToken(), 0);
            }
        } else if ("record".equals(tag)) {
            imv_change_type.setImageResource(R.drawable.btn_msgtype_voice_selector);
            showView(layout_message);
            hideView(layout_record);
            view.setTag("text");
            msgHandler.postDelayed(new ShowKeyboardRunnable(this), 10);
        }
    }


    @Override
    protected void onDestroy() {
        // Releases the recorder, stops playback and returns audio to normal mode, which
        // setSpeakerphone(false) may have left in call mode, before unregistering the receiver and
        // sensor.
        if (voiceRecordHelper != null) {
            voiceRecordHelper.release();
        }
        if (msgAdapter != null) {
            msgAdapter.stopVoice();
        }
        if (audioManager != null) {
            audioManager.setMode(AudioManager.MODE_NORMAL);
        }

        unregisterReceiver(receiver);
        sensorManager.unregisterListener(this);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The first back press closes an open face panel and is consumed; otherwise default back
        // handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {

            faceFragment.getFragmentManager();
            if (!faceFragment.isHidden()) {
                hideFaceFragment();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * onSaveInstanceState后的复原
     *
     * @param savedInstanceState onSaveInstanceState存放的数据
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // 防止数据异常
        if (savedInstanceState != null) {
            // 复原意外中断前保存值
            String tempPath = savedInstanceState.getString("mCurrentPhotoPath");
            // An empty saved path does not overwrite the current one.
            if (!TextUtils.isEmpty(tempPath)) {
                currentPhotoPath = tempPath;
            }
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // 防止自动销毁时数据的丢失
        if (outState != null) {
            // The key must match the one read in onRestoreInstanceState.
            outState.putString("mCurrentPhotoPath", currentPhotoPath);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // With a wired headset plugged in, routing is left alone. Otherwise, and only while the
        // adapter is playing, a reading of exactly 0.0 routes sound to the earpiece and any other
        // value to the speaker.
        if (audioManager.isWiredHeadsetOn()) {
            return;
        }
        if (msgAdapter.isPlaying()) {
            if (event.values[0] == 0.0) {
                setSpeakerphone(false);
            } else {
                setSpeakerphone(true);
            }
        }
    }

    public void sendClick(View view) {
        // The text is trimmed. Empty input is ignored, and more than 2000 characters (2001, say)
        // is refused with a toast, which leaves the text in the box.
        String contentString = edt_message.getText().toString().trim();
        if (TextUtils.isEmpty(contentString)) {
            return;
        }
        if (contentString.length() > 2000) {
            CommonUtils.showToast(this, "字数不能超过2000");
            return;
        }
        ChatMessage msgBody = new ChatMessage(conversationType, getJYApplication().userInfo.getUserId(), chatId, contentString);
        // State 1 when getFeEprId() is 1, otherwise -1; the message is sent over the socket either
        // way.
        if (UserPreferences.getFeEprId() == 1) {
            msgBody.setState(1);
        } else {
            msgBody.setState(-1);
        }
        SocketApi.getInstance().sendMessage(msgBody);

        // 清空输入框
        edt_message.setText("");

        messages.add(msgBody);

        refreshAdapter();
    }

    /**
     * Toggles the attachment menu and closes the keyboard and face panel, so only one panel is
     * open at a time.
     */
    public void showMenu(View view) {
        if (isKeyboardShown) {
            inputMethodManager.hideSoftInputFromWindow(edt_message.getWindowToken(), 0);
        }
        if (isSuccessCode(layout_menu.getVisibility())) {
            hideView(layout_menu);
        } else {
            showView(layout_menu);
        }
        if (!faceFragment.isHidden()) {
            hideFaceFragment();
        }
    }

    /**
     * Latest popup from showNoticeFilterPopup, kept so an item click can dismiss it; null until
     * the first popup.
     */
    PopupWindow popupWindow;

}
