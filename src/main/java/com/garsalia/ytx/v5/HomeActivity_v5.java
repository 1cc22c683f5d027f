/*
 * Runs the main tabbed screen, which shows one of five fragments from the layout at a time,
 * switched by hiding all five and showing the chosen one. onCreate finds the fragments, marks the
 * home button as selected, starts two services, registers a broadcast receiver, checks for
 * updates, and starts a contact sync and a conversation-list request. A notification intent, from
 * onCreate or onNewIntent, can open a message list screen. onPause saves a timestamp that onResume
 * compares to decide whether to refresh the work tab, unless a login of type 1 has expired, in
 * which case the user is logged out.
 */
package com.garsalia.ytx.v5;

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

import com.garsalia.base.account.AccountManager;
import com.garsalia.frame.JYActivity;
import com.garsalia.frame.JYApplication;
import com.garsalia.frame.annotation.InjectMultiViews;
import com.garsalia.frame.annotation.InjectView;
import com.garsalia.frame.common.DialogBuilder;
import com.garsalia.frame.net.HttpRequester;
import com.garsalia.frame.net.NetworkUtils;
import com.garsalia.ytx.ShowUserInfoService;
import com.garsalia.ytx.config.ApiUrls;
import com.garsalia.ytx.bean.NotificationBean;
import com.garsalia.ytx.bean.UserInfo;
import com.garsalia.ytx.contact.ContactManager;
import com.garsalia.ytx.util.SessionExpiryChecker;
import com.garsalia.ytx.util.UserSession;
import com.garsalia.ytx.service.JYChatService;
import com.garsalia.ytx.v2.task.ContactSyncTask;
import com.garsalia.ytx.v4.MsgListActivity;
import com.garsalia.ytx.v4.NoticeMsgListActivity;
import com.garsalia.ytx.v5.fragment.TabCommunicationFragment;
import com.garsalia.ytx.v5.fragment.TabConversationListFragment;
import com.garsalia.ytx.v5.fragment.TabCustomerFrag;
import com.garsalia.ytx.v5.fragment.TabHomePageFragment;
import com.garsalia.ytx.v5.fragment.TabWorkFrag;
import com.umeng.analytics.MobclickAgent;
import com.umeng.onlineconfig.OnlineConfigAgent;
import com.umeng.update.UmengUpdateAgent;
import com.obnefen.zhcrm.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class HomeActivity_v5 extends JYActivity {
	/**
	 * The ids and field names are listed in the same order, so a button added or moved in one list
	 * needs the same change in the other.
	 */
	@InjectMultiViews(ids = { R.id.btn_chat_page, R.id.btn_work_page,
			R.id.btn_homepage, R.id.btn_custom_page,
			R.id.btn_commnunication_page }, fields = { "btn_chat_page",
			"btn_work_page", "btn_homepage", "btn_custom_page",
			"btn_commnunication_page" }, index = 1)
	private Button btn_chat_page, btn_work_page, btn_homepage, btn_custom_page,
			btn_commnunication_page;
	@InjectView(id = R.id.message_chat)
	private TextView message_chat;
	private TabConversationListFragment conversationListFragment;
	private TabCommunicationFragment communicationFragment;
	/**
	 * The tab button currently marked selected. changePage deselects it before anything else, so
	 * onCreate must set it before any call to changePage.
	 */
	private View selectedButton;
	TabHomePageFragment homePageFragment;
	TabWorkFrag workFragment;
	TabCustomerFrag customerFragment;

	/**
	 * Shows the count as text and hides the badge when it is zero, so 0 is hidden and 3 is shown
	 * as "3". Any exception is only printed, which leaves the badge as it was.
	 */
	final void updateUnreadBadge() {
		try {
			int unreadCount = ContactManager.getInstance().getUnreadCount();
			message_chat.setText(String.valueOf(unreadCount));

			if (unreadCount > 0) {
				showView(message_chat);
			} else {
				hideView(message_chat);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Does nothing unless the formNotification extra is true. The tab switch below then happens
	 * even when the bean is missing or its type is not 1.
	 */
	private void handleNotificationIntent(Intent intent) {
		if (intent.getBooleanExtra("formNotification", false)) {
			showFragment(homePageFragment);
			// changePage shows the conversation list after the line above shows the home page, so
			// the conversation list is the tab left visible.
			changePage(btn_chat_page);
			NotificationBean bean = (NotificationBean) intent
					.getSerializableExtra("bean");
			if (bean == null || bean.getNotifyType() != 1) {
				return;
			}
			String userId = bean.getUserId();
			if (!TextUtils.isEmpty(userId)) {
				// userId "20000" opens RecordListActivity with type 6, "20001" opens
				// NoticeMsgListActivity, and any other id opens MsgListActivity. Each of them
				// receives the same three extras.
				Intent msgList = null;
				if ("20000".equals(userId)) {
					msgList = new Intent(this, RecordListActivity.class);
					msgList
							.putExtra(RecordListActivity.EXTRA_TYPE, 6);
				} else if("20001".equals(userId)) {
					msgList = new Intent(this, NoticeMsgListActivity.class);
				} else {
					msgList = new Intent(this, MsgListActivity.class);
				}
				msgList.putExtra("userId", userId);
				msgList.putExtra("userName", bean.getUserName());
				msgList.putExtra("conversationType", bean.getConversationType());
				startActivity(msgList);
			}
		}
	}

	/**
	 * Registered in onCreate and unregistered in onDestroy, so it only receives while this
	 * activity exists.
	 */
	public BroadcastReceiver refreshReceiver = new ConversationRefreshReceiver(
			this);

	/**
	 * Hides all five fragments and shows the one given in a single transaction, so no two tabs
	 * appear together. All five fields must already be set from the layout.
	 * commitAllowingStateLoss lets this run after the state is saved, for example from
	 * onNewIntent, but the change can be lost if the activity is later restored.
	 */
	private void showFragment(Fragment fragment) {
		FragmentTransaction transaction = getSupportFragmentManager()
				.beginTransaction();
		transaction.hide(conversationListFragment);
		transaction.hide(homePageFragment);
		transaction.hide(communicationFragment);
		transaction.hide(customerFragment);
		transaction.hide(workFragment);

		transaction.show(fragment);
		transaction.commitAllowingStateLoss();
	}

	/**
	 * Moves the selection to the given view first. An id not in the switch still moves the
	 * selection but leaves the visible fragment unchanged.
	 */
	public void changePage(View view) {
		selectedButton.setSelected(false);
		view.setSelected(true);
		selectedButton = view;
		switch (view.getId()) {
		case R.id.btn_homepage:
			showFragment(homePageFragment);
			break;
		case R.id.btn_chat_page:
			showFragment(conversationListFragment);
			break;
		case R.id.btn_work_page:
			showFragment(workFragment);
			break;
		case R.id.btn_custom_page:
			showFragment(customerFragment);
			break;
		case R.id.btn_commnunication_page:
			showFragment(communicationFragment);
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.v5_activity_home);
		startService(new Intent(getApplicationContext(),
				ShowUserInfoService.class));
		startService(new Intent(getApplicationContext(), JYChatService.class));
		// The receiver gets these four actions only while this activity is registered.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.obnefen.zhcrm.refresh_conversationlist");
		intentFilter.addAction("com.obnefen.zhcrm.syncmsg_result");
		intentFilter.addAction("com.obnefen.zhcrm.sync_notice_msg_result");
		intentFilter.addAction("REFRESH_GRIDVIEW");
		registerReceiver(refreshReceiver, intentFilter);

		// The fragments must be looked up before showFragment below, which hides every one of
		// them.
		conversationListFragment = (TabConversationListFragment) getSupportFragmentManager()
				.findFragmentById(R.id.fm_conversation);
		homePageFragment = (TabHomePageFragment) getSupportFragmentManager()
				.findFragmentById(R.id.fm_homepage);
		communicationFragment = (TabCommunicationFragment) getSupportFragmentManager()
				.findFragmentById(R.id.fm_communication);
		customerFragment = (TabCustomerFrag) getSupportFragmentManager()
				.findFragmentById(R.id.fm_custom);
		workFragment = (TabWorkFrag) getSupportFragmentManager()
				.findFragmentById(R.id.fm_work);

		selectedButton = btn_homepage;
		selectedButton.setSelected(true);
		showFragment(homePageFragment);
		// 版本检测
		UmengUpdateAgent.setUpdateCheckConfig(false);
		UmengUpdateAgent.setUpdateOnlyWifi(false);
		OnlineConfigAgent.getInstance().updateOnlineConfig(getActivity());
		UmengUpdateAgent.setUpdateListener(new UpdateCheckListener(this));
		UmengUpdateAgent.setDialogListener(new UmengDialogListener(this));
		UmengUpdateAgent.update(this);
		MobclickAgent.updateOnlineConfig(this);

		// Caches the stored user in the application. A contact sync starts only when the network
		// is available and a user was found.
		getJYApplication().currentUser = UserSession.getUserInfo();
		UserInfo currentUser = getJYApplication().currentUser;

		if (NetworkUtils.isNetworkAvailable(this)) {
			if (currentUser != null) {
				new ContactSyncTask(HomeActivity_v5.this, null).startSync(false);
			}
		}
		handleNotificationIntent(getIntent());
		UserSession.getSessionTime();
		// The request sends device=1, and ConversationListCallback handles the reply.
		List<NameValuePair> paras = new ArrayList<NameValuePair>();
		paras.add(new BasicNameValuePair("device", "1"));
		// send http request

		HttpRequester.request(ApiUrls.URL_CONVERSATION_LIST, paras,
				new ConversationListCallback(HomeActivity_v5.this));
		// The unread badge is only filled in at startup for login type 1.
		if (UserSession.getLoginType() == 1) {
			updateUnreadBadge();
		}
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(refreshReceiver);
		super.onDestroy();
	}

	/*
	 * 拦截keyback
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back moves the whole task to the background instead of finishing, so this activity and
		// its fragments stay alive. Returning true consumes the key.
		boolean flag = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			moveTaskToBack(true);
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// Covers notifications that arrive while this activity is already running.
		handleNotificationIntent(intent);

		super.onNewIntent(intent);
	}

	@Override
	public void onPause() {
		super.onPause();
		// The time saved here is read back in onResume to measure how long the app was away.
		UserSession.putString("waitTime", DialogBuilder.getCurrentTime());
	}

	@Override
	protected void onResume() {
		super.onResume();

		// An expired login of type 1 clears the login flags, broadcasts the logout and task-clear
		// actions, opens GuideActivity_v5 with isFromApp false and finishes this screen.
		if (UserSession.getLoginType() == 1 && SessionExpiryChecker.isExpired(UserSession.getLoginTime())) {

			DialogBuilder.showToast(getActivity(),
					"\u4f53\u9a8c\u767b\u5f55\u8d85\u65f6\uff0c\u8bf7\u91cd\u65b0\u767b\u5f55");
			AccountManager.getInstance().setLoggedIn(false);
			UserSession.setLoginState(false);
			sendBroadcast(new Intent("com.obnefen.zhcrm.needlogout"));
			sendLocalBroadcast(new Intent("com.obnefen.zhcrm.clearTask"));
			Intent intent = new Intent(this, GuideActivity_v5.class);

			intent.putExtra("isFromApp", false);

			startActivity(intent);
			finish();
		} else {
			// Defaults to true, so with no saved waitTime the work tab is always told to refresh.
			// Otherwise, a pause of six minutes is over the 300000 ms threshold and sends the
			// broadcast, while a pause of two minutes does not.
			boolean isExtendTime = true;
			// Set on every resume that did not log out, whether or not the broadcast below is
			// sent.
			TabWorkFrag.forceRefresh = true;
			if (JYApplication.downloadTasks != null
					&& JYApplication.downloadTasks.size() > 0) {
				JYApplication.downloadTasks.clear();
			}
			String time = UserSession
					.getString("waitTime");
			// notify the work tab when five minutes passed since the last pause
			if (!TextUtils.isEmpty(time)) {
				isExtendTime = DialogBuilder.isTimeExceeded(time,
						DialogBuilder.getCurrentTime(),
						300000L);
			}
			if (isExtendTime) {
				sendBroadcast(new Intent(
						"ytx.v5.fragment.TabWorkFragment"));
			}

		}
	}

}
