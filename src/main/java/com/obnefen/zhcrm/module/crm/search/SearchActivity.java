/*
 * Runs a search-filter screen whose layout and output depend on an integer mode taken from the
 * launching Intent's "requestCode" extra, 1990 by default. onCreate inflates one ViewStub for that
 * mode, then an apply*Params method copies any params map passed in back into the widgets and the
 * index fields. Option dialogs, contact pickers and the date picker change those index fields
 * through OptionClickListener, onActivityResult and showDateDialog. collectSearchParams turns the
 * fields back into a params map, resetFields clears them, and finishWithResult returns the map
 * with the mode as the result code.
 */
package com.obnefen.zhcrm.module.crm.search;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.annotation.InjectMultiViews;
import com.obnefen.zhcrm.annotation.InjectView;
import com.obnefen.zhcrm.app.JYActivity;
import com.obnefen.zhcrm.bean.Contact;
import com.obnefen.zhcrm.bean.LabelItem;
import com.obnefen.zhcrm.data.DBManager;
import com.obnefen.zhcrm.module.features.title.TitleFragment_Login;
import com.obnefen.zhcrm.utils.CommonUtils;
import com.obnefen.zhcrm.utils.GoalUtils;
import com.obnefen.zhcrm.utils.date.DateUtils;
import com.obnefen.zhcrm.utils.dialog.DateTimePickerDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * Many view fields are shared between modes; for example startTimeText is looked up by the work,
 * record, time and share-to-me layouts. Only views from the stub inflated for the current
 * requestCode are non-null, so any code that touches one of these fields has to sit behind the
 * matching requestCode check.
 */
public class SearchActivity extends JYActivity {
    private final int typeAll = 0;
    private final int typeOne = 1;
    /**
     * Each index field holds a position in its matching options array. For arrays built by
     * insertOption, position 0 is the inserted no-limit entry, and collectSearchParams sends most
     * of these indexes minus one, so no-limit goes out as "-1".
     */
    private int customerStatusIndex = 0;
    private int customerTypeIndex = 0;
    private int opportunityStageIndex = 0;
    private int chanceMoneyIndex = 0;
    private int chanceTimeIndex = 0;
    private int workTypeIndex = 0;
    private int workStatusIndex = 0;
    /**
     * subIndex selects the same position in both comma lists of subordinateList; -1 means no
     * subordinate, and in that case no childUserId is sent.
     */
    private int subIndex = 0;
    /**
     * 0 means no phone-status filter; any other value is sent as mapPhoneIndexToStatus(phoneIndex
     * - 1).
     */
    private int phoneIndex = 0;
    private int clueStatusIndex;
    private LabelItem group;
    private Contact sponsor;
    /**
     * The search mode chosen in onCreate; every branch in collectSearchParams and resetFields keys
     * on it, and finishWithResult uses it as the result code.
     */
    int requestCode;
    @InjectMultiViews(ids = {R.id.btn_reset, R.id.btn_sure}, fields = {"btn_reset", "btn_sure"}, index = 1)
    private Button btn_reset;
    @InjectMultiViews(ids = {R.id.btn_reset, R.id.btn_sure}, fields = {"btn_reset", "btn_sure"}, index = 1)
    private Button btn_sure;
    // 关键字
    @InjectView(id = R.id.edt_keywords)
    EditText edt_keywords;
    @InjectView(id = R.id.tv_keyName)
    private TextView tv_keyName;
    // 客户
    private TextView groupText;
    private TextView typesText;
    private TextView statusText;
    private ViewStub customerStub;
    // 商机
    private TextView saleStageText;
    private TextView preTimeText;
    private TextView preMoneyText;
    private ViewStub opportunityStub;
    // 任务和日程
    private TextView workTypeText;
    private TextView workStatusText;
    private TextView sponsorText;
    TextView startTimeText;
    TextView endTimeText;
    private ViewStub workStub;
    // 共享给我的
    private ViewStub shareToMeStub;
    private TextView selectText;
    private ArrayList<Contact> selectedUsers;
    /**
     * Request code for the multi-contact picker; onActivityResult compares it to fill
     * selectedUsers.
     */
    int selectContactsRequestCode = 10;
    // 线索我的
    private TextView clueStatusText;
    private TextView phoneStatusText;
    private ViewStub clueMyStub;
    // 线索下属的
    private TextView subordinateText;
    private ViewStub clueSubordinateStub;
    // 线索公共的
    private ViewStub cluePublicStub;
    // 时间
    private ViewStub timeStub;
    DateTimePickerDialog dateDialog;// 时间选择框
    // 对话框
    AlertDialog.Builder dialogBuilder;
    // 选择项
    String[] customerStatusOptions;
    String[] customerTypeOptions;
    String[] opportunityStageOptions;
    String[] chanceMoneyOptions;
    String[] chanceTimeOptions;
    String[] workTypeOptions;
    String[] workStatusOptions;
    /**
     * Read from the "subList" extra; element 0 is a comma list of ids and element 1 a parallel
     * comma list of display names, both indexed by subIndex.
     */
    String[] subordinateList;
    String[] clueStatusOptions;
    String[] phoneStatusOptions;
    // 注意：这两个array数组元素个数和顺序要一致
    String[] recordOptions;
    private int[] recordIndexValues;
    private int recordIndex;

