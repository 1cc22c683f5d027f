/*
 * Focus listener for a TextView that puts the given drawable in the right compound-drawable slot
 * only while the view has focus and holds text, and clears that slot otherwise. The left, top and
 * bottom drawables are read back and kept as they are. Text typed after focus arrives does not
 * change the icon, because the check runs only when focus changes.
 */
package com.obnefen.zhcrm.utils;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

/*** 获取焦点且有文本时显示尾图标，否则隐藏 */
final class FocusDrawableListener implements View.OnFocusChangeListener {
    final Drawable focusDrawable;

    FocusDrawableListener(Drawable focusDrawable) {
        this.focusDrawable = focusDrawable;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        TextView textView = (TextView) v;
        CharSequence text = textView.getText();
        Drawable[] drawables = textView.getCompoundDrawables();
        if (!hasFocus) {
            textView.setCompoundDrawablesWithIntrinsicBounds(drawables[0], drawables[1],
                    null, drawables[3]);
        } else {
            if (TextUtils.isEmpty(text)) {
                textView.setCompoundDrawablesWithIntrinsicBounds(drawables[0],
                        drawables[1], null, drawables[3]);
            } else {
                textView.setCompoundDrawablesWithIntrinsicBounds(drawables[0],
                        drawables[1], focusDrawable, drawables[3]);
            }
        }
    }
}
