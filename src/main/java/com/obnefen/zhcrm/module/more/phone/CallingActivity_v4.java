/*
 * Shows a waiting screen for a placed call with the callee's name, phone and head image, plus the
 * call-back number. A ten-second countdown on tv_time is driven by TimeHandler messages sent once
 * a second. The screen closes when the countdown passes zero, when the back button is tapped or
 * when the activity pauses. A repeating slide animation runs on iv_anim, and destroying the screen
 * sends the selChangeCount broadcast.
 */
package com.obnefen.zhcrm.module.more.phone;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.annotation.InjectMultiViews;
import com.obnefen.zhcrm.annotation.InjectView;
import com.obnefen.zhcrm.app.JYActivity;
import com.obnefen.zhcrm.utils.CommonUtils;
import com.obnefen.zhcrm.utils.image.ImageCacheHelper;

import java.lang.ref.WeakReference;

/**
 * @说明:打电话等待接听v4
 * @类名:CallingActivity_v4
 * @包名:com.obnefen.zhcrm.module.more.phone
 */
public class CallingActivity_v4 extends JYActivity implements View.OnClickListener {

    @InjectMultiViews(fields = {"tv_hb_phone", "tv_time", "tv_called_name", "tv_called_phone"}, index = 0, ids = {
            R.id.tv_hb_phone, R.id.tv_time, R.id.tv_called_name, R.id.tv_called_phone})
    private TextView tv_hb_phone, tv_called_name, tv_called_phone;
    @InjectMultiViews(fields = {"tv_hb_phone", "tv_time", "tv_called_name", "tv_called_phone"}, index = 0, ids = {
            R.id.tv_hb_phone, R.id.tv_time, R.id.tv_called_name, R.id.tv_called_phone})
    TextView tv_time;
    @InjectView(id = R.id.btn_back_wait)
    private Button btn_back_wait;
    //头像
    @InjectView(id = R.id.iv_head)
    private ImageView iv_head;

    //背景动画
    @InjectView(id = R.id.iv_anim)
    private ImageView iv_anim;

    /**
     * Countdown start. onCreate shows 10, and the first tick also shows 10 before decrementing.
     * Ticks then show 10 down to 0, and the tick that finds -1 finishes the activity, about 12
     * seconds after start.
     */
    int remainingSeconds = 10;
    /**
     * Created during field initialization on the main thread, so the handler runs its messages
     * there.
     */
    Handler timer = new TimeHandler(this);

    @Override
    public void onClick(View v) {
        // Only btn_back_wait uses this listener, so every click closes the screen.
        finish();
        overridePendingTransition(R.anim.activity_in_animation, R.anim.activity_out_animation);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_call_wait_layout);
        String hbPhone = getIntent().getStringExtra("phoneNumber");
        String name = getIntent().getStringExtra("answerName");
        String callId = getIntent().getStringExtra("callId");
        if(TextUtils.isEmpty(name)) {
            tv_called_name.setVisibility(View.GONE);
        } else {
            tv_called_name.setVisibility(View.VISIBLE);
            tv_called_name.setText(name);
        }
        tv_called_phone.setText(hbPhone);
        String exhaledPhone = getIntent().getStringExtra("exhaledPhone");
        tv_hb_phone.setText(getResources().getString(R.string.call_hb_top_text, exhaledPhone));

        if(!TextUtils.isEmpty(callId)) {
            ImageCacheHelper.display(callId, iv_head);
        }

        btn_back_wait.setOnClickListener(this);

        tv_time.setText(getString(R.string.call_hb_time, remainingSeconds));
        // handleMessage ignores the what value; only the one-second delay matters.
        timer.sendEmptyMessageDelayed(1, 1000);

        startSlideAnimation();
    }

    /**
     * 启动背景动画
     */
    private void startSlideAnimation() {
        // Two fifths of the screen width, using integer division, plus 35dp. For example, a
        // 1080-pixel-wide screen gives 1080/5 = 216, times 2 = 432, plus 105 if dpToPx returns 105
        // for 35dp, making 537 pixels.
        int margin = ((CommonUtils.getScreenWidth(this) / 5) * 2) + CommonUtils.dpToPx(this, 35);
        // Moves iv_anim straight down from 0 to margin pixels, with no horizontal change.
        TranslateAnimation alphaAnimation = new TranslateAnimation(0, 0, 0, margin);
        alphaAnimation.setDuration(2000);
        alphaAnimation.setFillAfter(true);
        // A repeat count of 5 plays the slide six times, about 12 seconds. RESTART jumps back to
        // the top each time, and fillAfter leaves the image at the bottom afterwards.
        alphaAnimation.setRepeatCount(5);
        alphaAnimation.setRepeatMode(Animation.RESTART);
        iv_anim.startAnimation(alphaAnimation);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        sendBroadcast(new Intent("com.obnefen.zhcrm.selChangeCount"));
    }


    @Override
    public void onPause() {
        super.onPause();
        finish();
    }


    static class TimeHandler extends Handler {
        /**
         * A weak reference means pending delayed messages do not keep the activity alive. Once it
         * is collected, the message is dropped and the chain of ticks stops.
         */
        WeakReference<CallingActivity_v4> mActivity;

        TimeHandler(CallingActivity_v4 activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            CallingActivity_v4 theActivity = mActivity.get();
            if(theActivity != null) {
                // The value is shown first and then decremented, so 0 is displayed on one tick and
                // the next tick, at -1, closes the screen.
                if(theActivity.remainingSeconds >= 0) {
                    theActivity.tv_time.setText(theActivity.getString(R.string.call_hb_time, theActivity.remainingSeconds--));
                    theActivity.timer.sendEmptyMessageDelayed(1, 1000);
                } else {
                    theActivity.finish();
                    theActivity.overridePendingTransition(R.anim.activity_in_animation,
                            R.anim.activity_out_animation);
                }
            }
        }
    }
}
