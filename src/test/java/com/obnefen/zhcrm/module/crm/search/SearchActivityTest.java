package com.obnefen.zhcrm.module.crm.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.obnefen.zhcrm.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;

/** Searching records: the search screen hands its conditions back to the list that opened it. */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    @Test
    public void keywordSearchReturnsTheKeywordToTheList() {
        // The requestCode passed in comes back as the result code.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class).putExtra("requestCode", 2997);
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, open).setup().get();
        // Surrounding spaces are trimmed before the keyword is sent back.
        search.edt_keywords.setText(" 甲公司 ");
        search.findViewById(R.id.btn_sure).performClick();

        assertTrue(search.isFinishing());
        assertEquals(2997, shadowOf(search).getResultCode());
        HashMap<?, ?> params = (HashMap<?, ?>) shadowOf(search).getResultIntent().getSerializableExtra("params");
        assertEquals("甲公司", params.get("keyWord"));
    }

    @Test
    public void customTimeRangeIsReturnedOnlyWhenTheStartIsNotAfterTheEnd() {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), CustomTimeSearchActivity.class)
                .putExtra("menu", "创建时间").putExtra("flg", "2_4");
        CustomTimeSearchActivity range = Robolectric.buildActivity(CustomTimeSearchActivity.class, open).setup().get();
        ((android.widget.TextView) range.findViewById(R.id.tv_start_time)).setText("2024-03-10");
        ((android.widget.TextView) range.findViewById(R.id.tv_end_time)).setText("2024-03-01");
        // A start after the end is refused.
        assertTrue(!range.validateAndCollectParams());

        ((android.widget.TextView) range.findViewById(R.id.tv_end_time)).setText("2024-03-31");
        // The confirm listener is called directly and not through a click.
        new ConfirmSearchListener(range).onClick(null);
        assertEquals(400, shadowOf(range).getResultCode());
        Intent result = shadowOf(range).getResultIntent();
        HashMap<?, ?> params = (HashMap<?, ?>) result.getSerializableExtra("params");
        // Only the dates from the second attempt, with start before end, are returned.
        assertEquals("2024-03-10", params.get("beginTime"));
        assertEquals("2024-03-31", params.get("endTime"));
        // The flg passed in is sent back unchanged with the range.
        assertEquals("2_4", result.getStringExtra("flg"));
    }
}
