/*
 * Renders the overview tab of a CRM record's detail screen from one JSON payload, and sends taps
 * on its parts to other screens. newInstance packs the object id, data id and public flag into
 * arguments, and onCreateView reads them back after the views are injected. bindOverview then
 * fills the header, the basic-field list, the linked-object blocks and the count grid, in that
 * order. bindOverview also stores ownerId, typeId, the permission array and the comma-joined user
 * lists, which the inner click listeners read when tapped. So bindOverview must run after
 * onCreateView and before any of those taps can do the right thing.
 */
package com.obnefen.zhcrm.module.crm.customobject.fragment;

import rx.Observable;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.annotation.InjectMultiViews;
import com.obnefen.zhcrm.annotation.InjectView;
import com.obnefen.zhcrm.app.JYFragment;
import com.obnefen.zhcrm.config.ApiConfig;
import com.obnefen.zhcrm.module.crm.customobject.activity.CommentObjectDetailActivity;
import com.obnefen.zhcrm.module.crm.customobject.activity.DataTemplateActivity;
import com.obnefen.zhcrm.module.crm.customobject.config.BackMoneyFormBuilder;
import com.obnefen.zhcrm.module.crm.customobject.config.ObjectConfigCache;
import com.obnefen.zhcrm.module.crm.customobject.field.FormField;
import com.obnefen.zhcrm.module.crm.customobject.model.CustomField;
import com.obnefen.zhcrm.module.crm.customobject.model.SelectOption;
import com.obnefen.zhcrm.module.crm.customobject.presenter.LinkPresenter;
import com.obnefen.zhcrm.module.crm.customobject.presenter.PhoneRecordPresenter;
import com.obnefen.zhcrm.module.crm.emall.EmailListActivity;
import com.obnefen.zhcrm.module.crm.option.CrmDetailActivity;
import com.obnefen.zhcrm.module.crm.option.OpenBillActivity;
import com.obnefen.zhcrm.module.crm.predeposit.PayHistoryListActivity;
import com.obnefen.zhcrm.module.crm.predeposit.SpendHistoryListActivity;
import com.obnefen.zhcrm.module.features.contact.ObjectChooseUserActivity;
import com.obnefen.zhcrm.module.more.phone.CallDialogFragment;
import com.obnefen.zhcrm.module.work.main.WorkDetailActivity;
import com.obnefen.zhcrm.utils.CommonUtils;
import com.obnefen.zhcrm.widget.gridview.MultiGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Detail fragment whose state is split between the argument ids read in onCreateView and the
 * payload-derived fields set in bindOverview; the inner listener classes read both through the
 * outer instance.
 */
public class ObjectOverViewFragment extends JYFragment {

    /**
     * Comma-joined entries of the payload's relevantUser array; stays null until loadRelevantUsers
     * finds that array.
     */
    private StringBuilder relevantUsers;
    /**
     * Comma-joined principalUser entries; built only in the same call that builds relevantUsers,
     * so it is null whenever relevantUsers is.
     */
    private StringBuilder principalUsers;
    /**
     * Comma-joined serchUser entries; built only when both relevantUser and serchUser arrays are
     * present.
     */
    private StringBuilder searchUsers;
    /**
     * Permission names from the payload's funSet array, matched by hasFunction; null before
     * bindOverview runs, which makes every hasFunction call return false.
     */
    private JSONArray functionSet;
    /**
     * Object id of the record being shown, from the "objectId" argument; also selects the header
     * icon and the call-dialog id slot.
     */
    String superObjectId;
    /**
     * Data id of the record being shown, from the "dataId" argument; passed on as the parent or
     * link id by most click handlers.
     */
    String superDataId;
    /**
     * Display name given to bindOverview; paired with superDataId in the linkDataList handed to
     * list screens.
     */
    String objectName;
    /**
     * Owner from the payload, forwarded to the follow-up list and user-chooser screens.
     */
    private String ownerId;
    @InjectView(id = R.id.ll_info_content)
    private LinearLayout ll_info_content;//基本信息显示区
    @InjectView(id = R.id.ll_TopClick)
    private LinearLayout ll_TopClick;//整个顶部区域可点击
    @InjectMultiViews(fields = {"tv_content", "tv_otherContent", "tv_objectName", "tv_statusName"},
            ids = {R.id.tv_content, R.id.tv_otherContent, R.id.tv_objectName, R.id.tv_statusName}, index = 1)
    private TextView tv_content;//最新跟进
    @InjectView(id = R.id.iv_objectPic)
    private ImageView iv_objectPic;//对象类型图标
    @InjectMultiViews(fields = {"tv_content", "tv_otherContent", "tv_objectName", "tv_statusName"},
            ids = {R.id.tv_content, R.id.tv_otherContent, R.id.tv_objectName, R.id.tv_statusName}, index = 1)
    private TextView tv_otherContent;//自动掉回公海
    @InjectView(id = R.id.ll_other)
    private LinearLayout ll_other;//计数关联对象区域（如果没有相关数据，该布局不显示）
    @InjectView(id = R.id.ll_other_info)
    private LinearLayout ll_other_info;//关联对象和其关联信息的显示区
    @InjectMultiViews(fields = {"tv_content", "tv_otherContent", "tv_objectName", "tv_statusName"},
            ids = {R.id.tv_content, R.id.tv_otherContent, R.id.tv_objectName, R.id.tv_statusName}, index = 1)
    private TextView tv_statusName;//交易状态
    @InjectMultiViews(fields = {"tv_content", "tv_otherContent", "tv_objectName", "tv_statusName"},
            ids = {R.id.tv_content, R.id.tv_otherContent, R.id.tv_objectName, R.id.tv_statusName}, index = 1)
    private TextView tv_objectName;//对象名称
    @InjectView(id = R.id.ll_top_below)
    private LinearLayout ll_top_below;//顶部除名称之外的区域
    @InjectView(id = R.id.gv_ser_defined)
    private MultiGridView gv_ser_defined;//关联区域，用来展示关联对象，邮件，人员等个数

    private final int sizeSmall = 900;
    private final int sizeMedium = 1000;
    private final int sizeLarge = 1200;
    //计数关联对象的数据模型
    private ArrayList<CustomField> linkCountItems = new ArrayList<>();
    /**
     * Public flag forwarded to every detail and list screen opened from here; "0" until
     * onCreateView replaces it with the argument.
     */
    String isPublic = "0";

