/*
 * Builds the work tab as a vertical list: seven fixed entries, an optional report entry, then
 * custom objects listed by ObjectConfigCache. loadItems rebuilds workItems from the current count
 * fields, and renderItems turns that list into row views with count badges and separators. Each
 * row is tagged with its index for the shared click listener. Counts come from the workCount
 * request through WorkCountCallback. refreshIfNeeded throttles that request by time unless the
 * static forceRefresh is set. Counts are copied into items when they are built, so new counts show
 * only after loadItems and renderItems run again.
 */
package com.obnefen.zhcrm.module.work.main;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.app.JYFragment;
import com.obnefen.zhcrm.config.ApiConstants;
import com.obnefen.zhcrm.module.crm.customobject.config.ObjectConfigCache;
import com.obnefen.zhcrm.module.crm.customobject.data.CustomObjectItem;
import com.obnefen.zhcrm.module.crm.main.TabCustomerFrag;
import com.obnefen.zhcrm.module.work.checkin.AddCheckInActivity;
import com.obnefen.zhcrm.module.work.track.TrackActivity;
import com.obnefen.zhcrm.net.core.NetRequest;
import com.obnefen.zhcrm.utils.CommonUtils;
import com.obnefen.zhcrm.net.core.NetUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * Fragment: 工作
 */
public class TabWorkFrag extends JYFragment {

    /**
     * Static, so one value is shared by every instance; while true, each refreshIfNeeded call
     * fetches, and this class only reads it.
     */
    public static boolean forceRefresh = true;
    /**
     * Order must match the first seven entries added in loadItems, because a match at index j
     * writes the object number to workItems.get(j).
     */
    private static String[] tabNames = { "分享", "报告", "审批", "任务", "考勤打卡", "外勤轨迹", "外勤签到" };

    /**
     * Holds the rendered rows; renderItems empties it before adding new ones.
     */
    private LinearLayout listLayout;

    List<CustomObjectItem> workItems;

    /**
     * Counts only the built-in entries, 7 or 8 with the report entry; the thick gap goes after the
     * last of them.
     */
    private int itemCount;// 固定项个数
    private boolean showReport;//是否显示工作报表

    /**
     * Copied into the items only when loadItems runs; changing them needs reload to take effect.
     */
    private int shareCount = 0;
    int reportCount = 0;
    int approveCount = 0;
    int taskCount = 0;
    private int signCount = 0;

    /**
     * Empty means no fetch has happened yet, which forces the first refreshIfNeeded to fetch.
     */
    private String lastRefreshTime = "";
    private LinearLayout contactsLayout;
    private LinearLayout workLayout;

    /**
     * One listener serves the contacts and work layouts and every row; the rows tell themselves
     * apart by their index tags.
     */
    private View.OnClickListener clickListener = new WorkClickListener(this);

    private View buildView() {
        final View fragView = inflateView(R.layout.v5_tab_fm_work_new_layout);

        contactsLayout = (LinearLayout) fragView.findViewById(R.id.ll_contacts);
        contactsLayout.setOnClickListener(clickListener);
        workLayout = (LinearLayout) fragView.findViewById(R.id.ll_work);
        workLayout.setOnClickListener(clickListener);

        listLayout = (LinearLayout) fragView.findViewById(R.id.ll_list);
        // Runs after listLayout is assigned, because renderItems adds its rows there.
        reload();

        return fragView;
    }

