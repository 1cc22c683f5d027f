/*
 * Shows the sales-record feed on top of the CommentDataListActivity list template, supplying its
 * title, adapter, page request and row-click targets. loadData posts the page number, page size,
 * filterKey and any filter rules to the sales record endpoint, and SalesDataListCallback receives
 * the answer with the fromHead flag. onSubResult takes what the filter screens return: picked
 * contacts, a new filter menu list, or a date range for a special filter. These update the
 * template's multi-menu view and are saved to UserPreferences. Detail pages are opened with
 * refreshRequestCode, and the "action.workflowListView.refresh" broadcast also reloads the list
 * from page 1.
 */
package com.obnefen.zhcrm.module.crm.customobject.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.google.gson.Gson;
import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.bean.Contact;
import com.obnefen.zhcrm.config.ApiConfig;
import com.obnefen.zhcrm.config.AppLog;
import com.obnefen.zhcrm.module.crm.emall.EmailDetailActivity;
import com.obnefen.zhcrm.module.crm.workprocess.ChooseCrmActivity;
import com.obnefen.zhcrm.module.features.attachment.activity.AttachmentActivity;
import com.obnefen.zhcrm.module.features.bigPicture.ImageWebView;
import com.obnefen.zhcrm.module.more.schedule.ScheduleDetailActivity;
import com.obnefen.zhcrm.module.work.main.WorkDetailActivity;
import com.obnefen.zhcrm.net.core.NetUtils;
import com.obnefen.zhcrm.utils.date.DateUtils;
import com.obnefen.zhcrm.utils.prefs.UserPreferences;
import com.obnefen.zhcrm.widget.filtrate.FiliterMenu;
import com.obnefen.zhcrm.widget.filtrate.FilterSubBean;
import com.obnefen.zhcrm.widget.filtrate.MenuContact;
import com.obnefen.zhcrm.widget.filtrate.SpecialFiltrate;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SalesDataListActivity extends CommentDataListActivity {

    /**
     * These values match the "feedType" field of each record and decide its icon and which detail
     * page a tap opens.
     */
    private final int phoneRecordType = 4; // 4 phone
    private final int emailRecordType = 5; // 5 Email
    private final int followPlanType = 6; // 6 follow plan
    private final int signinType = 7; // 7 sign in
    private final int visitType = 8; // 8 visit

    private final int contactRequestCode = 1100;
    private final int refreshRequestCode = 1; // reloads the list when the started page returns

    /**
     * response data from sub activity
     */
    @Override
    public void onSubResult(int requestCode, int resultCode, Intent data) {
        // The template handles the result first; this method only adds the sales-specific cases.
        super.onSubResult(requestCode, resultCode, data);
        if (requestCode == refreshRequestCode && resultCode == RESULT_OK) {
            loadData(true);
        }
        else if (requestCode == 100 && resultCode == 1) { // contact
            // filter
            // submit
            ArrayList<Contact> selectedFlowList = (ArrayList<Contact>) data.getSerializableExtra("selectContacts");
            // The menu counts as having a choice only when at least one contact came back.
            if (selectedFlowList != null && selectedFlowList.size() > 0) {
                templateView.getMutilMenuView()
                        .setHasSubChoose(true);
                templateView.getMutilMenuView()
                        .setSureSelecter(true);
            } else {
                templateView.getMutilMenuView()
                        .setHasSubChoose(false);
                templateView.getMutilMenuView()
                        .setSureSelecter(false);
            }

            // Each Contact's alias becomes the MenuContact's user id, and its name stays the name.
            ArrayList<MenuContact> menuSubContacts = new ArrayList<MenuContact>();
            for (int i = 0; selectedFlowList != null && i < selectedFlowList.size(); i++) {
                Contact contact = selectedFlowList.get(i);
                String alias = contact.getAlias();
                String name = contact.getName();

                MenuContact menuContact = new MenuContact();
                menuContact.setUserId(alias);
                menuContact.setName(name);
                menuSubContacts.add(menuContact);
            }

            // Stores the picks under "TEMP1_" plus sortField, replacing any earlier picks for that
            // menu, then shows them as sub items.
            menuContacts.put("TEMP1_" + sortField, menuSubContacts);
            showContactFilter(sortField);

            // Writes the whole menuContacts map, not just this menu, as JSON of the form
            // {"TEMP1_X":[{"userId":..,"name":..}]} so UserPreferences holds every menu's picks at
            // once; an empty pick saves an empty array.
            JSONObject menuMapJson = new JSONObject();
            try {
                Iterator iter = menuContacts.keySet().iterator();
                while (iter.hasNext()) {
                    String key = (String) iter.next();
                    ArrayList<MenuContact> val = menuContacts.get(key);

                    JSONArray jArr = new JSONArray();
                    for (int j = 0; j < val.size(); j++) {
                        MenuContact menuContact = val.get(j);
                        JSONObject menuContactJsonObject = new JSONObject();
                        menuContactJsonObject.put("userId", menuContact.getUserId());
                        menuContactJsonObject.put("name", menuContact.getName());
                        jArr.put(menuContactJsonObject);
                    }
                    menuMapJson.put(key, jArr);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            UserPreferences.setFiltrateMenuMap(menuMapJson.toString());
        } else if (requestCode == 200
                && resultCode == RESULT_OK && data != null) {
            AppLog.log("--------- receiver set menu filter --------");
            @SuppressWarnings("unchecked")
            ArrayList<FiliterMenu> filterMenus = (ArrayList<FiliterMenu>)data
                    .getSerializableExtra("list");
            int supportCount = data.getIntExtra("showCount", 0);
            templateView.getMutilMenuView().setMenuListAndShow(
                    filterMenus, supportCount);

            UserPreferences.saveFilter("TEMP1_", new Gson().toJson(filterMenus));
        }
        else if (requestCode == 1600
                && resultCode == 400 && data != null) {
            String specialTitle = data.getStringExtra("menu");
            String specialFlg = data.getStringExtra("flg");
            HashMap<String, String> map = (HashMap<String, String>)data.getSerializableExtra("params");
            if(map != null) {
                String startTime = map.get("beginTime");
                String endTime = map.get("endTime");

                // The subtitle is "start - end" when both dates exist, otherwise whichever one is
                // set; with neither, nothing changes.
                String subTile =  "";
                if(!TextUtils.isEmpty(startTime)){
                    subTile = DateUtils.formatTime(startTime);
                    if(!TextUtils.isEmpty(endTime)){
                        subTile = subTile + " - " + DateUtils.formatTime(endTime);
                    }
                }else if(!TextUtils.isEmpty(endTime)){
                    subTile = DateUtils.formatTime(endTime);
                }
                if(!TextUtils.isEmpty(subTile) && !TextUtils.isEmpty(specialFlg)){
                    // flg has the form menuIndex_subIndex with integer parts, for example "2_3".
                    String [] arr = specialFlg.split("_");
                    if(arr != null && arr.length >= 2) {
                        // Removing the tip with the same title first keeps a second date pick from
                        // adding a duplicate tip.
                        templateView.getMutilMenuView().removeTipItem(
                                specialTitle);
                        SpecialFiltrate specFltr = new SpecialFiltrate();
                        specFltr.setTitle(specialTitle);
                        specFltr.setSubTitle(subTile);
                        specFltr.setFlg(specialFlg);
                        specFltr.setOnClickListener(new SalesDataTagClickListener(this, specialFlg));
                        templateView.getMutilMenuView().addToSpecList(specFltr);
                        templateView.getMutilMenuView().addSpecialTipItem(specFltr);
                        // With flg "2_3", menu 2's sub item 3 is selected and stores the dates,
                        // while items 0, 1, 2 and any after 3 are deselected and their tips "2_0",
                        // "2_1" and so on are removed.
                        int selIndex = Integer.parseInt(arr[1]);
                        int sort = Integer.parseInt(arr[0]);

                        FiliterMenu menu = templateView.getMutilMenuView().getMenuList().get(sort);
                        for (int i = 0; i < menu.getSubItemList().size(); ++i) {
                            FilterSubBean sub = menu.getSubItemList().get(i);
                            if (selIndex != i) {
                                sub.setIsSelect(false);
                                templateView.getMutilMenuView().removeTipItem(sort + "_" + i);
                            } else {
                                menu.setHasSubChoose(true);
                                templateView.getMutilMenuView().setSureSelecter(true);
                                sub.setIsSelect(true);
                                sub.setBeginTime(startTime);
                                sub.setEndTime(endTime);
                            }
                        }
                        // Refreshes every menu adapter once after all the flags have changed.
                        templateView.getMutilMenuView().notifyAllAdapter();
                    }
                }
            }

        }
    }

    /**
     * when receive other(not from the menu selecting) broadcast, process
     * action here
     */
    @Override
    public void onOtherBroadcast(Context context, Intent intent) {
        // The template's own broadcast handling runs before this one.
        super.onOtherBroadcast(context, intent);

        if ("action.workflowListView.refresh".equals(intent
                .getAction())) {
            loadData(true);
        }
    }

    /**
     * display the contact filter detail after choice finished
     *
     * @param sortField
     */
    public void showContactFilter(String sortField) {
        // Builds one selected sub item from each saved contact's name and user id and adds them to
        // the menu keyed by sortField, then shows the menu; nothing happens if that menu has no
        // saved entry.
        if (menuContacts != null) {
            ArrayList<MenuContact> val = menuContacts.get("TEMP1_" + sortField);
            if (menuContacts.containsKey("TEMP1_" + sortField) && val != null) {
                ArrayList<FilterSubBean> subItemList = new ArrayList<FilterSubBean>();
                for (MenuContact menuContact : val) {
                    FilterSubBean fsb = new FilterSubBean("0", menuContact.getName(), menuContact.getUserId(), true, ""); // userId
                    subItemList.add(fsb);
                }
                templateView.getMutilMenuView().addMenuItemWithMenuKey(sortField, subItemList);

                templateView.getMutilMenuView().showMenu();
            }
        }
    }

    /**
     * load data from url
     */
    @Override
    public void loadData(boolean fromHead) {
        // A head refresh restarts at page 1; totalPages and pageNum are kept by the template.
        if (fromHead) {
            templateView.getRecordList().setDefalutHeadRefresh();
            pageNum = 1;
        } else {
            // Past the last page no request is sent, and message 101 is sent to the template's
            // list handler instead.
            if (pageNum > totalPages) {
                listHandler.sendEmptyMessage(101);
                return;
            }
        }

        String url = ApiConfig.SALES_RECORD_LIST_URL;
        List<NameValuePair> mParamsRight = new ArrayList<NameValuePair>();
        // termsId carries filterKey, which initViews sets to "1"; the filters parameter is only
        // added when the template holds filter rules.
        mParamsRight.add(new BasicNameValuePair("page", "" + pageNum));
        mParamsRight.add(new BasicNameValuePair("pageSize", "" + pageSize));
        mParamsRight.add(new BasicNameValuePair("termsId", "" + filterKey));
        if(filterRules != null){
            mParamsRight.add(new BasicNameValuePair("filters", filterRules.toString()));
        }

        // fromHead tells the callback whether the response replaces the list or is appended to it.
        NetUtils.postAsync(false, url, mParamsRight,
                new SalesDataListCallback(this, fromHead));
    }

    /**
     * Click handler for the views inside one feed row; it keeps that row's JSON so each view opens
     * a page for its own record.
     */
    class FeedClickListener implements View.OnClickListener {
        private JSONObject feedData;

        public FeedClickListener(JSONObject data) {
            feedData = data;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ll_FileLayout:
                    try {
                        // The row needs a "dataId"; if it is missing, getString throws and the
                        // error is only logged, so no attachment page opens.
                        AttachmentActivity.startAddAttachment(getSelf(), "",
                                feedData.getString("dataId"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case R.id.iv_contentImg:
                    Intent picIntent = new Intent(getSelf(), ImageWebView.class);
                    // "imageUrls" is one comma-separated string, and the viewer gets it as an
                    // array.
                    picIntent
                            .putExtra("imageUrl", feedData
                                    .optString("imageUrls").split(","));
                    picIntent.putExtra("localImageUrl", "");
                    startActivity(picIntent);
                    break;
                case R.id.tv_email_content:
                    int type = feedData.optInt("feedType");
                    // The content text opens the mail detail only for email records (type 5); for
                    // other types the tap does nothing.
                    if (type == emailRecordType) {
                        Intent intent = new Intent(getSelf(),
                                EmailDetailActivity.class);
                        intent.putExtra("emailId",
                                feedData.optString("linkDataId"));
                        startActivity(intent);
                    }
                    break;
                case R.id.tv_about_name_1:
                case R.id.tv_about_name_2:
                    // contact detail
                    Intent namenIntent = new Intent(getSelf(), CommentObjectDetailActivity.class);
                    namenIntent.putExtra("objectId", feedData.optString("objectId"));
                    namenIntent.putExtra("dataId", feedData.optString("businessDataId"));
                    startActivity(namenIntent);

                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Maps a feedType to its row icon; types 4 to 8 each have their own drawable, and every other
     * type, 0 included, gets the comment icon.
     */
    public int getRecordIcon(int type) {
        int resId;
        switch (type) {
            case phoneRecordType:
                resId = R.drawable.adapter_dynamic_item_phone_record;
                break;
            case emailRecordType:
                resId = R.drawable.adapter_dynamic_item_email_record;
                break;
            case followPlanType:
                resId = R.drawable.adapter_dynamic_item_follow_plan;
                break;
            case signinType:
                resId = R.drawable.adapter_dynamic_item_signin;
                break;
            case visitType:
                resId = R.drawable.adapter_dynamic_item_visit;
                break;
            default:
                resId = R.drawable.adapter_dynamic_item_comment;
        }
        return resId;
    }

    @Override
    public IntentFilter createIntentFilter() {
        // The only action registered here is the one onOtherBroadcast reloads on.
        IntentFilter filter = new IntentFilter();
        filter.addAction("action.workflowListView.refresh");
        return filter;
    }

    @Override
    public void createAdapter() {
        // The adapter is bound to the template's selectedItems list, the same list that
        // setOnitmClickMethod indexes into.
        adapter = new SalesDataListAdapter(this, getSelf(), selectedItems,
                R.layout.adpater_sales_record_item);
    }

    @Override
    public String getTitleText() {
        return "销售记录";
    }


    @Override
    public void initViews() {
        // filterKey is sent as termsId in every page request.
        filterKey = "1";
    }

    @Override
    public void afterCreate() {
        titleFragment.hideHelpButton();
    }
    @Override
    public void setOnitmClickMethod(AdapterView<?> parent, View view,
                                    int position, long id) {
        Intent detailIntent = new Intent(getSelf(), WorkDetailActivity.class);
        // The template's list has header views, so the adapter index is the click position minus
        // the header count: with one header, position 3 reads selectedItems[2].
        int pos = position - templateView.getRecordList().getHeaderViewsCount();
        JSONObject dataItem = (JSONObject) selectedItems.get(pos);
        int feedType = dataItem.optInt("feedType");
        // Sign-in and visit records open the work detail of the linked record, follow plans open
        // the linked schedule, and the rest open the work detail of the record itself.
        if (feedType == signinType || feedType == visitType) {// 考勤
            detailIntent.putExtra("INTENT_GETOBJECT_ID", dataItem.optString("linkObjectId"));
            detailIntent.putExtra("INTENT_DATAID", dataItem.optString("linkDataId"));
            this.startActivityForResult(detailIntent, refreshRequestCode);
        } else if(feedType == followPlanType){//跳转到日程信息
            Intent scheduleIntent = new Intent(getSelf(), ScheduleDetailActivity.class);
            scheduleIntent.putExtra("DATA_ID", dataItem.optString("linkDataId"));
            scheduleIntent.putExtra("OBJECT_ID", dataItem.optString("linkObjectId"));
            this.startActivityForResult(scheduleIntent, refreshRequestCode);
        } else {
            // If "dataId" is missing the error is only logged, and the detail page still opens
            // without INTENT_DATAID.
            try {
                detailIntent.putExtra("INTENT_GETOBJECT_ID", dataItem.optString("objectId"));
                detailIntent.putExtra("INTENT_DATAID", dataItem.getString("dataId"));
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Every detail page is started with refreshRequestCode, so returning RESULT_OK from it
            // reloads the list from page 1.
            this.startActivityForResult(detailIntent, refreshRequestCode);
        }
    }
    @Override
    public void setTitleClickMethod(View v) {
        // The CRM chooser also uses refreshRequestCode, so a RESULT_OK from it reloads the list.
        Intent intent = new Intent(getSelf(),
                ChooseCrmActivity.class);
        this.startActivityForResult(intent, refreshRequestCode);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads from page 1 when a page started with refreshRequestCode returns RESULT_OK.
        if (requestCode == refreshRequestCode && resultCode == RESULT_OK) {
            loadData(true);
        }
    }

}