    /**
     * Uses the Bundle so the ids survive the fragment being recreated; onCreateView reads the same
     * three keys back.
     */
    public static ObjectOverViewFragment newInstance(String objectId, String dataId, String isPublic) {

        ObjectOverViewFragment newFragment = new ObjectOverViewFragment();
        Bundle args = new Bundle();
        args.putString("objectId", objectId);
        args.putString("dataId", dataId);
        args.putString("isPublic", isPublic);
        newFragment.setArguments(args);
        return newFragment;
    }

    /**
     * 展示关联关系数据（多个视图的可扩展）
     *
     * @param linkObjectDatas 关联关系数据
     * @param objectId        关联的对象Id
     */
    private void showLinkObjects(JSONArray linkObjectDatas, String objectId) {

        // An empty or missing array hides the whole block instead of leaving stale entries on
        // screen.
        if (linkObjectDatas != null && linkObjectDatas.length() != 0) {
            ll_other_info.setVisibility(View.VISIBLE);
            // Cleared so that a second bindOverview call does not append duplicate blocks.
            ll_other_info.removeAllViews();

            for (int i = 0; i < linkObjectDatas.length(); i++) {
                JSONObject json = linkObjectDatas.optJSONObject(i);
                // One block per entry; each block's header, content rows and empty state are
                // filled below before the block is added.
                View rootView = LayoutInflater.from(getActivity()).inflate(R.layout.object_overview_item, null);
                TextView tv_titleName = (TextView) rootView.findViewById(R.id.tv_titleName);
                ImageView iv_check = (ImageView) rootView.findViewById(R.id.iv_check);
                LinearLayout ll_mainContent = (LinearLayout) rootView.findViewById(R.id.ll_mainContent);
                LinearLayout ll_sub_info_more = (LinearLayout) rootView.findViewById(R.id.ll_sub_info_more);//最右边箭头
                LinearLayout ll_TopClick = (LinearLayout) rootView.findViewById(R.id.ll_TopClick);

                //隐藏标题右边的箭头
                if (json.optInt("titleHidden") == 1) {
                    ll_sub_info_more.setVisibility(View.GONE);
                }

                //回款单独处理，点击内容区域
                if (json.optInt("isBackMoney") == 1) {
                    // Payment entries take taps on the content rows, not the header, and hide the
                    // header check icon.
                    iv_check.setVisibility(View.INVISIBLE);
                    ll_mainContent.setOnClickListener(new LinkClickListener(objectId, json));
                } else {
                    // Other entries react to taps on the header row; the empty-state step below
                    // may turn that off again.
                    ll_TopClick.setOnClickListener(new LinkClickListener(objectId, json));
                }

                // With a count of 0 only the name shows; for name "Contacts" and objectCount 3 the
                // title reads "Contacts(3)".
                if (json.optInt("objectCount") == 0) {
                    tv_titleName.setText(json.optString("objectName"));
                } else {
                    tv_titleName.setText(json.optString("objectName") + String.format("(%s)"
                            , json.optString("objectCount")));
                }

                //解析objectInfo，按index存放
                if (json.optJSONArray("objectInfo") != null) {
                    // Rows are keyed by their own "index" value, not by array position, so the
                    // server may send them in any order; a later entry with the same index
                    // replaces an earlier one.
                    HashMap<Integer, JSONObject> jsObjectMap = new HashMap<>();
                    JSONArray objectInfo = json.optJSONArray("objectInfo");
                    // Entries that are null or lack "index" are skipped and never shown.
                    for (int j = 0; j < objectInfo.length(); j++) {
                        JSONObject itemsJson = objectInfo.optJSONObject(j);
                        if (itemsJson != null && itemsJson.has("index")) {
                            jsObjectMap.put(itemsJson.optInt("index"), itemsJson);
                        }
                    }

                    //用maxIndex去判断个数并动态显示
                    int itemMaxIndex = json.optInt("maxIndex");
                    // maxIndex sets how many row slots are tried: slots 0 to maxIndex-1. Slots
                    // with no matching index are skipped, and indexes at or above maxIndex are
                    // ignored. With maxIndex 3 and rows for indexes 0 and 2, two rows show.
                    if (itemMaxIndex > 0) {
                        for (int k = 0; k < itemMaxIndex; k++) {
                            View itemview = LayoutInflater.from(getActivity()).inflate(
                                    R.layout.object_overview_phone_style_item, null);
                            TextView tv_key = (TextView) itemview.findViewById(R.id.tv_key);
                            TextView tv_value = (TextView) itemview.findViewById(R.id.tv_value);
                            LinearLayout ll_parentLayout = (LinearLayout) itemview.findViewById(R.id.ll_parentLayout);
                            ImageView iv_phone = (ImageView) itemview.findViewById(R.id.iv_phone);

                            // Every slot except the last gets 20px bottom spacing. In the maxIndex
                            // 3 example, row 0 gets it and row 2 does not, even though slot 1 is
                            // missing.
                            if (k != itemMaxIndex - 1) {
                                ll_parentLayout.setPadding(0, 0, 0, 20);
                            }

                            JSONObject objsJson = jsObjectMap.get(k);
                            if (objsJson != null) {
                                //处理value值
                                String value = objsJson.optString("value");
                                // An empty value shows the placeholder in a muted color; the
                                // placeholder text is then compared below to decide whether a
                                // phone icon appears.
                                if (TextUtils.isEmpty(value)) {
                                    value = "暂无数据";
                                    tv_value.setTextColor(getResources().getColor(R.color.fontColor_1));
                                }
                                tv_key.setText(objsJson.optString("filedLableName"));
                                tv_value.setText(value);
                                // Only for linked entries whose objectId is "7": the value is
                                // recolored, and unless it is the placeholder, both the value and
                                // the phone icon open the call dialog for that row.
                                if ("7".equals(json.optString("objectId"))) {
                                    tv_value.setTextColor(getResources().getColor(R.color.fontColor_6));
                                    if (value.equals("暂无数据")) {
                                        iv_phone.setVisibility(View.GONE);

                                    } else {
                                        iv_phone.setVisibility(View.VISIBLE);
                                        tv_value.setOnClickListener(new CallClickListener(objsJson));
                                        iv_phone.setOnClickListener(new CallClickListener(objsJson));
                                    }
                                }
                                // The content area becomes visible only once at least one row is
                                // added, so its child count tells the next step whether any row
                                // matched.
                                ll_mainContent.setVisibility(View.VISIBLE);
                                ll_mainContent.addView(itemview);
                            }
                        }

                    }
                }
                // No row was added: a single empty-state row takes the place of the content, and
                // the block is still added so its title and count stay visible.
                if (ll_mainContent.getChildCount() == 0) {//当没有数据时布局也加进去，并进行处理
                    View dataEmptyView = LayoutInflater.from(getActivity()).inflate(R.layout.object_overview_notdata_item
                            , null);
                    TextView tv_value = (TextView) dataEmptyView.findViewById(R.id.tv_value);
                    // setOnClickListener had already made the header clickable, so this call must
                    // come after it to switch the header off for empty blocks.
                    ll_TopClick.setClickable(false);//当没有数据时顶部区域不可点击

                    // The "Add" action shows only when the user holds the Add permission and the
                    // entry itself names "Add" in funSet; tapping then goes to
                    // ShowRecordClickListener.
                    if (hasFunction("Add") && "Add".equals(json.optString("funSet"))) {
                        tv_value.setText("新增");
                        ll_mainContent.setOnClickListener(new ShowRecordClickListener(this, json));
                    } else {
                        tv_value.setText("暂无数据");
                        tv_value.setTextColor(getResources().getColor(R.color.fontColor_3));
                    }
                    iv_check.setVisibility(View.INVISIBLE);
                    ll_mainContent.setVisibility(View.VISIBLE);
                    ll_mainContent.addView(dataEmptyView);
                    // Both branches add the block; they differ only in the empty-state setup
                    // above.
                    ll_other_info.addView(rootView);
                } else {
                    ll_other_info.addView(rootView);
                }

            }
        } else {

            ll_other_info.setVisibility(View.GONE);
        }


    }

