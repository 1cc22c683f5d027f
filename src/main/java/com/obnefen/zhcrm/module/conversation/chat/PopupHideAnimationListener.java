package com.obnefen.zhcrm.module.conversation.chat;

import android.view.View;
import android.view.animation.Animation;

/**
 * 下拉框隐藏动画监听器
 */
class PopupHideAnimationListener implements Animation.AnimationListener {
	final NoticeMsgListActivity activity;

	PopupHideAnimationListener(NoticeMsgListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// The tag is cleared when the popup hides, so a later click is not read as a filter
		// choice.
		activity.ll_popup.setTag(null);
		activity.ll_popup.setVisibility(View.GONE);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
