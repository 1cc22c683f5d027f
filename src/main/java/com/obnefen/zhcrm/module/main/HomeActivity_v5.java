package com.obnefen.zhcrm.module.main;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.annotation.InjectMultiViews;
import com.obnefen.zhcrm.annotation.InjectView;
import com.obnefen.zhcrm.app.JYActivity;
import com.obnefen.zhcrm.app.JYApplication;
import com.obnefen.zhcrm.bean.ReportSummary;
import com.obnefen.zhcrm.bean.UserInfo;
import com.obnefen.zhcrm.data.DBManager;
import com.obnefen.zhcrm.module.conversation.chat.MsgListActivity;
import com.obnefen.zhcrm.module.conversation.chat.NoticeMsgListActivity;
import com.obnefen.zhcrm.module.conversation.chat.RecordListActivity;
import com.obnefen.zhcrm.module.conversation.main.TabConversationListFragment;
import com.obnefen.zhcrm.module.crm.customobject.config.ObjectConfigCache;
import com.obnefen.zhcrm.module.features.contact.fragment.AddressBookContentFragment;
import com.obnefen.zhcrm.module.features.contact.sync.ContactSyncHelper;
import com.obnefen.zhcrm.module.home.main.HomeUtils;
import com.obnefen.zhcrm.module.home.main.HomeWorkFragment;
import com.obnefen.zhcrm.module.launch.GuideActivity_v5;
import com.obnefen.zhcrm.module.more.main.TabMoreFragment;
import com.obnefen.zhcrm.module.socket.SocketApi;
import com.obnefen.zhcrm.net.core.NetworkChecker;
import com.obnefen.zhcrm.service.JYChatService;
import com.obnefen.zhcrm.service.guard.Service1;
import com.obnefen.zhcrm.utils.CommonUtils;
import com.obnefen.zhcrm.utils.date.DateUtils;
import com.obnefen.zhcrm.utils.prefs.UserPreferences;
import com.obnefen.update.lib.UpdateChecker;

/**
 * Main tabbed screen. The four tab fragments are declared in the layout and shown or hidden here,
 * never recreated.
 */
public class HomeActivity_v5 extends JYActivity {

    @InjectView(id = R.id.message_chat)
    private TextView message_chat;
    @InjectMultiViews(
            fields = {"btn_chat_page", "btn_work_page", "btn_homepage", "btn_custom_page", "btn_commnunication_page"},
            ids = {R.id.btn_chat_page, R.id.btn_work_page, R.id.btn_homepage, R.id.btn_custom_page, R.id.btn_commnunication_page}, index = 1)
    private Button btn_chat_page, btn_work_page, btn_homepage, btn_custom_page, btn_commnunication_page;
    HomeWorkFragment homeWorkFragment;
    private AddressBookContentFragment addressBookFragment;
    private TabConversationListFragment conversationFragment;
    TabMoreFragment moreFragment;
    private View currentTab;

    /**
     * Every tab fragment is hidden before the target is shown, so exactly one is visible. All four
     * fields must be non-null, which initFragments guarantees. Committing with state loss allows
     * tab switches after onSaveInstanceState.
     */
    private void showFragment(Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        transaction.hide(homeWorkFragment);

        transaction.hide(addressBookFragment);
        transaction.hide(conversationFragment);
        transaction.hide(moreFragment);
        // The address book mode is reset to 101 on every tab switch, not only when that tab is
        // shown.
        addressBookFragment.setMode(101);
        transaction.show(fragment);
        transaction.commitAllowingStateLoss();
    }

    public BroadcastReceiver receiver = new HomeReceiver(this);//处理刷新未读数的广播接受者

    private void handleNotificationIntent(Intent intent) {
        boolean displayConversationItem = intent.getBooleanExtra("formNotification", false);
        if (displayConversationItem) {
            showFragment(homeWorkFragment);
            changePage(btn_chat_page);
            ReportSummary reportSummary = (ReportSummary) intent.getSerializableExtra("bean");
            // Only a notification covering a single conversation opens that conversation directly.
            // For more than one, only the chat tab is shown.
            if (reportSummary != null && reportSummary.getCount() == 1) {
                String userId = reportSummary.getTitle();
                if (!TextUtils.isEmpty(userId)) {
                    Intent chatIntent;
                    // IDs 20000 and 20001 open the record list and the notice list instead of a
                    // normal chat.
                    if ("20000".equals(userId)) {
                        chatIntent = new Intent(HomeActivity_v5.this, RecordListActivity.class);
                        chatIntent.putExtra(RecordListActivity.EXTRA_TYPE, 6);
                    } else if ("20001".equals(userId)) {
                        chatIntent = new Intent(HomeActivity_v5.this, NoticeMsgListActivity.class);
                    } else {
                        chatIntent = new Intent(HomeActivity_v5.this, MsgListActivity.class);
                    }
                    chatIntent.putExtra("userId", userId);
                    chatIntent.putExtra("userName", reportSummary.getRemark());
                    chatIntent.putExtra("conversationType", reportSummary.getId());
                    startActivity(chatIntent);
                }
            }
        }
    }

    private void initFragments() {
        homeWorkFragment = (HomeWorkFragment) getSupportFragmentManager().findFragmentById(R.id.fm_home_work);

        addressBookFragment = (AddressBookContentFragment) getSupportFragmentManager().findFragmentById(R.id.fm_addressBook);
        conversationFragment = (TabConversationListFragment) getSupportFragmentManager().findFragmentById(R.id.fm_conversation);
        moreFragment = (TabMoreFragment) getSupportFragmentManager().findFragmentById(R.id.fm_communication);

        // The home tab must be selected before any changePage call, because changePage deselects
        // currentTab.
        currentTab = btn_homepage;
        currentTab.setSelected(true);
        addressBookFragment.hideBackButton();
        addressBookFragment.setMode(101);
        showFragment(homeWorkFragment);
    }