    //判断是否有操作权限
    boolean hasFunction(String function) {
        // Scans the whole array and compares each element's string form, so a permission such as
        // "Add" matches only exactly; a null or missing array yields false.
        boolean flag = false;
        if (functionSet != null) {
            for (int i = 0; i < functionSet.length(); i++) {
                Object obj = functionSet.opt(i);
                if (obj != null && obj.toString().equals(function)) {
                    flag = true;
                }
            }
        }
        return flag;
    }

    /**
     * 点击进入子表单详情
     *
     * @param filedName 字段名称
     * @param jsonArray 子表单里面的数据
     */
    public void openSubFormDetail(String filedName, JSONArray jsonArray) {
        // The parent record ids always go in; the sub-form ids below fall back to empty strings
        // when the row has no DataName cell.
        HashMap<String, String> params = new HashMap<>();
        params.put("superObjectId", superObjectId);
        params.put("superDataId", superDataId);

        String objectId = "";
        String formDataId = "";

        // The row's DataName cell carries the sub-record's objectId and formDataId; if several
        // match, the last one wins.
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject json = jsonArray.optJSONObject(i);
                if ("DataName".equals(json.optString("filedName"))) {
                    objectId = json.optString("objectId");
                    formDataId = json.optString("formDataId");
                }
            }
        }
        params.put("filedName", filedName);
        params.put("subObjectId", objectId);
        params.put("subDataId", formDataId);

        // The form is built with typeId, which bindOverview sets, so this is meant to run only
        // after the overview was bound.
        Intent intent = new Intent(getActivity(), CrmDetailActivity.class);
        intent.putExtra("AddLayoutBuilder", FormField.createFieldWithParams(superObjectId, typeId, superDataId,
                false, ApiConfig.SUB_FORM_DETAIL, params));
        startActivity(intent);

    }

    /**
     * Renders one sub-form field as a titled block with one clickable row per entry in
     * subFormsValue. Each row is an array of cells, and rows whose values are all empty are
     * dropped. The block is added to ll_info_content only if at least one row remains.
     */
    private boolean addSubFormItem(boolean isFirstItem, JSONObject objJson) {

        // One container per sub-form field; its title is the field label, and rows are stacked
        // into ll_hLayout.
        View rootview = LayoutInflater.from(getActivity()).inflate(R.layout.objectoverview_basic_subitem, null);
        LinearLayout ll_subItem = (LinearLayout) rootview.findViewById(R.id.ll_hLayout);
        TextView tv_title = (TextView) rootview.findViewById(R.id.tv_main_title);

        JSONArray subFormsValue = objJson.optJSONArray("subFormsValue");
        String filedName = objJson.optString("filedName");//子表单字段

        tv_title.setText(objJson.optString("filedLableName"));
        // Only a block that is not the first shown item gets 20dp of top spacing, matching
        // addBasicItem.
        if (!isFirstItem) {
            rootview.setPadding(0, CommonUtils.dpToPx(getActivity(), 20.0F), 0, 0);//第一个区域没有20dp的padding
        }

        if (subFormsValue != null) {
            for (int i = 0; i < subFormsValue.length(); i++) {
                LinearLayout ll_subMoreInfo = (LinearLayout) LayoutInflater.from(getActivity())
                        .inflate(R.layout.objectoverview_basic_subitem_sublayout, null);
                // Each row gets its own listener bound to the row's cell array, so a tap opens
                // that exact row through openSubFormDetail.
                JSONArray jsonArray = subFormsValue.optJSONArray(i);//当获取到其中某一项时区域也得可点击从而方便跳转

                ll_subMoreInfo.setOnClickListener(new OverviewListClickListener(this, filedName, jsonArray));

                if (jsonArray != null) {
                    // Counts cells with an empty value so that a row with nothing but empty cells
                    // can be left out.
                    int i_haveNoNum = 0;//为空的项的个数
                    for (int j = 0; j < jsonArray.length(); j++) {

                        JSONObject objsJson = jsonArray.optJSONObject(j);
                        View itemView = LayoutInflater.from(getActivity())
                                .inflate(R.layout.objectoverview_basic_subitem_item, null);
                        TextView tv_titles = (TextView) itemView.findViewById(R.id.tv_title);
                        LinearLayout ll_title = (LinearLayout) itemView.findViewById(R.id.ll_title);//负责标题字段的显示与隐藏
                        TextView tv_values = (TextView) itemView.findViewById(R.id.tv_value);

                        View line_view = itemView.findViewById(R.id.view_Line);//底部显示的分割线
                        View head_view = itemView.findViewById(R.id.view_head_Line);//顶部显示的分割线

                        // Only the first row (i == 0) shows the cell titles and the separator
                        // lines; later rows show values only, laid out under the first row's
                        // headings.
                        if (i == 0) {
                            ll_title.setVisibility(View.VISIBLE);
                            line_view.setVisibility(View.VISIBLE);
                            head_view.setVisibility(View.VISIBLE);
                        } else {
                            ll_title.setVisibility(View.GONE);
                            line_view.setVisibility(View.GONE);
                            head_view.setVisibility(View.GONE);
                        }
                        tv_titles.setText(objsJson.optString("filedLableName"));
                        // A cascade value is a JSON array of {text, color} parts joined with "-".
                        // For parts A and B, the text is "A-B", with starts [0,2] and ends [2,3].
                        // Each colored span except the last therefore includes its trailing dash.
                        if ("FiledCascade".equals(objsJson.optString("filedType"))) {
                            //级联属性，解析出现异常时不显示
                            try {
                                // An empty cascade value is not parsed and leaves the cell text
                                // unset.
                                if (!TextUtils.isEmpty(objsJson.optString("value"))) {
                                    //处理数据,先取出颜色列表跟value值
                                    JSONArray jsonArrays = new JSONArray(objsJson.optString("value"));

                                    StringBuffer sb = new StringBuffer();
                                    // Arrays are sized to the part count so each part's span and
                                    // color share one index k.
                                    int[] starts = new int[jsonArrays.length()];
                                    int[] ends = new int[jsonArrays.length()];
                                    String[] textColors = new String[jsonArrays.length()];
                                    for (int k = 0; k < jsonArrays.length(); k++) {
                                        starts[k] = sb.toString().length();
                                        sb.append(jsonArrays.optJSONObject(k).optString("text"));
                                        if (k != jsonArrays.length() - 1) {
                                            sb.append("-");
                                        }
                                        ends[k] = sb.toString().length();
                                        textColors[k] = jsonArrays.optJSONObject(k).optString("color");
                                    }
                                    tv_values.setText(CommonUtils.colorizeSpans(sb.toString(), starts, ends, textColors));
                                }
                            } catch (Exception e) {
                                // Any failure, including a part that is not an object, leaves the
                                // cell without text; the row is still added.
                                e.printStackTrace();
                            }
                        } else {
                            tv_values.setText(objsJson.optString("value"));
                        }

                        //统计为空的项
                        if (TextUtils.isEmpty(objsJson.optString("value"))) {
                            // The empty test uses the raw value, so a cascade cell that failed to
                            // parse but had a value still counts as filled.
                            i_haveNoNum++;
                        }

                        ll_subMoreInfo.addView(itemView);
                    }
                    // Drops the row when every cell was empty; a row with no cells at all (length
                    // 0) is dropped the same way.
                    if (i_haveNoNum == jsonArray.length()) {//该项表示全都是空值
                        //不添加显示
                    } else {
                        ll_subItem.addView(ll_subMoreInfo);
                    }
                }
            }
        }

        // A field whose rows were all dropped, or that had no subFormsValue, adds nothing to the
        // screen.
        if (ll_subItem.getChildCount() == 0 ) {//无数据是不显示的
            //不添加显示
        }else{
            ll_info_content.addView(rootview);
        }



        // Returns false whether or not the block was added, so the item after any sub-form field
        // always gets the 20dp top spacing.
        return false;
    }


    /**
     * 动态展示基本信息的数据
     *
     * @param objJson 从服务器上获取的某个字段名称的基本信息
     * @return 下一项是否仍为第一项（不是第一项的需要加20dp的padding）
     */
    private boolean addBasicItem(boolean isFirstItem, JSONObject objJson) {
        // Empty values and an empty JSON array "[]" add nothing and keep isFirstItem as it was, so
        // spacing goes on the next item that is actually shown.
        if (TextUtils.isEmpty(objJson.optString("value")) || "[]".equals(objJson.optString("value"))) {
            return isFirstItem;
        }
        // Each shown field becomes one key/value row in ll_info_content, in payload order.
        View itemView = LayoutInflater.from(getActivity())
                .inflate(R.layout.objectoverview_basic_item, null);//拿到子item的布局
        // Only the first shown row skips the 20dp top spacing, so the list starts flush with its
        // container.
        if (!isFirstItem) {
            itemView.setPadding(0, CommonUtils.dpToPx(getActivity(), 20.0F), 0, 0);//第一个区域没有20dp的padding
        }
        TextView tv_key = (TextView) itemView.findViewById(R.id.tv_key);
        TextView tv_value = (TextView) itemView.findViewById(R.id.tv_value);

        tv_key.setText(objJson.optString("filedLableName"));
        String value = objJson.optString("value");
        tv_value.setText(value);
        // The field type picks a color first, then a tap action or cascade formatting in the chain
        // below; the raw value set above stays as the fallback text.
        final String fieldType = objJson.optString("filedType");
        String color = objJson.optString("textColor");

        // A radio field is recolored only when the server sends a textColor; otherwise the default
        // color stays.
        if ("FiledRadio".equals(fieldType) && !TextUtils.isEmpty(color)) {
            tv_value.setTextColor(Color.parseColor(color));
        } else if ("FiledCheckBox".equals(fieldType)) {
            List<SelectOption> optionList = SelectOption.parseList(objJson.optJSONArray("optionList"));
            // The filter and subscriber run on the calling thread without a scheduler, so
            // checkedItems is filled before colorizeItems reads it below.
            ArrayList<SelectOption> checkedItems = new ArrayList<SelectOption>();
            //只保留选中的选项
            Observable.from(optionList).filter(CheckedOptionMapper.getInstance()).subscribe(OptionCollector.of(checkedItems));
            // Replaces the plain value with a colorized version built from the value string and
            // the checked options.
            tv_value.setText(CommonUtils.colorizeItems(value, checkedItems));
        }
        // Location, phone and relation fields are shown in the link color and made tappable; the
        // cascade branch reformats the text instead.
        if ("FiledLocation".equals(fieldType)) {
            //坐标都不为0时才可点击
            if (objJson.optInt("xaxis") != 0 && objJson.optInt("yaxis") != 0) {
                // Only when both optInt coordinates are nonzero; otherwise the location stays
                // plain text with no tap action.
                tv_value.setTextColor(getResources().getColor(R.color.fontColor_9));
                tv_value.setOnClickListener(new MapClickListener(this, objJson));
            }
        } else if ("FiledPhone".equals(fieldType)) {
            // Phone values are always tappable here, unlike linked rows, which hide the call
            // action for the placeholder.
            tv_value.setTextColor(getResources().getColor(R.color.fontColor_9));
            tv_value.setOnClickListener(new PhoneClickListener(this, objJson));
        } else if ("FiledRelation".equals(fieldType)) {
            // A relation tap opens the referenced record through ObjectDetailClickListener.
            tv_value.setTextColor(getResources().getColor(R.color.fontColor_9));
            tv_value.setOnClickListener(new ObjectDetailClickListener(this, objJson));

        } else if ("FiledCascade".equals(objJson.optString("filedType"))) {

            // Same "-" joining and span math as the sub-form cascade; on a JSONException the raw
            // value set earlier stays on screen.
            try {
                JSONArray jsonArray = new JSONArray(objJson.optString("value"));

                StringBuffer sb = new StringBuffer();
                int[] starts = new int[jsonArray.length()];
                int[] ends = new int[jsonArray.length()];
                String[] textColors = new String[jsonArray.length()];
                for (int i = 0; i < jsonArray.length(); i++) {
                    starts[i] = sb.toString().length();
                    sb.append(jsonArray.optJSONObject(i).optString("text"));
                    if (i != jsonArray.length() - 1) {
                        sb.append("-");
                    }
                    ends[i] = sb.toString().length();
                    textColors[i] = jsonArray.optJSONObject(i).optString("color");
                }

                // Replaces the raw JSON text with the joined, per-part colored string.
                tv_value.setText(CommonUtils.colorizeSpans(sb.toString(), starts, ends, textColors));

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        // The row is added only after all text, color and listener setup is done.
        ll_info_content.addView(itemView);

        // Reports to showFields that a row was shown, so every later row gets top spacing.
        isFirstItem = false;
        return isFirstItem;
    }

    /** Keeps a checked option (status 1) of a check-box field. */
    static Object mapCheckedOption(SelectOption option) {
        // Returns a Boolean boxed as Object; status values other than 1 map to false.
        return option.getStatus() == 1;
    }

    /**
     * Appends the option to the given raw list; the list's element type is not checked.
     */
    static void collectOption(List items, SelectOption option) {
        items.add(option);
    }

    //打开回款开票表单
    private void openInvoiceBill(JSONObject json) {
        // Fills the payment/invoice form from the linked entry and opens it for editing; the
        // result returns with request code 1.
        BackMoneyFormBuilder formBuilder = new BackMoneyFormBuilder(getActivity());
        String invoiceDate = "";
        // Keeps only the text before the first space, so a "date time" string yields just the
        // date; a missing value stays "".
        if (!TextUtils.isEmpty(json.optString("invoiceDate"))) {
            invoiceDate = json.optString("invoiceDate").split(" ")[0];
        }
        String invoiceMoney = json.optString("invoiceMoney");
        // When isInvoice is 0, the form opens with blank invoice date and money, whatever the
        // payload holds.
        if (json.optInt("isInvoice") == 0) {
            invoiceDate = "";
            invoiceMoney = "";
        }
        boolean editable;
        boolean invoiceEditable;
        // Both the payment part and the invoice part are editable only with the UpdateContract
        // permission; the caller already requires that permission to get here.
        if (hasFunction("UpdateContract")) {
            editable = true;
            invoiceEditable = true;
        } else {
            editable = false;
            invoiceEditable = false;
        }
        // Uses the same first-space cut as invoiceDate.
        String backDate = !TextUtils.isEmpty(json.optString("backDate")) ? json.optString("backDate").split(" ")[0] : "";
        // The record id comes from the first objectInfo entry's "Id"; with no objectInfo it is "".
        String recordId = json.optJSONArray("objectInfo") != null && json.optJSONArray("objectInfo").length() > 0
                ? json.optJSONArray("objectInfo").optJSONObject(0).optString("Id") : "";
        // Values are passed in the order buildWithValues expects: the payment fields first, then
        // the invoice fields, then the two edit flags.
        FormField formField = formBuilder.buildWithValues(json.optString("backMoney"), backDate,
                json.optString("payTypeName"), json.optString("backMemo"), invoiceDate, invoiceMoney,
                json.optString("invoiceType"), json.optString("invoiceNum"), json.optString("invoiceMemo"),
                editable, invoiceEditable);
        // dealId and recordId travel as form attributes, while isInvoice also goes as its own
        // extra.
        Intent intent = new Intent(getActivity(), OpenBillActivity.class);
        HashMap<String, String> params = new HashMap<>();
        params.put("dealId", superDataId);
        params.put("recordId", recordId);
        formField.setAttributes(params);
        intent.putExtra("isInvoice", json.optInt("isInvoice"));
        intent.putExtra("AddLayoutBuilder", formField);
        // Request code 1 marks the result as coming from this invoice form.
        startActivityForResult(intent, 1);
    }


    //更新评论tab显示状态
    private void updateCrmInfoTab() {

        // Hides the comment section when the user's only permission is "CrmInfo". The host
        // activity must be CommentObjectDetailActivity, or the cast fails.
        if (((CommentObjectDetailActivity) getActivity()).hasOnlyPermission("CrmInfo")) {
            ((CommentObjectDetailActivity) getActivity()).setCommentVisibility(View.GONE);
        }
    }

    //展示顶部信息
    private void showTopInfo(JSONObject jsonobj) {

        // The area under the name disappears only when both latestFeed and autoBackDay are empty;
        // otherwise each of the two lines is shown or hidden on its own.
        if (TextUtils.isEmpty(jsonobj.optString("autoBackDay")) && TextUtils.isEmpty(jsonobj.optString("latestFeed"))) {
            ll_top_below.setVisibility(View.GONE);
        } else {
            ll_top_below.setVisibility(View.VISIBLE);
            //最新跟进跟自动掉回公海
            if (TextUtils.isEmpty(jsonobj.optString("latestFeed"))) {
                tv_content.setVisibility(View.GONE);
            } else {
                tv_content.setVisibility(View.VISIBLE);
                tv_content.setText(jsonobj.optString("latestFeed"));
            }
            if (TextUtils.isEmpty(jsonobj.optString("autoBackDay"))) {
                tv_otherContent.setVisibility(View.GONE);
            } else {
                tv_otherContent.setVisibility(View.VISIBLE);
                tv_otherContent.setText(jsonobj.optString("autoBackDay"));
            }
        }

        // The status line shows only when dealStatus has text.
        if (TextUtils.isEmpty(jsonobj.optString("dealStatus"))) {
            tv_statusName.setVisibility(View.GONE);
        } else {
            tv_statusName.setVisibility(View.VISIBLE);
            tv_statusName.setText(jsonobj.optString("dealStatus"));
        }

        //头像显示

        if ("5".equals(superObjectId)) {
            // Built-in object ids get fixed icons; "4" and "6" share one icon, and "8" picks its
            // icon by the object's title in ObjectConfigCache.
            iv_objectPic.setImageResource(R.drawable.icon_new_detail_customer);

        } else if ("7".equals(superObjectId)) {
            iv_objectPic.setImageResource(R.drawable.icon_new_detail_contact);

        } else if ("6".equals(superObjectId)) {
            iv_objectPic.setImageResource(R.drawable.icon_new_detail_change);
        } else if ("4".equals(superObjectId)) {
            iv_objectPic.setImageResource(R.drawable.icon_new_detail_change);
        } else if ("8".equals(superObjectId)) {
            // The icon depends on an exact match of the cached title string.
            if ("成交记录".equals(ObjectConfigCache.getTitle(superObjectId))) {
                iv_objectPic.setImageResource(R.drawable.icon_new_detail_submit);
            } else {
                iv_objectPic.setImageResource(R.drawable.icon_new_detail_order);
            }
        } else {
            // Other objects use the app-wide objectIconMap. With no entry for this id, the image
            // is left unchanged.
            if (getApp().objectIconMap != null && getApp().objectIconMap.size() > 0 && !TextUtils.isEmpty(superObjectId)
                    && getApp().objectIconMap.get(superObjectId) != null) {
                // Flags 0 to 4 choose icons 1 to 5; every other value, including negatives, gets
                // icon 6.
                int flag = getApp().objectIconMap.get(superObjectId);
                if (flag == 0) {
                    iv_objectPic.setImageResource(R.drawable.icon_new_detail_object_1);
                } else if (flag == 1) {
                    iv_objectPic.setImageResource(R.drawable.icon_new_detail_object_2);
                } else if (flag == 2) {
                    iv_objectPic.setImageResource(R.drawable.icon_new_detail_object_3);
                } else if (flag == 3) {
                    iv_objectPic.setImageResource(R.drawable.icon_new_detail_object_4);
                } else if (flag == 4) {
                    iv_objectPic.setImageResource(R.drawable.icon_new_detail_object_5);
                } else {
                    iv_objectPic.setImageResource(R.drawable.icon_new_detail_object_6);
                }

            }
        }

    }

    /**
     * Form type from the payload; openSubFormDetail and the user chooser need it, so they rely on
     * bindOverview having run.
     */
    String typeId;

    /**
     * 展示基本信息
     *
     * @param data_array 基本信息的字段数组
     */
    public void showFields(JSONArray data_array) {

        // A null or empty array leaves ll_info_content as it was, including its visibility and any
        // rows from an earlier call.
        if (data_array != null && data_array.length() != 0) {
            ll_info_content.setVisibility(View.VISIBLE);
            // Clears earlier rows so that rebinding does not duplicate them.
            ll_info_content.removeAllViews();
            boolean isFirstItem = true;
            for (int i = 0; i < data_array.length(); i++) {
                JSONObject objJson = data_array.optJSONObject(i);
                // Product fields and any field with a nonzero isForms are drawn as sub-form
                // blocks; all others as single rows. isFirstItem is threaded through both helpers
                // so only the first shown item skips the top spacing.
                if ("FiledProduct".equals(objJson.optString("filedType")) || objJson.optInt("isForms") != 0) {
                    //子表单处理
                    isFirstItem = addSubFormItem(isFirstItem, objJson);

                } else {
                    // The returned flag carries the spacing state on to the next field.
                    isFirstItem = addBasicItem(isFirstItem, objJson);
                }
            }
        }


    }

    /**
     * 拼接负责人，相关人和只读人
     */
    public void loadRelevantUsers(JSONObject objects) {
        // Joins each list with commas, for example ["a","b"] becomes "a,b". Without a relevantUser
        // array nothing here changes, and all three fields keep their earlier values.
        JSONArray array = objects.optJSONArray("relevantUser");
        if (array != null) {
            relevantUsers = new StringBuilder();
            for (int i = 0; i < array.length(); i++) {
                relevantUsers.append(array.optString(i));
                if (i != array.length() - 1) {
                    relevantUsers.append(",");
                }
            }
            // A missing principalUser array gives an empty string, not null, because the builder
            // is created before the loop condition checks the array.
            JSONArray array2 = objects.optJSONArray("principalUser");
            principalUsers = new StringBuilder();
            for (int i = 0; array2 != null && i < array2.length(); i++) {
                principalUsers.append(array2.optString(i));
                if (i != array2.length() - 1) {
                    principalUsers.append(",");
                }
            }
            // The payload key is spelled "serchUser"; without it, searchUsers keeps its earlier
            // value.
            JSONArray search = objects.optJSONArray("serchUser");
            if (search != null) {
                searchUsers = new StringBuilder();
                for (int i = 0; i < search.length(); i++) {
                    searchUsers.append(search.optString(i));
                    if (i != search.length() - 1) {
                        searchUsers.append(",");
                    }
                }

            }

        }
    }

    //添加显示内容
    public void bindOverview(JSONObject jsonobj, String name) {
        // The name is set even when the payload is missing.
        tv_objectName.setText(name);
        // Stops when there is no payload or the fragment is no longer attached, since later steps
        // inflate views through getActivity().
        if (jsonobj == null || getActivity() == null) {
            return;
        }

        // The header is drawn before the fields below are stored; it reads only the payload and
        // superObjectId.
        showTopInfo(jsonobj);

        // User lists and functionSet must be stored before the grid and link listeners can act on
        // them, and functionSet before showLinkObjects calls hasFunction.
        loadRelevantUsers(jsonobj);
        objectName = name;
        ownerId = jsonobj.optString("ownerId");
        typeId = jsonobj.optString("typeId");
        functionSet = jsonobj.optJSONArray("funSet");
        // Tapping the top area opens editing through EditClickListener; this listener is set again
        // on each bind.
        ll_TopClick.setOnClickListener(new EditClickListener(this));
        //---------基本信息显示区
        showFields(jsonobj.optJSONArray("filedsValues"));
        //--------一些关联关系显示，并拿到关联对象的id传进去
        showLinkObjects(jsonobj.optJSONArray("linkObjectDatas"), jsonobj.optString("objectId"));

        //-------计数关联对象显示区
        showLinkCounts(jsonobj.optJSONArray("linkObjectCount"));

        // Runs last, after the activity has what it needs to judge permissions.
        updateCrmInfoTab();

    }

    /**
     * Rebuilds the count grid. The list is cleared first so that positions match only the new
     * data. In the stored fields, title holds linkObjectId, fieldType holds linkDataId, hint holds
     * linkFiledName, defaultValue holds count, label holds linkType and placeholder holds objectName.
     */
    public void showLinkCounts(JSONArray data) {
        //得先清理掉之前的数据
        linkCountItems.clear();

        // The grid and its container are hidden for an empty or missing array, but the adapter is
        // replaced only when data is non-null.
        if (data == null || data.length() == 0) {
            ll_other.setVisibility(View.GONE);
            gv_ser_defined.setVisibility(View.GONE);

        } else {
            ll_other.setVisibility(View.VISIBLE);
            gv_ser_defined.setVisibility(View.VISIBLE);
        }

        // Each count entry is copied into a CustomField, reusing its generic setters as storage;
        // the click handler reads the values back through the matching getters.
        if (data != null) {
            for (int i = 0; i < data.length(); i++) {
                JSONObject dataJson = data.optJSONObject(i);
                CustomField field = new CustomField();
                // count goes in defaultValue. The grid handler later passes defaultValue on as
                // linkFiledName.
                field.setDefaultValue(dataJson.optString("count"));
                field.setPlaceholder(dataJson.optString("objectName"));
                field.setTitle(dataJson.optString("linkObjectId"));
                field.setFieldType(dataJson.optString("linkDataId"));
                field.setHint(dataJson.optString("linkFiledName"));
                field.setLabel(dataJson.optString("linkType"));
                field.setUnit(dataJson.optString("unit"));
                linkCountItems.add(field);
            }
            // A new adapter over the refilled list is set each time, so grid positions match
            // linkCountItems indexes.
            gv_ser_defined.setAdapter(new StatisticsAdapter(this, getActivity(), linkCountItems, R.layout.object_overview_gv_item));
            // The listener reads linkCountItems by position, so it relies on the clear-and-refill
            // above.
            gv_ser_defined.setOnItemClickListener(new GridItemClickListener());
        }

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // injectView inflates the layout; the annotated view fields are used from bindOverview on.
        View rootView = injectView(R.layout.object_overview_fragment);

        // Arguments are read only here, so superObjectId, superDataId and isPublic are unset until
        // the view is created.
        if (getArguments() != null) {
            superObjectId = getArguments().getString("objectId");
            superDataId = getArguments().getString("dataId");
            isPublic = getArguments().getString("isPublic");
        }

        // Returns the view built by injectView; onCreateView does not use the inflater passed in.
        return rootView;
    }

    //=============================================点击监听==========================================================================
    class LinkClickListener implements View.OnClickListener {
        /**
         * The linked entry this listener was built for; its isBackMoney and objectCount choose
         * what a tap opens.
         */
        private JSONObject json;
        private String objectId;

        /**
         * objectId is the entry's parent object id given to showLinkObjects; onClick reads ids
         * from json instead.
         */
        public LinkClickListener(String id, JSONObject json) {
            objectId = id;
            this.json = json;
        }

        /**
         * Chooses the target from the entry: the payment form, a single record's detail, or the
         * linked list.
         */
        @Override
        public void onClick(View v) {
            if (json != null) {
            }

            //-----------------------当为回款计划和回款信息单独处理
            if (json.optInt("isBackMoney") == 1) {
                //点击进入回款表单
                if (hasFunction("UpdateContract")) {//有权限
                    // Without UpdateContract, a tap on a payment entry does nothing.
                    openInvoiceBill(json);
                }

            } else if (json.optInt("objectCount") == 1) {
                //关联对象的内容只有一条时直接点击进入详情，有多条时进入列表页
                if ("10".equals(json.optString("objectId"))) {
                    // Linked object "10" opens the work detail screen with this record's data id,
                    // not the linked row's id.
                    Intent intent = new Intent(getActivity(), WorkDetailActivity.class);
                    //拿到objectId
                    intent.putExtra("objectId", json.optString("objectId"));
                    intent.putExtra("dataId", superDataId);
                    startActivity(intent);
                } else {
                    // Other single records open their own detail with the first objectInfo entry's
                    // Id; the result returns with request code 600.
                    Intent intent = new Intent(getActivity(), CommentObjectDetailActivity.class);
                    //拿到objectId
                    String dataId = json.optJSONArray("objectInfo").optJSONObject(0).optString("Id");
                    intent.putExtra("objectId", json.optString("objectId"));
                    intent.putExtra("dataId", dataId);
                    intent.putExtra("isPublic", isPublic);
                    startActivityForResult(intent, 600);
                }
            } else {
                //多条时进入列表页
                ArrayList<SelectOption> linkDataList = new ArrayList<SelectOption>();
                // Counts other than 1, including 0, open the filtered list of linked records; the
                // list is filtered by this record's id and name.
                linkDataList.add(new SelectOption(superDataId, objectName));
                Intent intent = new Intent(getActivity(), DataTemplateActivity.class);
                intent.putExtra("objectId", json.optString("objectId"));
                intent.putExtra("linkObjectId", superObjectId);
                intent.putExtra("linkDataList", linkDataList);
                intent.putExtra("isPublic", isPublic);

                // Without a linkFiledName, the list filters on "FiledRelation1".
                if (!TextUtils.isEmpty(json.optString("linkFiledName"))) {
                    intent.putExtra("linkFiledName", json.optString("linkFiledName"));
                } else {
                    intent.putExtra("linkFiledName", "FiledRelation1");
                }

                // The list opens with termsId "-4" and the LinkPresenter class; the result returns
                // with request code 700.
                intent.putExtra("termsId", "-4");
                intent.putExtra("ClassName", LinkPresenter.class);
                startActivityForResult(intent, 700);
            }
        }
    }

    /**
     * Opens the call dialog for one phone row of a linked entry, tying the call to the shown
     * record when that record is object "5" or "4".
     */
    class CallClickListener implements View.OnClickListener {
        private JSONObject json;

        public CallClickListener(JSONObject json) {
            this.json = json;
        }

        @Override
        public void onClick(View v) {
            // Reads the host activity on each tap, so the fragment must still be attached.
            FragmentManager fm = getActivity().getSupportFragmentManager();
            // Both ids default to 0, which is what the dialog gets for other objects.
            int customerId = 0;
            int contactId = 0;
            try {
                // Object "5" fills the first slot and "4" the second. For "5" with superDataId
                // "123", the dialog gets {123, 0}; a non-numeric id leaves both at 0.
                if ("5".equals(superObjectId) && !TextUtils.isEmpty(superDataId)) {
                    customerId = Integer.parseInt(superDataId);
                } else if ("4".equals(superObjectId) && !TextUtils.isEmpty(superDataId)) {
                    contactId = Integer.parseInt(superDataId);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The contact name, the number and the masked number come from the tapped row.
            CallDialogFragment callDialogFragment = CallDialogFragment.newInstance("",
                    json.optString("contactName"), json.optString("value"), json.optString("mobileMd"),
                    new int[]{customerId, contactId});
            callDialogFragment.show(fm, "CALLINGDIALOG");
        }
    }


    /**
     * Opens the screen for a tapped count cell, reading its settings from linkCountItems at the
     * same position.
     */
    class GridItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            // Works only while linkCountItems still matches the adapter, which showLinkCounts
            // keeps in step.
            final CustomField field = linkCountItems.get(position);

            // Lists opened from here are filtered by this record's id and name.
            ArrayList<SelectOption> linkDataList = new ArrayList<SelectOption>();
            linkDataList.add(new SelectOption(superDataId, objectName));
            // hint was filled from linkFiledName in showLinkCounts and is used here as the object
            // id.
            String objectId = field.getHint();//该对象id

            // getTitle() returns the label, which holds linkType, and picks the screen to open: 2
            // follow-ups, 1 linked detail, 3 mail, 0 linked list, 4 related users, 5 top-ups, 6 spending.
            if ("2".equals(field.getTitle())) {
                //跟进记录
                Intent intent = new Intent(getActivity(), DataTemplateActivity.class);
                // The branch is picked by getTitle(), which showLinkCounts fills from each entry's
                // linkObjectId. Here it opens follow-up records in the phone-record view, with
                // this record's id and owner passed both as extras and as params.
                intent.putExtra("recordType", 3);
                intent.putExtra("objectId", objectId);
                intent.putExtra("ClassName", PhoneRecordPresenter.class);
                intent.putExtra("currentType", 6);
                intent.putExtra("dataId", superDataId);
                intent.putExtra("ownerId", ownerId);
                HashMap<String, String> params = new HashMap<>();
                params.put("dataId", superDataId);
                params.put("ownerId", ownerId);
                intent.putExtra("params", params);
                startActivity(intent);
            } else if ("1".equals(field.getTitle())) {
                //关联对象详情
                Intent intent;
                // Both branches open the same detail screen; only when the hint is not "5" does
                // the detail also get this record as its link.
                if (!TextUtils.isEmpty(field.getHint()) && field.getHint().equals("5")) {
                    //crm详情
                    intent = new Intent(getActivity(),
                            CommentObjectDetailActivity.class);

                } else {
                    //其他对象带上关联对象的信息
                    intent = new Intent(getActivity(), CommentObjectDetailActivity.class);
                    // Link extras let the opened detail know which record it was reached from.
                    intent.putExtra("linkObjectId", superObjectId);
                    intent.putExtra("linkDataId", superDataId);
                }
                intent.putExtra("objectId", field.getHint());
                intent.putExtra("dataId", field.getFieldType());
                intent.putExtra("isPublic", isPublic);
                startActivity(intent);

            } else if ("3".equals(field.getTitle())) {
                //邮件记录
                Intent intent = new Intent(getActivity(), EmailListActivity.class);//直接点击邮件记录并传上objectId，dataId等参数
                // The mail list gets hint as objectId and fieldType (from linkDataId) as dataId.
                intent.putExtra("objectId", field.getHint());
                intent.putExtra("dataId", field.getFieldType());
                startActivity(intent);

            } else if ("0".equals(field.getTitle())) {
                //关联对象列表
                Intent intent = new Intent(getActivity(), DataTemplateActivity.class);
                // Opens the linked list, with the LinkPresenter class passed as the ClassName
                // extra.
                intent.putExtra("objectId", objectId);
                intent.putExtra("linkObjectId", superObjectId);
                intent.putExtra("isPublic", isPublic);
                intent.putExtra("linkDataList", linkDataList);
                // The linkFiledName extra is taken from defaultValue, which showLinkCounts fills
                // from count.
                intent.putExtra("linkFiledName", field.getDefaultValue());
                intent.putExtra("termsId", "-4");
                // objectDetail is true for every object except "5".
                intent.putExtra("objectDetail", !"5".equals(superObjectId));
                intent.putExtra("ClassName", LinkPresenter.class);
                startActivity(intent);
            } else if ("4".equals(field.getTitle())) {
                //相关人员
                if (!TextUtils.isEmpty(relevantUsers.toString()) || !TextUtils.isEmpty(principalUsers.toString()) || !TextUtils.isEmpty(ownerId) || !TextUtils.isEmpty(searchUsers.toString())) {
                    // Opens the user chooser only if at least one of the lists or the owner is
                    // non-empty; the three lists go as input.list, input.list2 and input.list3.
                    Intent intent = new Intent(getActivity(), ObjectChooseUserActivity.class);
                    intent.putExtra("AddUser", hasFunction("AddUser"));
                    intent.putExtra("objectId", superObjectId);
                    intent.putExtra("typeId", typeId);
                    intent.putExtra("dataId", superDataId);
                    intent.putExtra("input.list2", relevantUsers.toString());
                    intent.putExtra("input.list", principalUsers.toString());
                    intent.putExtra("input.list3", searchUsers.toString());
                    intent.putExtra("type", 2);
                    intent.putExtra("ownerId", ownerId);
                    // The result returns with request code 1000; type 2 and the AddUser permission
                    // flag are passed along.
                    startActivityForResult(intent, 1000);

                }
            } else if ("5".equals(field.getTitle())) {
                //充值记录
                Intent intent = new Intent(getActivity(), PayHistoryListActivity.class);
                // The top-up history is keyed by this record's data id as customerId, with paging
                // turned on.
                intent.putExtra("customerId", superDataId);
                intent.putExtra("needPage", 1);
                startActivity(intent);

            } else if ("6".equals(field.getTitle())) {
                //消费记录
                Intent intent = new Intent(getActivity(), SpendHistoryListActivity.class);
                // The spending history uses the same customerId and paging extras as the top-up
                // branch.
                intent.putExtra("customerId", superDataId);
                intent.putExtra("needPage", 1);
                startActivity(intent);

            }

        }
    }

}
