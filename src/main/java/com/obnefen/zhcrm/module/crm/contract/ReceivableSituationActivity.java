/*
 * Shows a contract's repayment periods as a pull-to-refresh list. requestRecords posts the list
 * request, and ReceivableSituationNetCallback hands the JSON to showRecords, which refills the
 * shared records list in place for the adapter. Tapping a row opens ReceivableDetailsActivity for
 * that period; a RESULT_OK from it, or an ACTION_REFRESH broadcast, reloads page 1. When
 * editMoneyRecord is set, the title add button lets CreateRecordClickListener append blank periods
 * to the same records list.
 */
package com.obnefen.zhcrm.module.crm.contract;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.annotation.InjectView;
import com.obnefen.zhcrm.app.CommonAdapter;
import com.obnefen.zhcrm.app.JYActivity;
import com.obnefen.zhcrm.app.ViewHolder;
import com.obnefen.zhcrm.config.ApiConfig;
import com.obnefen.zhcrm.module.features.title.TitleFragment_Login;
import com.obnefen.zhcrm.net.core.NetUtils;
import com.obnefen.zhcrm.utils.date.DateUtils;
import com.obnefen.zhcrm.widget.listview.RecordListview;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Desc：回款情况
 */
public class ReceivableSituationActivity extends JYActivity {
    /**
     * Pull-to-refresh list of repayment periods; its listener and adapter are attached in
     * initRecordList.
     */
    @InjectView(id = R.id.lv_record)
    RecordListview lv_record;
    /**
     * Rows as JSON objects, read by the adapter and by the click and add listeners. The same list
     * instance is handed to the adapter, so it is cleared and refilled rather than replaced.
     */
    List<JSONObject> records;

    private TitleFragment_Login titleFragment;
    ReturnedMoneyAdapter adapter;

    private String contractId;
    private String dataId;

    /**
     * Reset to 1 on each refresh; load-more requests stop once it exceeds pageCount.
     */
    private int currentPage;

    private int pageCount;
    private String contractIndex;
    private boolean editMoneyRecord = false;

