/*
 * Lets the user pick a business object, business type or workflow from a list. The chooseType
 * extra selects the source. Values 2 and 3 read the entries from the JSON in the subItem extra; 1,
 * or any other value, posts to CHOOSE_BUSINESS_OBJECT_LIST, and ChooseListCallback fills the list.
 * Taps go to ChooseItemClickListener, and the screen closes itself when the
 * action.workflow.refresh broadcast registered in createIntentFilter arrives.
 */
package com.obnefen.zhcrm.module.crm.workprocess;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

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
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChooseCrmActivity extends JYActivity {
	@InjectView(id = R.id.lv_record)
	private RecordListview lv_record;

	TitleFragment_Login titleFragment;

	CommonAdapter<JSONObject> adapter;

	/**
	 * These three values are compared against chooseType; 1 is also used when the extra is absent.
	 */
	int defaultChooseType = 1;//默认选择类型

	int businessChooseType = 2;//按业务类型选择

	int workflowChooseType = 3;//按工作流选择

	String objectId;

	int chooseType = 0;

	String subObjectId;

	/**
	 * Backing list handed to the adapter; refreshList is called after it has been filled.
	 */
	ArrayList<JSONObject> items = new ArrayList<>();

	String businessTypeName;

	String businessObjectId;

	String businessObjectTypeId;

	/**
	 * Closes this chooser once a workflow refresh is broadcast.
	 */
	@Override
	public void onOtherBroadcast(Context context, Intent intent) {
		super.onOtherBroadcast(context, intent);
		String action = intent.getAction();
		if ("action.workflow.refresh".equals(action)) {
			ChooseCrmActivity.this.finish();
		}
	}

	/**
	 * 加载备选项
	 *
	 * @param url url
	 * @param params params
	 */
	public void loadList(String url, List<NameValuePair> params) {
		// Results arrive later in ChooseListCallback, not as a return value.
		NetUtils.postAsync(url, params, new ChooseListCallback(this));
	}

	@Override
	public IntentFilter createIntentFilter() {
		final IntentFilter filter = new IntentFilter();
		filter.addAction("action.workflow.refresh");
		return filter;
	}

	/**
	 * 创建列表适配器并设置到列表
	 */
	public void initList() {

		// Must run before the chooseType branches in onCreate, because they call
		// adapter.refreshList.
		adapter = new ChooseItemAdapter(this,
				getSelf(), items, R.layout.activity_choosecrm_item);
		lv_record.setAdapter(adapter);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_crm);
		titleFragment = (TitleFragment_Login) getSupportFragmentManager().findFragmentById(R.id.title_fragment);
		titleFragment.setTitle("选择业务对象");
		objectId = getIntent().getStringExtra("objectId");
		subObjectId = getIntent().getStringExtra("subObjectId");
		initList();
		chooseType = getIntent().getIntExtra("chooseType", defaultChooseType);
		if (chooseType == businessChooseType) {//业务类型选择
			String info = getIntent().getStringExtra("subItem");
			try {
				// A subItem that is not valid JSON leaves the list empty; the JSONException is
				// only logged.
				JSONObject obj = new JSONObject(info);
				businessTypeName = obj.optString("businessName");
				titleFragment.setTitle(businessTypeName);
				JSONArray imgs = obj.optJSONArray("typeArray");
				// For type 2 each typeArray element becomes one row; a missing or empty array
				// leaves the list empty.
				if (imgs != null && imgs.length() > 0) {
					for (int i = 0; i < imgs.length(); i++) {
						JSONObject json = imgs.optJSONObject(i);
						items.add(json);
					}
				}
				businessObjectId = obj.optString("businessObjectId");
				adapter.refreshList(items);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else if (chooseType == workflowChooseType) {//工作流选择
			String info = getIntent().getStringExtra("subItem");
			try {
				JSONObject obj = new JSONObject(info);
				JSONArray imgs = obj.optJSONArray("workflowArray");
				if (imgs != null && imgs.length() > 0) {
					for (int i = 0; i < imgs.length(); i++) {
						JSONObject json = imgs.optJSONObject(i);
						items.add(json);
					}
				}
				adapter.refreshList(items);
				// For type 3 the object id comes from the relationObjectId extra, while the type
				// id and title come from the JSON.
				businessObjectId = getIntent().getStringExtra("relationObjectId");
				businessObjectTypeId = obj.optString("businessObjectTypeId");
				businessTypeName = obj.optString("businessTypeName");
				titleFragment.setTitle(businessTypeName);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			// The default branch posts an empty parameter list.
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			loadList(ApiConfig.CHOOSE_BUSINESS_OBJECT_LIST, params);
		}
		lv_record.setOnItemClickListener(new ChooseItemClickListener(this));
	}
}
