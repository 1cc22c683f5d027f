package com.obnefen.zhcrm.module.work.track;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.module.work.track.fragment.TrackListFragment;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;

import stubserver.CrmServer;

/** A user's track for a day, as a map and as a time list. */
@RunWith(RobolectricTestRunner.class)
public class TrackQueryActivityTest {
    private CrmServer server;
    private JSONObject me;

    @Before
    public void setUp() throws Exception {
        server = CrmServer.startForApp();
        me = FieldWork.signIn(server, "13800001471", "外勤丙");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void showsTodaysTrackOnTheMapAndAsATimeList() throws Exception {
        // Today's date, because the screen queries the current day when it opens.
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        FieldWork.trackPoint(server, me, 22.54, 113.93, today + " 09:00:00", 1, "科技园");
        FieldWork.trackPoint(server, me, 22.55, 113.94, today + " 10:00:00", 0, "深大");
        FieldWork.trackPoint(server, me, 22.56, 113.95, today + " 11:00:00", 2, "后海");

        Intent open = new Intent(RuntimeEnvironment.getApplication(), TrackQueryActivity.class);
        TrackQueryActivity activity = Robolectric.buildActivity(TrackQueryActivity.class, open).setup().get();
        // detailBean is set once the reply is handled; reading the points before that would find
        // nothing.
        FieldWork.await(() -> activity.detailBean != null);
        assertEquals(3, activity.detailBean.getPoints().size());
        assertEquals("有轨迹", ((TextView) activity.findViewById(R.id.tv_status)).getText().toString());
        // The time list is the second fragment. Its view exists only after the fragment is
        // created, hence the wait.
        TrackListFragment list = (TrackListFragment) activity.fragments.get(1);
        FieldWork.await(() -> list.getView() != null);
        // start, the way between, end
        assertEquals(3, list.getView().<android.widget.ListView>findViewById(R.id.lv_frack_list).getAdapter().getCount());
    }
}
