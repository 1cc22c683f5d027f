/*
 * Shows a sales opportunity (ChanceBean) and lets it be created or edited. onCreateView starts in
 * read-only mode, with the text views visible, the edit texts hidden and white backgrounds.
 * setupSpinners, reached through refresh or setCustomer, switches to edit mode and attaches the
 * picker listeners. save, loadOpportunity and updateOpportunity each set pendingAction and then
 * post through postRequest, whose RequestCallback receives this fragment. onActivityResult stores
 * the product or customer returned by a picker screen, and save and update read those choices.
 * saleStages is loaded in onCreate and is indexed by the opportunity status.
 */
package com.garsalia.ytx.v5.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.garsalia.frame.JYFragment;
import com.garsalia.frame.annotation.InjectMultiViews;
import com.garsalia.frame.common.ToastUtil;
import com.garsalia.frame.net.HttpRequester;
import com.garsalia.ytx.config.ApiUrls;
import com.garsalia.ytx.bean.ChanceBean;
import com.garsalia.ytx.bean.Customer;
import com.garsalia.ytx.bean.Product;
import com.garsalia.ytx.view.ChartPicker;
import com.obnefen.zhcrm.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class OpportunityDetialFragment extends JYFragment {
    /**
     * Index into saleStages; it is set from the bean's status by showOpportunity and
     * fillEditFields, and save and update refuse to post while it is -1.
     */
    int saleStageIndex = 0;
    // 0: save, 1: load, 2: update
    int pendingAction = -1;
    /**
     * Set only by save, from its argument, before validation.
     */
    boolean needRefresh;
    /**
     * Filled in onCreate; any status passed to showOpportunity or fillEditFields must be a valid
     * index into it.
     */
    public String saleStages[] = null;

    /**
     * Chosen customer, set by setCustomer or by a result for request code 101; save requires it,
     * while update uses it only to override the bean's customer.
     */
    Customer customer = null;
    /**
     * Chosen product from request code 100; optional for both save and update.
     */
    Product product = null;
    ChartPicker picker;

    @InjectMultiViews(ids = {R.id.tv_opportunityName, R.id.tv_pre_SubMoney}, fields = {"tv_opportunityName", "tv_pre_SubMoney"}, index = 2)
    private TextView tv_opportunityName;
    @InjectMultiViews(ids = {R.id.edt_opportunityName, R.id.ed_pre_SubMoney}, fields = {"edt_opportunityName", "ed_pre_SubMoney"}, index = 1)
    private EditText edt_opportunityName, ed_pre_SubMoney;
    @InjectMultiViews(ids = {R.id.tv_SaleStage, R.id.tv_product, R.id.tv_customerName, R.id.tv_pre_SubDate}, fields = {"tv_SaleStage", "tv_product", "tv_customerName", "tv_pre_SubDate"}, index = 3)
    TextView tv_SaleStage, tv_pre_SubDate;
    @InjectMultiViews(ids = {R.id.tv_SaleStage, R.id.tv_product, R.id.tv_customerName, R.id.tv_pre_SubDate}, fields = {"tv_SaleStage", "tv_product", "tv_customerName", "tv_pre_SubDate"}, index = 3)
    private TextView tv_product, tv_customerName;
    @InjectMultiViews(ids = {R.id.tv_opportunityName, R.id.tv_pre_SubMoney}, fields = {"tv_opportunityName", "tv_pre_SubMoney"}, index = 2)
    private TextView tv_pre_SubMoney;
    /**
     * save replaces this with a freshly built bean; updateOpportunity points it at the caller's
     * bean.
     */
    ChanceBean opportunity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Loaded before any view exists, so showOpportunity and setupSpinners can index it as soon
        // as the view is created.
        saleStages = getResources().getStringArray(R.array.opportunity_states);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View root = inflateView(R.layout.include_opportunitydetail);
        // The two arrays are paired by position, name then money, so each edit text swaps
        // visibility with the text view at the same index.
        TextView[] textViews = {tv_opportunityName, tv_pre_SubMoney};
        EditText[] editTexts = {edt_opportunityName, ed_pre_SubMoney};
        for (int i = 0; i < editTexts.length; i++) {
            editTexts[i].setVisibility(View.GONE);
            textViews[i].setVisibility(View.VISIBLE);
        }
        // Plain white backgrounds mark the four picker fields as read-only; setupSpinners replaces
        // them with the selector drawable.
        tv_SaleStage.setBackgroundColor(getResources().getColor(R.color.white));
        tv_product.setBackgroundColor(getResources().getColor(R.color.white));
        tv_customerName.setBackgroundColor(getResources().getColor(R.color.white));
        tv_pre_SubDate.setBackgroundColor(getResources().getColor(R.color.white));
        return root;
    }
    
    /**
     * The reverse of onCreateView's setup: edit texts visible, text views hidden, selector
     * backgrounds and click listeners attached.
     */
    private void setupSpinners(){
        TextView[] textViews = {tv_opportunityName, tv_pre_SubMoney};
        EditText[] editTexts = {edt_opportunityName, ed_pre_SubMoney};
        for (int i = 0; i < editTexts.length; i++) {
            editTexts[i].setVisibility(View.VISIBLE);
            textViews[i].setVisibility(View.GONE);
        }
        tv_SaleStage.setBackgroundResource(R.drawable.background_spinner_selector);
        // The stage label is reset to the first entry; saleStageIndex is left unchanged.
        tv_SaleStage.setText(saleStages[0]);
        tv_SaleStage.setOnClickListener(new SpinnerClickListener(this));
        tv_product.setBackgroundResource(R.drawable.background_spinner_selector);
        tv_customerName.setBackgroundResource(R.drawable.background_spinner_selector);
        tv_pre_SubDate.setBackgroundResource(R.drawable.background_spinner_selector);
        tv_product.setOnClickListener(new SpinnerClickListener(this));
        tv_customerName.setOnClickListener(new SpinnerClickListener(this));
        tv_pre_SubDate.setOnClickListener(new DateClickListener(this));
    }

    /**
     * Fills the read-only views; a null bean is ignored. Status 2, for example, sets
     * saleStageIndex to 2 and shows saleStages[2].
     */
    public final void showOpportunity(ChanceBean opportunity) {
        if (opportunity != null) {
            tv_opportunityName.setText(opportunity.getName());
            tv_pre_SubMoney.setText(opportunity.getPredictMoney());
            saleStageIndex = opportunity.getStatus();
            tv_SaleStage.setText(saleStages[opportunity.getStatus()]);
            tv_product.setText(opportunity.getProductName());
            tv_customerName.setText(opportunity.getCustomerName());
            tv_pre_SubDate.setText(opportunity.getPredictDate());
        }
    }

    /**
     * A null customer is still stored but leaves the views untouched.
     */
    public final void setCustomer(Customer customer) {
        this.customer = customer;
        if (customer != null) {
            tv_customerName.setText(customer.getName());
            // Must run before setClickable(false): setupSpinners attaches a click listener to the
            // customer field, which makes it clickable again, so the lock only holds if it comes
            // after.
            setupSpinners();
            tv_customerName.setClickable(false);
            // Also overrides the selector background set by setupSpinners, so the customer field
            // looks read-only.
            tv_customerName.setBackgroundColor(getActivity().getResources()
                    .getColor(R.color.white));
        }
    }

    /**
     * pendingAction is set before validation, so it changes even when a toast stops the request.
     */
    public final void save(boolean refresh) {
        needRefresh = refresh;
        pendingAction = 0;
        String name = edt_opportunityName.getText().toString().trim(), salemoney = ed_pre_SubMoney
                .getText().toString().trim(), date = tv_pre_SubDate.getText()
                .toString().trim();
        // Checks run in order (name, money, stage, customer, date); the first failure shows its
        // toast and nothing is posted.
        if (TextUtils.isEmpty(name)) {
            ToastUtil.show("请输入机会名称");
        } else if (TextUtils.isEmpty(salemoney)) {
            ToastUtil.show("请输入预计成交金额");
        } else if (saleStageIndex == -1) {
            ToastUtil.show("请选择销售阶段");
        } else if (customer == null) {
            ToastUtil.show("请选择所属客户");
        } else if (TextUtils.isEmpty(date)) {
            ToastUtil.show("请选择预计成交日期");
        } else {
            JSONObject json_param = new JSONObject();
            try {
                opportunity = new ChanceBean();
                opportunity.setName(name);
                opportunity.setCustomerId(customer.getId() + "");
                opportunity.setCustomerName(customer.getName());
                opportunity.setName(name);
                if (product != null) {
                    opportunity.setProductId(product.getId());
                    opportunity.setProductName(product.getName());
                    
                }
                opportunity.setPredictMoney(salemoney);
                // The picked date gets a midnight time appended, so a date D is stored and sent as
                // "D 00:00:00".
                opportunity.setPredictDate(date + " 00:00:00");

                json_param.put("chanceName", name);
                json_param.put("customId", customer.getId() + "");
                json_param.put("customName", customer.getName());
                // The stage index is sent as a string.
                json_param.put("status", saleStageIndex + "");
                // Product fields are added only when a product has been picked; otherwise the JSON
                // has no product keys.
                if (product != null) {
                    json_param.put("productId", product.getId() + "");
                    json_param.put("productName", product.getName());
                }
                json_param.put("predictMoney", salemoney);
                json_param.put("predictDate", date + " 00:00:00");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            // The whole form goes as a single "formData" parameter that holds the JSON text.
            nameValuePairs.add(new BasicNameValuePair("formData", json_param
                    .toString()));

            postRequest(ApiUrls.ADD_OPPORTUNITY, nameValuePairs);

        }
    }

    /**
     * The shared path for all three requests; each one gets a new RequestCallback built with this
     * fragment.
     */
    private void postRequest(String url, List<NameValuePair> nameValuePairs) {
        HttpRequester.post(url, nameValuePairs, new RequestCallback(this));
    }

    /**
     * Only switches the view into edit mode.
     */
    public final void refresh() {
        setupSpinners();
    }

    public final void loadOpportunity(int chanceid) {
        pendingAction = 1;
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        // The id is sent as a decimal string, e.g. 42 becomes "42".
        nameValuePairs.add(new BasicNameValuePair("id", chanceid + ""));
        postRequest(ApiUrls.OPPORTUNITY_DETAIL, nameValuePairs);
    }

    /**
     * Same as showOpportunity but writes name and money into the edit texts, so the bean's values
     * can be changed in edit mode.
     */
    public final void fillEditFields(ChanceBean opportunity) {
        if (opportunity != null) {
            edt_opportunityName.setText(opportunity.getName());
            ed_pre_SubMoney.setText(opportunity.getPredictMoney());
            saleStageIndex = opportunity.getStatus();
            tv_SaleStage.setText(saleStages[opportunity.getStatus()]);
            tv_product.setText(opportunity.getProductName());
            tv_customerName.setText(opportunity.getCustomerName());
            tv_pre_SubDate.setText(opportunity.getPredictDate());
        }
    }

    /**
     * this.opportunity and the parameter become the same object, so every setter below changes the
     * caller's bean in place.
     */
    public final void updateOpportunity(ChanceBean opportunity) {
        this.opportunity = opportunity;
        pendingAction = 2;
        String name = edt_opportunityName.getText().toString().trim(), salemoney = ed_pre_SubMoney
                .getText().toString().trim(), date = tv_pre_SubDate.getText()
                .toString().trim();
        // Same checks as save except the customer, which is not required here because the bean
        // already has one.
        if (TextUtils.isEmpty(name)) {
            ToastUtil.show("请输入机会名称");
        } else if (TextUtils.isEmpty(salemoney)) {
            ToastUtil.show("请输入预计成交金额");
        } else if (saleStageIndex == -1) {
            ToastUtil.show("请选择销售阶段");
        } else if (TextUtils.isEmpty(date)) {
            ToastUtil.show("请选择预计成交日期");
        } else {
            this.opportunity.setName(name);
            this.opportunity.setCustomerId(opportunity.getCustomerId());
            this.opportunity.setCustomerName(opportunity.getCustomerName());
            this.opportunity.setStatus(saleStageIndex);
            // A picked customer overrides the bean's customer; otherwise the bean's existing
            // customer stays, since both names refer to the same object.
            if (customer != null) {
                opportunity.setCustomerId(customer.getId() + "");
                opportunity.setCustomerName(customer.getName());
            } else {
                this.opportunity.setCustomerId(opportunity.getCustomerId());
                this.opportunity.setCustomerName(opportunity.getCustomerName());
            }
            // The same holds for the product: a picked one replaces it, and otherwise the bean
            // keeps its own.
            if (product != null) {
                opportunity.setProductId(product.getId());
                opportunity.setProductName(product.getName());
                
            } else {
                this.opportunity.setProductId(opportunity.getProductId());
                this.opportunity.setProductName(opportunity.getProductName());
            }
            this.opportunity.setPredictMoney(salemoney);
            this.opportunity.setPredictDate(date + " 00:00:00");

            JSONObject json_param = new JSONObject();
            try {
                // Unlike save, the request carries the bean's id and always includes productId and
                // productName, taken from the bean after the overrides above.
                json_param.put("id", opportunity.getId() + "");
                json_param.put("chanceName", name);
                json_param.put("customId", opportunity.getCustomerId() + "");
                json_param.put("customName", opportunity.getCustomerName());
                json_param.put("status", saleStageIndex + "");
                json_param.put("productId", opportunity.getProductId() + "");
                json_param.put("productName", opportunity.getProductName());
                json_param.put("predictMoney", salemoney);
                json_param.put("predictDate", date + " 00:00:00");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("formData", json_param
                    .toString()));
            postRequest(ApiUrls.UPDATE_OPPORTUNITY, nameValuePairs);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result without data is ignored, as is any request code other than 100 and 101.
        if (data != null) {
            switch (requestCode) {
            case 100:// 产品
                // The stored product is replaced even when the extra is absent; the label changes
                // only for a non-null product.
                product = (Product) data.getSerializableExtra("product");
                if (product != null) {
                    tv_product.setText(product.getName());
                }
                break;
            case 101:// 客户
                // The same holds for the customer: a missing extra clears the field but leaves the
                // shown name.
                customer = (Customer) data.getSerializableExtra("customer");
                if (customer != null) {
                    tv_customerName.setText(customer.getName());
                }
                break;
            }

        }

    }
}
