/*
 * Turns the server's array of filter field descriptions into FiliterMenu objects. parseMenuJSON
 * builds one menu per JSON object, picks single or multiple choice and the sub items by field
 * type, marks menus that link to another menu's key as sub menus, then, unless told to ignore it,
 * swaps in menus saved locally under spType and sorts shown menus first. setMenuForCustomer reads
 * only the customer group field and builds a single menu from it. Both return null for a null or
 * empty array and keep no state between calls.
 */
package com.obnefen.zhcrm.widget.filtrate;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obnefen.zhcrm.utils.prefs.UserPreferences;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class FilterJsonChangeUtils {

    /**
     * 把服务器返回的字段信息解析为筛选菜单列表
     * @param jsonObject  服务器拿到的字段信息
     * @param  userList  按 spType_菜单关键字 存放的历史人员
     * @param  spType    本地存储所用，区分不同业务界面
     * @param  ignoreFilter 是否忽略本地保存的筛选数据
     * @return 筛选菜单列表，无数据时为null
     */
    public static ArrayList<FiliterMenu> parseMenuJSON(JSONArray jsonObject, HashMap<String, ArrayList<MenuContact>> userList, String spType, boolean ignoreFilter) {
            // A null or empty array skips all work and the method returns null, not an empty list.
            if (jsonObject != null && jsonObject.length() != 0) {
                ArrayList<FiliterMenu> menuList = new ArrayList<>();
                for (int i = 0; i < jsonObject.length(); i++) {
                    // optJSONObject gives null for entries that are not objects; those are
                    // skipped, but i still counts them, so index and the first-four rule use the
                    // raw array position.
                    JSONObject jo = jsonObject.optJSONObject(i);
                    if(jo != null){
                        // Read before the type handling; null when the entry has no option array,
                        // which later leaves the sub items as the type branch built them.
                        JSONArray option = jo.optJSONArray("option");
                        FiliterMenu filiterMenu = new FiliterMenu();
                        filiterMenu.setMenu(jo.optString("filedLableName"));
                        filiterMenu.setMenuKey(jo.optString("filedName"));
                        filiterMenu.setLinkName(jo.optString("linkName"));
                        filiterMenu.setIndex(i);
                        String type = jo.optString("filedType");
                        filiterMenu.setFiledType(type);
                        // Only array positions 0 to 3 start shown; later menus stay hidden by
                        // default.
                        if (i < 4) {
                            filiterMenu.setIsShow(true);
                        }//需要显示在筛选栏的筛选项
                        // Every menu starts with hasDefaultAll true; the two user types below turn
                        // it off, which changes the option check further down.
                        filiterMenu.setHasDefaultAll(true);
                        if ("FiledCheckBox".equals(type)) {
                            filiterMenu.setIsMutiChoice(true);
                        } else if ("FiledRadio".equals(type)) {
                            filiterMenu.setIsMutiChoice(false);
                        }else if("FiledUser".equals(type)){
                            filiterMenu.setIsMutiChoice(true);
                            filiterMenu.setAddSubMenuBtnName("选择"+filiterMenu.getMenu());
                            filiterMenu.setHasDefaultAll(false);//使用类型特殊，与历史使用人一起显示
                            // The user list starts with one entry of choosetype 1 labelled with
                            // the select text, followed by remembered people.
                            ArrayList<FilterSubBean> items = new ArrayList<>();
                            FilterSubBean itemBean = new FilterSubBean();
                            itemBean.setChoosetype(1);
                            itemBean.setOtherLabName("选择"+filiterMenu.getMenu());
                            items.add(itemBean);//其他tab的添加布局处理
                            // History is looked up under spType, an underscore and the menu key;
                            // for spType "customer" and key "owner" the lookup key is
                            // "customer_owner". Each contact becomes an unselected item with id
                            // "0", its name as label and its user id as value.
                            ArrayList<MenuContact> contacts = userList.get(spType + "_" + filiterMenu.getMenuKey());
                            if(userList.containsKey(spType + "_" + filiterMenu.getMenuKey()) && contacts != null){
                                for (MenuContact data : contacts) {
                                    items.add(new FilterSubBean("0",data.getName(),data.getUserId(),false,""));
                                }
                            }
                            filiterMenu.setSubItemList(items);
                        }else if("FiledChartUser".equals(type)){//单选
                            filiterMenu.setIsMutiChoice(false);
                            filiterMenu.setAddSubMenuBtnName("选择"+filiterMenu.getMenu());
                            filiterMenu.setHasDefaultAll(false);
                            ArrayList<FilterSubBean> items2 = new ArrayList<>();
                            FilterSubBean itemBean2 = new FilterSubBean();
                            itemBean2.setChoosetype(1);
                            itemBean2.setOtherLabName("选择"+filiterMenu.getMenu());
                            items2.add(itemBean2);//其他tab的添加布局
                            filiterMenu.setSubItemList(items2);
                        }else if ("FiledFloat".equals(type) || "FiledInt".equals(type)) {
                            // Numeric fields become range menus; the rewritten type is what
                            // MenuAdapter checks before passing the menu to the RangeBar.
                            filiterMenu.setFiledType("range");//范围查询
                            ArrayList<String> strs = new ArrayList<>();
                            strs.add("个级");
                            strs.add("十级");
                            strs.add("百级");
                            strs.add("千级");
                            strs.add("万级");
                            strs.add("十万级");
                            strs.add("百万级");
                            strs.add("千万级");
                            ArrayList<String> values = new ArrayList<>();
                            values.add("0");
                            values.add("1");
                            values.add("3");
                            values.add("5");
                            values.add("7");
                            values.add("9");
                            values.add("不限");
                            // toArray given a smaller array allocates a new one sized to the list,
                            // so the result holds all eight labels.
                            filiterMenu.setSubMenuValueArray(strs.toArray(new String[5]));//显示
                            filiterMenu.setMinIndex(0);
                            // values only supplies its size here: seven entries give maxIndex 6,
                            // so the initial range runs from the first bound to the last.
                            filiterMenu.setMaxIndex(values.size() - 1);
                            filiterMenu.setSubPosition(0);
                        } else if ("FiledInput".equals(filiterMenu.getFiledType()) || "FiledArea".equals(filiterMenu.getFiledType()) ||
                                "FiledPhone".equals(filiterMenu.getFiledType()) || "FiledAddress".equals(filiterMenu.getFiledType()) || "FiledAutoNum".equals(filiterMenu.getFiledType())) {
                                // Free-text style fields are all grouped under the single type
                                // "keyword".
                                filiterMenu.setFiledType("keyword");
                        } else if ("FiledCascade".equals(filiterMenu.getFiledType())) {
                            //级联
                            filiterMenu.setIsMutiChoice(true);
                            // optInt returns 0 when cascadeType is absent, replacing the -1
                            // default that means not cascading.
                            filiterMenu.setCascadeType(jo.optInt("cascadeType"));
                            filiterMenu.setFieldId(jo.optString("filedId"));
                        }

                        // Options apply when the array exists and either the menu keeps its
                        // default entry or options are non-empty. For a FiledUser menu with option
                        // [] the condition fails and the select entry plus history stay; with two
                        // options the list is replaced by those two. Without an option array,
                        // types that built no list keep subItemList null.
                        if (filiterMenu != null && option != null && (filiterMenu.isHasDefaultAll() || option.length() > 0)) {
                            ArrayList<FilterSubBean> items = new ArrayList<>();
                            if (option != null && option.length() > 0) {
                              for (int j= 0;j<option.length();j++){
                                 JSONObject obj = option.optJSONObject(j);
                                    FilterSubBean itemBean = new FilterSubBean("0",obj.optString("name"),obj.optString("id"),false,obj.optString("typeId")
                                            ,obj.optInt("dateType"));
                                    // The first option starts selected, so each menu built from
                                    // options opens with one chosen entry.
                                    if(j == 0){//首个默认选中
                                        itemBean.setIsSelect(true);
                                    }
                                    items.add(itemBean);
                                }
                            }
                            filiterMenu.setSubItemList(items);//其他选项类型
                        }
                        // Added even when it ended up with no sub items.
                        menuList.add(filiterMenu);}
                }
                // 关联到其他菜单的菜单标为子菜单，子选项移到临时列表
                for (FiliterMenu f : menuList) {
                    // Compares against every menu, itself included; the first menu whose key
                    // equals f's linkName marks f as a sub menu and ends the inner loop.
                    for (FiliterMenu ff : menuList) {
                        if (!TextUtils.isEmpty(f.getLinkName()) && f.getLinkName().equals(ff.getMenuKey())) {
                            f.setIsSubMenu(true);
                            // The choices are parked in tempItemList and the visible list is
                            // emptied.
                            f.setTempItemList(f.getSubItemList());
                            f.setSubItemList(new ArrayList<FilterSubBean>());
                            if(f.getSubItemList() != null && f.getSubItemList().size()>0){
                                f.setLinkId(f.getSubItemList().get(0).getValue());
                            }
                            break;
                        }
                    }
                }
                //读取本地保存的筛选菜单，存在且不忽略时替换对应的菜单
                String filterStr = UserPreferences.getFilter(spType);
                // Saved menus are merged only when a non-empty saved string exists and
                // ignoreFilter is false; otherwise the list comes back in server order, unsorted.
                if(!TextUtils.isEmpty(filterStr) && !ignoreFilter){
                    Type t = new TypeToken<ArrayList<FiliterMenu>>() {}.getType();
                    Gson gson = new Gson();
                    // fromJson can yield null, which is then treated as no saved menus.
                    ArrayList<FiliterMenu> tempList = gson.fromJson(filterStr,t);
                    if(tempList == null){
                        tempList = new ArrayList<>();
                    }
                    //保存的菜单只选中首个子选项
                    for(FiliterMenu ff : tempList){
                        ArrayList<FilterSubBean> items = ff.getSubItemList();
                        if (items != null){
                            for(int i=0; i<items.size();i++){
                                FilterSubBean item = items.get(i);
                                if(item != null){
                                    if(i == 0){
                                        item.setIsSelect(true);
                                    }else{
                                        item.setIsSelect(false);
                                    }
                                }
                            }
                        }
                    }
                    // j tracks f's position so set can replace it in place; set is not a
                    // structural change, so the for-each loop keeps running.
                    int j=0;
                    for(FiliterMenu f : menuList){
                        String key = f.getMenuKey();
                        for(FiliterMenu ff : tempList){
                            // Menus with an empty key are never replaced.
                            if(!TextUtils.isEmpty(key) && key.equals(ff.getMenuKey())){
                                ff.setHasSubChoose(false);
                                // The saved menu keeps its visibility, index and other saved
                                // fields but takes the freshly parsed sub items, and hasSubChoose
                                // is cleared.
                                ff.setSubItemList(f.getSubItemList());//使用服务器返回的子选项
                                menuList.set(j, ff);
                                break;
                            }
                        }
                        j++;
                    }
                    // Collections.sort is stable, so shown menus come first in their current
                    // order: shown flags false, true, false, true become the 2nd, 4th, 1st and 3rd
                    // menus.
                    Collections.sort(menuList, new FilterComp());
                }
                return menuList;}
            return null;
    }

    /**
     * 设置客户批量操作业务 筛选组分组字段Menu
     *
     * @param jsonObject 必要参数服务器返回的字段信息
     * @return 客户批量操作 筛选组字段Menu
     */
    public static FiliterMenu setMenuForCustomer(JSONArray jsonObject) {
        // A null or empty array returns null.
        if (jsonObject != null && jsonObject.length() != 0) {
            // The menu is created up front and returned even when no entry matches, then holding
            // only defaults: index -1, hidden, no sub items.
            FiliterMenu filiterMenu = new FiliterMenu();
            for (int i = 0; i < jsonObject.length(); i++) {
                JSONObject jo = jsonObject.optJSONObject(i);
                // Only entries named MyCustomerGroupId are read; if several match, later ones
                // overwrite the fields set by earlier ones.
                if (jo != null && "MyCustomerGroupId".equals(jo.optString("filedName"))) {
                    JSONArray option = jo.optJSONArray("option");
                    filiterMenu.setMenu(jo.optString("filedLableName"));
                    filiterMenu.setMenuKey(jo.optString("filedName"));
                    filiterMenu.setLinkName(jo.optString("linkName"));
                    filiterMenu.setIndex(i);
                    String type = jo.optString("filedType");
                    filiterMenu.setFiledType(type);
                    filiterMenu.setCascadeType(jo.optInt("cascadeType"));
                    filiterMenu.setFieldId(jo.optString("filedId"));
                    if (i < 4) {
                        filiterMenu.setIsShow(true);
                    }//需要显示在筛选栏的筛选项
                    filiterMenu.setHasDefaultAll(true);
                    // isMutiChoice is never set true here, so the result is single choice for
                    // every type.
                    if ("FiledRadio".equals(type)) {
                        filiterMenu.setIsMutiChoice(false);
                    }
                    // hasDefaultAll was just set true, so this test always passes and
                    // option.length() is not reached; option is null-checked on the next line.
                    if (filiterMenu.isHasDefaultAll() || option.length() > 0) {
                        ArrayList<FilterSubBean> items = new ArrayList<>();
                        if (option != null && option.length() > 0) {
                            for (int j= 0;j<option.length();j++){
                                JSONObject obj = option.optJSONObject(j);
                                // The five-argument constructor leaves dateType at 0.
                                FilterSubBean itemBean = new FilterSubBean("0",obj.optString("name"),obj.optString("id"),false,obj.optString("typeId"));
                                // Unlike parseMenuJSON, the option whose id is "0" starts selected
                                // rather than the first; if no option has that id, none is
                                // selected.
                                if("0".equals(obj.optString("id")) ){
                                    itemBean.setIsSelect(true);
                                }
                                items.add(itemBean);
                            }
                        }
                        filiterMenu.setSubItemList(items);//其他选项类型
                    }
                }
            }
            return filiterMenu;
        }
        return null;
    }
}