    // 参数
    private HashMap<String, Object> params;
    /**
     * One listener instance, given this activity, is registered on every clickable filter view and
     * on both buttons.
     */
    private View.OnClickListener clickListener = new SearchFilterClickListener(this);

    /**
     * 按照index + 1 获取选择的值，解析失败时返回0
     */
    private int parseIndex(String indexStr) {
        // Example: "2" gives 3, which undoes the "- 1" applied in collectSearchParams; null, "" or
        // a non-number gives 0, and "-1" (no limit) also gives 0, which is the no-limit position.
        int index = 0;
        if (!TextUtils.isEmpty(indexStr)) {
            try {
                index = Integer.parseInt(indexStr);
                index += 1;
            } catch (NumberFormatException e) {
                // 不用处理
            }
        }
        return index;
    }

    private void applyCustomerParams(HashMap<String, Object> params) {
        if (params == null || params.isEmpty()) {
            return;
        }
        // Round trip: if customerStatusIndex was 3, collectSearchParams stored "2", and parseIndex
        // turns it back into 3, so the same option is shown again.
        int index = parseIndex((String) params.get("proStatus"));
        statusText.setText(customerStatusOptions[index]);
        customerStatusIndex = index;

        index = parseIndex((String) params.get("customType"));
        typesText.setText(customerTypeOptions[index]);
        customerTypeIndex = index;

        // The LabelItem object itself travels in the map; collectSearchParams stores it under
        // "group" next to its sort order under "groupId".
        group = (LabelItem) params.get("group");
        if (group != null) {
            groupText.setText(group.getLabel());
        }
    }

    /**
     * 向数组里插入一个元素，使得插入的元素位于指定位置上
     *
     * @param strings 待插入的数组
     * @param newStr  需要插入的字符串
     * @param index   插入的位置
     * @return 新数组，strings为null时返回null
     */
    private String[] insertOption(String[] strings, String newStr, int index) {
        // Trace with strings {"A","B"}, index 0: the new array has length 3 and slot 0 gets
        // newStr; when i hits the index the loop writes "A" to slot 1 and skips ahead, then "B"
        // goes to slot 2, giving {newStr,"A","B"}.
        String[] newStrings = null;
        if (strings == null) {
            return newStrings;
        }

        newStrings = new String[strings.length + 1];
        if (index < 0 || index > newStrings.length) {
            throw new IllegalArgumentException("参数错误, index = " + index);
        }

        newStrings[index] = newStr;

        int i = 0;
        for (String str : strings) {
            // Once i reaches index, ++i steps past the slot already taken by newStr, and every
            // later element stays shifted by one.
            if (i == index) {
                newStrings[++i] = str;
            } else {
                newStrings[i] = str;
            }
            i++;
        }

        return newStrings;
    }

    /**
     * 手机状态搜索索引到状态的映射
     */
    public static int mapPhoneIndexToStatus(int index) {
        // Callers pass phoneIndex - 1, so phoneIndex 1 gives index 0 and status 5, and phoneIndex
        // 3 gives index 2 and status 2. Index 3, and any value outside the listed cases, falls to
        // the default and returns 0.
        int status = 0;
        switch (index) {
            case 0:
                status = 5;
                break;
            case 1:
                status = 4;
                break;
            case 2:
                status = 2;
                break;
            case 4:
                status = 1;
                break;
            case 5:
                status = 3;
                break;
            default:
                break;
        }

        return status;
    }

    private void applyOpportunityParams(HashMap<String, Object> params) {
        if (params == null || params.isEmpty()) {
            return;
        }
        // Each of the three keys holds a string index that collectSearchParams reduced by one;
        // parseIndex adds the one back, and a missing key shows option 0.
        int index = parseIndex((String) params.get("status"));
        saleStageText.setText(opportunityStageOptions[index]);
        opportunityStageIndex = index;

        index = parseIndex((String) params.get("predictDate"));
        preTimeText.setText(chanceTimeOptions[index]);
        chanceTimeIndex = index;

        index = parseIndex((String) params.get("predictMoney"));
        preMoneyText.setText(chanceMoneyOptions[index]);
        chanceMoneyIndex = index;
    }

    private void applyWorkParams(HashMap<String, Object> params) {
        if (params == null || params.isEmpty()) {
            return;
        }
        // "type" is stored as a raw Integer by collectSearchParams, not as a string, so it is
        // unboxed directly; a non-empty map from this mode must contain the key, or the cast
        // fails.
        int index = (int) params.get("type");
        workTypeText.setText(workTypeOptions[index]);
        workTypeIndex = index;

        // totalType is written without the "- 1" shift, so the +1 from parseIndex is removed here;
        // "0" parses to 1 and ends as 0, and a missing or empty value stays 0.
        index = parseIndex((String) params.get("totalType"));
        if (index == 0) {
            index = 0;
        } else {
            index -= 1;
        }
        workStatusText.setText(workStatusOptions[index]);
        workStatusIndex = index;

        sponsor = (Contact) params.get("sponsor");
        if (sponsor != null) {
            sponsorText.setText(sponsor.getName());
        }

        String begin = (String) params.get("beginDate");
        if (!TextUtils.isEmpty(begin)) {
            // Keeps only the text before the first space, dropping the " 00:00:00" or " 23:59:59"
            // that collectSearchParams appends, so the label shows only the date.
            startTimeText.setText(begin.split(" ")[0]);
        }

        String end = (String) params.get("endDate");
        if (!TextUtils.isEmpty(end)) {
            endTimeText.setText(end.split(" ")[0]);
        }
    }

