package com.garsalia.frame;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.garsalia.frame.annotation.AnnotaionHelper;
import com.garsalia.frame.common.DialogBuilder;
import com.garsalia.frame.net.JYNetworkStateReceiver;
import com.garsalia.ytx.session.UserSession;
import com.garsalia.ytx.v5.GuideActivity_v5;
import com.umeng.analytics.MobclickAgent;
import com.obnefen.zhcrm.R;

/**
 * Base activity: keeps the application's current activity and context up to date, injects views
 * after setContentView, and closes itself on the app-wide clearTask local broadcast.
 */
public class JYActivity extends FragmentActivity {

	public static final String ACTION_REFRESH = "action.refresh";

	private Handler handler = new Handler();

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Set before super so any result handling in subclasses sees this activity as current.
		getJYApplication().currentJYActivity = this;
		getJYApplication().currentContext = this;
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void injectView() {
		AnnotaionHelper.getInstance().injectAll(this);
	}

	public void hideView(final View view) {
		if (view != null)
			view.setVisibility(View.GONE);
	}

	public boolean isVisible(final int state) {
		return state == View.VISIBLE;
	}

	public void showView(final View view) {
		if (view != null)
			view.setVisibility(View.VISIBLE);
	}

	/**
	 * 获取当前Activity(强制类型为Activity)
	 */
	public Activity getActivity() {
		return this;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	public JYApplication getJYApplication() {
		return (JYApplication) getApplication();
	}

	/**
	 * 隐藏系统keyboard
	 */
	public void hideSystemKeyboard(InputMethodManager editInput, EditText edit) {
		editInput.hideSoftInputFromWindow(edit.getWindowToken(), 0);
	}

	/**
	 * 显示系统keyboard
	 */
	public void showSystemKeyboard(final InputMethodManager editInput, final EditText edit) {
		// Delayed by 10 ms so focus is requested after the current message is handled.
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				edit.requestFocus();
				edit.setFocusable(true);
				if (edit.requestFocus()) {
					editInput.showSoftInput(edit, InputMethodManager.HIDE_NOT_ALWAYS);
				}

			}
		}, 10);

	}
	/**
	 * 监听返回
	 */
	 @Override 
	 public boolean onKeyDown(int keyCode, KeyEvent event)  {
	     // Only the first back press event is handled, not key repeats; the exit animation depends
	     // on the "homeAction" extra.
	     if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0))  {  
	    	if (getIntent().getBooleanExtra("homeAction",false)) {
	    		finish();
				this.overridePendingTransition(R.anim.activity_slide_out_stay, R.anim.activity_slide_out_from_top);
			}
			else {
				finish();
				this.overridePendingTransition(R.anim.activity_in_animation, R.anim.activity_out_animation);
			}
	    	 return true;
	     }
	     return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * 帮助告诉该窗体所需要的布局
	 */
	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		// Injection must follow super.setContentView, since @InjectView fields look up views in
		// the layout that was just set.
		injectView();
	}

	/**
	 * 帮助告诉该窗体所需要的布局
	 */
	@Override
	public void setContentView(View view) {
		super.setContentView(view);
		injectView();
	}

	/**
	 * 帮助告诉该窗体所需要的布局
	 */
	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {
		super.setContentView(view, params);
		injectView();
	}

	/**
	 * Static and overwritten in each onCreate; LocalBroadcastManager.getInstance returns one
	 * manager per process, so every activity shares it.
	 */
	private static LocalBroadcastManager mLocalBroadcastManager;

	/**
	 * 发送app内部广播
	 */
	public void sendLocalBroadcast(Intent intent) {
		if (mLocalBroadcastManager != null)
			mLocalBroadcastManager.sendBroadcast(intent);
	}

	/**
	 * 接收app内部广播，收到clearTask时关闭当前界面
	 */
	private BroadcastReceiver clearTaskReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Subclass hook runs for every action in the filter, including clearTask, before this
			// activity finishes.
			onBroadcastReceiver(context, intent);
			if ("com.obnefen.zhcrm.clearTask".equals(intent.getAction())) {
				try {
					finish(); // 收到广播时关闭
				} catch (Exception e) {
					e.printStackTrace();
				}
				return;
			}
		}
	};

	public void onBroadcastReceiver(Context context, Intent intent) {

	}

	/**
	 * 创建app内部广播Filter(子类可以重写此方法，参考clearTaskReceiver来接收app内部广播)
	 */
	public IntentFilter createReceiverFilter() {
		return new IntentFilter();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Assigned before super.onCreate so code run during creation already sees this activity as
		// current.
		getJYApplication().currentJYActivity = this;
		getJYApplication().currentContext = this;
		super.onCreate(savedInstanceState);
		// Screen size is read once per process; a width of 0 means it has not been read yet.
		if (ScreenInfo.screenWidth == 0) {
			ScreenInfo.screenWidth = getWindowManager().getDefaultDisplay().getWidth();
			ScreenInfo.screenHeight = getWindowManager().getDefaultDisplay().getHeight();
		}
		IntentFilter filter = createReceiverFilter();
		// A subclass may return null; clearTask is always added so every activity can be closed by
		// it.
		if (filter == null) {
			filter = new IntentFilter();
		}
		filter.addAction("com.obnefen.zhcrm.clearTask");
		mLocalBroadcastManager = LocalBroadcastManager.getInstance(this);
		mLocalBroadcastManager.registerReceiver(clearTaskReceiver, filter);
		JYNetworkStateReceiver.register(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		 
		if (mLocalBroadcastManager != null) {
			mLocalBroadcastManager.unregisterReceiver(clearTaskReceiver);
		}
		
		JYNetworkStateReceiver.unregister(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * on resume
	 */
	@Override
	protected void onResume() {
		super.onResume();
		NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// Clears the notification with id 1216 whenever any activity comes to the foreground.
		nm.cancel(1216);
		getJYApplication().currentJYActivity = this;
		getJYApplication().currentContext = this;
		MobclickAgent.onResume(this);
	}

	public void requestLogin() {
		UserSession.setLoggedIn(false);
		// Closes every open JYActivity, this one included, before the login screen is opened.
		LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent("com.obnefen.zhcrm.clearTask"));
		Intent intent = new Intent(this, GuideActivity_v5.class);
		intent.putExtra("isFromApp", true);
		startActivity(intent);
		DialogBuilder.show(this, R.string.login_error);
		finish();
	}
}
