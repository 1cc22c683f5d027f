/*
 * Describes one configurable function entry (its type, title and selected flag) and converts
 * between such entries and JSON text. getDefaultFunctionJson and getDefaultBottomJson build
 * default lists by passing parallel type and title arrays through toJsonArray and toJson, with
 * selected set to 1. parseFunctionList reads that text back into FunctionItem objects and can keep
 * only one selected value. iconForFunction and cardIconForType map the type numbers of the two
 * lists to drawable resources.
 */
package com.obnefen.zhcrm.bean;

import com.obnefen.zhcrm.R;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 功能类
 */
public class FunctionItem implements Serializable{
    private int functionType;
    private String title;
    private int selected = 0;
    private int status = 0;

    /**
     * A JSONException is printed and the partly filled object is still returned, so callers always
     * get a non-null object.
     */
    public static org.json.JSONObject toJson(int type,String title,int selected){
        org.json.JSONObject object = new org.json.JSONObject();
        try {
            object.put("functionType",type);
            object.put("title",title);
            object.put("selected",selected);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }
    /**
     * The type numbers match those in getDefaultFunctionJson. Type 3 has no case, so, like any
     * unlisted type, it gets the default icon.
     */
    public static int iconForFunction(int functionType){
        switch (functionType){

            case 0:
                return R.drawable.icon_blue_fx;
            case 1:
                return R.drawable.icon_blue_sp;
            case 2:
                return  R.drawable.icon_blue_bg;
            case 4:
                return  R.drawable.icon_blue_wqqd;
            case 5:
                return R.drawable.icon_blue_kh;
            case 6:
                return R.drawable.icon_blue_xstb;
            case 7:
                return R.drawable.icon_blue_gjjl;
            case 8:
                return R.drawable.icon_blue_rw;
            case 9:
                return R.drawable.icon_blue_xzxs;
            case 10:
                return R.drawable.icon_blue_xsxs;
            case 11:
                return R.drawable.icon_blue_mpsm;
            case 12:
                return R.drawable.icon_blue_lxr;
            case 13:
                return R.drawable.icon_blue_xzlxr;
            case 14:
                return R.drawable.icon_blue_xzkh;
            case 15:
                return R.drawable.icon_blue_xskh;
            case 16:
                return R.drawable.icon_blue_qydh;
            case 17:
                return R.drawable.icon_blue_dfth;
            case 18:
                return R.drawable.icon_blue_footmark;
            case 19:
                return R.drawable.icon_blue_nearbycustomer;
            case 20:
                return R.drawable.icon_hometab_schedule_blue;
            default:
                return R.drawable.icon_function_fx_n;
        }
    }

    public static int cardIconForType(int type){
        // Starts from a fallback icon and overwrites it for listed types. Types -1 to 8, 10 and 11
        // have their own icons, so 0, 9 or any other value keeps the fallback. The numbers match
        // getDefaultBottomJson.
        int mIconIds = R.drawable.icon_blue_xsqk;
        switch (type){
            case -1:
                mIconIds = R.drawable.tab_homepage_card_signin;
                break;
            case 1:
                mIconIds = R.drawable.tab_homepage_card_checkin;
                break;
            case 2:
                mIconIds = R.drawable.tab_homepage_card_overview;
                break;
            case 3:
                mIconIds = R.drawable.icon_blue_xsmb;
                break;
            case 4:
                mIconIds = R.drawable.icon_schedule_man_card;
                break;
            case 5:
                mIconIds = R.drawable.icon_blue_xsld;
                break;
            case 6:
                mIconIds = R.drawable.icon_blue_jqxsjh;
                break;
            case 7:
                mIconIds = R.drawable.icon_blue_kqtj;
                break;
            case 8:
                mIconIds = R.drawable.icon_blue_khjhtj;
                break;
            case 10:
                mIconIds = R.drawable.icon_blue_pjthsc;
                break;
            case 11:
                mIconIds = R.drawable.icon_blue_thzl;
                break;
        }
        return mIconIds;
    }

    public String getDefaultFunctionJson(){
        // The arrays are parallel: the type at each index goes with the title at the same index.
        // For example, the fourth entry pairs type 4 with the fourth title, so both arrays must
        // keep the same length and order.
        return toJsonArray(new int[]{0, 1, 2, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20},
                new String[]{"分享", "审批", "报告", "外勤签到", "客户", "销售图表", "跟进记录", "任务", "新增线索", "销售线索",
                        "名片扫描", "联系人", "新增联系人", "新增客户", "下属客户", "企业电话", "多方通话", "足迹", "附近客户", "日程"});
    }

    public String getDefaultBottomJson(){
        return toJsonArray(new int[]{-1, 1, 2, 3, 4, 5, 6, 7, 8, 10, 11},
                new String[]{"外勤轨迹", "考勤打卡", "销售概况", "销售目标", "日程", "销售漏斗", "机会阶段金额统计", "通话记录统计",
                        "机会统计", "平均通话时长", "通话质量统计"});
    }

    /**
     * Loops over types.length and reads titles at the same index. A shorter titles array throws
     * ArrayIndexOutOfBoundsException, and extra titles are ignored. Every entry gets selected 1.
     */
    private static String toJsonArray(int[] types, String[] titles){
        JSONArray array = new JSONArray();
        for(int i=0;i<types.length;i++){
            array.put(toJson(types[i], titles[i], 1));
        }
        return array.toString();
    }

    public int getSelected(){
        return this.selected;
    }

    /**
     * type -1 keeps every parsed item; any other value keeps only items whose selected equals it.
     * For example, type 1 on the default JSON returns every entry. Malformed text or a missing key
     * is printed, and the items parsed before it are returned.
     */
    public ArrayList<FunctionItem> parseFunctionList(String jsonString ,int type){
        ArrayList<FunctionItem> list = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(jsonString);
            for(int i=0;i<array.length();i++){
                FunctionItem item = new FunctionItem();
                item.setFunctionType(array.getJSONObject(i).getInt("functionType"));
                item.setSelected(array.getJSONObject(i).getInt("selected"));
                item.setTitle(array.getJSONObject(i).getString("title"));

                if(type == -1){
                    list.add(item);
                }else if(type == item.getSelected()){
                    list.add(item);
                }
            }


        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }
    public void setSelected(int selected){
        this.selected = selected;
    }
    public void setTitle(String title) {
        this.title = title;
    }

    public int getFunctionType() {
        return functionType;
    }

    public void setFunctionType(int functionType) {
        this.functionType = functionType;
    }

    public String getTitle() {
        return title;
    }


}
