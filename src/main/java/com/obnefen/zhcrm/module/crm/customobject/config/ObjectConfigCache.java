/*
 * Caches per-object configuration in the user's SharedPreferences, under string keys built from an
 * object id and optionally a sub-type id: titles, mode types, self-define flags, workflow marks,
 * sub-type id lists, flow ids and names, configuration data and modify times. saveBusinessConfigs
 * compares each server entry's modifyTime with the stored one and, on a mismatch, rewrites that
 * entry's business info and sub-types and sets the stored time to -1. saveObject and saveData
 * later store the data list together with the real modify time. Three home lists (office, outside,
 * crm) are JSON arrays read from UserPreferences, and several methods search them by their "id"
 * field. invalidateAll sets the modify time of every object in those lists back to -1.
 */
package com.obnefen.zhcrm.module.crm.customobject.config;

import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.obnefen.zhcrm.config.AppLog;
import com.obnefen.zhcrm.utils.prefs.UserPreferences;

public class ObjectConfigCache {
    /**
     * 返回延生业务的业务流标记
     */
    public static int getSubTypeWorkflowMark(String objectId,String subTypeId){
        // The key joins object id and sub-type id with an underscore, matching what saveSubTypes
        // writes; 0 is returned when nothing was saved.
        return UserPreferences.getUserPreferences().getInt("WORKFLOWMARK_"+objectId+"_"+subTypeId,0);
    }
    /**
     * 保存对象个性化配置信息
     */
    public static void saveObject(String objectId,String subObjectId,JSONObject obj){
        if(obj!=null){
            // Defaults to 1 when the response has no modifyTime, which keeps it apart from the -1
            // marker used for stale entries.
            long modifyTime = 1;
            try {
                if(obj.has("modifyTime")) {
                    modifyTime = obj.getLong("modifyTime");
                }
                // getJSONArray throws when "dataList" is missing; the catch below then logs and
                // nothing is stored. An empty list is also skipped, so previously saved data stays
                // in place.
                JSONArray array = obj.getJSONArray("dataList");
                if(array!=null&&array.length()>0) {
                    // With a null subObjectId the data lands under DATA_objectId; otherwise under
                    // DATA_subObjectId.
                    saveData(objectId, subObjectId, array.toString(), modifyTime);
                }
            }catch (Exception e){
                AppLog.e("ObjectConifg","配置信息错误！");
                e.printStackTrace();
            }
        }
    }

