package com.obnefen.zhcrm.widget.rangebar;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;

import com.obnefen.zhcrm.widget.WidgetTouch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RangeBarTest {

    @Test
    public void thumbsSnapToTicksAndNeverCross() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RangeBar bar = new RangeBar(activity);
        // A width of 632 leaves 16 px on each side and 600 px for six 100 px gaps between seven
        // ticks.
        activity.setContentView(bar, new ViewGroup.LayoutParams(632, ViewGroup.LayoutParams.WRAP_CONTENT));
        bar.setRangeList(new ArrayList<String>(Arrays.asList("0", "1", "3", "5", "7", "9", "不限")));
        bar.setTickCount(7);
        final List<String> reported = new ArrayList<String>();
        bar.setOnRangeBarChangeListener(new RangeBar.OnRangeBarChangeListener() {
            @Override
            public void onIndexChangeListener(RangeBar rangeBar, int left, int right) {
                reported.add(left + "-" + right);
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        // Ticks are 100px apart from x=16 (mdpi): tick i sits at 16 + 100 * i.
        float y = bar.getHeight() / 2f + 12;

        // With false this move reports nothing, which is why "1-4" is not among the reports.
        bar.setThumbIndices(1, 4, false);
        // Released at 260, between tick 2 (216) and tick 3 (316), so it snaps to the nearer tick
        // 2.
        WidgetTouch.drag(bar, 116, y, 260, y);      // left thumb to the nearest tick, 2
        // Released at tick 6 (616), but it stops at the right thumb on tick 4, giving "4-4".
        WidgetTouch.drag(bar, 216, y, 620, y);      // left thumb pushed past the right one stops at it
        // Starts on both thumbs at 416 and ends at 0, moving the left thumb to tick 0.
        WidgetTouch.drag(bar, 416, y, 0, y);        // both on tick 4: a touch not right of them takes the left thumb
        // Left greater than right: no move and no report.
        bar.setThumbIndices(5, 2);                  // crossed indexes are refused
        bar.setThumbIndices(0, 6);

        assertEquals(Arrays.asList("2-4", "4-4", "0-4", "0-6"), reported);
    }
}
