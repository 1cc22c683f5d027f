/*
 * Search-filter screen whose layout and query keys depend on the integer "requestCode" extra,
 * which defaults to 1990. onCreate inflates the one ViewStub for that mode and fills its option
 * lists from resources; when a previous params map is passed in, it restores each selection from
 * it. Picker state lives in the index fields, sponsor and group: onActivityResult updates sponsor
 * or group from a chooser, and showDateDialog opens a ChartPicker on a date view.
 * buildSearchParams turns that state back into the shared params map, resetSearch clears it for
 * the current mode, and submitResult returns params as the result or, for mode 1992, passes them
 * to WorkRecordListActivity. The encoding written by buildSearchParams and the decoding in
 * onCreate must stay in step, because the same map comes back in on the next search.
 */
package com.garsalia.ytx.v5;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.garsalia.frame.JYActivity;
import com.garsalia.frame.annotation.InjectMultiViews;
import com.garsalia.frame.annotation.InjectView;
import com.garsalia.frame.common.DateUtils;
import com.garsalia.frame.common.DialogBuilder;
import com.garsalia.ytx.bean.Contact;
import com.garsalia.ytx.bean.ContactGroup;
import com.garsalia.ytx.fragment.TitleFragment_Login;
import com.garsalia.ytx.util.FileUtils;
import com.garsalia.ytx.view.ChartPicker;
import com.obnefen.zhcrm.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * 顾客/机会/跟进记录搜索界面
 */
public class SearchActivity extends JYActivity {

    /**
     * Mode selector read from the intent in onCreate: 1990 customers, 1991 opportunities, 1992
     * follow-up records, 1993 my clues, 1994 subordinate clues, 1995 public clues, 1996 address
     * records, and 2997 keyword plus optional date range. Every branch in this class switches on
     * it.
     */
    int requestCode;
    @InjectView(id = R.id.edt_keywords)
    EditText edt_keywords;
    /**
     * onCreate sets listeners on both buttons right away, so both must already be bound by then.
     */
    @InjectMultiViews(
            fields = {"btn_reset", "btn_sure"},
            ids = {R.id.btn_reset, R.id.btn_sure},
            index = 1
    )
    private Button btn_reset;
    @InjectMultiViews(
            fields = {"btn_reset", "btn_sure"},
            ids = {R.id.btn_reset, R.id.btn_sure},
            index = 1
    )
    private Button btn_sure;
    /**
     * Filter map shared in both directions: onCreate reads it from the "params" extra (it may be
     * null) to restore the UI, and buildSearchParams clears and refills it. Values are mostly
     * Strings, but some keys hold Integers, a Contact or a ContactGroup, and onCreate casts each
     * key back to that exact type.
     */
    HashMap<String, Object> params;

    /**
     * Only the stub that matches requestCode is looked up and inflated; the others stay null.
     */
    private ViewStub customerStub;
    private ViewStub opportunityStub;
    private ViewStub workStub;
    private ViewStub clueMyStub;
    private ViewStub clueSubordinateStub;
    private ViewStub cluePublicStub;
    private ViewStub timeStub;

    /**
     * These views are found only after their mode's stub is inflated, so any view that belongs to
     * another mode is null. Mode 1996 reuses workTypeView, sponsorView and the two time views from
     * the work layout.
     */
    TextView statusView;
    TextView typesView;
    TextView groupView;
    TextView saleStageView;
    TextView preTimeView;
    TextView preMoneyView;
    TextView workTypeView;
    TextView sponsorView;
    TextView workStatusView;
    TextView startTimeView;
    TextView endTimeView;
    TextView phoneStatusView;
    TextView clueStatusView;
    TextView subordinateView;

    /**
     * Labels shown for each picker. Where prependOption was applied, index 0 is the "no limit" tip
     * and the real resource items start at index 1.
     */
    String[] statusOptions;
    String[] typeOptions;
    String[] stageOptions;
    String[] timeOptions;
    String[] moneyOptions;
    String[] workTypeOptions;
    String[] workStatusOptions;
    String[] recordTypeOptions;
    String[] clueStatusOptions;
    String[] phoneStatusOptions;
    String[] subList;

    /**
     * Parallel to recordTypeOptions; recordIndex selects the label from one array and the server
     * value from the other.
     */
    int[] recordTypeValues;

    /**
     * Replaced by a new picker on each showDateDialog call.
     */
    ChartPicker dateDialog;
    /**
     * Customer group chosen through onActivityResult (result code 99) or restored from params
     * "group"; null means no group filter.
     */
    ContactGroup group;
    /**
     * First contact from the chooser (result code 1), or restored from params "sponsor"; null
     * means no sponsor filter.
     */
    Contact sponsor;
    AlertDialog.Builder alertBuilder;