    private void applyClueMyParams(HashMap<String, Object> params) {
        if (params == null || params.isEmpty()) {
            return;
        }

        // Clue modes store phoneIndex as a raw Integer, so no parseIndex shift applies; only
        // proStatus is shifted and restored by parseIndex.
        phoneIndex = (int) params.get("phoneIndex");
        phoneStatusText.setText(phoneStatusOptions[phoneIndex]);

        clueStatusIndex = parseIndex((String) params.get("proStatus"));
        clueStatusText.setText(clueStatusOptions[clueStatusIndex]);
    }

    private void applySubordinateParams(HashMap<String, Object> params) {
        if (params == null || params.isEmpty()) {
            return;
        }

        subIndex = (int) params.get("subIndex");

        phoneIndex = (int) params.get("phoneIndex");
        phoneStatusText.setText(phoneStatusOptions[phoneIndex]);

        // -1 means no subordinate was chosen, and the label keeps the first name set by
        // initClueSubordinateView.
        if (subIndex != -1) {
            subordinateText.setText(subordinateList[1].split(",")[subIndex]);
        }

        // The raw proStatusIndex is read back, because the proStatus sent for this mode is shifted
        // differently above and below index 2 and cannot be undone by parseIndex.
        clueStatusIndex = (int) params.get("proStatusIndex");
        clueStatusText.setText(clueStatusOptions[clueStatusIndex]);
    }

    private void applyPublicParams(HashMap<String, Object> params) {
        if (params == null || params.isEmpty()) {
            return;
        }

        phoneIndex = (int) params.get("phoneIndex");
        phoneStatusText.setText(phoneStatusOptions[phoneIndex]);

        clueStatusIndex = (int) params.get("proStatusIndex");
        clueStatusText.setText(clueStatusOptions[clueStatusIndex]);
    }

    /**
     * 应用共享给我的参数
     */
    private void applyShareToMeParams(HashMap<String, Object> params) {
        if (params == null || params.isEmpty()) {
            return;
        }

        // The ids are the comma-joined aliases that collectSearchParams builds for mode 2999; when
        // the key is empty, selectedUsers keeps its current value, which is null on first launch.
        String ids = (String) params.get("suserIds");
        if (!TextUtils.isEmpty(ids)) {
            selectedUsers = DBManager.getInstance().getContactsByUserIds(ids, false);
        }
        if (selectedUsers != null && selectedUsers.size() > 0) {
            if (selectedUsers.size() == 1) {
                selectText.setText(selectedUsers.get(0).getName());
            } else {
                selectText.setText(selectedUsers.size() + "人");
            }
        }

        String start = (String) params.get("startTime");
        if (!TextUtils.isEmpty(start)) {
            startTimeText.setText(start.split(" ")[0]);
        }

        String end = (String) params.get("endTime");
        if (!TextUtils.isEmpty(end)) {
            endTimeText.setText(end.split(" ")[0]);
        }
    }

    /**
     * 应用记录参数，读取的是字段params
     */
    private void applyRecordParams(HashMap<String, Object> params) {
        if (this.params == null || this.params.isEmpty()) {
            return;
        }
        // recordIndex is a raw Integer and indexes recordOptions directly, with no no-limit shift.
        recordIndex = (int) this.params.get("recordIndex");
        workTypeText.setText(recordOptions[recordIndex]);

        sponsor = (Contact) this.params.get("sponsor");
        if (sponsor != null) {
            sponsorText.setText(sponsor.getName());
        }

        String begin = (String) this.params.get("beginDate");
        if (!TextUtils.isEmpty(begin)) {
            startTimeText.setText(begin.split(" ")[0]);
        }

        String end = (String) this.params.get("endDate");
        if (!TextUtils.isEmpty(end)) {
            endTimeText.setText(end.split(" ")[0]);
        }
    }

    private void initShareToMeView() {
        // The stub must be inflated before findViewById, because its children do not exist in the
        // view tree until then.
        shareToMeStub = (ViewStub) findViewById(R.id.vs_share_to_me);
        shareToMeStub.inflate();
        selectText = (TextView) findViewById(R.id.tv_select);
        startTimeText = (TextView) findViewById(R.id.tv_start_time);
        endTimeText = (TextView) findViewById(R.id.tv_end_time);

        selectText.setText("请选择");
        selectText.setOnClickListener(clickListener);
        startTimeText.setOnClickListener(clickListener);
        endTimeText.setOnClickListener(clickListener);
    }

    private void initKeywordView() {
        tv_keyName.setText("联系电话");
        edt_keywords.setHint("请输入联系电话");
    }

