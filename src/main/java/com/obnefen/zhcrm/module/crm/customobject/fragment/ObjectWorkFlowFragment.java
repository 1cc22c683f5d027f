/*
 * Shows the workflow processes linked to an object as a list. bindWorkflows replaces the whole
 * list with the response's "workflowInfo" array and refreshes the WorkFlowAdapter. That adapter is
 * built over the same workflows list and is given this fragment. Tapping an item opens
 * WorkProcessDetailActictivity for that item's parentFlowId.
 */
package com.obnefen.zhcrm.module.crm.customobject.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.annotation.InjectView;
import com.obnefen.zhcrm.app.CommonAdapter;
import com.obnefen.zhcrm.app.JYFragment;
import com.obnefen.zhcrm.module.crm.customobject.activity.CommentObjectDetailActivity;
import com.obnefen.zhcrm.module.crm.workprocess.WorkProcessDetailActictivity;
import com.obnefen.zhcrm.widget.listview.RecordListview;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ObjectWorkFlowFragment extends JYFragment {

    @InjectView(id = R.id.id_stickynavlayout_innerscrollview)
    RecordListview lv_record;

    private CommonAdapter<JSONObject> adapter;
    /**
     * Shared by reference with the adapter, so bindWorkflows clears and refills it in place
     * instead of replacing it.
     */
    private List<JSONObject> workflows = new ArrayList<>(); // 工作流
    private int page;// 页数
    private int pageCount;// 总页数

    public static ObjectWorkFlowFragment newInstance(String objectId) {
        ObjectWorkFlowFragment fragment = new ObjectWorkFlowFragment();
        Bundle bundle = new Bundle();
        bundle.putString("objectId", objectId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = injectView(R.layout.object_overview_dynamic_fragment);
        initListView();
        initAdapter();
        return view;
    }

    /**
     * 初始化adapter
     */
    private void initAdapter() {
        adapter = new WorkFlowAdapter(this, getActivity(), workflows, R.layout.object_overview_workflow__item);
        //listview绑定adapter
        lv_record.setAdapter(adapter);
    }

    /**
     * 初始化listview
     */
    private void initListView() {
        // Both pull refresh and load-more start disabled.
        lv_record.setHeadRefresh(false);
        lv_record.setBottomRefresh(false);
        //工作流条目点击监听
        lv_record.setOnItemClickListener(new WorkFlowItemClickListener());
        // 加载更多
        lv_record.setListviewListener(new WorkFlowListListener(this));
    }

    /**
     * 绑定工作流数据
     */
    public void bindWorkflows(JSONObject info) {
        // Skipped when detached or given null; a missing workflowInfo array still clears the list,
        // leaving it empty.
        if (info == null || getActivity() == null) {
            return;
        }
        //解析json数据
        JSONArray items = info.optJSONArray("workflowInfo");
        //数据重置
        workflows.clear();
        //有工作流数据时
        if (items != null) {
            //遍历数据
            for (int i = 0; i < items.length(); i++) {
                workflows.add(items.optJSONObject(i));
            }
        }
        // 设置数据源
        adapter.refreshList(workflows);
    }

    /**
     * 加载更多
     */
    public void requestPage(boolean isRefresh) {
        // A refresh resets page to 1; otherwise, once page exceeds pageCount, load-more is turned
        // off and nothing is requested. The request goes to the host's loadFeedPage, so the host
        // must be a CommentObjectDetailActivity or the cast throws.
        if (isRefresh) {
            page = 1;
        } else {
            if (page > pageCount) {
                lv_record.setLastLoading(true);
                lv_record.setLoading(2);
                lv_record.setBottomRefresh(false);
                return;
            }
        }
        ((CommentObjectDetailActivity) getActivity()).loadFeedPage(isRefresh, page);
    }

    /**
     * 获取流程状态颜色
     */
    public int getStatusColor(int status) {
        // Statuses 1 to 3 give bgColor_8, 5 and 6 give bgColor_5, and every other value, e.g. 4 or
        // 0, gives bgColor_7.
        int res;
        switch (status) {
            case 1:
            case 2:
            case 3:
                res = R.color.bgColor_8;
                break;
            case 5:
            case 6:
                res = R.color.bgColor_5;
                break;
            default:
                res = R.color.bgColor_7;
                break;
        }
        return res;

    }

    /**
     * 工作流条目的点击事件
     */
    class WorkFlowItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            //获取条目数据
            JSONObject object = workflows.get(position - lv_record.getHeaderViewsCount());
            // The index subtracts the list's header views from position; the id sent is the item's
            // parentFlowId, or empty if absent.
            Intent intent = new Intent(ObjectWorkFlowFragment.this.getActivity(), WorkProcessDetailActictivity.class);
            //workflowProcessId 流程id
            intent.putExtra("workflowProcessId", object.optString("parentFlowId"));
            startActivity(intent);
        }

    }
}
