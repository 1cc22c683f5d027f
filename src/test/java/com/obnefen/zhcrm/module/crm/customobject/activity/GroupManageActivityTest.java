package com.obnefen.zhcrm.module.crm.customobject.activity;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.obnefen.zhcrm.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.Json;

/** Customer groups: add, rename and delete, each stored by the server and shown again. */
@RunWith(RobolectricTestRunner.class)
public class GroupManageActivityTest {
    private ServerSession session;

    @Before
    public void setUp() throws Exception {
        session = new ServerSession();
    }

    @After
    public void tearDown() {
        session.server.stop();
    }

    private static void confirm(String text) {
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        if (text != null) {
            ((EditText) dialog.findViewById(R.id.et_input)).setText(text);
        }
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
    }

    private static String name(GroupManageActivity screen, int row) {
        return screen.groups.get(row).optString("groupName");
    }

    @Test
    public void addsRenamesAndDeletesGroups() throws Exception {
        session.server.store().insert("group", Json.obj("groupName", "重点客户"));
        GroupManageActivity screen = Robolectric.buildActivity(GroupManageActivity.class).setup().get();
        ServerSession.await(() -> screen.groups.size() == 1);

        screen.findViewById(R.id.iv_help).performClick();
        confirm("新客户");
        ServerSession.await(() -> screen.groups.size() == 2);
        assertEquals("新客户", name(screen, 1));

        ListView list = screen.findViewById(R.id.lv_group);
        View row = screen.groupAdapter.getView(1, null, list);
        row.findViewById(R.id.iv_edit).performClick();
        assertEquals("新客户", ((EditText) ShadowAlertDialog.getLatestDialog().findViewById(R.id.et_input)).getText().toString());
        confirm("老客户");
        ServerSession.await(() -> "老客户".equals(name(screen, 1)));

        screen.groupAdapter.getView(0, null, list).findViewById(R.id.iv_delete).performClick();
        confirm(null);
        ServerSession.await(() -> screen.groups.size() == 1);
        assertEquals("老客户", name(screen, 0));
        assertEquals(1, session.server.store().all("group").size());
    }
}
