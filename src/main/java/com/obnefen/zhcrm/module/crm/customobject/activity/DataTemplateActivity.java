/*
 * Shows a paged list of records for one object type, using a presenter class chosen by whoever
 * starts the screen. openWorkTemplate or openCrmTemplate puts that presenter's Class in the
 * Intent, and createPresenter builds it by reflection. parseArguments then hands control to
 * presenter.initData. The presenter and this activity share the presenter's public fields
 * (objectId, dataList, choiceList, groupsList and others) and call each other's methods.
 * setMaxLength must pick the row layout and field bindings before setVisible(true) builds the
 * adapter, and submit wires the sort and group menus into the template view. Row clicks either
 * return the chosen records to the caller or open a detail screen, and the inner listener turns
 * menu and refresh events into presenter calls.
 */
package com.obnefen.zhcrm.module.crm.customobject.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.annotation.InjectView;
import com.obnefen.zhcrm.app.CommonAdapter;
import com.obnefen.zhcrm.app.JYApplication;
import com.obnefen.zhcrm.data.DBManager;
import com.obnefen.zhcrm.module.crm.customobject.adapter.CustomObjectAdapter;
import com.obnefen.zhcrm.module.crm.customobject.config.CustomObjectLauncher;
import com.obnefen.zhcrm.module.crm.customobject.model.IdName;
import com.obnefen.zhcrm.module.crm.customobject.model.PagingState;
import com.obnefen.zhcrm.module.crm.customobject.model.SelectOption;
import com.obnefen.zhcrm.module.crm.customobject.presenter.CRMPresenter;
import com.obnefen.zhcrm.module.crm.customobject.presenter.DataTemplatePresenter;
import com.obnefen.zhcrm.module.crm.customobject.presenter.WorkPresenter;
import com.obnefen.zhcrm.module.crm.customobject.view.PreActivity;
import com.obnefen.zhcrm.module.crm.customobject.view.contract.CustomObjectView;
import com.obnefen.zhcrm.module.crm.search.CustomTimeSearchActivity;
import com.obnefen.zhcrm.module.features.contact.ContactManagerActivity;
import com.obnefen.zhcrm.module.features.contact.SelectContactsActivity;
import com.obnefen.zhcrm.module.features.title.TitleFragment_Login;
import com.obnefen.zhcrm.module.work.main.WorkDetailActivity;
import com.obnefen.zhcrm.utils.CommonUtils;
import com.obnefen.zhcrm.utils.prefs.UserPreferences;
import com.obnefen.zhcrm.widget.filtrate.DataTemplateView;
import com.obnefen.zhcrm.widget.filtrate.MenuContact;
import com.obnefen.zhcrm.widget.filtrate.Terms;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 根据资源数据模板
 */
public class DataTemplateActivity extends PreActivity<DataTemplatePresenter> implements CustomObjectView {

    /**
     * Pairs of row view id and record key that the adapter uses to fill each row. The list is
     * rebuilt by every setMaxLength call, and a key is either a fixed JSON name or a name read
     * from presenter.ruleMap.
     */
    private List<IdName> templateFields; // 模板控件与字段

    /**
     * The sort and group menu adapters are created only in submit and are null before that, which
     * is why notifyTermsChanged and notifyGroupsChanged check for null.
     */
    private CommonAdapter<Terms> termsAdapter;  // 排序
    private CommonAdapter<Terms> groupAdapter; // 分组

    @InjectView(id = R.id.tv_new_add_text)
    private TextView tv_new_add_text;

    DataTemplateView templateView;

    private TitleFragment_Login titleFragment;

    private CustomObjectAdapter adapter;

    /**
     * Row layout resource chosen in setMaxLength and passed to the adapter when setVisible(true)
     * builds it.
     */
    private int layoutId;

    /**
     * Drawable ids for the check icon, created lazily by getFieldModel: pageIndex holds the
     * selected icon and pageSize the unselected one, and the multi-select click applies them in
     * the same way.
     */
    private PagingState iconConfig;