    private void initTimeView() {
        timeStub = (ViewStub) findViewById(R.id.vs_search_time);
        timeStub.inflate();
        startTimeText = (TextView) findViewById(R.id.tv_start_time);
        endTimeText = (TextView) findViewById(R.id.tv_end_time);
        startTimeText.setOnClickListener(clickListener);
        endTimeText.setOnClickListener(clickListener);
        // needCurrentMonth is set in onCreate before the mode switch calls this method. The
        // current month is filled in only when no params map was passed at all.
        if (params == null && needCurrentMonth) {
            startTimeText.setText(DateUtils.firstDayOfCurrentMonth());
            endTimeText.setText(DateUtils.lastDayOfCurrentMonth());
        }
        if (params != null) {
            Object beginTime = params.get("beginTime");
            Object endTime = params.get("endTime");
            // beginTime and endTime are the keys collectSearchParams writes for mode 2997; when
            // they exist they replace the month default.
            if (beginTime != null) {
                String startString = beginTime.toString();
                startTimeText.setText(DateUtils.formatDate(startString));
            }
            if (endTime != null) {
                String endString = endTime.toString();
                endTimeText.setText(DateUtils.formatDate(endString));
            }
        }
    }

    private void initCustomerView() {
        customerStub = (ViewStub) findViewById(R.id.vs_search_customer);
        customerStub.inflate();
        statusText = (TextView) findViewById(R.id.tv_status);
        typesText = (TextView) findViewById(R.id.tv_types);
        groupText = (TextView) findViewById(R.id.tv_group);

        Intent intent = getIntent();
        // When the caller sets isHideGroup, both the group row and its divider are hidden, but the
        // listener on groupText is still registered.
        boolean isHideGroup = intent.getBooleanExtra("isHideGroup", false);
        if (isHideGroup) {
            findViewById(R.id.v_customer_line).setVisibility(View.GONE);
            findViewById(R.id.ll_customer_group).setVisibility(View.GONE);
        }
        String noLimit = getString(R.string.String_search_tip_no_limit);
        // Both arrays get the no-limit text at position 0, so index 0 means no filter and the
        // resource items move up by one.
        customerStatusOptions = insertOption(
                getResources().getStringArray(R.array.customer_states_search_array), noLimit, 0);
        customerTypeOptions = insertOption(getResources().getStringArray(R.array.customer_types), noLimit, 0);

        statusText.setOnClickListener(clickListener);
        typesText.setOnClickListener(clickListener);
        groupText.setOnClickListener(clickListener);
    }

    private void initOpportunityView() {
        opportunityStub = (ViewStub) findViewById(R.id.vs_search_opportunity);
        opportunityStub.inflate();
        saleStageText = (TextView) findViewById(R.id.tv_sale_stage);
        preTimeText = (TextView) findViewById(R.id.tv_pre_time);
        preMoneyText = (TextView) findViewById(R.id.tv_pre_money);
        // 将通用提示语“无限制”加入到数组各项的开头
        String noLimit = getString(R.string.String_search_tip_no_limit);
        opportunityStageOptions = insertOption(getResources().getStringArray(R.array.opportunity_states), noLimit, 0);
        chanceMoneyOptions = insertOption(getResources().getStringArray(R.array.chance_moneys), noLimit, 0);
        edt_keywords.setHint(R.string.String_search_tip_keyword_opportunity);

        saleStageText.setOnClickListener(clickListener);
        // Loaded without an inserted no-limit entry, unlike the stage and money arrays above.
        chanceTimeOptions = getResources().getStringArray(R.array.chance_times);
        preTimeText.setOnClickListener(clickListener);
        preMoneyText.setOnClickListener(clickListener);
    }

    private void initWorkView() {
        workStub = (ViewStub) findViewById(R.id.vs_search_work);
        workStub.inflate();
        workTypeText = (TextView) findViewById(R.id.tv_work_type);
        workStatusText = (TextView) findViewById(R.id.tv_work_status);
        sponsorText = (TextView) findViewById(R.id.tv_sponsor);
        startTimeText = (TextView) findViewById(R.id.tv_start_time);
        endTimeText = (TextView) findViewById(R.id.tv_end_time);

        // Work type and status labels come from GoalUtils arrays rather than resources;
        // workTypeIndex indexes the first and workStatusIndex the second.
        workTypeOptions = GoalUtils.feedTabs;
        workStatusOptions = GoalUtils.statusTabs;
        edt_keywords.setHint(R.string.String_search_tip_keywords);

        workTypeText.setOnClickListener(clickListener);
        workStatusText.setOnClickListener(clickListener);
        sponsorText.setOnClickListener(clickListener);
        startTimeText.setOnClickListener(clickListener);
        endTimeText.setOnClickListener(clickListener);
    }

    private void initRecordView() {
        // Record mode reuses the work layout but hides its status row, so workStatusText stays
        // null in this mode, and workTypeText shows recordOptions instead.
        workStub = (ViewStub) findViewById(R.id.vs_search_work);
        workStub.inflate();
        // 隐藏状态
        findViewById(R.id.v_line).setVisibility(View.GONE);
        findViewById(R.id.ll_status).setVisibility(View.GONE);
        TextView typeTitleText = (TextView) findViewById(R.id.tv_type_title);
        // 替换类型标题
        typeTitleText.setText(R.string.address_type_text);
        workTypeText = (TextView) findViewById(R.id.tv_work_type);
        sponsorText = (TextView) findViewById(R.id.tv_sponsor);
        startTimeText = (TextView) findViewById(R.id.tv_start_time);
        endTimeText = (TextView) findViewById(R.id.tv_end_time);

        recordOptions = getResources().getStringArray(R.array.record_array);
        // recordIndexValues[recordIndex] is what collectSearchParams sends as "type"; for example
        // recordIndex 2 sends "" + recordIndexValues[2].
        recordIndexValues = getResources().getIntArray(R.array.record_index_array);
        workTypeText.setOnClickListener(clickListener);
        sponsorText.setOnClickListener(clickListener);
        startTimeText.setOnClickListener(clickListener);
        endTimeText.setOnClickListener(clickListener);
    }

