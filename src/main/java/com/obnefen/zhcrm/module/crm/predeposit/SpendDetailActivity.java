/*
 * Shows one spend record passed in the DATA extra as a JSON string. The header text views take its
 * fields. Its spendJson field, itself a JSON array stored as a string, becomes the product list.
 * onCreate parses the record, fills the headers, builds a SpendDetailAdapter over spendProducts,
 * resizes the list to fit its children, and attaches a SpendDetailItemClickListener. Both the
 * adapter and the listener receive this activity. A JSONException anywhere stops the rest of
 * onCreate, leaving whatever was filled up to that point.
 */
package com.obnefen.zhcrm.module.crm.predeposit;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.widget.TextView;

import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.annotation.InjectMultiViews;
import com.obnefen.zhcrm.annotation.InjectView;
import com.obnefen.zhcrm.app.CommonAdapter;
import com.obnefen.zhcrm.app.JYActivity;
import com.obnefen.zhcrm.module.features.title.TitleFragment_Login;
import com.obnefen.zhcrm.module.home.main.HomeUtils;
import com.obnefen.zhcrm.widget.listview.RecordListview;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SpendDetailActivity extends JYActivity {
    private TitleFragment_Login titleFragment;
    private JSONObject detail;
    private CommonAdapter<JSONObject> adapter;

    @InjectView(id = R.id.lv_product)
    private RecordListview lv_product;
    @InjectMultiViews(fields = {"tv_customer", "tv_owner_name", "tv_num",
            "tv_spend_money", "tv_spend_time", "tv_option_name", "tv_memo"}, ids = {
            R.id.tv_customer, R.id.tv_owner_name, R.id.tv_num,
            R.id.tv_spend_money, R.id.tv_spend_time, R.id.tv_option_name,
            R.id.tv_memo}, index = 1)
    private TextView tv_customer;
    @InjectMultiViews(fields = {"tv_customer", "tv_owner_name", "tv_num",
            "tv_spend_money", "tv_spend_time", "tv_option_name", "tv_memo"}, ids = {
            R.id.tv_customer, R.id.tv_owner_name, R.id.tv_num,
            R.id.tv_spend_money, R.id.tv_spend_time, R.id.tv_option_name,
            R.id.tv_memo}, index = 1)
    private TextView tv_owner_name;
    @InjectMultiViews(fields = {"tv_customer", "tv_owner_name", "tv_num",
            "tv_spend_money", "tv_spend_time", "tv_option_name", "tv_memo"}, ids = {
            R.id.tv_customer, R.id.tv_owner_name, R.id.tv_num,
            R.id.tv_spend_money, R.id.tv_spend_time, R.id.tv_option_name,
            R.id.tv_memo}, index = 1)
    private TextView tv_num;
    @InjectMultiViews(fields = {"tv_customer", "tv_owner_name", "tv_num",
            "tv_spend_money", "tv_spend_time", "tv_option_name", "tv_memo"}, ids = {
            R.id.tv_customer, R.id.tv_owner_name, R.id.tv_num,
            R.id.tv_spend_money, R.id.tv_spend_time, R.id.tv_option_name,
            R.id.tv_memo}, index = 1)
    private TextView tv_spend_money;
    @InjectMultiViews(fields = {"tv_customer", "tv_owner_name", "tv_num",
            "tv_spend_money", "tv_spend_time", "tv_option_name", "tv_memo"}, ids = {
            R.id.tv_customer, R.id.tv_owner_name, R.id.tv_num,
            R.id.tv_spend_money, R.id.tv_spend_time, R.id.tv_option_name,
            R.id.tv_memo}, index = 1)
    private TextView tv_spend_time;
    @InjectMultiViews(fields = {"tv_customer", "tv_owner_name", "tv_num",
            "tv_spend_money", "tv_spend_time", "tv_option_name", "tv_memo"}, ids = {
            R.id.tv_customer, R.id.tv_owner_name, R.id.tv_num,
            R.id.tv_spend_money, R.id.tv_spend_time, R.id.tv_option_name,
            R.id.tv_memo}, index = 1)
    private TextView tv_option_name;
    @InjectMultiViews(fields = {"tv_customer", "tv_owner_name", "tv_num",
            "tv_spend_money", "tv_spend_time", "tv_option_name", "tv_memo"}, ids = {
            R.id.tv_customer, R.id.tv_owner_name, R.id.tv_num,
            R.id.tv_spend_money, R.id.tv_spend_time, R.id.tv_option_name,
            R.id.tv_memo}, index = 1)
    private TextView tv_memo;

    /**
     * Filled once in onCreate from spendJson, and the adapter is built over this list.
     */
    private ArrayList<JSONObject> spendProducts = new ArrayList<JSONObject>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_spend_detail_layout);
        titleFragment = (TitleFragment_Login) getSupportFragmentManager()
                .findFragmentById(R.id.title_fragment);
        titleFragment.setTitle("详情");
        try {
            // The header fields are filled only if DATA parses as a JSON object.
            detail = new JSONObject(getIntent().getStringExtra("DATA"));
            // The drawable is loaded only while the field is still null. Its bounds are set to its
            // minimum width and height so it has a size to draw at.
            if (dotDrawable == null) {
                dotDrawable = getResources()
                        .getDrawable(R.drawable.icon_dot_product);
                dotDrawable.setBounds(0, 0,
                        dotDrawable.getMinimumWidth(), dotDrawable
                                .getMinimumHeight());
            }
            tv_customer.setText(detail.optString("customerName"));
            tv_owner_name.setText(detail.optString("ownerName"));
            tv_num.setText(detail.optString("title"));
            // optString yields an empty string for a missing key, so an absent spendMoney shows
            // just the ￥ sign.
            tv_spend_money.setText("￥" + detail.optString("spendMoney"));
            tv_spend_time.setText(detail.optString("addTime"));
            tv_option_name.setText(detail.optString("addUserName"));
            tv_memo.setText(detail.optString("memo"));

            // spendJson is parsed a second time, as an array. If the key is missing, optString
            // returns "" and the JSONArray constructor throws. The adapter and click listener are
            // then never set, while the headers above stay filled.
            String spendJson = detail.optString("spendJson");
            JSONArray products = new JSONArray(spendJson);
            for (int i = 0; i < products.length(); i++) {
                // optJSONObject returns null for any element that is not an object, and that null
                // is added to the list as is.
                spendProducts.add(products.optJSONObject(i));
            }

            adapter = new SpendDetailAdapter(this, this, spendProducts,
                    R.layout.item_spend_product_layout
            );
            lv_product.setAdapter(adapter);
            // This runs after setAdapter, because the height is derived from the adapter's
            // children.
            HomeUtils.setListViewHeightByChildren(lv_product);

            // 每个产品条目的点击事件
            lv_product
                    .setOnItemClickListener(new SpendDetailItemClickListener(
                            this));
        } catch (JSONException e) {
            e.printStackTrace();

        }
    }

    /**
     * Package-visible field, declared after onCreate and set there on first creation.
     */
    Drawable dotDrawable;



}