    /**
     * Copied from setEditable and given to the adapter constructor, so it only takes effect if set
     * before setVisible(true).
     */
    private boolean isChooseMode;
    /**
     * Id of the check icon inside a row. It is passed to the adapter and also used by findViewById
     * in multi-select clicks, so both refer to the same view.
     */
    private int selectIconId = R.id.select_iv;


    /**
     * Starts the screen with WorkPresenter and passes isPublic through unchanged as a string. For
     * a work report hasAddFunction is set to false; otherwise that extra is left unset.
     */
    public static void openWorkTemplate(Context context, String isPublic, String objectId, boolean isWorkReport) {
        Intent workIntent = new Intent(context, DataTemplateActivity.class);
        workIntent.putExtra("objectId", objectId);
        workIntent.putExtra("isPublic", isPublic);
        workIntent.putExtra("isWorkReport", isWorkReport);
        // A Class object is Serializable, so it can travel in the Intent, and createPresenter
        // reads it back with getSerializableExtra.
        workIntent.putExtra("ClassName", WorkPresenter.class);
        if (isWorkReport) {
            workIntent.putExtra("hasAddFunction", false);//工作汇报时不显示添加按钮
        }
        context.startActivity(workIntent);
    }

    /**
     * Starts the screen with CRMPresenter and turns the boolean isPublic into "1" or "0", the
     * string form that the click, add and group handlers compare against "1".
     */
    public static void openCrmTemplate(Context context, boolean isPublic, String objectId, String dataId) {
        Intent crmIntent = new Intent(context, DataTemplateActivity.class);
        crmIntent.putExtra("objectId", objectId);
        crmIntent.putExtra("isPublic", isPublic ? "1" : "0");
        crmIntent.putExtra("dataId", dataId);
        crmIntent.putExtra("ClassName", CRMPresenter.class);
        context.startActivity(crmIntent);
    }

    /**
     * 添加规则字段
     */
    private void addRuleFields() {
        // A null ruleMap adds none of the six entries. optString returns "" for a missing key, so
        // a rule without a mapping yields an entry with an empty key instead of an exception.
        if (presenter.ruleMap != null) {
            templateFields.add(new IdName(R.id.text_title, presenter.ruleMap.optString("text_title")));
            templateFields.add(new IdName(R.id.text_status, presenter.ruleMap.optString("text_status")));
            templateFields.add(new IdName(R.id.text_customer_1, presenter.ruleMap.optString("text_customer_1")));
            templateFields.add(new IdName(R.id.text_customer_2, presenter.ruleMap.optString("text_customer_2")));
            templateFields.add(new IdName(R.id.text_customer_3, presenter.ruleMap.optString("text_customer_3")));
            templateFields.add(new IdName(R.id.text_customer_4, presenter.ruleMap.optString("text_customer_4")));
        }
    }

    @Override
    public void parseArguments(Bundle intent) {
        // The layout must be inflated before the view and fragment lookups, and initData runs only
        // after both are found, so any view method it leads to can use templateView and
        // titleFragment.
        setContentView(R.layout.data_template);
        templateView = (DataTemplateView) findViewById(R.id.data_template_view);
        titleFragment = (TitleFragment_Login) getSupportFragmentManager().findFragmentById(R.id.title_fragment);
        presenter.initData();
    }

    @Override
    public void setTitle(String title) {
        titleFragment.setTitle(title);

    }

    @Override
    public void setOptions(List<String> list) {
        // The adapter exists only after setVisible(true), so options that arrive earlier are
        // dropped.
        if (adapter != null) adapter.setAudioUrls(list);
    }

    @Override
    public void setTemplateData(JSONObject result) {
        // Unlike setOptions there is no null check, so the adapter must already be built.
        // optJSONObject hands on null when "titleMap" is missing or is not an object.
        adapter.setFieldTitles(result.optJSONObject("titleMap"));
    }

    @Override
    public void setRequired(boolean isDisplayAddButton) {
        // Only true attaches the confirm listener; false attaches nothing.
        if (isDisplayAddButton) {
            titleFragment.setCommitClickListener(new DataTemplateConfirmListener(this));
        }
    }

