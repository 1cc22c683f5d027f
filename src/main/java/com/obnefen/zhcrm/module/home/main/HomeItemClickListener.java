/*
 * Routes a tap on a home-screen grid item to a screen. The tapped row is read from the adapter as
 * a JSONObject. Its "type" picks one of three id tables (1, 2 or 3), and its string "id" is parsed
 * to an int that selects the activity and its extras. In tables 1 and 2, ids without a fixed case
 * open DataTemplateActivity, with the id as "objectId" and a presenter class under "ClassName"; in
 * table 3 such ids open nothing. Items with an empty id or a type outside 1–3 are ignored.
 */
package com.obnefen.zhcrm.module.home.main;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.obnefen.zhcrm.app.JYApplication;
import com.obnefen.zhcrm.module.conversation.chat.RecordListActivity;
import com.obnefen.zhcrm.module.crm.customobject.activity.DataTemplateActivity;
import com.obnefen.zhcrm.module.crm.customobject.activity.SalesDataListActivity;
import com.obnefen.zhcrm.module.crm.customobject.presenter.CRMPresenter;
import com.obnefen.zhcrm.module.crm.customobject.presenter.WorkPresenter;
import com.obnefen.zhcrm.module.crm.predeposit.PayAndSpendActivity;
import com.obnefen.zhcrm.module.crm.saleschart.SaleChartListActivity;
import com.obnefen.zhcrm.module.crm.workprocess.WorkFlowListActivity;
import com.obnefen.zhcrm.module.more.fax.SendFaxActivity;
import com.obnefen.zhcrm.module.more.honorwall.HonorWallActivity;
import com.obnefen.zhcrm.module.more.meeting.InitMeetingActivity;
import com.obnefen.zhcrm.module.more.phone.DialActivity;
import com.obnefen.zhcrm.module.more.schedule.ScheduleManageActivity;
import com.obnefen.zhcrm.module.more.skyDrives.SkyDrivesActivity;
import com.obnefen.zhcrm.module.work.checkin.CheckAttendActivity;
import com.obnefen.zhcrm.module.work.main.WorkStatementsActivity;
import com.obnefen.zhcrm.module.work.option.VisitPlanListActivity;
import com.obnefen.zhcrm.module.work.track.OutSideSignActivity;
import com.obnefen.zhcrm.module.work.track.TrackQueryActivity;
import com.obnefen.zhcrm.module.work.track.TrackUploadActivity;

import java.util.HashMap;

import org.json.JSONObject;

public class HomeItemClickListener implements AdapterView.OnItemClickListener {

    /**
     * Used both to build each Intent and to start it.
     */
    private Context context;

