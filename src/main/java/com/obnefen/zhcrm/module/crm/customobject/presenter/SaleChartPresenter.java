package com.obnefen.zhcrm.module.crm.customobject.presenter;

import android.app.Activity;
import android.text.TextUtils;

import com.obnefen.zhcrm.config.ApiConfig;
import com.obnefen.zhcrm.module.crm.customobject.view.contract.CustomObjectView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 图表数据模板: the record lists behind the sales charts. Two kinds of opener use it: the sale
 * chart screens ("isSaleChart" with "currentType", "dateTypeId" and the checked contacts) and the
 * sales index cards ("FORM_XSJB" with the XS... or, for sign-ins "-3", the WQQD... extras).
 */
public class SaleChartPresenter extends DataTemplatePresenter {

    public SaleChartPresenter(Activity context, CustomObjectView mView) {
        super(context, mView);
    }

    /**
     * Picks the list URL: chart screens by chart type, cards and plain lists by object and public
     * flag.
     */
    @Override
    public String IpOption(List<NameValuePair> params) {
        // Chart types 3 and 6 have lists of their own; every other chart type uses DATA_LIST.
        if (isSaleChart) {
            if (currentChartType == 3) {
                return ApiConfig.CHART_CUSTOMER_LIST_URL;
            } else if (currentChartType == 6) {//通话详情
                return ApiConfig.CALL_DETAIL_LIST_URL;
            }
            return ApiConfig.DATA_LIST;
        }
        // Objects "-1", "-2" and "-3" are checked before isPublic, so the public flag never
        // changes their URL.
        if ("-1".equals(objectId) || "-2".equals(objectId) || "-3".equals(objectId)) {
            return ApiConfig.WORK_LOG_LIST_URL;
        }
        if ("1".equals(isPublic)) {
            return ApiConfig.PUBLIC_DATA_LIST;
        }
        return ApiConfig.DATA_LIST;
    }

    /**
     * A sales index card sends only its own short list: the object, its date (a date type, or
     * "begin,end" as a rule on the deal or add time), the owner scope and the page.
     */
    @Override
    public void paramsOption(List<NameValuePair> params) {
        // Without isSXJB the shared parameters are used unchanged.
        if (!isSXJB) {
            super.paramsOption(params);
            return;
        }
        params.add(new BasicNameValuePair("objectId", objectId));
        if ("-3".equals(objectId)) {
            String dateType = mContext.getIntent().getStringExtra("WQQDdateType");
            String date = mContext.getIntent().getStringExtra("WQQDdate");
            if (!TextUtils.isEmpty(dateType)) {
                params.add(new BasicNameValuePair("dateType", dateType));
            } else if (!TextUtils.isEmpty(date) && date.split(",").length > 1) {
                params.add(new BasicNameValuePair("beginTime", date.split(",")[0]));
                params.add(new BasicNameValuePair("endTime", date.split(",")[1]));
            }
            String subContain = mContext.getIntent().getStringExtra("WQQDisContainSub");
            // Paging is only sent together with userType. Without WQQDisContainSub, neither is
            // sent.
            if (!TextUtils.isEmpty(subContain)) {
                params.add(new BasicNameValuePair("userType", subContain));
                params.add(new BasicNameValuePair("pageNum", pageNum + ""));
                params.add(new BasicNameValuePair("pageSize", pageSize + ""));
            }
            String chartUserId = mContext.getIntent().getStringExtra("WQQDchartUserId");
            if (!TextUtils.isEmpty(chartUserId)) {
                params.add(new BasicNameValuePair("sendUserId", chartUserId));
            }
        } else {
            String dateType = mContext.getIntent().getStringExtra("XSdateType");
            String date = mContext.getIntent().getStringExtra("XSdate");
            JSONObject rulesJson = copyFilters();
            if (!TextUtils.isEmpty(dateType)) {
                params.add(new BasicNameValuePair("dateType", dateType));
            } else if (!TextUtils.isEmpty(date)) {
                // Object "8" filters on DealDate and all others on AddTime. The date goes as it
                // came, comma included.
                addRule(rulesJson, "8".equals(objectId) ? "DealDate" : "AddTime", "bt", date);
            }
            // filters is always sent for a card, holding at least the rules chosen on screen.
            params.add(new BasicNameValuePair("filters", rulesJson.toString()));
            String isContainSub = mContext.getIntent().getStringExtra("XSisContainSub");
            // Paging and sort only come with XSisContainSub, whose value is sent as termsId.
            if (!TextUtils.isEmpty(isContainSub)) {
                params.add(new BasicNameValuePair("_search", "false"));
                params.add(new BasicNameValuePair("chartTermsId", "-1"));
                params.add(new BasicNameValuePair("termsId", isContainSub));
                params.add(new BasicNameValuePair("page", pageNum + ""));
                params.add(new BasicNameValuePair("rows", pageSize + ""));
                params.add(new BasicNameValuePair("sord", "desc"));
            }
            String chartUserId = mContext.getIntent().getStringExtra("XSchartUserId");
            if (!TextUtils.isEmpty(chartUserId)) {
                params.add(new BasicNameValuePair("chartUserId", chartUserId));
            }
        }
        // isPublic is added for both kinds of card whenever it is set.
        if (!TextUtils.isEmpty(isPublic)) {
            params.add(new BasicNameValuePair("isPublic", isPublic));
        }
    }

