package com.obnefen.zhcrm.module.crm.saleschart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.app.JYApplication;
import com.obnefen.zhcrm.bean.UserInfo;
import com.obnefen.zhcrm.utils.prefs.UserPreferences;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.achartengine.GraphicalView;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowLooper;

import stubserver.CrmServer;
import stubserver.Json;

/** Sales charts: the target chart from the menu, and the call chart over a date range picked in SelectTimeActivity. */
@RunWith(RobolectricTestRunner.class)
public class SalesChartTest {
    private CrmServer server;
    private String userId;

    @Before
    public void setUp() throws Exception {
        server = CrmServer.startForApp();
        JSONObject me = server.accounts().addUser("13800000151", "secret", "Wang", "Co");
        userId = me.optString("userId");
        UserInfo info = new UserInfo();
        info.setUserId(userId);
        info.setUserName("Wang");
        info.setSessionId(server.accounts().openSession(me));
        JYApplication.getInstance().userInfo = info;
        UserPreferences.setLogin(true);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Polls up to 500 times at 10 ms, about 5 s, idling the main looper each time so that posted
     * response handling runs. On timeout it returns without failing, so the assertion that follows
     * reports the failure.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
    }

    /**
     * Depth-first search that returns the first view of the given type, or null when none is
     * found.
     */
    private static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v)) return type.cast(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T found = find(((ViewGroup) v).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void targetChartShowsTheMonthsTargetAndHowMuchIsReached() throws Exception {
        // Every month of the current year gets a target of 1000, so the chart shows 1000 whatever
        // month the test runs in.
        JSONObject target = Json.obj("goalUserId", userId, "goalYear", String.valueOf(Calendar.getInstance().get(Calendar.YEAR)));
        for (String m : new String[] {"janMoney", "febMoney", "marMoney", "fourMoney", "fiveMoney", "junMoney", "julMoney",
                "augMoney", "sepMoney", "qctMoney", "novMoney", "decMoney"}) Json.put(target, m, 1000);
        server.store().insert("target", target);
        // A 500 deal signed today against a 1000 target gives the "50%" asserted below.
        server.store().insert("object.8", Json.obj("ownerId", userId, "Amount", 500,
                "SignDate", new SimpleDateFormat("yyyy-MM-dd").format(new Date())));

        SaleChartListActivity menu = Robolectric.buildActivity(SaleChartListActivity.class).setup().get();
        menu.findViewById(R.id.btn_sale_target).performClick();
        Intent open = shadowOf(menu).getNextStartedActivity();
        SaleChartTestActivity chart = Robolectric.buildActivity(SaleChartTestActivity.class, open).setup().get();
        await(() -> chart.lin_loading.getVisibility() == View.GONE);

        assertEquals("50%", ((TextView) chart.findViewById(R.id.tv_trueRatio)).getText().toString());
        assertTrue(((TextView) chart.findViewById(R.id.tv_set_totalMoney)).getText().toString().contains("1000"));
    }

    @Test
    public void callCountChartDrawsTheStoredCallsPerDay() throws Exception {
        // The call is stamped now so that it falls in the chart's default date range.
        server.store().insert("p15.call", Json.obj("userId", userId, "exhaledTime", Json.now(), "status", 1, "duration", 30));
        Intent open = new Intent(RuntimeEnvironment.getApplication(), SaleChartTestActivity.class).putExtra("currentType", 6);
        SaleChartTestActivity chart = Robolectric.buildActivity(SaleChartTestActivity.class, open).setup().get();
        await(() -> chart.lin_loading.getVisibility() == View.GONE);
        assertTrue(find(chart.findViewById(R.id.ll_bottomView), GraphicalView.class) != null);
    }

    @Test
    public void orderCycleChartLabelsTheMonthUnderItsPoint() throws Exception {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), SaleChartTestActivity.class).putExtra("currentType", 4);
        SaleChartTestActivity chart = Robolectric.buildActivity(SaleChartTestActivity.class, open).setup().get();
        await(() -> chart.lin_loading.getVisibility() == View.GONE);
        GraphicalView line = find(chart.findViewById(R.id.ll_bottomView), GraphicalView.class);
        // The chart view gets no size from setup, so it is laid out by hand to the 720x400 canvas
        // it is drawn on.
        line.layout(0, 0, 720, 400);
        Canvas canvas = new Canvas(Bitmap.createBitmap(720, 400, Bitmap.Config.ARGB_8888));
        line.draw(canvas);
        // The shadow canvas records draw calls, so circles and texts can be read back by position.
        ShadowCanvas drawn = shadowOf(canvas);
        float pointX = drawn.getDrawnCircle(0).centerX;
        String label = null;
        for (int i = 0; i < drawn.getTextHistoryCount(); i++) {
            ShadowCanvas.TextHistoryEvent text = drawn.getDrawnTextEvent(i);
            // Only a "yyyy-MM" text drawn at exactly the first point's x counts. If several match,
            // the last one wins.
            if (text.x == pointX && text.text.matches("\\d{4}-\\d{2}")) label = text.text;
        }
        // With no orders stored, the expected label is the current month.
        assertEquals(new SimpleDateFormat("yyyy-MM").format(new Date()), label);
    }

    @Test
    public void callChartOverAPickedDateRange() throws Exception {
        // The call falls inside the March range picked below.
        server.store().insert("p15.call", Json.obj("userId", userId, "exhaledTime", "2024-03-05 10:00:00", "status", 1, "duration", 30));

        PhoneQualityActivity calls = Robolectric.buildActivity(PhoneQualityActivity.class).setup().get();
        await(() -> calls.lin_loading.getVisibility() == View.GONE);
        calls.findViewById(R.id.tv_center_left).performClick();
        Intent pick = shadowOf(calls).getNextStartedActivityForResult().intent;
        SelectTimeActivity time = Robolectric.buildActivity(SelectTimeActivity.class, pick).setup().get();
        ((TextView) time.findViewById(R.id.tv_start)).setText("2024-03-01");
        ((TextView) time.findViewById(R.id.tv_end)).setText("2024-03-31");
        time.findViewById(R.id.btn_ensure).performClick();
        // The picker returns "-100" as TAG when a start and end date are given.
        assertEquals("-100", shadowOf(time).getResultIntent().getStringExtra("TAG"));

        // Loading is set visible again, so the await below waits for the reload and not for the
        // earlier GONE state.
        calls.lin_loading.setVisibility(View.VISIBLE);
        shadowOf(calls).receiveResult(pick, 1, shadowOf(time).getResultIntent());
        await(() -> calls.lin_loading.getVisibility() == View.GONE);
        assertEquals("2024-03-01 至 2024-03-31", ((TextView) calls.findViewById(R.id.tv_center_left)).getText().toString());
        assertTrue(find(calls.findViewById(R.id.ll_bottomView), GraphicalView.class) != null);

        calls.findViewById(R.id.tv_center_left).performClick();
        pick = shadowOf(calls).getNextStartedActivityForResult().intent;
        SelectTimeActivity presets = Robolectric.buildActivity(SelectTimeActivity.class, pick).setup().get();
        ShadowLooper.idleMainLooper();
        GridView grid = presets.findViewById(R.id.gv_time);
        View cell = grid.getChildAt(0);
        // The grid item click is delivered as a real touch, a down and then an up inside the first
        // cell.
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            grid.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, cell.getLeft() + 5, cell.getTop() + 5, 0));
        }
        // Advances the looper clock by one second, so work posted with a delay after the tap runs
        // before isFinishing is checked.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(presets.isFinishing());
        // A preset returns its own grid text as TEXT.
        assertEquals(grid.getItemAtPosition(0), shadowOf(presets).getResultIntent().getStringExtra("TEXT"));
    }
}