    /**
     * Selected position in recordTypeOptions/recordTypeValues for mode 1996; it is also stored as
     * "recordIndex" so the selection can be restored exactly.
     */
    int recordIndex;

    /**
     * Picker positions. For the prefixed option lists, 0 means "no limit", and buildSearchParams
     * sends position minus one, so 0 becomes "-1".
     */
    int customerStatusIndex = 0;
    int customerTypeIndex = 0;
    int stageIndex = 0;
    int predictTimeIndex = 0;
    int predictMoneyIndex = 0;
    int workTypeIndex = 0;
    int workStatusIndex = 0;
    /**
     * Position in clueStatusOptions for modes 1993–1995. It is not initialised here but defaults
     * to 0 as an int field.
     */
    int clueStatusIndex ;
    /**
     * Position in the comma-separated subordinate lists of subList; -1 skips the childUserId
     * filter.
     */
    int subIndex = 0;
    int phoneIndex = 0;

    /**
     * Fixed to 0 and 1 by the constructor.
     */
    private final int zeroIndex;
    private final int oneIndex;

    /**
     * Maps a phone-status position, already shifted down by one, to a status code: 0→5, 1→4, 2→2,
     * 4→1, 5→3. Position 3 and any other value give 0. For example, phoneIndex 1 calls this with 0
     * and sends "5".
     */
    private static int toStatusCode(int index) {
        switch (index) {
            case 0:
                return 5;
            case 1:
                return 4;
            case 2:
                return 2;
            case 4:
                return 1;
            case 5:
                return 3;
            default:
                return 0;
        }
    }


    /**
     * Inverse of the "index minus one" encoding used in buildSearchParams: "-1"→0, "2"→3. Null,
     * empty or non-numeric text gives 0, which selects the first option.
     */
    private static int parseOffsetIndex(String str) {
        int result = 0;
        if (!TextUtils.isEmpty(str)) {
            try {
                int value = Integer.parseInt(str);
                // The +1 undoes the -1 that buildSearchParams applied when it stored the value.
                result = value + 1;
            } catch(NumberFormatException nfe) {
            }
        }
        return result;
    }