    // 收集搜索参数，开始时间晚于结束时间时返回false
    final boolean collectSearchParams() {
        // The map is reused and cleared, so keys from the incoming params that the current mode
        // does not write again are dropped before the new values go in.
        if (params == null) {
            params = new HashMap<String, Object>();
        } else {
            params.clear();
        }
        String keyword = edt_keywords.getText().toString().trim();
        if (!TextUtils.isEmpty(keyword)) {
            // Mode 2998 sends the keyword as "mobile"; every other mode sends it as "keyWord", and
            // an empty keyword is left out.
            if (2998 == requestCode) {
                params.put("mobile", keyword);
            } else if (1996 == requestCode) {
                params.put("keyWord", keyword);
            } else {
                params.put("keyWord", keyword);
            }
        }
        if (1990 == requestCode) {
            // Subtracting one sends the no-limit position 0 as "-1" and resource item k as "k -
            // 1", the form parseIndex reverses.
            int index = customerStatusIndex - 1;
            params.put("proStatus", "" + index);
            index = customerTypeIndex - 1;
            params.put("customType", "" + index);
            if (group != null) {
                params.put("group", group);
                params.put("groupId", "" + group.getSortOrder());
            }
        } else if (1991 == requestCode) {
            int index = opportunityStageIndex - 1;
            params.put("status", "" + index);
            index = chanceTimeIndex - 1;
            params.put("predictDate", "" + index);
            index = chanceMoneyIndex - 1;
            params.put("predictMoney", "" + index);
        } else if (1992 == requestCode) {
            // The type goes in as an Integer and totalType as an unshifted string; applyWorkParams
            // relies on both forms.
            params.put("type", workTypeIndex);
            if (sponsor != null) {
                params.put("sendUser", sponsor.getAlias());
                params.put("sponsor", sponsor);
            }
            params.put("totalType", "" + workStatusIndex);
            String begin = startTimeText.getText().toString().trim();
            String end = endTimeText.getText().toString().trim();

            if (!TextUtils.isEmpty(begin) && !TextUtils.isEmpty(end)) {
                // The dates are compared as strings, which gives date order when both are in the
                // same zero-padded yyyy-MM-dd form used by showDateDialog. The check runs only
                // when both are set, and a failed check returns before any date keys are written.
                if (end.compareTo(begin) < 0) {
                    CommonUtils.showToast("开始时间需小于或等于结束时间！");
                    return false;
                }
            }

            if (!TextUtils.isEmpty(begin)) {
                // The day-only labels are widened to whole-day bounds, from the start of the first
                // day to the last second of the last day.
                params.put("beginDate", begin + " 00:00:00");
            }
            if (!TextUtils.isEmpty(end)) {
                params.put("endDate", end + " 23:59:59");
            }
        } else if (1993 == requestCode) {
            // proStatus is clueStatusIndex - 1, so index 0 goes out as "-1"; applyClueMyParams
            // reverses it with parseIndex.
            params.put("proStatus", "" + (clueStatusIndex - 1));
            params.put("phoneIndex", phoneIndex);
            if (phoneIndex != 0) {
                int status = mapPhoneIndexToStatus(phoneIndex - 1);
                params.put("status", "" + status);
            }
        } else if (1994 == requestCode) {
            // Mapping: index 0 sends "-1", index 1 sends "0", and index 2 and above skip a value,
            // so 2 sends "3" and 3 sends "4".
            if (clueStatusIndex < 2) {
                params.put("proStatus", "" + (clueStatusIndex - 1));
            } else {
                params.put("proStatus", "" + (clueStatusIndex + 1));
            }

            params.put("proStatusIndex", clueStatusIndex);
            params.put("subIndex", subIndex);
            if (subIndex != -1) {
                // Example: with subordinateList[0] holding three comma-separated ids and subIndex
                // 1, the second id is sent as childUserId.
                params.put("childUserId", "" + subordinateList[0].split(",")[subIndex]);
            }
            params.put("phoneIndex", phoneIndex);
            if (phoneIndex != 0) {
                int status = mapPhoneIndexToStatus(phoneIndex - 1);
                params.put("status", "" + status);
            }
        } else if (1995 == requestCode) {
            // Mapping: index 0 sends "-1", and any other index is raised by two, so 1 sends "3"
            // and 2 sends "4".
            if (clueStatusIndex == 0) {
                params.put("proStatus", "" + (clueStatusIndex - 1));
            } else {
                params.put("proStatus", "" + (clueStatusIndex + 2));
            }

            params.put("proStatusIndex", clueStatusIndex);
            params.put("phoneIndex", phoneIndex);
            if (phoneIndex != 0) {
                int status = mapPhoneIndexToStatus(phoneIndex - 1);
                params.put("status", "" + status);
            }
        } else if (1996 == requestCode) {
            // The type value is looked up in the parallel int array, while recordIndex itself is
            // kept so applyRecordParams can restore the label.
            params.put("type", "" + recordIndexValues[recordIndex]);
            params.put("recordIndex", recordIndex);
            if (sponsor != null) {
                params.put("sendUser", sponsor.getAlias());
                params.put("sponsor", sponsor);
            }
            String begin = startTimeText.getText().toString().trim();
            String end = endTimeText.getText().toString().trim();

            if (!TextUtils.isEmpty(begin) && !TextUtils.isEmpty(end)) {
                if (end.compareTo(begin) < 0) {
                    CommonUtils.showToast("开始时间需小于或等于结束时间！");
                    return false;
                }
            }
            if (!TextUtils.isEmpty(begin)) {
                params.put("beginDate", begin + " 00:00:00");
            }
            if (!TextUtils.isEmpty(end)) {
                params.put("endDate", end + " 23:59:59");
            }
        } else if (2997 == requestCode) {
            Intent intent = getIntent();
            // The time rows exist only when isShowTime was set at launch, so without that flag no
            // time keys are read or written.
            boolean isShowTime = intent.getBooleanExtra("isShowTime", false);
            if (isShowTime) {
                String begin = startTimeText.getText().toString().trim();
                String end = endTimeText.getText().toString().trim();
                if (!TextUtils.isEmpty(begin) && !TextUtils.isEmpty(end)) {
                    if (end.compareTo(begin) < 0) {
                        CommonUtils.showToast("开始时间需小于或等于结束时间！");
                        return false;
                    }
                }
                if (!TextUtils.isEmpty(begin)) {
                    params.put("beginTime", begin);
                    // When both days are equal, the bare dates are replaced with whole-day bounds;
                    // otherwise the bare yyyy-MM-dd strings are sent as they are.
                    if (begin.equals(end)) { // 同一天时补全为当天的起止时间
                        params.put("beginTime", begin + " 00:00:00");
                        params.put("endTime", end + " 23:59:59");
                    } else if (!TextUtils.isEmpty(end)) {
                        params.put("endTime", end);
                    }
                } else if (!TextUtils.isEmpty(end)) {
                    params.put("endTime", end);
                }
            }
        } else if (2999 == requestCode) {
            String begin = startTimeText.getText().toString().trim();
            String end = endTimeText.getText().toString().trim();
            if (!TextUtils.isEmpty(begin) && !TextUtils.isEmpty(end)) {
                if (end.compareTo(begin) < 0) {
                    CommonUtils.showToast("开始时间需小于或等于结束时间！");
                    return false;
                }
            }
            if (!TextUtils.isEmpty(begin)) {
                params.put("startTime", begin);
            }
            if (!TextUtils.isEmpty(end)) {
                params.put("endTime", end);
            }
            // This overwrites the keyWord written at the top with the trimmed keyword even when it
            // is empty, so this mode always has the key.
            params.put("keyWord", keyword);
            if (selectedUsers != null && selectedUsers.size() > 0) {
                StringBuilder builder = new StringBuilder();
                for (Contact contact : selectedUsers) {
                    builder.append(contact.getAlias()).append(",");
                }
                // Removes the trailing comma left by the loop; for aliases "a" and "b" the builder
                // holds "a,b," and ends as "a,b".
                builder.delete(builder.length() - 1, builder.length());
                params.put("suserIds", builder.toString());
            }
        }

        return true;
    }

