/*
 * Shows the paged workflow list on top of CommentDataListActivity, which supplies the paging
 * state, filters, list view and listHandler. loadData posts the page, the pageSize, processType
 * (filterKey, set to "1" in initViews) and one field-to-data param per filter rule to
 * WORKFLOW_LIST; ProcessListCallback handles the result. The list reloads from page 1 on the
 * refresh broadcast registered in createIntentFilter and after ChooseCrmActivity returns
 * RESULT_OK. Tapping a row opens the workflow detail screen.
 */
package com.obnefen.zhcrm.module.crm.workprocess;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.AdapterView;

import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.config.ApiConfig;
import com.obnefen.zhcrm.module.crm.customobject.activity.CommentDataListActivity;
import com.obnefen.zhcrm.net.core.NetUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class WorkFlowListActivity extends CommentDataListActivity {

    private final int requestCodeChooseCrm = 1;

    @Override
    public void onOtherBroadcast(Context context, Intent intent) {
        super.onOtherBroadcast(context, intent);
        String action = intent.getAction();
        if ("action.workflowListView.refresh".equals(action)) {
            loadData(true);
        }
    }

    @Override
    public void loadData(boolean isRefresh) {
        // A refresh shows the header spinner and restarts at page 1.
        if (isRefresh) {
            templateView.getRecordList().setDefalutHeadRefresh();
            this.pageNum = 1;
        } else {
            // Past the last page, message 101 goes to listHandler instead of sending a request.
            if (this.pageNum <= this.totalPages) {
            } else {
                listHandler.sendEmptyMessage(101);
                return;
            }
        }
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("page", pageNum + ""));
        params.add(new BasicNameValuePair("pageSize", pageSize + ""));
        params.add(new BasicNameValuePair("processType", filterKey + ""));
        // When filterRules is set it must carry a "rules" array. Each rule adds one param named by
        // its field, so two rules on the same field send that name twice.
        if (filterRules != null) {
            JSONArray rules = filterRules.optJSONArray("rules");
            for (int i = 0; i < rules.length(); i++) {
                JSONObject filterRule = rules.optJSONObject(i);
                String field = filterRule.optString("field");
                String data = filterRule.optString("data");
                params.add(new BasicNameValuePair(field, data));
            }
        }
        NetUtils.postAsync(false, ApiConfig.WORKFLOW_LIST, params, new ProcessListCallback(this, isRefresh));
    }

    @Override
    public IntentFilter createIntentFilter() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action.workflowListView.refresh");
        return intentFilter;
    }

    @Override
    public void createAdapter() {
        adapter = new ProcessListAdapter(this, getSelf(), selectedItems, R.layout.template_1);
    }

    @Override
    public String getTitleText() {
        return "工作流";
    }

    @Override
    public void initViews() {
        this.filterKey = "1";
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == requestCodeChooseCrm && resultCode == RESULT_OK) {
            loadData(true);
        }
    }

    @Override
    public void setOnitmClickMethod(AdapterView<?> adapterView, View view, int i, long l) {
        Intent intent = new Intent(getSelf(), WorkProcessDetailActictivity.class);
        // Header views are subtracted so that the row index matches selectedItems.
        JSONObject object = (JSONObject) selectedItems.get(i - templateView.getRecordList().getHeaderViewsCount());
        String workflowId = object.optString("id");
        intent.putExtra("workflowProcessId", workflowId);
        startActivity(intent);
    }

    @Override
    public void setTitleClickMethod(View v) {
        // The title button opens ChooseCrmActivity; a successful return reloads the list through
        // onActivityResult.
        Intent chooseIntent = new Intent(getSelf(), ChooseCrmActivity.class);
        startActivityForResult(chooseIntent, requestCodeChooseCrm);
    }
}