    @Override
    public void setMaxLength(int templateIndex) {

        // Clearing the list means repeated calls replace the bindings instead of adding to them.
        if (templateFields == null) {
            templateFields = new ArrayList<>();
        } else {
            templateFields.clear();
        }
        // Expects iconConfig to exist already; getFieldModel is what creates it.
        iconConfig.setPageIndex(R.drawable.icon_dxz_s);
        iconConfig.setPageSize(R.drawable.icon_dxz_n);
        // The branches are tested in order. objectId "10" and "-1" reach their own branches only
        // when isNewWorkObject is false, and the templateIndex switch is used only when none of
        // the three match.
        if (presenter.isNewWorkObject()) {
            layoutId = R.layout.work_template;
            templateFields.add(new IdName(R.id.content_tv, "content"));
            templateFields.add(new IdName(R.id.name_tv, "userName"));
            templateFields.add(new IdName(R.id.pubdate_tv, "addTime"));
            templateFields.add(new IdName(R.id.chaosong_iv, "userFlag"));
            //自定义业务处理，一些参数的区分
            if ("-2".equals(presenter.objectId)) {
                templateFields.add(new IdName(R.id.content_tv, "finishTime"));
            } else if ("1".equals(presenter.objectId) || "2".equals(presenter.objectId) || "-3".equals(presenter.objectId)) {
                templateFields.add(new IdName(R.id.content_tv, "businessTypeName"));
            }
            // The avatar and status keys depend on the id. "-3" reads userImageUrl and also binds
            // isChange and address, but gets no status_tv entry. "-2" uses userImageUrl with
            // statusName. Any other id uses userAvatar with statusStr.
            if ("-3".equals(presenter.objectId)) {
                templateFields.add(new IdName(R.id.head_iv, "userImageUrl"));
                templateFields.add(new IdName(R.id.iv_change_phone, "isChange"));
                templateFields.add(new IdName(R.id.addr_tv, "address"));
            } else if ("-2".equals(presenter.objectId)) {
                templateFields.add(new IdName(R.id.head_iv, "userImageUrl"));
                templateFields.add(new IdName(R.id.status_tv, "statusName"));
            } else {
                templateFields.add(new IdName(R.id.head_iv, "userAvatar"));
                templateFields.add(new IdName(R.id.status_tv, "statusStr"));
            }

            // Row dividers are removed for this layout and for the share layout; the templateIndex
            // layouts keep the list's divider.
            templateView.getRecordList().setDividerHeight(0);

        } else if ("10".equals(presenter.objectId)) {
            layoutId = R.layout.work_template;

            // Uses the same work_template layout with keys specific to objectId "10", and head_iv
            // is bound to userId instead of an avatar URL.
            templateFields.add(new IdName(R.id.head_iv, "userId"));
            templateFields.add(new IdName(R.id.status_tv, "statusName"));//状态
            templateFields.add(new IdName(R.id.tv_corporate_name, "FiledRelation1"));//名称
            templateFields.add(new IdName(R.id.content_tv, "FiledLocation1"));//位置
            templateFields.add(new IdName(R.id.name_tv, "userName"));//发起人名字
            templateFields.add(new IdName(R.id.pubdate_tv, "FiledDate2"));//时间

        } else if ("-1".equals(presenter.objectId)) {
            layoutId = R.layout.share_template;
            templateFields.add(new IdName(R.id.content_tv, "content"));
            templateFields.add(new IdName(R.id.name_tv, "userName"));
            templateFields.add(new IdName(R.id.pubdate_tv, "addTime"));
            templateFields.add(new IdName(R.id.head_iv, "userAvatar"));
            templateFields.add(new IdName(R.id.replies_tv, "flowCount"));
            templateFields.add(new IdName(R.id.image_gv, "imageUrls"));
            templateFields.add(new IdName(R.id.file_count, "fileCount"));
            templateFields.add(new IdName(R.id.position_tv, "userPosition"));
            templateFields.add(new IdName(R.id.file_icon, "fileType"));//fileIcon
            templateFields.add(new IdName(R.id.file_name, "fileName"));//fileName
            templateFields.add(new IdName(R.id.file_size, "fileSize"));//fileSize
            templateView.getRecordList().setDividerHeight(0);
        } else {
            // For all other objects templateIndex picks the layout. Indexes 0, 2, 3, 4 and 5 use
            // addRuleFields with the six rule keys. Index 1 and every other value use template_crm
            // with four rule keys plus select_iv. For example, index 7 falls to default and
            // behaves exactly like 1.
            switch (templateIndex) {
                case 0:
                    layoutId = R.layout.pk_detail_item;
                    addRuleFields();
                    break;
                case 1: // 标准
                    layoutId = R.layout.template_crm;
                    // Unlike addRuleFields, this branch reads ruleMap without a null check, so it
                    // expects ruleMap to be set.
                    templateFields.add(new IdName(R.id.title_tv, presenter.ruleMap.optString("text_title")));
                    templateFields.add(new IdName(R.id.template1, presenter.ruleMap.optString("text_status")));
                    templateFields.add(new IdName(R.id.template2, presenter.ruleMap.optString("text_customer_1")));
                    templateFields.add(new IdName(R.id.template3, presenter.ruleMap.optString("text_customer_2")));
                    // Lists the check icon id, which is the same as selectIconId, with an empty
                    // key.
                    templateFields.add(new IdName(R.id.select_iv, ""));
                    break;
                case 2:
                    layoutId = R.layout.template_2;
                    addRuleFields();
                    break;
                case 3:
                    layoutId = R.layout.template_3;
                    addRuleFields();
                    break;
                case 4:
                    layoutId = R.layout.template_4;
                    addRuleFields();
                    break;
                case 5:
                    layoutId = R.layout.template_5;
                    addRuleFields();
                    break;
                // 这里默认使用标准模板
                default:
                    layoutId = R.layout.template_crm;
                    templateFields.add(new IdName(R.id.title_tv, presenter.ruleMap.optString("text_title")));
                    templateFields.add(new IdName(R.id.template1, presenter.ruleMap.optString("text_status")));
                    templateFields.add(new IdName(R.id.template2, presenter.ruleMap.optString("text_customer_1")));
                    templateFields.add(new IdName(R.id.template3, presenter.ruleMap.optString("text_customer_2")));
                    templateFields.add(new IdName(R.id.select_iv, ""));
                    break;
            }
        }
    }

