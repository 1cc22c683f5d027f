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

    /**
     * Fills the latest dialog's input, unless text is null, and confirms through the negative
     * button, which these dialogs use for confirm.
     */
    private static void confirm(String text) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (text != null) {
            ((EditText) dialog.findViewById(R.id.et_input)).setText(text);
        }
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
    }

    private static int row(GroupManageActivity screen, String name) {
        for (int i = 0; i < screen.groups.size(); i++) {
            if (name.equals(screen.groups.get(i).optString("groupName"))) return i;
        }
        // -1 means "not listed", which the waits below poll on.
        return -1;
    }

    @Test
    public void addsRenamesAndDeletesGroups() throws Exception {
        session.server.store().insert("group", Json.obj("groupName", "重点客户"));
        GroupManageActivity screen = Robolectric.buildActivity(GroupManageActivity.class).setup().get();
        ServerSession.await(() -> screen.groups.size() == 1);

        // The add dialog opens from iv_help on this screen.
        screen.findViewById(R.id.iv_help).performClick();
        confirm("新客户");
        ServerSession.await(() -> row(screen, "新客户") >= 0);

        ListView list = screen.findViewById(R.id.lv_group);
        // Rows are found by name because the list is reloaded from the server after each change.
        View row = screen.groupAdapter.getView(row(screen, "新客户"), null, list);
        row.findViewById(R.id.iv_edit).performClick();
        // The rename dialog is prefilled with the current name.
        assertEquals("新客户", ((EditText) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.et_input)).getText().toString());
        confirm("老客户");
        // Renaming must replace the group, so there are still two groups, not three.
        ServerSession.await(() -> row(screen, "老客户") >= 0 && screen.groups.size() == 2);

        screen.groupAdapter.getView(row(screen, "重点客户"), null, list).findViewById(R.id.iv_delete).performClick();
        // The delete dialog is confirmed without typing anything.
        confirm(null);
        ServerSession.await(() -> screen.groups.size() == 1);
        assertEquals(0, row(screen, "老客户"));
        // The delete reached the server, not just the list.
        assertEquals(1, session.server.store().all("group").size());
    }
}
