package com.obnefen.zhcrm.widget.wheel.adapter;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.obnefen.zhcrm.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 选择荣誉墙的周: a month wheel (the last twelve months, "yyyy-MM", the current one last) and a
 * wheel of that month's weeks ("第1周"...). 确定 reports the month and the zero-based week index.
 * A month not in the list (e.g. "") starts on the current month.
 */
public class HonorWeekDialog extends Dialog implements NumberPicker.OnValueChangeListener {
    private static final int MONTHS = 12;

    private final String[] months = new String[MONTHS];
    private final String title;
    private int curMonth;
    private int curWeek;
    private NumberPicker monthPicker;
    private NumberPicker weekPicker;
    /**
     * Package-visible; normally set through setPositiveButtonListener.
     */
    HonorSucessCilck sucessCilck;

    public interface HonorSucessCilck {
        void wheelClick(String top, int size);
    }

    public HonorWeekDialog(Context context, String month, int week, String title) {
        super(context, R.style.Style_Dialog);
        this.title = title;
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM", Locale.CHINA);
        Calendar calendar = Calendar.getInstance(Locale.CHINA);
        // Day 1 keeps every month step on the first of a month, so month lengths cannot skew the
        // list.
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        // If the current month is M, months[0] is M-11 and months[11] is M.
        calendar.add(Calendar.MONTH, -(MONTHS - 1));
        curMonth = MONTHS - 1;
        for (int i = 0; i < MONTHS; i++) {
            months[i] = format.format(calendar.getTime());
            if (months[i].equals(month)) {
                curMonth = i;
            }
            calendar.add(Calendar.MONTH, 1);
        }
        // May be out of range here; fillWeeks clamps it.
        curWeek = week;
    }

    /** Number of calendar weeks (Locale.CHINA, as the honour wall counts them) the month touches. */
    static int weeksOf(String month) {
        Calendar calendar = Calendar.getInstance(Locale.CHINA);
        try {
            Date date = new SimpleDateFormat("yyyy-MM", Locale.CHINA).parse(month);
            calendar.setTime(date);
        } catch (java.text.ParseException e) {
            // A month string that does not parse counts as 4 weeks.
            return 4;
        }
        // parse yields the first day of the month, and WEEK_OF_MONTH uses Locale.CHINA's first day
        // of the week, so a month touching six weeks gives 6.
        return calendar.getActualMaximum(Calendar.WEEK_OF_MONTH);
    }

    private void fillWeeks() {
        int count = weeksOf(months[curMonth]);
        String[] weeks = new String[count];
        for (int i = 0; i < count; i++) {
            weeks[i] = "第" + (i + 1) + "周";
        }
        // Switching to a shorter month keeps a valid week: index 5 in a 5-week month becomes 4.
        curWeek = Math.max(0, Math.min(curWeek, count - 1));
        // The labels must fit the range while it changes: clear them, set the range, then the labels.
        weekPicker.setDisplayedValues(null);
        weekPicker.setMinValue(0);
        weekPicker.setMaxValue(count - 1);
        weekPicker.setDisplayedValues(weeks);
        weekPicker.setValue(curWeek);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_repeat_type_dialog);
        ((TextView) findViewById(R.id.tv_title)).setText(title);
        monthPicker = (NumberPicker) findViewById(R.id.repeatNum);
        weekPicker = (NumberPicker) findViewById(R.id.repeatUnit);
        // Keeps the pickers' text fields from taking focus and opening the keyboard.
        monthPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        weekPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        monthPicker.setDisplayedValues(months);
        monthPicker.setMinValue(0);
        monthPicker.setMaxValue(MONTHS - 1);
        monthPicker.setValue(curMonth);
        // No wrapping, so the oldest and newest months are not joined.
        monthPicker.setWrapSelectorWheel(false);
        fillWeeks();
        monthPicker.setOnValueChangedListener(this);
        weekPicker.setOnValueChangedListener(this);
        findViewById(R.id.positiveButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog stays open; the listener dismisses it.
                if (sucessCilck != null) {
                    // The week is zero-based; it is shown as 第(week+1)周.
                    sucessCilck.wheelClick(months[curMonth], curWeek);
                }
            }
        });
        findViewById(R.id.cancelButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        if (picker == monthPicker) {
            curMonth = newVal;
            // Each month change rebuilds the week wheel for that month's week count.
            fillWeeks();
        } else {
            curWeek = newVal;
        }
    }

    public void setPositiveButtonListener(HonorSucessCilck listener) {
        this.sucessCilck = listener;
    }
}
