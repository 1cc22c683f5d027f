package com.obnefen.zhcrm.module.crm.customobject.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.obnefen.zhcrm.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.Json;

/** Duplicate check of a customer name, and a record's change history. */
@RunWith(RobolectricTestRunner.class)
public class CustomerRepeatActivityTest {
    /**
     * Each test gets its own stub server and session, and tearDown stops it so the next test
     * starts with an empty store.
     */
    private ServerSession session;

    @Before
    public void setUp() throws Exception {
        session = new ServerSession();
    }

    @After
    public void tearDown() {
        session.server.stop();
    }

    @Test
    public void findsCustomersWithTheNameAndNeedsTwoCharacters() throws Exception {
        // Only this record can match. The other object 5 record lacks 星辰, and the object 4 one
        // matches but belongs to another object than OBJECT_ID 5.
        session.server.store().insert("object.5", Json.obj("DataName", "北京星辰科技有限公司", "ownerName", "李四"));
        session.server.store().insert("object.5", Json.obj("DataName", "上海海风贸易", "ownerName", "王五"));
        session.server.store().insert("object.4", Json.obj("DataName", "星辰科技(线索)"));
        Intent open = new Intent(RuntimeEnvironment.getApplication(), CustomerRepeatActivity.class)
                .putExtra("COMPANY_NAME", "星辰").putExtra("OBJECT_ID", "5");
        CustomerRepeatActivity screen = Robolectric.buildActivity(CustomerRepeatActivity.class, open).setup().get();
        // The search answers asynchronously, so the test polls until exactly the one match has
        // arrived.
        ServerSession.await(() -> screen.items.size() == 1);
        // The screen's rows use other keys than the store: DataName comes back as dataName, and
        // ownerName as userName.
        assertEquals("北京星辰科技有限公司", screen.items.get(0).optString("dataName"));
        assertEquals("李四", screen.items.get(0).optString("userName"));
        assertTrue(screen.tv_repeat_count.getText().toString().contains("1"));

        ((EditText) screen.findViewById(R.id.edt_customer_name)).setText(" 海 ");
        screen.findViewById(R.id.btn_search_repeat).performClick();
        // No wait is needed: the toast comes straight from the click, before any request.
        assertEquals("至少输入两个字才能查重", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aSecondSearchOverFiveKeepsOneFooter() throws Exception {
        session.server.store().insert("object.5", Json.obj("DataName", "星辰甲"));
        // The first search for 星辰 finds seven records (甲 plus 乙0–乙5). The second, for 星辰乙, finds
        // six. Both are over five.
        for (int i = 0; i < 6; i++) session.server.store().insert("object.5", Json.obj("DataName", "星辰乙" + i));
        Intent open = new Intent(RuntimeEnvironment.getApplication(), CustomerRepeatActivity.class)
                .putExtra("COMPANY_NAME", "星辰").putExtra("OBJECT_ID", "5");
        CustomerRepeatActivity screen = Robolectric.buildActivity(CustomerRepeatActivity.class, open).setup().get();
        // The first search adds the footer.
        ServerSession.await(() -> screen.lv_record.getFooterViewsCount() == 1);
        ((EditText) screen.findViewById(R.id.edt_customer_name)).setText("星辰乙");
        screen.findViewById(R.id.btn_search_repeat).performClick();
        // 星辰甲 was first before, so seeing 星辰乙0 at row 0 shows that the second search replaced the
        // list instead of appending to it.
        ServerSession.await(() -> "星辰乙0".equals(screen.items.get(0).optString("dataName")));
        // A second result over five must reuse the footer, not stack another one.
        assertEquals(1, screen.lv_record.getFooterViewsCount());
    }

    @Test
    public void showsTheRecordsChangeHistory() throws Exception {
        session.server.store().insert("actionRecord", Json.obj("dataId", "12", "userName", "张三",
                "content", "转移给", "motion", "2", "addDataUserName", "李四"));
        // This record belongs to dataId 13, so it must stay out of record 12's history.
        session.server.store().insert("actionRecord", Json.obj("dataId", "13", "userName", "张三", "content", "删除"));
        Intent open = new Intent(RuntimeEnvironment.getApplication(), ActionRecordActivity.class).putExtra("dataId", "12");
        ActionRecordActivity screen = Robolectric.buildActivity(ActionRecordActivity.class, open).setup().get();
        ServerSession.await(() -> screen.records.size() == 1);
        android.view.View row = screen.recordAdapter.getView(0, null, screen.lv_record);
        assertEquals("转移给 李四", ((android.widget.TextView) row.findViewById(R.id.content_tv)).getText().toString());
    }
}
