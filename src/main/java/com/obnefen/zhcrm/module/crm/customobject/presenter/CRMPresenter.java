/*
 * Builds the requests and filter rules for CRM data lists and loads the customer groups. IpOption
 * picks the endpoint from isPublic. ownParamsOption adds intent extras and the presenter's params
 * map. getFiltrateJson reads each filter view's tag, split on "_" into value, kind and an optional
 * third part, and turns it into a rule. Several choices for one field are merged into one
 * comma-joined rule. For the customer object "5", handleGroupList fills the group list and
 * initOption shows the group selector outside public mode.
 */
package com.obnefen.zhcrm.module.crm.customobject.presenter;

import android.app.Activity;
import android.text.TextUtils;

import com.obnefen.zhcrm.config.ApiConfig;
import com.obnefen.zhcrm.module.crm.customobject.view.contract.CustomObjectView;
import com.obnefen.zhcrm.net.core.NetResponse;
import com.obnefen.zhcrm.widget.filtrate.FiliterMenu;
import com.obnefen.zhcrm.widget.filtrate.FilterSubBean;
import com.obnefen.zhcrm.widget.filtrate.Terms;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * crm数据模板
 */
public class CRMPresenter extends DataTemplatePresenter {

    public CRMPresenter(Activity context, CustomObjectView mView) {
        super(context, mView);
    }

    @Override
    public String IpOption(List<NameValuePair> params) {
        String IP = ApiConfig.DATA_LIST;
        // An isPublic of "1" selects the public list endpoint. Any other value keeps the default
        // data list.
        if ("1".equals(isPublic)) {
            IP = ApiConfig.PUBLIC_DATA_LIST;//公海
        }
        return IP;
    }

    @Override
    public void ownParamsOption(List<NameValuePair> params) {
        // Each intent extra is forwarded under its own key, and only when it is non-empty.
        String dataId = mContext.getIntent().getStringExtra("dataIds");
        if (!TextUtils.isEmpty(dataId)) {
            params.add(new BasicNameValuePair("dataIds", dataId));
        }
        String dataIds = mContext.getIntent().getStringExtra("dataId");
        if (!TextUtils.isEmpty(dataIds)) {
            params.add(new BasicNameValuePair("dataId", dataIds));
        }
        // Each non-null map entry is sent as its toString value. dataType "4" is added only when
        // the map exists.
        if (this.params != null) {
            for (Map.Entry<String, ?> entry : this.params.entrySet()) {
                if (entry.getValue() != null) {
                    params.add(new BasicNameValuePair(entry.getKey(), entry.getValue().toString()));
                }
            }
            params.add(new BasicNameValuePair("dataType", "4"));
        }
    }

