package com.obnefen.zhcrm.widget.wheel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;

import com.obnefen.zhcrm.widget.WidgetTouch;
import com.obnefen.zhcrm.widget.wheel.adapter.NumericWheelAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class NumericWheelTest {

    @Test
    public void numericAdapterHoldsMinToMaxInItsFormat() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // min and max are both included, so 0..59 gives 60 items. An index past the end gives
        // null.
        NumericWheelAdapter adapter = new NumericWheelAdapter(activity, 0, 59, "%02d");
        assertEquals(60, adapter.getItemsCount());
        assertEquals("00", adapter.getItem(0));
        assertEquals("07", adapter.getItem(7));
        assertEquals("59", adapter.getItem(59));
        assertNull(adapter.getItem(60));
        // With a null format the plain number is used. Index 10 from min 5 is 15.
        assertEquals("15", new NumericWheelAdapter(activity, 5, 15, null).getItem(10));
    }

    @Test
    public void turningTheWheelTellsTheChangingListenerTheNewNumber() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WheelView wheel = new WheelView(activity);
        activity.setContentView(wheel, new ViewGroup.LayoutParams(300, ViewGroup.LayoutParams.WRAP_CONTENT));
        wheel.setViewAdapter(new NumericWheelAdapter(activity, 0, 59, "%02d"));
        wheel.setCyclic(true);
        // Set before the listener is added, so this move is not reported.
        wheel.setCurrentItem(30);
        final int[] change = {-1, -1};
        wheel.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView w, int oldValue, int newValue) {
                change[0] = oldValue;
                change[1] = newValue;
            }
        });
        shadowOf(Looper.getMainLooper()).idle();

        // Assumes seven visible rows. Dragging down two rows brings earlier items to the middle:
        // 30 becomes 28.
        float row = wheel.getHeight() / 7f;
        float middle = wheel.getHeight() / 2f;
        WidgetTouch.drag(wheel, 10, middle, 10, middle + 2 * row);
        // One second lets the scroll end and snap to a row before it is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertEquals(30, change[0]);
        assertEquals(28, change[1]);
        assertEquals("28", wheel.getAdapter().getItem(wheel.getCurrentItem()));
    }
}
