/*
 * Shows a dialog with two number wheels for choosing a begin value and an end value. The wheels
 * show 00–59, read as seconds or minutes according to two toggle buttons, or, when showType is
 * MODE_HOUR, hours from 00:00–23:00 against 00:59–23:59. onCreate inflates the layout, wires the
 * buttons in initView and then fills the wheels in initDate, and onValueChange copies each scroll
 * into beginCurrentValues or endCurrentValues. The positive button checks that begin does not
 * exceed end, then reports both indexes and the mode to the registered TimeRangeSucessCilck and
 * closes. Switching between seconds and minutes resets both wheels to zero.
 */
package com.obnefen.zhcrm.widget.wheel;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.config.AppLog;
import com.obnefen.zhcrm.utils.CommonUtils;

import java.util.Date;

public class TimeRangeDialog extends Dialog implements NumberPicker.OnValueChangeListener {
    /**
     * Mode codes passed to wheelClick. showType uses the same values, and any showType other than
     * MODE_MINUTE or MODE_HOUR starts with the seconds button selected.
     */
    public static final int MODE_SECONDS = 1;
    public static final int MODE_MINUTE = 2;
    public static final int MODE_HOUR = 3;
    private NumberPicker beginwheelView;
    private NumberPicker endwheelView;
    private TextView btn_cancel;
    private TextView btn_positive;
    private LinearLayout ll_left_time;
    private Button btn_seconds;
    Button btn_minnute;
    private TextView tv_title;
    /**
     * Set once when the object is built, and no shown code changes it.
     */
    private Date currDate = new Date();
    private int setOrder;
    /**
     * Decides the wheel labels and whether the toggle row is visible. It is 0 when a constructor
     * without showType is used.
     */
    int showType;
    /**
     * Holds picker indexes, not clock values: in hour mode index 5 means 05:00 on the begin wheel
     * and 05:59 on the end wheel.
     */
    int beginCurrentValues;
    int endCurrentValues;
    private String nowDate;
    /**
     * Scratch array, rebuilt on every initWheelView call and handed to the picker.
     */
    private String[] wheelItems = null;
    public TimeRangeSucessCilck mWheelDialogClick;

    public interface TimeRangeSucessCilck {
        void wheelClick(int beginTime, int endTime, int mode);
    }

    public TimeRangeDialog(Context context) {
        super(context, R.style.Style_Dialog);
    }

    public TimeRangeDialog(Context context, int theme) {
        super(context, theme);
    }

    public TimeRangeDialog(Context context, int beginCurrentValues, int endCurrentValues) {
        super(context, R.style.Style_Dialog);
        this.beginCurrentValues = beginCurrentValues;
        this.endCurrentValues = endCurrentValues;
    }

    public TimeRangeDialog(Context context, int beginCurrentValues, int endCurrentValues, int showType) {
        super(context, R.style.Style_Dialog);
        this.beginCurrentValues = beginCurrentValues;
        this.endCurrentValues = endCurrentValues;
        this.showType = showType;
    }

    protected TimeRangeDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    private void initDate() {
        //读取xml ui布局文件中的控件对象
        beginwheelView = (NumberPicker) findViewById(R.id.numberPicker_before);
        endwheelView = (NumberPicker) findViewById(R.id.numberPicker_after);
        beginwheelView.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        endwheelView.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

        // Both wheel fields are assigned above these calls, so initWheelView's identity check
        // against beginwheelView can tell the two wheels apart.
        initWheelView(endwheelView, endCurrentValues);
        initWheelView(beginwheelView, beginCurrentValues);
        //监听滚轮数值变化
        beginwheelView.setOnValueChangedListener(this);
        endwheelView.setOnValueChangedListener(this);

    }