    @Override
    public JSONObject getFiltrateJson() {
        try {
            // filters is rebuilt on every call. If an exception occurs, the partly built object is
            // returned, possibly without "rules".
            filters = new JSONObject();
            JSONArray rules = new JSONArray();
            Map<String, JSONObject> multiRelated = new HashMap<>();
            int filterCount = getTemp().getFilterCount();
            for (int i = 0; i < filterCount; i++) {
                // Each tag must be a String. Tags that split into fewer than two parts add no
                // rule.
                String idText = (String) getTemp().getFilterView(i).getTag();
                String[] idArr = idText.split("_");
                if (idArr.length >= 2) {
                    // A tag like "12_客户分组" gives MyCustomerGroupId eq 12.
                    if ("客户分组".equals(idArr[1])) {// 客户分组
                        JSONObject ruleJson = new JSONObject();
                        ruleJson.put("field", "MyCustomerGroupId");
                        ruleJson.put("op", "eq");
                        ruleJson.put("data", idArr[0]);
                        rules.put(ruleJson);
                    } else if ("range".equals(idArr[1])) {
                        int index = Integer.parseInt(idArr[0]);
                        FiliterMenu menu = getTemp().getFiliterMenu(index);
                        String key = menu.getMenuKey();
                        JSONObject ruleJson = new JSONObject();
                        ruleJson.put("field", key);
                        ruleJson.put("op", "ge");
                        ruleJson.put("data", menu.getMin());
                        if (menu.getMax() != -1) {
                            JSONObject ruleMaxJson = new JSONObject();
                            ruleMaxJson.put("field", key);
                            ruleMaxJson.put("op", "le");
                            ruleMaxJson.put("data", menu.getMax());
                            rules.put(ruleMaxJson);
                        }
                        rules.put(ruleJson);
                    } else {
                        int index = Integer.parseInt(idArr[0]);
                        FiliterMenu menu = getTemp().getFiliterMenu(index);
                        String key = menu.getMenuKey();
                        // Keyword and cascade or linkage tags take their data from the third part,
                        // idArr[2].
                        if ("关键字".equals(idArr[1])) {
                            JSONObject ruleJson = new JSONObject();
                            ruleJson.put("field", key);
                            ruleJson.put("op", "eq");
                            ruleJson.put("data", idArr[2]);
                            rules.put(ruleJson);
                        } else if ("cascage".equals(idArr[1]) || "linkage".equals(idArr[1])) {// 联动查询
                            JSONObject ruleJson = new JSONObject();
                            ruleJson.put("field", key);
                            ruleJson.put("op", "cn");
                            ruleJson.put("data", idArr[2]);
                            rules.put(ruleJson);
                        } else {
                            // Any other kind must be a sub-item index. A non-numeric value fails
                            // parseInt, jumps to the catch and skips the remaining filters.
                            int subIndex = Integer.parseInt(idArr[1]);
                            FilterSubBean sub = menu.getSubItemList().get(subIndex);
                            String data;
                            if ("range".equals(menu.getMenuKey())) {
                                data = menu.getSubMenuValueArray()[subIndex];
                            } else {
                                data = sub.getValue();
                            }
                            JSONObject ruleJson = new JSONObject();
                            // A value of "-1" builds a date rule with its type and its begin and
                            // end times. The rule is stored under its key and replaces any earlier
                            // rule for that field.
                            if ("-1".equals(data)) {
                                ruleJson.put("dateType", sub.getDateType());
                                ruleJson.put("beginTime", sub.getBeginTime());
                                ruleJson.put("endTime", sub.getEndTime());
                                ruleJson.put("data", data);
                                ruleJson.put("field", key);
                                if (!TextUtils.isEmpty(menu.getLinkName())) {
                                    ruleJson.put("op", "in");
                                } else {
                                    ruleJson.put("op", "eq");
                                }
                            } else {
                                // The first value for a key creates the rule, and later values are
                                // appended. Picks "3" and then "7" for one field give data "3,7",
                                // with op "in" when the menu has a link name.
                                if (!multiRelated.containsKey(key)) {
                                    ruleJson.put("field", key);
                                    if (!TextUtils.isEmpty(menu.getLinkName())) {
                                        ruleJson.put("op", "in");
                                    } else {
                                        ruleJson.put("op", "eq");
                                    }
                                    ruleJson.put("data", data);
                                } else {
                                    ruleJson = multiRelated.get(key);
                                    ruleJson.put("data", ruleJson.optString("data") + "," + data);
                                }
                            }
                            multiRelated.put(key, ruleJson);
                        }
                    }
                }
            }
            // Merged rules are added after all the direct rules, in the HashMap's iteration order.
            Set<String> multiKeys = multiRelated.keySet();
            for (String k : multiKeys) {
                JSONObject ruleJson = multiRelated.get(k);
                rules.put(ruleJson);
            }
            filters.put("rules", rules);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return filters;
    }

    /**
     * 解析客户分组列表
     */
    public void handleGroupList(NetResponse response) {
        // Only the customer object "5" loads groups. The list is cleared, rebuilt from the id and
        // name in myGroups, and then the view is notified.
        if ("5".equals(objectId)) {// 客户
            JSONArray jsonArray = response.json.optJSONArray("myGroups");
            groupsList.clear();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jae = (JSONObject) jsonArray.opt(i);
                String id = jae.optString("id");
                String name = jae.optString("name");
                groupsList.add(new Terms(id, name));
            }
            mView.notifyGroupsChanged();
            // On the first load with no group chosen, the first group becomes the default. Groups
            // [12, 15] give customerGroupId "12".
            if (isFirstLoad && TextUtils.isEmpty(customerGroupId)) {
                if (groupsList.size() > 0) {
                    customerGroupId = groupsList.get(0).getId() + "";
                }
            }
        }
    }

    @Override
    public void initFilterTerms(NetResponse response) {
        // The base filter handling runs before the group list is parsed.
        super.initFilterTerms(response);
        // 客户分组列表
        this.handleGroupList(response);
    }

    @Override
    public void initOption() {
        super.initOption();
        // 0 is passed to setGroupVisible only for customers outside public mode.
        if ("5".equals(objectId)) {//客户
            if (!"1".equals(isPublic)) {
                getTemp().setGroupVisible(0);
            }
        }
    }

}
