/*
 * Shows a stored sales target read-only, reusing the add screen's layout with the editable total
 * swapped for a plain text one. On start it posts an empty query in mode 2. loadTarget re-queries
 * one range and year in mode 1, and TargetDetailCallback receives both answers. initViews draws
 * four quarter rows whose month lines start collapsed and open when the quarter line is tapped.
 * After the edit screen returns OK under editRequestCode, the returned range name is looked up to
 * reselect that range and reload.
 */
package com.obnefen.zhcrm.module.crm.salestarget;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.annotation.InjectMultiViews;
import com.obnefen.zhcrm.annotation.InjectView;
import com.obnefen.zhcrm.app.JYActivity;
import com.obnefen.zhcrm.bean.ExtraInfoBean;
import com.obnefen.zhcrm.config.ApiConfig;
import com.obnefen.zhcrm.module.features.title.TitleFragment_Login;
import com.obnefen.zhcrm.net.core.NetUtils;
import com.obnefen.zhcrm.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class TargetDetailActivity extends JYActivity {

    TitleFragment_Login titleFragment;
    @InjectView(id = R.id.linear_1)
    private LinearLayout linear_1;
    @InjectMultiViews(index = 1, ids = { R.id.tv_setRange, R.id.tv_setDate, R.id.ed_targetMoney }, fields = {
            "tv_setRange", "tv_setDate", "ed_targetMoney" })
    TextView tv_setRange;
    @InjectMultiViews(index = 1, ids = { R.id.tv_setRange, R.id.tv_setDate, R.id.ed_targetMoney }, fields = {
            "tv_setRange", "tv_setDate", "ed_targetMoney" })
    TextView tv_setDate;
    @InjectMultiViews(index = 1, ids = { R.id.tv_setRange, R.id.tv_setDate, R.id.ed_targetMoney }, fields = {
            "tv_setRange", "tv_setDate", "ed_targetMoney" })
    private TextView ed_targetMoney;

    @InjectView(id = R.id.tv_targetMoney)
    private TextView tv_targetMoney;

    /**
     * Rows built by initViews, appended on each call.
     */
    private List<View> quarterViews = new ArrayList<View>();
    private String[] quarterNames = { "一", "二", "三", "四" };
    String startYear = "";
    int selectedRange = 0;
    /**
     * Request code onActivityResult expects from the edit screen.
     */
    int editRequestCode = 10;

    ExtraInfoBean target;
    Handler handler8 = new TargetDetailHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.v5_activity_addtarget);
        // Shows the read-only total and hides the editable one, since this screen only displays.
        tv_targetMoney.setVisibility(View.VISIBLE);
        ed_targetMoney.setVisibility(View.GONE);
        tv_setDate.setOnClickListener(new DetailPickerClickListener());
        titleFragment = (TitleFragment_Login) getSupportFragmentManager().findFragmentById(R.id.title_fragment);

        titleFragment.setTitle("查看业务目标");
        // No range or year is sent on this first query.
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        postRequest(ApiConfig.QUERY_TARGET, params, 2);
    }

    /**
     * Writes value, or "0" when it is null or empty.
     */
    private void setMoneyText(TextView textView, String value) {
        String text = "";
        if (!TextUtils.isEmpty(value)) {
            text = value;
        } else {
            text = "0";
        }
        textView.setText(text);
    }

    /**
     * reqType is 2 only when goalUserId is the current user and type is 1. onActivityResult passes
     * the range index as type, so reqType 2 means the second range entry. goalYear is sent only
     * when a year is shown.
     */
    void loadTarget(String goalUserId, int type) {
        List<NameValuePair> paramss = new ArrayList<NameValuePair>();
        int reqType = 1;
        String userId = getJYApplication().userInfo.getUserId();
        if (userId == null || !userId.equals(goalUserId) || type != 1) {
            reqType = 1;
        } else {
            reqType = 2;
        }
        paramss.add(new BasicNameValuePair("type", reqType + ""));
        paramss.add(new BasicNameValuePair("goalUserId", goalUserId));
        if (!TextUtils.isEmpty(tv_setDate.getText().toString())) {
            paramss.add(new BasicNameValuePair("goalYear", tv_setDate.getText().toString()));
        }
        postRequest(ApiConfig.QUERY_TARGET, paramss, 1);
    }

    /**
     * Needs target set before it runs. Each call inflates four new rows, filled with formatMoney
     * amounts, and appends them to quarterViews.
     */
    final void initViews(int layoutId) {
        tv_targetMoney.setText(formatMoney(target.getGoalMoney()));
        //判断值是否正常
        setMoneyText(tv_targetMoney, tv_targetMoney.getText().toString());
        linear_1.removeAllViews();
        for (int i = 0; i < 4; i++) {
            View vI = LayoutInflater.from(TargetDetailActivity.this).inflate(layoutId, null);
            TextView tv1 = ((TextView) vI.findViewById(R.id.tv_season1));
            LinearLayout hiddenLayout1 = (LinearLayout) vI.findViewById(R.id.sublinear_1);
            LinearLayout hiddenLayout2 = (LinearLayout) vI.findViewById(R.id.sublinear_2);
            LinearLayout hiddenLayout3 = (LinearLayout) vI.findViewById(R.id.sublinear_3);
            LinearLayout hiddenLayout4 = (LinearLayout) vI.findViewById(R.id.sublinear_4);
            // Only the quarter line gets the toggle, so tapping it opens or closes that row's
            // three month lines.
            hiddenLayout1.setOnClickListener(new QuarterToggleListener());
            tv1.setText("第" + quarterNames[i] + "季度");
            ((TextView) vI.findViewById(R.id.tv_season2)).setText(tv_setDate.getText().toString() + "-"
                    + (i * 3 + 1));
            ((TextView) vI.findViewById(R.id.tv_season3)).setText(tv_setDate.getText().toString() + "-"
                    + (i * 3 + 2));
            ((TextView) vI.findViewById(R.id.tv_season4)).setText(tv_setDate.getText().toString() + "-"
                    + (i * 3 + 3));

            TextView quarterText = (TextView) vI.findViewById(R.id.tv_date1);//季度
            TextView month1Text = (TextView) vI.findViewById(R.id.tv_date2);//第一个月份
            TextView month2Text = (TextView) vI.findViewById(R.id.tv_date3);//第二个月份
            TextView month3Text = (TextView) vI.findViewById(R.id.tv_date4);//第三个月份

            switch (i) {
                case 0:
                    quarterText.setText(formatMoney(target.getFirstQuarter()));
                    month1Text.setText(formatMoney(target.getJanMoney()));
                    month2Text.setText(formatMoney(target.getFebMoney()));
                    month3Text.setText(formatMoney(target.getMarMoney()));
                    break;
                case 1:
                    quarterText.setText(formatMoney(target.getSecondQuarter()));
                    month1Text.setText(formatMoney(target.getAprMoney()));
                    month2Text.setText(formatMoney(target.getMayMoney()));
                    month3Text.setText(formatMoney(target.getJunMoney()));
                    break;
                case 2:
                    quarterText.setText(formatMoney(target.getThirdQuarter()));
                    month1Text.setText(formatMoney(target.getJulMoney()));
                    month2Text.setText(formatMoney(target.getAugMoney()));
                    month3Text.setText(formatMoney(target.getSepMoney()));
                    break;
                case 3:
                    quarterText.setText(formatMoney(target.getFourthQuarter()));
                    month1Text.setText(formatMoney(target.getOctMoney()));
                    month2Text.setText(formatMoney(target.getNovMoney()));
                    month3Text.setText(formatMoney(target.getDecMoney()));
                    break;
                default:
                    break;
            }

            //判断值是否正常
            setMoneyText(quarterText, quarterText.getText().toString());
            setMoneyText(month1Text, month1Text.getText().toString());
            setMoneyText(month2Text, month2Text.getText().toString());
            setMoneyText(month3Text, month3Text.getText().toString());
            // Month lines start hidden, matching the collapsed branch of QuarterToggleListener.
            hiddenLayout2.setVisibility(View.GONE);
            hiddenLayout3.setVisibility(View.GONE);
            hiddenLayout4.setVisibility(View.GONE);

            quarterViews.add(vI);
            linear_1.addView(vI);
        }

    }

    /**
     * Adds the yuan sign, so "500" becomes "500元"; null or empty gives "0元".
     */
    public String formatMoney(String money) {
        if (!TextUtils.isEmpty(money)) {
            return money + "元";
        } else {
            return "0元";
        }

    }

    public void postRequest(String url, List<NameValuePair> params, int mode) {
        // 提交参数
        NetUtils.postAsync(url, params, new TargetDetailCallback(this, mode));
    }

    /**
     * Treats the first month line's visibility as the open state. If it is visible, all three
     * month lines are hidden and the quarter amount gets the normal icon; otherwise they are shown
     * with the down icon. The month lines are found through the tapped line's parent row.
     */
    class QuarterToggleListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            View vItem = (View) v.getParent();

            LinearLayout hiddenLayout1 = (LinearLayout) vItem.findViewById(R.id.sublinear_1);
            LinearLayout hiddenLayout2 = (LinearLayout) vItem.findViewById(R.id.sublinear_2);
            LinearLayout hiddenLayout3 = (LinearLayout) vItem.findViewById(R.id.sublinear_3);
            LinearLayout hiddenLayout4 = (LinearLayout) vItem.findViewById(R.id.sublinear_4);
            if (hiddenLayout2.getVisibility() == View.VISIBLE) {
                hiddenLayout2.setVisibility(View.GONE);
                hiddenLayout3.setVisibility(View.GONE);
                hiddenLayout4.setVisibility(View.GONE);
                ((TextView) v.findViewById(R.id.tv_date1)).setCompoundDrawablesWithIntrinsicBounds(0, 0,
                        R.drawable.icon_cell_normal, 0);
            } else {
                hiddenLayout2.setVisibility(View.VISIBLE);
                hiddenLayout3.setVisibility(View.VISIBLE);
                hiddenLayout4.setVisibility(View.VISIBLE);
                ((TextView) v.findViewById(R.id.tv_date1)).setCompoundDrawablesWithIntrinsicBounds(0, 0,
                        R.drawable.icon_cell_down, 0);

            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RESULT_OK matches what HttpSaveCallback sets after a save.
        if (requestCode == editRequestCode && resultCode == RESULT_OK) {
            //改变了请求选择条件后重新访问请求
            for (int i = 0; i < target.getRangeNames().split(",").length; i++) {
                if (data.getStringExtra("which") != null
                        && data.getStringExtra("which").equals(target.getRangeNames().split(",")[i])) {
                    selectedRange = i;
                    tv_setRange.setText(target.getRangeNames().split(",")[selectedRange]);
                    loadTarget(data.getStringExtra("goalUserId"), selectedRange);
                    return;
                }
            }
        }
    }

    /**
     * Range item lists the current bean's names; the year item offers startYear and the next year
     * and shows nothing while startYear is empty. The activity field lets the dialog listeners
     * reach this screen.
     */
    class DetailPickerClickListener implements View.OnClickListener {
        final TargetDetailActivity activity = TargetDetailActivity.this;
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_setRange:
                    CommonUtils.buildListDialog(TargetDetailActivity.this, "选择范围", target.getRangeNames().split(","),
                            new DetailRangeSelectListener(this)).show();
                    break;
                case R.id.tv_setDate:
                    if (!TextUtils.isEmpty(startYear)) {
                        int year = Integer.parseInt(startYear);
                        final String[] years = new String[] { year + "", (year + 1) + "" };
                        CommonUtils.buildListDialog(TargetDetailActivity.this, "选择年份", years,
                                new DateSelectListener(this, years)).show();
                    }
                    break;
                default:
                    break;
            }
        }
    }

}
