/*
 * A menu screen whose buttons share one forward handler. Two buttons open SendMessageActivity with
 * sendType 12 or 13, one opens InitMeetingActivity, and the phone button sends a
 * com.main.CallPhone broadcast instead of opening a screen. The back key asks for exit
 * confirmation in a dialog whose buttons are handled by ExitConfirmListener and
 * ExitCancelListener.
 */
package com.garsalia.ytx;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.app.JYActivity;
import com.obnefen.zhcrm.module.more.meeting.InitMeetingActivity;
import com.obnefen.zhcrm.module.more.phone.SendMessageActivity;

public class YunTongXunActivity extends JYActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yuntongxun);
    }

    public void forward(View view) {
        // intent stays null for the broadcast case and for unknown view ids, which is why
        // startActivity is guarded below.
        Intent intent = null;
        switch (view.getId()) {
        case R.id.btn_yun_sms:
            intent = new Intent(YunTongXunActivity.this, SendMessageActivity.class);
            intent.putExtra("sendType", 12);
            break;
        case R.id.btn_yun_phone:
            sendBroadcast(new Intent("com.main.CallPhone"));
            break;
        case R.id.btn_yun_people:
            intent = new Intent(this, InitMeetingActivity.class);
            break;
        case R.id.btn_yun_voice:
            intent = new Intent(this, SendMessageActivity.class);
            intent.putExtra("sendType", 13);
            break;
        default:
            break;
        }
        if (intent != null) {
            startActivity(intent);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            new AlertDialog.Builder(this).setMessage("是否退出?")
                    .setPositiveButton(getResources().getString(R.string.btn_positive), new ExitConfirmListener(this))
                    .setNegativeButton(getResources().getString(R.string.btn_negative), new ExitCancelListener(this)).show();
        }
        // Every key-down is consumed, so back only shows the dialog and never closes the screen by
        // itself.
        return true;
    }
}
