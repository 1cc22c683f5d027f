/*
 * Static helpers for the home screen. Lookup tables turn a module id string or a list position
 * into a drawable resource, and a chooser picks a weather icon from weather text and the time of
 * day. Builders turn stored preferences into SortData for reordering, small helpers turn JSON
 * arrays into maps, and one method sizes a ListView to fit all its rows. Lookups that return -1
 * mark an id with no entry; HomeWorkAdapter uses the colour lookup's -1 to fall back to
 * position-based icons. The two sort-list builders read a JSON array of {id, name} objects from
 * UserPreferences and map ids to names with buildIdNameMap. They then rebuild the item order from
 * comma-separated id lists stored under the open and closed keys, which saveString can write into
 * the same preference store.
 */
package com.obnefen.zhcrm.module.home.main;

import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.bean.FunctionItem;
import com.obnefen.zhcrm.module.crm.customobject.config.ObjectConfigCache;
import com.obnefen.zhcrm.module.more.help.SortData;
import com.obnefen.zhcrm.utils.prefs.UserPreferences;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeUtils {
    /**
     * Preference keys; each sort key holds a comma-separated list of numeric module ids such as
     * "1,2,-6", and each close key holds the ids loaded with selected set to 0.
     */
    public static String officeSortCloseKey = "home_office_sort_close";
    public static String officeSortKey = "home_office_sort";

    public static String crmSortKey = "home_crm_sort";
    public static String crmSortCloseKey = "home_crm_sort_close";

    public static String footMarkDataIdKey = "sp_foot_mark_dataid";
    public static String workMateDataIdKey = "sp_work_mate_dataid";

    /**
     * Maps a module id string to its icon. Unlisted ids give -1, which is not a valid resource id,
     * and a null id throws NullPointerException on the string switch.
     */
    public static int getModuleIcon(String id) {
        switch (id) {
            case "-3":
                return R.drawable.work_sign_normal;
            case "-2":
                return R.drawable.work_task_normal;
            case "-6":
                return R.drawable.work_schedul_normal;
            case "-5":
                return R.drawable.icon_out_side_tract;
            case "-7":
                return R.drawable.work_honor_normal;
            case "-8":
                return R.drawable.work_cloud_disc_normal;
            case "-9":
                return R.drawable.workflow_normal;
            case "-10":
                return R.drawable.work_attendance_normal;
            case "-51":
                return R.drawable.icon_crm_clue_pool_normal;
            case "-52":
                return R.drawable.icon_crm_customer_pool_normal;
            case "-53":
                return R.drawable.icon_crm_overview_normal;
            case "-54":
                return R.drawable.work_report_excel_normal;
            case "-55":
                return R.drawable.icon_more_multi_phone_normal;
            case "-56":
                return R.drawable.icon_more_phone_normal;
            case "-57":
                return R.drawable.icon_more_fax_normal;
            case "-58":
                return R.drawable.icon_more_notice_normal;
            case "-61":
                return R.drawable.icon_more_sales_record;
            case "-70":
                return R.drawable.icon_crm_pre_deposit;
            case "-62":
                return R.drawable.icon_out_visit_plan;
            case "-64":
                return R.drawable.icon_out_cur_location;
            case "-65":
                return R.drawable.icon_up_location;
            case "1":
                return R.drawable.work_approval_normal;
            case "2":
                return R.drawable.work_report_normal;
            case "10":
                return R.drawable.icon_out_visit_recorder;
            case "4":
                return R.drawable.icon_crm_clue_normal;
            case "5":
                return R.drawable.icon_crm_customer_normal;
            case "6":
                return R.drawable.icon_crm_chance_normal;
            case "7":
                return R.drawable.icon_crm_contact_normal;
            case "8":
                return R.drawable.icon_crm_deal_normal;
            default:
                return -1;
        }
    }

    /**
     * 按位置返回左侧圆角背景
     */
    public static int getLeftRoundBackground(int position) {
        // Six slots (0–5) share four colours, and any other position falls back to yellow;
        // HomeWorkAdapter passes position % 6, so it stays in range.
        switch (position) {
            case 0:
            case 3:
                return R.drawable.shape_left_round_blue;
            case 1:
            case 5:
                return R.drawable.shape_left_round_green;
            case 2:
                return R.drawable.shape_left_round_red;
            case 4:
                return R.drawable.shape_left_round_yellow;
            default:
                break;
        }
        return R.drawable.shape_left_round_yellow;
    }

    /**
     * Sorts known module ids into four colour backgrounds. Any other id gives -1, which
     * HomeWorkAdapter reads as a user-defined module and styles by position instead.
     */
    public static int getModuleBackgroundColor(String id) {
        switch (id) {
            case "1":
            case "-10":
            case "6":
            case "-62":
                // 黄色
                return R.drawable.shape_left_round_yellow;
            case "2":
            case "-6":
            case "-56":
            case "5":
            case "-52":
            case "-53":
            case "10": //拜访记录
                // 蓝色
                return R.drawable.shape_left_round_blue;
            case "-2":
            case "-8":
            case "-54":
            case "-55":
            case "-58":
            case "7":
            case "-64":
            case "-70":
                // 绿色
                return R.drawable.shape_left_round_green;
            case "-9":
            case "-7":
            case "-57":
            case "4":
            case "8": //商务合同
            case "-51":
            case "-3":
            case "-5":
                // 红色
                return R.drawable.shape_left_round_red;
            default:
                return -1;
        }
    }

    public static int getWeatherIcon(String weatherId) {
        // Every branch below reassigns iconId, so the result depends only on the text and the
        // hour.
        int iconId = R.drawable.day_lei_rainy;

        Date date = new Date();
        // Zero-padded 24-hour "HH:mm" strings sort in time order, so a plain string comparison
        // works: "09:30" is before "18:00" and takes the day branch, while "18:00" itself and
        // later take the evening branch.
        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
        String time = formatter.format(date);
        if (time.compareTo("18:00") < 0) {
            // Exact matches are checked first, then substring checks in a fixed order. Text
            // containing both 雪 and 雨 therefore gets the snow icon, because the 雪 check comes
            // earlier.
            if (weatherId.equals("晴")) {
                iconId = R.drawable.day_sunny;
            } else if (weatherId.equals("多云") || weatherId.equals("阴")) {
                iconId = R.drawable.day_mul_cloudly;
            } else if (weatherId.equals("雷阵雨")) {
                iconId = R.drawable.day_lei_rainy;
            } else {
                if (weatherId.contains("霾")) {
                    iconId = R.drawable.weather_mai;
                } else if (weatherId.contains("雾")) {
                    iconId = R.drawable.weather_mai;
                } else if (weatherId.contains("沙") || weatherId.contains("尘")) {
                    iconId = R.drawable.weather_yang_sha;
                } else if (weatherId.contains("雪")) {
                    iconId = R.drawable.day_snowy;
                } else if (weatherId.contains("雨")) {
                    iconId = R.drawable.day_rainy;
                } else if (weatherId.contains("风")) {
                    iconId = R.drawable.weather_feng;
                } else {
                    // Text matching none of the checks yields -1, which is not a drawable id.
                    iconId = -1;
                }
            }
        } else {
            // The evening branch differs from the day branch only for the 晴 and 多云/阴 exact
            // matches; every other case picks the same icon in both branches.
            if (weatherId.equals("晴")) {
                iconId = R.drawable.night_sunny;
            } else if (weatherId.equals("多云") || weatherId.equals("阴")) {
                iconId = R.drawable.night_mul_cloudly;
            } else if (weatherId.equals("雷阵雨")) {
                iconId = R.drawable.day_lei_rainy;
            } else {
                if (weatherId.contains("霾")) {
                    iconId = R.drawable.weather_mai;
                } else if (weatherId.contains("雾")) {
                    iconId = R.drawable.weather_mai;
                } else if (weatherId.contains("沙") || weatherId.contains("尘")) {
                    iconId = R.drawable.weather_yang_sha;
                } else if (weatherId.contains("雪")) {
                    iconId = R.drawable.day_snowy;
                } else if (weatherId.contains("雨")) {
                    iconId = R.drawable.day_rainy;
                } else if (weatherId.contains("风")) {
                    iconId = R.drawable.weather_feng;
                } else {
                    iconId = -1;
                }
            }
        }

        return iconId;
    }

    /**
     * Icon for a module's add action. Unlisted ids get the approval module icon rather than -1, so
     * the result is always a drawable.
     */
    public static int getAddIcon(String moduleId) {
        switch (moduleId) {
            case "-1":
                return R.drawable.icon_add_work_mate;
            case "-3":
                return R.drawable.icon_add_local;
            case "-2":
                return R.drawable.icon_add_task;
            case "-6":
                return R.drawable.icon_add_schedule;
            case "1":
                return R.drawable.icon_add_approval;
            case "2":
                return R.drawable.icon_add_report;
            default:
                return R.drawable.work_approval_normal;
        }
    }

    /**
     * Positions 0–5 each get their own icon, and any other position gets the first one.
     */
    public static int getSelfDefineIcon(int posi) {
        switch (posi) {
            case 0:
                return R.drawable.icon_self_define_one;
            case 1:
                return R.drawable.icon_self_define_two;
            case 2:
                return R.drawable.icon_self_define_three;
            case 3:
                return R.drawable.icon_self_define_four;
            case 4:
                return R.drawable.icon_self_define_five;
            case 5:
                return R.drawable.icon_self_define_seven;
            default:
                break;
        }
        return R.drawable.icon_self_define_one;
    }

    /**
     * 获取平台级别或者模块级别的icon
     */
    public static int getModuleLevelIcon(String moduleId) {
        // Unlike getModuleIcon, an unknown id here falls back to the generic user-defined icon at
        // the end instead of -1, so the result is always usable.
        switch (moduleId) {
            case "-3":// 外勤签到-平台级别

                return R.drawable.work_sign_normal_lv;
            case "-2":// 桌面任务-平台级别

                return R.drawable.work_task_normal_lv;
            case "-6":// 日程-平台级别

                return R.drawable.work_schedul_normal_lv;
            case "-5":// 轨迹查询-平台级别

                return R.drawable.icon_out_side_tract_lv;
            case "-7":// 荣誉墙-平台级别

                return R.drawable.work_honor_normal_lv;
            case "-8":// 云盘-平台级别

                return R.drawable.work_cloud_disc_normal_lv;
            case "-9":// 工作流-平台级别

                return R.drawable.workflow_normal_lv;
            case "-10":// 考勤-平台级别

                return R.drawable.work_attendance_normal_lv;
            case "-51":// 线索池-平台级别

                return R.drawable.icon_crm_customer_pool_normal_lv;
            case "-52":// 客户池-平台级别

                return R.drawable.icon_crm_customer_pool_normal_lv;
            case "-53":// 概括-平台级别

                return R.drawable.icon_crm_overview_normal_lv;
            case "-62":// 拜访计划-平台级别

                return R.drawable.icon_out_side_plan_lv;
            case "-64":// 实时跟踪-平台级别

                return R.drawable.icon_out_side_cur_location_lv;
            case "-65":// 上传位置-平台级别

                return R.drawable.icon_location_up;
            case "-54":// 报表统计-平台级别

                return R.drawable.work_report_excel_normal_lv;
            case "-55":// 多路电话-平台级别

                return R.drawable.icon_more_multi_phone_normal_lv;
            case "-56":// 免费电话-平台级别

                return R.drawable.icon_more_phone_normal_lv;
            case "-57":// 群发传真-平台级别

                return R.drawable.icon_more_fax_normal_lv;
            case "-58":// 在线公告-平台级别

                return R.drawable.icon_more_notice_normal_lv;
            case "-70":// 预存款-平台级别

                return R.drawable.icon_crm_pre_deposit_lv;
            case "1":// 审批-模块级别

                return R.drawable.work_approval_normal_lv;
            case "2":// 工作汇报-模块级别

                return R.drawable.work_report_normal_lv;
            case "10": //拜访记录
                return R.drawable.icon_out_side_visit_record_lv;
            case "4":// 线索-模块级别

                return R.drawable.icon_crm_clue_normal_lv;
            case "5":// 客户-模块级别

                return R.drawable.icon_crm_customer_normal_lv;
            case "6":// 商机-模块级别

                return R.drawable.icon_crm_chance_normal_lv;
            case "7":// 联系人-模块级别

                return R.drawable.icon_crm_contact_normal_lv;
            case "8":// 商务合同-模块级别

                return R.drawable.icon_crm_deal_normal_lv;
            default:
                break;
        }
        //默认展示用户自定义级别的图标
        return R.drawable.icon_self_normal_lv;
    }

    /**
     * 获取自定义模块级圆角背景
     */
    public static int getSelfDefineLevelIcon(int position) {
        // Positions 0–5 map to six level icons; any other position gets icon_self_define_one.
        switch (position) {
            case 0:
                return R.drawable.icon_self_define_lv_01;
            case 1:
                return R.drawable.icon_self_define_lv_02;
            case 2:
                return R.drawable.icon_self_define_lv_03;
            case 3:
                return R.drawable.icon_self_define_lv_04;
            case 4:
                return R.drawable.icon_self_define_lv_05;
            case 5:
                return R.drawable.icon_self_define_lv_06;
            default:
                break;
        }

        return R.drawable.icon_self_define_one;
    }

    /**
     * 判断是否有工作模块里面的模块权限
     */
    public static boolean hasAnyPermission() {

        // Each id is checked with ObjectConfigCache.isIdInList using first argument 1. The result
        // is true when any one of the five ids passes, and false only when all five fail.
        boolean hasApprover = ObjectConfigCache.isIdInList(1, "1");

        boolean hasReport = ObjectConfigCache.isIdInList(1, "2");

        boolean hasTask = ObjectConfigCache.isIdInList(1, "-2");

        boolean hasMeeting = ObjectConfigCache.isIdInList(1, "-60");

        boolean hasSchedule = ObjectConfigCache.isIdInList(1, "-6");

        return hasApprover || hasReport || hasTask || hasMeeting || hasSchedule;
    }

    /**
     * 获取常用办公列表，返回封装的
     */
    public static SortData getOfficeSortList() {
        // Any exception below discards the partial result and returns null. That includes
        // malformed stored JSON, a null map from buildIdNameMap, or a non-numeric or empty entry
        // such as the middle of "1,,2". Callers must therefore handle null.
        SortData sortData = null;
        try {
            sortData = new SortData();

            ArrayList<FunctionItem> items = new ArrayList<>();

            // The stored home-office JSON array supplies the display name for each id; it does not
            // decide which ids appear or in what order.
            JSONArray jsonArray = new JSONArray(UserPreferences.getHomeOffice());
            HashMap<String, String> officeMap = buildIdNameMap(jsonArray);

            String open = UserPreferences.getUserPreferences().getString(officeSortKey, "");

            int openI = 0;
            int closeI = 0;
            if (!TextUtils.isEmpty(open)) {
                // Open ids come first, in stored order, with selected set to 1. For example, open
                // "1,2" and closed "-6" give items [1, 2, -6] with openCount 2 and closedCount 1.
                String[] openArr = open.split(",");
                for (int i = 0; i < openArr.length; i++) {
                    FunctionItem item = new FunctionItem();
                    item.setFunctionType(Integer.parseInt(openArr[i]));
                    // An id absent from the JSON array still becomes an item, with a null title.
                    item.setTitle(officeMap.get(openArr[i]));
                    item.setSelected(1);
                    openI++;
                    items.add(item);
                }
            }

            // Closed ids are appended after all open ones with selected set to 0; an empty or
            // missing string adds nothing and leaves closedCount at 0.
            String close = UserPreferences.getUserPreferences().getString(officeSortCloseKey, "");
            if (!TextUtils.isEmpty(close)) {
                String[] closeArr = close.split(",");
                for (int i = 0; i < closeArr.length; i++) {
                    FunctionItem item = new FunctionItem();
                    item.setFunctionType(Integer.parseInt(closeArr[i]));
                    item.setTitle(officeMap.get(closeArr[i]));
                    item.setSelected(0);
                    closeI++;
                    items.add(item);
                }
            }

            sortData.setItems(items);
            sortData.setClosedCount(closeI);
            sortData.setOpenCount(openI);
        } catch (Exception e) {
            e.printStackTrace();
            sortData = null;
        }
        return sortData;
    }

    /**
     * Same steps and failure handling as getOfficeSortList, but it reads the CRM JSON from
     * getHomeCrm and the crm sort keys; the local map keeps the office name.
     */
    public static SortData getCrmSortList() {
        SortData sortData = null;
        try {
            sortData = new SortData();

            ArrayList<FunctionItem> items = new ArrayList<>();

            JSONArray jsonArray = new JSONArray(UserPreferences.getHomeCrm());
            HashMap<String, String> officeMap = buildIdNameMap(jsonArray);

            // 已展开的
            String open = UserPreferences.getUserPreferences().getString(crmSortKey, "");
            int openI = 0;
            int closeI = 0;
            if (!TextUtils.isEmpty(open)) {
                String[] openArr = open.split(",");
                for (int i = 0; i < openArr.length; i++) {
                    FunctionItem item = new FunctionItem();
                    item.setFunctionType(Integer.parseInt(openArr[i]));
                    item.setTitle(officeMap.get(openArr[i]));
                    item.setSelected(1);
                    openI++;
                    items.add(item);
                }
            }

            String close = UserPreferences.getUserPreferences().getString(crmSortCloseKey, "");
            if (!TextUtils.isEmpty(close)) {
                String[] closeArr = close.split(",");
                for (int i = 0; i < closeArr.length; i++) {
                    FunctionItem item = new FunctionItem();
                    item.setFunctionType(Integer.parseInt(closeArr[i]));
                    item.setTitle(officeMap.get(closeArr[i]));
                    item.setSelected(0);
                    closeI++;
                    items.add(item);
                }
            }

            sortData.setItems(items);
            sortData.setClosedCount(closeI);
            sortData.setOpenCount(openI);
        } catch (Exception e) {
            e.printStackTrace();
            sortData = null;
        }
        return sortData;
    }

    /**
     * 获取对应id 跟 name的map 即id:点前展示的名称
     */
    public static HashMap<String, String> buildIdNameMap(JSONArray jsonArray) {
        // A null array gives an empty map. If any element is not an object or lacks "id" or
        // "name", the whole result is null, not a partial map. A repeated id keeps the name from
        // the later element.
        HashMap<String, String> map = new HashMap<>();
        if (jsonArray != null) {
            try {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject item = jsonArray.getJSONObject(i);
                    map.put(item.getString("id"), item.getString("name"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
        }

        return map;
    }

    /**
     * 映射id 跟 count角标的值
     */
    public static HashMap<String, Integer> buildIdCountMap(JSONArray jsonArray) {
        // Same rules as buildIdNameMap, except each value comes from the element's "count" via
        // getInt, so a count that cannot be read as an int makes the result null.
        HashMap<String, Integer> map = new HashMap<>();
        if (jsonArray != null) {
            try {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject item = jsonArray.getJSONObject(i);
                    map.put(item.getString("id"), item.getInt("count"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
        }

        return map;
    }

    public static boolean saveString(String key, String value) {
        // Writes into the same UserPreferences store that the sort-list builders read, so saving a
        // key such as officeSortKey changes their next result.
        SharedPreferences.Editor editor = UserPreferences.getUserPreferences().edit();
        editor.putString(key, value);
        // commit writes synchronously and returns whether the write succeeded; that boolean is
        // passed back to the caller.
        return editor.commit();
    }

    /**
     * 设置listview的高度
     */
    public static void setListViewHeightByChildren(ListView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        // Without an adapter, the height is left unchanged.
        if (listAdapter == null) {
            return;
        }
        int totalHeight = 0;
        for (int i = 0, len = listAdapter.getCount(); i < len; i++) {

            // Each row view is created fresh with no convertView just to be measured, and it is
            // not kept.
            View listItem = listAdapter.getView(i, null, listView);

            // measure(0, 0) passes MeasureSpec UNSPECIFIED with size 0 for both axes, so each row
            // reports its natural height regardless of list width.
            listItem.measure(0, 0);

            totalHeight += listItem.getMeasuredHeight();

        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();

        // Adds one divider between each pair of rows. For example, 3 rows of 100px with 2px
        // dividers give 300 + 2×2 = 304.
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));

        // Setting the summed height lets the list lay out every row at once instead of scrolling
        // within itself.
        listView.setLayoutParams(params);

    }
}
