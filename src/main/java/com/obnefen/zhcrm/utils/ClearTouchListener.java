/*
 * Clears an EditText when a touch is released near its right edge while the field holds text,
 * which is where CommonUtils.bindClearButton's watcher draws the clear icon; that release is
 * consumed, and every other touch falls through to the view's default handling.
 */
package com.obnefen.zhcrm.utils;

import android.text.InputType;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

// 触摸事件回调
final class ClearTouchListener implements View.OnTouchListener {

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        EditText et = (EditText) v;
        if (et.isInTouchMode()) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_UP:
                    // Example: on a field 600 px wide, releases at x above 500 count as hitting
                    // the clear zone.
                    if (((int) event.getX()) > (v.getWidth() - 100)) {
                        if (!TextUtils.isEmpty(et.getText())) {
                            et.setText("");
                            int inputType = et.getInputType();
                            et.setInputType(InputType.TYPE_NULL);
                            et.onTouchEvent(event);
                            et.setInputType(inputType);
                            return true;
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
