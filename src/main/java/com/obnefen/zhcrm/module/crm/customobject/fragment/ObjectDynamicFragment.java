/*
 * Shows the feed of activity entries for one object in a pull-to-refresh list with paging.
 * requestPage hands each load to the host CommentObjectDetailActivity through loadFeedPage.
 * bindRecords takes a response with total, page and rows, appends or replaces entries in records,
 * and refreshes the DynamicAdapter. DynamicListviewListener calls requestPage from list gestures.
 * DynamicItemClickListener and DynamicClickListener open detail screens chosen by each entry's
 * feedType. getFeedIcon and the type constants are shared with DynamicAdapter.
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
import com.obnefen.zhcrm.module.crm.emall.EmailDetailActivity;
import com.obnefen.zhcrm.module.features.attachment.activity.AttachmentActivity;
import com.obnefen.zhcrm.module.features.bigPicture.ImageWebView;
import com.obnefen.zhcrm.module.more.schedule.ScheduleDetailActivity;
import com.obnefen.zhcrm.module.work.main.WorkDetailActivity;
import com.obnefen.zhcrm.widget.listview.RecordListview;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 对象详情-动态
 */
public class ObjectDynamicFragment extends JYFragment {

    @InjectView(id = R.id.id_stickynavlayout_innerscrollview)
    RecordListview lv_record;

    private CommonAdapter<JSONObject> adapter;
    /**
     * Rows in display order; item clicks index into this list after subtracting header views, so
     * it must stay in step with the adapter.
     */
    private List<JSONObject> records = new ArrayList<>(); // 记录
    private int total;// 记录数
    /**
     * Next page to request; it starts at 1 and bindRecords sets it to the response page plus one.
     */
    private int page = 1;// 页数

    private String objectId;
    /**
     * Values of an entry's feedType; getFeedIcon and the click handlers branch on them, and
     * DynamicAdapter repeats 5, 6 and 7 as literals.
     */
    private final int phoneRecordType = 4; // 打电话记录
    private final int emailRecordType = 5; // 邮件动态
    private final int followPlanType = 6; // 跟进计划
    private final int signInType = 7; // 签到动态
    private final int visitType = 8; // 拜访动态
    private final int requestCode = 1100; // 请求码

