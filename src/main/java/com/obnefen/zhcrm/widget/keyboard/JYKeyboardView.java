/*
 * A numeric keypad view: it inflates keyboard_layout with an input field, a delete button and a
 * key grid, fills the grid through KeyboardAdapter, and stops the system soft keyboard from
 * opening for the field so that only this pad edits it. showKeyboard and hideKeyboard slide the
 * whole view vertically in 200 ms, guarded by the shown flag, and give the start and end positions
 * to SlideAnimationListener. Taps on delete remove the character before the cursor, while long
 * presses go to DeleteLongClickListener.
 */
package com.obnefen.zhcrm.widget.keyboard;

import android.content.Context;
import android.os.Build;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.obnefen.zhcrm.R;

import java.lang.reflect.Method;

public class JYKeyboardView extends LinearLayout implements View.OnClickListener {
    private View layout;
    /**
     * Package-private, so other classes in this package can reach the field directly.
     */
    EditText phoneInput;
    private ImageButton deleteButton;
    private GridView keyboardGrid;

    public JYKeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    private void initViews(Context context) {
        // Inflating with a null root drops the layout_* attributes of the XML root, so the
        // inflated view gets default LinearLayout params from addView.
        layout = LayoutInflater.from(context).inflate(
                R.layout.keyboard_layout, null);
        addView(layout);

        phoneInput = (EditText) layout.findViewById(R.id.edt_phone);
        deleteButton = (ImageButton) layout.findViewById(R.id.btn_delete);
        keyboardGrid = (GridView) layout.findViewById(R.id.gv_keyboard);

        // The adapter gets this view, so key presses can act on it.
        KeyboardAdapter keyBoardAdapter = new KeyboardAdapter(this, context);
        keyboardGrid.setAdapter(keyBoardAdapter);

        EditText edittext = phoneInput;
        // From API 11 on, a hidden EditText method is called by reflection, under one name and
        // then another, with false so focus no longer opens the system keyboard; if both lookups
        // fail only a stack trace is printed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            try {
                Method setShowSoftInputOnFocus = EditText.class.getMethod(
                        "setSoftInputShownOnFocus", boolean.class);
                setShowSoftInputOnFocus.setAccessible(false);
                setShowSoftInputOnFocus.invoke(edittext, false);
                setShowSoftInputOnFocus.invoke(edittext, false);
            } catch (Exception e) {
                try {
                    Method setShowSoftInputOnFocus = EditText.class.getMethod(
                            "setShowSoftInputOnFocus", boolean.class);
                    setShowSoftInputOnFocus.setAccessible(false);
                    setShowSoftInputOnFocus.invoke(edittext, false);
                    setShowSoftInputOnFocus.invoke(edittext, false);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        } else {
            // On older versions TYPE_NULL keeps the system keyboard from editing the field.
            edittext.setInputType(InputType.TYPE_NULL);
        }

        deleteButton.setOnClickListener(this);
        deleteButton
                .setOnLongClickListener(new DeleteLongClickListener(this));
    }

    public JYKeyboardView(Context context) {
        super(context);
        initViews(context);
    }

    /** 从输入框返回当前输入内容 */
    public final String getText() {
        // Leading and trailing whitespace is removed, so "  123 " returns "123".
        return phoneInput.getText().toString().trim();
    }

    /** 添加监听器 */
    public final void setTextWatcher(TextWatcher watcher) {
        phoneInput.addTextChangedListener(watcher);
    }

    /** 初始化输入框的内容 */
    public final void setText(String text) {

        // Null becomes "", so the field is always given a non-null string.
        if (TextUtils.isEmpty(text)) {
            text = "";
        }
        phoneInput.setText(text);
    }

    /** 清除text内容 */
    public final void clearText() {
        phoneInput.setText("");
    }

    private boolean shown;

    /** 显示键盘 */
    public final void showKeyboard() {
        // The flag makes a second call while shown do nothing, so the animation does not restart.
        if (!shown) {
            shown = true;

            // Slides up from one full own height below its place to its resting position.
            animateSlide(1.0f, 0.0f);
        }
    }

    /** 隐藏键盘 */
    public final void hideKeyboard() {
        if (shown) {
            shown = false;
            // Slides from its place down by its own full height.
            animateSlide(0.0f, 1.0f);
        }
    }

    /**
     * 动画
     * 
     * @param fromYValue
     * @param toYValue
     */
    private void animateSlide(float fromYValue, float toYValue) {
        final float start = fromYValue;
        final float end = toYValue;
        TranslateAnimation slide = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, fromYValue,
                Animation.RELATIVE_TO_SELF, toYValue);
        slide.setDuration(200);
        // Keeps the end offset after the animation, so a hidden keyboard stays moved out.
        slide.setFillAfter(true);
        slide.setAnimationListener(new SlideAnimationListener(this, start, end));
        // A keyboard slid out is GONE and would not animate, so it is made visible first.
        setVisibility(VISIBLE);
        startAnimation(slide);
    }

    /** 键盘是否显示 */
    public final boolean isKeyboardShown() {
        return shown;
    }

    @Override
    public void onClick(View v) {
        Editable editable = phoneInput.getText();
        // The cursor position tells which character to delete, e.g. text "1234" with the cursor at
        // 4 loses "4"; at 0, or -1 with no selection, nothing is removed.
        int index = phoneInput.getSelectionStart();
        // 删除光标前的一个字符
        if (editable != null && editable.length() > 0) {
            if (index > 0) {
                editable.delete(index - 1, index);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Consumes every touch that reaches this view, so touches do not pass through to views
        // beneath it.
        return true;
    }
}
