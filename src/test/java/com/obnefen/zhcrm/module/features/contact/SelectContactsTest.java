package com.obnefen.zhcrm.module.features.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;

import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.app.JYActivity;
import com.obnefen.zhcrm.bean.Contact;
import com.obnefen.zhcrm.bean.ScopeOption;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

import stubserver.CrmServer;

/** Picking colleagues and departments: the picker screen and the grid that opens it. */
@RunWith(RobolectricTestRunner.class)
public class SelectContactsTest {
    private CrmServer server;
    private JSONObject li;
    private JSONObject sales;

    @Before
    public void setUp() throws Exception {
        server = CrmServer.startForApp();
        JSONObject me = ContactTestSupport.signIn(server, "13800000001", "张三");
        // A top-level department. Only the first colleague is placed in it; the second has none.
        sales = ContactTestSupport.office(server, me, "销售部", "/");
        li = ContactTestSupport.colleague(server, me, "13800000002", "李四", "13900000002", sales);
        ContactTestSupport.colleague(server, me, "13800000003", "王五", "13700000003", null);
        ContactTestSupport.sync(Robolectric.buildActivity(JYActivity.class).setup().get());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static List<String> names(ListView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) names.add(((Contact) list.getAdapter().getItem(i)).getName());
        return names;
    }

    /**
     * The picker loads its list off the main thread, so this waits until the list is filled.
     */
    private static SelectContactsActivity picker(Intent intent) throws Exception {
        SelectContactsActivity picker = Robolectric.buildActivity(SelectContactsActivity.class, intent).setup().get();
        ListView list = picker.findViewById(R.id.lv_addressBook);
        ContactTestSupport.waitFor(() -> list.getAdapter().getCount() > 0);
        return picker;
    }

    /**
     * performItemClick needs the row view; the position also serves as the id.
     */
    private static void tap(ListView list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    @Test
    public void aColleaguePickedInThePickerJoinsTheGridAndIsReturned() throws Exception {
        // Starts with nothing chosen and a title.
        Intent start = new Intent().putExtra("selectContacts", new ArrayList<Contact>()).putExtra("title", "审批人");
        ContactManagerActivity manager = Robolectric.buildActivity(ContactManagerActivity.class, start).setup().get();
        GridView grid = manager.findViewById(R.id.gv_examiner);
        // The grid shows the chosen contacts plus an add cell, so while it is empty cell 0 is the
        // add cell.
        assertEquals(1, grid.getAdapter().getCount()); // only the add cell
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        ShadowActivity.IntentForResult pick = shadowOf(manager).getNextStartedActivityForResult();
        assertEquals(SelectContactsActivity.class.getName(), pick.intent.getComponent().getClassName());

        SelectContactsActivity picker = picker(pick.intent);
        ListView list = picker.findViewById(R.id.lv_addressBook);
        // The signed-in user is left out of the list.
        assertEquals(java.util.Arrays.asList("李四", "王五"), names(list)); // not myself
        tap(list, 0);
        picker.findViewById(R.id.btn_confirm).performClick();
        // The result is passed back to the manager by hand, with the same code 1 the picker set.
        assertEquals(1, shadowOf(picker).getResultCode());
        shadowOf(manager).receiveResult(pick.intent, 1, shadowOf(picker).getResultIntent());
        // The picked colleague plus the add cell.
        assertEquals(2, grid.getAdapter().getCount());

        manager.findViewById(R.id.btn_commit).performClick();
        ArrayList<Contact> chosen = (ArrayList<Contact>) shadowOf(manager).getResultIntent().getSerializableExtra("selectContacts");
        // A Contact's alias carries the user id.
        assertEquals(li.getString("userId"), chosen.get(0).getAlias());
    }

    @Test
    public void singleChoiceReplacesThePickAndNothingPickedIsRefused() throws Exception {
        // showType 106 with a maximum of one choice makes a single-choice picker.
        SelectContactsActivity picker = picker(new Intent().putExtra("showType", 106).putExtra("maxChoiceCount", 1)
                .putExtra("isShowAllNumber", false));
        ListView list = picker.findViewById(R.id.lv_addressBook);
        // Confirming with nothing picked keeps the screen open.
        picker.findViewById(R.id.btn_confirm).performClick();
        assertFalse(picker.isFinishing());
        tap(list, 0);
        // The second tap replaces the first pick, so only the later colleague stays checked.
        tap(list, 1);
        assertEquals(1, picker.checkedContacts.size());
        assertEquals("王五", picker.checkedContacts.get(0).getName());
    }

    @Test
    public void departmentsArePickedBesideColleagues() throws Exception {
        // showType 107 adds a department tab beside the colleagues.
        SelectContactsActivity picker = picker(new Intent().putExtra("showType", 107).putExtra("isShowAllNumber", false));
        new SelectTabClickListener(picker).onTabClick(1, "部门");
        ListView offices = picker.findViewById(R.id.lv_office);
        assertEquals("销售部", ((ScopeOption) offices.getAdapter().getItem(1)).getScopeName());
        tap(offices, 1);
        picker.findViewById(R.id.btn_confirm_office).performClick();
        // Departments alone are refused.
        assertFalse(picker.isFinishing()); // at least one colleague is needed
        new SelectTabClickListener(picker).onTabClick(0, "同事");
        tap((ListView) picker.findViewById(R.id.lv_addressBook), 0);
        picker.findViewById(R.id.btn_confirm).performClick();
        ArrayList<ScopeOption> chosen = (ArrayList<ScopeOption>) shadowOf(picker).getResultIntent().getSerializableExtra("selectOffices");
        // A ScopeOption's scope type carries the department id.
        assertEquals(sales.getInt("id"), chosen.get(0).getScopeType());
        assertTrue(picker.isFinishing());
    }
}