    public HomeItemClickListener(Context context) {
        this.context = context;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {
        Intent intent = null;

        // The adapter must hold a JSONObject at each position, or this cast throws. optString
        // returns "" for a missing "id", and the isEmpty checks below turn that into no action.
        JSONObject item = (JSONObject) parent.getItemAtPosition(position);
        String itemId = item.optString("id");
        // 类型：1-工作，2-CRM，3-外勤
        int type = item.optInt("type");

        // Table 1: fixed negative ids open dedicated screens, and any other numeric id is treated
        // as a template object id.
        if (type == 1) {
            if (!TextUtils.isEmpty(itemId)) {
                // parseInt expects an integer string such as "-9"; the string itself, not the
                // parsed int, is what gets passed on in the default case.
                switch (Integer.parseInt(itemId)) {
                    case -6:
                        intent = new Intent(context, ScheduleManageActivity.class);
                        break;
                    case -7:
                        intent = new Intent(context, HonorWallActivity.class);
                        break;
                    case -8:
                        intent = new Intent(context, SkyDrivesActivity.class);
                        break;
                    case -9:
                        intent = new Intent(context, WorkFlowListActivity.class);
                        break;
                    case -10:
                        intent = new Intent(context, CheckAttendActivity.class);
                        break;
                    case -54:
                        intent = new Intent(context, WorkStatementsActivity.class);
                        break;
                    case -55:
                        intent = new Intent(context, DialActivity.class);
                        break;
                    case -56:
                        intent = new Intent(context, InitMeetingActivity.class);
                        break;
                    case -57:
                        intent = new Intent(context, SendFaxActivity.class);
                        break;
                    case -58:
                        // 公告
                        intent = new Intent(context, RecordListActivity.class);
                        // The activity receives 6 under its own EXTRA_TYPE key; no other extras
                        // are set for this entry.
                        intent.putExtra(RecordListActivity.EXTRA_TYPE, 6);
                        break;
                    case -60:
                        // 拜访计划
                        intent = new Intent(context, VisitPlanListActivity.class);
                        break;
                    default:
                        // Any other id, for example "3", opens DataTemplateActivity with objectId
                        // "3" and the WorkPresenter class object under "ClassName".
                        intent = new Intent(context, DataTemplateActivity.class);
                        intent.putExtra("objectId", itemId);
                        intent.putExtra("ClassName", WorkPresenter.class);
                        break;
                }

                if (intent != null) {
                    context.startActivity(intent);
                }
            }

        } else if (type == 2) { // crm模块
            if (!TextUtils.isEmpty(itemId)) {
                // Table 2: the parsed id decides between fixed screens and DataTemplateActivity
                // with CRMPresenter.
                int id = Integer.parseInt(itemId);
                if (id == -53) {// 概况
                    intent = new Intent(context, SaleChartListActivity.class);
                } else {
                    intent = new Intent(context, DataTemplateActivity.class);

                    // The map carries the same key/value pairs as the separate extras and is added
                    // as one Serializable extra under "params".
                    HashMap<String, String> paramsMap = new HashMap<>();
                    // -52 and -51 differ only in objectId ("5" versus "4"); both also set isPublic
                    // to "1".
                    if (id == -52) {
                        paramsMap.put("objectId", "5");
                        paramsMap.put("isPublic", "1");
                        intent.putExtra("objectId", "5");
                        intent.putExtra("isPublic", "1");
                        intent.putExtra("params", paramsMap);
                        intent.putExtra("ClassName", CRMPresenter.class);
                    } else if (id == -51) {
                        paramsMap.put("objectId", "4");
                        paramsMap.put("isPublic", "1");
                        intent.putExtra("objectId", "4");
                        intent.putExtra("isPublic", "1");
                        intent.putExtra("params", paramsMap);
                        intent.putExtra("ClassName", CRMPresenter.class);
                    } else if (id == -61) {
                        // 销售记录
                        intent = new Intent(context, SalesDataListActivity.class);
                    } else if (id == -70) { // 预存款
                        intent = new Intent(context, PayAndSpendActivity.class);
                    } else {
                        // General case: objectId is the raw id string, with no isPublic, for
                        // example id "7" gives objectId "7" in both the extra and the map.
                        paramsMap.put("objectId", itemId);
                        intent.putExtra("objectId", itemId);
                        intent.putExtra("params", paramsMap);
                        intent.putExtra("ClassName", CRMPresenter.class);
                    }
                }
                // Every branch above assigns intent, so it is non-null here.
                context.startActivity(intent);
            }
        } else if (type == 3) {
            if (!TextUtils.isEmpty(itemId)) {
                // Table 3: unlike table 1, an unlisted id leaves intent null, so the tap does
                // nothing.
                switch (Integer.parseInt(itemId)) {
                    case -3:
                        intent = new Intent(context, OutSideSignActivity.class);
                        break;
                    case -5:
                        intent = new Intent(context, TrackQueryActivity.class);
                        break;
                    case -62: // 拜访计划
                        intent = new Intent(context, VisitPlanListActivity.class);
                        break;
                    case -64: // 实时跟踪
                        intent = new Intent(context, TrackUploadActivity.class);
                        break;
                    case -65:// 上传位置
                        // Stores 0 under "up_location" and returns at once, so no activity is
                        // started for this entry.
                        JYApplication.getInstance().configManager.put("up_location", 0);
                        return;
                    case 10: // 拜访记录
                        // Uses the same DataTemplateActivity and WorkPresenter pairing as the
                        // table 1 default, with objectId fixed to "10".
                        intent = new Intent(context, DataTemplateActivity.class);
                        intent.putExtra("objectId", "10");
                        intent.putExtra("ClassName", WorkPresenter.class);
                        break;
                    default:
                        break;
                }
                if (intent != null) {
                    context.startActivity(intent);
                }
            }
        }
    }
}