    @Override
    public void setValue(String text) {
        // Makes the text view visible and fills it; nothing in this class hides it again.
        tv_new_add_text.setVisibility(View.VISIBLE);
        tv_new_add_text.setText(text);
    }

    @Override
    public void setEditable(boolean isChoose) {
        // Only stores the flag; it reaches the list through the adapter that setVisible(true)
        // creates.
        isChooseMode = isChoose;
    }

    @Override
    public void setVisible(boolean isDataTemplateClick) {
        // true builds a new adapter from the current layoutId, templateFields, dataList and choose
        // state and installs it in templateView. false reuses the existing adapter, so it requires
        // an earlier call with true.
        if (isDataTemplateClick) {
            adapter = new CustomObjectAdapter(getActivity(), layoutId, selectIconId, iconConfig, templateFields, presenter.dataList, presenter, isChooseMode);
            adapter.setDataType(presenter.currentChartType);
            adapter.setStateFilter(presenter.objectId);
            //工作汇报中 objectId 为 2 时不显示值
            if (presenter.isWorkReport && "2".equals(presenter.objectId)) adapter.setShowValues(false);
            // Marks previously chosen records as selected in the new adapter.
            if (presenter.choiceList != null) adapter.setSelectedItems(presenter.choiceList); // 回显数据
            templateView.setTemplatteAdapter(adapter);
        }
        adapter.refreshList(presenter.dataList);
        templateView.startRefresh();
    }

