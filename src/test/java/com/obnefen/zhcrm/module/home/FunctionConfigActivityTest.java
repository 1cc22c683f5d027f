package com.obnefen.zhcrm.module.home;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.app.JYApplication;
import com.obnefen.zhcrm.bean.FunctionItem;
import com.obnefen.zhcrm.bean.UserInfo;
import com.obnefen.zhcrm.utils.prefs.UserPreferences;
import com.obnefen.zhcrm.widget.listview.DragListView;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Home shortcut configuration: dragging rows of the configured list and saving it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class FunctionConfigActivityTest {

    private static void touch(DragListView list, int action, int row) {
        View v = list.getChildAt(row - list.getFirstVisiblePosition());
        MotionEvent e = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action,
                list.getWidth() - 10, v.getTop() + v.getHeight() / 2, 0);
        list.dispatchTouchEvent(e);
        ShadowLooper.idleMainLooper();
    }

    /** Shortcuts 功能0-7 configured, 功能8 and 功能9 not. */
    private static FunctionConfigActivity open() throws Exception {
        UserInfo info = new UserInfo();
        info.setUserId("u1");
        JYApplication.getInstance().userInfo = info;
        JSONArray functions = new JSONArray();
        for (int i = 0; i < 10; i++) functions.put(FunctionItem.toJson(i, "功能" + i, i < 8 ? 1 : 0));
        UserPreferences.setUserFunction(functions.toString());
        return Robolectric.buildActivity(FunctionConfigActivity.class).setup().visible().get();
    }

    @Test
    public void shortcutDraggedPastTheDividerAndBackStaysConfigured() throws Exception {
        FunctionConfigActivity screen = open();
        DragListView list = screen.findViewById(R.id.drag_list);
        // row 8 is the last configured shortcut, row 9 the "未配置" header
        touch(list, MotionEvent.ACTION_DOWN, 8);
        touch(list, MotionEvent.ACTION_MOVE, 9);
        touch(list, MotionEvent.ACTION_MOVE, 8);
        touch(list, MotionEvent.ACTION_UP, 8);

        assertEquals("功能7", screen.functions.get(8).getTitle());
        assertEquals(1, screen.functions.get(8).getSelected());
        assertEquals("已配置8/8", screen.functions.get(0).getTitle());
        assertEquals("未配置2", screen.functions.get(9).getTitle());
        screen.getSupportFragmentManager().findFragmentById(R.id.title_fragment).getView()
                .findViewById(R.id.btn_commit).performClick();
        assertEquals("配置成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shortcutDraggedTwoRowsIntoTheUnconfiguredSectionKeepsItsTitle() throws Exception {
        FunctionConfigActivity screen = open();
        DragListView list = screen.findViewById(R.id.drag_list);
        touch(list, MotionEvent.ACTION_DOWN, 8);
        touch(list, MotionEvent.ACTION_MOVE, 9);
        touch(list, MotionEvent.ACTION_MOVE, 10);
        touch(list, MotionEvent.ACTION_UP, 10);

        assertEquals("未配置3", screen.functions.get(8).getTitle());
        assertEquals("功能7", screen.functions.get(9).getTitle());
        assertEquals(0, screen.functions.get(9).getSelected());
    }
}
