/*
 * Lets the user fill in a yearly sales target split into four quarters and twelve months, then
 * posts it to the server. The target bean comes from the launching intent. It supplies the year,
 * the comma-separated range names and ids, and whether the first range entry is dropped. Picking a
 * range or a year posts a query whose answer replaces the bean and refills the rows through
 * showTarget. The save button runs submit, which checks month, quarter and yearly totals before
 * posting. The listener classes in this package read and write target, selectedRange and the views
 * directly.
 */
package com.obnefen.zhcrm.module.crm.salestarget;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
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

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class AddTargetActivity extends JYActivity {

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

    /**
     * Quarter rows inflated once in initForm, first to fourth. showTarget reuses these same views,
     * so it fills nothing if initForm returned early because no bean was passed.
     */
    private List<View> seasonViews = new ArrayList<View>();
    /**
     * Chinese numerals one to four, indexed by quarter, used in each row's title.
     */
    private String[] quarterNames = { "一", "二", "三", "四" };
    /**
     * Year taken from the bean. The year picker offers it and the following year, and shows
     * nothing while it is empty.
     */
    private String startYear = "";
    private TitleFragment_Login titleFragment;

    /**
     * Set from the intent in initForm and replaced by HttpSaveCallback after each query. Submit
     * and the pickers read range names and ids from whichever bean is current.
     */
    ExtraInfoBean target;

    /**
     * Index into the stripped range names and ids; -1 means no range has been picked yet, which
     * YearSelectListener checks before querying.
     */
    int selectedRange = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.v5_activity_addtarget);
        // Looked up before initForm, which sets its title, save text and save listener.
        titleFragment = (TitleFragment_Login) getSupportFragmentManager().findFragmentById(R.id.title_fragment);
        initForm(R.layout.include_item_target);
    }

    /**
     * Without a bean this returns before the range field gets a listener and before any row
     * exists, so only the title bar and year field are wired.
     */
    private void initForm(int layoutId) {
        titleFragment.setTitle("添加目标");
        titleFragment.setCommitText("保存");
        titleFragment.setCommitClickListener(new SubmitClickListener(this));
        tv_setDate.setOnClickListener(new PickerClickListener());

        target = (ExtraInfoBean) getIntent().getSerializableExtra("targetBean");
        if (target == null) {
            return;
        }
        startYear = target.getGoalYear();
        tv_setDate.setText(target.getGoalYear());
        // Must run once per bean: each call drops one more leading entry, and every selectedRange
        // index refers to the stripped lists.
        stripFirstRangeItem(target);
        tv_setRange.setOnClickListener(new PickerClickListener());
        // Clears whatever the layout held, so only the four quarter rows remain.
        linear_1.removeAllViews();
        // Builds exactly four rows, one per quarter; submit and showTarget rely on
        // seasonViews holding them in quarter order.
        for (int i = 0; i < 4; i++) {
            // Each row titles its quarter and labels its months i*3+1 to i*3+3 after the year. For
            // i = 2 that gives months 7, 8 and 9.
            View vI = LayoutInflater.from(AddTargetActivity.this).inflate(layoutId, null);

            ((TextView) vI.findViewById(R.id.tv_season1)).setText("第" + quarterNames[i] + "季度");
            ((TextView) vI.findViewById(R.id.tv_season2)).setText(startYear + "-" + (i * 3 + 1));
            ((TextView) vI.findViewById(R.id.tv_season3)).setText(startYear + "-" + (i * 3 + 2));
            ((TextView) vI.findViewById(R.id.tv_season4)).setText(startYear + "-" + (i * 3 + 3));
            seasonViews.add(vI);

            linear_1.addView(vI);
        }
    }

    /**
     * Mode tells HttpSaveCallback what to do with the answer: 0 for a query that refills the form,
     * 3 for a save that returns to the caller.
     */
    public void postRequest(String url, List<NameValuePair> params, int mode) {
        // 提交参数
        NetUtils.postAsync(url, params, new HttpSaveCallback(this, mode));
    }

    /**
     * Asks for the stored target of the given range id. type is 2 only when that id is the current
     * user's and the picked index is the user's own slot: index 0 if the first entry was stripped,
     * 1 otherwise. For example, with stripped ids "u1,u2" and user u1 picking index 0, type is 2;
     * every other case sends 1.
     */
    void queryTarget(String range) {
        String owerUserId = getJYApplication().userInfo.getUserId();
        int type = 1;
        if (owerUserId == null || !owerUserId.equals(range) || (target.isStripFirstRange() && selectedRange != 0)
                || (!target.isStripFirstRange() && selectedRange != 1)) {
            type = 1;
        } else {
            type = 2;
        }
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("type", type + ""));
        // goalYear is sent only when a year is shown.
        if (!TextUtils.isEmpty(tv_setDate.getText().toString())) {
            params.add(new BasicNameValuePair("goalYear", tv_setDate.getText().toString()));
        }
        params.add(new BasicNameValuePair("goalUserId", range));

        postRequest(ApiConfig.QUERY_TARGET, params, 0);
    }

    /**
     * 提交表单
     */
    final void submit() {
        // An empty range label means nothing was picked, so selectedRange could still be -1 and
        // the split lookup below would fail.
        if (TextUtils.isEmpty(tv_setRange.getText().toString())) {
            CommonUtils.showInfoMsg("请选择范围");
            return;
        }

        List<NameValuePair> params = new ArrayList<NameValuePair>();
        JSONObject formData = new JSONObject();
        try {
            // The id at the same index as the chosen name; both lists were stripped together, so
            // their positions line up.
            String range = target.getRangeIds().split(",")[selectedRange];
            String targetMoney = ed_targetMoney.getText().toString();
            formData.put("goalYear", tv_setDate.getText().toString());
            //判断当前用户是否为本人
            int type = 1;
            // Same rule as queryTarget: type 2 only for the user's own slot, index 0 when stripped
            // and index 1 otherwise.
            String owerUserId = getJYApplication().userInfo.getUserId();
            if (owerUserId != null && owerUserId.equals(range)) {
                if (target.isStripFirstRange() && selectedRange == 0) {
                    type = 2;
                } else if (!target.isStripFirstRange() && selectedRange == 1) {
                    type = 2;
                }

            }
            formData.put("type", type + "");
            // A zero id is left out of the form.
            if (target.getId() != 0) {
                formData.put("id", target.getId());
            }
            formData.put("goalUserId", range);
            formData.put("goalMoney", targetMoney);
            double firstSum = 0, secondSum = 0, thirdSum = 0, fourthSum = 0;
            // The switch maps row position to JSON keys, so seasonViews must hold the rows in
            // quarter order.
            for (int i = 0; i < seasonViews.size(); i++) {
                EditText quarterEdit = (EditText) seasonViews.get(i).findViewById(R.id.ed_date1);//季度
                EditText month1Edit = (EditText) seasonViews.get(i).findViewById(R.id.ed_date2);//第一个月份
                EditText month2Edit = (EditText) seasonViews.get(i).findViewById(R.id.ed_date3);//第二个月份
                EditText month3Edit = (EditText) seasonViews.get(i).findViewById(R.id.ed_date4);//第三个月份
                // parseMoney counts blank or non-numeric fields as 0, so months 100, 200 and blank
                // against a quarter of 300 pass the check.
                double quarterMoney = parseMoney(quarterEdit.getText().toString());
                double month1Money = parseMoney(month1Edit.getText().toString());
                double month2Money = parseMoney(month2Edit.getText().toString());
                double month3Money = parseMoney(month3Edit.getText().toString());
                // Each quarter must equal the sum of its three months exactly, compared as
                // decimal values so fractional amounts such as 0.1 + 0.2 against 0.3 pass.
                if (BigDecimal.valueOf(month1Money).add(BigDecimal.valueOf(month2Money)).add(BigDecimal.valueOf(month3Money))
                        .compareTo(BigDecimal.valueOf(quarterMoney)) != 0) {
                    CommonUtils.showInfoMsg("您输入的金额与每月月季金额不相等");
                    return;
                }
                // Amounts are sent as double text, so an input of 100 is sent as "100.0".
                switch (i) {
                    case 0:
                        formData.put("firstQuarter", quarterMoney + "");
                        formData.put("janMoney", month1Money + "");
                        formData.put("febMoney", month2Money + "");
                        formData.put("marMoney", month3Money + "");
                        // Re-parses the quarter field, giving the same value as quarterMoney; these four sums
                        // are later compared with the yearly total.
                        firstSum = parseMoney(quarterEdit.getText().toString());
                        break;
                    case 1:
                        formData.put("secondQuarter", quarterMoney + "");
                        formData.put("fourMoney", month1Money + "");
                        formData.put("fiveMoney", month2Money + "");
                        formData.put("junMoney", month3Money + "");
                        secondSum = parseMoney(quarterEdit.getText().toString());
                        break;
                    case 2:
                        formData.put("thirdQuarter", quarterMoney + "");
                        formData.put("julMoney", month1Money + "");
                        formData.put("augMoney", month2Money + "");
                        formData.put("sepMoney", month3Money + "");
                        thirdSum = parseMoney(quarterEdit.getText().toString());
                        break;
                    case 3:
                        formData.put("fourthQuarter", quarterMoney + "");
                        formData.put("qctMoney", month1Money + "");
                        formData.put("novMoney", month2Money + "");
                        formData.put("decMoney", month3Money + "");
                        fourthSum = parseMoney(quarterEdit.getText().toString());
                        break;
                    default:
                        break;
                }
            }
            // Added as decimals so the yearly check below is exact.
            BigDecimal quarterSum = BigDecimal.valueOf(firstSum).add(BigDecimal.valueOf(secondSum))
                    .add(BigDecimal.valueOf(thirdSum)).add(BigDecimal.valueOf(fourthSum));
            // Checked only after every row passed, so a row mismatch is reported before a missing
            // total.
            if (TextUtils.isEmpty(targetMoney)) {
                CommonUtils.showInfoMsg("请输入业务目标金额");
                return;
            }
            // The four quarters must add up to the yearly target exactly, compared as decimal
            // values. For example, 100 + 200 + 300 + 400 matches a target of 1000.
            if (quarterSum.compareTo(BigDecimal.valueOf(Double.parseDouble(targetMoney))) != 0) {
                CommonUtils.showInfoMsg("您输入的金额与业务目标不相等");
                return;
            }

            // The whole form travels as one JSON string under formData.
            params.add(new BasicNameValuePair("formData", formData.toString()));
            postRequest(ApiConfig.SAVE_TARGET, params, 3);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns 0 for null, empty or non-numeric text; "abc" gives 0 and "12.5" gives 12.5.
     */
    public double parseMoney(String str) {
        double parsed = 0;
        if (!TextUtils.isEmpty(str)) {
            try {
                parsed = Double.parseDouble(str);
            } catch (Exception e) {
            }
        }
        return parsed;
    }

    /**
     * Shared by the range and year fields. The activity field gives RangeSelectListener and
     * YearSelectListener, which are separate classes, a way back to this activity.
     */
    class PickerClickListener implements View.OnClickListener {
        final AddTargetActivity activity = AddTargetActivity.this;

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_setRange:
                    // Lists the current bean's stripped names, so the tapped item index lines up
                    // with the range ids that submit and queryTarget use.
                    CommonUtils.buildListDialog(AddTargetActivity.this, "选择范围", target.getRangeNames().split(","),
                            new RangeSelectListener(this)).show();
                    break;
                case R.id.tv_setDate:
                    // A start year Y yields the choices Y and Y+1; with no bean startYear stays
                    // empty and no dialog opens.
                    if (!TextUtils.isEmpty(startYear)) {
                        int year = Integer.parseInt(startYear);
                        final String[] years = new String[] { year + "", (year + 1) + "" };
                        CommonUtils.buildListDialog(AddTargetActivity.this, "选择年份", years, new YearSelectListener(this, years))
                                .show();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Runs after a query returns. It fills the total and each row's quarter and month fields from
     * the new bean. It strips that bean's first range entry so selectedRange keeps matching. The
     * rows from initForm are detached and re-added, not inflated again.
     */
    public void showTarget() {
        ed_targetMoney.setText(target.getGoalMoney());
        linear_1.removeAllViews();
        stripFirstRangeItem(target);

        // Month labels use the year currently shown, which the year picker may have changed, not
        // startYear.
        for (int i = 0; i < seasonViews.size(); i++) {
            View vI = seasonViews.get(i);

            ((TextView) vI.findViewById(R.id.tv_season1)).setText("第" + quarterNames[i] + "季度");
            ((TextView) vI.findViewById(R.id.tv_season2)).setText(tv_setDate.getText().toString() + "-" + (i * 3 + 1));
            ((TextView) vI.findViewById(R.id.tv_season3)).setText(tv_setDate.getText().toString() + "-" + (i * 3 + 2));
            ((TextView) vI.findViewById(R.id.tv_season4)).setText(tv_setDate.getText().toString() + "-" + (i * 3 + 3));
            EditText quarterEdit = (EditText) vI.findViewById(R.id.ed_date1);//季度
            EditText month1Edit = (EditText) vI.findViewById(R.id.ed_date2);//第一个月份
            EditText month2Edit = (EditText) vI.findViewById(R.id.ed_date3);//第二个月份
            EditText month3Edit = (EditText) vI.findViewById(R.id.ed_date4);//第三个月份

            switch (i) {
                case 0:
                    quarterEdit.setText(target.getFirstQuarter());
                    month1Edit.setText(target.getJanMoney());
                    month2Edit.setText(target.getFebMoney());
                    month3Edit.setText(target.getMarMoney());
                    break;
                case 1:
                    quarterEdit.setText(target.getSecondQuarter());
                    month1Edit.setText(target.getAprMoney());
                    month2Edit.setText(target.getMayMoney());
                    month3Edit.setText(target.getJunMoney());
                    break;
                case 2:
                    quarterEdit.setText(target.getThirdQuarter());
                    month1Edit.setText(target.getJulMoney());
                    month2Edit.setText(target.getAugMoney());
                    month3Edit.setText(target.getSepMoney());
                    break;
                case 3:
                    quarterEdit.setText(target.getFourthQuarter());
                    month1Edit.setText(target.getOctMoney());
                    month2Edit.setText(target.getNovMoney());
                    month3Edit.setText(target.getDecMoney());
                    break;
                default:
                    break;
            }

            linear_1.addView(vI);
        }
    }

    /**
     * Drops everything up to and including the first comma from both lists; names "A,B,C" become
     * "B,C". With no comma, indexOf gives -1 and substring(0) keeps the list whole. The bean
     * passed in is changed in place.
     */
    public void stripFirstRangeItem(ExtraInfoBean target) {
        String range = target.getRangeNames();
        String rangeId = target.getRangeIds();
        if (target.isStripFirstRange()) {
            //删除第一项选项
            range = range.substring(range.indexOf(",") + 1, range.length());
            rangeId = rangeId.substring(rangeId.indexOf(",") + 1, rangeId.length());
            target.setRangeNames(range);
            target.setRangeIds(rangeId);
        }
    }

}
