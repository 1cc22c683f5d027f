/*
 * Lists sale records in a list that refreshes from both ends, loaded through RecordAdapter3 with
 * filterType on start and again on the "ACTION_UPDATE_CLUE" broadcast. Three separate filter sets
 * are kept, one per search request code 1993 to 1995. openSearch passes the stored set to
 * SearchActivity, and onActivityResult stores the returned set and reloads with it. Result code 99
 * starts business-card recognition on a worker thread from an image file in storage. Result code 1
 * with picked contacts opens ClueActivity prefilled with the first contact's details. The handler
 * is shared by the adapter and the recognition task.
 */
package com.garsalia.ytx.v5;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageButton;
import android.widget.PopupWindow;

import com.hanvon.HWCloudManager;
import com.garsalia.frame.JYActivity;
import com.garsalia.frame.JYApplication;
import com.garsalia.frame.annotation.InjectView;
import com.garsalia.frame.common.FileUtils;
import com.garsalia.frame.view.TitleTabView;
import com.garsalia.ytx.bean.Customer;
import com.garsalia.ytx.bean.Contact;
import com.garsalia.ytx.config.ApiUrls;
import com.garsalia.ytx.utils.ContactUtils;
import com.garsalia.ytx.v5.adapter.RecordAdapter3;
import com.garsalia.ytx.view.RecordListview;
import com.obnefen.zhcrm.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 销售数据首页
 */
public class SaleIndexActivity extends JYActivity {
	PopupWindow popupWindow;
	private HWCloudManager cloudManager;
	List<Customer> records = new ArrayList<Customer>();
	/**
	 * Passed to every record load and filtered load.
	 */
	int filterType =0;
	/**
	 * One saved search parameter map per search slot; each is null until its search returns a
	 * result.
	 */
	HashMap<String, Object> firstFilterParams,secondFilterParams,thirdFilterParams;
	String[] addMenuItems = new String[] { "手动添加", "名片扫描", "从手机创建" };
	/**
	 * Sent to SearchActivity as "subList".
	 */
	String[] subItems =null;
	/**
	 * 头部切换
	 */
	@InjectView(id=R.id.titletabview)
	private TitleTabView titletabview;
	@InjectView(id=R.id.lv_record)
	RecordListview lv_record;
	@InjectView(id = R.id.iv_back)
	private ImageButton iv_back;
	@InjectView(id = R.id.ibtn_commit)
	ImageButton ibtn_commit;
	@InjectView(id = R.id.iv_search)
	ImageButton iv_search;
	RecordAdapter3 recordAdapter;
	/**
	 * Bound to this activity and given to both the adapter and the recognition task.
	 */
	private Handler handler = new ActivityHandler(this);

	/**
	 * 打开筛选搜索页，请求码区分三组筛选条件
	 */
	static void openSearch(SaleIndexActivity activity, int index) {
		Intent intent = new Intent(activity.getActivity(), SearchActivity.class);
		int requestCode;
		HashMap<String, Object> params;
		// Index 0 and index 1 map to codes 1993 and 1994; any other index falls through to 1995
		// and the third set. The code is also sent as an extra so the search page receives it.
		if (index == 0) {
			requestCode = 1993;
			params = activity.firstFilterParams;
		} else if (index == 1) {
			requestCode = 1994;
			params = activity.secondFilterParams;
		} else {
			requestCode = 1995;
			params = activity.thirdFilterParams;
		}
		intent.putExtra("requestCode", requestCode);
		intent.putExtra("params", params);
		intent.putExtra("subList", activity.subItems);
		activity.startActivityForResult(intent, requestCode);
	}

	/**
	 * 打开相机扫描名片
	 */
	static void openCamera(SaleIndexActivity activity) {
		// The camera's answer is recognised in onActivityResult by result code 99, not by this
		// request code.
		activity.startActivityForResult(new Intent(activity.getActivity(), CameraActivity.class), 99);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.v5_activity_saleindex);
	    titletabview.setOnTabClickListener(new TabClickListener(this));
	    
	    lv_record.setHeadRefresh(true);
	    lv_record.setBottomRefresh(true);
	    lv_record.setListviewListener(new RecordListListener2(this));
	    lv_record.setOnItemClickListener(new RecordItemClickListener3(this));
	    iv_back.setOnClickListener(new ButtonClickListener(this));
	    recordAdapter = new RecordAdapter3(records,handler,this);
	    lv_record.setAdapter(recordAdapter);
	    lv_record.setDivider(null);
	    // The first load uses filterType without any filter parameters.
	    recordAdapter.loadRecords(true,filterType);
	    ibtn_commit.setOnClickListener(new ButtonClickListener(this));
	    /*
		 *搜索 
		 */
		iv_search.setOnClickListener(new ButtonClickListener(this));
	}
	
	@Override
	public IntentFilter createReceiverFilter() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("ACTION_UPDATE_CLUE");
		return intentFilter;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result codes are tested first, so a result of 99 or 1 is handled that way whatever
		// request it answers. The filter branches are reached only for other result codes.
		if (resultCode == 99) {
			// Created lazily on the first scan and reused afterwards.
			if (cloudManager == null)
				cloudManager = new HWCloudManager(getActivity(),
						ApiUrls.HANVON_APP_KEY);
			File dabaseFile = new File(FileUtils.getStorageDir(),
					"/jy_mpsb.jpg");
			// Recognition runs only if the scanned image exists. The loading dialog is shown
			// before the thread starts.
			if (dabaseFile.exists()) {
				JYApplication.getInstance().showLoadingDialog(null,
						"正在识别名片，请您稍等！");
				new Thread(new CloudRecognizeTask(cloudManager, handler)).start(); // 启动识别线程
			}
		} else if (resultCode == 1&&data!=null) {
			ArrayList contacts = (ArrayList) data
					.getSerializableExtra("selectContacts");
			// Only the first contact's details are passed on, even when several contacts are
			// picked.
			if(contacts != null && !contacts.isEmpty()){
				List<Contact> contactInfos =ContactUtils.loadContactDetails(getActivity(), contacts);
				Intent createIntent = new Intent(getActivity(),ClueActivity.class);
				createIntent.putExtra("type", 1);
				createIntent.putExtra("scanOrSelectResult",contactInfos.get(0));
				startActivity(createIntent);
				overridePendingTransition(R.anim.activity_in_animation,R.anim.activity_out_animation);
			}
		}else if(requestCode==1993 && data!=null){
			// Each filter slot replaces only its own saved map, reloads with it, and gives the
			// same map to the adapter.
			firstFilterParams = (HashMap<String, Object>) data.getSerializableExtra("params");
			recordAdapter.loadFilteredRecords(true,filterType,firstFilterParams);
			recordAdapter.setFilterParams(firstFilterParams);
		}else if(requestCode==1994 && data!=null){
			secondFilterParams = (HashMap<String, Object>) data.getSerializableExtra("params");
			recordAdapter.loadFilteredRecords(true,filterType,secondFilterParams);
			recordAdapter.setFilterParams(secondFilterParams);
		}else if(requestCode ==1995 && data!=null){
			thirdFilterParams = (HashMap<String, Object>) data.getSerializableExtra("params");
			recordAdapter.loadFilteredRecords(true,filterType,thirdFilterParams);
			recordAdapter.setFilterParams(thirdFilterParams);
		}
	}
	
	@Override
	public void onBroadcastReceiver(Context context, Intent intent) {
		// Any update broadcast reloads with the current filterType and no filter parameters.
		if (intent.getAction().equalsIgnoreCase("ACTION_UPDATE_CLUE")) {
			recordAdapter.loadRecords(true,filterType);
		}
	}
}
