/*
 * Loads the user's check-in records from the server page by page and draws them as a list grouped
 * by day. loadPage posts a page request. CheckInRecordCallback then passes the reply to
 * parseCheckList, which updates the paging state and returns a Bundle that the callback sends to
 * the handler; the handler calls updateList to swap in the new list. The paging state lives in the
 * private fields pageSize, pageNum and pageCount, which only loadPage and parseCheckList change.
 * Each record is stored in a PositionLabel whose label holds the date text and whose duration
 * holds the card status.
 */
package com.obnefen.zhcrm.module.work.checkin;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.app.ViewHolder;
import com.obnefen.zhcrm.bean.PositionLabel;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

import com.obnefen.zhcrm.net.core.NetResponse;
import com.obnefen.zhcrm.net.core.NetUtils;
import com.obnefen.zhcrm.config.ApiConfig;

public class CheckInRecordAdapter extends BaseAdapter {

    /**
     * Sent as the page size, and replaced by the server's pageSize after each reply.
     */
    private String pageSize = "20";
    /**
     * The number of the next page to request; after the server returns page 3, it becomes 4.
     */
    private int pageNum = 1;
    /**
     * The total number of pages last reported by the server. Its starting value of 2 lets a first
     * non-refresh load go through before any reply arrives.
     */
    private int pageCount = 2;
    private Context context;
    private ArrayList<PositionLabel> checkList;
    /**
     * Receives message 101 from loadPage and messages 100 and 102 from CheckInRecordCallback.
     */
    Handler handler;
    private SimpleDateFormat sdf_time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private SimpleDateFormat sdf_new_time = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss");
    private int smallGap;
    private int largeGap;