    private void initView() {

        btn_positive = (TextView) findViewById(R.id.positiveButton);
        btn_cancel = (TextView) findViewById(R.id.cancelButton);
        btn_minnute = (Button) findViewById(R.id.btn_minnute);
        btn_seconds = (Button) findViewById(R.id.btn_seconds);
        ll_left_time = (LinearLayout) findViewById(R.id.ll_left_time);
        btn_seconds.setOnClickListener(new ChooseModeClick());
        btn_minnute.setOnClickListener(new ChooseModeClick());
        tv_title = (TextView) findViewById(R.id.tv_title);
        // MODE_HOUR hides the seconds/minutes toggle row, since the wheels then show hours.
        if (showType == TimeRangeDialog.MODE_MINUTE) {
            btn_minnute.setSelected(true);
        } else if (showType == TimeRangeDialog.MODE_HOUR) {
            ll_left_time.setVisibility(View.GONE);
        } else {
            btn_seconds.setSelected(true);
        }
        btn_positive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts as MODE_HOUR and is replaced only when the toggle row is in use.
                int mode = 3;
                // With no listener registered, the positive button does nothing at all.
                if (mWheelDialogClick != null) {
                    if (showType != MODE_HOUR) {
                        // The reported mode follows the toggle's current state, which
                        // ChooseModeClick may have changed since the dialog opened.
                        if (btn_minnute.isSelected()) mode = MODE_MINUTE;
                        else mode = MODE_SECONDS;

                    }
                    // Equal values pass the check. For example, begin 5 and end 3 shows the toast
                    // and keeps the dialog open, while begin 3 and end 5 reports (3, 5, mode) and
                    // dismisses.
                    if (beginCurrentValues > endCurrentValues) {
                        CommonUtils.showToast(getContext(),(CharSequence) "开始范围小于结束范围");
                    } else {
                        mWheelDialogClick.wheelClick(beginCurrentValues, endCurrentValues, mode);
                        dismiss();
                    }

                }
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
     * Handles both toggle buttons. The clicked one becomes selected and the other is cleared, and
     * any view other than btn_seconds counts as minutes.
     */
    class ChooseModeClick implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.btn_seconds) {
                btn_seconds.setSelected(true);
                btn_minnute.setSelected(false);

            } else {
                btn_seconds.setSelected(false);
                btn_minnute.setSelected(true);
            }
            // Both stored values drop to zero because both wheels are rebuilt at index 0 just
            // below. This keeps the fields matching what the pickers show.
            beginCurrentValues = 0;
            endCurrentValues = 0;
            initWheelView(endwheelView, beginCurrentValues);
            initWheelView(beginwheelView, endCurrentValues);
        }
    }

    /**
     * Rebuilds one wheel's labels, sets its range to 0 through length - 1 and then selects
     * currentItem. Outside hour mode both wheels get two-digit labels "00" to "59". In hour mode
     * the begin wheel gets "HH:00" and the end wheel "HH:59" across 24 entries.
     */
    private void initWheelView(NumberPicker wheelview, int currentItem) {
        AppLog.e("currentItem=", currentItem + "");
        if (showType != MODE_HOUR) {
            wheelItems = new String[60];
            for (int i = 0; i < 60; i++) {
                if (i < 10) wheelItems[i] = "0" + i;
                else wheelItems[i] = String.valueOf(i);

            }
        } else {
            wheelItems = new String[24];
            if (wheelview == beginwheelView) {
                for (int i = 0; i < 24; i++) {
                    if (i < 10) wheelItems[i] = "0" + i + ":00";
                    else wheelItems[i] = String.valueOf(i) + ":00";

                }
            } else {
                for (int i = 0; i < 24; i++) {
                    if (i < 10) wheelItems[i] = "0" + i + ":59";
                    else wheelItems[i] = String.valueOf(i) + ":59";

                }
            }

        }
        if (wheelItems != null) {
            wheelview.setDisplayedValues(wheelItems);
            wheelview.setMinValue(0);
            wheelview.setMaxValue(wheelItems.length - 1);
            // Runs after the range is set, so currentItem is read against the new labels.
            wheelview.setValue(currentItem);
        }
    }

    /**
     * Dismiss dialog
     */
    public void dismissDateDialog() {
        if (isShowing()) {
            dismiss();
        }
    }

    /**
     * Get seleted date
     */
    public Date getSelectedDate() {
        // Returns the Date captured when the object was built, not anything picked on the wheels.
        return currDate;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置对话框显示的内容
        setCanceledOnTouchOutside(false);
        // The layout must be set before initView and initDate look up their views by id.
        setContentView(R.layout.time_range_dialog);
        //获取布局中的控件
        initView();
        //初始化滚轮控件
        initDate();
    }

    @Override
    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        // One listener serves both wheels, so the view id routes the new index to the matching
        // field.
        switch (picker.getId()) {
            case R.id.numberPicker_before: {
                beginCurrentValues = newVal;
                AppLog.e("beginCurrentValues=","" + beginCurrentValues);
            }
            break;
            case R.id.numberPicker_after: {
                endCurrentValues = newVal;
                AppLog.e("endCurrentValues=","" + endCurrentValues);
            }
            break;
        }
    }

    public void setPositiveButtonListener(TimeRangeSucessCilck setTimeListener) {
        // A null argument keeps any listener registered earlier.
        if (setTimeListener != null) {
            mWheelDialogClick = setTimeListener;
        }
    }

    /**
     * 设置标题
     *
     * @param text
     */
    public void setTitiles(String text) {
        // Works only after onCreate has run initView, where tv_title is looked up.
        tv_title.setText(text);

    }

    /**
     * 显示
     */
    public void showDateDialog() {
        // Calls show only if the dialog is not already visible.
        if (!isShowing()) {
            show();
        }

    }

}