    /**
     * 保存业务配置信息，修改时间不一致的业务重新保存
     */
    public static void saveBusinessConfigs(JSONArray jsonArray) throws Exception {
        // A null or empty array does nothing. A JSONException from a missing field leaves this
        // method partway, with every earlier entry already committed.
        if(jsonArray != null){
            int length = jsonArray.length();
            if(length == 0){
                return;
            }
            JSONObject jsonObject;
            for(int i=0;i<length;i++){
                jsonObject = jsonArray.getJSONObject(i);
                String id = jsonObject.getString("id");
                long modifyTime = jsonObject.getLong("modifyTime");
                // Compared against the object-level MODIFY_TIME_ key, which saveData and
                // saveModifyTime also overwrite whenever a sub-type is saved.
                long saveModifyTime = getModifyTime(id, null);
                int modelType = jsonObject.getInt("modelType");
                // Equal times skip the whole entry, its sub-types included.
                if(modifyTime!=saveModifyTime){//时间不相等，重新请求
                    // Resetting first means that if a later step throws, the stored -1 still
                    // differs from the server time on the next pass, unless the server time is
                    // itself -1.
                    resetModifyTime(id, null);
                    String businessName = jsonObject.getString("businessName");
                    // isBase == 1 becomes the SELF_DEFINE_ flag that isSelfDefine and
                    // getSelfDefineObjects read back.
                    saveBusinessInfo(id,businessName, modelType,jsonObject.getInt("isBase")==1,jsonObject.getInt("hasWorkflow"));
                    if(jsonObject.has("typeList")){
                        JSONArray typeList = jsonObject.getJSONArray("typeList");
                        if(typeList!=null&&typeList.length()>0) {
                            int size = typeList.length();
                            String[] subTypes = new String[size];
                            String[] subTypeNames = new String[size];
                            int[] workflowmarks = new int[size];
                            long[] subModifyTimes = new long[size];
                            HashMap<String,String> subTypeWorkflowInfo = new HashMap<String, String>();
                            for (int j = 0; j < size; j++) {
                                JSONObject tempType = typeList.getJSONObject(j);
                                String typeId = tempType.getString("id");
                                subTypes[j] = typeId;
                                subTypeNames[j] = tempType.getString("businessTypeName");
                                subModifyTimes[j] = tempType.getLong("modifyTime");
                                // optInt yields 0 when "hasWorkflow" is absent, matching the 0
                                // default of getSubTypeWorkflowMark.
                                workflowmarks[j] = tempType.optInt("hasWorkflow");
                                JSONArray flowList = tempType.optJSONArray("flowList");
                                if(flowList!=null&&flowList.length()>0){
                                    int flowlength = flowList.length();
                                    StringBuilder flowids = new StringBuilder();
                                    StringBuilder flownames = new StringBuilder();
                                    JSONObject tmpObj;
                                    // Each id and name is followed by a comma, so flows "x" and
                                    // "y" give "x,y," before the trailing comma is removed.
                                    for(int k=0;k<flowlength;k++){
                                        tmpObj = flowList.getJSONObject(k);
                                        flowids.append(tmpObj.getString("id")).append(",");
                                        flownames.append(tmpObj.getString("flowName")).append(",");
                                    }
                                    // Safe to delete the last character because the length check
                                    // above guarantees at least one appended comma.
                                    flowids.deleteCharAt(flowids.length()-1);
                                    flownames.deleteCharAt(flownames.length()-1);
                                    // Map keys are the type id plus a suffix; saveSubTypes looks
                                    // them up by the same two suffixes.
                                    subTypeWorkflowInfo.put(typeId+"_FLOW_ID",flowids.toString());
                                    subTypeWorkflowInfo.put(typeId+"_FLOW_NAME",flownames.toString());
                                }
                            }
                            // Sub-types are written only when typeList is non-empty; otherwise the
                            // object's stored SUB_TYPES_ list is left as it was.
                            saveSubTypes(id,businessName, subTypes, subTypeNames,subTypeWorkflowInfo, subModifyTimes,workflowmarks);
                        }
                    }
                }
            }
        }
    }

    /**
     * 判断对象是否为首页配置对象
     * @param crmAction 1 office；2 outside；其他 crm
     */
    public static boolean isIdInList(int crmAction,String objectId){
        // A null or empty id is never found.
        if(TextUtils.isEmpty(objectId)){
            return false;
        }
        try{
            String jsonStr;
            if(crmAction == 1){
                jsonStr = UserPreferences.getHomeOffice();
            }else if(crmAction == 2){
                jsonStr = UserPreferences.getHomeOutSide();
            }else{
                jsonStr = UserPreferences.getHomeCrm();
            }
            if(!TextUtils.isEmpty(jsonStr)){
                JSONArray array = new JSONArray(jsonStr);
                if(array==null){
                    return false;
                }
                for(int i=0;i<array.length();i++){
                    // Any exception, including a malformed stored string, is caught below and
                    // answered with false.
                    if(objectId.equals(array.optJSONObject(i).optString("id"))){
                        return true;
                    }
                }
            }
        }catch (Exception e){
            return false;
        }
        return false;
    }

    /**
     * 保存对象Id对应的ModeType以及名称
     * @param objectId 对象Id
     * @param type 对象对应的ModeType
     */
    public static boolean saveBusinessInfo(String objectId,String businessName,int type,boolean selfDefine,int workflowmark){
        // All four keys go into one editor, so a single commit writes them together and its result
        // is returned.
        SharedPreferences.Editor editor = UserPreferences.getUserPreferences().edit();
        editor.putString("TITLE_"+objectId,businessName);
        editor.putInt("MODE_TYPE_"+objectId,type);
        editor.putBoolean("SELF_DEFINE_"+objectId,selfDefine);
        editor.putInt("WORKFLOWMARK_"+objectId,workflowmark);
        return editor.commit();
    }