    public CheckInRecordAdapter(Context context, ArrayList<PositionLabel> checkList, Handler handler) {
        this.context = context;
        this.checkList = checkList;
        this.handler = handler;
        // 8dp and 20dp are converted to pixels for this screen; at a density of 2.0 they become 16
        // px and 40 px.
        smallGap = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                8, context.getResources().getDisplayMetrics());
        largeGap = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                20, context.getResources().getDisplayMetrics());
    }

    /**
     * If anything throws, the bundle is returned without "checkList", and any paging fields set
     * before the failure keep their new values.
     */
    public Bundle parseCheckList(NetResponse resp,boolean isRefresh) {
        Bundle bundle = new Bundle();
        ArrayList<PositionLabel> checkList_temp  = new ArrayList<PositionLabel>();
        try {
            //解析数据
            JSONObject json = resp.json;
            pageSize = json.getInt("pageSize") + "";
            pageCount = json.getInt("pageCount");
            // The server reports the page it sent, and the next page number is stored. So after
            // page 3, loadPage(false, ...) asks for page 4, and it stops once this value passes
            // pageCount.
            pageNum  = json.getInt("pageNum") + 1;
            //将原有数据放入新集合
            if (!isRefresh){
                checkList_temp.addAll(checkList);
            }
            JSONArray jsonArray = resp.json.getJSONArray("dataList");
            for (int i = 0; i < jsonArray.length(); i++) {
                int cardStatus =  jsonArray.getJSONObject(i).getInt("cardStatus");
                String addDate = jsonArray.getJSONObject(i).getString("addDate");
                PositionLabel label = new PositionLabel();
                // The date text goes into label and cardStatus into duration; getView reads them
                // back from these two fields.
                label.setLabel(addDate);
                label.setDuration(cardStatus);
                checkList_temp.add(label);
              }
            bundle.putSerializable("checkList", checkList_temp);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bundle;
    }

    /**
     * 更新数据
     *
     * @param list
     */
    public void updateList(ArrayList<PositionLabel> list) {
        // Replaces the list reference instead of copying items into it.
        checkList = list;
        notifyDataSetChanged();
    }

    /**
     * 加载一页数据
     *
     * @param isRefresh
     * @param lable
     */
    public void loadPage(boolean isRefresh, String cardStatus, String lable) {
        // A refresh always restarts at page 1. Otherwise, with pageCount 5, a pageNum of 6 means
        // every page is loaded, so message 101 is sent and no request is made.
        if (isRefresh) {
            pageNum = 1;
        } else {
            if (pageNum > pageCount) {
                handler.sendEmptyMessage(101);
                return;
            }
        }
        List<NameValuePair> postParams = new ArrayList<NameValuePair>();
        postParams.add(new BasicNameValuePair("pageSize", pageSize  + ""));// 每页长度，默认20
        postParams.add(new BasicNameValuePair("pageNum", pageNum + ""));// 当前页
        //处理筛选条件
        if (!TextUtils.isEmpty(cardStatus)) {
            postParams.add(new BasicNameValuePair("cardStatus", cardStatus));
        }
        if (!TextUtils.isEmpty(lable)) {
            postParams.add(new BasicNameValuePair("addDate",lable));
        }
        NetUtils.postAsync(ApiConfig.CHECK_IN_RECORD_LIST, isRefresh,postParams, new CheckInRecordCallback(this, isRefresh));
    }

    @Override
    public int getCount() {
        return checkList == null ? 0 : checkList.size();
    }

    @Override
    public Object getItem(int position) {
        return checkList == null ? null : checkList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A single item with position -1 is the empty-list marker that AddCheckInHandler builds;
        // it is drawn as a full-size image instead of a row.
        if (getCount() == 1 && checkList.get(0).getPosition() == -1) {
            ImageView img_nodata = new ImageView(context);
            convertView = img_nodata;
            img_nodata.setClickable(true);
            img_nodata.setImageResource(R.drawable.icon_work_null_bg);
            img_nodata.setScaleType(ImageView.ScaleType.CENTER);
            img_nodata.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        } else {
            View view = convertView;
            // A recycled empty-state ImageView does not hold the row layout, so a fresh row is
            // inflated in that case.
            if (view == null || view instanceof ImageView) {
                view = View.inflate(context, R.layout.v5_checkin_item, null);
            }
            convertView = view;
            View ll_top = ViewHolder.getView(view, R.id.ll_top);
            //打卡日期
            TextView tv_date = (TextView) ViewHolder.getView(view, R.id.tv_date);
            RelativeLayout ll_content = (RelativeLayout) ViewHolder.getView(view, R.id.ll_content);
            TextView tv_tip = (TextView) ViewHolder.getView(view, R.id.tv_tip);
            //状态
            TextView tv_state = (TextView) ViewHolder.getView(view, R.id.tv_state);
            PositionLabel label = checkList.get(position);
            try {
                // The label is parsed and reformatted as a date followed by a time, so splitting
                // on the space gives the day in times[0] and the time in times[1].
                String time = sdf_time.format(sdf_time.parse(label.getLabel()));
                String newDate = sdf_new_time.format(sdf_time.parse(time));
                String[] times = newDate.split(" ");
                // The first row always shows its day header, with the small gap below it.
                if (position == 0) {
                    ll_top.setVisibility(View.VISIBLE);
                    LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) ll_content.getLayoutParams();
                    lp.setMargins(0, 0, 0, smallGap);
                    ll_content.setLayoutParams(lp);
                } else {
                    //上一个
                    String[] last = sdf_new_time.format(sdf_time.parse(checkList.get(position - 1).getLabel())).split(" ");
                    LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) ll_content.getLayoutParams();
                    // If this row has the same day as the row above, it gets no header; the gap
                    // below is large when the next row starts a new day and small when the next
                    // row continues the same day. A row that starts a new day shows the header
                    // with the small gap.
                    if (last[0].equals(times[0])) {
                        ll_top.setVisibility(View.GONE);
                        if (position < getCount() - 1) {
                            String[] next = sdf_new_time.format(sdf_time.parse(checkList.get(position + 1).getLabel())).split(" ");
                            if (!next[0].equals(times[0])) {
                                lp.setMargins(0, 0, 0, largeGap);
                                ll_content.setLayoutParams(lp);
                            } else {
                                lp.setMargins(0, 0, 0, smallGap);
                                ll_content.setLayoutParams(lp);
                            }
                        }

                    } else {
                        ll_top.setVisibility(View.VISIBLE);
                        lp.setMargins(0, 0, 0, smallGap);
                        ll_content.setLayoutParams(lp);
                    }
                }
                tv_date.setText(times[0]);
                // For a time of 08:59:30, the tip reads "08:59:30打卡成功".
                tv_tip.setText(times[1] + "打卡成功");
                // A duration of 1, which holds the card status from the server, shows the state
                // marker and a red tip; any other status hides the marker.
                if (label.getDuration() == 1) {
                    tv_state.setVisibility(View.VISIBLE);
                    tv_tip.setTextColor(context.getResources().getColor(R.color.red));
                } else {
                    tv_state.setVisibility(View.GONE);
                    tv_tip.setTextColor(context.getResources().getColor(R.color.color_13));
                }

            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return convertView;
    }
}