    /**
     * 获取信息
     */
    private void loadItems() {
        // A new list on each call, so objectNumber values set on a previous list are not kept.
        workItems = new ArrayList<CustomObjectItem>();
        workItems.add(new CustomObjectItem("分享", "-1", shareCount, R.drawable.icon_tab_work_share, null));
        workItems.add(new CustomObjectItem("报告", "2", reportCount, R.drawable.icon_tab_work_report, null));
        workItems.add(new CustomObjectItem("审批", "1", approveCount, R.drawable.icon_tab_work_approve, null));
        workItems.add(new CustomObjectItem("任务", "-2", taskCount, R.drawable.icon_tab_work_task, null));
        workItems.add(new CustomObjectItem("考勤打卡", R.drawable.icon_tab_work_checkin, AddCheckInActivity.class));
        workItems.add(new CustomObjectItem("外勤轨迹", R.drawable.icon_tab_work_track, TrackActivity.class));
        workItems.add(new CustomObjectItem("外勤签到", "-3", signCount, R.drawable.icon_tab_work_sign, null));

        if(showReport) {
            workItems.add(new CustomObjectItem("工作报表", "-6", 0, R.drawable.icon_workreport, WorkStatementsActivity.class));
        }

        // Taken before custom objects are appended, so only built-in entries are counted.
        itemCount = workItems.size();

        // A null result leaves only the built-in entries.
        String[] cids = ObjectConfigCache.getObjectNumbers(1);
        if (cids != null) {
            int index = 0;
            for (int i = 0; i < cids.length; i++) {
                String cname = ObjectConfigCache.getTitle(cids[i]);
                // A built-in object whose title matches tabNames[j] sets the objectNumber of item
                // j; for example, title "审批" matches j=2, the 审批 item. A title with no match is
                // ignored.
                if (!ObjectConfigCache.isSelfDefine(cids[i])) {
                    for (int j = 0; j < tabNames.length; j++) {
                        if (tabNames[j].equals(cname)) {
                            workItems.get(j).objectNumber = cids[i];
                            break;
                        }
                    }
                } else {
                    // Incremented before use, so the first custom object gets icon index 1 and the
                    // tenth gets 10 % 10 = 0.
                    index++;
                    workItems.add(new CustomObjectItem(cname, cids[i], TabCustomerFrag.iconResForIndex(index%10)));
                }
            }
        }
    }

    /**
     * 填充项
     */
    private void renderItems() {
        if (listLayout.getChildCount() > 0) {
            listLayout.removeAllViews();
        }

        // Converts 60dp to pixels (density 2 gives 120) to indent the thin separator lines.
        int px = (int) (60 * getResources().getDisplayMetrics().density);
        LinearLayout.LayoutParams lineLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
        lineLayoutParams.leftMargin = px;

        int count = workItems.size();
        for (int i = 0; i < count; i++) {
            View itemView = View.inflate(getActivity(), R.layout.item_work_vertical, null);
            CustomObjectItem item = workItems.get(i);

            TextView tvName = (TextView) itemView.findViewById(R.id.tv_name);
            tvName.setText(item.name);
            tvName.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(item.iconRes), null, null, null);

            TextView tvCount = (TextView) itemView.findViewById(R.id.tv_warn_count);
            // A count of zero or below hides the badge.
            if (item.count > 0) {
                tvCount.setText("" + item.count);
            }
            else {
                tvCount.setVisibility(View.GONE);
            }

            itemView.setTag(i);
            itemView.setOnClickListener(clickListener);

            listLayout.addView(itemView);

            // After the last built-in entry comes a padding_6-high gap; other rows get a 1px
            // indented line, and the final row gets none. With 7 built-ins and 2 custom items: i=6
            // gap, i=7 line, i=8 nothing.
            if (i == itemCount - 1) {
                int height = (int) getResources().getDimension(R.dimen.padding_6);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
                View lineView1 = new View(getActivity());
                lineView1.setLayoutParams(lp);
                lineView1.setBackgroundColor(getResources().getColor(R.color.backgroundcolor));
                listLayout.addView(lineView1);
            }
            else {
                if (i != count - 1) {
                    View lineView2 = new View(getActivity());
                    lineView2.setLayoutParams(lineLayoutParams);
                    lineView2.setBackgroundColor(getResources().getColor(R.color.color_8));
                    listLayout.addView(lineView2);
                }
            }
        }
    }

    /**
     * Rebuilds the whole list, so repeated calls do not add duplicate report entries.
     */
    public void enableReport() {
        showReport = true;
        loadItems();
        renderItems();
    }

    public void refreshIfNeeded() {
        // Fetches when forced, on the first call, or once the 30 * 1000 threshold passes; the time
        // is stored before the request, so a failed request still counts.
        if(forceRefresh || TextUtils.isEmpty(lastRefreshTime) || CommonUtils.isTimeDiffExceeds(lastRefreshTime, CommonUtils.getCurrentDateTime(), 30 * 1000)) {
            lastRefreshTime = CommonUtils.getCurrentDateTime();
            fetchWorkCounts();
        }
    }

    public void reload() {
        loadItems();
        renderItems();
    }

    public void fetchWorkCounts() {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        // Sends no parameters; WorkCountCallback handles the response.
        NetUtils.postAsync(ApiConstants.workCount, params, new WorkCountCallback(this));
    }
    // 创建View
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return buildView();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume, so coming back to the tab may fetch the counts again.
        refreshIfNeeded();
    }
}
