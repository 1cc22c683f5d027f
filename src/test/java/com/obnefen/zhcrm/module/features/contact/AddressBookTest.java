package com.obnefen.zhcrm.module.features.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.bean.Contact;
import com.obnefen.zhcrm.module.features.contact.fragment.AddressBookContentFragment;
import com.obnefen.zhcrm.module.features.contact.view.JYSideBar;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import stubserver.CrmServer;

/** The company address book: synced colleagues, search, the letter bar, the department filter. */
@RunWith(RobolectricTestRunner.class)
public class AddressBookTest {
    private CrmServer server;
    private AddressBookActivity screen;
    private ListView list;
    private JSONObject li;

    @Before
    public void setUp() throws Exception {
        server = CrmServer.startForApp();
        JSONObject me = ContactTestSupport.signIn(server, "13800000001", "张三");
        JSONObject sales = ContactTestSupport.office(server, me, "销售部", "/");
        li = ContactTestSupport.colleague(server, me, "13800000002", "李四", "13900000002", sales);
        ContactTestSupport.colleague(server, me, "13800000003", "王五", "13700000003", null);
        // the screen underneath (messages show on the app's current JYActivity)
        Robolectric.buildActivity(com.obnefen.zhcrm.app.JYActivity.class).setup();
        screen = Robolectric.buildActivity(AddressBookActivity.class).setup().get();
        list = screen.findViewById(R.id.lv_addressBook);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private List<String> shown() {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.add(((Contact) list.getAdapter().getItem(i)).getName());
        }
        return names;
    }

    private void syncFromTheToolbar() throws Exception {
        screen.findViewById(R.id.iv_menu).performClick();
        ContactTestSupport.waitFor(() -> list.getAdapter().getCount() == 3);
    }

    @Test
    public void theSyncButtonFillsTheListAndATapOpensTheColleague() throws Exception {
        assertEquals(View.VISIBLE, screen.findViewById(R.id.iv_menu).getVisibility());
        // The condition never holds, so waitFor runs its full time and lets the first load of
        // stored contacts finish. Before any sync the list is still empty.
        ContactTestSupport.waitFor(() -> false); // the list loads what is stored: nothing yet
        assertEquals(0, list.getAdapter().getCount());
        syncFromTheToolbar();
        // Sorted by pinyin: Li, Wang, Zhang. The signed-in user is listed too, which makes three.
        assertEquals(java.util.Arrays.asList("李四", "王五", "张三"), shown());
        // The search hint carries the contact count.
        assertTrue(((EditText) screen.findViewById(R.id.edt_search)).getHint().toString().contains("3"));

        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Intent details = shadowOf(screen).getNextStartedActivity();
        assertEquals(ContactsDetailsActivity.class.getName(), details.getComponent().getClassName());
        // Row 0 is 李四 after sorting, and the details screen gets his userId under "userid".
        assertEquals(li.getString("userId"), details.getStringExtra("userid"));
    }

    @Test
    public void searchMatchesNamesPinyinKeysAndNumbers() throws Exception {
        syncFromTheToolbar();
        screen.findViewById(R.id.iv_search).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.layout_serach).getVisibility());
        EditText search = screen.findViewById(R.id.edt_search);
        search.setText("李");
        assertEquals(java.util.Arrays.asList("李四"), shown());
        search.setText("57"); // keypad 5 = jkl, 7 = pqrs: the syllables Li Si
        assertEquals(java.util.Arrays.asList("李四"), shown());
        search.setText("97"); // Zhang San
        assertEquals(java.util.Arrays.asList("张三"), shown());
        // Digits are also matched against phone numbers, and 137 appears only in 王五's.
        search.setText("137");
        assertEquals(java.util.Arrays.asList("王五"), shown());
        // Clearing the search brings back all three contacts.
        search.setText("");
        assertEquals(3, shown().size());
        screen.findViewById(R.id.btn_cancel).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.layout_head).getVisibility());
    }

    @Test
    public void theLetterBarJumpsAndTheDepartmentFilterNarrowsTheList() throws Exception {
        syncFromTheToolbar();
        JYSideBar bar = screen.findViewById(R.id.sideBar);
        // The bar is split into 27 equal slots, and W is slot 22. Adding half a slot puts the
        // touch in its middle: y = 22.5 × height / 27.
        float y = (22 + 0.5f) * bar.getHeight() / 27; // "W"
        bar.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 1, y, 0));
        assertEquals("W", ((android.widget.TextView) screen.findViewById(R.id.tvLetter)).getText().toString());
        // Only 王五 sorts under W, and he is at position 1.
        assertEquals(1, list.getSelectedItemPosition());

        screen.findViewById(R.id.edt_officePath).performClick();
        PopupWindow popup = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ListView offices = popup.getContentView().findViewById(R.id.lv_office);
        // Row 1 is the 销售部 office made in setUp. Picking it narrows the list to its one member and
        // closes the popup.
        offices.performItemClick(offices.getAdapter().getView(1, null, offices), 1, 1);
        ContactTestSupport.waitFor(() -> list.getAdapter().getCount() == 1);
        assertEquals(java.util.Arrays.asList("李四"), shown());
        assertEquals("销售部", ((EditText) screen.findViewById(R.id.edt_officePath)).getText().toString());
        assertFalse(popup.isShowing());
    }

    /** The phone's own address book: one entry. */
    public static class PhoneBook extends android.content.ContentProvider {
        @Override
        public android.database.Cursor query(android.net.Uri uri, String[] projection, String selection,
                String[] args, String order) {
            // Every query gets the same row in the caller's own projection. MatrixCursor throws
            // unless that projection has exactly three columns, and the test reads the first two
            // as name and number.
            android.database.MatrixCursor c = new android.database.MatrixCursor(projection);
            c.addRow(new Object[] {"赵六", "139-0000-0006", "1"});
            return c;
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(android.net.Uri uri) { return null; }
        @Override public android.net.Uri insert(android.net.Uri uri, android.content.ContentValues v) { return null; }
        @Override public int delete(android.net.Uri uri, String s, String[] a) { return 0; }
        @Override public int update(android.net.Uri uri, android.content.ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void theSideMenuSwitchesToThePhonesContacts() throws Exception {
        // Registers PhoneBook under the contacts authority, so the phone-contacts screen reads
        // from it.
        Robolectric.setupContentProvider(PhoneBook.class, android.provider.ContactsContract.AUTHORITY);
        screen.toggle();
        assertTrue(screen.getSlidingMenu().isMenuShowing());
        screen.findViewById(R.id.btn_addressPhone).performClick();
        // The fragment switch and the menu close are posted, so idling the main looper applies
        // them.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertFalse(screen.getSlidingMenu().isMenuShowing());
        // "103" is the tag the phone-contacts fragment is added under.
        ListView phone = screen.getSupportFragmentManager().findFragmentByTag("103").getView().findViewById(R.id.lv_addressBook);
        ContactTestSupport.waitFor(() -> phone.getAdapter().getCount() == 1);
        assertEquals("赵六", ((Contact) phone.getAdapter().getItem(0)).getName());
        // The number's dashes are stripped: 139-0000-0006 becomes 13900000006.
        assertEquals("13900000006", ((Contact) phone.getAdapter().getItem(0)).getMobile());
        assertEquals("本机通讯录", ((android.widget.TextView) screen.getSupportFragmentManager().findFragmentByTag("103")
                .getView().findViewById(R.id.tv_title)).getText().toString());
    }
}
