/*
 * Shows the user's notice messages as a paged list that can be filtered by notice type and read
 * status, and opens a matching detail screen when a row is tapped. The two filter headers share
 * one popup list; the popup's view tag records which filter it is showing, and that tag drives the
 * arrow animations and the close-or-switch choice on header clicks. The readStatus and noticeType
 * fields hold the current filter and, with the paging counters, feed resetPaging's database count
 * and the background load. onCreate builds the filter popup before the list view, and the list
 * setup starts the first load, whose results come back through noticeHandler. A broadcast receiver
 * registered in onCreate and unregistered in onDestroy reacts to sync results.
 */
package com.obnefen.zhcrm.module.conversation.chat;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.annotation.InjectMultiViews;
import com.obnefen.zhcrm.annotation.InjectView;
import com.obnefen.zhcrm.app.CommonAdapter;
import com.obnefen.zhcrm.app.JYActivity;
import com.obnefen.zhcrm.app.JYApplication;
import com.obnefen.zhcrm.app.ViewHolder;
import com.obnefen.zhcrm.config.ApiConfig;
import com.obnefen.zhcrm.data.DBManager;
import com.obnefen.zhcrm.module.crm.customobject.config.ObjectConfigCache;
import com.obnefen.zhcrm.module.crm.customobject.model.SelectOption;
import com.obnefen.zhcrm.module.crm.customobject.activity.CommentObjectDetailActivity;
import com.obnefen.zhcrm.module.crm.workprocess.WorkProcessDetailActictivity;
import com.obnefen.zhcrm.module.features.browser.WebViewBrowserActivity;
import com.obnefen.zhcrm.module.features.title.TitleFragment_Login;
import com.obnefen.zhcrm.module.more.schedule.ScheduleDetailActivity;
import com.obnefen.zhcrm.module.sync.model.NoticeMessage;
import com.obnefen.zhcrm.module.work.main.WorkDetailActivity;
import com.obnefen.zhcrm.module.work.option.VisitPlanListActivity;
import com.obnefen.zhcrm.utils.CallUtils;
import com.obnefen.zhcrm.utils.CommonUtils;
import com.obnefen.zhcrm.utils.date.DateUtils;
import com.obnefen.zhcrm.utils.image.ImageCacheHelper;

import java.util.ArrayList;
import java.util.List;

public class NoticeMsgListActivity extends JYActivity {

    /**
     * Both filter header rows are injected with the same click method, so onFiltrateClick tells
     * them apart by view id.
     */
    @InjectMultiViews(ids = {R.id.layout_notice_type, R.id.layout_read_status}, fields = { "layout_notice_type",
            "layout_read_status" }, click = "onFiltrateClick", index = 1)
    private View layout_notice_type;
    @InjectMultiViews(ids = {R.id.layout_notice_type, R.id.layout_read_status}, fields = { "layout_notice_type",
            "layout_read_status" }, click = "onFiltrateClick", index = 1)
    private View layout_read_status;

    /**
     * Labels inside the two filter headers; tv_read_status is set in onCreate when the screen
     * opens with unread notices.
     */
    @InjectMultiViews(ids = {R.id.tv_notice_type, R.id.tv_read_status}, fields = { "tv_notice_type",
            "tv_read_status" }, index = 3)
    TextView tv_notice_type;
    @InjectMultiViews(ids = {R.id.tv_notice_type, R.id.tv_read_status}, fields = { "tv_notice_type",
            "tv_read_status" }, index = 3)
    TextView tv_read_status;

    /**
     * Arrow icons rotated by showRotateAnimation to show whether each filter's popup is open.
     */
    @InjectMultiViews(ids = {R.id.arrow_notice_type, R.id.arrow_read_status}, fields = { "arrow_notice_type",
            "arrow_read_status" }, index = 2)
    private View arrow_notice_type;
    @InjectMultiViews(ids = {R.id.arrow_notice_type, R.id.arrow_read_status}, fields = { "arrow_notice_type",
            "arrow_read_status" }, index = 2)
    private View arrow_read_status;

    boolean isRefreshing;
    /**
     * Read-status filter value; -1 matches the all option and 0 the unread option that
     * fillReadStatusFilter offers.
     */
    int readStatus = -1;
    /**
     * Notice-type filter value; the empty string matches the all option that fillTypeFilter
     * offers.
     */
    String noticeType = "";

