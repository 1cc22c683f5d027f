/*
 * Shows a dialog with two looping wheels numbered 00 to 59 for a begin and an end value, and two
 * toggle buttons that choose seconds or minutes. onCreate loads the layout, then initView wires
 * the buttons and preselects a mode from showType, then initDate fills both wheels at their
 * starting values. Wheel change listeners keep beginCurrentValues and endCurrentValues current.
 * The confirm button reads those values and hands them with the mode to a WheelDialogClick
 * callback, while switching mode resets both wheels to zero.
 */
package com.obnefen.zhcrm.widget.wheel;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.utils.CommonUtils;
import com.obnefen.zhcrm.widget.wheel.adapter.NumericWheelAdapter;

import java.util.Calendar;
import java.util.Date;

public class WheelMinuteOrSecondsDialog extends Dialog {
    public static final int MODE_SECONDS=1;
    public static final int MODE_MINUTE=2;
    private Date currDate = new Date();
    private WheelView endwheelView;
    WheelView beginwheelView;
    Button btn_minnute;
    private Button btn_seconds;
    private Button btn_positive;
    private Button btn_cancel;
    private TextView tv_title;
    private String nowDate;
    int beginCurrentValues;
    int endCurrentValues;
    private int    showType; //显示的是秒或分钟
    private int setOrder;
    public WheelDialogClick mWheelDialogClick;
    public WheelMinuteOrSecondsDialog(Context context) {
        // 自定义风格
        super(context, R.style.Style_Dialog);
    }
    public WheelMinuteOrSecondsDialog(Context context, int theme) {
        super(context, theme);
    }
    public WheelMinuteOrSecondsDialog(Context context, int beginValues, int endValues) {
        super(context, R.style.Style_Dialog);
        this.beginCurrentValues=beginValues;
        this.endCurrentValues=endValues;
    }

    /**
     * Constructors that take no showType leave it at 0, which initView treats as seconds mode.
     */
    public WheelMinuteOrSecondsDialog(Context context, int beginValues, int endValues,int showType) {
        super(context, R.style.Style_Dialog);
        this.beginCurrentValues=beginValues;
        this.endCurrentValues=endValues;
        this.showType=showType;
    }
    protected WheelMinuteOrSecondsDialog(Context context, boolean cancelable,
                                         DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }
    private void initDate() {
        beginwheelView = (WheelView) findViewById(R.id.wv_begin_wheelView);
        endwheelView = (WheelView) findViewById(R.id.wv_end_wheelView);
        initWheelView(endwheelView, endCurrentValues);
        initWheelView(beginwheelView, beginCurrentValues);
        Calendar calendar = Calendar.getInstance();
    }
    private void initView(){
        btn_positive = (Button) findViewById(R.id.positiveButton);
        btn_cancel = (Button) findViewById(R.id.cancelButton);
        btn_minnute=(Button) findViewById(R.id.btn_minnute);
        btn_seconds=(Button) findViewById(R.id.btn_seconds);
        btn_seconds.setOnClickListener(new ChooseModeClick());
        btn_minnute.setOnClickListener(new ChooseModeClick());
        tv_title =(TextView) findViewById(R.id.tv_title);
        // Any showType other than MODE_MINUTE, including 0, selects the seconds button.
        if(showType==MODE_MINUTE){
            btn_minnute.setSelected(true);
        }else{
            btn_seconds.setSelected(true);
        }
        btn_positive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no callback set, confirming does nothing and the dialog stays open.
                if(mWheelDialogClick!=null){
                    int mode=MODE_SECONDS;
                    if(btn_minnute.isSelected()){
                        mode=MODE_MINUTE;
                    }
                    // Equal values are accepted: begin 10 and end 5 shows the toast and keeps the
                    // dialog open, while begin 5 and end 5 is delivered and the dialog closes.
                    if(beginCurrentValues>endCurrentValues){
                        CommonUtils.showToast(getContext(), (CharSequence) "开始范围小于结束范围");
                    }else{
                        mWheelDialogClick.wheelClick(beginCurrentValues,endCurrentValues,mode);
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
     * Switching mode always zeroes both values and rebuilds both wheels at item 0, so a range
     * picked in one unit never carries over into the other.
     */
    class ChooseModeClick implements View.OnClickListener{

        @Override
        public void onClick(View v) {
            if(v.getId()==R.id.btn_seconds){
                btn_seconds.setSelected(true);
                btn_minnute.setSelected(false);
            }else{
                btn_seconds.setSelected(false);
                btn_minnute.setSelected(true);
            }
            beginCurrentValues=0;
            endCurrentValues=0;
            initWheelView(endwheelView, beginCurrentValues);
            initWheelView(beginwheelView, endCurrentValues);
        }
    }
    /**
     * The adapter runs from 0 with no offset, so a wheel's item index equals the number shown, for
     * example index 7 shows "07" and is stored as 7. Each call attaches a new adapter and another
     * set of listeners to the view.
     */
    private void initWheelView(WheelView view, int currentValues) {
        NumericWheelAdapter numericWheelAdapter; // 设置数字类型的滚轮适配器
        numericWheelAdapter = new NumericWheelAdapter(getContext(), 0, 59, "%02d");
        numericWheelAdapter.setTextColor(getContext().getResources().getColor(R.color.color_2));
        view.setViewAdapter(numericWheelAdapter); // 添加数据适配器
        view.setCyclic(true); // 设置可循环滚动
        view.setCurrentItem(currentValues);
        view.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // Wheels are told apart by identity with beginwheelView, and any other wheel
                // updates the end value.
                if(wheel==beginwheelView){
                    System.out.println("-------1--------oldValue"+oldValue+"newValue"+newValue);
                    beginCurrentValues=newValue;
                }else{
                    System.out.println("-------2--------oldValue"+oldValue+"newValue"+newValue);
                    endCurrentValues=newValue;
                }
            }
        });
        view.addClickingListener(new OnWheelClickedListener() {
            @Override
            public void onItemClicked(WheelView wheel, int itemIndex) {
                wheel.setCurrentItem(itemIndex, true);
            }
        });
        // 滚轮监听事件
        view.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {
            }
            @Override
            public void onScrollingFinished(WheelView wheel) {
            }
        });
    }
    /**
     * Only dismisses when visible, so calling it on a hidden dialog is harmless.
     */
    public void dismissDateDialog() {
        if (isShowing()) {
            this.dismiss();
        }
    }
    /**
     * Returns the Date captured when the dialog was built, because the dialog never reassigns
     * currDate.
     */
    public Date getSelectedDate() {
        return currDate;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Taps outside do not close the dialog, so it ends only through the confirm button, the
        // cancel button or dismiss.
        this.setCanceledOnTouchOutside(false);
        // The layout must be set before initView and initDate, because both look up their views
        // with findViewById.
        setContentView(R.layout.minute_or_seconds_dialog);
        initView();
        initDate();
    }
    public void setPositiveButtonListener(final WheelDialogClick positiveListener) {
        // Passing null keeps any callback that was registered earlier.
        if (positiveListener != null) {
            this.mWheelDialogClick = positiveListener;
        }
    }
    /**
     * tv_title is assigned in initView during onCreate, so it is null until the dialog has first
     * been shown.
     */
    public void setTitiles(String titles){
        tv_title.setText(titles);
    }

    public void showDateDialog() {
        if (!isShowing()) {
            this.show();
        }
    }

    public interface WheelDialogClick {
        /**
         * from is never greater than to, both lie in 0 to 59, and mode is MODE_SECONDS or
         * MODE_MINUTE.
         */
        void wheelClick(int from,int to,int mode);
    }
}