    // 重置搜索条件
    final void resetFields() {
        // Clears the keyword in every mode, then resets only the fields that belong to the current
        // mode.
        edt_keywords.setText("");
        if (1990 == requestCode) {
            customerStatusIndex = 0;
            customerTypeIndex = 0;
            statusText.setText("");
            typesText.setText("");
            groupText.setText("");
            group = null;
        } else if (1991 == requestCode) {
            opportunityStageIndex = 0;
            chanceMoneyIndex = 0;
            chanceTimeIndex = 0;
            saleStageText.setText("");
            preTimeText.setText("");
            preMoneyText.setText("");
        } else if (1992 == requestCode) {
            workTypeIndex = 0;
            workStatusIndex = 0;
            workTypeText.setText("");
            workStatusText.setText("");
            sponsor = null;
            sponsorText.setText("");
            startTimeText.setText("");
            endTimeText.setText("");
        } else if (1993 == requestCode
                || 1995 == requestCode) {
            // Clue modes reset their labels to the first option instead of empty text, matching
            // what their init methods show.
            clueStatusText.setText(clueStatusOptions[0]);
            phoneStatusText.setText(phoneStatusOptions[0]);
            phoneIndex = 0;
            clueStatusIndex = 0;
        } else if (1994 == requestCode) {
            subordinateText.setText(subordinateList[1].split(",")[0]);
            clueStatusText.setText(clueStatusOptions[0]);
            subIndex = 0;
            phoneStatusText.setText(phoneStatusOptions[0]);
            phoneIndex = 0;
            clueStatusIndex = 0;
        } else if (1996 == requestCode) {
            recordIndex = 0;
            workTypeText.setText("");
            sponsor = null;
            sponsorText.setText("");
            startTimeText.setText("");
            endTimeText.setText("");
        } else if (2997 == requestCode) {
            // The time views are null in mode 2997 unless isShowTime caused initTimeView to run,
            // hence the null check.
            if (startTimeText != null && endTimeText != null) {
                startTimeText.setText("");
                endTimeText.setText("");
            }
        } else if (2999 == requestCode) {
            if (startTimeText != null && endTimeText != null) {
                startTimeText.setText("");
                endTimeText.setText("");
            }
            // An empty list rather than null, so collectSearchParams sees size 0 and sends no
            // suserIds.
            selectedUsers = new ArrayList<Contact>();
            selectText.setText("请选择");
        }
    }

