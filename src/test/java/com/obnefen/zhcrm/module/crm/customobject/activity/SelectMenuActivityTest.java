package com.obnefen.zhcrm.module.crm.customobject.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.module.home.adapter.BaseDragAdapter;
import com.obnefen.zhcrm.widget.filtrate.FiliterMenu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/** Which filter fields a list shows: one more is ticked and handed back; none at all is refused. */
@RunWith(RobolectricTestRunner.class)
public class SelectMenuActivityTest {

    /**
     * Builds four filter fields in this order; the rows and indices in the tests below follow it.
     */
    private static SelectMenuActivity open(int showCount) {
        ArrayList<FiliterMenu> menus = new ArrayList<FiliterMenu>();
        for (String name : new String[] {"负责人", "状态", "级别", "来源"}) {
            FiliterMenu menu = new FiliterMenu();
            menu.setMenu(name);
            menus.add(menu);
        }
        Intent open = new Intent(RuntimeEnvironment.getApplication(), SelectMenuActivity.class)
                .putExtra("list", menus).putExtra("showCount", showCount);
        // setup() runs the screen through create, start and resume, so its list and buttons exist
        // before the test touches them.
        return Robolectric.buildActivity(SelectMenuActivity.class, open).setup().get();
    }

    private static void toggle(SelectMenuActivity screen, int position) {
        ListView list = screen.findViewById(R.id.dlv_list);
        // Builds the row for the position instead of looking for a laid-out child, so the click
        // works whether or not the ListView has drawn that row.
        list.getAdapter().getView(position, null, list).findViewById(R.id.iv_click).performClick();
    }

    @Test
    public void showsOneMoreFilter() {
        SelectMenuActivity screen = open(2);
        // With showCount 2, row 4 is 级别, the first hidden field. Ticking it makes it the third
        // shown field, so showCount goes from 2 to 3 and it stays at index 2.
        toggle(screen, 4);
        screen.findViewById(R.id.btn_commit).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        Intent result = shadowOf(screen).getResultIntent();
        assertEquals(3, result.getIntExtra("showCount", -1));
        ArrayList<FiliterMenu> menus = (ArrayList<FiliterMenu>) result.getSerializableExtra("list");
        assertEquals(4, menus.size());
        assertEquals("级别", menus.get(2).getMenu());
    }

    @Test
    public void dragsAShownFilterToTheEndOfTheHiddenOnes() {
        SelectMenuActivity screen = open(2);
        BaseDragAdapter drag = (BaseDragAdapter) ((ListView) screen.findViewById(R.id.dlv_list)).getAdapter();
        drag.onDragStarted();
        // Four swaps of neighbouring rows carry the first shown field from row 1 to row 5, the
        // last hidden row, as a drag does step by step.
        for (int row = 1; row < 5; row++) drag.exchange(row, row + 1, false);
        drag.commitExchange(1, 5);
        screen.findViewById(R.id.btn_commit).performClick();
        Intent result = shadowOf(screen).getResultIntent();
        // Only 状态 is still shown, and 负责人 now comes after both hidden fields.
        assertEquals(1, result.getIntExtra("showCount", -1));
        StringBuilder names = new StringBuilder();
        for (FiliterMenu menu : (ArrayList<FiliterMenu>) result.getSerializableExtra("list")) names.append(menu.getMenu());
        assertEquals("状态级别来源负责人", names.toString());
    }

    @Test
    public void keepsAtLeastOneFilter() {
        SelectMenuActivity screen = open(1);
        // Row 1 is the only shown field, so hiding it would leave none. The commit must be refused
        // with a toast and the screen must stay open.
        toggle(screen, 1);
        screen.findViewById(R.id.btn_commit).performClick();
        assertEquals("至少选择1个筛选项目", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
    }
}