    /**
     * 根据当前筛选条件组装搜索参数，开始时间晚于结束时间时提示并返回false
     */
    boolean buildSearchParams() {
        // The map is reused rather than replaced, so stale keys from an earlier mode or an earlier
        // run are removed before it is refilled.
        if (this.params == null) {
            this.params = new HashMap<>();
        } else {
            this.params.clear();
        }
        String keyword = this.edt_keywords.getText().toString().trim();
        // Mode 1996 sends "keyWord"; every other mode sends "keyword", which is also the key that
        // onCreate restores into the text field.
        if (!TextUtils.isEmpty(keyword)) {
            if (requestCode == 1996) {
                this.params.put("keyWord", keyword);
            } else {
                this.params.put("keyword", keyword);
            }
        }
        // Customer mode: "-1" means no filter. The group object is stored alongside its id so
        // onCreate can show the group name again.
        if (requestCode == 1990) {
            this.params.put("proStatus", String.valueOf(this.customerStatusIndex - 1));
            this.params.put("customType", String.valueOf(this.customerTypeIndex - 1));
            // The group keys are omitted when no group is chosen, so clearing the group removes
            // the filter.
            if (this.group != null) {
                this.params.put("group", this.group);
                this.params.put("groupId", String.valueOf(this.group.getId()));
            }
        } else if (requestCode == 1991) {
            this.params.put("status", String.valueOf(this.stageIndex - 1));
            this.params.put("predictDate", String.valueOf(this.predictTimeIndex - 1));
            this.params.put("predictMoney", String.valueOf(this.predictMoneyIndex - 1));
        } else if (requestCode == 1992) {
            // Stored as an Integer, not a String, because onCreate unboxes it directly as an index
            // into workTypeOptions.
            this.params.put("type", this.workTypeIndex);
            if (this.sponsor != null) {
                this.params.put("sendUser", this.sponsor.getUserId());
                this.params.put("sponsor", this.sponsor);
            }
            // Sent unshifted: workStatusOptions has no "no limit" prefix, and onCreate's +1/-1
            // round trip gives back the same index (2→"2"→3→2).
            this.params.put("totalType", String.valueOf(this.workStatusIndex));
            String beginDate = this.startTimeView.getText().toString().trim();
            String endDate = this.endTimeView.getText().toString().trim();
            // The dates are compared as strings, which orders correctly for equal-width text such
            // as yyyy-MM-dd. On failure the method returns false after some keys are already in
            // the map, so callers should treat the map as unusable then.
            if (!TextUtils.isEmpty(beginDate) && !TextUtils.isEmpty(endDate) && endDate.compareTo(beginDate) < 0) {
                DialogBuilder.showToast("开始时间需小于或等于结束时间！");
                return false;
            }
            if (!TextUtils.isEmpty(beginDate)) {
                // The time suffixes make the range cover the whole start day and end day; onCreate
                // strips them again by splitting on the space.
                this.params.put("beginDate", beginDate + " 00:00:00");
            }
            if (!TextUtils.isEmpty(endDate)) {
                this.params.put("endDate", endDate + " 23:59:59");
            }
        } else if (requestCode == 1993) {
            // My-clue mode: position 0 becomes "-1", which means all statuses.
            this.params.put("proStatus", String.valueOf(this.clueStatusIndex - 1));
            // The raw position is kept so onCreate can restore the picker; the server-facing
            // "status" key is only added when a specific phone status is picked.
            this.params.put("phoneIndex", this.phoneIndex);
            if (this.phoneIndex != 0) {
                this.params.put("status", String.valueOf(toStatusCode(this.phoneIndex - 1)));
            }
        } else if (requestCode == 1994) {
            // Subordinate clues: positions 0 and 1 map to -1 and 0, and positions from 2 on map to
            // position+1 (2→3, 3→4), so codes 1 and 2 are never sent.
            if (this.clueStatusIndex < 2) {
                this.params.put("proStatus", String.valueOf(this.clueStatusIndex - 1));
            } else {
                this.params.put("proStatus", String.valueOf(this.clueStatusIndex + 1));
            }
            // This mapping cannot be undone by parseOffsetIndex, so the raw position is stored for
            // onCreate to restore from.
            this.params.put("proStatusIndex", this.clueStatusIndex);
            this.params.put("subIndex", this.subIndex);
            // subList[0] is a comma-separated id list parallel to the names in subList[1]; for
            // example, subIndex 1 with "11,12,13" sends "12".
            if (this.subIndex != -1) {
                //下属id列表
                this.params.put("childUserId", String.valueOf(this.subList[0].split(",")[this.subIndex]));
            }
            this.params.put("phoneIndex", this.phoneIndex);
            if (this.phoneIndex != 0) {
                this.params.put("status", String.valueOf(toStatusCode(this.phoneIndex - 1)));
            }
        } else if (requestCode == 1995) {
            // Public clues: position 0 sends -1, and other positions send position+2 (1→3, 2→4).
            if (this.clueStatusIndex == 0) {
                this.params.put("proStatus", String.valueOf(this.clueStatusIndex - 1));
            } else {
                this.params.put("proStatus", String.valueOf(this.clueStatusIndex + 2));
            }
            this.params.put("proStatusIndex", this.clueStatusIndex);
            this.params.put("phoneIndex", this.phoneIndex);
            if (this.phoneIndex != 0) {
                this.params.put("status", String.valueOf(toStatusCode(this.phoneIndex - 1)));
            }
        } else if (requestCode == 1996) {
            // The picker position is translated to the server value through the parallel resource
            // array.
            this.params.put("type", String.valueOf(this.recordTypeValues[this.recordIndex]));
            this.params.put("recordIndex", this.recordIndex);
            if (this.sponsor != null) {
                this.params.put("sendUser", this.sponsor.getUserId());
                this.params.put("sponsor", this.sponsor);
            }
            String beginDate = this.startTimeView.getText().toString().trim();
            String endDate = this.endTimeView.getText().toString().trim();
            if (!TextUtils.isEmpty(beginDate) && !TextUtils.isEmpty(endDate) && endDate.compareTo(beginDate) < 0) {
                DialogBuilder.showToast("开始时间需小于或等于结束时间！");
                return false;
            }
            if (!TextUtils.isEmpty(beginDate)) {
                this.params.put("beginDate", beginDate + " 00:00:00");
            }
            if (!TextUtils.isEmpty(endDate)) {
                this.params.put("endDate", endDate + " 23:59:59");
            }
        } else if (requestCode == 2997 && getIntent().getBooleanExtra("isShowTime", false)) {
            String beginDate = this.startTimeView.getText().toString().trim();
            String endDate = this.endTimeView.getText().toString().trim();
            if (!TextUtils.isEmpty(beginDate) && !TextUtils.isEmpty(endDate) && endDate.compareTo(beginDate) < 0) {
                DialogBuilder.showToast("开始时间需小于或等于结束时间！");
                return false;
            }
            if (!TextUtils.isEmpty(beginDate)) {
                this.params.put("beginDate", beginDate + " 00:00:00");
            }
            if (!TextUtils.isEmpty(endDate)) {
                this.params.put("endDate", endDate + " 23:59:59");
            }
        }
        // True means the map is complete for the current mode.
        return true;
    }