    /**
     * False until a list load succeeds. ReceivableSituationNetCallback sets it, and
     * CreateRecordClickListener clears it after adding one period.
     */
    boolean canAddRecord = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_receivable_situation);
        titleFragment = (TitleFragment_Login) getSupportFragmentManager().findFragmentById(R.id.title_fragment);
        titleFragment.setTitle("回款情况");
        editMoneyRecord = getIntent().getBooleanExtra("editMoneyRecord", false);
        // Only editable sessions get the add button; the same flag is forwarded to the details
        // screen on row click.
        if (editMoneyRecord) {
            titleFragment.setHelpButton(R.drawable.title_add_icon_n, new CreateRecordClickListener(this));
        }

        contractId = getIntent().getStringExtra("contractId");
        dataId = getIntent().getStringExtra("dataId");
        // The list and adapter are set up before the first request so the response has an adapter
        // to refresh.
        initRecordList();
        lv_record.setDefalutHeadRefresh();
        requestRecords(true);

    }

    private void initRecordList() {
        lv_record.setHeadRefresh(true);
        lv_record.setBottomRefresh(true);
        lv_record.setListviewListener(new ReceivableListviewListener(this));
        if (records == null) {
            records = new ArrayList<>();
        }

        adapter = new ReturnedMoneyAdapter(getSelf(), records, R.layout.returned_money_item);
        lv_record.setAdapter(adapter);
        lv_record.clearDefaultSelector();
        lv_record.setOnItemClickListener(new RecordItemClickListener());
    }

    class RecordItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // position counts header rows, so it is shifted by the header count; with one header,
            // position 1 reads records[0].
            JSONObject jsonObject = records.get(position - lv_record.getHeaderViewsCount());
            Intent intent = new Intent(getSelf(), ReceivableDetailsActivity.class);
            intent.putExtra("dataId", dataId);
            intent.putExtra("contractId", contractId);
            contractIndex = jsonObject.optString("index");
            intent.putExtra("contractIndex", contractIndex);
            String planMoney = jsonObject.optString("planMoney");
            String trueMoney = jsonObject.optString("trueMoney");
            String billMoney = jsonObject.optString("billMoney");
            intent.putExtra("planMoney", planMoney);
            intent.putExtra("trueMoney", trueMoney);
            intent.putExtra("billMoney", billMoney);
            intent.putExtra("editMoneyRecord", editMoneyRecord);
            // onActivityResult checks only the result code, not this request code 100.
            startActivityForResult(intent, 100);
        }
    }


    class ReturnedMoneyAdapter extends CommonAdapter {

        public ReturnedMoneyAdapter(Context context, List<JSONObject> mDatas, int itemLayoutId) {
            super(context, mDatas, itemLayoutId);
        }

        @Override
        public void convert(ViewHolder holder, Object dataBean, int position) {
            bindItemView(holder, (JSONObject) dataBean, position);
        }

        public void bindItemView(ViewHolder holder, JSONObject dataBean, int position) {
            TextView tv_index = (TextView) holder.findView(R.id.tv_index);
            TextView tv_planMoney = (TextView) holder.findView(R.id.tv_planMoney);
            TextView tv_trueMoney = (TextView) holder.findView(R.id.tv_trueMoney);
            TextView tv_billMoney = (TextView) holder.findView(R.id.tv_billMoney);
            String index = dataBean.optString("index");
            // Rows without an index are left unbound. A period added by CreateRecordClickListener
            // carries only its index, so it shows as 第N期 with every amount formatted from the "0"
            // default.
            if (!TextUtils.isEmpty(index)) {
                tv_index.setText("第" + index + "期");
                String planMoney = dataBean.optString("planMoney", "0");
                planMoney = DateUtils.formatMoney(planMoney);
                tv_planMoney.setText("计划回款：" + planMoney + "元");
                String trueMoney = dataBean.optString("trueMoney", "0");
                trueMoney = DateUtils.formatMoney(trueMoney);
                tv_trueMoney.setText("实际回款：" + trueMoney + "元");
                String billMoney = dataBean.optString("billMoney", "0");
                billMoney = DateUtils.formatMoney(billMoney);
                tv_billMoney.setText("开票：" + billMoney + "元");
            }
        }
    }

    /**
     * Replaces the whole list with the response's dataList. If dataList is absent, the list is
     * left empty.
     */
    void showRecords(JSONObject json) {
        JSONArray jsonArray = json.optJSONArray("dataList");
        if (records == null) {
            records = new ArrayList<>();
        } else {
            // Cleared in place rather than replaced, because the adapter holds this same list.
            records.clear();
        }
        // If an element is not an object, the loop stops and the records added so far are kept.
        try {
            for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
                records.add(jsonArray.getJSONObject(i));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Only reached if initRecordList did not run; this is the only path that turns on the
        // empty-list hint.
        if (adapter == null) {
            adapter = new ReturnedMoneyAdapter(getSelf(), records, R.layout.returned_money_item);
            adapter.setNeedListEmptyHint(true);
            lv_record.setAdapter(adapter);
        }
        adapter.refreshList(records);
        lv_record.setUpdateTime();
        // setLoading(2) is the value this file uses whenever a load ends, here and at the end of
        // paging.
        lv_record.setLoading(2);
    }


    @Override
    public void onOtherBroadcast(Context context, Intent intent) {
        super.onOtherBroadcast(context, intent);
        // createIntentFilter lists only ACTION_REFRESH, and a match reloads from page 1.
        if (ReceivableDetailsActivity.ACTION_REFRESH.equals(intent.getAction())){
            requestRecords(true);
        }
    }

    @Override
    public IntentFilter createIntentFilter() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ReceivableDetailsActivity.ACTION_REFRESH);
        return intentFilter;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any request code counts. On RESULT_OK this screen also reports RESULT_OK to its own
        // caller and reloads page 1.
        if (resultCode == Activity.RESULT_OK) {
            // need update list data
            setResult(Activity.RESULT_OK);
            requestRecords(true);
        }
    }

    /**
     * 请求回款历史记录
     */
    void requestRecords(boolean isRefresh) {
        if (isRefresh) {
            currentPage = 1;
        } else {
            // Past the last page nothing is sent: the list is marked as finished and bottom
            // refresh is turned off until a head refresh re-enables it.
            if (currentPage > pageCount) {
                lv_record.setLastLoading(true);
                lv_record.setLoading(2);
                lv_record.setBottomRefresh(false);
                return;
            }
        }
        String url = ApiConfig.getUrl(ApiConfig.RECEIVABLE_LIST);
        List params = new ArrayList<>();
        // The request sends dataId under the contractId key; the contractId extra is only
        // forwarded to the details screen.
        params.add(new BasicNameValuePair("contractId", dataId));

        // Posts without a progress dialog; the callback's showRecords ends the loading state.
        NetUtils.postAsyncNoProgress(url, params, new ReceivableSituationNetCallback(this));

    }
}
