/*
 * Shows a paged list of work records for one work type under one tab, loading pages over HTTP and
 * merging them into workList. newInstance sets workType and totalType. onCreateView sets up the
 * list view, starts a load thread and registers a receiver for ACTION_REFRESH. loadData builds the
 * request parameters and passes the response to WorkListCallback. parseWorkList updates the paging
 * fields and the global undealt count and builds the new list, which showWorkList stores, signals
 * to the handler and saves on a thread. setTabFragment must be called before any response is
 * parsed, because parseWorkList reads tabFragment.
 */
package com.garsalia.ytx.v5.fragment;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garsalia.frame.GlobalData;
import com.garsalia.frame.JYFragment;
import com.garsalia.frame.annotation.InjectInstance;
import com.garsalia.frame.annotation.InjectView;
import com.garsalia.frame.common.DialogBuilder;
import com.garsalia.frame.net.HttpRequester;
import com.garsalia.frame.view.JYListView;
import com.garsalia.ytx.config.ApiUrls;
import com.garsalia.ytx.bean.WorkBean;
import com.garsalia.ytx.util.JsonUtils;
import com.garsalia.ytx.util.UserSession;
import com.garsalia.ytx.v5.adapter.RecordAdapter2;
import com.obnefen.zhcrm.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WorkManagerFragment extends JYFragment {
 
  TabWorkFragment tabFragment;
  /**
   * Reset to 0 when a page is appended; on a pull-down refresh it is set to the index where the
   * new data meets the old list's first or second item.
   */
  int selectedPosition;
  RecordAdapter2 recordAdapter;
 
  int workType;
  /**
   * Tab index: compared with tabFragment.getCurrentTab(), sent as the "totalType" parameter and
   * appended to the refresh cache key.
   */
  int totalType = 0;
  
  @InjectView(id=R.id.lv_record)
  JYListView lv_record;
  private String pageSize = "30";
  /**
   * currentPage is the next page to request, and pageCount is replaced by the server's value;
   * starting at 1 and 2 lets the first requests go out before any count is known.
   */
  int currentPage = 1;
  int pageCount = 2;
  boolean isFirstLoad = true;
  
  @InjectInstance  
  ArrayList<WorkBean> workList;
  
  public static String ACTION_REFRESH = "com.obnefen.zhcrm.fragment.WorkManagerFragment";
  //自定义handler
  Handler handler = new FragmentHandler(this);
  
  private BroadcastReceiver refreshReceiver = new RefreshReceiver(this);
  
  /**
   * Returns true when no cached time exists for the key getTypeName()+totalType; for example,
   * workType 3 and totalType 1 give the key "任务1". Otherwise the result comes from
   * DialogBuilder.isTimeElapsed with a window of 10*60*1000 = 600000 ms.
   */
  final boolean shouldRefresh(){
    boolean isRefresh = true;
    String thisTab = UserSession.getCachedTime(getTypeName()+totalType);
    if(TextUtils.isEmpty(thisTab)){
      //如果没有缓存,刷新
      isRefresh = true;
    }else{
      //有缓存的情况下10分钟刷新一次
      isRefresh = DialogBuilder.isTimeElapsed(thisTab,
          DialogBuilder.getCurrentTime(), 10*60*1000);
    }
    return isRefresh;
  }
 /**
  * Maps workType 0 to 6 to a label and any other value to "0"; here it only forms part of the
  * cache key.
  */
 final String getTypeName(){
    String thisTab = null;
    if(workType==0){
      thisTab = "全部";
    }else if(workType == 1){
      thisTab = "分享";
    }else if(workType == 2){
      thisTab = "审批";
    }else if(workType == 3){
      thisTab = "任务";
    }else if(workType == 4){
      thisTab = "报告";
    }else if(workType == 5){
      thisTab = "签到";
    }else if(workType == 6){
      thisTab = "客户 记录";
    }else{
      thisTab = "0";
    }
    
    return thisTab;
  }
  
  public static WorkManagerFragment newInstance(int tabType, int workType) {
    WorkManagerFragment this_ = new WorkManagerFragment();    
    this_.workType = workType;    
    // The tabType argument is stored as totalType.
    this_.totalType = tabType;
    return this_;
  }

  static ArrayList<WorkBean> parseWorkList(WorkManagerFragment fragment, JSONObject object, boolean isDropRefresh) throws JSONException {
    // pageNum is the page just returned, so a response with pageNum 3 sets currentPage to 4; once
    // that exceeds pageCount, loadData stops loading more.
    fragment.pageCount = object.getInt("pageCount");
    fragment.currentPage = object.getInt("pageNum") + 1;
    // Types 1 and 5 clear the global undealt count, and the other types take it from the response;
    // the undealt view is refreshed in either case.
    if (fragment.workType != 1 && fragment.workType != 5) {
      GlobalData.undealCount = object.getInt("undealCount");
      fragment.tabFragment.getUndealView().refresh();
    } else {
      GlobalData.undealCount = 0;
      fragment.tabFragment.getUndealView().refresh();
    }
    fragment.tabFragment.getUndealView().refresh();
    JSONArray jsonArray = object.getJSONArray("dataList");
    ArrayList<WorkBean> list = new ArrayList<WorkBean>();
    // On load-more the new page is appended after the existing items; on pull-down refresh the
    // list holds only the new page.
    if (!isDropRefresh) {
      fragment.selectedPosition = 0;
      list.addAll(fragment.workList);
    }
    //下拉刷新时记录新数据与原列表前两项重合前的位置
    int matchPending = 1;
    for (int index = 0; index < jsonArray.length(); index++) {
      WorkBean bean = JsonUtils.parseWork(jsonArray.getJSONObject(index));
      if (bean != null) {
        list.add(bean);
        if (isDropRefresh && matchPending != 0 && fragment.tabFragment.getCurrentTab() == fragment.totalType
            && fragment.workList != null && fragment.workList.size() > 0) {
          int firstId = fragment.workList.get(0).getId();
          int newId = bean.getId();
          if (firstId == newId) {
            matchPending = 0;
          } else if (fragment.workList.size() > 1 && fragment.workList.get(1).getId() == newId) {
            matchPending = 0;
          }
          // Set before the loop can stop, so it ends on the matching index, or on the last parsed
          // index if nothing matches. With old ids [50,49] and new ids [52,51,50] it ends at 2.
          // Indexes count JSON entries, including any that parse to null.
          fragment.selectedPosition = index;
        }
      }
    }
    return list;
  }

  static void showWorkList(WorkManagerFragment fragment, ArrayList<WorkBean> workList) {
    fragment.isFirstLoad = false;
    fragment.workList = workList;
    // Message 1 tells FragmentHandler the list changed, and the save thread gets the same list
    // reference.
    fragment.handler.sendMessage(fragment.handler.obtainMessage(1));
    new SaveWorkListThread(fragment, workList).start();
  }

  @Override 
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {    
    View view = inflateView(R.layout.v5_all_frag);  
    
    // lv_record is used right after inflation, so the injected view must already be set by
    // inflateView.
    lv_record.setUserSelector(R.drawable.work_list_selector);
    lv_record.setHeadRefresh(true);
    lv_record.setBottomRefresh(true);
    lv_record.setDivider(null);
    
    // The adapter is built from workList as it is at this moment.
    recordAdapter = new RecordAdapter2(getActivity(), workList);
    lv_record.setAdapter(recordAdapter);
    lv_record.setOnItemClickListener(new WorkItemClickListener(this));
    lv_record.setListviewListener(new WorkListViewListener(this));   
    
    new WorkLoadThread(this).start();
    
    // Registered on each view creation and unregistered in onDestroyView, so the two calls stay
    // paired.
    final IntentFilter theFilter = new IntentFilter();   
    theFilter.addAction(ACTION_REFRESH);   
  //注册Broadcast Receiver   
    getActivity().registerReceiver(refreshReceiver, theFilter);   
    
    return view;
  }
  
  @Override
  public void onDestroyView(){
    super.onDestroyView();
    getActivity().unregisterReceiver(refreshReceiver);
  }
  public final void setTabFragment(TabWorkFragment tabFragment) {
    this.tabFragment = tabFragment;
  }
 
  public final void refreshIfNeeded() {
    if(shouldRefresh()){
      loadData(true);
    }
  }
 
  /**
   * true resets to page 1 and replaces the list. false requests currentPage, or, if currentPage >
   * pageCount, turns off bottom refresh and returns without a request.
   */
  public final void loadData(boolean beginning) {
    boolean isDropRefresh = beginning;
    if(isDropRefresh){
      currentPage = 1;
    }else if(currentPage> pageCount){
      lv_record.setLastLoading(true);
      lv_record.setLoading(2);
      lv_record.setBottomRefresh(false);      
      return;
    }      
    List<BasicNameValuePair> values = new ArrayList<BasicNameValuePair>();
    values.add(new BasicNameValuePair("pageSize", ""+pageSize));
    values.add(new BasicNameValuePair("pageNum", ""+currentPage));
    // Translates workType into the server's "type" code; any unknown type is sent as "0", the same
    // as type 0.
    String filterType = "0";
    if(workType ==0){
      filterType = "0";
    }else if(workType == 1){
      filterType = "8";
    }else if(workType == 2){
      filterType = "7";
    }else if(workType == 3){
      filterType = "4";
    }else if(workType == 4){
      filterType = "6";
    }else if(workType == 5){
      filterType = "5";
    }else if(workType == 6){
      filterType = "9";
    }else{
      filterType = "0";
    }
    values.add(new BasicNameValuePair("type", filterType));
    values.add(new BasicNameValuePair("totalType", ""+totalType));
    // The callback receives isDropRefresh so parseWorkList knows whether to replace or append.
    HttpRequester.sendRequest(ApiUrls.WORK_LIST, values, new WorkListCallback(this, isDropRefresh));
  }
}