    /**
     * 拼接搜索选项
     */
    private static String[] prependOption(String[] options, String allOption) {
        // Null input gives a null result. Otherwise the result is one element longer, with the tip
        // first: ["A","B"] with "不限" gives ["不限","A","B"], and an empty array gives just the tip.
        String[] result = null;
        int index = 0;
        if (options != null) {
            result = new String[options.length + 1];
            if (result.length < 0) {
                throw new IllegalArgumentException("参数错误, index = 0");
            }
            result[index] = allOption;
            for (String option : options) {
                // Skips slot 0, which the tip already holds, before the first option is written.
                if (index == 0) {
                    index += 1;
                }
                result[index] = option;
                index += 1;
            }
        }
        return result;
    }

    /**
     * 重置筛选条件
     */
    void resetSearch() {
        // Clears the current mode's on-screen choices and indices only; params itself is rebuilt
        // by the next buildSearchParams call.
        this.edt_keywords.setText("");
        if (requestCode == 1990) {
            this.customerStatusIndex = 0;
            this.customerTypeIndex = 0;
            this.statusView.setText("");
            this.typesView.setText("");
            this.groupView.setText("");
            this.group = null;
        } else if (requestCode == 1991) {
            this.stageIndex = 0;
            this.predictMoneyIndex = 0;
            this.predictTimeIndex = 0;
            this.saleStageView.setText("");
            this.preTimeView.setText("");
            this.preMoneyView.setText("");
        } else if (requestCode == 1992) {
            this.workTypeIndex = 0;
            this.workStatusIndex = 0;
            this.workTypeView.setText("");
            this.workStatusView.setText("");
            this.sponsor = null;
            this.sponsorView.setText("");
            this.startTimeView.setText("");
            this.endTimeView.setText("");
        } else if (requestCode == 1993 || requestCode == 1995) {
            // Clue pickers show their first option instead of blank text, matching how onCreate
            // initialises them.
            this.clueStatusView.setText(this.clueStatusOptions[0]);
            this.phoneStatusView.setText(this.phoneStatusOptions[0]);
            this.phoneIndex = 0;
            this.clueStatusIndex = 0;
        } else if (requestCode == 1994) {
            // Restores the first subordinate name, the same default that onCreate shows.
            this.subordinateView.setText(this.subList[1].split(",")[0]);
            this.clueStatusView.setText(this.clueStatusOptions[0]);
            this.subIndex = 0;
            this.phoneStatusView.setText(this.phoneStatusOptions[0]);
            this.phoneIndex = 0;
            this.clueStatusIndex = 0;
        } else if (requestCode == 1996) {
            this.recordIndex = 0;
            this.workTypeView.setText("");
            this.sponsor = null;
            this.sponsorView.setText("");
            this.startTimeView.setText("");
            this.endTimeView.setText("");
        } else if (requestCode == 2997 && this.startTimeView != null && this.endTimeView != null) {
            this.startTimeView.setText("");
            this.endTimeView.setText("");
        }
    }

    /**
     * 确定按钮按下按钮
     */
    public final void submitResult() {
        Intent intent = new Intent();
        // The whole map goes into the extra, so callers receive the same typed values that
        // onCreate later casts back.
        intent.putExtra("params", this.params);
        int resultCode;
        // Each mode returns its own result code so the caller can tell which list the filters
        // belong to; 1995 gets 2994 and 1994 gets 2995.
        if (requestCode == 1991){//机会
           resultCode = 2991;
        }else if (requestCode == 1992){//跟进记录
            // Follow-up records open the record list directly with the filters instead of
            // returning a result. This screen is not finished here, so it stays below the list.
            Intent intent1 = new Intent(getActivity(), WorkRecordListActivity.class);
            intent1.putExtra("params",this.params);
            startActivity(intent1);
            overridePendingTransition(R.anim.activity_in_animation, R.anim.activity_out_animation);
            return;//跟进记录在这里处理掉就return这个方法
        }else if (requestCode == 1993){//我的
            resultCode = 2993;
        }else if (requestCode == 1995){//公海
            resultCode = 2994;
        }else if (requestCode == 1994){//下属
            resultCode = 2995;
        }else if (requestCode == 1996){//地址列表
            resultCode = 2996;
        }
        else {
            if(requestCode==2997){
                requestCode = 2997;
            }
            // Customer mode 1990, mode 2997 and any unknown mode all return 2990.
            resultCode = 2990;
        }
        // The keyboard opened in onCreate is hidden before the window goes away.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(this.edt_keywords.getApplicationWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS);

        setResult(resultCode, intent);
        finish();
        overridePendingTransition(R.anim.activity_in_animation, R.anim.activity_out_animation);
    }

