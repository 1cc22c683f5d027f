/*
 * Lets the user choose how a visit plan repeats: daily, weekly, monthly, not at all, or a custom
 * interval. It reads the current choice from the REPEAT_TYPE and REPEAT_NUM extras, checks the
 * matching radio button or shows an "every N units" text, and keeps the working choice in
 * repeatType, repeatNum and repeatText. Radio changes overwrite those fields, while the custom row
 * opens a wheel dialog seeded from them. The commit button's listener is given this activity.
 */
package com.obnefen.zhcrm.module.work.option;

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
import com.obnefen.zhcrm.widget.wheel.VisitRepeatDialog;

public class VisitRepeatActivity extends JYActivity implements
        RadioGroup.OnCheckedChangeListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_repeat_visit_layout);
        titleFragment = (TitleFragment_Login) getSupportFragmentManager().findFragmentById(R.id.title_fragment);
        titleFragment.setTitle("重复类型");
        initRepeatOptions();

    }

    @InjectMultiViews(fields = {"rb_repeat_day", "rb_repeat_week", "rb_repeat_month", "rb_repeat_year", "rb_repeat_nothing"},
            ids = {R.id.rb_repeat_day, R.id.rb_repeat_week, R.id.rb_repeat_month, R.id.rb_repeat_year, R.id.rb_repeat_nothing}, index = 1)
    private RadioButton rb_repeat_day;
    @InjectMultiViews(fields = {"rb_repeat_day", "rb_repeat_week", "rb_repeat_month", "rb_repeat_year", "rb_repeat_nothing"},
            ids = {R.id.rb_repeat_day, R.id.rb_repeat_week, R.id.rb_repeat_month, R.id.rb_repeat_year, R.id.rb_repeat_nothing}, index = 1)
    private RadioButton rb_repeat_year;
    @InjectMultiViews(fields = {"rb_repeat_day", "rb_repeat_week", "rb_repeat_month", "rb_repeat_year", "rb_repeat_nothing"},
            ids = {R.id.rb_repeat_day, R.id.rb_repeat_week, R.id.rb_repeat_month, R.id.rb_repeat_year, R.id.rb_repeat_nothing}, index = 1)
    private RadioButton rb_repeat_nothing;
    @InjectMultiViews(fields = {"rb_repeat_day", "rb_repeat_week", "rb_repeat_month", "rb_repeat_year", "rb_repeat_nothing"},
            ids = {R.id.rb_repeat_day, R.id.rb_repeat_week, R.id.rb_repeat_month, R.id.rb_repeat_year, R.id.rb_repeat_nothing}, index = 1)
    private RadioButton rb_repeat_week;
    @InjectMultiViews(fields = {"rb_repeat_day", "rb_repeat_week", "rb_repeat_month", "rb_repeat_year", "rb_repeat_nothing"},
            ids = {R.id.rb_repeat_day, R.id.rb_repeat_week, R.id.rb_repeat_month, R.id.rb_repeat_year, R.id.rb_repeat_nothing}, index = 1)
    private RadioButton rb_repeat_month;
    @InjectView(id = R.id.rg_top)
    RadioGroup rg_top;
    private TitleFragment_Login titleFragment;
    VisitRepeatDialog repeatDialog;
    /**
     * 1 means daily, 2 weekly and 3 monthly; -1 or any value up to 0 means no repeat.
     */
    int repeatType = 0;
    /**
     * Indexed by repeatType - 1, so only types 1 to 3 have a unit name.
     */
    String[] unitNames={"天","周","月"};
    @InjectView(id = R.id.lin_self)
    private LinearLayout lin_self;
    @InjectView(id = R.id.tv_self_num)
    TextView tv_self_num;
    @InjectView(id = R.id.tv_self_time)
    TextView tv_self_time;
    int repeatNum;//重复间隔
    String repeatText = "不重复";

    private void initRepeatOptions() {
        // If the REPEAT_TYPE extra is missing, the value is -1, and that is shown as no repeat
        // below.
        repeatType = getIntent().getIntExtra("REPEAT_TYPE", -1);
        // A missing REPEAT_NUM also reads as -1.
        repeatNum = getIntent().getIntExtra("REPEAT_NUM", -1);
        if (repeatType <= 0) {
            rb_repeat_nothing.setChecked(true);
            repeatText = "不重复";
        }else{
            // With an interval of 1, types 1 to 3 check a radio button; any other type checks
            // nothing and repeatText stays 不重复.
            if(repeatNum==1){
                switch (repeatType){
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
                }
            }else{
                tv_self_time.setSelected(true);
                // 类型 1..3 对应 unitNames 的下标 0..2
                repeatText = "每"+repeatNum+unitNames[repeatType - 1]+"重复";
                tv_self_num.setText(repeatText);
            }
        }
        // The commit button is set up after the extras are read, so its listener sees the initial
        // choice.
        titleFragment.setCommitButton("确定", new VisitRepeatConfirmListener(this));

        // The listener is attached after the initial setChecked calls, so those calls do not reset
        // repeatNum to 1.
        rg_top.setOnCheckedChangeListener(this);
        lin_self.setOnClickListener(new VisitRepeatSelfTimeListener(this));
    }
    final void showCustomDialog(){

        // The dialog gets zero-based values: type 2 with interval 3 is passed as 2 and 1, and no
        // repeat (-1, -1) is passed as -2 and -2.
        repeatDialog = new VisitRepeatDialog(this, repeatNum - 1, repeatType - 1, "自定义时间");
        repeatDialog.show();
        repeatDialog.setPositiveButtonListener(new VisitRepeatSelectListener(this));

    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Any radio choice clears the custom row's highlight, because a preset replaces the custom
        // interval.
        tv_self_time.setSelected(false);
        // Day, week, month and no repeat all reset repeatNum to 1; no repeat also sets type -1,
        // and any other id leaves the fields unchanged.
        switch (checkedId) {
            case R.id.rb_repeat_day:
                repeatType = 1;
                repeatNum=1;
                repeatText = "每天重复";
                break;
            case R.id.rb_repeat_week:
                repeatType = 2;
                repeatNum=1;
                repeatText = "每周重复";
                break;
            case R.id.rb_repeat_month:
                repeatType = 3;
                repeatText = "每月重复";
                repeatNum=1;
                break;
            case R.id.rb_repeat_nothing:
                repeatType = -1;
                repeatText = "不重复";
                repeatNum=1;
                break;

        }
    }


}