    CommonAdapter<NoticeMessage> msgAdapter;
    private CommonAdapter<SelectOption> filterAdapter;

    @InjectView(id = R.id.lv_msglist) ListView lv_msglist;
    @InjectView(id = R.id.ll_popup) LinearLayout ll_popup;
    @InjectView(id = R.id.lv_filter)
    ListView lv_filter;

    /**
     * Paging state recomputed by resetPaging; pageNo starts at 1, and pageCount is only updated
     * when the database count is above zero.
     */
    int pageNo = 1;
    int pageSize = 10;
    int pageCount = 0;
    int totalCount;
    /**
     * The rows shown in the list; loadNewer treats index 0 as the item with the highest id it
     * passes on, and refreshList hands this list to the adapter.
     */
    List<NoticeMessage> msgList = new ArrayList<NoticeMessage>();
    ArrayList<SelectOption> filterItems = new ArrayList<SelectOption>();
    /**
     * Created with the field so it exists before registerRefreshReceiver runs in onCreate and is
     * still the same instance when onDestroy unregisters it.
     */
    private BroadcastReceiver refreshReceiver = new NoticeReceiver(this);

    /**
     * Loading header added above the rows; it is hidden by giving it a negative top padding equal
     * to its measured height.
     */
    private View headerView;
    /**
     * The unReadCount extra only switches the read filter to unread (0) when it is positive, and
     * this happens before initListView so the first count and load already use that filter.
     */
    @Override
    protected void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.v4_activity_notice_msglist);

        TitleFragment_Login fragment = (TitleFragment_Login) this.getSupportFragmentManager()
                .findFragmentById(R.id.title_fragment);
        fragment.setTitle("提醒");
        fragment.setHelpButton(R.drawable.notice_status_mark_selector, new SetAllReadClickListener());

        registerRefreshReceiver();
        int unReadCount = getIntent().getIntExtra("unReadCount", 0);

        if (unReadCount > 0) {
            readStatus = 0;
            tv_read_status.setText("未读");
        }

        // initFilterView must run before initListView, because the list setup starts loading at
        // once and the filter adapter and popup must already exist.
        initFilterView();
        initListView();
    }

    /**
     * Title bar help button handler that asks for confirmation before marking every unread notice
     * as read.
     */
    class SetAllReadClickListener implements View.OnClickListener{
        final NoticeMsgListActivity activity = NoticeMsgListActivity.this;

        @Override
        public void onClick(View v) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getSelf());
            builder.setTitle("提示");
            builder.setMessage("是否将未读提醒全部标记为已读?");
            // The confirming listener is attached through setNegativeButton with the btn_positive
            // label; the other button has a null listener, so it only dismisses the dialog.
            builder.setNegativeButton(R.string.btn_positive, new NoticeDialogClickListener(this));
            builder.setPositiveButton(R.string.btn_negative, null);
            builder.show();
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy to pair with registerRefreshReceiver in onCreate;
        // unregistering a receiver that was never registered throws.
        unregisterReceiver(refreshReceiver);
        super.onDestroy();
    }

    /**
     * Handles clicks on both filter headers: with the popup hidden it opens the clicked filter,
     * and with it visible a click on the same filter closes it while a click on the other switches
     * the popup content.
     */
    public void onFiltrateClick(View v) {
        if (ll_popup.getVisibility() == View.VISIBLE) {
            // The tag was set by showFilterPopup; an empty tag leaves a visible popup unchanged.
            String tagFlag = (String) ll_popup.getTag();
            if (!TextUtils.isEmpty(tagFlag)) {
                if ("noticeType".equals(tagFlag)) {
                    if (R.id.layout_notice_type == v.getId()) {
                        hideFilterPopup();
                    } else if (R.id.layout_read_status == v.getId()) {
                        showRotateAnimation(arrow_notice_type, false);
                        fillReadStatusFilter();
                        showFilterPopup("readStatus");
                    }
                } else if ("readStatus".equals(tagFlag)) {
                    // Mirror of the case above, switching from the read filter to the type filter.
                    if (R.id.layout_notice_type == v.getId()) {
                        showRotateAnimation(arrow_read_status, false);
                        fillTypeFilter();
                        showFilterPopup("noticeType");
                    } else if (R.id.layout_read_status == v.getId()) {
                        hideFilterPopup();
                    }
                }
            }
        } else {
            // Popup hidden: fill the shared filter list for the clicked header, then show it
            // tagged with that filter's name.
            if (R.id.layout_notice_type == v.getId()) {
                fillTypeFilter();
                showFilterPopup("noticeType");
            } else if (R.id.layout_read_status == v.getId()) {
                fillReadStatusFilter();
                showFilterPopup("readStatus");
            }
        }

    }

    /**
     * 旋转筛选箭头
     *
     * @param arrow
     * @param showFilterSelected
     */
    public void showRotateAnimation(final View arrow, final boolean showFilterSelected) {
        // The selected state uses the highlighted down-arrow drawable and the normal state the
        // plain one, set before the rotation starts.
        if (showFilterSelected) {
            arrow.setBackgroundResource(R.drawable.sjx_down_s);
        } else {
            arrow.setBackgroundResource(R.drawable.sjx_down_n);
        }

        // 旋转动画效果
        float pivotX = arrow.getWidth() / 2f;
        // The pivot is the view's centre in its own coordinates, so width and height must already
        // be laid out or the pivot becomes 0,0.
        float pivotY = arrow.getHeight() / 2f;
        float fromDegrees = 0f;
        float toDegrees = 0f;
        // Opening turns the arrow 0 to 180 degrees; closing goes 180 to 360, which ends at the
        // same look as 0 so the arrow returns to its start without spinning backwards.
        if (showFilterSelected) {
            fromDegrees = 0f;
            toDegrees = 180f;
        } else {
            fromDegrees = 180f;
            toDegrees = 360f;
        }

        RotateAnimation animation = new RotateAnimation(fromDegrees, toDegrees, pivotX, pivotY);

        animation.setDuration(300);

        // setFillAfter keeps the arrow at its final angle after the 300 ms animation instead of
        // snapping back.
        animation.setFillAfter(true);

        animation.setAnimationListener(new PopupFlagAnimationListener(this));
        arrow.startAnimation(animation);
    }



    /**
     * Binds one list row; the values come from msgList at position, so msgList and the adapter's
     * list must hold the same items in the same order.
     */
    final void bindItemView(ViewHolder holder, NoticeMessage item, int position) {
        TextView tv_dataType = (TextView) holder.findView(R.id.tv_dataType);
        ImageView iv_picture = (ImageView) holder.findView(R.id.iv_picture);
        TextView tv_msgContent = (TextView) holder.findView(R.id.tv_msgContent);
        TextView tv_msgReplay = (TextView) holder.findView(R.id.tv_msgReplay);
        TextView tv_sendTime = (TextView) holder.findView(R.id.tv_sendTime);
        TextView tv_details = (TextView) holder.findView(R.id.tv_details);
        ImageView iv_title = (ImageView) holder.findView(R.id.icon_title);
        RelativeLayout rl_title = (RelativeLayout) holder.findView(R.id.rl_title);

        NoticeMessage msgitem = msgList.get(position);
        // The object id is turned into a string so setIconAndBackground can switch on it, matching
        // values such as "5" or "-1".
        setIconAndBackground(iv_title, rl_title, msgitem.getObjectId() + "", msgitem.getNoticeType());

        tv_dataType.setText(getTypeName(msgitem.getNoticeType(), msgitem.getObjectId()));
        // Max lines are reset to 2 on every bind because rows are recycled; only follow-up notices
        // (type 4) get 3 lines.
        tv_msgContent.setMaxLines(2);
        if (msgitem.getNoticeType() == 4) {
            tv_msgContent.setMaxLines(3);
        }
        tv_msgContent.setText(msgitem.getMsgContent());

        // Picture and reply views are hidden first and shown only when there is content, so a
        // recycled row never keeps another message's image or reply.
        iv_picture.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(msgitem.getImageUrl())) {
            iv_picture.setVisibility(View.VISIBLE);
            ImageCacheHelper.displayDefault(msgitem.getImageUrl(), iv_picture);
        }

        tv_msgReplay.setVisibility(View.GONE);
        msgitem.getReplyUserName();
        String uC = msgitem.getReplyContent();
        if (!TextUtils.isEmpty(uC)) {
            tv_msgReplay.setVisibility(View.VISIBLE);
            tv_msgReplay.setText(uC);
        }
        // Read messages show the reply text in color_3 and unread ones in replay_color.
        int color = R.color.color_3;
        if(msgitem.isRead()){
            color = R.color.color_3;
        }else{
            color = R.color.replay_color;
        }
        tv_msgReplay.setTextColor(getResources().getColor(color));

        tv_sendTime.setText(DateUtils.formatTime(msgitem.getSendTime()));

        // Unread rows get a dot as the left drawable; passing 0 for read rows removes it, while
        // the right arrow is always set.
        int drawableId = R.drawable.icon_unread_dot_small_new;
        if(msgitem.isRead()){
            drawableId = 0;
        }

        tv_details.setCompoundDrawablesWithIntrinsicBounds(drawableId,
                0, R.drawable.item_notice_right_arrow, 0);
    }

    /**
     * Maps a notice type to the row's type label; type 2 uses the cached object title unless the
     * object id is -1, type 3 prefixes the cached title with "CRM-", and type 1 and any unknown
     * type fall back to the same reminder label.
     */
    private CharSequence getTypeName(int type, int objectId) {
        String typeName = "";
        switch (type) {
        case 2:// 关联自定义对象的提醒
            typeName = ObjectConfigCache.getTitle(objectId + "");
            // For example, type 2 with objectId -1 ignores the cached title and shows the
            // colleague-circle label instead.
            if ("-1".equals(objectId + "")) {
                typeName = "同事圈";
            }
            break;
        case 3:// 新建的自定义对象
            typeName = "CRM-" + ObjectConfigCache.getTitle(objectId + "");
            break;
        case 4:// 跟进动态
            typeName = "CRM-"+"跟进动态";
            break;
        case 5:// 网络连接
            typeName = "链接";
            break;
        case 6:// 日程
            typeName = "日程";
            break;
        case 1:// 系统消息
            typeName = "提醒";
            break;
        case 8:// 工作流
            typeName = "工作流";
            break;
        case 9:// 拜访计划
            typeName = "拜访计划";
            break;
        default:
            typeName = "提醒";
            break;
        }
        return typeName;
    }

    /**
     * Picks the row's title icon and rounded background, first by notice type and then by object
     * id; a type or id with no case leaves the views as they were.
     */
    private void setIconAndBackground(ImageView iv_title, RelativeLayout rl_title, String objId, int type) {
        switch (type) {
        case 1:// app通知
            iv_title.setImageResource(R.drawable.system);
            rl_title.setBackgroundResource(R.drawable.corners_notice_msg_blue_bg);
            break;
        case 3:// 新建的自定义对象
            iv_title.setImageResource(R.drawable.custom);
            rl_title.setBackgroundResource(R.drawable.corners_notice_msg_orange_bg);
            break;
        case 4:// 跟进动态
            iv_title.setImageResource(R.drawable.dynamic);
            rl_title.setBackgroundResource(R.drawable.corners_notice_msg_orange_bg);
            break;
        case 5:// 网络连接
            iv_title.setImageResource(R.drawable.network_link);
            rl_title.setBackgroundResource(R.drawable.corners_notice_msg_blue_bg);
            break;
        case 6:// 日程
            iv_title.setImageResource(R.drawable.tip_schedul);
            rl_title.setBackgroundResource(R.drawable.corners_notice_msg_blue_bg);
            break;
        case 8:// 工作流
            iv_title.setImageResource(R.drawable.tip_workflow);
            rl_title.setBackgroundResource(R.drawable.corners_notice_msg_blue_bg);
            break;
        case 9:// 拜访计划
            iv_title.setImageResource(R.drawable.dynamic);
            rl_title.setBackgroundResource(R.drawable.corners_notice_msg_orange_bg);
            break;
        default:
            break;
        }

        // The object-id switch runs second and overrides the type choice, so a type 3 notice with
        // object id "5" ends with the customer icon and orange background rather than the
        // custom-object icon.
        switch (objId) {
        case "5":// 客户
            iv_title.setImageResource(R.drawable.tip_customer);
            rl_title.setBackgroundResource(R.drawable.corners_notice_msg_orange_bg);
            break;
        case "6":// 商机
            iv_title.setImageResource(R.drawable.tip_chance);
            rl_title.setBackgroundResource(R.drawable.corners_notice_msg_orange_bg);
            break;
        case "7":// 联系人
            iv_title.setImageResource(R.drawable.tip_contact);
            rl_title.setBackgroundResource(R.drawable.corners_notice_msg_orange_bg);
            break;
        case "8":// 交易
            iv_title.setImageResource(R.drawable.tip_deal);
            rl_title.setBackgroundResource(R.drawable.corners_notice_msg_orange_bg);
            break;
        case "4":// 线索
            iv_title.setImageResource(R.drawable.tip_clue);
            rl_title.setBackgroundResource(R.drawable.corners_notice_msg_orange_bg);
            break;
        case "-1":// 同事圈
            iv_title.setImageResource(R.drawable.tip_fellow);
            rl_title.setBackgroundResource(R.drawable.corners_notice_msg_blue_bg);
            break;
        case "-2":// 任务
            iv_title.setImageResource(R.drawable.tip_task);
            rl_title.setBackgroundResource(R.drawable.corners_notice_msg_blue_bg);
            break;
        case "1":// 审批
            iv_title.setImageResource(R.drawable.tip_approval);
            rl_title.setBackgroundResource(R.drawable.corners_notice_msg_blue_bg);
            break;
        case "2":// 报告
            iv_title.setImageResource(R.drawable.tip_report);
            rl_title.setBackgroundResource(R.drawable.corners_notice_msg_blue_bg);
            break;
        case "-3":// 签到
            iv_title.setImageResource(R.drawable.tip_sign);
            rl_title.setBackgroundResource(R.drawable.corners_notice_msg_blue_bg);
            break;
        default:
            break;
        }
    }

    /**
     * Loads messages newer than those already shown: the first row's id is used as the bound, or 0
     * when the list is empty.
     */
    final void loadNewer() {
        int maxId = 0;
        if (msgList != null && msgList.size() > 0) {
            maxId = msgList.get(0).getId();
        }

        loadData(true, maxId);
    }

    final void closeFilterPopup() {
        hideFilterPopup();
    }

    /**
     * Opens the detail screen for a notice by its type; a null message or a type with no case (for
     * example 7) does nothing.
     */
    void openMsgDetail(NoticeMessage msgItem) {
        if (msgItem == null) {
            return;
        }

        Intent intent = null;
        switch (msgItem.getNoticeType()) {
        case 1:
            intent = new Intent(getSelf(), ShowTextActivity.class);
            intent.putExtra("text", msgItem.getMsgContent());
            break;
        case 2:
            intent = new Intent(getSelf(), WorkDetailActivity.class);
            intent.putExtra("INTENT_GETOBJECT_ID", msgItem.getObjectId() + "");
            intent.putExtra("INTENT_DATAID", msgItem.getDataId() + "");
            // Notices of type 2 on object id 10 open the work detail screen with all buttons
            // hidden.
            if("10".equals(msgItem.getObjectId() + "")){
                intent.putExtra("HIDE_ALL_BUTTON", true);
            }
            break;
        case 3:
            intent = new Intent(getSelf(), CommentObjectDetailActivity.class);
            intent.putExtra("isPublic", msgItem.getPublicStatus() + "");
            intent.putExtra("objectId", msgItem.getObjectId() + "");
            intent.putExtra("dataId", msgItem.getDataId() + "");
            break;
        case 4:
            intent = new Intent(getSelf(), WorkDetailActivity.class);
            intent.putExtra("INTENT_GETOBJECT_ID", msgItem.getObjectId() + "");
            intent.putExtra("INTENT_DATAID", msgItem.getDataId() + "");
            break;
        case 5:
            // Type 5 opens a web page built from the notice detail address, the message's dataId
            // and the current session id as query parameters.
            String url = ApiConfig.NOTICE_DETAIL_URL + "?dataId=" + msgItem.getDataId() + "&sessionId="
                    + JYApplication.getInstance().userInfo.getSessionId();
            intent = new Intent(getSelf(), WebViewBrowserActivity.class);
            intent.putExtra("url", url);
            break;
        case 6:
            intent = new Intent(getSelf(), ScheduleDetailActivity.class);
            intent.putExtra("DATA_ID", msgItem.getDataId() + "");
            intent.putExtra("OBJECT_ID", msgItem.getObjectId() + "");
            break;
        case 8:
            intent = new Intent(getSelf(), WorkProcessDetailActictivity.class);
            intent.putExtra("workflowProcessId", msgItem.getDataId() + "");
            break;
        case 9:
            intent = new Intent(getSelf(), VisitPlanListActivity .class);
            break;
        default:
        }
        // Only the recognised types build an intent, so the start is guarded.
        if (intent != null) {
            startActivity(intent);
        }
    }

    /**
     * Turns the matching arrow down, tags the popup with the filter name so later clicks and
     * resetFilterArrow know which filter is open, then slides the filter list in over 300 ms.
     */
    private void showFilterPopup(String tagFlag) {
        if ("noticeType".equals(tagFlag)) {
            showRotateAnimation(arrow_notice_type, true);
        } else if ("readStatus".equals(tagFlag)) {
            showRotateAnimation(arrow_read_status, true);
        }

        // Any tag other than "noticeType" or "readStatus" skips the arrow animation but is still
        // stored.
        ll_popup.setTag(tagFlag);
        showView(ll_popup);

        Animation mAnimation = AnimationUtils.loadAnimation(getSelf(), R.anim.tv_from_top_to_bottom);

        mAnimation.setDuration(300);
        mAnimation.setFillAfter(true);
        lv_filter.startAnimation(mAnimation);
    }
    /**
     * 滚动到某位置
     *
     * @param position
     */
    private void scrollToPosition(int position) {
        // The scroll is posted to noticeHandler with a 10 ms delay rather than run directly, so it
        // happens after the code that called it has returned.
        noticeHandler.postDelayed(new ScrollToPositionTask(this, position), 10);
    }

    /**
     * Created with the activity's fields, so it exists before onCreate and the first loadData
     * call.
     */
    Handler noticeHandler = new NoticeMessageHandler(this);
    /*****
     * 提醒消息中下拉加载更多功能
     */
    public void loadData(final boolean isNewer) {
        // Loads with a bound id of 0, the same value loadNewer uses for an empty list.
        loadData(isNewer, 0);
    }

    /**
     * Each call starts a separate thread, so repeated calls can run loads at the same time.
     */
    public void loadData(final boolean isNewer, final int maxid) {
        // Loading runs on a new thread; results come back through noticeHandler for UI work.
        new Thread(new LoadNoticeMessagesTask(this, maxid, isNewer)).start();
    }

    boolean autoRefresh = true;
    private AdapterView.OnItemClickListener itemClickListener = new NoticeItemClickListener(this);
    int loadedCount = 0;

    private AbsListView.OnScrollListener scrollListener = new NoticeScrollListener(this);


    /**
     * Restarts paging from page 1 with pages of 10 and counts the matching notices in the local
     * database under the current readStatus and noticeType.
     */
    public void resetPaging() {
        pageNo = 1;
        loadedCount = 0;
        pageSize = 10;

        totalCount = DBManager.getInstance().countUnreadNotices(readStatus, noticeType);
        // For example, 23 matching notices give ceil(23 / 10) = 3 pages; a count of 0 leaves
        // pageCount at its previous value.
        if (totalCount > 0) {
            pageCount = (int) Math.ceil(totalCount * 1.0 / pageSize);
        }
    }

    /**
     * Pushes msgList into the adapter and, when it has rows, scrolls to the index of the last one.
     */
    public void refreshList() {
        msgAdapter.refreshList(msgList);
        if (msgList.size() > 0) {
            scrollToPosition(msgList.size() - 1);
        }
    }

    /**
     * Visible resets the header padding to zero; hidden pulls it up by its own measured height so
     * it sits above the list top.
     */
    void setHeaderVisible(boolean visible) {
        if (visible) {
            headerView.setPadding(0, 0, 0, 0);
        } else {
            // getMeasuredHeight is 0 until the view has been measured, which is why initListView
            // measures the header before the first call here.
            headerView.setPadding(0, -headerView.getMeasuredHeight(), 0, 0);
        }
    }

    /**
     * Builds the message list with a loading header, an empty footer view and an image shown when
     * there are no rows, then wires the click and scroll listeners and starts the first load.
     */
    private void initListView() {
        headerView = getLayoutInflater().inflate(R.layout.lv_head_loading, null);
        // Measured here so setHeaderVisible(false) can read a real height before the list is laid
        // out.
        CommonUtils.measureView(headerView);
        lv_msglist.addHeaderView(headerView);
        lv_msglist.addFooterView(new View(getSelf()));
        setHeaderVisible(false);

        msgAdapter = new NoticeMsgAdapter(this, getSelf(), R.layout.item_notice_msg_new_layout);
        ImageView emptyView = new ImageView(getSelf());
        emptyView.setImageResource(R.drawable.icon_notice_null_bg);
        emptyView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

        int height = CommonUtils.dpToPx(getSelf(), 145.0F);

        // Tapping the empty-state image is handled by NoticeClearFilterListener.
        emptyView.setOnClickListener(new NoticeClearFilterListener(this));

        // The empty view is sized from CallUtils.redialCount for width and CallUtils.callCount
        // minus 145 dp, converted to pixels, for height.
        emptyView.setLayoutParams(new AbsListView.LayoutParams(CallUtils.redialCount, CallUtils.callCount
                - height));
        msgAdapter.setEmptyView(emptyView);

        lv_msglist.setAdapter(msgAdapter);
        lv_msglist.setOnItemClickListener(itemClickListener);

        lv_msglist.setOnScrollListener(scrollListener);

        // Paging is reset before loading so the counts match the filter chosen in onCreate.
        resetPaging();
        loadData(true);
    }

    /**
     * Prepares the filter popup: half-transparent background, touch handling on the dimmed area,
     * and the shared filter list filled with the type options.
     */
    private void initFilterView() {
        // Alpha 127 of 255 makes the popup background about half transparent.
        ll_popup.getBackground().setAlpha(127);
        ll_popup.setOnTouchListener(new NoticeFilterTouchListener(this));

        filterAdapter = new NoticeTypeAdapter(this, getSelf(), R.layout.view_menu_item);
        lv_filter.setAdapter(filterAdapter);
        lv_filter.setOnItemClickListener(new NoticePopupItemClickListener(this));

        // The type options are loaded first so the list has content before any header is clicked.
        fillTypeFilter();
    }

    /**
     * Listens for the sync result broadcast; it must stay paired with the unregister call in
     * onDestroy.
     */
    private void registerRefreshReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.obnefen.zhcrm.sync_notice_msg_result");
        registerReceiver(refreshReceiver, filter);

    }

    /**
     * Fills the shared filter list with notice-type options; the all entry uses the empty value
     * that noticeType starts with, and the others use numeric object codes as strings.
     */
    void fillTypeFilter() {
        filterItems.clear();
        filterItems.add(new SelectOption("", "全部"));
        filterItems.add(new SelectOption("-1", "分享"));
        filterItems.add(new SelectOption("1", "审批"));
        filterItems.add(new SelectOption("-2", "任务"));
        filterItems.add(new SelectOption("2", "报告"));
        filterItems.add(new SelectOption("-3", "签到"));
        filterItems.add(new SelectOption("-6", "日程"));

        filterAdapter.refreshList(filterItems);
    }

    /**
     * Fills the shared filter list with read-status options: -1 for all, 0 for unread and 1 for
     * read, matching the readStatus values used elsewhere.
     */
    void fillReadStatusFilter() {
        filterItems.clear();
        filterItems.add(new SelectOption("-1", "全部"));
        filterItems.add(new SelectOption("0", "未读"));
        filterItems.add(new SelectOption("1", "已读"));

        filterAdapter.refreshList(filterItems);
    }

    /**
     * Turns the open filter's arrow back, then slides the filter list up over 300 ms; the listener
     * handles what follows the animation.
     */
    final void hideFilterPopup() {
        // This runs before any tag change, so it still sees which filter was open.
        resetFilterArrow();

        Animation mAnimation = AnimationUtils.loadAnimation(getSelf(), R.anim.tv_from_bottom_to_top);
        mAnimation.setFillAfter(true);
        mAnimation.setDuration(300);
        mAnimation.setAnimationListener(new PopupHideAnimationListener(this));
        lv_filter.startAnimation(mAnimation);
    }

    /**
     * Turns back only the arrow named by the popup's tag; a null or empty tag does nothing.
     */
    private void resetFilterArrow() {
        String tagFlag = (String) ll_popup.getTag();
        if (!TextUtils.isEmpty(tagFlag)) {
            if ("noticeType".equals(tagFlag)) {
                showRotateAnimation(arrow_notice_type, false);
            } else if ("readStatus".equals(tagFlag)) {
                showRotateAnimation(arrow_read_status, false);
            }
        }
    }
}