    private void registerReceivers() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.obnefen.zhcrm.refresh_conversationlist");
        filter.addAction("com.obnefen.zhcrm.syncmsg_result");//接收收到了正常消息
        filter.addAction("com.obnefen.zhcrm.sync_notice_msg_result");//收到了通知消息
        filter.addAction(HomeWorkFragment.actionRefreshSortModel);
        filter.addAction("action_refresh_more_self_info");
        filter.addAction("action_refresh_home_for_data");
        registerReceiver(receiver, filter);
    }

    /**
     * Unread count badge. It is hidden when the count is zero or less. Database errors are
     * swallowed so the badge simply stays as it was.
     */
    final void updateMessageBadge() {
        try {
            int total = DBManager.getInstance().getTotalUnread();
            message_chat.setText(total + "");
            if (total > 0) {
                showView(message_chat);
            } else {
                hideView(message_chat);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void loadUserInfo() {
        getJYApplication().userInfo = UserPreferences.getUserInfo();
        UserInfo userInfo = getJYApplication().userInfo;
        boolean isNetWork = NetworkChecker.isNetworkAvailable(this);
        if (isNetWork && userInfo != null) {/* 同步联系人 */
            new ContactSyncHelper(this, null).startSync(false);
        }
    }

    /**
     * 根据上次登陆版本，判断是否清空对象配置
     */
    private void checkAppVersion() {
        String lastAppVersion = UserPreferences.getUserPreferences().getString("VERSION_NAME", "");
        String currentAppVersion = CommonUtils.getVersionName();
        // Plain string comparison, so "1.10" sorts before "1.9". The cache is cleared only when
        // the stored name is empty or sorts lower.
        if (TextUtils.isEmpty(lastAppVersion) ||
                lastAppVersion.compareTo(currentAppVersion) < 0) {
            HomeUtils.saveString("VERSION_NAME", currentAppVersion);
            ObjectConfigCache.invalidateAll();
        }
    }

    public void changePage(View v) {
        currentTab.setSelected(false);
        v.setSelected(true);
        currentTab = v;
        switch (v.getId()) {
            case R.id.btn_homepage:
                showFragment(homeWorkFragment);
                homeWorkFragment.showWeatherIcon(homeWorkFragment.weatherText);
                break;
            case R.id.btn_chat_page:
                showFragment(conversationFragment);
                break;
            case R.id.btn_custom_page:
                showFragment(addressBookFragment);
                break;
            case R.id.btn_commnunication_page:
                showFragment(moreFragment);
                break;
        }
    }

    /**
     * Despite the name, this only clears stored login info. onCreate calls it after loadUserInfo
     * has already read that info.
     */
    public void clearLoginInfo() {
        UserPreferences.clearLoginInfo();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState != null) {
            // Dropping the saved fragment state stops restored fragments from duplicating the ones
            // declared in the layout.
            savedInstanceState.remove("Android:support:fragments");
        }

        setContentView(R.layout.v5_activity_home);

        // Receivers are registered before initFragments, so a broadcast arriving in between would
        // reach fragment fields that are still null.
        startService(new Intent(getApplicationContext(), JYChatService.class));
        startService(new Intent(getApplicationContext(), Service1.class));
        registerReceivers();
        initFragments();
        loadUserInfo();
        //根据新消息来源，设置页面展示
        handleNotificationIntent(getIntent());
        clearLoginInfo();

        // In experience mode the badge is filled immediately. Otherwise it waits for a sync
        // broadcast.
        if (UserPreferences.getFeEprId() == 1) //体验模式下
        {
            updateMessageBadge();
        }

        //检查当前版本，清空对象配置
        checkAppVersion();
        UpdateChecker.checkUpdate(this, getJYApplication().getPackageName(), CommonUtils.getVersionCode());
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(this.receiver);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key sends the task to the background instead of finishing, so the tabs keep
        // their state.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            moveTaskToBack(true);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        handleNotificationIntent(intent);
        super.onNewIntent(intent);
    }

    @Override
    public void onPause() {
        super.onPause();
        UserPreferences.saveValue("waitTime", CommonUtils.getCurrentDateTime());
    }

    @Override
    protected void onResume() {
        super.onResume();

        //体验登录已经失效，登出，并通知体验登录重新登录
        if (UserPreferences.getFeEprId() == 1 &&
                DateUtils.isExpired(UserPreferences.getFastExperienceTime())) {
            CommonUtils.showToast(HomeActivity_v5.this.getSelf(), "体验登录超时，请重新登录");
            SocketApi.getInstance().setReady(false);
            UserPreferences.setLogin(false);
            sendBroadcast(new Intent("com.obnefen.zhcrm.needlogout"));
            sendLocalBroadcast(new Intent("com.obnefen.zhcrm.clearTask"));
            Intent intent = new Intent(HomeActivity_v5.this, GuideActivity_v5.class);
            intent.putExtra("isFromApp", false);
            startActivity(intent);
            finish();
        } else {
            if (JYApplication.faxItems != null && JYApplication.faxItems.size() > 0)
                JYApplication.faxItems.clear();
            JYApplication.refreshSessionState();
            // Home data refreshes only when homeReloadFlag is exactly 1.
            if (JYApplication.homeReloadFlag == 1) {
                sendBroadcast(new Intent("action_refresh_home_for_data"));
            }
        }
    }

}
