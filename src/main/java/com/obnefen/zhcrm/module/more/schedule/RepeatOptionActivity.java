/*
 * Lets the user pick how a schedule repeats: not at all, every day, week, month or year, or a
 * custom interval. onCreate sets the layout and title fragment, then restoreRepeatOption reads the
 * REPEAT_TYPE and REPEAT_NUM extras, checks the matching radio button or shows the custom text,
 * and wires the listeners. Radio choices and the custom dialog both write the shared repeatType,
 * repeatNum and repeatText fields. The commit, self-row and dialog listeners are each built with
 * this activity.
 */
package com.obnefen.zhcrm.module.more.schedule;

import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.annotation.InjectMultiViews;
import com.obnefen.zhcrm.annotation.InjectView;
import com.obnefen.zhcrm.app.JYActivity;
import com.obnefen.zhcrm.module.features.title.TitleFragment_Login;
import com.obnefen.zhcrm.widget.wheel.RepeatTypeDialog;

public class RepeatOptionActivity extends JYActivity implements RadioGroup.OnCheckedChangeListener {
    private TitleFragment_Login titleFragment;
    @InjectView(id = R.id.rg_top)
    RadioGroup rg_top;
    /**
     * All five radio button fields carry the same field list and id list and differ only in the
     * field they annotate.
     */
    @InjectMultiViews(fields = {"rb_repeat_day", "rb_repeat_week", "rb_repeat_month", "rb_repeat_year", "rb_repeat_nothing"},
            ids = {R.id.rb_repeat_day, R.id.rb_repeat_week, R.id.rb_repeat_month, R.id.rb_repeat_year, R.id.rb_repeat_nothing},
            index = 1)
    private RadioButton rb_repeat_day;
    @InjectMultiViews(fields = {"rb_repeat_day", "rb_repeat_week", "rb_repeat_month", "rb_repeat_year", "rb_repeat_nothing"},
            ids = {R.id.rb_repeat_day, R.id.rb_repeat_week, R.id.rb_repeat_month, R.id.rb_repeat_year, R.id.rb_repeat_nothing},
            index = 1)
    private RadioButton rb_repeat_week;
    @InjectMultiViews(fields = {"rb_repeat_day", "rb_repeat_week", "rb_repeat_month", "rb_repeat_year", "rb_repeat_nothing"},
            ids = {R.id.rb_repeat_day, R.id.rb_repeat_week, R.id.rb_repeat_month, R.id.rb_repeat_year, R.id.rb_repeat_nothing},
            index = 1)
    private RadioButton rb_repeat_month;
    @InjectMultiViews(fields = {"rb_repeat_day", "rb_repeat_week", "rb_repeat_month", "rb_repeat_year", "rb_repeat_nothing"},
            ids = {R.id.rb_repeat_day, R.id.rb_repeat_week, R.id.rb_repeat_month, R.id.rb_repeat_year, R.id.rb_repeat_nothing},
            index = 1)
    private RadioButton rb_repeat_year;
    @InjectMultiViews(fields = {"rb_repeat_day", "rb_repeat_week", "rb_repeat_month", "rb_repeat_year", "rb_repeat_nothing"},
            ids = {R.id.rb_repeat_day, R.id.rb_repeat_week, R.id.rb_repeat_month, R.id.rb_repeat_year, R.id.rb_repeat_nothing},
            index = 1)
    private RadioButton rb_repeat_nothing;
    @InjectView(id = R.id.tv_self_num)
    TextView tv_self_num;
    @InjectView(id = R.id.tv_self_time)
    TextView tv_self_time;
    @InjectView(id = R.id.lin_self)
    private LinearLayout lin_self;
    RepeatTypeDialog repeatDialog;
    /**
     * Units are read with repeatType - 1, so type 1 maps to day, 2 to week, 3 to month and 4 to
     * year.
     */
    String[] repeatUnits = new String[]{"天", "周", "月", "年"};
    /**
     * -1 means no repeat; 1 to 4 are the day, week, month and year types that index repeatUnits.
     */
    int repeatType = -1;
    /**
     * 1 means every single unit and maps onto a preset radio button; any other value is shown as a
     * custom interval.
     */
    int repeatNum;
    String repeatText = "不重复";

