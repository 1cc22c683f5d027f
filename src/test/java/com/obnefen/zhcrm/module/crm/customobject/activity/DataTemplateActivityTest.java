package com.obnefen.zhcrm.module.crm.customobject.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.module.crm.customobject.model.SelectOption;
import com.obnefen.zhcrm.module.crm.customobject.presenter.CRMPresenter;
import com.obnefen.zhcrm.module.crm.customobject.presenter.DataTemplatePresenter;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import stubserver.Json;

/** The records of one object: listed, opened, and picked several at once. */
@RunWith(RobolectricTestRunner.class)
public class DataTemplateActivityTest {
    private ServerSession session;

    @Before
    public void setUp() throws Exception {
        session = new ServerSession();
        // Both records owned by this user are listed. The public one has no owner and must stay
        // out, which is why open() waits for two rows.
        String me = session.user.optString("userId");
        session.server.store().insert("object.5", Json.obj("DataName", "星辰科技", "ownerId", me, "ownerName", "张三"));
        session.server.store().insert("object.5", Json.obj("DataName", "海风贸易", "ownerId", me, "ownerName", "张三"));
        session.server.store().insert("object.5", Json.obj("DataName", "公海客户", "isPublic", "1"));
    }

    @After
    public void tearDown() {
        session.server.stop();
    }

    private static DataTemplateActivity open(Intent intent) throws Exception {
        intent.setClass(RuntimeEnvironment.getApplication(), DataTemplateActivity.class)
                .putExtra("objectId", "5").putExtra("ClassName", CRMPresenter.class);
        DataTemplateActivity screen = Robolectric.buildActivity(DataTemplateActivity.class, intent).setup().get();
        // The list is ready only when both owned records are in dataList.
        ServerSession.await(() -> ((DataTemplatePresenter) screen.presenter).dataList.size() == 2);
        return screen;
    }

    /**
     * Taps a row by its DataName, so the tests don't depend on the order rows come back in.
     */
    private static void tap(DataTemplateActivity screen, String name) {
        ListView list = screen.templateView.getRecordList();
        ArrayList<JSONObject> rows = ((DataTemplatePresenter) screen.presenter).dataList;
        for (int i = 0; i < rows.size(); i++) {
            if (name.equals(rows.get(i).optString("DataName"))) {
                // ListView positions include header views, so the data index is shifted by them.
                // Without the shift the click lands on the wrong record.
                int position = i + list.getHeaderViewsCount();
                list.performItemClick(list.getAdapter().getView(position, null, list), position, 0);
                return;
            }
        }
        // Failing here gives a clear message instead of a later, unrelated assertion.
        throw new AssertionError(name + " not listed");
    }

    @Test
    public void listsTheCustomersAndOpensOne() throws Exception {
        DataTemplateActivity screen = open(new Intent());
        tap(screen, "海风贸易");
        Intent detail = shadowOf(screen).getNextStartedActivity();
        assertEquals(CommentObjectDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("5", detail.getStringExtra("objectId"));
        // The dataId extra must be the stored record's id, checked by reading it back from the
        // store.
        JSONObject stored = session.server.store().get("object.5", detail.getStringExtra("dataId"));
        assertEquals("海风贸易", stored.optString("DataName"));
    }

    @Test
    public void picksSeveralCustomers() throws Exception {
        // itemIndex is not used by the screen's choice logic; it is only handed back unchanged in
        // the result (asserted at the end).
        DataTemplateActivity screen = open(new Intent().putExtra("showCheckbox", true).putExtra("choiceNumber", 3).putExtra("itemIndex", 4));
        tap(screen, "星辰科技");
        tap(screen, "海风贸易");
        // A second tap on a picked row unpicks it, so only 海风贸易 remains out of three taps.
        tap(screen, "星辰科技");
        screen.findViewById(R.id.btn_commit).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        ArrayList<SelectOption> picked = (ArrayList<SelectOption>) shadowOf(screen).getResultIntent().getSerializableExtra("dataSet");
        assertEquals(1, picked.size());
        assertEquals("海风贸易", picked.get(0).getValue());
        assertEquals(4, shadowOf(screen).getResultIntent().getIntExtra("itemIndex", -1));
    }

    @Test
    public void keepsThePickedCustomerWhenTheNextPageLoads() throws Exception {
        DataTemplateActivity screen = open(new Intent().putExtra("showCheckbox", true).putExtra("choiceNumber", 3));
        DataTemplatePresenter presenter = (DataTemplatePresenter) screen.presenter;
        // With one row per page, loadData(true) restarts at a single row and loadData(false)
        // appends the next one, 1 then 2.
        presenter.pageSize = 1;
        presenter.loadData(true);
        ServerSession.await(() -> presenter.dataList.size() == 1);
        String first = presenter.dataList.get(0).optString("DataName");
        tap(screen, first);
        // A selection made on the first page must survive the next page being appended.
        presenter.loadData(false);
        ServerSession.await(() -> presenter.dataList.size() == 2);
        screen.findViewById(R.id.btn_commit).performClick();
        ArrayList<SelectOption> picked = (ArrayList<SelectOption>) shadowOf(screen).getResultIntent().getSerializableExtra("dataSet");
        assertEquals(1, picked.size());
        assertEquals(first, picked.get(0).getValue());
    }

    @Test
    public void switchesTheCustomerGroupWhileAKeywordIsSet() throws Exception {
        String me = session.user.optString("userId");
        session.server.store().insert("group", Json.obj("groupName", "重点客户", "userId", me));
        session.server.store().insert("group", Json.obj("groupName", "普通客户", "userId", me));
        DataTemplateActivity screen = open(new Intent());
        DataTemplatePresenter presenter = (DataTemplatePresenter) screen.presenter;
        // Three entries for two stored groups: the list holds one entry besides them, and
        // positions 1 and 2 are the stored groups.
        ServerSession.await(() -> presenter.groupsList.size() == 3);
        ListView groups = screen.templateView.getGroupList();
        groups.performItemClick(null, 1, 1);
        ((EditText) screen.findViewById(R.id.et_keyword)).setText("星辰");
        screen.findViewById(R.id.iv_confirm).performClick();
        // The two filters shown are the group and the keyword.
        assertEquals(2, screen.templateView.getFilterCount());
        groups.performItemClick(null, 2, 2);
        // Switching the group replaces its filter instead of adding one. The count stays 2 and the
        // tag names the new group's id.
        assertEquals(2, screen.templateView.getFilterCount());
        assertEquals(presenter.groupsList.get(2).getId() + "_客户分组", screen.templateView.getFilterView(1).getTag());
    }
}
