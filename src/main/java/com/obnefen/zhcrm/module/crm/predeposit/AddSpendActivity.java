/*
 * Takes a spend amount, remark, serial number and optional product list for one customer and posts
 * them to the add-spend endpoint. onCreate fills the views and customerId from the DATA extra,
 * then initData pre-fills the serial with a timestamp, shows or hides the product UI and requests
 * the balance. Products come back from SelectProductActivity through onActivityResult. That method
 * adds, replaces or removes an entry in products and, unless totalMode is 2, rewrites et_money
 * with the sum of the product totals. Submit validates the form and opens a confirm dialog
 * carrying AddSpendDialogClickListener, and submitSpend sends products as a JSON array.
 */
package com.obnefen.zhcrm.module.crm.predeposit;

import android.app.AlertDialog;
import android.content.Intent;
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
import com.obnefen.zhcrm.app.CommonAdapter;
import com.obnefen.zhcrm.app.JYActivity;
import com.obnefen.zhcrm.bean.FilterCondition;
import com.obnefen.zhcrm.config.ApiConfig;
import com.obnefen.zhcrm.module.features.title.TitleFragment_Login;
import com.obnefen.zhcrm.module.home.main.HomeUtils;
import com.obnefen.zhcrm.net.core.NetUtils;
import com.obnefen.zhcrm.utils.CommonUtils;
import com.obnefen.zhcrm.utils.prefs.UserPreferences;
import com.obnefen.zhcrm.widget.listview.RecordListview;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddSpendActivity extends JYActivity implements OnClickListener {

    // 账户名称,余额
    @InjectMultiViews(fields = {"tv_customer", "tv_extra_money", "tv_add_product"}, ids = {R.id.tv_customer, R.id.tv_extra_money, R.id.tv_add_product}, index = 1)
    TextView tv_extra_money;
    @InjectMultiViews(fields = {"tv_customer", "tv_extra_money", "tv_add_product"}, ids = {R.id.tv_customer, R.id.tv_extra_money, R.id.tv_add_product}, index = 1)
    private TextView tv_customer;
    //添加商品
    @InjectMultiViews(fields = {"tv_customer", "tv_extra_money", "tv_add_product"}, ids = {R.id.tv_customer, R.id.tv_extra_money, R.id.tv_add_product}, index = 1)
    private TextView tv_add_product;

    @InjectMultiViews(fields = {"et_money", "et_des", "et_num"}, ids = {R.id.et_money, R.id.et_des, R.id.et_num}, index = 2)
    EditText et_money;
    @InjectMultiViews(fields = {"et_money", "et_des", "et_num"}, ids = {R.id.et_money, R.id.et_des, R.id.et_num}, index = 2)
    private EditText et_des;
    //流水号
    @InjectMultiViews(fields = {"et_money", "et_des", "et_num"}, ids = {R.id.et_money, R.id.et_des, R.id.et_num}, index = 2)
    private EditText et_num;
    // 确认消费
    @InjectView(id = R.id.btn_submit)
    Button btn_submit;
    //产品列表
    @InjectView(id = R.id.lv_product)
    private RecordListview lv_product;
    //商品集合
    private ArrayList<JSONObject> products;
    private CommonAdapter<JSONObject> productAdapter;

    private TitleFragment_Login titleFragment;
    //选择商品后为1，为2时不再按商品重新计算金额
    int totalMode = 0;

    /**
     * Set from the condition's region value. It stays null without the DATA extra and is sent
     * unchanged in the balance and spend requests.
     */
    String customerId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_spend);
        // Must be found before the preference check below, which may add the 记录 button to it.
        titleFragment = (TitleFragment_Login) getSupportFragmentManager().findFragmentById(R.id.title_fragment);
        titleFragment.setTitle("消费");

        // 获取跳转过来数据
        try {
            // 获取到标志
            FilterCondition filterCondition = (FilterCondition) this.getIntent().getSerializableExtra("DATA");
            if (filterCondition != null) {
                tv_customer.setText(filterCondition.getKeyword());
                tv_extra_money.setText(String.format(getResources().getString(R.string.pay_spend_cur_extra), filterCondition.getStatus()));
                customerId = filterCondition.getRegion();
            }
            JSONObject specialObject = new JSONObject(UserPreferences.getUserPreferences().getString("SPECIAL_OBJECT", ""));
            // optInt returns 0 for a missing key, so the history button is added only when
            // spendingList is 1. If the preference doesn't parse, only this step is skipped and
            // initData still runs.
            if (specialObject.optInt("spendingList") == 1) {
                titleFragment.setCommitButton("记录", new AddSpendHistoryClickListener(this));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Called after customerId is set, because loadSpendInfo inside initData posts that id.
        initData();
    }

    private void initData() {
        products = new ArrayList<>();
        Date now = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");

        // Pre-fills the serial with a 14-digit year-to-second timestamp. It remains an editable
        // field, and submitSpend sends whatever it holds.
        et_num.setText(sdf.format(now));

        // The extra defaults to 0, so the add-product link and the list stay hidden unless the
        // caller passes 1.
        if (getIntent().getIntExtra("HAS_PRODUCT", 0) == 1) {
            tv_add_product.setVisibility(View.VISIBLE);
            lv_product.setVisibility(View.VISIBLE);
        } else {
            tv_add_product.setVisibility(View.GONE);
            lv_product.setVisibility(View.GONE);
        }
        tv_add_product.setOnClickListener(this);
        btn_submit.setOnClickListener(this);

        // The adapter is built around products itself, so it reflects later changes without being
        // rebuilt.
        productAdapter = new AddSpendProductAdapter(this, this, products, R.layout.item_spend_product_layout);
        lv_product.setAdapter(productAdapter);
        //获取账户信息
        loadSpendInfo();

        // The watcher is attached after the serial field is filled, and it only observes et_money.
        et_money.addTextChangedListener(new AddSpendMoneyWatcher(this));
        lv_product.setOnItemClickListener(new AddSpendItemClickListener(this));
        lv_product.setDividerHeight(0);
    }

    /**
     * 提交信息
     */
    final void submitSpend() {
        String url = ApiConfig.ADD_SPEND_URL;
        JSONArray spendArray = new JSONArray();
        for (int i = 0; i < products.size(); i++) {
            // Each product object becomes one array element, and an empty list is sent as an empty
            // JSON array.
            spendArray.put(products.get(i));
        }
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("customerId", customerId));
        params.add(new BasicNameValuePair("spendMoney", et_money.getText().toString().trim()));
        params.add(new BasicNameValuePair("memo", et_des.getText().toString().trim()));
        // The serial comes from et_num and, unlike the amount and remark, is not trimmed.
        params.add(new BasicNameValuePair("title", et_num.getText().toString()));
        params.add(new BasicNameValuePair("spendJson", spendArray.toString()));
        NetUtils.postAsync(url, params, new AddSpendSubmitCallback(this));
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
        dialog.setMessage("您是否确认对" + tv_customer.getText() + "消费？");
        // 添加确定按钮
        dialog.setNegativeButton("确定", new AddSpendDialogClickListener(this));
        // 添加返回按钮
        dialog.setPositiveButton("取消", null);
        // 显示对话框
        dialog.create().show();
    }

    public void loadSpendInfo() {
        String url = ApiConfig.CUSTOMER_BALANCE_URL;
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("customerId", customerId));
        NetUtils.postAsyncNoProgress(url, params, new AddSpendBalanceCallback(this));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the product picker.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            String productString = data.getStringExtra("PRODUCT_JSON");
            int position = data.getIntExtra("POSITION", -1);
            try {
                // A PRODUCT_JSON of "-1" removes the row at POSITION. Any other value is parsed
                // and either replaces the row at POSITION or, when POSITION is -1, is appended.
                if (productString.equals("-1")) {
                    products.remove(position);
                } else {
                    JSONObject productObject = new JSONObject(productString);
                    if (position != -1) {
                        products.set(position, productObject);
                    } else {
                        products.add(productObject);
                    }
                }
                //按商品合计金额
                if (totalMode != 2) {
                    // Sums each product's total field and skips products where it is empty. For
                    // example, totals "12.5" and "7.5" with one empty give 20.0.
                    double totalPrice = 0;
                    for (int i = 0; i < products.size(); i++) {
                        if (!TextUtils.isEmpty(products.get(i).optString("total"))) {
                            double price = Double.parseDouble(products.get(i).optString("total"));
                            totalPrice = totalPrice + price;
                        }
                    }
                    // totalMode is switched to 1 before setText, so the et_money watcher that this
                    // programmatic change fires already sees mode 1.
                    totalMode = 1;
                    // String.valueOf writes doubles with a decimal part, so a sum of 20 appears as
                    // "20.0".
                    et_money.setText(String.valueOf(totalPrice));
                }
                productAdapter.notifyDataSetChanged();
                // Sizes the list from its child rows, so it has to run after the adapter has been
                // notified.
                HomeUtils.setListViewHeightByChildren(lv_product);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


    /* (non-Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_submit:
                // The limit counts the raw text, including spaces that submitSpend trims before
                // sending.
                if (et_des.getText().toString().length() > 200) {
                    CommonUtils.showToast(this, "备注不能超过200个字符");
                    return;
                }
                // An empty field, non-numeric text or a value parsing to zero is rejected.
                String moneyText = et_money.getText().toString();
                double money;
                try {
                    // Empty text and unparseable text both become 0 and are rejected below. For
                    // example, "abc" yields 0, while "8.5" passes on to the dialog.
                    money = TextUtils.isEmpty(moneyText) ? 0 : Double.parseDouble(moneyText);
                } catch (NumberFormatException e) {
                    money = 0;
                }
                if (money == 0) {
                    CommonUtils.showToast(this, "请输入消费金额");
                    return;
                }
                showConfirmDialog();
                break;
            case R.id.tv_add_product:
                Intent intent = new Intent(this, SelectProductActivity.class);
                // Request code 1 is the value that onActivityResult checks before reading
                // PRODUCT_JSON and POSITION.
                startActivityForResult(intent, 1);
                break;
        }
    }


}
