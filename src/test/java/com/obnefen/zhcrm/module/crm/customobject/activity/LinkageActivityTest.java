package com.obnefen.zhcrm.module.crm.customobject.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.ListView;

import com.obnefen.zhcrm.R;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Cascading option lists: the second level offers the children of the first choice only. */
@RunWith(RobolectricTestRunner.class)
public class LinkageActivityTest {
    private ServerSession session;

    @Before
    public void setUp() throws Exception {
        session = new ServerSession();
    }

    @After
    public void tearDown() {
        session.server.stop();
    }

    /**
     * Opens the options dialog of one level by clicking its row, then clicks one option in it.
     */
    private static void pick(ListView list, int row, int option) {
        list.performItemClick(null, row, 0);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(dialog).clickOnItem(option);
    }

    @Test
    public void picksALevelThenItsChildAndReturnsBoth() throws Exception {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), LinkageActivity.class)
                .putExtra("fieldId", "20_Category").putExtra("title", "类别").putExtra("INDEX", 3);
        LinkageActivity screen = Robolectric.buildActivity(LinkageActivity.class, open).setup().get();
        // Two rows: the first level and the second.
        ServerSession.await(() -> screen.items.size() == 2);
        ListView list = screen.findViewById(R.id.lv_list);

        // Clears dialogs left by earlier steps, so the null below proves this click opened none.
        ShadowAlertDialog.reset();
        list.performItemClick(null, 1, 0);
        assertNull("the second level waits for the first", ShadowAlertDialog.getLatestAlertDialog());

        pick(list, 0, 0);
        list.performItemClick(null, 1, 0);
        AlertDialog children = ShadowAlertDialog.getLatestAlertDialog();
        // Only the children of the first choice are offered: two of them, starting with 电脑.
        assertEquals(2, children.getListView().getAdapter().getCount());
        assertEquals("电脑", children.getListView().getAdapter().getItem(0).toString());
        shadowOf(children).clickOnItem(1);

        screen.findViewById(R.id.btn_commit).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        Intent result = shadowOf(screen).getResultIntent();
        assertEquals(3, result.getIntExtra("INDEX", -1));
        // dataJson holds one entry per level, in level order, and the child entry carries a
        // parentId.
        JSONArray chosen = new JSONArray(result.getStringExtra("dataJson"));
        assertEquals("硬件", chosen.getJSONObject(0).getString("text"));
        assertEquals("打印机", chosen.getJSONObject(1).getString("text"));
        assertEquals("1", chosen.getJSONObject(1).getString("parentId"));
    }

    @Test
    public void aRequiredLevelLeftEmptyKeepsTheScreenOpen() throws Exception {
        // Nothing is picked on any level, so commit must not finish the screen.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), LinkageActivity.class).putExtra("fieldId", "20_Category");
        LinkageActivity screen = Robolectric.buildActivity(LinkageActivity.class, open).setup().get();
        ServerSession.await(() -> screen.items.size() == 2);
        screen.findViewById(R.id.btn_commit).performClick();
        assertFalse(screen.isFinishing());
    }
}