    /**
     * A sale chart list adds its chart type and the chart's rules to the shared parameters: the
     * time window of the chart (next 7 days, a predict-time range, or a modify-time range from
     * "dateTypeId"), the business type, the owner, and whose records (with or without
     * subordinates, the checked contacts).
     */
    @Override
    public void ownParamsOption(List<NameValuePair> params) {
        // Only sale chart screens add anything; cards and plain lists stop here.
        if (!isSaleChart) {
            return;
        }
        params.add(new BasicNameValuePair("chartType", "" + currentChartType));
        // 时间类型对应的筛选值
        int dateRange = 0;
        try {
            // dateTypeId 1 to 7 map to the codes below. Any other value, a non-number or null
            // (parseInt throws, and the exception is caught) leaves 0.
            switch (Integer.parseInt(dateTypeId)) {
                case 1: dateRange = 8; break;
                case 2: dateRange = 3; break;
                case 3: dateRange = 10; break;
                case 4: dateRange = 11; break;
                case 5: dateRange = 12; break;
                case 6: dateRange = 13; break;
                case 7: dateRange = 14; break;
                default: break;
            }
        } catch (Exception e) {
        }
        // The rules are copied, so the chart rules added below never change the screen's filters.
        JSONObject rulesJson = copyFilters();
        String userIds = checkedUserIds();
        switch (currentChartType) {
            case 1:
                // 查询从今天起7天内的记录
                Calendar c = Calendar.getInstance();
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                // Both ends are yyyy-MM-dd strings in the device's time zone, today and seven days
                // on, joined by a comma.
                String today = format.format(c.getTime());
                c.add(Calendar.DATE, 7);
                addRule(rulesJson, "PredictTime", "bt", today + "," + format.format(c.getTime()));
                break;
            case 2:
                // Cases 2 and default send the numeric code as the bt data, not a date pair; this
                // is 0 when dateTypeId was unknown.
                addRule(rulesJson, "PredictTime", "bt", dateRange + "");
                break;
            case 3:
                params.add(new BasicNameValuePair("dateType", dateTypeId));
                if (userIds != null) {
                    // An owner chosen in termsId overrides the checked contacts.
                    params.add(new BasicNameValuePair("userIds", !TextUtils.isEmpty(termsId) ? termsId : userIds));
                }
                // userType is "1" with subordinates and "2" without.
                params.add(new BasicNameValuePair("userType", isContainSub ? "1" : "2"));
                break;
            case 6: //通话详情
                params.add(new BasicNameValuePair("dateType", dateTypeId));
                params.add(new BasicNameValuePair("status", phone_status + ""));
                if (userIds != null) {
                    // Only the first checked contact is sent here, not the joined list.
                    params.add(new BasicNameValuePair("userIds", !TextUtils.isEmpty(termsId) ? termsId
                            : checkedContacts.get(0).getUserId()));
                }
                params.add(new BasicNameValuePair("userType", isContainSub ? "1" : "2"));
                String[] callExtras = {"selectType", "selectPhone_date", "beginOnlyTime", "endOnlyTime",
                        "mintime", "maxtime", "dateStr"};
                for (String extra : callExtras) {
                    // Each extra is copied as it is; a missing one goes as a null value.
                    params.add(new BasicNameValuePair(extra, mContext.getIntent().getStringExtra(extra)));
                }
                break;
            default: // 按更新时间查询
                addRule(rulesJson, "ModifyTime", "bt", dateRange + "");
                break;
        }
        // The business type is sent twice: as a rule and as typeId.
        String businessTypeId = mContext.getIntent().getStringExtra("businessTypeId");
        if (!TextUtils.isEmpty(businessTypeId)) {
            addRule(rulesJson, "BusinessTypeId", "eq", businessTypeId);
            params.add(new BasicNameValuePair("typeId", businessTypeId));
        }
        // 按负责人筛选
        if (!TextUtils.isEmpty(termsId)) {
            addRule(rulesJson, "OwnerId", "eq", termsId);
        }
        // The chart's rules replace the plain filters the shared parameters carry.
        for (Iterator<NameValuePair> it = params.iterator(); it.hasNext(); ) {
            if ("filters".equals(it.next().getName())) {
                it.remove();
            }
        }
        // This is added after the removal, so exactly one filters pair remains.
        params.add(new BasicNameValuePair("filters", rulesJson.toString()));
        // This termsId is "-4" with subordinates and "-1" without, apart from the termsId field
        // used above for the owner.
        params.add(new BasicNameValuePair("termsId", isContainSub ? "-4" : "-1"));
        if (userIds != null) {
            params.add(new BasicNameValuePair("chartUserIds", userIds));
        }
    }

    /** The filter rules chosen on screen, as a new object the chart's rules can be added to. */
    private JSONObject copyFilters() {
        JSONObject rulesJson = new JSONObject();
        try {
            // The rules are copied through toString so additions stay out of filters. A missing
            // rules array starts empty.
            rulesJson.put("rules", filters != null && filters.optJSONArray("rules") != null
                    ? new JSONArray(filters.optJSONArray("rules").toString()) : new JSONArray());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return rulesJson;
    }

    private static void addRule(JSONObject rulesJson, String field, String op, String data) {
        try {
            JSONObject rule = new JSONObject();
            rule.put("field", field);
            rule.put("op", op);
            rule.put("data", data);
            // rulesJson must already hold a "rules" array, as copyFilters makes. Otherwise
            // getJSONArray throws and the rule is dropped with only a log.
            rulesJson.getJSONArray("rules").put(rule);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /** The checked contacts' user ids joined with ","; null when none is checked. */
    private String checkedUserIds() {
        if (checkedContacts == null || checkedContacts.size() == 0) {
            return null;
        }
        // For example, contacts with user ids 12 and 40 give "12,40".
        StringBuilder userIds = new StringBuilder(checkedContacts.get(0).getUserId());
        for (int i = 1; i < checkedContacts.size(); i++) {
            userIds.append(",").append(checkedContacts.get(i).getUserId());
        }
        return userIds.toString();
    }
}
