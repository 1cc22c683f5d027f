package com.obnefen.zhcrm.module.crm.customobject.config;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.obnefen.zhcrm.app.JYApplication;
import com.obnefen.zhcrm.bean.UserInfo;
import com.obnefen.zhcrm.utils.prefs.UserPreferences;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.ObjectDefs;

/** The object definitions the server sends, kept per user, and marked stale when the home screen asks. */
@RunWith(RobolectricTestRunner.class)
public class ObjectConfigCacheTest {

    @Before
    public void logIn() throws Exception {
        UserInfo user = new UserInfo();
        // The cache is kept per user, so a user id must be set before anything is saved or read.
        user.setUserId("1");
        JYApplication.getInstance().userInfo = user;
        // what the home screen stores from the server's home lists and business list
        UserPreferences.setHomeCrm(ObjectDefs.homeObjects("crm").toString());
        UserPreferences.setHomeOffice(ObjectDefs.homeObjects("office").toString());
        // Saving the business list fills titles and sub types before any test reads them.
        ObjectConfigCache.saveBusinessConfigs(ObjectDefs.businessList());
    }

    @Test
    public void keepsTheObjectsTheServerSends() {
        JSONObject customer = ObjectDefs.object("5");
        assertEquals(customer.optString("businessName"), ObjectConfigCache.getTitle("5"));
        JSONObject type = customer.optJSONArray("typeList").optJSONObject(0);
        assertEquals(type.optString("id"), ObjectConfigCache.getSubTypes("5")[0]);
        assertEquals(type.optString("businessTypeName"), ObjectConfigCache.getTitleOf("5", type.optString("id")));

        JSONArray crm = ObjectDefs.homeObjects("crm");
        String[] ids = new String[crm.length()];
        for (int i = 0; i < ids.length; i++) ids[i] = crm.optJSONObject(i).optString("id");
        // List 0 holds the crm home objects in the order the server sends them. Object 5 is among
        // them but not in list 1.
        assertArrayEquals(ids, ObjectConfigCache.getObjectNumbers(0));
        assertTrue(ObjectConfigCache.isIdInList(0, "5"));
        assertFalse(ObjectConfigCache.isIdInList(1, "5"));
    }

    @Test
    public void invalidateAllMarksTheCachedLayoutsStaleUntilTheyAreSavedAgain() throws Exception {
        JSONObject layout = new JSONObject().put("modifyTime", 42).put("dataList", new JSONArray().put(new JSONObject().put("filedName", "DataName")));
        // A null type stands for the object's layout without a sub type.
        ObjectConfigCache.saveObject("4", null, layout);
        assertEquals(42, ObjectConfigCache.getModifyTime("4", null));

        ObjectConfigCache.invalidateAll();
        // After invalidateAll every cached modify time reads -1. This holds whatever was saved and
        // also for sub types of object 5 never saved here.
        assertEquals(-1, ObjectConfigCache.getModifyTime("4", null));
        for (String type : ObjectConfigCache.getSubTypes("5")) {
            assertEquals(-1, ObjectConfigCache.getModifyTime("5", type));
        }
        // the layout itself stays until the fresh one replaces it
        assertTrue(ObjectConfigCache.getData("4", null).contains("DataName"));

        ObjectConfigCache.saveObject("4", null, layout);
        // Saving the fresh layout brings back its own modifyTime, 42.
        assertEquals(42, ObjectConfigCache.getModifyTime("4", null));
    }
}