    private void restoreRepeatOption() {
        // A missing extra yields -1 for both type and count, which selects the no-repeat button.
        repeatType = getIntent().getIntExtra("REPEAT_TYPE", -1);//默认没有
        repeatNum = getIntent().getIntExtra("REPEAT_NUM", -1);
        if (repeatType == -1) {
            rb_repeat_nothing.setChecked(true);
            repeatText = "不重复";
        } else {

            // A count of 1 picks a preset button; a type outside 1 to 4 matches no case, so
            // nothing is checked and repeatText keeps its earlier value.
            if (repeatNum == 1) {
                switch (repeatType) {
                    case 1:
                        rb_repeat_day.setChecked(true);
                        repeatText = "每天重复";
                        break;
                    case 2:
                        rb_repeat_week.setChecked(true);
                        repeatText = "每周重复";
                        break;
                    case 3:
                        rb_repeat_month.setChecked(true);
                        repeatText = "每月重复";
                        break;
                    case 4:
                        rb_repeat_year.setChecked(true);
                        repeatText = "每年重复";
                        break;
                }
            } else {
                // Any other count is shown on the custom row, e.g. type 2 with count 3 gives index
                // 1 and the text "每3周重复".
                tv_self_time.setSelected(true);
                // repeat types are 1-based, the unit array is 0-based
                repeatText = "每" + repeatNum + repeatUnits[repeatType - 1] + "重复";
                tv_self_num.setText(repeatText);
            }
        }
        // Listeners are attached only after the buttons are checked above, so restoring the state
        // does not fire onCheckedChanged and overwrite repeatNum with 1.
        titleFragment.setCommitButton("确定", new RepeatOptionSaveClickListener(this));
        rg_top.setOnCheckedChangeListener(this);
        lin_self.setOnClickListener(new RepeatSelfClickListener(this));
    }

    final void showCustomDialog() {
        // The dialog takes zero-based positions, so count 3 and type 2 are passed as 2 and 1.
        repeatDialog = new RepeatTypeDialog(RepeatOptionActivity.this, repeatNum - 1, repeatType - 1, "自定义时间");
        repeatDialog.show();
        repeatDialog.setPositiveButtonListener(new RepeatTypeSelectListener(this));
    }


    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Choosing any radio button clears the custom row's selected state, so only one of the two
        // choices appears active.
        tv_self_time.setSelected(false);
        switch (checkedId) {
            case R.id.rb_repeat_day:
                repeatType = 1;
                repeatNum = 1;
                repeatText = "每天重复";
                break;
            case R.id.rb_repeat_week:
                repeatType = 2;
                repeatNum = 1;
                repeatText = "每周重复";
                break;
            case R.id.rb_repeat_month:
                repeatType = 3;
                repeatText = "每月重复";
                repeatNum = 1;
                break;
            case R.id.rb_repeat_year:
                repeatType = 4;
                repeatText = "每年重复";
                repeatNum = 1;
                break;
            // No repeat still sets repeatNum to 1, so a later check of that count alone cannot
            // tell it from a preset.
            case R.id.rb_repeat_nothing:
                repeatType = -1;
                repeatText = "不重复";
                repeatNum = 1;
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_repeat_option_layout);
        // The title fragment must exist before restoreRepeatOption runs, because it is used there to
        // install the commit button.
        titleFragment = (TitleFragment_Login) getSupportFragmentManager().findFragmentById(R.id.title_fragment);
        titleFragment.setTitle("重复类型");
        // Runs last because it needs both the injected views and the title fragment found above.
        restoreRepeatOption();
    }
}
