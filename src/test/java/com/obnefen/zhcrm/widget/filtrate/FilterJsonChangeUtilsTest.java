package com.obnefen.zhcrm.widget.filtrate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.obnefen.zhcrm.app.JYApplication;
import com.obnefen.zhcrm.bean.UserInfo;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class FilterJsonChangeUtilsTest {

    @Test
    public void fieldsBecomeMenusWhoseItemsCarryTheValuesTheListSends() throws Exception {
        // Filters are kept per logged-in user, as after LoginSuccessCallback.
        UserInfo user = new UserInfo();
        // Set before parsing, because the filters are read per user.
        user.setUserId("u1");
        JYApplication.getInstance().userInfo = user;
        JSONArray fields = new JSONArray("["
                + "{filedLableName:'状态',filedName:'status',filedType:'FiledRadio',"
                + " option:[{id:'0',name:'全部'},{id:'3',name:'跟进中'}]},"
                + "{filedLableName:'负责人',filedName:'OwnerId',filedType:'FiledUser'},"
                + "{filedLableName:'城市',filedName:'city',filedType:'FiledRadio',linkName:'status',option:[]}]");
        MenuContact owner = new MenuContact();
        owner.setUserId("u42");
        owner.setName("王五");
        HashMap<String, ArrayList<MenuContact>> history = new HashMap<String, ArrayList<MenuContact>>();
        // The key is the prefix passed to parseMenuJSON ("customer"), "_" and the field's
        // filedName.
        history.put("customer_OwnerId", new ArrayList<MenuContact>(java.util.Collections.singletonList(owner)));

        ArrayList<FiliterMenu> menus = FilterJsonChangeUtils.parseMenuJSON(fields, history, "customer", true);

        assertEquals(3, menus.size());
        FiliterMenu status = menus.get(0);
        assertEquals("status", status.getMenuKey());
        // An item's value is the option's id, not its name.
        assertEquals("3", status.getSubItemList().get(1).getValue());
        // The first option starts out selected and the others do not.
        assertTrue(status.getSubItemList().get(0).isSelect());
        assertFalse(status.getSubItemList().get(1).isSelect());
        // The user menu offers "选择负责人" first, then the people picked before, by user id.
        FiliterMenu ownerMenu = menus.get(1);
        assertEquals(1, ownerMenu.getSubItemList().get(0).getChoosetype());
        assertEquals("u42", ownerMenu.getSubItemList().get(1).getValue());
        assertEquals("王五", ownerMenu.getSubItemList().get(1).getName());
        // The city field has a linkName, so it becomes a sub-menu even with no options.
        assertTrue(menus.get(2).isSubMenu());
        // An empty field array gives null, not an empty list.
        assertNull(FilterJsonChangeUtils.parseMenuJSON(new JSONArray(), history, "customer", true));
    }
}
