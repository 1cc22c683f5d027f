package com.obnefen.zhcrm.module.conversation.chat;

import android.view.animation.Animation;

/**
 * 下拉标识动画监听器
 */
class PopupFlagAnimationListener implements Animation.AnimationListener {
    final NoticeMsgListActivity activity;

    PopupFlagAnimationListener(NoticeMsgListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        // Auto-refresh is paused while the flag animates and resumes when the animation ends.
        activity.autoRefresh = false;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        activity.autoRefresh = true;
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
