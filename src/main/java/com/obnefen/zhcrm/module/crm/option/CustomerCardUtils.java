/*
 * Helpers that fill customer form items from card data. buildCardMap turns an ObjectRecord into a
 * map keyed by card field names. restoreCardValues reads a saved JSON object that maps those card
 * keys to form parameter names. It copies the matching card value into an item's description. The
 * JSON comes from preferences under compareType plus "_cardMap", the key format the customer
 * config callbacks write.
 */
package com.obnefen.zhcrm.module.crm.option;

import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

import com.obnefen.zhcrm.module.crm.customobject.field.FormItem;
import com.obnefen.zhcrm.module.crm.customobject.model.ObjectRecord;

public class CustomerCardUtils {

    /**
     * Each fixed card key takes one record getter's result; a null result is stored as a null
     * value.
     */
    public static HashMap<String, String> buildCardMap(ObjectRecord record) {
        HashMap<String, String> cardMap = new HashMap<>();
        cardMap.put("CompanyName", record.getRecordId());
        cardMap.put("Address", record.getName());
        cardMap.put("Website", record.getCode());
        cardMap.put("Name", record.getType());
        cardMap.put("Phone", record.getOwner());
        cardMap.put("Landline", record.getStatus());
        cardMap.put("Vacancy", record.getCreateTime());
        cardMap.put("Sex", record.getUpdateTime());
        cardMap.put("Email", record.getRemark());
        cardMap.put("QQ", record.getExtra());
        cardMap.put("WeChat", record.getTag());
        cardMap.put("Fax", record.getSort());

        return cardMap;
    }

    /**
     * The item is left untouched when nothing is stored, the JSON fails to parse, or no entry
     * names item.paramName.
     */
    public static void restoreCardValues(SharedPreferences preferences,
                                          FormItem item, String compareType,
                                          HashMap<String, String> cardMap) {
        String cardMapStr = preferences.getString(compareType + "_cardMap", "");
        if (!TextUtils.isEmpty(cardMapStr)) {
            JSONObject cardObject = null;
            try {
                cardObject = new JSONObject(cardMapStr);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            if (cardObject != null) {
                Iterator<?> it = cardObject.keys();
                while (it.hasNext()) {
                    String key = it.next().toString();
                    String fieldName = cardObject.optString(key);
                    // Example: a stored {"Phone":"mobile"} and paramName "mobile" sets description
                    // to cardMap.get("Phone"). If several keys name the same field, the last one
                    // iterated wins. A key missing from cardMap yields null.
                    if (!TextUtils.isEmpty(item.paramName) && item.paramName.equals(fieldName)) {
                        item.description = cardMap.get(key);
                    }
                }
            }
        }
    }
}
