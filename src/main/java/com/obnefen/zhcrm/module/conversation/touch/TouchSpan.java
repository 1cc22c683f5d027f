/*
 * A character style that ClickSpanMovement finds at the touched text offset and calls with down
 * and up events while the press is not a long press.
 */
package com.obnefen.zhcrm.module.conversation.touch;

import android.text.style.CharacterStyle;
import android.text.style.UpdateAppearance;
import android.view.MotionEvent;
import android.view.View;

abstract public class TouchSpan extends CharacterStyle implements UpdateAppearance{

    abstract public boolean onSpanTouch(View widget, MotionEvent event);
}