    /**
     * Shared by the buttons and every picker view; created in the constructor so it already exists
     * when onCreate assigns it.
     */
    private View.OnClickListener clickListener;

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        // Branches on resultCode only. The requestCode parameter shadows the mode field, which is
        // not consulted here. Each branch assumes its view was inflated: sponsorView in modes
        // 1992/1996 and groupView in 1990.
        if (resultCode == 1 && data != null) {
            //联系人选择返回
            ArrayList<Contact> selectContacts = (ArrayList<Contact>) data.getSerializableExtra("selectContacts");
            if (selectContacts == null || selectContacts.isEmpty()) {
                this.sponsor = null;
                this.sponsorView.setText("");
            } else {
                this.sponsor = selectContacts.get(0);
                this.sponsorView.setText(this.sponsor.getName());
            }
        } else if (resultCode == 99 && data != null) {
            this.group = (ContactGroup) data.getSerializableExtra("group");
            if(this.group!=null) {
                this.groupView.setText(this.group.getName());
            }
        }
    }

    /**
     * Sets the picker positions to their "no limit" defaults.
     */
    public SearchActivity() {
        this.customerStatusIndex = 0;
        this.customerTypeIndex = 0;
        this.stageIndex = 0;
        this.predictMoneyIndex = 0;
        this.predictTimeIndex = 0;
        this.workTypeIndex = 0;
        this.workStatusIndex = 0;
        this.subIndex = 0;
        this.phoneIndex = 0;
        this.zeroIndex = 0;
        this.oneIndex = 1;
        // The listener gets this activity so it can reach the fields and methods above.
        this.clickListener = new ButtonClickListener2(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title fragment lives in this layout, so the layout must be set before the fragment
        // is looked up.
        setContentView(R.layout.v5_activity_search);
        TitleFragment_Login titleFragment = (TitleFragment_Login) getSupportFragmentManager().findFragmentById(R.id.title_fragment);
        titleFragment.setTitle("搜索");

        titleFragment.setBackListener(new TitleBackListener2(this));

        btn_reset.setOnClickListener(clickListener);
        btn_sure.setOnClickListener(clickListener);

        //弹出键盘
        DialogBuilder.showSoftInput(getActivity(),edt_keywords);


        //对应下面switch中需要调用  设置requestCode的地方
        requestCode= getIntent().getIntExtra("requestCode", 1990);
        //对应类 WorkRecordListActivity中获取的搜索关键字的map
        params = (HashMap<String, Object>) getIntent().getSerializableExtra("params");

        //最后的结果我们需要回传 也是下面   submitResult  中做的
        switch(requestCode){
            // Customer search. In every case the stub must be inflated before findViewById can
            // reach the views inside it.
            case 1990:
                this.customerStub = ((ViewStub)findViewById(R.id.vs_search_customer));
                this.customerStub.inflate();

                this.statusView = ((TextView)findViewById(R.id.tv_status));
                this.typesView = ((TextView)findViewById(R.id.tv_types));
                this.groupView = ((TextView)findViewById(R.id.tv_group));
                // The "isHideGroup" extra hides both the group row and its divider.
                if(getIntent().getBooleanExtra("isHideGroup", false)) {
                    findViewById(R.id.v_customer_line).setVisibility(View.GONE);
                    findViewById(R.id.ll_customer_group).setVisibility(View.GONE);
                }
                // Both customer pickers get the "no limit" entry at index 0, which matches the -1
                // encoding in buildSearchParams.
                String tip = getString(R.string.String_search_tip_no_limit);
                this.statusOptions = prependOption(getResources().getStringArray(R.array.customer_states_search_array), tip);
                this.typeOptions = prependOption(getResources().getStringArray(R.array.customer_types), tip);

                this.statusView.setOnClickListener(this.clickListener);
                this.typesView.setOnClickListener(this.clickListener);
                this.groupView.setOnClickListener(this.clickListener);
                // Restores each picker from the string codes written by buildSearchParams; for
                // example, "proStatus" "1" selects statusOptions[2].
                if ((this.params != null) && (!this.params.isEmpty())) {
                    String status = (String)this.params.get("proStatus");
                    int statusIndex = parseOffsetIndex(status);
                    this.statusView.setText(this.statusOptions[statusIndex]);
                    this.customerStatusIndex = statusIndex;

                    String type = (String)this.params.get("customType");
                    int typeIndex = parseOffsetIndex(type);
                    this.typesView.setText(this.typeOptions[typeIndex]);
                    this.customerTypeIndex = typeIndex;

                    this.group = ((ContactGroup)this.params.get("group"));
                    if (this.group != null) {
                        this.groupView.setText(this.group.getName());
                    }
                }
                break;
            // Opportunity search. Stage and money lists get the "no limit" prefix.
            case 1991:
                this.opportunityStub = ((ViewStub)findViewById(R.id.vs_search_opportunity));
                this.opportunityStub.inflate();

                this.saleStageView = ((TextView)findViewById(R.id.tv_sale_stage));
                this.preTimeView = ((TextView)findViewById(R.id.tv_pre_time));
                this.preMoneyView = ((TextView)findViewById(R.id.tv_pre_money));


                String	 tip2= getString(R.string.String_search_tip_no_limit);

                this.stageOptions = prependOption(getResources()
                        .getStringArray(R.array.opportunity_states), tip2);

                this.moneyOptions = prependOption(getResources().getStringArray(R.array.chance_moneys), tip2);

                edt_keywords.setHint(R.string.String_search_tip_keyword_opportunity);

                this.saleStageView.setOnClickListener(this.clickListener);
                // The time options are used as-is without a prefix, so "predictDate" "-1" restores
                // index 0 of the raw resource array.
                this.timeOptions = getResources().getStringArray(R.array.chance_times);

                this.preTimeView.setOnClickListener(this.clickListener);
                this.preMoneyView.setOnClickListener(this.clickListener);
                // All three keys are read as Strings; a missing key restores the first option.
                if((this.params != null) && (!this.params.isEmpty()))
                {
                    String status = (String)this.params.get("status");
                    int statusIndex = parseOffsetIndex(status);
                    this.saleStageView.setText(this.stageOptions[statusIndex]);
                    this.stageIndex = statusIndex;

                    String predictDate = (String)this.params.get("predictDate");
                    int predictIndex = parseOffsetIndex(predictDate);
                    this.preTimeView.setText(this.timeOptions[predictIndex]);
                    this.predictTimeIndex = predictIndex;

                    String predictMoney = (String)this.params.get("predictMoney");
                    int moneyIndex = parseOffsetIndex(predictMoney);
                    this.preMoneyView.setText(this.moneyOptions[moneyIndex]);
                    this.predictMoneyIndex = moneyIndex;
                }
                break;
            // Follow-up record search, which includes a sponsor and a date range.
            case 1992:

                this.workStub = ((ViewStub)findViewById(R.id.vs_search_work));
                this.workStub.inflate();

                this.workTypeView = ((TextView)findViewById(R.id.tv_work_type));
                this.workStatusView = ((TextView)findViewById(R.id.tv_work_status));
                this.sponsorView = ((TextView)findViewById(R.id.tv_sponsor));
                this.startTimeView = ((TextView)findViewById(R.id.tv_start_time));
                this.endTimeView = ((TextView)findViewById(R.id.tv_end_time));


                // The option arrays come from static arrays in FileUtils, without a "no limit"
                // prefix.
                this.workTypeOptions = FileUtils.workTypes;
                this.workStatusOptions = FileUtils.workStatuses;

                this.edt_keywords.setHint(R.string.String_search_tip_keywords);

                this.workTypeView.setOnClickListener(this.clickListener);
                this.workStatusView.setOnClickListener(this.clickListener);
                this.sponsorView.setOnClickListener(this.clickListener);
                this.startTimeView.setOnClickListener(this.clickListener);
                this.endTimeView.setOnClickListener(this.clickListener);
                if((this.params != null) && (!this.params.isEmpty())){
                    // Unboxes the Integer written by buildSearchParams, so a non-empty params
                    // without "type" would throw here.
                    int type = (int)this.params.get("type");
                    this.workTypeView.setText(this.workTypeOptions[type]);
                    this.workTypeIndex = type;

                    String totalType = (String)this.params.get("totalType");
                    int typeIndex = parseOffsetIndex(totalType);
                    // Undoes parseOffsetIndex's +1 so the position matches the unshifted
                    // "totalType": "0"→1→0, while empty text stays 0.
                    if (typeIndex == 0) {
                        typeIndex = 0;
                    } else {
                        typeIndex -= 1;
                    }
                    this.workStatusView.setText(this.workStatusOptions[typeIndex]);
                    this.workStatusIndex = typeIndex;

                    this.sponsor = ((Contact)this.params.get("sponsor"));
                    if (this.sponsor != null) {
                        this.sponsorView.setText(this.sponsor.getName());
                    }
                    // Keeps only the date part before the space that buildSearchParams appended.
                    String startTime = (String)this.params.get("beginDate");
                    if (!TextUtils.isEmpty(startTime)) {
                        this.startTimeView.setText(startTime.split(" ")[0]);
                    }

                    String endTime = (String)this.params.get("endDate");
                    if (!TextUtils.isEmpty(endTime))
                        this.endTimeView.setText(endTime.split(" ")[0]);
                }
                break;
            // My-clue search: both pickers start on their first entry.
            case 1993:
                this.clueMyStub = ((ViewStub)findViewById(R.id.vs_search_clue_my));
                this.clueMyStub.inflate();

                this.phoneStatusView = ((TextView)findViewById(R.id.tv_phone_status));
                this.phoneStatusOptions = getResources().getStringArray(R.array.only_item_clue_status);

                this.clueStatusView = ((TextView)findViewById(R.id.tv_clue_status));

                this.clueStatusView.setOnClickListener(this.clickListener);
                this.phoneStatusView.setOnClickListener(this.clickListener);
                // Clue status uses the raw resource array; "proStatus" "-1" restores position 0.
                this.clueStatusOptions = getResources().getStringArray(R.array.array_proStatus);
                this.clueStatusView.setText(this.clueStatusOptions[0]);
                this.phoneStatusView.setText(this.phoneStatusOptions[0]);


                // "phoneIndex" must be an Integer in a non-empty params map, because it is unboxed
                // directly.
                if((this.params != null) && (!this.params.isEmpty())){
                    //电话状态
                    int phoneIndex = (int)this.params.get("phoneIndex");
                    this.phoneIndex = phoneIndex;
                    this.phoneStatusView.setText(this.phoneStatusOptions[phoneIndex]);

                    String status = (String)this.params.get("proStatus");//线索状态条目下标
                    int clueIndex = parseOffsetIndex(status);
                    this.clueStatusIndex = clueIndex;
                    this.clueStatusView.setText(this.clueStatusOptions[clueIndex]);
                }
                break;
            // Subordinate-clue search; needs the "subList" extra with ids at [0] and names at [1].
            case 1994:
                this.clueSubordinateStub = ((ViewStub)findViewById(R.id.vs_search_clue_subordinate));
                this.clueSubordinateStub.inflate();

                this.clueStatusView = ((TextView)findViewById(R.id.tv_clue_status));
                this.phoneStatusView = ((TextView)findViewById(R.id.tv_phone_status));
                this.subordinateView = ((TextView)findViewById(R.id.tv_clue_subordinate));

                this.subList =  getIntent().getStringArrayExtra("subList");
                this.clueStatusOptions = getResources().getStringArray(R.array.array_subordinate_proStatus);
                this.phoneStatusOptions = getResources().getStringArray(R.array.only_item_clue_status);
                // Shows the first name of the comma-separated name list as the default.
                this.subordinateView.setText(subList[1].split(",")[0]);//数组string拆分为单个string
                this.clueStatusView.setText(this.clueStatusOptions[0]);
                this.phoneStatusView.setText(this.phoneStatusOptions[0]);
                this.phoneStatusView.setOnClickListener(this.clickListener);
                this.clueStatusView.setOnClickListener(this.clickListener);
                this.subordinateView.setOnClickListener(this.clickListener);


                // Restores from the raw positions that buildSearchParams stored; subIndex -1
                // leaves the default name on screen.
                if((this.params != null) && (!this.params.isEmpty())){
                    //电话状态条目下标
                    int subIndex = (int)this.params.get("subIndex");
                    int phoneIndex = (int)this.params.get("phoneIndex");
                    this.subIndex = subIndex;
                    this.phoneIndex = phoneIndex;
                    this.phoneStatusView.setText(this.phoneStatusOptions[phoneIndex]);


                    if(subIndex != -1){
                        String subOrdinateStr = subList[1].split(",")[subIndex];
                        this.subordinateView.setText(subOrdinateStr);
                    }

                    //线索状态
                    int proStatusIndex = (int)this.params.get("proStatusIndex");
                    // Restored from "proStatusIndex", because the sent "proStatus" skips codes and
                    // cannot be reversed.
                    this.clueStatusIndex = proStatusIndex;
                    this.clueStatusView.setText(this.clueStatusOptions[proStatusIndex]);
                }

                break;
            // Public-clue search, which uses its own status list.
            case 1995:
                this.cluePublicStub = ((ViewStub)findViewById(R.id.vs_search_clue_public));
                this.cluePublicStub.inflate();

                this.clueStatusView = ((TextView)findViewById(R.id.tv_clue_status));
                this.phoneStatusView = ((TextView)findViewById(R.id.tv_phone_status));
                this.clueStatusOptions = getResources().getStringArray(R.array.array_public_proStatus);
                this.phoneStatusOptions = getResources().getStringArray(R.array.only_item_clue_status);
                this.clueStatusView.setText(this.clueStatusOptions[0]);
                this.phoneStatusView.setText(this.phoneStatusOptions[0]);
                this.clueStatusView.setOnClickListener(this.clickListener);
                this.phoneStatusView.setOnClickListener(this.clickListener);


                // Restores from raw positions only; the encoded "proStatus" is not read back.
                if((this.params != null) && (!this.params.isEmpty())){
                    int phoneIndex = (int)this.params.get("phoneIndex");
                    this.phoneIndex = phoneIndex;
                    this.phoneStatusView.setText(this.phoneStatusOptions[phoneIndex]);

                    int proStatusIndex = (int)this.params.get("proStatusIndex");
                    this.clueStatusIndex = proStatusIndex;
                    this.clueStatusView.setText(this.clueStatusOptions[proStatusIndex]);
                }
                break;
            // Address-record search reuses the work layout: the status row and its divider are
            // hidden and the type row is relabelled.
            case 1996:
                this.workStub = ((ViewStub)findViewById(R.id.vs_search_work));
                this.workStub.inflate();
                findViewById(R.id.v_line).setVisibility(View.GONE);
                findViewById(R.id.ll_status).setVisibility(View.GONE);
                TextView type_title = ((TextView)findViewById(R.id.tv_type_title));
                type_title.setText(R.string.address_type_text);

                this.workTypeView = ((TextView)findViewById(R.id.tv_work_type));
                this.sponsorView = ((TextView)findViewById(R.id.tv_sponsor));
                this.startTimeView = ((TextView)findViewById(R.id.tv_start_time));
                this.endTimeView = ((TextView)findViewById(R.id.tv_end_time));

                // Labels and server values are parallel arrays indexed by recordIndex.
                this.recordTypeOptions = this.getResources().getStringArray(R.array.record_array);
                this.recordTypeValues = this.getResources().getIntArray(R.array.record_index_array);

                this.workTypeView.setOnClickListener(this.clickListener);
                this.sponsorView.setOnClickListener(this.clickListener);
                this.startTimeView.setOnClickListener(this.clickListener);
                this.endTimeView.setOnClickListener(this.clickListener);

                // "recordIndex" must be an Integer in a non-empty params map.
                if((this.params != null) && (!params.isEmpty())){
                    this.recordIndex = (int)this.params.get("recordIndex");
                    this.workTypeView.setText(this.recordTypeOptions[this.recordIndex]);

                    this.sponsor = ((Contact)this.params.get("sponsor"));
                    if (this.sponsor != null) {
                        this.sponsorView.setText(this.sponsor.getName());
                    }
                    String startTime = (String)this.params.get("beginDate");
                    if (!TextUtils.isEmpty(startTime)) {
                        this.startTimeView.setText(startTime.split(" ")[0]);
                    }

                    String endTime = (String)this.params.get("endDate");
                    if (!TextUtils.isEmpty(endTime))
                        this.endTimeView.setText(endTime.split(" ")[0]);
                }

                break;
            // Keyword search. The date range is shown only when the "isShowTime" extra is true.
            case 2997:
                if (getIntent().getBooleanExtra("isShowTime", false)) {
                    this.timeStub = (ViewStub) findViewById(R.id.vs_search_time);
                    this.timeStub.inflate();
                    this.startTimeView = ((TextView) findViewById(R.id.tv_start_time));
                    this.endTimeView = ((TextView) findViewById(R.id.tv_end_time));

                    this.startTimeView.setOnClickListener(this.clickListener);
                    this.endTimeView.setOnClickListener(this.clickListener);

                    // Only null-checks params here; missing date keys leave the views blank.
                    if(this.params!=null) {
                        Object obj1 = this.params.get("beginDate");
                        Object obj2 = this.params.get("endDate");
                        if (obj1 != null) {
                            String startTime = obj1.toString();
                            this.startTimeView.setText(DateUtils.formatDate(startTime));
                        }
                        if (obj2 != null) {
                            String endTime = obj2.toString();
                            this.endTimeView.setText(DateUtils.formatDate(endTime));
                        }
                    }
                }
                // The hint is set whether or not dates are shown.
                this.edt_keywords.setHint("请输入关键字");
                break;
            default:
                break;
        }

        // Restores the keyword for all modes except 1996, because 1996 stores it under "keyWord".
        if (this.params != null && this.params.containsKey("keyword")) {

            this.edt_keywords.setText((String)this.params.get("keyword"));
        }
    }

    /**
     * 日期选择弹窗
     */
    public void showDateDialog(TextView pickerView,String title) {
        // Seeds the picker with the view's current text, or today's date in yyyy-MM-dd when it is
        // empty, so both the start and end fields open on a concrete date.
        String date = pickerView.getText().toString().trim();
        if (TextUtils.isEmpty(date)) {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            date = format.format(new Date());
            this.dateDialog = new ChartPicker(getActivity(), date, 1);
        } else {
            this.dateDialog = new ChartPicker(getActivity(), date, 1);
        }
        // The listener receives the target view, so one dialog method serves both the start and
        // end fields.
        this.dateDialog.setOnDateSetListener(new DateSetListener(this,pickerView));
        this.dateDialog.showDateDialog();
        // The title is applied only when one is given, and only after the dialog is shown.
        if(!TextUtils.isEmpty(title)) {
            this.dateDialog.setTitle(title);
        }
    }
}
