/*
 * Takes an amount and a remark for one customer and posts them to the add-pay endpoint as
 * giveMoney and memo. onCreate finds the title fragment and fills the views and customerId from
 * the DATA extra. It then calls loadRechargeInfo, which posts that id to the balance endpoint and
 * passes the reply to AddPayBalanceCallback. The submit button checks the remark length and the
 * amount, then opens a confirm dialog whose confirm button carries AddPayDialogClickListener.
 * submitRecharge sends the form with a timestamp title, and AddPaySubmitCallback gets the reply.
 */
package com.obnefen.zhcrm.module.crm.predeposit;

import android.app.AlertDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.annotation.InjectMultiViews;
import com.obnefen.zhcrm.annotation.InjectView;
import com.obnefen.zhcrm.app.JYActivity;
import com.obnefen.zhcrm.bean.FilterCondition;
import com.obnefen.zhcrm.config.ApiConfig;
import com.obnefen.zhcrm.module.features.title.TitleFragment_Login;
import com.obnefen.zhcrm.net.core.NetUtils;
import com.obnefen.zhcrm.utils.CommonUtils;
import com.obnefen.zhcrm.utils.prefs.UserPreferences;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener, and onClick only reacts to the submit button.
 */
public class AddPayActivity extends JYActivity implements OnClickListener {

    // 账户名称,余额
    @InjectMultiViews(fields = {"tv_customer", "tv_extra_money"}, ids = {R.id.tv_customer, R.id.tv_extra_money}, index = 1)
    TextView tv_extra_money;
    @InjectMultiViews(fields = {"tv_customer", "tv_extra_money"}, ids = {R.id.tv_customer, R.id.tv_extra_money}, index = 1)
    private TextView tv_customer;

    @InjectMultiViews(fields = {"et_money", "et_des"}, ids = {R.id.et_money, R.id.et_des}, index = 2)
    EditText et_money;
    @InjectMultiViews(fields = {"et_money", "et_des"}, ids = {R.id.et_money, R.id.et_des}, index = 2)
    private EditText et_des;
    // 确认充值
    @InjectView(id = R.id.btn_submit)
    Button btn_submit;

    private TitleFragment_Login titleFragment;

    /**
     * Set from the condition's region value. It stays null when no DATA extra was passed, and is
     * then sent as-is in both requests.
     */
    String customerId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_pay);
        // Must be looked up before initData, which may add the 记录 button to it.
        titleFragment = (TitleFragment_Login) getSupportFragmentManager().findFragmentById(R.id.title_fragment);
        titleFragment.setTitle("充值");
        initData();
        // Runs after initData so that customerId already holds the id from the intent.
        loadRechargeInfo();
    }

    private void initData() {
        // 获取跳转过来数据
        try {
            // 获取到标志
            FilterCondition filterCondition = (FilterCondition) this.getIntent().getSerializableExtra("DATA");
            // Without the DATA extra, neither label is set and customerId is left null.
            if (filterCondition != null) {
                tv_customer.setText(filterCondition.getKeyword());
                // The balance shown is the condition's status value, formatted into the
                // pay_spend_cur_extra string resource.
                tv_extra_money.setText(String.format(getResources().getString(R.string.pay_spend_cur_extra), filterCondition.getStatus()));
                customerId = filterCondition.getRegion();
            }
            JSONObject specialObject = new JSONObject(UserPreferences.getUserPreferences().getString("SPECIAL_OBJECT", ""));
            // optInt yields 0 for a missing key, so the history button appears only when the
            // stored flag is exactly 1.
            if (specialObject.optInt("rechargeList") == 1) {
                titleFragment.setCommitButton("记录", new AddPayHistoryClickListener(this));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Placed after the try block, so the watcher and click listener are still attached when
        // the stored preference fails to parse.
        et_money.addTextChangedListener(new AddPayMoneyWatcher(this));
        btn_submit.setOnClickListener(this);
    }


    /**
     * 提交信息
     */
    final void submitRecharge() {
        String url = ApiConfig.ADD_PAY_URL;
        List<NameValuePair> params = new ArrayList<>();
        Date now = new Date();
        // Produces a 14-digit local timestamp running from year to second, which is sent as the
        // record's title.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        params.add(new BasicNameValuePair("customerId", customerId));
        // The amount and remark are trimmed here, but onClick checks the untrimmed text.
        params.add(new BasicNameValuePair("giveMoney", et_money.getText().toString().trim()));
        params.add(new BasicNameValuePair("memo", et_des.getText().toString().trim()));
        params.add(new BasicNameValuePair("title", sdf.format(now)));
        // The reply goes to AddPaySubmitCallback, which receives this activity.
        NetUtils.postAsync(url, params, new AddPaySubmitCallback(this));
    }

    /**
     * 弹出对话框
     */
    public void showConfirmDialog() {
        // 创建对话框
        AlertDialog.Builder dialog = new AlertDialog.Builder(getSelf());
        // 设置对话框标题
        dialog.setTitle("提示");
        // 设置显示的内容
        dialog.setMessage("您是否确认对" + tv_customer.getText() + "充值？");
        // 添加确定按钮
        dialog.setNegativeButton("确定", new AddPayDialogClickListener(this));
        // 添加返回按钮
        dialog.setPositiveButton("取消", null);
        // 显示对话框
        dialog.create().show();
    }

    public void loadRechargeInfo() {
        String url = ApiConfig.CUSTOMER_BALANCE_URL;
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("customerId", customerId));
        NetUtils.postAsyncNoProgress(url, params, new AddPayBalanceCallback(this));
    }

    /* (non-Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_submit:
                // The limit counts the raw text, including surrounding spaces that submitRecharge
                // later trims away.
                if (et_des.getText().toString().length() > 200) {
                    CommonUtils.showToast(this, "备注不能超过200个字符");
                    return;
                }
                // An empty field, non-numeric text or a value parsing to zero (e.g. "0.00") is
                // rejected.
                try {
                    // For example, "abc" throws and lands in the catch below, while "0.00" parses
                    // to 0 and is rejected by the second test.
                    if (TextUtils.isEmpty(et_money.getText().toString()) || Double.parseDouble(et_money.getText().toString()) == 0) {
                        CommonUtils.showToast(this, "请输入充值金额");
                        return;
                    }
                } catch (NumberFormatException e) {
                    CommonUtils.showToast(this, "请输入充值金额");
                    return;
                }
                // Submitting happens from the dialog's confirm button.
                showConfirmDialog();
                break;
        }
    }


}
