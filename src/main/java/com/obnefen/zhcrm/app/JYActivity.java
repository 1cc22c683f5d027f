/*
 * onCreate and onResume point the application's currentActivity and currentContext at this screen.
 * onCreate registers one receiver per screen for the subclass filter plus the clearTask action,
 * and onDestroy undoes it. Each received broadcast goes through the chain of overridable hooks
 * before clearTask is checked. Back presses close the screen with an animation chosen by the
 * intent.
 */
package com.obnefen.zhcrm.app;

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

import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.annotation.AnnotaionHelper;
import com.obnefen.zhcrm.net.core.JYNetworkStateReceiver;

/**
 * Base activity: keeps the application's current activity and context up to date, injects views
 * after setContentView, hands the local broadcasts of its filter to its subclass, and closes itself
 * on the app-wide clearTask local broadcast.
 */
public class JYActivity extends FragmentActivity {

	public static final String ACTION_REFRESH = "action.refresh";

	/**
	 * Used only to delay showing the keyboard.
	 */
	private Handler handler = new Handler();

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Set before super so anything super hands the result to already finds this screen
		// current.
		getJYApplication().currentActivity = this;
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

	/**
	 * True only for View.VISIBLE; INVISIBLE and GONE both give false.
	 */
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
	public Activity getSelf() {
		return this;
	}

	public Context getContext() {
		return this;
	}

	public Context getActivityContext() {
		return this;
	}

	/** The visibility test under the name some screens call it by. */
	public boolean isSuccessCode(final int state) {
		return isVisible(state);
	}

	/** Shows and hides the loading dialog of the application. */
	public JYApplication getLoadingHelper() {
		return getJYApplication();
	}

	/**
	 * 关闭当前界面
	 */
	public void close() {
		finish();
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
		// Posted 10 ms later rather than shown at once. The keyboard is only asked for if the
		// second requestFocus succeeds, so a field that cannot take focus gets no keyboard.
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
	     // Only the first back event is handled; a held key's repeats go to super. homeAction
	     // screens leave with the slide-out pair, the rest with the standard pair, and returning
	     // true consumes the event.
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
		// Injection runs after the layout is set so the annotated views exist when they are looked
		// up; all three overloads do the same.
		super.setContentView(layoutResID);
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
	 * Static: every screen's onCreate stores the same process-wide manager, so sendLocalBroadcast
	 * does nothing only until the first screen is created.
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
			// Every broadcast the filter lets through reaches the hook chain first, clearTask
			// included, so a subclass sees it before the screen finishes.
			JYActivity.this.onReceive(context, intent);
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

	/**
	 * Subclasses override the receiving hook under one of its names: onReceive,
	 * onBroadcastReceive, onBroadcastReceived or onOtherBroadcast; each hands on to the next.
	 */
	public void onReceive(Context context, Intent intent) {
		// Overriding one level without calling super stops the later levels from running.
		onBroadcastReceive(context, intent);
	}

	public void onBroadcastReceive(Context context, Intent intent) {
		onBroadcastReceived(context, intent);
	}

	public void onBroadcastReceived(Context context, Intent intent) {
		onOtherBroadcast(context, intent);
	}

	public void onOtherBroadcast(Context context, Intent intent) {

	}

	/**
	 * 创建app内部广播Filter(子类可以重写此方法，参考clearTaskReceiver来接收app内部广播)
	 * Overridden as getIntentFilter or createIntentFilter.
	 */
	public IntentFilter getIntentFilter() {
		// A subclass may override either name; a null result is replaced by an empty filter in
		// onCreate.
		return createIntentFilter();
	}

	public IntentFilter createIntentFilter() {
		return new IntentFilter();
	}

	/**
	 * Called in onCreate; screens that tint the status bar override it.
	 */
	public void setupSystemBar() {

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate so the screen is already current while the framework builds
		// it.
		getJYApplication().currentActivity = this;
		getJYApplication().currentContext = this;
		super.onCreate(savedInstanceState);
		setupSystemBar();
		IntentFilter filter = getIntentFilter();
		if (filter == null) {
			filter = new IntentFilter();
		}
		// Added to whatever the subclass returns, so every screen closes on clearTask whatever
		// filter it asked for.
		filter.addAction("com.obnefen.zhcrm.clearTask");
		mLocalBroadcastManager = LocalBroadcastManager.getInstance(this);
		// Each instance registers its own receiver, and onDestroy unregisters it.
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
	}

	/**
	 * on resume
	 */
	@Override
	protected void onResume() {
		super.onResume();
		NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// Clears the notification with id 1216 each time any screen comes to the front.
		nm.cancel(1216);
		// Reset here because returning to a screen does not rerun onCreate, so the pointer follows
		// the screen last brought to the front.
		getJYApplication().currentActivity = this;
		getJYApplication().currentContext = this;
	}
}