    /**
     * 保存修改日期
     */
    public static boolean saveModifyTime(String objectId,String subObjectId,long modifyTime){
        SharedPreferences.Editor editor = UserPreferences.getUserPreferences().edit();
        // With a sub-type, the sub-type key and the object-level key both receive the same time.
        if(subObjectId == null) {
            editor.putLong("MODIFY_TIME_" + objectId, modifyTime);
        }else{
            editor.putLong("MODIFY_TIME_" + objectId+"_"+subObjectId, modifyTime);
            editor.putLong("MODIFY_TIME_" + objectId, modifyTime);
        }
        return editor.commit();
    }

    /**
     * -1 when nothing was stored, the same value resetModifyTime writes, so a caller cannot tell
     * "never saved" from "reset".
     */
    public static long getModifyTime(String objectId,String subObjectId){
        return UserPreferences.getUserPreferences().getLong(subObjectId == null?"MODIFY_TIME_"+objectId:"MODIFY_TIME_"+objectId+"_"+subObjectId,-1);
    }

    /**
     * 设置修改时间为-1，然后下次启动的时候能知道需要重新获取对象配置信息
     */
    private static void saveModifyTimes(long lastModifyTime,String[] objectIds){
        // For an object whose SUB_TYPES_ entry is "a,b", object 7 gets MODIFY_TIME_7_a,
        // MODIFY_TIME_7_b and MODIFY_TIME_7 set; without sub-types only MODIFY_TIME_7 is written.
        for (int i = 0; i < objectIds.length; i++) {
            if(getSubTypes(objectIds[i])!=null){
                String[] subTypes = getSubTypes(objectIds[i]);
                for(int j=0;j<subTypes.length;j++){
                    saveModifyTime(objectIds[i],subTypes[j],lastModifyTime);
                }
            }else{
                saveModifyTime(objectIds[i], null, lastModifyTime);
            }
        }
    }

    /**
     * With a sub-type only the sub-type key is reset; the object-level time is left untouched.
     */
    public static boolean resetModifyTime(String objectId,String subObjectId){
        SharedPreferences.Editor editor = UserPreferences.getUserPreferences().edit();
        editor.putLong(subObjectId == null?"MODIFY_TIME_"+objectId:"MODIFY_TIME_"+objectId+"_"+subObjectId,-1);
        return editor.commit();
    }

    /**
     * 保存配置信息
     */
    public static boolean saveData(String objectId,String subObjectId,String data,long modifyTime){
        SharedPreferences.Editor editor = UserPreferences.getUserPreferences().edit();
        // The sub-type data key holds only the sub-type id, not the object id; getData reads it
        // the same way.
        if(subObjectId == null){
            editor.putString("DATA_"+objectId,data);
            editor.putLong("MODIFY_TIME_"+objectId, modifyTime);
        }else{
            editor.putString("DATA_"+subObjectId,data);
            editor.putLong("MODIFY_TIME_"+objectId+"_"+subObjectId, modifyTime);
            editor.putLong("MODIFY_TIME_" + objectId, modifyTime);
        }
        return editor.commit();
    }

    /**
     * 根据业务ID与类型ID,获取配置的信息
     */
    public static String getData(String objectId,String subObjectId){
        SharedPreferences sp = UserPreferences.getUserPreferences();
        // Uses isEmpty, so an empty-string sub-type reads the object-level DATA_ entry.
        if(TextUtils.isEmpty(subObjectId)){
            return sp.getString("DATA_"+objectId,null);
        }else{
            return sp.getString("DATA_"+subObjectId,null);
        }
    }

