/*
 * Converts between the server's sharing and permission JSON and the Contact lists used by the
 * pickers. parseReceivers and parsePermissionMap split entries by recvType into user ids and
 * department ids and join each group with commas. They then resolve both groups through DBManager,
 * wrapping each department as a Contact that carries a ScopeOption. buildReceiverParams goes the
 * other way, turning a picked Contact list into comma-joined user and department request fields,
 * and parseTemplateParams joins template and office ids into filter parameters.
 */
package com.obnefen.zhcrm.module.more.skyDrives;

import android.text.TextUtils;

import com.obnefen.zhcrm.bean.Contact;
import com.obnefen.zhcrm.bean.ScopeOption;
import com.obnefen.zhcrm.data.DBManager;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShareParamUtils {
    public static String USER_KEY = "user";                         //共享人
    public static String DEPARTMENT_KEY = "department";             //共享部门
    public static String EDIT_USER_KEY = "editUser";                //可编辑人
    public static String DOWNLOAD_USER_KEY = "downloadUser";        //可下载人
    public static String DOWNLOAD_OFFICE_KEY = "downloadOffice";    //可下载部门


    //解析返回联系人请求中的返回
    public static ArrayList<Contact> parseReceivers(JSONObject json) {
        ArrayList<ScopeOption> tmpList = new ArrayList<>();
        ArrayList<Contact> lists = new ArrayList<>();

        JSONArray datas = json.optJSONArray("data");

        StringBuilder userIds = new StringBuilder();
        StringBuilder officeIds = new StringBuilder();

        // recvType 1 and 2 count as departments and every other value as a user; for example,
        // entries (1,"5"), (0,"a") and (2,"0") give officeIds "5,0" and userIds "a".
        if(datas!=null && datas.length()>0){
            for (int i = 0; i < datas.length(); i++) {
                JSONObject data = datas.optJSONObject(i);

                if(data.optInt("recvType")==1 || data.optInt("recvType")==2){
                    officeIds.append(data.optString("userId")).append(",");
                } else {
                    userIds.append(data.optString("userId")).append(",");
                }
            }

            // Drops the trailing comma that was appended after each id.
            if(userIds.length()>0){

                userIds = userIds.delete(userIds.length() - 1, userIds.length());
            }

            if(officeIds.length()>0){
                officeIds = officeIds.delete(officeIds.length() - 1, officeIds.length());
            }


            // Only a department list of exactly "0" becomes the single all-users scope; a "0"
            // mixed with other ids, as in "5,0", is passed to getOffices unchanged.
            if(!TextUtils.isEmpty(officeIds) && "0".equals(officeIds.toString())){
                ScopeOption model = new ScopeOption();
                model.setScopeType(-1);
                model.setScopeName("所有人");

                tmpList.add(model);
            } else {
                tmpList = DBManager.getInstance().getOffices(officeIds.toString());
            }

            // Users are looked up with the flag true here, while parsePermissionMap passes false.
            lists = DBManager.getInstance().getContactsByUserIds(userIds.toString(), true);

            for (ScopeOption item : tmpList) {
                Contact info = new Contact();
                info.setScope(item);

                // Each scope is inserted at index 0, so departments come before users and in the
                // reverse of their order in tmpList.
                lists.add(0, info);
            }
        }

        // Missing or empty data yields an empty list without any database lookup.
        return lists;
    }

    //从联系人数据中生成params中的user和department字段
    public static HashMap<String, String> buildReceiverParams(ArrayList<Contact> contacts) {
        HashMap<String, String> map = new HashMap<>();

        StringBuilder userIds = new StringBuilder();
        StringBuilder officeIds = new StringBuilder();

        // Null or empty input returns an empty map with neither key, rather than keys with empty
        // values.
        if (contacts != null && contacts.size() > 0) {
            for (int i = 0; i < contacts.size(); i++) {
                Contact contact = contacts.get(i);

                if (contact.getScope() != null) { //部门设置
                    // Scope type -1 is the all-users entry and is sent as department 0, which
                    // matches how parseReceivers reads "0". Other scopes send their scope type as
                    // the id. For example, all-users, scope 12 and a contact with alias "u3" give
                    // user "u3" and department "0,12".
                    if (contact.getScope().getScopeType() == -1 ) {
                        officeIds.append(0);
                    } else {
                        officeIds.append(contact.getScope().getScopeType());
                    }

                    officeIds.append(",");
                } else { //个人设置
                    userIds.append(contact.getAlias()).append(",");
                }
            }

            if (userIds.length() > 0) {
                userIds = userIds.delete(userIds.length()-1, userIds.length());
            }

            if (officeIds.length() > 0) {
                officeIds = officeIds.delete(officeIds.length()-1, officeIds.length());
            }

            // A list holding only users still sets DEPARTMENT_KEY to an empty string, and a list
            // holding only departments sets USER_KEY the same way.
            map.put(USER_KEY, userIds.toString());
            map.put(DEPARTMENT_KEY, officeIds.toString());
        }

        return map;
    }

    //解析分配权限返回中的data字段
    public static HashMap<String, ArrayList<Contact>> parsePermissionMap(JSONObject json) {
        HashMap<String, ArrayList<Contact>> map = new HashMap<>();

        ArrayList<Contact> uploadContacts = new ArrayList<>();
        ArrayList<Contact> downloadContacts = new ArrayList<>();
        ArrayList<ScopeOption> tmpList = new ArrayList<>();


        JSONArray datas = json.optJSONArray("data");

        StringBuilder userAliases = new StringBuilder();
        StringBuilder downloadAlias = new StringBuilder();
        StringBuilder officeAlias = new StringBuilder();

        // Records whether any recvType 2 (all-users) entry was seen.
        boolean isAll = false;
        if(datas!=null){
            for (int i = 0; i < datas.length(); i++) {
                JSONObject data = datas.optJSONObject(i);

                // Personal entries go to the edit list for userRole 1 and to the download list for
                // userRole 2; any other role is ignored.
                if(data.optInt("recvType")==0){  //个人数据
                    if(data.optInt("userRole")==1){
                        userAliases.append(data.optString("userId")).append(",");
                    } else if(data.optInt("userRole")==2){
                        downloadAlias.append(data.optString("userId")).append(",");
                    }
                } else if((data.optInt("recvType")==1)){  //部门数据
                    officeAlias.append(data.optString("userId")).append(",");
                } else if((data.optInt("recvType")==2)){  //所有人数据
                    officeAlias.append(data.optString("userId")).append(",");
                    isAll = true;
                }
            }
        }

        //通过数据库查找
        if(!TextUtils.isEmpty(userAliases)){
            userAliases = userAliases.delete(userAliases.length() - 1, userAliases.length());
            uploadContacts = DBManager.getInstance().getContactsByUserIds(userAliases.toString(), false);
        }

        if(!TextUtils.isEmpty(downloadAlias)){
            downloadAlias = downloadAlias.delete(downloadAlias.length() - 1, downloadAlias.length());
            downloadContacts = DBManager.getInstance().getContactsByUserIds(downloadAlias.toString(), false);
        }

        // When departments exist, download contacts are looked up again from downloadAlias and the
        // department scopes are inserted at the front. The all-users scope, if one was seen, is
        // added at the end. The all-users entry's own id is also passed to getOffices along with
        // the other department ids.
        if(!TextUtils.isEmpty(officeAlias)){
            officeAlias = officeAlias.delete(officeAlias.length() - 1, officeAlias.length());
            tmpList = DBManager.getInstance().getOffices(officeAlias.toString());
            downloadContacts = DBManager.getInstance().getContactsByUserIds(downloadAlias.toString(), false);

            for (ScopeOption item : tmpList) {
                Contact info = new Contact();
                info.setScope(item);

                downloadContacts.add(0, info);
            }

            if(isAll){
                ScopeOption scope = new ScopeOption();
                scope.setScopeType(-1);
                scope.setScopeName("所有人");

                Contact info = new Contact();
                info.setScope(scope);

                downloadContacts.add(info);
            }
        }

        // Both keys are always present, possibly holding empty lists.
        map.put(EDIT_USER_KEY, uploadContacts);
        map.put(DOWNLOAD_USER_KEY, downloadContacts);


        return map;
    }

    //将模板筛选的列表转换为筛选参数
    public static HashMap<String, String> parseTemplateParams(JSONObject json) {
        HashMap<String, String> map = new HashMap<>();

        StringBuilder templateIds = new StringBuilder();
        StringBuilder officeIds = new StringBuilder();

        // A comma is added only between items, so no trimming is needed; for example, ids 3 and 8
        // give "3,8".
        JSONArray arrays = json.optJSONArray("chooseTemplateData");
        if(arrays!=null){
            for (int i = 0; i < arrays.length(); i++) {
                JSONObject object = arrays.optJSONObject(i);

                templateIds.append(object.optString("id"));
                if(i!=arrays.length()-1)
                    templateIds.append(",");
            }
        }

        arrays = json.optJSONArray("offList");
        if(arrays!=null){
            for (int i = 0; i < arrays.length(); i++) {
                JSONObject object = arrays.optJSONObject(i);

                officeIds.append(object.optString("id"));
                if(i!=arrays.length()-1)
                    officeIds.append(",");
            }
        }


        // Template ids are stored under EDIT_USER_KEY and office ids under DOWNLOAD_OFFICE_KEY; a
        // missing array gives an empty string.
        map.put(EDIT_USER_KEY, templateIds.toString());
        map.put(DOWNLOAD_OFFICE_KEY, officeIds.toString());

        return map;
    }
}
