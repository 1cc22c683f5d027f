/*
 * Extends link movement so that TouchSpan spans in a TextView get down and up events, while the
 * text's parent view shows the pressed state and receives long clicks. On down it schedules a
 * LongPressTask after the system long-press timeout. If the task fires, longPressTriggered keeps
 * the following up from reaching any span. Move events go straight to the base class.
 */
package com.obnefen.zhcrm.module.conversation.touch;

import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.TextView;

public class ClickSpanMovement extends LinkMovementMethod {

    /**
     * One task is shared across widgets; pressedView records the last widget pressed so the task
     * can find its parent.
     */
    private Runnable longPressRunnable = new LongPressTask(this);
    TextView pressedView;
    boolean longPressTriggered = false;

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        int action = event.getAction();

        // Down and up are handled here; cancel drops the scheduled long press and the pressed
        // state, then it and move go straight to the base class.
        if (action == MotionEvent.ACTION_CANCEL) {
            widget.removeCallbacks(longPressRunnable);
            ((View) widget.getParent()).setPressed(false);
        }
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
            if(action == MotionEvent.ACTION_DOWN){
                longPressTriggered = false;
                pressedView = widget;
                pressedView.postDelayed(longPressRunnable, ViewConfiguration.getLongPressTimeout());

                View p  = (View) widget.getParent();
                p.setPressed(true);
            }else{
                // An up before the timeout cancels the pending long press; after it has fired
                // there is nothing left to cancel.
                if(!longPressTriggered){
                    widget.getHandler().removeCallbacks(longPressRunnable);
                }
                View p  = (View) widget.getParent();
                p.setPressed(false);
            }



            // Converts the touch point to a text offset: subtract padding, add scroll. A touch at
            // x=120 with 20 px left padding and no scroll lands 100 px into the layout.
            int x = (int) event.getX();
            int y = (int) event.getY();

            x -= widget.getTotalPaddingLeft();
            y -= widget.getTotalPaddingTop();

            x += widget.getScrollX();
            y += widget.getScrollY();

            Layout layout = widget.getLayout();
            int line = layout.getLineForVertical(y);
            int off = layout.getOffsetForHorizontal(line, x);

            TouchSpan[] link = buffer.getSpans(off, off, TouchSpan.class);

            // Only the first span at the offset is notified; on down its text is also selected as
            // a highlight. Returning true keeps the base class from handling the event.
            if (link.length != 0 && !longPressTriggered) {
                if (action == MotionEvent.ACTION_UP){
                    link[0].onSpanTouch(widget, event);
                }else if (action == MotionEvent.ACTION_DOWN){
                    link[0].onSpanTouch(widget, event);
                    Selection.setSelection(buffer, buffer.getSpanStart(link[0]), buffer.getSpanEnd(link[0]));
                }
                return true;
            } else {
                Selection.removeSelection(buffer);
            }
        }
        return super.onTouchEvent(widget, buffer, event);
    }

}
