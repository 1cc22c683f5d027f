/*
 * Runs a paged, filterable list screen for one custom object: it reads the launch extras, builds
 * the POST parameters (paging, the saved sort term, filter rules, search values) and sends the
 * request. It then merges the returned rows into dataList and pushes counts, sort terms and filter
 * menus back to the view. Subclasses give the request URL through IpOption and add their own
 * parameters through ownParamsOption. initData must run first, because it fills objectId and the
 * other fields that every later step reads, and it starts the first refresh. onActivityResult
 * takes the results of screens started with known request codes, and most branches end by
 * reloading page 1.
 */
package com.obnefen.zhcrm.module.crm.customobject.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.google.gson.Gson;
import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.bean.Contact;
import com.obnefen.zhcrm.config.ApiConfig;
import com.obnefen.zhcrm.config.AppLog;
import com.obnefen.zhcrm.module.crm.customobject.activity.SelectMenuActivity;
import com.obnefen.zhcrm.module.crm.customobject.config.ObjectConfigCache;
import com.obnefen.zhcrm.module.crm.customobject.model.PagingState;
import com.obnefen.zhcrm.module.crm.customobject.model.SelectOption;
import com.obnefen.zhcrm.module.crm.customobject.view.contract.CustomObjectView;
import com.obnefen.zhcrm.module.home.main.HomeUtils;
import com.obnefen.zhcrm.net.core.NetListener;
import com.obnefen.zhcrm.net.core.NetResponse;
import com.obnefen.zhcrm.net.core.NetUtils;
import com.obnefen.zhcrm.utils.CommonUtils;
import com.obnefen.zhcrm.utils.date.DateUtils;
import com.obnefen.zhcrm.utils.prefs.UserPreferences;
import com.obnefen.zhcrm.widget.filtrate.DataTemplateView;
import com.obnefen.zhcrm.widget.filtrate.FiliterMenu;
import com.obnefen.zhcrm.widget.filtrate.FilterJsonChangeUtils;
import com.obnefen.zhcrm.widget.filtrate.FilterSubBean;
import com.obnefen.zhcrm.widget.filtrate.MenuContact;
import com.obnefen.zhcrm.widget.filtrate.MutilMenuView;
import com.obnefen.zhcrm.widget.filtrate.SpecialFiltrate;
import com.obnefen.zhcrm.widget.filtrate.Terms;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class DataTemplatePresenter extends BasePresenter<CustomObjectView> {
    /**
     * Name of the intent extra that obtainMessage reads into addFunction. A missing extra means
     * adding is allowed.
     */
    public static final String AddFunction = "hasAddFunction";

    /**
     * Sum of the "count" values of all query terms in the latest response. handleTermsList
     * rebuilds it from zero each time terms arrive.
     */
    private int querySum;
    public String dateTypeId;
    public String termsId;
    public String objectId;
    public String isPublic;
    public boolean isChoose = false;// 是否是选择模式
    private boolean objectDetail;
    /**
     * The starting value of 3 does not last: obtainMessage overwrites it with the "choiceNumber"
     * extra, which defaults to 0. initViewOption turns multi-select on only when the value is
     * above 1.
     */
    public int choiceNumber = 3;
    public boolean isSaleChart = false, isSXJB = false;
    public boolean isContainSub = false;// 包含下属
    /**
     * pageCount holds the response's "total". pageNum is the next page to request: a refresh sets
     * it to 1, and handleSuccessResult sets it to the returned "page" plus one. loadData stops
     * paging once pageNum is greater than pageCount. For example, total 3 and page 3 give pageNum
     * 4, so no further request is made.
     */
    public int pageCount, pageNum;// 获取后台返回数据总条数（在分页加载中使用）
    /**
     * Set by handleTermsList: true only when at least one sort term was built.
     */
    public boolean canSort = false;// 是否已经获取到排序子项
    /**
     * Taken from the response only for objects that are not work objects. Its "modelIndex" value
     * becomes the view's max length.
     */
    public JSONObject ruleMap;
    public int pageSize = 50;
    public String customerGroupId;// 我的客户分组id
    public final String MyCustomerGroupId = "MyCustomerGroupId";// 获取我的客户分组id常量
    public boolean isChangeGroup = false;
    /**
     * Set to true by the DATALIST_REFRESH broadcast. This class only ever sets it to true, so
     * after that broadcast every onResume reloads page 1.
     */
    private boolean canUpdateListActivityDisplay = false;// 列表页是否可以接收广播刷新页面
    /**
     * Read from the "currentType" extra, default 1. In sale-chart mode, the value 6 turns off
     * isDataTemplateClick. Any 2997 search result with value 6 also removes the phone tip.
     */
    public int currentChartType;
    public boolean isDataTemplateClick;
    public boolean addFunction = true;
    public ArrayList<Contact> checkedContacts;
    public ArrayList<SelectOption> selectDataList;
    public List<Terms> termsList = new ArrayList<Terms>();
    public List<Terms> groupsList = new ArrayList<Terms>();
    /**
     * Stays true until the first response is handled without a JSONException. While it is true,
     * paramsOption reloads termsId from preferences, and initFilterTerms may pick the first term
     * as the default.
     */
    public boolean isFirstLoad = true;
    /**
     * Reads the hosting Activity's intent on every call, so the extras reflect whatever intent the
     * Activity holds at that moment.
     */
    private Intent getIntent() {
        return mContext.getIntent();
    }

    /**
     * The paging-state model owned by the view. Its enabled flag marks whether multi-select is on.
     */
    private PagingState getViewOption() {
        return mView.getFieldModel();
    }
    /**
     * When true, the sort term stored in preferences is not applied, and the termsId from the
     * extras is kept.
     */
    private boolean isUser;
    public String linkObjectId;
    public ArrayList<SelectOption> linkDataList;
    public DataTemplatePresenter(Activity context, CustomObjectView mView) {
        super(context, mView);
    }

    public int phone_status = -1;
    /**
     * Preferences key for the remembered sort term, built in initOption as
     * objectId_isPublic_termsId. For example, objectId "5" and isPublic "1" give "5_1_termsId". A
     * null isPublic is concatenated as the text "null".
     */
    public String termsKey;
    /**
     * Map from the "params" extra. In this class only its "isPublic" entry is read, and that entry
     * replaces the isPublic extra.
     */
    public HashMap<String, String> params;
    public boolean isWorkReport = false;

    public DataTemplateView getTemp() {
        return mView.getTemplateView();
    }

    /**
     * Copies the launch extras into fields and must run before initOption. Missing String and
     * Serializable extras leave their fields null. The other reads fall back to the defaults
     * shown.
     */
    public void obtainMessage() {
        objectId = getIntent().getStringExtra("objectId");
        isPublic = getIntent().getStringExtra("isPublic");
        addFunction = getIntent().getBooleanExtra(AddFunction, true);
        selectDataList = (ArrayList<SelectOption>) getIntent().getSerializableExtra("dataSet");
        termsId = getIntent().getStringExtra("termsId");
        isSaleChart = getIntent().getBooleanExtra("isSaleChart", false);
        isContainSub = getIntent().getBooleanExtra("isContainSub", false);
        currentChartType = getIntent().getIntExtra("currentType", 1);
        checkedContacts = (ArrayList<Contact>) getIntent().getSerializableExtra("checkedContacts");
        phone_status = getIntent().getIntExtra("phone_status", -1);
        isSXJB = getIntent().getBooleanExtra("FORM_XSJB", false);
        isChoose = getIntent().getBooleanExtra("showCheckbox", false);
        choiceNumber = getIntent().getIntExtra("choiceNumber", 0);
        params = (HashMap<String, String>) getIntent().getSerializableExtra("params");
        isWorkReport = getIntent().getBooleanExtra("isWorkReport", false);
        dateTypeId = getIntent().getStringExtra("dateTypeId");
        linkObjectId = getIntent().getStringExtra("linkObjectId");
        linkDataList = (ArrayList<SelectOption>) getIntent().getSerializableExtra("linkDataList");
        isUser = getIntent().getBooleanExtra("isUser", false);
        objectDetail = getIntent().getBooleanExtra("objectDetail", true);
    }

    /**
     * Call order matters here. setTitle runs before the params override, so the title uses the
     * isPublic extra. initViewOption must run before setRequired, which reads the enabled flag.
     * termsKey must be built before loadData, because paramsOption reads it.
     */
    public void initOption() {
        setTitle();
        initViewOption();
        if (params != null) {
            isPublic = params.get("isPublic");
        }
        // Template clicks are off only for a sale chart of type 6.
        isDataTemplateClick = (isSaleChart && currentChartType == 6) ? false : true;
        // Required is true only in choose mode with multi-select on, which means choiceNumber is
        // above 1.
        mView.setRequired(isChoose && getViewOption().isEnabled() ? true : false);
        if (isSXJB) {
            // The loading indicator is shown before the first request only when the FORM_XSJB
            // extra was true.
            mView.showLoading();
        }
        mView.submit();
        // Built after the params override, so the key uses the final isPublic value.
        termsKey = objectId + "_" + isPublic + "_termsId";
        getTemp().setOrderRelClick(objectDetail);
        loadData(true);
    }

    /**
     * Multi-select needs both choose mode and more than one allowed choice. For example,
     * choiceNumber 1 keeps it off even in choose mode.
     */
    public void initViewOption() {
        if (isChoose && choiceNumber > 1) {
            getViewOption().setEnabled(true);
        } else {
            getViewOption().setEnabled(false);
        }
    }

    /**
     * True for object ids "1", "2", "-3", "-2" and "-1". A switch on a null String throws
     * NullPointerException, so objectId must already be set.
     */
    public boolean isWorkObject() {
        boolean isWork;
        switch (objectId) {
            case "1":
            case "2":
            case "-3":
            case "-2":
            case "-1":
                isWork = true;
                break;
            default:
                isWork = false;
                break;
        }
        return isWork;
    }

    /**
     * Same set of ids as isWorkObject except "-1".
     */
    public boolean isNewWorkObject() {
        boolean isWork;
        switch (objectId) {
            case "1":
            case "2":
            case "-2":
            case "-3":
                isWork = true;
                break;
            default:
                isWork = false;
                break;
        }
        return isWork;
    }

    /**
     * The same list goes to IpOption first and then to paramsOption. Anything IpOption adds
     * therefore comes before the common parameters, and the returned URL is whatever IpOption
     * produced.
     */
    public String urlOption(List<NameValuePair> params) {
        String url = IpOption(params);
        paramsOption(params);
        return url;
    }

    /**
     * Subclasses return the list URL here and may add to the parameter list.
     */
    public abstract String IpOption(List<NameValuePair> params);

    /**
     * Paging is sent under two pairs of names with the same values. For example, pageNum 2 and
     * pageSize 50 give page=2, rows=50, pageNum=2 and pageSize=50.
     */
    public void paramsOption(List<NameValuePair> params) {
        params.add(new BasicNameValuePair("objectId", objectId));
        params.add(new BasicNameValuePair("page", pageNum + ""));
        params.add(new BasicNameValuePair("rows", pageSize + ""));
        params.add(new BasicNameValuePair("pageNum", pageNum + ""));
        params.add(new BasicNameValuePair("pageSize", pageSize + ""));
        // On the first load, and unless isUser is set, the stored term for termsKey replaces
        // termsId. If nothing is stored, termsId becomes null, even when the extras supplied one.
        if (!isUser && isFirstLoad) {
            termsId = UserPreferences.getUserPreferences().getString(termsKey, null);
        }
        // filters stays null until getFiltrateJson has run once, so the first requests carry no
        // filter rules.
        if (filters != null) {
            params.add(new BasicNameValuePair("filters", filters.toString()));
        }
        // Entries with null values are skipped, which is how cleared search fields drop out.
        // dataType=4 is added whenever a search map exists, even an empty one.
        if (searchParams != null) {
            for (Map.Entry<String, Object> entry : searchParams.entrySet()) {
                if (entry.getValue() != null) {
                    params.add(new BasicNameValuePair(entry.getKey(), entry.getValue().toString()));
                }
            }
            params.add(new BasicNameValuePair("dataType", "4"));
        }
        if (!TextUtils.isEmpty(isPublic)) {
            params.add(new BasicNameValuePair("isPublic", isPublic));
        }
        // The sort term is never sent in sale-chart mode, because there the terms come from
        // checked contacts and not from the server.
        if (!TextUtils.isEmpty(termsId) && !isSaleChart) {
            params.add(new BasicNameValuePair("termsId", termsId));
        }
        // Runs last, so subclass parameters follow all the common ones.
        ownParamsOption(params);
    }

    public abstract void ownParamsOption(List<NameValuePair> params);


    /**
     * A refresh resets the page to 1 and starts the header loading state. A page load past the
     * last page only closes the loading indicator and returns without sending a request.
     */
    public void loadData(boolean isRefresh) {//是否是刷新操作
        if (isRefresh) {// 如果是刷新，加载页码等于1
            getTemp().headLoadOption();
            pageNum = 1;
        } else {
            if (pageNum > pageCount) {
                getTemp().closeLoadRefresh();
                return;
            }
        }
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        requestNet(urlOption(params), params, isRefresh);
    }

    /**
     * Both callbacks return early when mView is null, so a response that arrives after the view is
     * gone does nothing. A failure only restarts the template's refresh state.
     */
    public void requestNet(String url, List<NameValuePair> params, final boolean isRefresh) {
        NetUtils.postAsyncNoProgress(url,
                params, new NetListener() {

                    @Override
                    public void netSuccess(NetResponse response) {
                        if (mView == null) return;
                        handleSuccessResult(response, isRefresh);
                    }

                    @Override
                    public void netException(Throwable e, String result) {
                        super.netException(e, result);
                        if (mView == null) return;
                        getTemp().startRefresh();
                    }
                });
    }

    public JSONObject json;
    public JSONArray funset;

    public ArrayList<JSONObject> dataList = new ArrayList<JSONObject>();// 界面全部的数据对象集合
    public List<JSONObject> choiceList = new ArrayList<>();// 被选中的数据对象集合
    /**
     * The steps run in order. Rows are parsed and merged before loadSuccess, the add button and
     * template data come next, and the filter menus and sort terms follow. isFirstLoad is cleared
     * last, so initFilterTerms still sees the first load. A JSONException skips the rest and
     * leaves isFirstLoad true.
     */
    public void handleSuccessResult(NetResponse response, boolean isRefresh) {
        try {
            json = response.json;
            funset = json.optJSONArray("funSet");
            pageCount = json.optInt("total");
            // For example, a response with page 1 sets pageNum to 2 for the next page load.
            pageNum = json.optInt("page") + 1;
            String customCountStr = json.optString("customCountStr");
            // optString gives an empty string for a missing key, so only a non-empty value updates
            // the view.
            if (customCountStr != null && !customCountStr.equals("")) {
                mView.setValue(customCountStr);
            }
            String durationStr = json.optString("duration");
            if (durationStr != null && !durationStr.equals("")) {
                getTemp().setPhoneSumcountText(mContext.getResources().getString(R.string.phone_sum_time, durationStr));
            }
            // chanceCount, when present, maps each row's "Id" to a count that getInfoFromJson
            // copies into the row.
            ArrayList<JSONObject> result = getInfoFromJson(response.json, isRefresh, json.optJSONObject("chanceCount"));
            // The add button is shown only for the normal list screen that has the "Add" permission
            // and was not opened with adding turned off.
            if (!isSaleChart && !isChoose && checkPermission("Add") && addFunction) {
                mView.showAddButton();
            }
            loadSuccess(result, isRefresh);
            mView.setTemplateData(json);
            handleSaleChart(result);
            initFilterTerms(response);
            isFirstLoad = false;
        } catch (JSONException e) {
            getTemp().startRefresh();
            e.printStackTrace();
        }
    }

    // 页面恢复时更新列表
    @Override
    public void onResume() {
        // Reloads only after a DATALIST_REFRESH broadcast has arrived.
        super.onResume();
        if (canUpdateListActivityDisplay) {
            loadData(true);
        }
    }

    /**
     * With no funSet yet, because no response has arrived or the response had none, every flag
     * counts as granted. Otherwise the result is true when any array element's string form equals
     * the flag.
     */
    public boolean checkPermission(String functionFlag) {
        boolean hasOption = false;
        if (funset != null) {
            for (int i = 0, len = funset.length(); i < len; i++) {
                Object object = funset.opt(i);
                if (object != null && (object.toString().equals(functionFlag))) {
                    hasOption = true;
                }
            }
        } else {
            hasOption = true;
        }
        return hasOption;
    }

    /**
     * Only in sale-chart mode: each row's "RecordUrl" (empty when missing) goes to the view in row
     * order, and then loading is hidden.
     */
    protected void handleSaleChart(ArrayList<JSONObject> result) {
        if (isSaleChart) {
            List<String> list = new ArrayList<String>();
            for (int i = 0; i < result.size(); i++) {
                list.add(result.get(i).optString("RecordUrl"));
            }
            mView.setOptions(list);
            mView.hideLoading();
        }
    }

    /**
     * Builds the filter menus on the first call. After a group edit (request 500), it swaps the
     * customer-group menu's items for the new list from "fieldList". It then refreshes the sort
     * terms. On the first load it picks a default term.
     */
    public void initFilterTerms(NetResponse response) {
        initFilterMenuView(json);
        if (isChangeGroup) {
            isChangeGroup = false;
            JSONArray array = json.optJSONArray("fieldList");
            FiliterMenu menu = FilterJsonChangeUtils.setMenuForCustomer(array);
            ArrayList<FiliterMenu> menuList = getTemp().getMutilMenuView().getMenuList();
            for (int i = 0; i < menuList.size(); i++) {
                if ("MyCustomerGroupId".equals(menuList.get(i).getMenuKey())) {
                    FiliterMenu filiterMenu = menuList.get(i);
                    filiterMenu.setSubItemList(menu.getSubItemList());
                    for (int j = 0; j < filiterMenu.getSubItemList().size(); j++) {
                        // Tip keys have the form menuIndex_subIndex. For example, the group menu
                        // at index 2 with three new items clears the tips "2_0", "2_1" and "2_2".
                        // The count comes from the new item list.
                        getTemp().getMutilMenuView().removeTipItem(i + "_" + j);
                    }
                    break;
                }
            }
            getTemp().getMutilMenuView().notifyAllAdapter();
        }
        handleTermsList(response);
        if (isFirstLoad) {
            // 设置默认数据
            if (TextUtils.isEmpty(termsId) && termsList.size() > 0) {
                Terms terms = termsList.get(0);
                termsId = terms.getId() + "";
                getTemp().setOrderByNewText(terms.getName());
            }
        }
    }

    /**
     * In sale-chart mode the terms come from the checked contacts, using alias as id and name as
     * name. Otherwise they come from "queryTerms". When neither source has entries, the old
     * termsList is kept and canSort becomes false.
     */
    public void handleTermsList(NetResponse response) {
        if (isSaleChart) {
            if (checkedContacts == null || checkedContacts.size() == 0) {
                canSort = false;
            } else {
                canSort = true;
                termsList.clear();
                for (int i = 0; i < checkedContacts.size(); i++) {
                    Contact model = checkedContacts.get(i);
                    Terms terms = new Terms(model.getAlias(), model.getName());
                    termsList.add(terms);
                }
                mView.notifyTermsChanged();
            }
        } else {
            JSONArray array = response.json.optJSONArray("queryTerms");
            boolean isHasId = false;
            if (array == null || array.length() == 0) {
                canSort = false;
            } else {
                canSort = true;
                termsList.clear();
                querySum = 0;
                for (int i = 0; i < array.length(); i++) {
                    // Each element is cast to JSONObject, so a non-object entry would throw
                    // ClassCastException, which the JSONException catch in handleSuccessResult
                    // does not cover.
                    JSONObject object = (JSONObject) array.opt(i);
                    String id = object.optString("id");
                    String name = object.optString("name");
                    int count = object.optInt("count");
                    querySum += count;
                    Terms terms = new Terms(id, name, count);
                    termsList.add(terms);
                    // When the current termsId is among the new terms, its name is shown as the
                    // sort label.
                    if (id.equals(termsId)) {
                        getTemp().setOrderByNewText(name);
                        isHasId = true;
                    }
                }
                // The total count is shown only for object ids "1", "2" and "-2", and only when it
                // is above zero.
                if (querySum > 0) {
                    if (objectId.equals("1")
                            || objectId.equals("2")
                            || objectId.equals("-2")) {
                        getTemp().setInfoCount(querySum + "");
                    }
                }
                if (!isHasId) {// 如果获取到的排序项没有缓存到的id
                    termsId = null;
                }
                mView.notifyTermsChanged();
            }
        }
    }

    /**
     * Runs only while the multi-menu view exists and has no menus. Once menus are added, later
     * responses leave them unchanged.
     */
    protected void initFilterMenuView(JSONObject json) {
        if (getTemp().getMutilMenuView() == null) return;
        if (getTemp().getMutilMenuView().mMenuList == null || getTemp().getMutilMenuView().mMenuList.size() == 0) {
            JSONArray array = json.optJSONArray("fieldList");
            ArrayList<FiliterMenu> list = new ArrayList<FiliterMenu>();
            if (array != null && array.length() != 0) {
                getTemp().getMutilMenuView().clearMenuList();
                list = FilterJsonChangeUtils.parseMenuJSON(array, checkedMenuContactsMap,
                        objectId, isSaleChart | isWorkReport);
                getTemp().getMutilMenuView().addMenuList(list);
                // When a menu layout is saved for this object (see request 200), the visible-menu
                // count becomes the number of parsed menus flagged as shown.
                if (!TextUtils.isEmpty(UserPreferences.getFilter(objectId)) && !isSaleChart && !isWorkReport) {
                    int menuShowCount = 0;
                    for (FiliterMenu menu : list) {
                        if (menu.isShow()) {
                            menuShowCount++;
                        }
                    }
                    getTemp().getMutilMenuView().setMenuShowCount(menuShowCount);
                }
            }
            // For object "5", the customer-group submenu is visible only when the sort term is
            // "-1".
            if ("5".equals(objectId)) {
                if ("-1".equals(termsId)) {
                    getTemp().getMutilMenuView().setSubMenuVisibleByFiledName("MyCustomerGroupId", true);
                } else {
                    getTemp().getMutilMenuView().setSubMenuVisibleByFiledName("MyCustomerGroupId", false);
                }
            }
            getTemp().setFiltrateEnabled(true);
            // No parsed menus hides the whole filter area. Otherwise the menus are shown.
            if (list.size() == 0) getTemp().setFiltrateVisibil(View.GONE);
            else getTemp().getMutilMenuView().showMenu();
            // With more than four menus, an add entry opens SelectMenuActivity with the full list
            // and the shown count under request code 200. That result is handled in
            // onActivityResult.
            if (list.size() > 4) {
                getTemp().getMutilMenuView().setOnAddFilterClickListener("+添加筛选项", new MutilMenuView.OnAddFilterClickListener() {
                    @Override
                    public void onAddFilterClick() {
                        Intent intent = new Intent(mContext, SelectMenuActivity.class);
                        intent.putExtra("list", getTemp().getMutilMenuView().getMenuList());
                        intent.putExtra("showCount", getTemp().getMutilMenuView().getMenuShowCount());
                        mContext.startActivityForResult(intent, 200);
                    }
                });
            }
            // Cascade clicks on position 1 fetch linkage data for the left item when the menu has
            // none yet. When data is already present, the adapters are only redrawn. Position 0
            // does nothing.
            getTemp().getMutilMenuView().setCascadeTypeLintener(new MutilMenuView.OnCascaedeTypeClickListener() {
                @Override
                public void onCascaedeTypeClick(FiliterMenu menu, String menuName, int menuPos, String leftPos,
                                                int rightPos) {
                    if (menuPos == 0) {
                    } else if (menuPos == 1) {
                        if (TextUtils.isEmpty(menu.getLinkData())) {
                            getLinkageData(leftPos);
                        } else {
                            getTemp().getMutilMenuView().notifyAllAdapter();
                        }
                    }
                }
            });
        }
    }

    /**
     * Key of the menu whose contact-picker result (request 100) is being stored. It must hold that
     * key before the result arrives.
     */
    public String currentMenukey;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 500 means the customer groups were edited. Each subtype's modify time is reset
        // in ObjectConfigCache, group choices are cleared, and isChangeGroup makes the next
        // response rebuild the group menu.
        if (requestCode == 500 && resultCode == Activity.RESULT_OK) {// 修改分组请求返回
            String[] ids = ObjectConfigCache.getSubTypes(objectId);
            if (ids != null) {
                for (int i = 0; i < ids.length; i++) {
                    ObjectConfigCache.resetModifyTime(objectId, ids[i]);
                }
            }
            getTemp().getMutilMenuView().cancelAllSubMenuByMenuKey("MyCustomerGroupId");
            isChangeGroup = true;
            filtrate();
        } else if (requestCode == 100
                && resultCode == 1) {
            // This branch requires a non-null data Intent. Any selected contact marks the menu as
            // chosen; none clears that mark.
            List<Contact> selectContacts = (ArrayList<Contact>) data.getSerializableExtra("selectContacts");
            if (selectContacts != null && selectContacts.size() > 0) {
                getTemp().getMutilMenuView().setHasSubChoose(true);
                getTemp().getMutilMenuView().setSureSelecter(true);
            } else {
                getTemp().getMutilMenuView().setHasSubChoose(false);
                getTemp().getMutilMenuView().setSureSelecter(false);
            }
            List<MenuContact> menuContacts = new ArrayList<MenuContact>();
            // selectContacts is read again here; a reply with no "selectContacts" list adds no
            // contacts.
            for (int i = 0; selectContacts != null && i < selectContacts.size(); i++) {
                Contact contact = selectContacts.get(i);
                String alias = contact.getAlias();
                String name = contact.getName();
                MenuContact menuContact = new MenuContact();
                menuContact.setUserId(alias);
                menuContact.setName(name);
                menuContacts.add(menuContact);
            }
            // Stored under objectId_menuKey. For example, objectId "5" and menu key "owner" give
            // "5_owner". A later pick for the same menu replaces the list.
            checkedMenuContactsMap.put(objectId + "_" + currentMenukey, (ArrayList<MenuContact>) menuContacts);
            setContacts(currentMenukey);
            // The whole map is written as a JSON object from key to an array of {userId, name}.
            // initCheckedMenuContacts reads back the same shape.
            JSONObject jObject = new JSONObject();
            try {
                Set<String> keys = checkedMenuContactsMap.keySet();
                for (String key : keys) {
                    ArrayList<MenuContact> contacts = checkedMenuContactsMap.get(key);
                    JSONArray array = new JSONArray();
                    for (int i = 0; i < contacts.size(); i++) {
                        MenuContact menuContact = contacts.get(i);
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("userId", menuContact.getUserId());
                        jsonObject.put("name", menuContact.getName());
                        array.put(jsonObject);
                    }
                    jObject.put(key, array);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            UserPreferences.setFiltrateMenuMap(jObject.toString());
        } else if (requestCode == 200 && resultCode == Activity.RESULT_OK && data != null) {
            AppLog.log("--------- receiver set menu filter --------");
            // Request 200 returns the reordered menu list and the visible count from
            // SelectMenuActivity. The list is applied at once and saved as JSON under objectId,
            // and initFilterMenuView checks for that saved entry.
            ArrayList<FiliterMenu> list = (ArrayList<FiliterMenu>) data.getSerializableExtra("list");
            int menuShowCount = data.getIntExtra("showCount", 0);
            getTemp().getMutilMenuView().setMenuListAndShow(list, menuShowCount);
            String json = new Gson().toJson(list);
            UserPreferences.saveFilter(objectId, json);
        } else if (requestCode == 2997) {
            if (currentChartType == 6) {
                getTemp().getMutilMenuView().removeTipItem("联系电话");
            }
            if (data != null) {
                searchParams = (HashMap<String, Object>) data.getSerializableExtra("params");
                if (searchParams != null) {
                    // Phone and keyword are exclusive: when "mobile" is present, the keyword
                    // branch is skipped, and the old keyword tip stays.
                    if (searchParams.containsKey("mobile")) {
                        Object mobileT = searchParams.get("mobile");
                        String mobileTextString = mobileT.toString();
                        if (!TextUtils.isEmpty(mobileTextString)) {
                            final SpecialFiltrate filtrate = new SpecialFiltrate();
                            filtrate.setTitle("联系电话");
                            filtrate.setSubTitle(mobileTextString);
                            filtrate.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (getTemp().getMutilMenuView().getVisibility() != View.VISIBLE) return;
                                    // The mobile value is set to an empty string rather than null,
                                    // so paramsOption still sends "mobile" with an empty value.
                                    searchParams.put("mobile", "");
                                    getTemp().getMutilMenuView().removeTipItem("联系电话");
                                    getTemp().getMutilMenuView().setSpecCancelTrue("联系电话");
                                }
                            });
                            filtrate.setReturnListener(new SpecialFiltrate.ReturnClickListener() {

                                @Override
                                public void onReturn() {
                                    searchParams.put("mobile", "");
                                }
                            });
                            getTemp().getMutilMenuView().addToSpecList(filtrate);
                            getTemp().getMutilMenuView().addSpecialTipItem(filtrate);
                        }
                    } else {
                        getTemp().getMutilMenuView().removeTipItem("关键字");
                        if (searchParams.containsKey("keyWord")) {
                            Object keyword = searchParams.get("keyWord");
                            String keywordString = keyword.toString();
                            if (!TextUtils.isEmpty(keywordString)) {
                                final SpecialFiltrate filtrate = new SpecialFiltrate();
                                filtrate.setTitle("关键字");
                                filtrate.setSubTitle(keywordString);
                                filtrate.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (getTemp().getMutilMenuView().getVisibility() != View.VISIBLE) return;
                                        searchParams.put("keyWord", null);
                                        getTemp().getMutilMenuView().removeTipItem("关键字");
                                        getTemp().getMutilMenuView().setSpecCancelTrue("关键字");
                                    }
                                });
                                filtrate.setReturnListener(new SpecialFiltrate.ReturnClickListener() {
                                    @Override
                                    public void onReturn() {
                                        searchParams.put("keyWord", filtrate.getSubTitle());
                                    }
                                });
                                getTemp().getMutilMenuView().addToSpecList(filtrate);
                                getTemp().getMutilMenuView().addSpecialTipItem(filtrate);
                            }
                        } else {
                            // A missing keyword is stored as null so that paramsOption leaves it
                            // out.
                            searchParams.put("keyWord", null);
                        }
                    }
                    // Both values are captured as finals so the return listeners can restore them
                    // after a tap has cleared them.
                    final Object beginTimeValue = searchParams.get("beginTime");
                    final Object endTimeValue = searchParams.get("endTime");
                    getTemp().getMutilMenuView().removeTipItem("开始时间");
                    if (beginTimeValue != null) {
                        final SpecialFiltrate filtrate = new SpecialFiltrate();
                        filtrate.setTitle("开始时间");
                        filtrate.setSubTitle(DateUtils.formatDate(beginTimeValue.toString()));
                        filtrate.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (getTemp().getMutilMenuView().getVisibility() != View.VISIBLE) return;
                                searchParams.put("beginTime", null);
                                getTemp().getMutilMenuView().removeTipItem("开始时间");
                                getTemp().getMutilMenuView().setSpecCancelTrue("开始时间");
                            }
                        });
                        filtrate.setReturnListener(new SpecialFiltrate.ReturnClickListener() {
                            @Override
                            public void onReturn() {
                                searchParams.put("beginTime", beginTimeValue.toString());
                            }
                        });
                        getTemp().getMutilMenuView().addToSpecList(filtrate);
                        getTemp().getMutilMenuView().addSpecialTipItem(filtrate);
                    } else {
                        searchParams.put("beginTime", null);
                    }
                    getTemp().getMutilMenuView().removeTipItem("结束时间");
                    if (endTimeValue != null) {
                        final SpecialFiltrate filtrate = new SpecialFiltrate();
                        filtrate.setTitle("结束时间");
                        filtrate.setSubTitle(DateUtils.formatDate(endTimeValue.toString()));
                        filtrate.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (getTemp().getMutilMenuView().getVisibility() != View.VISIBLE) return;
                                searchParams.put("endTime", null);
                                getTemp().getMutilMenuView().removeTipItem("结束时间");
                                getTemp().getMutilMenuView().setSpecCancelTrue("结束时间");
                            }
                        });
                        filtrate.setReturnListener(new SpecialFiltrate.ReturnClickListener() {

                            @Override
                            public void onReturn() {
                                searchParams.put("endTime", endTimeValue.toString());
                            }
                        });
                        getTemp().getMutilMenuView().addToSpecList(filtrate);
                        getTemp().getMutilMenuView().addSpecialTipItem(filtrate);
                    } else {
                        searchParams.put("endDate", null);
                    }
                }
                // Page 1 is reloaded whenever data was returned, even when it held no "params"
                // map.
                getTemp().setBottomRefresh();
                loadData(true);
            }
        } else if (requestCode == 300 && resultCode == Activity.RESULT_OK) {
            loadData(true);
            // The caller receives RESULT_OK after an edit (request 300) and after request 400. The
            // "isPreviousUpdate" check sets the same result again.
            mContext.setResult(Activity.RESULT_OK);
            if (data != null && data.getBooleanExtra("isPreviousUpdate", false)) {
                mContext.setResult(Activity.RESULT_OK);
            }
        } else if (requestCode == 400 && resultCode == Activity.RESULT_OK) {
            loadData(true);
            mContext.setResult(Activity.RESULT_OK);
        } else if (1600 == requestCode
                && 400 == resultCode && data != null) {
            HashMap<String, Object> offterOption = (HashMap<String, Object>) data
                    .getSerializableExtra("params");
            String menu = data.getStringExtra("menu");
            final String flg = data.getStringExtra("flg");
            int menuId = -1;
            int indexSub = 0;
            if (offterOption != null) {
                String startTime = (String) offterOption
                        .get("beginTime");
                String endTime = (String) offterOption
                        .get("endTime");
                // The tip text is "begin - end" when both times are set, and the single formatted
                // time when only one is set. With neither time set, nothing changes.
                String timeName = "";
                if (!TextUtils.isEmpty(startTime)) {
                    timeName = DateUtils.formatDate(startTime);
                    if (!TextUtils.isEmpty(endTime)) {
                        timeName = timeName + " - " + DateUtils.formatDate(endTime);
                    }
                } else if (!TextUtils.isEmpty(endTime)) {
                    timeName = DateUtils.formatDate(endTime);
                }
                if (!TextUtils.isEmpty(timeName) && !TextUtils.isEmpty(flg)) {
                    String[] split = flg.split("_");
                    if (split != null && split.length >= 2) {
                        // The previous tip for this menu name is removed first, so each menu shows
                        // one time-range tip.
                        getTemp().getMutilMenuView().removeTipItem(menu);
                        final SpecialFiltrate capter = new SpecialFiltrate();
                        capter.setTitle(menu);
                        capter.setSubTitle(timeName);
                        capter.setFlg(flg);
                        capter.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                if (getTemp().getMutilMenuView().getVisibility() != View.VISIBLE) return;
                                getTemp().getMutilMenuView().deleteItem(v);
                                getTemp().getMutilMenuView().removeTipItem(flg);
                                getTemp().getMutilMenuView().setSpecCancelTrue(flg);
                            }
                        });
                        getTemp().getMutilMenuView().addToSpecList(capter);
                        getTemp().getMutilMenuView().addSpecialTipItem(capter);
                        indexSub = Integer.parseInt(split[1]);
                        menuId = Integer.parseInt(split[0]);
                        FiliterMenu filiterMenu = getTemp().getFiliterMenu(menuId);
                        for (int i = 0; i < filiterMenu.getSubItemList().size(); i++) {
                            FilterSubBean subBean = filiterMenu.getSubItemList().get(i);
                            if (indexSub == i) {
                                filiterMenu.setHasSubChoose(true);
                                getTemp().getMutilMenuView().setSureSelecter(true);
                                subBean.setIsSelect(true);
                                subBean.setBeginTime(startTime);
                                subBean.setEndTime(endTime);
                            } else {
                                subBean.setIsSelect(false);
                                getTemp().getMutilMenuView().removeTipItem(menuId + "_" + i);
                            }
                        }
                        getTemp().getMutilMenuView().notifyAllAdapter();
                    }
                }
            }
        }
    }

    @Override
    public void onBroadcastReceiver(Context context, Intent intent) {
        // Only DATALIST_REFRESH is acted on. It defers the reload to the next onResume instead of
        // reloading at once.
        if ("DATALIST_REFRESH".equals(intent.getAction())) {
            canUpdateListActivityDisplay = true;
        }
    }

    @Override
    public void onDestroy() {
        mView.hideLoading();
        super.onDestroy();
    }

    /**
     * Filter rules built by getFiltrateJson. paramsOption sends the object as text under
     * "filters".
     */
    public JSONObject filters;

    /**
     * The rules must be rebuilt from the current tips before the reload, because paramsOption
     * reads filters when the request is made.
     */
    public void filtrate() {
        getFiltrateJson();
        getTemp().setBottomRefresh();
        getTemp().getMutilMenuView().refreshSpecList();
        loadData(true);
    }

    /**
     * Each tip view's tag has the form menuId_kind_value. "range" emits ge min and, unless max is
     * -1, an le max rule first. Keyword emits eq. Cascade or linkage emits cn. A numeric kind is
     * an item index. Values of one menu merge into one rule: tags "2_0" and "2_3" with values "a"
     * and "b" give data "a,b".
     */
    public JSONObject getFiltrateJson() {
        try {
            filters = new JSONObject();
            JSONArray rules = new JSONArray();
            Map<String, JSONObject> repeat = new HashMap<String, JSONObject>();
            int count = getTemp().getFilterCount();
            for (int i = 0; i < count; i++) {
                View viewChild = getTemp().getFilterView(i);
                String tag = (String) viewChild.getTag();
                String[] split = tag.split("_");
                if (split.length >= 2) {
                    int menuId = -1;
                    int indexSub = 0;
                    // Range rules are added to rules at once, while item rules wait in repeat. The
                    // final array therefore lists range and keyword rules first, then one merged
                    // rule per menu key.
                    if ("range".equals(split[1])) {
                        menuId = Integer.parseInt(split[0]);
                        FiliterMenu filiterMenu = getTemp().getFiliterMenu(menuId);
                        String menuKey = filiterMenu.getMenuKey();
                        JSONObject spo = new JSONObject();
                        spo.put("field", menuKey);
                        spo.put("op", "ge");
                        spo.put("data", filiterMenu.getMin());
                        if (filiterMenu.getMax() != -1) {
                            JSONObject spo2 = new JSONObject();
                            spo2.put("field", menuKey);
                            spo2.put("op", "le");
                            spo2.put("data", filiterMenu.getMax());
                            rules.put(spo2);
                        }
                        rules.put(spo);
                    } else {
                        menuId = Integer.parseInt(split[0]);
                        FiliterMenu filiterMenu = getTemp().getFiliterMenu(menuId);
                        String menuKey = filiterMenu.getMenuKey();
                        if ("关键字".equals(split[1])) {
                            JSONObject spo = new JSONObject();
                            spo.put("field", menuKey);
                            spo.put("op", "eq");
                            spo.put("data", split[2]);
                            rules.put(spo);
                        } else if ("cascage".equals(split[1]) || "linkage".equals(split[1])) {
                            JSONObject spo = new JSONObject();
                            spo.put("field", menuKey);
                            spo.put("op", "cn");
                            spo.put("data", split[2]);
                            rules.put(spo);
                        } else {
                            indexSub = Integer.parseInt(split[1]);
                            FilterSubBean filterSubBean = filiterMenu
                                    .getSubItemList().get(indexSub);
                            String string = "";
                            // A menu whose key is literally "range" takes its value from the
                            // sub-menu value array by index instead of from the item.
                            if ("range".equals(filiterMenu.getMenuKey())) {
                                string = filiterMenu.getSubMenuValueArray()[indexSub];
                            } else {
                                string = filterSubBean.getValue();
                            }
                            JSONObject spo = new JSONObject();
                            // A "-1" item carries its own date type and times. Like other items it
                            // is stored under menuKey, so a later plain item of the same menu
                            // appends ",value" to its data.
                            if ("-1".equals(string)) {
                                spo.put("dateType", filterSubBean.getDateType());
                                spo.put("beginTime", filterSubBean.getBeginTime());
                                spo.put("endTime", filterSubBean.getEndTime());
                                spo.put("data", string);
                                spo.put("field", menuKey);
                                if (!TextUtils.isEmpty(filiterMenu.getLinkName())) {
                                    spo.put("op", "in");
                                } else {
                                    spo.put("op", "eq");
                                }
                            } else {
                                if (!repeat.containsKey(menuKey)) {
                                    spo.put("field", menuKey);
                                    if (!TextUtils.isEmpty(filiterMenu.getLinkName())) {
                                        spo.put("op", "in");
                                    } else {
                                        spo.put("op", "eq");
                                    }
                                    spo.put("data", string);
                                } else {
                                    spo = repeat.get(menuKey);
                                    spo.put("data", spo.optString("data") + "," + string);
                                }
                            }
                            repeat.put(menuKey, spo);
                        }
                    }
                }
            }
            for (String key : repeat.keySet()) {
                rules.put(repeat.get(key));
            }
            filters.put("rules", rules);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return filters;
    }

    /**
     * Rows from "rows" get a per-row "chanceCount" (0 when their Id is absent from the map). A
     * non-empty page sets the view's max length. A page load appends to dataList and returns that
     * same list. An empty page returns the new empty list, even on a page load.
     */
    public ArrayList<JSONObject> getInfoFromJson(JSONObject jsonObject,
                                                 boolean isRefresh, JSONObject chanceCount) throws JSONException {
        ArrayList<JSONObject> dataMuenList = new ArrayList<JSONObject>();
        JSONArray rows = jsonObject.optJSONArray("rows");
        if (rows != null) {
            for (int i = 0; i < rows.length(); i++) {
                // getJSONObject throws JSONException for a non-object row, and handleSuccessResult
                // catches it.
                JSONObject dataMenuObj = rows.getJSONObject(i);
                if (chanceCount != null) {
                    dataMenuObj.put("chanceCount", chanceCount.optInt(dataMenuObj.optString("Id")));
                }
                dataMuenList.add(dataMenuObj);
            }
        }
        if (dataMuenList != null && dataMuenList.size() != 0) {
            // Work objects use max length 0. For object "-1", the first row's "addTime" is also
            // saved through HomeUtils.
            if (isWorkObject()) {
                mView.setMaxLength(0);
                if (objectId.equals("-1")) {
                    HomeUtils.saveString(HomeUtils.workMateDataIdKey, dataMuenList.get(0).optString("addTime"));
                }
            } else {
                ruleMap = jsonObject.optJSONObject("ruleMap");
                AppLog.log("ruleMap", String.valueOf(ruleMap));
                if (ruleMap != null) {
                    int length = ruleMap.optInt("modelIndex");
                    mView.setMaxLength(length);
                }
            }
            if (!isRefresh) {
                dataList.addAll(dataMuenList);
                dataMuenList = dataList;
            }
        }
        return dataMuenList;
    }

    /**
     * Selected contacts per menu, keyed objectId_menuKey. initCheckedMenuContacts always creates
     * it, the menu parser and setContacts read it, and request 100 fills it.
     */
    public HashMap<String, ArrayList<MenuContact>> checkedMenuContactsMap;

    /**
     * Replaces the items of the named menu with one selected item per saved contact, built from
     * the contact's name and user id. It does nothing when no list is stored for
     * objectId_fieldName.
     */
    public void setContacts(String fieldName) {
        if (checkedMenuContactsMap != null) {
            ArrayList<MenuContact> contacts = checkedMenuContactsMap.get(objectId + "_" + fieldName);
            if (checkedMenuContactsMap.containsKey(objectId + "_" + fieldName) && contacts != null) {
                ArrayList<FilterSubBean> subItemList = new ArrayList<FilterSubBean>();
                for (MenuContact contact : contacts) {
                    FilterSubBean bean = new FilterSubBean("0", contact.getName(), contact.getUserId(), true, "");
                    subItemList.add(bean);
                }
                getTemp().getMutilMenuView().addMenuItemWithMenuKey(fieldName, subItemList);
                getTemp().getMutilMenuView().showMenu();
            }
        }
    }

    /**
     * Search values from the 2997 result. It stays null until that result arrives, and
     * paramsOption then adds no search fields.
     */
    public HashMap<String, Object> searchParams;

    /**
     * The map is created even when nothing is saved. A parse error keeps the entries read before
     * it, and the error is only logged.
     */
    public void initCheckedMenuContacts() {
        String jsonString = UserPreferences.getFiltrateMenuMap();
        checkedMenuContactsMap = new HashMap<String, ArrayList<MenuContact>>();
        if (!TextUtils.isEmpty(jsonString)) {
            try {
                JSONObject jObject = new JSONObject(jsonString);
                Iterator iter = jObject.keys();
                while (iter.hasNext()) {
                    CharSequence key = (CharSequence) iter.next();
                    ArrayList<MenuContact> menuContacts = new ArrayList<MenuContact>();
                    JSONArray contacts = jObject.getJSONArray(key.toString());
                    for (int i = 0; i < contacts.length(); i++) {
                        JSONObject jsonObject = contacts.getJSONObject(i);
                        String userId = jsonObject.getString("userId");
                        String name = jsonObject.getString("name");
                        MenuContact menuContact = new MenuContact();
                        menuContact.setUserId(userId);
                        menuContact.setName(name);
                        menuContacts.add(menuContact);
                    }
                    checkedMenuContactsMap.put((String) key, menuContacts);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The order is required: the extras must be read before the saved contacts and before
     * initOption starts the first load.
     */
    public void initData() {
        obtainMessage();
        initCheckedMenuContacts();
        initOption();
    }

    /**
     * The cached title is replaced for object "-1". When isPublic is "1", it is also replaced for
     * objects "4" and "5".
     */
    public void setTitle() {
        String title = ObjectConfigCache.getTitle(objectId);
        if ("-1".equals(objectId)) {
            title = "同事圈";
        }
        if (!TextUtils.isEmpty(isPublic) && "1".equals(isPublic)) {// 公海标题
            if ("4".equals(objectId)) {
                title = "线索公海";
            } else if ("5".equals(objectId)) {
                title = "客户公海";
            }
        }
        mView.setTitle(title);
    }

    /**
     * Sends the id under the name "filedId". On success the "dataMap" object refreshes the sub
     * adapter. On failure the error text is shown as a message.
     */
    public void getLinkageData(String filedId) {
        String url = ApiConfig.linkageUrl;
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("filedId", filedId));
        NetUtils.postAsync(url, params, new NetListener() {
            @Override
            public void netException(Throwable e, String result) {
                CommonUtils.showInfoMsg((CharSequence) result);
            }

            @Override
            public void netSuccess(NetResponse response) {
                try {
                    AppLog.log("LinkageActivity", response.json.toString());
                    getTemp().getMutilMenuView().notifySubAdapter(response.json.optJSONObject("dataMap"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private int matchedRows; // rows of dataList already matched against the preselected keys

    public void loadSuccess(ArrayList<JSONObject> result, boolean isRefresh) {
        // A refresh rebuilds choiceList from the preselected keys; a page load keeps the user's
        // choices and matches the keys against the new rows only. Keys with no matching "Id" are
        // skipped and a key matches at most one row of a page.
        dataList = result;
        if (isRefresh) {
            choiceList.clear();
            matchedRows = 0;
        }
        if (selectDataList != null && !selectDataList.isEmpty()) {
            for (int i = 0; i < selectDataList.size(); i++) {
                SelectOption selectOption = selectDataList.get(i);
                // The scan starts at matchedRows, so a page load checks only the rows added since
                // the last call. For example, with a 50-row first page, matchedRows is 50, and
                // after the second page is appended, rows 50 to 99 are checked.
                for (int k = matchedRows; k < dataList.size(); k++) {
                    JSONObject dataMenuObj = dataList.get(k);
                    String objectId = dataMenuObj.optString("Id");
                    if (selectOption.getKey().equals(objectId)) {
                        choiceList.add(dataMenuObj);
                        break;
                    }
                }
            }
        }
        // Recorded after matching, so the next page load skips every row already seen.
        matchedRows = dataList.size();
        // An empty list tells the template that the last load is over.
        if (dataList.size() == 0) {
            getTemp().setLastLoading(false);
        }
        // The view receives isRefresh, so refreshes and page loads are reported apart.
        mView.setVisible(isRefresh);
    }
}
