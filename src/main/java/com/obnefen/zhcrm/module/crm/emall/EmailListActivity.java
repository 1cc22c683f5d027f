/*
 * Lists the email records tied to the objectId and dataId passed in the intent, with pull-down
 * refresh and bottom paging. loadEmails posts pageNum, rows, businessDataId and businessObjectId
 * to the list endpoint. EmailListCallback then fills emails, updates currentPage and totalCount,
 * and signals ListHandler through handler7. ListHandler refreshes the adapter and the list's
 * loading state. RecordListListener calls loadEmails(true) on a head pull and loadEmails(false) at
 * the bottom, and tapping a row opens EmailDetailActivity with that row's id.
 */
package com.obnefen.zhcrm.module.crm.emall;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;

import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.annotation.InjectView;
import com.obnefen.zhcrm.app.CommonAdapter;
import com.obnefen.zhcrm.app.JYActivity;
import com.obnefen.zhcrm.config.ApiConfig;
import com.obnefen.zhcrm.module.features.title.TitleFragment_Login;
import com.obnefen.zhcrm.net.core.NetUtils;
import com.obnefen.zhcrm.widget.listview.RecordListview;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class EmailListActivity extends JYActivity {

  private String businessObjectId;
  private String businessDataId;
  @InjectView(id = R.id.lv_record)
  RecordListview lv_record;
  // 当前页码
  int currentPage;
  // 服务器返回的总数(total)
  int totalCount;
  // 每页数量
  int pageSize = 50;

  // 邮件
  ArrayList<JSONObject> emails = new ArrayList<>();
  //Adapter
  CommonAdapter<JSONObject> adapter;

  /**
   * This creates adapter over emails, and onCreate uses adapter right after, so the call must come
   * first.
   */
  private void initEmailList() {
    lv_record.setHeadRefresh(true);
    lv_record.setBottomRefresh(true);
    lv_record.setListviewListener(new RecordListListener(this));
    adapter = new EmailAdapter(this, getSelf(), emails, R.layout.item_email_list);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_emall_list);
    TitleFragment_Login titles = (TitleFragment_Login) getSupportFragmentManager().findFragmentById(R.id.title_fragment);
    titles.setTitle("邮件记录");
    businessObjectId = getIntent().getStringExtra("objectId");
    businessDataId = getIntent().getStringExtra("dataId");
    initEmailList();
    adapter.setNeedListEmptyHint(true);
    lv_record.setAdapter(adapter);
    lv_record.setDivider(null);
    lv_record.setDividerHeight(0);
    loadEmails(true);
    lv_record.setOnItemClickListener(new ItemClickListener());
  }

  class ItemClickListener implements AdapterView.OnItemClickListener {

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
      Intent intent = new Intent(getSelf(), EmailDetailActivity.class);
      // Subtracting the header count turns a list position into an index in emails; with one
      // header, position 1 maps to emails[0].
      intent.putExtra("emailId", emails.get(position - lv_record.getHeaderViewsCount()).optString("id"));
      startActivity(intent);
    }

  }

  public void loadEmails(boolean isRefresh) {
    if (isRefresh) {
      lv_record.setDefalutHeadRefresh();
      // A refresh always restarts at page 1, and the callback clears emails when the response
      // arrives.
      currentPage = 1;
    } else {
      // For a next-page load, currentPage is the value the last response advanced. If it exceeds
      // totalCount, handler7 gets message 101 and no request is sent.
      if (currentPage > totalCount) {
        handler7.sendEmptyMessage(101);
        return;
      }
    }
    List<NameValuePair> pairs = new ArrayList<>();
    pairs.add(new BasicNameValuePair("pageNum", "" + currentPage));
    pairs.add(new BasicNameValuePair("rows", "" + pageSize));
    pairs.add(new BasicNameValuePair("businessDataId", businessDataId));
    pairs.add(new BasicNameValuePair("businessObjectId", businessObjectId));
    // The isRefresh flag travels with the callback so the response knows whether to replace emails
    // or append to it.
    NetUtils.postAsync(false, ApiConfig.EMAIL_LIST_URL, pairs, new EmailListCallback(this, isRefresh));
  }

  /**
   * Created at construction time, so it exists before onCreate and before any callback posts to
   * it.
   */
  Handler handler7 = new ListHandler(this);

}
