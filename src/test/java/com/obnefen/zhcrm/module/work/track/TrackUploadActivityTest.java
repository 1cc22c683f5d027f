package com.obnefen.zhcrm.module.work.track;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.obnefen.zhcrm.R;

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

/** Real-time positions: my team's latest places, the first shown and centred, another picked. */
@RunWith(RobolectricTestRunner.class)
public class TrackUploadActivityTest {
    private CrmServer server;
    private JSONObject me;

    @Before
    public void setUp() throws Exception {
        server = CrmServer.startForApp();
        me = FieldWork.signIn(server, "13800001411", "主管");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void showsWhereEachOfTheTeamWasLastSeen() throws Exception {
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        FieldWork.trackPoint(server, me, 22.54, 113.93, today + " 08:00:00", 1, "科技园");
        // My later point, at 22.55, is the one the map centres on. Its type 2 is a stop record,
        // which sets my status text.
        FieldWork.trackPoint(server, me, 22.55, 113.95, today + " 08:30:00", 2, "海岸城");
        JSONObject sub = FieldWork.subordinate(server, me, "13800001412", "业务员");
        FieldWork.trackPoint(server, sub, 22.60, 114.00, today + " 09:00:00", 1, "福田");
        // This subordinate has no point, and the team list holds two entries, not three.
        FieldWork.subordinate(server, me, "13800001413", "未出勤");

        Intent open = new Intent(RuntimeEnvironment.getApplication(), TrackUploadActivity.class);
        TrackUploadActivity activity = Robolectric.buildActivity(TrackUploadActivity.class, open).setup().get();
        FieldWork.await(() -> activity.tracks != null && activity.tracks.size() == 2);
        TextView name = activity.findViewById(R.id.tv_name);
        TextView status = activity.findViewById(R.id.tv_status);
        assertEquals("主管", name.getText().toString());
        // my last record stops the field work
        assertEquals("已结束外勤", status.getText().toString());
        // The centre is my latest place, not my first one at 22.54.
        assertEquals(22.55, activity.baiduMap.getMapStatus().target.latitude, 1e-9);

        // the arrow opens the team list; picking the second shows them
        activity.iv_icon_click.performClick();
        ListView team = activity.popupWindow.getContentView().findViewById(R.id.lv_menuListView);
        // Position 1 is the second team member; the same position is also passed as the row id.
        team.performItemClick(team.getAdapter().getView(1, null, team), 1, 1);
        assertEquals("业务员", name.getText().toString());
        // selectedTrack is static, so its value outlives this activity.
        assertEquals("业务员", TrackUploadActivity.selectedTrack.getEntityName());
    }
}
