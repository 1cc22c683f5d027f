/*
 * Shows a dialog for choosing a repeat interval with two wheels: a count wheel from "每1" to "每365"
 * and a unit wheel of day, week, month and year. The constructor stores the starting indexes.
 * onCreate inflates the layout, fills the count labels and then wires the pickers. onValueChange
 * keeps curItem and curUnit in step with the wheels. The positive button hands those two indexes
 * to the listener set through setPositiveButtonListener, so that listener must be registered
 * before the button is pressed.
 */
package com.obnefen.zhcrm.widget.wheel;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.obnefen.zhcrm.R;

public class RepeatTypeDialog extends Dialog implements NumberPicker.OnValueChangeListener {
    private NumberPicker repeatUnit;
    private NumberPicker repeatNum;
    private Button btn_cancel;
    private Button btn_positive;
    private TextView tv_title;
    /**
     * Zero-based index into dataNums, so index 0 means a count of one. The constructor seeds it,
     * and each scroll of the count wheel overwrites it.
     */
    int curItem;
    /**
     * Zero-based index into dataUnits: 0 is day, 1 week, 2 month and 3 year.
     */
    int curUnit;
    SelectRepeatClick selectCilck;
    /**
     * The entries are filled only in initDate and stay null until onCreate runs.
     */
    private String[] dataNums = new String[365];
    private String[] dataUnits = new String[]{"天", "周", "月", "年"};
    private String title;

    public interface SelectRepeatClick {
        void selectRepeatType(int num, int unit);
    }

    public RepeatTypeDialog(Context context) {
        super(context);
    }

    public RepeatTypeDialog(Context context, int theme) {
        super(context, R.style.Style_Dialog);
    }

    public RepeatTypeDialog(Context context, int curItem,int curUnit,String title) {
        super(context, R.style.Style_Dialog);
        this.title = title;
        this.curItem = curItem;
        this.curUnit = curUnit;
    }

    public RepeatTypeDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    /**
     * Writes the labels "每1" to "每365". Entry i holds count i + 1, so index 6 reads "每7".
     */
    private void initDate() {
        for (int i = 0; i < 365; i++) {
            dataNums[i] = "每" + (i + 1);
        }
    }

    private void initView(int curItem,int curUnit) {
        repeatNum = (NumberPicker) findViewById(R.id.repeatNum);
        repeatUnit = (NumberPicker) findViewById(R.id.repeatUnit);
        repeatNum.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        repeatUnit.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        tv_title = (TextView) findViewById(R.id.tv_title);
        // tv_title was looked up on the line above, so the title given to the constructor can be
        // shown here. setTitiles cannot work before that lookup.
        setTitiles(title);
        btn_positive = (Button) findViewById(R.id.positiveButton);
        btn_cancel = (Button) findViewById(R.id.cancelButton);
        tv_title = (TextView) findViewById(R.id.tv_title);
        repeatNum.setOnValueChangedListener(this);
        repeatUnit.setOnValueChangedListener(this);
        if (dataNums != null) {
            repeatNum.setDisplayedValues(dataNums);
            repeatNum.setMinValue(0);
            repeatNum.setMaxValue(dataNums.length - 1);
            repeatNum.setValue(curItem);
            repeatNum.setWrapSelectorWheel(true);
        }
        if (dataUnits != null) {
            repeatUnit.setDisplayedValues(dataUnits);
            repeatUnit.setMinValue(0);
            repeatUnit.setMaxValue(dataUnits.length - 1);
            repeatUnit.setValue(curUnit);
            repeatUnit.setWrapSelectorWheel(true);
        }
        btn_positive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends indexes, not counts: picking "每3" and "月" passes 2 and 2. The dialog stays
                // open, so closing it is up to the listener or the caller.
                selectCilck.selectRepeatType(RepeatTypeDialog.this.curItem,RepeatTypeDialog.this.curUnit);

            }
        });
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dismiss();
            }
        });
    }

    /**
     * Dismisses only while showing, so repeated calls do nothing more.
     */
    public void dismissDateDialog() {
        if (isShowing()) {
            dismiss();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_repeat_type_dialog);
        initDate();
        initView(curItem,curUnit);
    }

    @Override
    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {

        // Both pickers share this listener, so the view id decides which field gets the new index.
        switch (picker.getId()) {
            case R.id.repeatNum: {
                curItem = newVal;
            }
            break;
            case R.id.repeatUnit: {
                curUnit = newVal;
            }
            break;
        }
    }

    /**
     * 设置回调接口
     * @param listener
     */
    public void setPositiveButtonListener(final SelectRepeatClick listener) {
        // A null argument keeps any listener registered earlier.
        if (listener != null) {
            selectCilck = listener;
        }
    }

    /**
     * 设置标题
     * @param text
     */
    public void setTitiles(String text) {
        // Works only after onCreate has looked up tv_title.
        tv_title.setText(text);
    }


}