    /**
     * 保存延生类型
     */
    public static boolean saveSubTypes(String objectId,String businessName,String[] subTypeIds,String[] subTypeNames,HashMap<String,String> subTypeWorkflowInfo,long[] subModifyTimes,int[] workflowmarks){
        SharedPreferences sp = UserPreferences.getUserPreferences();
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("TITLE_"+objectId,businessName);
        String ids = null;
        for(int i=0,length=subTypeIds.length;i<length;i++){
            editor.putString("TITLE_"+objectId+"_"+subTypeIds[i],subTypeNames[i]);
            editor.putInt("WORKFLOWMARK_"+objectId+"_"+subTypeIds[i],workflowmarks[i]);
            // The default here is 0, not -1, so a sub-type never saved before differs from any
            // server time other than 0 and is marked -1.
            long lastModifyTime = sp.getLong("MODIFY_TIME_"+objectId+"_"+subTypeIds[i],0);
            //不相等，重新请求该业务类型的字段数据
            if(lastModifyTime != subModifyTimes[i]){
                editor.putLong("MODIFY_TIME_"+objectId+"_"+subTypeIds[i], -1);
            }
            // Builds the id list in array order, e.g. ["a","b"] becomes "a,b", the form
            // getSubTypes splits apart.
            ids = ids==null?subTypeIds[i]:ids+","+subTypeIds[i];
            // Flow keys are written only for sub-types that have flows; a sub-type without flows
            // keeps any flow keys saved earlier.
            if(subTypeWorkflowInfo!=null&&subTypeWorkflowInfo.containsKey(subTypeIds[i]+"_FLOW_ID")){
                String flowids = subTypeWorkflowInfo.get(subTypeIds[i]+"_FLOW_ID");
                String flownames = subTypeWorkflowInfo.get(subTypeIds[i]+"_FLOW_NAME");
                editor.putString("SUB_TYPES_FLOW_IDS_"+subTypeIds[i],flowids);
                editor.putString("SUB_TYPES_FLOW_NAMES_"+subTypeIds[i],flownames);
            }
        }
        // Replaces the whole stored list, so sub-types missing from this call drop out of
        // getSubTypes.
        editor.putString("SUB_TYPES_"+objectId,ids);
        return editor.commit();
    }

    /**
     * 获取延生类型ids
     */
    public static String[] getSubTypes(String objectId){
        String ids = UserPreferences.getUserPreferences().getString("SUB_TYPES_"+objectId,null);
        // Splits on commas, giving null when the object never had sub-types saved.
        return ids!=null?ids.split(","):null;
    }
    /**
     * 获取延生类型的业务流ids
     */
    public static String[] getSubTypeFlowIds(String subTypeId){
        String ids = UserPreferences.getUserPreferences().getString("SUB_TYPES_FLOW_IDS_"+subTypeId,null);
        return ids!=null?ids.split(","):null;
    }
    /**
     * 获取延生类型的业务流名称
     */
    public static String[] getSubTypeFlowNames(String subTypeId){
        String ids = UserPreferences.getUserPreferences().getString("SUB_TYPES_FLOW_NAMES_"+subTypeId,null);
        return ids!=null?ids.split(","):null;
    }
    /**
     * 获取对象的Title
     */
    public static String getTitle(String objectId){
        // A null sub-type makes getTitleOf read TITLE_objectId.
        return getTitleOf(objectId,null);
    }
    public static String getTitleOf(String objectId,String subType){
        SharedPreferences sp = UserPreferences.getUserPreferences();
        // An empty string is returned when no title was saved, never null.
        if(TextUtils.isEmpty(subType)){
            return sp.getString("TITLE_"+objectId,"");
        }else{
            return sp.getString("TITLE_"+objectId+"_"+subType,"");
        }
    }
    /**
     * 获取是否开启业务流
     */
    public static int getWorkflowMark(String objectId){
        // 0 when the object never had business info saved.
        return UserPreferences.getUserPreferences().getInt("WORKFLOWMARK_"+objectId,0);
    }

    /**
     * 是否自定义对象
     */
    public static boolean isSelfDefine(String objectId){
        SharedPreferences sp = UserPreferences.getUserPreferences();
        return sp.getBoolean("SELF_DEFINE_"+objectId,false);
    }

