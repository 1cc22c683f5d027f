/*
 * Clears a text box when a finger lifts near its right edge, without raising the soft keyboard;
 * every other touch falls through to the box's own handling.
 */
package com.obnefen.zhcrm.module.crm.location;

import android.text.InputType;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

class ClearTextTouchListener implements View.OnTouchListener {
    final SearchAddressActivity activity;

    ClearTextTouchListener(SearchAddressActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        EditText edit = (EditText) v;
        if (edit.isInTouchMode()) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_UP:
                    // The clear zone is the rightmost 100 pixels: on a 600-pixel-wide box a lift
                    // at x 520 clears the text, one at x 480 does not.
                    if (((int) event.getX()) > v.getWidth() - 100) {
                        if (!TextUtils.isEmpty(edit.getText())) {
                            //清空文本
                            edit.setText("");
                            //失去焦点，不弹出输入键盘
                            int inType = edit.getInputType(); // backup the input type
                            // With input type TYPE_NULL the box handles the event without opening
                            // the keyboard; the saved type is restored right after so typing still
                            // works.
                            edit.setInputType(InputType.TYPE_NULL); // disable soft input
                            edit.onTouchEvent(event); // call native handler
                            edit.setInputType(inType); // restore input type
                            return true; // consume touch event
                        }
                    }
                    break;
                default:
                    break;
            }
        }
        return false;
    }
}