    /**
     * Keeps objectId in the arguments so onCreateView can read it even after the fragment is
     * recreated.
     */
    public static ObjectDynamicFragment newInstance(String objectId) {
        ObjectDynamicFragment fragment = new ObjectDynamicFragment();
        Bundle bundle = new Bundle();
        bundle.putString("objectId", objectId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = injectView(R.layout.object_overview_dynamic_fragment);
        // getArguments is null for a fragment not made by newInstance, and getString would then
        // throw.
        Bundle bundle = getArguments();
        objectId = bundle.getString("objectId");
        initListView();
        initAdapter();
        return view;
    }

    /**
     * 初始化adapter
     */
    private void initAdapter() {
        adapter = new DynamicAdapter(this, getActivity(), R.layout.adpater_dynamic_item);
        lv_record.setAdapter(adapter);
    }

    /**
     * 初始化listview
     */
    private void initListView() {
        lv_record.setHeadRefresh(true);
        lv_record.setBottomRefresh(true);
        lv_record.setDivider(null);
        lv_record.setDividerHeight(0);
        // 点击记录
        lv_record.setOnItemClickListener(new DynamicItemClickListener());
        // 加载更多
        lv_record.setListviewListener(new DynamicListviewListener(this));
    }

    /**
     * 绑定动态数据
     *
     * @param isNeedClear 是否需要清空
     */
    public void bindRecords(JSONObject res, boolean isNeedClear) {
        // Nothing is bound for a null response or once the fragment is detached (getActivity
        // null).
        if (res == null || getActivity() == null) {
            return;
        }
        // 总记录数
        total = res.optInt("total");
        // 需要时清空记录
        if (isNeedClear) {
            records.clear();
        }
        // 设置加载页数
        page = res.optInt("page") + 1;
        // 设置状态
        if (page > 1) {
            // A response page of 1 or more gives page 2 or more and updates the list's refresh
            // time and loading state. A page of 0 or a missing page gives 1 and drops earlier rows
            // even when isNeedClear is false. E.g. response page 2 sets page to 3, so the next
            // bottom load asks for page 3.
            lv_record.setUpdateTime();
            lv_record.setLoading(2);
        } else {
            records.clear();
        }
        // 填充记录
        JSONArray items = res.optJSONArray("rows");
        // A missing rows array adds nothing but still refreshes the adapter with the existing
        // records.
        if (items != null) {
            for (int i = 0; i < items.length(); i++) {
                records.add(items.optJSONObject(i));
            }
        }
        // 设置数据源
        adapter.refreshList(records);
    }

    /**
     * 刷新数据
     *
     * @param isRefresh 是否需要清空
     */
    public void requestPage(boolean isRefresh) {
        // A head refresh restarts at page 1 and skips the limit check; either way the host must be
        // a CommentObjectDetailActivity or the cast throws.
        if (isRefresh) {
            page = 1;
        } else {
            // Compares the next page number with total, the page count from the response; passing
            // it disables the bottom refresh until a head refresh enables it again.
            if (page > total) {
                lv_record.setLastLoading(true);
                lv_record.setLoading(2);
                lv_record.setBottomRefresh(false);
                return;
            }
        }
        ((CommentObjectDetailActivity) getActivity()).loadFeedPage(isRefresh, page);
    }

    /**
     * lv_record stays null until the view is created, so calling refresh earlier does nothing.
     */
    public void refresh() {
        if (lv_record != null) {
            lv_record.setDefalutHeadRefresh();
        }
    }

    /**
     * Maps feedType 4 to 8 to their icons; any other value, e.g. 3 or 0, gets the comment icon.
     */
    public int getFeedIcon(int objectTypeId) {
        int resid;
        switch (objectTypeId) {
            case phoneRecordType:
                resid = R.drawable.adapter_dynamic_item_phone_record;
                break;
            case emailRecordType:
                resid = R.drawable.adapter_dynamic_item_email_record;
                break;
            case followPlanType:
                resid = R.drawable.adapter_dynamic_item_follow_plan;
                break;
            case signInType:
                resid = R.drawable.adapter_dynamic_item_signin;
                break;
            case visitType:
                resid = R.drawable.adapter_dynamic_item_visit;
                break;
            default:
                resid = R.drawable.adapter_dynamic_item_comment;
        }
        return resid;
    }

    /**
     * Types 7 and 8 open WorkDetailActivity for the linked record, type 6 opens
     * ScheduleDetailActivity, and all others open WorkDetailActivity for this object with the
     * entry's own dataId.
     */
    class DynamicItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Intent intent = new Intent(getActivity(), WorkDetailActivity.class);
            // Header views count toward position, so they are subtracted; with one header,
            // position 1 is records index 0.
            JSONObject obj = records.get(position - lv_record.getHeaderViewsCount());
            int feedType = obj.optInt("feedType");
            if (feedType == signInType
                    || feedType == visitType) {
                intent.putExtra("INTENT_GETOBJECT_ID",
                        obj.optString("linkObjectId"));
                intent.putExtra("INTENT_DATAID",
                        obj.optString("linkDataId"));
                ObjectDynamicFragment.this.startActivityForResult(intent,
                        requestCode);
            } else if (feedType == followPlanType) {
                Intent scheduleIntent = new Intent(getActivity(), ScheduleDetailActivity.class);
                scheduleIntent.putExtra("DATA_ID",
                        obj.optString("linkDataId"));// 计划id
                scheduleIntent.putExtra("OBJECT_ID",
                        obj.optString("linkObjectId"));// 对象id
                ObjectDynamicFragment.this.startActivityForResult(scheduleIntent,
                        requestCode);
            } else {
                // dataId is read strictly: if it is absent, the JSONException is printed and the
                // activity still starts without INTENT_DATAID.
                try {
                    intent.putExtra("INTENT_GETOBJECT_ID", objectId);
                    intent.putExtra("INTENT_DATAID", obj.getString("dataId"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                ObjectDynamicFragment.this.startActivityForResult(intent, requestCode);
            }
        }
    }

    /**
     * Handles clicks on parts of a row, chosen by the clicked view's id; each instance carries the
     * entry DynamicAdapter created it for.
     */
    class DynamicClickListener implements View.OnClickListener {
        private JSONObject info;

        public DynamicClickListener(JSONObject info) {
            this.info = info;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ll_FileLayout://点击文件
                    // A missing dataId is printed and no attachment screen opens.
                    try {
                        AttachmentActivity.startAddAttachment(
                                getActivity(), objectId,
                                info.getString("dataId"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case R.id.tv_email_content:// 邮件内容点击进入详情
                    // Only email entries (type 5) open the email detail, matching DynamicAdapter,
                    // which attaches this listener to the email text only for that type.
                    if (info.optInt("feedType") == emailRecordType) {
                        Intent intent = new Intent(getActivity(), EmailDetailActivity.class);
                        intent.putExtra("emailId", info.optString("linkDataId"));
                        startActivity(intent);
                    }
                    break;
                case R.id.iv_contentImg:// 点击内容大图
                    Intent intent = new Intent(getActivity(), ImageWebView.class);
                    // All comma-separated URLs are passed as an array, so the viewer gets every
                    // image, not only the thumbnail shown in the row.
                    intent.putExtra("imageUrl", info.optString("imageUrls").split(","));
                    intent.putExtra("localImageUrl", "");
                    startActivity(intent);
                    break;
                default:
                    break;
            }
        }
    }
}
