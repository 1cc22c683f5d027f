/*
 * Presenter for call records that uses a fixed endpoint and forwards the params map. initOption
 * sets up the view and starts the first load. handleSuccessResult reads the paging values, the
 * count and duration summaries and the rows, then passes them to the view, the chart handling and
 * the filter terms.
 */
package com.obnefen.zhcrm.module.crm.customobject.presenter;

import android.app.Activity;

import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.config.ApiConfig;
import com.obnefen.zhcrm.module.crm.customobject.view.contract.CustomObjectView;
import com.obnefen.zhcrm.net.core.NetResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通话记录数据模板
 */
public class PhoneRecordPresenter extends DataTemplatePresenter {
    public PhoneRecordPresenter(Activity context, CustomObjectView mView) {
        super(context, mView);
    }

    @Override
    public String IpOption(List<NameValuePair> params) {
        return ApiConfig.PHONE_RECORD_LIST;
    }

    @Override
    public void ownParamsOption(List<NameValuePair> params) {
        // Unlike the CRM list, no dataType is added here.
        if (this.params != null) {
            for (Map.Entry<String, ?> entry : this.params.entrySet()) {
                if (entry.getValue() != null) {
                    params.add(new BasicNameValuePair(entry.getKey(), entry.getValue().toString()));
                }
            }
        }
    }


    @Override
    public void initOption() {
        // This replaces the base setup without calling super. Here termsKey combines objectId and
        // isPublic, so "7" and "0" give "7_0_termsId". The fixed title is set after setTitle, so
        // it is the one that stays.
        setTitle();
        initViewOption();
        mView.showLoading();
        isDataTemplateClick = false;
        mView.setRequired(false);
        addFunction = false;
        mView.setEditable(true);
        mView.submit();
        termsKey = objectId + "_" + isPublic + "_termsId";
        mView.setTitle("通话记录");
        loadData(true);
    }
    @Override
    public void handleSuccessResult(NetResponse response, boolean clear) {
        isSaleChart = true;
        try {
            json = response.json;
            funset = json.optJSONArray("funSet");
            pageCount = json.optInt("total");
            // A response page of 2 sets pageNum to 3.
            pageNum = json.optInt("page") + 1;
            String counts = json.optString("customCountStr");
            // optString gives "" for missing keys, so only non-empty summaries update the view.
            if (counts != null && !counts.equals("")) {
                mView.setValue(counts);
            }
            String durations = json.optString("duration");
            if (durations != null && !durations.equals("")) {
                getTemp().setPhoneSumcountText(mContext.getResources().getString(R.string.phone_sum_time, durations));
            }
            ArrayList<JSONObject> jArrL = getInfoFromJson(response.json, clear, null);
            // isSaleChart is set true above, so the add button is never shown here.
            if (!isSaleChart && !isChoose && checkPermission("Add") && addFunction) {
                mView.showAddButton();
            }
            loadSuccess(jArrL, clear);
            mView.setTemplateData(json);
            handleSaleChart(jArrL);
            initFilterTerms(response);//筛选列表set
            // isFirstLoad is cleared only after initFilterTerms, so that call still sees the first
            // load.
            isFirstLoad=false;
        } catch (JSONException e) {
            // If parsing fails, the list refresh is restarted and isFirstLoad keeps its value.
            getTemp().startRefresh();
            e.printStackTrace();
        }
    }


}
