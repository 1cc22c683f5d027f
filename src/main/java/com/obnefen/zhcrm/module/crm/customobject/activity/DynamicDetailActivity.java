/*
 * Shows one dynamic post with a header view above a paged list of its replies, and opens the reply
 * screen from a button. onCreate binds the title bar and calls initListView, which turns on both
 * pull directions, adds the header and builds an adapter over the records list. loadDynamics posts
 * a page request for the dataId taken from the launching intent, and DynamicRecordCallback
 * receives the result. pageNum and pageCount are package-visible, and loadDynamics checks one
 * against the other before each bottom load.
 */
package com.obnefen.zhcrm.module.crm.customobject.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;

import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.annotation.InjectView;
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

/**
 * 动态详细界面，展示动态头部和回复列表
 * 
 */
public class DynamicDetailActivity extends JYActivity {

	/**
	 * Package-visible, unlike the other injected views in this class.
	 */
	@InjectView(id = R.id.reply_lv)
	RecordListview lv_record;

	@InjectView(id = R.id.image_gv)
	private GridView image_gv;

	/**
	 * The click attribute names replyClick as a string, so that method's name and this value must
	 * stay in step.
	 */
	@InjectView(click = "replyClick", id = R.id.reply_btn)
	private Button reply_btn;

	private ArrayList<String> images; // 显示图片的数据集合
	int pageNum; // 当前页
	int pageCount; // 总的页码
	private ArrayList<JSONObject> records; // 动态列表数据
	private String dataId; // 当前动态的id
	private TitleFragment_Login titleFragment;
	
	
	/**
	 * 读取动态的头部信息
	 * 
	 * @param dyInfo
	 */
	void fillDynamicInfo(JSONObject dyInfo) {
		// optString returns an empty string instead of throwing when a key is absent, so an
		// incomplete header object gives blanks.
		String memo = dyInfo.optString("dataName"); // 动态内容
		String userName = dyInfo.optString("userName");  // 上传者的姓名
		String computeDate = dyInfo.optString("addTime"); // 动态跟进时间
		String replyCount = dyInfo.optString("rows");
	}

	/**
	 * 初始化回复列表
	 */
	private void initListView() {
		// 监听记录滑动事件
		lv_record.setHeadRefresh(true);
		// Both pull directions start enabled; loadDynamics turns bottom refresh off once pageNum
		// has passed pageCount.
		lv_record.setBottomRefresh(true);
		lv_record.setListviewListener(new DynamicDetailScrollListener(
				this));
		// 添加列表头部
		lv_record.addHeaderView(createHeaderView(), null, false);
		lv_record.clearDefaultSelector();
		lv_record.setDivider(null);
		// The adapter is built over this same records list, so the list must exist before the
		// adapter is created.
		records = new ArrayList<JSONObject>();
		DynamicRecordAdapter adapter = new DynamicRecordAdapter(DynamicDetailActivity.this,
				getSelf(), records, R.layout.view_menu_item);
		lv_record.setAdapter(adapter);
	}

/**
 * 创建列表的头部
 * @return
 */
	private View createHeaderView() {
		// 列表的头部
		View view = getLayoutInflater().inflate(R.layout.dynamic_head, null);
		return view;
	}

	/**
	 * 加载动态的回复列表
	 * 
	 * @param headRefresh
	 */
	public void loadDynamics(boolean headRefresh) {
		// A head refresh restarts at page 1; a bottom load keeps the current pageNum and first
		// compares it with pageCount.
		if (headRefresh) {
			pageNum = 1;
		} else {
			// 如果当前的页数超过了总的页数，停止加载
			if (pageNum > pageCount) {
				// Past the last page: mark the list as finished, call setLoading(2), disable
				// bottom refresh and send no request.
				lv_record.setLastLoading(true);
				lv_record.setLoading(2);
				lv_record.setBottomRefresh(false);
				return;
			}
		}

		String companyUrl = ApiConfig.DYNAMIC_REPLY_LIST;

		List<NameValuePair> list = new ArrayList<NameValuePair>();
		// dataId is read again from the intent on every load and stored in the field.
		dataId = getIntent().getStringExtra("dataId");
		list.add(new BasicNameValuePair("dataId", dataId));
		list.add(new BasicNameValuePair("pageNum", pageNum + ""));
		// Replies are requested 50 per page.
		list.add(new BasicNameValuePair("pageSize", "50"));
		// No progress dialog is shown; the response goes to DynamicRecordCallback together with
		// this activity.
		NetUtils.postAsyncNoProgress(companyUrl, list,
				new DynamicRecordCallback(this));
	}

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dynamic_detail);
		titleFragment = (TitleFragment_Login) getSupportFragmentManager()
				.findFragmentById(R.id.title_fragment);
		titleFragment.setTitle("动态详细");
		titleFragment.setCommitClickListener(new DynamicDetailEmptyClickListener(this));
		
        // Only sets up the list; onCreate itself starts no load.
        initListView();
		
		
		// Seven entries are added here. With more than six, temp takes the first five plus a 查看全部
		// entry, so temp ends with six items.
		images=new ArrayList<String>();
		images.add("");
		images.add("");
		images.add("");
		images.add("");
		images.add("");
		images.add("");
		images.add("");
		ArrayList<String> temp=new ArrayList<String>();
		if(images.size()>6){
			for(int i=0;i<5;i++){
				String string=images.get(i);
				temp.add(string);
			}
			temp.add("查看全部");
		}
	}
	
	/**
	 * 回复动态点击事件
	 * @param v
	 */
	public void replyClick(View v){
		// Opens InDynamicActivity tagged replyDynamic and passes on the dataId and objectId from
		// this screen's own intent.
		Intent intent=new Intent(getSelf(),InDynamicActivity.class);
		intent.putExtra("tag", "replyDynamic");
		intent.putExtra("dataId", getIntent().getStringExtra("dataId"));
		intent.putExtra("objectId", getIntent().getStringExtra("objectId"));
		startActivity(intent);
	}
	
}