    //从首页办公配置中获取对象的type，未找到返回-1
    public static int getObjectType(String objectId){
        // -1 covers an empty id, an id not in the office list and any parse failure; only the
        // office list is searched.
        if(TextUtils.isEmpty(objectId)){
            return -1;
        }
        try{
            String jsonStr = UserPreferences.getHomeOffice();
            if(!TextUtils.isEmpty(jsonStr)){
                JSONArray array = new JSONArray(jsonStr);
                if(array==null){
                    return -1;
                }
                JSONObject obj;
                for(int i=0;i<array.length();i++){
                    obj = array.optJSONObject(i);
                    if(objectId.equals(obj.optString("id"))){
                        return obj.optInt("type");
                    }
                }
            }
        }catch (Exception e){
            return -1;
        }
        return -1;
    }
    /**
     * Returns ids in array order, or null for an empty string or when any element lacks "id",
     * since getString then throws JSONException.
     */
    public static String[] parseIds(String jsonStr){
        if(TextUtils.isEmpty(jsonStr)){
            return null;
        }
        try{
            JSONArray array = new JSONArray(jsonStr);
            if(array!=null){
                String[] ids = new String[array.length()];
                for(int i=0;i<array.length();i++){
                    JSONObject obj = array.optJSONObject(i);
                    ids[i] = obj.getString("id");
                }
                return ids;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Ids of the objects in one home list, in the list's order; null when the list is empty.
     * @param crmAction 1 office；2 outside；其他 crm (as in isIdInList)
     */
    public static String[] getObjectNumbers(int crmAction){
        // Picks the list by the same crmAction values as isIdInList.
        if(crmAction == 1){
            return parseIds(UserPreferences.getHomeOffice());
        }else if(crmAction == 2){
            return parseIds(UserPreferences.getHomeOutSide());
        }
        return parseIds(UserPreferences.getHomeCrm());
    }

    /**
     * Returns the crm home list entries in order, leaving out those whose id is "-53", "-52" or
     * "-51"; a parse failure gives an empty list.
     */
    public static ArrayList<JSONObject> getCustomObjects(){
        ArrayList<JSONObject> result = new ArrayList<JSONObject>();
        String jsonStr = UserPreferences.getHomeCrm();
        if(!TextUtils.isEmpty(jsonStr)){
            try {
                JSONArray array = new JSONArray(jsonStr);
                if(array!=null){
                    JSONObject obj ;
                    for(int i=0;i<array.length();i++){
                        obj = array.optJSONObject(i);
                        String objectId = obj.optString("id");
                        if(!"-53".equals(objectId)&&!"-52".equals(objectId)&&!"-51".equals(objectId)) {
                            result.add(obj);
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Keeps office entries whose SELF_DEFINE_ flag was stored as true by saveBusinessInfo; a parse
     * failure gives an empty list.
     */
    public static ArrayList<JSONObject> getSelfDefineObjects(){
        ArrayList<JSONObject> result = new ArrayList<JSONObject>();
        String jsonStr = UserPreferences.getHomeOffice();
        if(!TextUtils.isEmpty(jsonStr)){
            try {
                JSONArray array = new JSONArray(jsonStr);
                if(array!=null){
                    JSONObject obj ;
                    for(int i=0;i<array.length();i++){
                        obj = array.optJSONObject(i);
                        if(isSelfDefine(obj.optString("id"))){
                            result.add(obj);
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return result;
    }


    /**
     * Uses each object's stored sub-type list, so every sub-type time and every object-level time
     * for ids in the office, crm and outside lists becomes -1; an id appearing in more than one
     * list is simply reset again.
     */
    public static void invalidateAll(){
        String[] ids = parseIds(UserPreferences.getHomeOffice());
        if(ids!=null&&ids.length!=0){
            saveModifyTimes(-1,ids);
        }
        ids = parseIds(UserPreferences.getHomeCrm());
        if(ids!=null&&ids.length!=0){
            saveModifyTimes(-1,ids);
        }
        ids = parseIds(UserPreferences.getHomeOutSide());
        if(ids!=null&&ids.length!=0){
            saveModifyTimes(-1,ids);
        }
    }




    public static int getImageMaxSize(){
        // Falls back to 3 both when nothing is stored and when 0 was stored: setImageMaxSize(0)
        // then reads back as 3, while 5 reads back as 5.
        int maxSize = UserPreferences.getUserPreferences().getInt("IMAGE_MAX_SIZE",3);
        return maxSize==0? 3:maxSize;
    }
    public static void setImageMaxSize(int size){
        SharedPreferences.Editor editor = UserPreferences.getUserPreferences().edit();
        editor.putInt("IMAGE_MAX_SIZE",size);
        // The commit result is discarded, so a failed write goes unreported.
        editor.commit();
    }
}
