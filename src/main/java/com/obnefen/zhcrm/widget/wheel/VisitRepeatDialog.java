/*
 * Shows a repeat-interval dialog with a count wheel and a unit wheel of day, week and month, where
 * the highest count offered depends on the unit. onCreate inflates the shared repeat layout, fills
 * twelve labels "每1" to "每12" and wires both pickers. onValueChange tracks the selection. When the
 * unit changes, it narrows or widens the count wheel and reads the count back. The positive button
 * passes the current count index and unit index to the listener set through
 * setPositiveButtonListener.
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

public class VisitRepeatDialog extends Dialog implements NumberPicker.OnValueChangeListener {
    private NumberPicker repeatUnit;
    private NumberPicker repeatNum;
    private Button btn_cancel;
    private Button btn_positive;
    private TextView tv_title;
    /**
     * Zero-based count index: index i shows "每" followed by i + 1.
     */
    int curItem;
    /**
     * Zero-based unit index: 0 is day, 1 week and 2 month.
     */
    int curUnit;
    SelectRepeatClick selectCilck;
    /**
     * Twelve slots, the most any unit allows. Only month shows all of them.
     */
    private String[] dataNums = new String[12];
    private String[] dataUnits = new String[]{"天", "周", "月"};
    private String title;

    public interface SelectRepeatClick {
        void selectRepeatType(int num, int unit);
    }

    public VisitRepeatDialog(Context context) {
        super(context);
    }

    public VisitRepeatDialog(Context context, int theme) {
        super(context, R.style.Style_Dialog);
    }

    public VisitRepeatDialog(Context context, int curItem,int curUnit,String title) {
        super(context, R.style.Style_Dialog);
        this.title = title;
        this.curItem = curItem;
        this.curUnit = curUnit;
    }

    public VisitRepeatDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    /**
     * Writes the labels for counts 1 to 12, with entry i holding i + 1.
     */
    private void initDate() {
        for (int i = 0; i < 12; i++) {
            dataNums[i] = "每" + (i + 1);
        }
    }

    private void initView(int curItem,int curUnit) {
        repeatNum = (NumberPicker) findViewById(R.id.repeatNum);
        repeatUnit = (NumberPicker) findViewById(R.id.repeatUnit);
        repeatNum.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        repeatUnit.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        tv_title = (TextView) findViewById(R.id.tv_title);
        setTitiles(title);
        btn_positive = (Button) findViewById(R.id.positiveButton);
        btn_cancel = (Button) findViewById(R.id.cancelButton);
        tv_title = (TextView) findViewById(R.id.tv_title);
        repeatNum.setOnValueChangedListener(this);
        repeatUnit.setOnValueChangedListener(this);
        if (dataNums != null) {
            repeatNum.setDisplayedValues(dataNums);
            repeatNum.setMinValue(0);
            // Highest index per unit: day gets 12 - 6 = 6 ("每1" to "每7"), week gets 12 - 4 = 8
            // ("每1" to "每9"), and month gets 11 ("每1" to "每12").
            if(curUnit == 0){
                repeatNum.setMaxValue(dataNums.length-6);
            }else if(curUnit == 1){
                repeatNum.setMaxValue(dataNums.length-4);
            }else {
                repeatNum.setMaxValue(dataNums.length-1);
            }

            // Set after the unit's cap, so curItem is placed within the range allowed for the
            // starting unit.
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
                // Sends indexes, not counts, and leaves the dialog open for the caller to close.
                selectCilck.selectRepeatType(VisitRepeatDialog.this.curItem,VisitRepeatDialog.this.curUnit);

            }
        });
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dismiss();
            }
        });
    }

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

        // One listener serves both pickers, and the view id decides which branch runs.
        switch (picker.getId()) {
            case R.id.repeatNum: {
                curItem = newVal;
            }
            break;
            case R.id.repeatUnit: {
                // Uses the same caps as initView, so switching to day shows at most "每7" and
                // switching to week at most "每9".
                if(newVal == 0){
                    repeatNum.setMaxValue(dataNums.length-6);
                }else if(newVal == 1){
                    repeatNum.setMaxValue(dataNums.length-4);
                }else {
                    repeatNum.setMaxValue(dataNums.length-1);
                }
                // Reads the picker back because lowering the maximum can pull its value down. For
                // example, index 10 under month becomes 6 after switching to day, and curItem must
                // match what is shown.
                curItem = repeatNum.getValue();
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