    public void initClueMyView() {
        clueMyStub = (ViewStub) findViewById(R.id.vs_search_clue_my);
        clueMyStub.inflate();
        phoneStatusText = (TextView) findViewById(R.id.tv_phone_status);
        // Both arrays are loaded before their first items are shown as defaults; index 0 of each
        // is the unfiltered choice.
        phoneStatusOptions = getResources().getStringArray(R.array.only_item_clue_status);
        clueStatusText = (TextView) findViewById(R.id.tv_clue_status);
        clueStatusText.setOnClickListener(clickListener);
        phoneStatusText.setOnClickListener(clickListener);
        clueStatusOptions = getResources().getStringArray(R.array.array_proStatus);
        clueStatusText.setText(clueStatusOptions[0]);
        phoneStatusText.setText(phoneStatusOptions[0]);
    }

    public void initClueSubordinateView() {
        clueSubordinateStub = (ViewStub) findViewById(R.id.vs_search_clue_subordinate);
        clueSubordinateStub.inflate();
        clueStatusText = (TextView) findViewById(R.id.tv_clue_status);
        phoneStatusText = (TextView) findViewById(R.id.tv_phone_status);
        subordinateText = (TextView) findViewById(R.id.tv_clue_subordinate);

        Intent intent = getIntent();
        // The extra must hold at least two elements, since element 1 is split right away to show
        // the first subordinate name.
        subordinateList = intent.getStringArrayExtra("subList");

        clueStatusOptions = getResources().getStringArray(R.array.array_subordinate_proStatus);
        phoneStatusOptions = getResources().getStringArray(R.array.only_item_clue_status);
        subordinateText.setText(subordinateList[1].split(",")[0]);
        clueStatusText.setText(clueStatusOptions[0]);
        phoneStatusText.setText(phoneStatusOptions[0]);

        phoneStatusText.setOnClickListener(clickListener);
        clueStatusText.setOnClickListener(clickListener);
        subordinateText.setOnClickListener(clickListener);
    }

    public void initCluePublicView() {
        cluePublicStub = (ViewStub) findViewById(R.id.vs_search_clue_public);
        cluePublicStub.inflate();
        clueStatusText = (TextView) findViewById(R.id.tv_clue_status);
        phoneStatusText = (TextView) findViewById(R.id.tv_phone_status);

        clueStatusOptions = getResources().getStringArray(R.array.array_public_proStatus);
        phoneStatusOptions = getResources().getStringArray(R.array.only_item_clue_status);
        clueStatusText.setText(clueStatusOptions[0]);
        phoneStatusText.setText(phoneStatusOptions[0]);

        clueStatusText.setOnClickListener(clickListener);
        phoneStatusText.setOnClickListener(clickListener);
    }

    /**
     * Shared handler for the option dialogs; optionType picks which label and index to update, and
     * which is used as a position in the matching options array, so each dialog has to list that
     * array in its original order.
     */
    class OptionClickListener implements android.content.DialogInterface.OnClickListener {
        int optionType;

        public OptionClickListener(int optionType) {
            this.optionType = optionType;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (optionType) {
                case 1: // 客户状态
                    statusText.setText(customerStatusOptions[which]);
                    customerStatusIndex = which;
                    break;
                case 2: // 客户类型
                    typesText.setText(customerTypeOptions[which]);
                    customerTypeIndex = which;
                    break;
                case 3: // 销售阶段
                    saleStageText.setText(opportunityStageOptions[which]);
                    opportunityStageIndex = which;
                    break;
                case 4: // 预测金额
                    preMoneyText.setText(chanceMoneyOptions[which]);
                    chanceMoneyIndex = which;
                    break;
                case 5: // 任务和日程类型
                    workTypeText.setText(workTypeOptions[which]);
                    workTypeIndex = which;
                    break;
                case 6: // 任务和日程状态
                    workStatusText.setText(workStatusOptions[which]);
                    workStatusIndex = which;
                    break;
                case 7: // 预测时间
                    preTimeText.setText(chanceTimeOptions[which]);
                    chanceTimeIndex = which;
                    break;
                case 8: // 线索状态
                    clueStatusText.setText(clueStatusOptions[which]);
                    clueStatusIndex = which;
                    break;
                case 9: // 切换下属
                    subordinateText.setText(subordinateList[1].split(",")[which]);
                    subIndex = which;
                    break;
                case 10: // 线索电话状态
                    phoneStatusText.setText(phoneStatusOptions[which]);
                    phoneIndex = which;
                    break;
                case 11: // 记录方式
                    workTypeText.setText(recordOptions[which]);
                    recordIndex = which;
                    break;
            }
        }
    }

    /**
     * Read from the "needCurrentMonth" extra in onCreate; only initTimeView uses it.
     */
    private boolean needCurrentMonth;// 是否默认显示本月时间

