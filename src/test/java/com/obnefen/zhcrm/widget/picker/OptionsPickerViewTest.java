package com.obnefen.zhcrm.widget.picker;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.widget.WidgetTouch;
import com.obnefen.zhcrm.widget.picker.lib.WheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class OptionsPickerViewTest {

    private static <T> ArrayList<T> list(T... items) {
        return new ArrayList<T>(Arrays.asList(items));
    }

    @Test
    public void turningTheFirstWheelRelinksTheOthersAndConfirmReportsTheChosenOptions() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ArrayList<String> provinces = list("浙江", "江苏");
        ArrayList<ArrayList<String>> cities = list(list("杭州", "宁波"), list("南京"));
        ArrayList<ArrayList<ArrayList<String>>> districts = list(
                list(list("西湖", "余杭"), list("海曙")), list(list("玄武", "秦淮")));
        final int[] chosen = {-1, -1, -1};
        OptionsPickerView<String> picker = new OptionsPickerView<String>(activity);
        // The levels are linked by index: cities.get(i) holds province i's cities, and
        // districts.get(i).get(j) holds the districts of city j in province i.
        picker.setPicker(provinces, cities, districts, true);
        // Preselects 浙江, 宁波, 海曙.
        picker.setSelectOptions(0, 1, 0);
        picker.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3) {
                chosen[0] = options1;
                chosen[1] = option2;
                chosen[2] = options3;
            }
        });
        picker.show();
        // Idled so the shown views are laid out before their heights are read.
        shadowOf(Looper.getMainLooper()).idle();

        WheelView provinceWheel = (WheelView) activity.findViewById(R.id.options1);
        WheelView cityWheel = (WheelView) activity.findViewById(R.id.options2);
        WheelView districtWheel = (WheelView) activity.findViewById(R.id.options3);
        assertEquals("宁波", cityWheel.getAdapter().getItem(cityWheel.getCurrentItem()));
        // Pull the province wheel up by one row: 江苏 comes to the middle.
        float rowHeight = provinceWheel.getHeight() / 7f;
        float middle = provinceWheel.getHeight() / 2f;
        WidgetTouch.drag(provinceWheel, 10, middle, 10, middle - rowHeight);
        // One second lets the wheel finish its settling scroll before it is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        // The city wheel restarts at the first city of 江苏, and the district wheel now holds 南京's
        // two districts.
        assertEquals("南京", cityWheel.getAdapter().getItem(cityWheel.getCurrentItem()));
        assertEquals(2, districtWheel.getAdapter().getItemsCount());
        activity.findViewById(R.id.btnSubmit).performClick();
        assertEquals(1, chosen[0]);
        assertEquals(0, chosen[1]);
        assertEquals(0, chosen[2]);
        // Confirming also closes the picker.
        assertEquals(false, picker.isShowing());
    }

    @Test
    public void reopensRightAfterItWasClosed() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        OptionsPickerView<String> picker = new OptionsPickerView<String>(activity);
        // With null cities and districts only the first wheel is filled.
        picker.setPicker(list("浙江", "江苏"), null, null, false);
        picker.show();
        activity.findViewById(R.id.btnCancel).performClick();
        // Shown again at once after cancel, before any closing animation has run out. It must
        // still end up visible.
        picker.show();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertEquals(true, picker.isShowing());
        assertEquals(true, activity.findViewById(R.id.options1).isShown());
    }
}