    public void dataTemplateItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {

        // Header rows shift list positions: with one header, a click at position 3 reads dataList
        // index 2. Clicks on a header or on an empty list do nothing.
        if (presenter.dataList != null && presenter.dataList.size() != 0 && (position - templateView.getRecordList().getHeaderViewsCount()) >= 0) {
            final JSONObject item = presenter.dataList.get(position
                    - templateView.getRecordList().getHeaderViewsCount());
            // In choose mode the clicked record is returned to the caller; otherwise a detail
            // screen is opened.
            if (presenter.isChoose) {
                Intent intent = new Intent();
                ArrayList<SelectOption> dataSet = new ArrayList<>();
                try {
                    // getString throws when Id or DataName is missing. The exception is printed,
                    // dataSet stays empty, and the result is still built. A missing chanceCount
                    // gives position 0.
                    SelectOption option = new SelectOption(item.getString("Id"), item.getString("DataName"));
                    option.setPosition(item.optInt("chanceCount"));
                    dataSet.add(option);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // itemIndex and subFormIndex are copied back from the starting Intent, defaulting
                // to -1, together with the record's subFormsValue string.
                intent.putExtra("itemIndex", getIntent().getIntExtra("itemIndex", -1));
                intent.putExtra("subFormIndex", getIntent().getIntExtra("subFormIndex", -1));
                intent.putExtra("mappedItem", item.optString("subFormsValue"));
                intent.putExtra("dataSet", dataSet);

                // A choiceNumber of 1 means single choice: the result is set and the screen closes
                // at once. Any other value toggles the record in choiceList.
                if (presenter.choiceNumber == 1) {
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                } else {

                    // Flips the view's selected state; the image resource is set separately below,
                    // depending on whether the record was added or removed.
                    final ImageView checkIcon = (ImageView) view.findViewById(selectIconId);
                    if (!checkIcon.isSelected()) {
                        checkIcon.setSelected(true);
                    } else {
                        checkIcon.setSelected(false);
                    }
                    // Linear search by "Id"; when a match is found, index points at it. A match is
                    // removed. Otherwise the record is added only while fewer than choiceNumber
                    // are chosen, so with choiceNumber 3 and three chosen the toast is shown.
                    // After each change the adapter's selection is refreshed.
                    int index = 0;
                    boolean exists = false;
                    for (; index < presenter.choiceList.size(); index++) {
                        if (presenter.choiceList.get(index).optString("Id").equals(item.optString("Id"))) {
                            exists = true;
                            break;
                        }
                    }
                    if (exists) {
                        presenter.choiceList.remove(index);
                        adapter.setSelectedItems(presenter.choiceList);
                        checkIcon.setImageResource(iconConfig.getPageSize());
                    } else if (presenter.choiceList.size() < presenter.choiceNumber) {
                        presenter.choiceList.add(item);
                        adapter.setSelectedItems(presenter.choiceList);
                        checkIcon.setImageResource(iconConfig.getPageIndex());
                    } else {
                        Toast.makeText(getActivity(), "超出可选数量", Toast.LENGTH_LONG).show();
                    }
                }
            } else {
                Intent intent = new Intent();
                // Work objects and objectId "10" open WorkDetailActivity; all others open
                // CommentObjectDetailActivity.
                if (presenter.isWorkObject() || "10".equals(presenter.objectId)) {
                    //拿到点击的那条记录，判断记录是否为已读 , 使数据刷新
                    try {

                        JSONObject dataSet = presenter.dataList.get(position - templateView.getRecordList().getHeaderViewsCount());
                        // For objectId "2" outside a work report, a record whose ownerId is the
                        // logged-in user is marked read locally and the list is redrawn before the
                        // detail opens. A JSONException from put skips the rest of this block.
                        if ((!presenter.isWorkReport) && "2".equals(presenter.objectId) && dataSet.optString("ownerId").equals(getJYApplication().userInfo.getUserId())) {//本人审批员本人默认已读
                            dataSet.put("statusStr", "已读");
                            dataSet.put("status", "1");
                            adapter.notifyDataSetChanged();
                        }
                        intent.setClass(getActivity(), WorkDetailActivity.class);
                        intent.putExtra("INTENT_GETOBJECT_ID", presenter.objectId);
                        intent.putExtra("INTENT_DATAID", item.optString("dataId"));
                        // Work reports and objectId "10" open the detail with HIDE_ALL_BUTTON set.
                        if (presenter.isWorkReport || "10".equals(presenter.objectId)) {
                            intent.putExtra("HIDE_ALL_BUTTON", true);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // All three branches use the same target; only the last one adds linkObjectId
                    // and the key of the first linkDataList entry, so objectIds "8" and "5" never
                    // pass link data.
                    if (!TextUtils.isEmpty(presenter.objectId) && presenter.objectId.equals("8")) {//8 转 CommentObjectDetailActivity
                        intent = new Intent(getActivity(), CommentObjectDetailActivity.class);
                    } else if (!TextUtils.isEmpty(presenter.objectId) && presenter.objectId.equals("5")) {
                        intent = new Intent(getActivity(), CommentObjectDetailActivity.class);
                    } else {
                        intent = new Intent(getActivity(), CommentObjectDetailActivity.class);
                        if (presenter.linkDataList != null && !presenter.linkDataList.isEmpty()) {
                            intent.putExtra("linkObjectId", presenter.linkObjectId);
                            intent.putExtra("linkDataId", presenter.linkDataList.get(0).getKey());
                        }
                    }
                    // isPublic is forwarded only when it equals "1".
                    if (!TextUtils.isEmpty(presenter.isPublic) && ("1".equals(presenter.isPublic))) {
                        intent.putExtra("isPublic", presenter.isPublic);
                    }
                    intent.putExtra("objectId", presenter.objectId);
                    intent.putExtra("dataId", item.optString("Id"));
                }
                if (intent != null) {
                    // Started through getActivity() with request code 300.
                    getActivity().startActivityForResult(intent, 300);
                }
            }
        }
    }

    @Override
    public IntentFilter createRefreshFilter() {
        // A broadcast with either action matches this one filter.
        IntentFilter filter = new IntentFilter();
        filter.addAction("action.refresh");
        filter.addAction("DATALIST_REFRESH");
        return filter;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    @Override
    protected void createPresenter() {
        // Reads the presenter Class put in by openWorkTemplate or openCrmTemplate; without it the
        // screen cannot build a presenter and throws.
        Class<? extends DataTemplatePresenter> presenterClass
                = (Class<? extends DataTemplatePresenter>) getIntent().getSerializableExtra("ClassName");
        if (presenterClass == null) {
            throw new IllegalArgumentException("DataTemplatePresenter Null");
        }
        try {
            // getConstructor finds only public constructors, so the presenter needs a public
            // (Activity, CustomObjectView) constructor; this activity is passed as both arguments.
            // Any reflection failure is printed and rethrown as IllegalArgumentException.
            Constructor constructor = presenterClass.getConstructor(Activity.class, CustomObjectView.class);
            constructor.setAccessible(true);
            presenter = (DataTemplatePresenter) constructor.newInstance(this, this);
        } catch (Exception e) {
            e.printStackTrace();
            throw new IllegalArgumentException("Instance DataTemplatePresenter Exception");
        }
    }

    @Override
    public DataTemplateView getTemplateView() {
        return templateView;
    }

    @Override
    public PagingState getFieldModel() {
        // Repeated calls return the same PagingState, so values stored by setMaxLength stay
        // visible to whoever holds it.
        if (iconConfig == null) {
            iconConfig = new PagingState();
        }
        return iconConfig;
    }

    @Override
    public void showLoading() {
        // Hides the search button and the filter bar.
        titleFragment.hideSearchButton();
        templateView.getFiltrateLayout().setVisibility(View.GONE);
    }

    @Override
    public void hideLoading() {
        if (adapter != null) {
            // Stops the adapter's playback, if an adapter has been built.
            adapter.stopPlayback();
        }
    }

    @Override
    public void submit() {
        // Builds the sort and group adapters from the presenter's lists and passes them, with the
        // record adapter, to templateView.init. adapter is whatever setVisible(true) built, and is
        // null if that has not happened.
        termsAdapter = new DataTemplateMenuAdapter(this, getActivity(), presenter.termsList, R.layout.view_menu_item_order_new);
        groupAdapter = new DataTemplateGroupAdapter(this, getActivity(), presenter.groupsList, R.layout.view_menu_item_order_new);
        templateView.init(this, new DataTemplateListener(), termsAdapter, groupAdapter, adapter);

    }

    @Override
    public void showAddButton() {
        // The title's help slot becomes an add button that launches through CustomObjectLauncher.
        titleFragment.setHelpButton(R.drawable.title_add_icon_n, new TitleAddClickListener());
    }

    @Override
    public void notifyTermsChanged() {
        if (termsAdapter != null) {
            termsAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void notifyGroupsChanged() {
        if (groupAdapter != null) {
            groupAdapter.notifyDataSetChanged();
        }
    }

    class TitleAddClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            templateView.hideForOutSide();
            // isPublic is true only for "1". All three branches make the same launch call, so
            // objectId does not change what is launched.
            boolean isPublic = !TextUtils.isEmpty(presenter.isPublic) && "1".equals(presenter.isPublic);
            if ("5".equals(presenter.objectId)) {
                CustomObjectLauncher.launchByType(presenter.objectId, presenter.linkObjectId, presenter.linkDataList, isPublic);
            } else if ("4".equals(presenter.objectId) || "7".equals(presenter.objectId)) {
                CustomObjectLauncher.launchByType(presenter.objectId, presenter.linkObjectId, presenter.linkDataList, isPublic);
            } else {
                CustomObjectLauncher.launchByType(presenter.objectId, presenter.linkObjectId, presenter.linkDataList, isPublic);
            }
        }
    }

    class DataTemplateListener implements DataTemplateView.IDataTemplate {
        @Override
        public void bottomViewUpdateContent() {
            // The footer passes false to loadData, while headViewUpdateContent passes true.
            presenter.loadData(false);
        }

        @Override
        public void customTime(String whichMenu, int whichBtn, String flg) {
            Intent intent = new Intent(DataTemplateActivity.this,
                    CustomTimeSearchActivity.class);
            intent.putExtra("menu", whichMenu);
            intent.putExtra("flg", flg);
            // whichBtn 1 maps to dateType 0 and any other value to 1; the result comes back with
            // request code 1600.
            intent.putExtra("dateType", whichBtn == 1 ? 0 : 1);
            startActivityForResult(intent, 1600);
        }

        @Override
        public void dataOnListItemClickListener(AdapterView<?> parent, View view, int position, long id) {

            // Clicks are ignored unless presenter.isDataTemplateClick is set.
            if (presenter.isDataTemplateClick) {
                dataTemplateItemClick(parent, view, position, id);
            }
        }

        @Override
        public void deleteAllItemClick() {
            // For objectId "5" the group goes back to the first entry, with + "" turning its id
            // into a string. Filters are cleared and data is reloaded from the start only when the
            // multi-menu view is not visible.
            if ("5".equals(presenter.objectId)) {
                if (presenter.groupsList.size() > 0) {
                    Terms terms = presenter.groupsList.get(0);
                    presenter.customerGroupId = terms.getId() + "";
                }
                groupAdapter.notifyDataSetChanged();
            }
            templateView.getMutilMenuView().resetMenu();
            if (templateView.getMutilMenuView().getVisibility() != View.VISIBLE) {
                presenter.filters = null;
                templateView.recordRefresh();
                templateView.getMutilMenuView().refreshSpecList();
                presenter.loadData(true);
            }
        }

        @Override
        public void filtrate() {
            presenter.filtrate();
        }

        @Override
        public void groupClick() {
            // When canSort is false a toast is shown instead of the group menu; orderClick makes
            // the same check.
            if (!presenter.canSort) {
                CommonUtils.showToastShort(getActivity(), "没有分类筛选");
            } else {
                templateView.groupClick();
            }
        }

        @Override
        public void groupOnItemClickListener(AdapterView<?> parent, View view, int position, long id) {

            // Here position indexes groupsList directly, with no header offset.
            Terms terms = presenter.groupsList.get(position);
            presenter.customerGroupId = terms.getId();
            templateView.modifyTipItem(terms.getName(), terms.getId(), position);
            presenter.filtrate();

        }

        @Override
        public void headViewUpdateContent() {
            presenter.loadData(true);
        }

        @Override
        public void orderClick() {
            if (!presenter.canSort) {
                CommonUtils.showToastShort(getActivity(), "没有分类筛选");
            } else {
                templateView.orderClick();
            }
        }

        @Override
        public void reSet() {
            // Repeats the group reset of deleteAllItemClick, without resetting the menu or
            // reloading.
            if ("5".equals(presenter.objectId)) {
                if (presenter.groupsList.size() > 0) {
                    Terms terms = presenter.groupsList.get(0);
                    presenter.customerGroupId = terms.getId() + "";
                }
                groupAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public void setOnAddSubMenuClickListener(String menukey) {

            // Saved contacts are keyed by objectId + "_" + menukey, so objectId "5" with menukey
            // "owner" uses "5_owner". Each saved MenuContact is looked up as a full contact by
            // user id through DBManager.
            if (presenter.checkedMenuContactsMap == null)
                presenter.checkedMenuContactsMap = new HashMap<>();
            presenter.currentMenukey = menukey;
            ArrayList list = null;
            if (presenter.checkedMenuContactsMap.containsKey(presenter.objectId + "_" + menukey)) {
                List<MenuContact> listMenuContacts = presenter.checkedMenuContactsMap
                        .get(presenter.objectId + "_" + menukey);
                list = new ArrayList<>();
                for (int i = 0; i < listMenuContacts.size(); i++) {
                    MenuContact c = listMenuContacts.get(i);
                    list.add(DBManager.getInstance().getContactByUserId(
                            c.getUserId()));
                }
            }
            // For sale charts only a toast is shown, and no picker is opened.
            if (presenter.isSaleChart) {// 图表列表不支持筛选负责人
                CommonUtils.showToastShort(DataTemplateActivity.this,
                        "图标列表不支持筛选负责人");
            } else {
                Intent intent;
                // With no saved contacts SelectContactsActivity opens; otherwise
                // ContactManagerActivity opens with the saved list.
                if (list == null || list.size() == 0) {
                    intent = new Intent(getActivity(), SelectContactsActivity.class);
                    intent.putExtra("isShowAllNumber", false);
                    intent.putExtra("isShowPosition", true);
                    intent.putExtra("showType", 106);
                    /**
                     * 筛选通讯录 负责人查询条件添加当前登录用户
                     */
                    intent.putExtra("isNeedChoiceSelf", true);
                } else {
                    intent = new Intent(getActivity(), ContactManagerActivity.class);
                    int len = list.size();
                    // Removes null contacts in place. After each removal len shrinks and i steps
                    // back, so the element that moved into slot i is checked too. For example, [a,
                    // null, null, b] becomes [a, b].
                    for (int i = 0; i < len; i++) {
                        if (list.get(i) == null) {
                            list.remove(i);
                            len -= 1;
                            i -= 1;
                        }
                    }
                    intent.putExtra("selectContacts", list);
                    intent.putExtra("isNeedChoiceSelf", true);
                }
                // The picker result returns with request code 100.
                startActivityForResult(intent, 100);
            }
        }

        @Override
        public void sortOnItemClickListener(AdapterView<?> parent, View view,
                                            final int position, long id) {
            // Stores the chosen sort id, shows its name and filters again. The id is then saved
            // under termsKey with commit, which writes synchronously.
            Terms terms = presenter.termsList.get(position);
            presenter.termsId = terms.getId() + "";
            templateView.getOrderText().setText(terms.getName());
            presenter.filtrate();
            UserPreferences.getUserPreferences().edit().putString(presenter.termsKey, presenter.termsId).commit();
        }

        @Override
        public void tipItemOnClickListener() {
            // Resets to the first group and filters again; with an empty groupsList the current
            // group id is kept.
            if (presenter.groupsList.size() > 0) {
                Terms terms = presenter.groupsList.get(0);
                presenter.customerGroupId = terms.getId() + "";
            }
            presenter.filtrate();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled;
        // Back first closes a visible popup instead of leaving the screen; otherwise the default
        // handling applies.
        if (keyCode == KeyEvent.KEYCODE_BACK && templateView.getPopupLayout().getVisibility() == View.VISIBLE) {
            templateView.hideForOutSide();
            handled = true;
        } else handled = super.onKeyDown(keyCode, event);
        return handled;
    }

    public void onclickGroupMangage(View view) {
        // GroupManageActivity opens with request code 500 only when isPublic is empty or not "1",
        // and it is started from JYApplication's currentContext.
        if (TextUtils.isEmpty(presenter.isPublic) || !"1".equals(presenter.isPublic))
            startActivityForResult(new Intent(JYApplication.getInstance().currentContext, GroupManageActivity.class), 500);
    }
}