    public void finishWithResult() {
        Intent intent = new Intent();
        // Uses the same "params" key that onCreate reads, so a caller can pass the returned map
        // back to restore the filters.
        intent.putExtra("params", params);
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(edt_keywords.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS); // 隐藏键盘
        // The mode number is returned as the result code, so the caller can tell which search
        // produced the map.
        setResult(requestCode, intent);
        finish();
        // Must follow finish() so the custom exit animation replaces the default one.
        overridePendingTransition(R.anim.activity_in_animation, R.anim.activity_out_animation);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 with result 1 is the single-sponsor picker; only the first returned
        // contact is kept, and an empty list clears the sponsor.
        if (requestCode == 1 && resultCode == 1 && data != null) {
            @SuppressWarnings("unchecked")
            ArrayList<Contact> contacts = (ArrayList<Contact>) data.getSerializableExtra("selectContacts");
            if (contacts == null || contacts.isEmpty()) {
                sponsor = null;
                sponsorText.setText("");
            } else {
                sponsor = contacts.get(0);
                sponsorText.setText(sponsor.getName());
            }
        } else if (resultCode == 99 && data != null) {
            group = (LabelItem) data.getSerializableExtra("group");
            if (group != null) {
                groupText.setText(group.getLabel());
            }
        } else if (requestCode == selectContactsRequestCode && resultCode == 1 && data != null) {
            @SuppressWarnings("unchecked")
            ArrayList<Contact> contacts = (ArrayList<Contact>) data.getSerializableExtra("selectContacts");
            if (contacts == null || contacts.isEmpty()) {
                selectedUsers = null;
                selectText.setText("请选择");
            } else {
                selectedUsers = contacts;
                if (contacts.size() == 1) {
                    selectText.setText(contacts.get(0).getName());
                } else {
                    selectText.setText(contacts.size() + "人");
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before the title fragment and stubs are looked up.
        setContentView(R.layout.v5_activity_search);

        TitleFragment_Login titleFragment = (TitleFragment_Login) getSupportFragmentManager()
                .findFragmentById(R.id.title_fragment);
        titleFragment.setTitle("搜索");
        titleFragment.setBackClickListener(new SearchCloseListener(this));

        btn_reset.setOnClickListener(clickListener);
        btn_sure.setOnClickListener(clickListener);

        CommonUtils.bindClearButton(getSelf(), edt_keywords);

        Intent intent = getIntent();
        // The mode defaults to 1990 (customer), and every later step branches on this value.
        requestCode = intent.getIntExtra("requestCode", 1990);
        needCurrentMonth = getIntent().getBooleanExtra("needCurrentMonth", false);

        // The incoming map may be null; the apply methods return early in that case and the init
        // methods keep their defaults.
        params = (HashMap<String, Object>) intent.getSerializableExtra("params");
        switch (requestCode) {
            case 1990: // 客户
                initCustomerView();
                applyCustomerParams(params);
                break;
            case 1991: // 商机
                initOpportunityView();
                applyOpportunityParams(params);
                break;
            case 1992: // 任务和日程
                initWorkView();
                applyWorkParams(params);
                break;
            case 1993: // 线索我的
                initClueMyView();
                applyClueMyParams(params);
                break;
            case 1994: // 线索下属的
                initClueSubordinateView();
                applySubordinateParams(params);
                break;
            case 1995: // 线索公共的
                initCluePublicView();
                applyPublicParams(params);
                break;
            case 1996:
                initRecordView();
                applyRecordParams(params);
                break;
            case 2997:
                // Mode 2997 inflates the time stub only on request; with no time views,
                // collectSearchParams and resetFields skip their time handling.
                boolean isShowTime = intent.getBooleanExtra("isShowTime", false);
                if (isShowTime) {
                    initTimeView();
                }
                edt_keywords.setHint("请输入关键字");
                break;
            case 2998: // 联系电话
                initKeywordView();
                break;
            case 2999: // 共享给我的
                initShareToMeView();
                applyShareToMeParams(params);
                break;
            default:
                break;
        }
        // The keyword is restored after the mode-specific setup for any mode whose params hold
        // keyWord, so the text is set after the hint has changed.
        if (params != null && params.containsKey("keyWord")) {
            edt_keywords.setText((String) params.get("keyWord"));
        }
    }

    @SuppressLint("SimpleDateFormat")
    public void showDateDialog(TextView view, String timeTitle) {
        // An empty label seeds the picker with today's date formatted as yyyy-MM-dd; otherwise the
        // current label text is passed to the picker as the starting date.
        String inputTime = view.getText().toString().trim();
        if (TextUtils.isEmpty(inputTime)) {
            SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd");
            String date = sDateFormat.format(new Date());
            dateDialog = new DateTimePickerDialog(getSelf(), date, 1);
        } else {
            dateDialog = new DateTimePickerDialog(getSelf(), inputTime, 1);
        }
        // SearchDateClickListener gets the target TextView, so one dialog method serves both the
        // start and end labels.
        dateDialog.setPositiveListener(new SearchDateClickListener(this, view));
        dateDialog.showDateDialog();
        // The title is applied after the dialog is shown, and only when a non-empty one is given.
        if (!TextUtils.isEmpty(timeTitle)) {
            dateDialog.setTitle(timeTitle);
        }
    }
}
