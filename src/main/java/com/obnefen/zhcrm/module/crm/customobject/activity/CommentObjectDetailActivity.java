/*
 * Shows one record of a configurable CRM object in a three-tab pager (overview, activity feed,
 * optional workflow) and offers the record operations the user is permitted to run. The record is
 * identified by the dataId, objectId and isPublic intent extras, and loadFeedPage posts them to
 * fetch its detail. That reply fills shared fields (permissions, objectDetail, companyName, the
 * location and phone lists), which the tab fragments, the header icons and the "more" menu then
 * read. Menu choices either open another screen for a result or post a request through
 * postRequest. onActivityResult decides from the request code whether to finish with an update
 * flag or reload the detail.
 */
package com.obnefen.zhcrm.module.crm.customobject.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.annotation.InjectMultiViews;
import com.obnefen.zhcrm.app.JYActivity;
import com.obnefen.zhcrm.app.JYFragment;
import com.obnefen.zhcrm.bean.Contact;
import com.obnefen.zhcrm.config.ApiConfig;
import com.obnefen.zhcrm.module.crm.customobject.config.BackMoneyFormBuilder;
import com.obnefen.zhcrm.module.crm.customobject.config.CustomObjectLauncher;
import com.obnefen.zhcrm.module.crm.customobject.config.ObjectConfigCache;
import com.obnefen.zhcrm.module.crm.customobject.field.FormField;
import com.obnefen.zhcrm.module.crm.customobject.fragment.ObjectDynamicFragment;
import com.obnefen.zhcrm.module.crm.customobject.fragment.ObjectOverViewFragment;
import com.obnefen.zhcrm.module.crm.customobject.fragment.ObjectWorkFlowFragment;
import com.obnefen.zhcrm.module.crm.customobject.model.CustomField;
import com.obnefen.zhcrm.module.crm.customobject.model.SelectOption;
import com.obnefen.zhcrm.module.crm.option.AddCrmActivity;
import com.obnefen.zhcrm.module.crm.option.OpenBillActivity;
import com.obnefen.zhcrm.module.features.browser.WebViewBrowserActivity;
import com.obnefen.zhcrm.module.features.title.TitleFragment_Login;
import com.obnefen.zhcrm.module.more.schedule.AddScheduleActivity;
import com.obnefen.zhcrm.net.core.NetUtils;
import com.obnefen.zhcrm.utils.CommonUtils;

import java.io.Serializable;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class CommentObjectDetailActivity extends JYActivity {

	/**
	 * Request code for the return-to-pool screen; a RESULT_OK reply makes this activity finish
	 * with isPreviousUpdate set.
	 */
	public final int backPoolRequestCode = 500;
	public final int detailRequestCode=800;
	public final int actionRecordRequestCode=1200;
	/**
	 * Menu labels are display strings filled in onCreate, and OperationItemClickListener
	 * dispatches by comparing the chosen label with them, so every label must be distinct.
	 */
	private String distributleOperation;
	private String actionRecordOperation;
	private String toGroupOperation;
	private String addPaymentRecordText;
	// 拥有的权限
	JSONArray permissions;
	private FragmentPagerAdapter pagerAdapter;
	// intent数据
	String dataId, isPublic, objectId;
	/**
	 * 0, 1 or 2 for the selected tab, set by selectTab; loadFeedPage sends it as feedType and uses
	 * GET-style loading only for 1.
	 */
	int feedType;
	private int currentTab;
	TitleFragment_Login titleFragment;

	// 操作记录等弹出列表
	PopupWindow popupWindow = null;
	/**
	 * Static launcher; the three extras it sets are exactly the ones onCreate reads back.
	 */
	public static void start(Context context,String dataId,String isPublic,String objectId){
		Intent intent=new Intent(context,CommentObjectDetailActivity.class);
		intent.putExtra("dataId",dataId);
		intent.putExtra("isPublic",isPublic);
		intent.putExtra("objectId",objectId);
		context.startActivity(intent);
	}
	/**
	 * Tab fragments indexed by tab position (0 overview, 1 feed, 2 workflow); selectTab and
	 * loadFeedPage cast entries by that index.
	 */
	JYFragment[] fragments = null;
	private boolean updateContractAllowed = false;

	@InjectMultiViews(fields = { "tv_overView", "tv_dynamic", "tv_workflow" }, ids = { R.id.tv_overView,
			R.id.tv_dynamic, R.id.tv_workflow }, index = 1)
	TextView tv_dynamic;
	@InjectMultiViews(fields = { "tv_overView", "tv_dynamic", "tv_workflow" }, ids = { R.id.tv_overView,
			R.id.tv_dynamic, R.id.tv_workflow }, index = 1)
	private TextView tv_overView;
	@InjectMultiViews(fields = { "tv_overView", "tv_dynamic", "tv_workflow" }, ids = { R.id.tv_overView,
			R.id.tv_dynamic, R.id.tv_workflow }, index = 1)
	TextView tv_workflow;

	@InjectMultiViews(fields = { "iv_checkCompany", "iv_location", "iv_phone", "iv_comment", "iv_more" }, ids = {
			R.id.iv_checkCompany, R.id.iv_location, R.id.iv_phone, R.id.iv_comment, R.id.iv_more }, index = 3)
	private ImageView iv_checkCompany, iv_location, iv_phone, iv_comment;
	@InjectMultiViews(fields = { "iv_checkCompany", "iv_location", "iv_phone", "iv_comment", "iv_more" }, ids = {
			R.id.iv_checkCompany, R.id.iv_location, R.id.iv_phone, R.id.iv_comment, R.id.iv_more }, index = 3)
	ImageView iv_more;

	private ViewPager viewPager;
	private final int heightLimit = 900;
	String companyName = "";
	// 存储地址/电话属性字段
	ArrayList<JSONObject> locationObjects = new ArrayList<JSONObject>();
	ArrayList<JSONObject> phoneObjects = new ArrayList<JSONObject>();
	private List<CustomField> linkObjectList = new ArrayList<CustomField>();
	private boolean usePost=true;

	private String addFollowUpPlanText="添加跟进计划";
	/**
	 * 转化为客户
	 * @param objectId
	 * @param typeIds
	 * @param dialog
	 * @param which
	 */
	void convertToCustomer(String objectId, final String[] typeIds, DialogInterface dialog, int which) {
		// Both the layout request and the save request receive the same map, with objectId fixed
		// to "4" and typeId taken from typeIds[which]; the dialog argument is not read, so null is
		// accepted. Request code 300 makes onActivityResult finish this screen with
		// isPreviousUpdate on success.
		Intent intent = new Intent(getSelf(), AddCrmActivity.class);
		String action = "转为客户";
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("objectId", "4");
		map.put("dataId", dataId);
		map.put("typeId", typeIds[which]);
		map.put("companyName", companyName);
		FormField builder = FormField.createQuery(action, 0, ApiConfig.CONVERT_CUSTOMER_LAYOUT_URL, map,
				ApiConfig.CONVERT_CUSTOMER_SAVE_URL, map);
		intent.putExtra("AddLayoutBuilder", builder);
		startActivityForResult(intent, 300);
	}

	void loadLinkObjects(JSONObject objectDetail) {
		// The list is replaced only when linkObjects is present, so a reply without it keeps the
		// previous entries. Each relation's objectName, objectId and linkFiledName go into the
		// field's placeholder, title and hint, and the list is later passed to TransferActivity as
		// "objectList".
		JSONArray relations = objectDetail.optJSONArray("linkObjects");
		if (relations != null) {
			linkObjectList = new ArrayList<CustomField>();
			for (int i = 0; i < relations.length(); i++) {
				JSONObject relation = relations.optJSONObject(i);
				CustomField field1 = new CustomField();
				field1.setPlaceholder(relation.optString("objectName"));
				field1.setTitle(relation.optString("objectId"));
				field1.setHint(relation.optString("linkFiledName"));
				linkObjectList.add(field1);
			}
		}
	}
	JSONObject objectDetail;
	public boolean isCommentShown=false;

	void initFragments(boolean hasWorkflow) {
		// Builds the pager only once, so later detail reloads cannot change whether the workflow
		// tab exists. With hasWorkflow false the array has length 2, and index 2 must not be
		// touched.
		if (fragments == null) {
			if (hasWorkflow) {
				fragments = new JYFragment[3];
			} else {
				fragments = new JYFragment[2];
			}

			fragments[0] = ObjectOverViewFragment.newInstance(objectId, dataId, isPublic);
			fragments[1] = ObjectDynamicFragment.newInstance(objectId);
			if (hasWorkflow) {
				fragments[2] = ObjectWorkFlowFragment.newInstance(objectId);
			}
			pagerAdapter = new DetailPagerAdapter(this, getSupportFragmentManager());
			viewPager.setAdapter(pagerAdapter);
			viewPager.setCurrentItem(0);
		}
	}

	/**
	 * 加载额外属性字段
	 */
	void loadFieldValues(JSONObject objectDetail) {
		// Clearing first keeps a reload from piling duplicate entries onto the lists.
		locationObjects.clear();
		phoneObjects.clear();
		// 加载额外的属性
		if (objectDetail.optJSONArray("filedsValues") != null) {
			JSONArray filedValues = objectDetail.optJSONArray("filedsValues");
			for (int i = 0; i < filedValues.length(); i++) {
				JSONObject filedValueObj = filedValues.optJSONObject(i);
				// The DataName value becomes companyName, which is later used as the company
				// search term, the schedule relation name and the preselected option for related
				// objects.
				if ("DataName".equals(filedValueObj.optString("filedName"))) {
					this.companyName = filedValueObj.optString("value");
				}

				if ("FiledLocation".equals(filedValueObj.optString("filedType"))
						&& !TextUtils.isEmpty(filedValueObj.optString("value"))) {
					try {
						// 必须要拥有坐标
						if (filedValueObj.optInt("xaxis") != 0 && filedValueObj.optInt("yaxis") != 0) {
							locationObjects.add(filedValueObj);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				if ("FiledPhone".equals(filedValueObj.optString("filedType"))
						&& !TextUtils.isEmpty(filedValueObj.optString("value"))) {
					phoneObjects.add(filedValueObj);
				}
			}

			// 以下循环关联对象
			if (objectDetail.optJSONArray("linkObjectDatas") != null) {
				JSONArray filedValues2 = objectDetail.optJSONArray("linkObjectDatas");
				for (int j = 0; j < filedValues2.length(); j++) {
					JSONObject filedValueObj = filedValues2.optJSONObject(j);
					// Only linked entries whose objectId is "7" contribute, and each of their
					// objectInfo items with a non-empty value is added as a phone entry.
					if (filedValueObj != null && "7".equals(filedValueObj.optString("objectId"))) {
						JSONArray objectInfo = filedValueObj.optJSONArray("objectInfo");
						if (objectInfo != null && objectInfo.length() > 0) {
							for (int z = 0; z < objectInfo.length(); z++) {
								if (objectInfo != null && objectInfo.length() > 0
										&& !TextUtils.isEmpty(objectInfo.optJSONObject(z).optString("value"))) {
									phoneObjects.add(objectInfo.optJSONObject(z));
								}
							}
						}
					}
				}
			}

			// Each icon appears, with its listener attached, only when at least one matching entry
			// was collected.
			if (locationObjects != null && locationObjects.size() > 0) {
				iv_location.setVisibility(View.VISIBLE);
				iv_location.setOnClickListener(new AddressClickListener(this));
			} else {
				iv_location.setVisibility(View.GONE);
			}
			if (phoneObjects != null && phoneObjects.size() > 0) {
				iv_phone.setVisibility(View.VISIBLE);
				iv_phone.setOnClickListener(new CallClickListener(this));
			} else {
				iv_phone.setVisibility(View.GONE);
			}
		}
	}

	void openCompanySearch(String companyName) {
		// The company name is appended to the search path without encoding.
		Intent intent = new Intent(getSelf(), WebViewBrowserActivity.class);
		String url = "http://www.tianyancha.com/search/" + companyName;
		intent.putExtra("url", url);
		startActivity(intent);
	}

	/**
	 * 初始化控件
	 */
	private void initViews() {
		// Now Bind the ViewPager Container/children
		viewPager = (ViewPager) findViewById(R.id.id_stickynavlayout_viewpager);
		// Next Bind the onPageChangeListener
		viewPager.setOnPageChangeListener(new TabPageChangeListener(this));

		// Must run after viewPager is bound, since selectTab(0) below calls setCurrentItem. The
		// tab labels' parent views carry the click listeners so the whole tab area reacts.
		iv_comment.setOnClickListener(new DynamicClickListener(this));

		// Set the First tab_active item as the current Screen
		selectTab(0);

		// tab
		((View) tv_overView.getParent()).setOnClickListener(new TabFirstClickListener(this));
		((View) tv_dynamic.getParent()).setOnClickListener(new TabSecondClickListener(this));
		((View) tv_workflow.getParent()).setOnClickListener(new TabThirdClickListener(this));
	}

	/**
	 * 
	 * @return 获取屏幕的高度
	 */

	final int getScreenHeight() {
		// Reads the full physical display height through reflection on getRealMetrics; if the
		// lookup or call throws, the result stays 0.
		int screenHeight = 0;
		Display display = this.getWindowManager().getDefaultDisplay();
		DisplayMetrics metrics = new DisplayMetrics();
		try {
			@SuppressWarnings("rawtypes")
			Class c = Class.forName("android.view.Display");
			Method method = c.getMethod("getRealMetrics", DisplayMetrics.class);
			method.invoke(display, metrics);
			int heightPixels = metrics.heightPixels;
			screenHeight = heightPixels;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return screenHeight;
	}

	/**
	 * 加载分组
	 */
	private void loadObjectTypes() {
		// Sends an empty parameter list; MoveGroupCallback handles the group list that comes back.
		NetUtils.postAsync(ApiConfig.GROUP_LIST_URL, new ArrayList<NameValuePair>(),
				new MoveGroupCallback(this));
	}

	/**
	 * 添加类型对话框
	 * 
	 * @param objectId
	 * @param objectName
	 * @param typeIds
	 */
	public void showAddTypeDialog(final String objectId, String objectName, final String[] typeIds) {
		// A null array shows a toast, a single type converts at once, and any other length, zero
		// included, builds a list dialog titled by ObjectConfigCache; an empty array therefore
		// gives an empty dialog.
		if (typeIds == null) {
			CommonUtils.showToast(getSelf(), "暂无可添加类型");
			return;
		}
		if (typeIds.length == 1) {
			// 如果只有一个子类型
			convertToCustomer(objectId, typeIds, null, 0);
		} else {
			String[] typeNames = new String[typeIds.length];
			for (int i = 0; i < typeIds.length; i++) {
				typeNames[i] = ObjectConfigCache.getTitleOf(objectId, typeIds[i]);
			}
			CommonUtils.buildListDialog(getSelf(), objectName, typeNames,
					new ChoiceClickListener(this, objectId, typeIds)).show();
		}
	}
	/**
	 * 提交服务器
	 * 
	 * @param backAction
	 */
	public void postRequest(String url, List<NameValuePair> nvps, final String backAction) {
		// An empty url, or the distribute url (already posted by its own branch), sends nothing.
		// Otherwise objectId is appended to the caller's list, so the caller's nvps is modified.
		// For the take-from-pool choice the body holds dataIds, isPublic=0, type, an empty
		// backReason and objectId.
		if (!TextUtils.isEmpty(url) && !url.equals(ApiConfig.DISTRIBUTE_URL)) {
			nvps.add(new BasicNameValuePair("objectId", objectId));
			NetUtils.postAsync(url, nvps, new UpdateResultCallback(this, backAction));
		}

	}

	/**
	 * 加载动态
	 * 
	 * @param isPull
	 *            是否为下拉刷新
	 * @param pageNum
	 *            页号
	 */
	public void loadFeedPage(boolean isPull, final int pageNum) {
		// Loads the record detail; usePost is set false only on the feed tab (feedType 1). On a
		// pull refresh from that tab, the feed fragment at index 1 is refreshed before the
		// request, so fragments must already exist there. The request asks for page pageNum with
		// 50 entries, and DetailLoadCallback receives the reply together with the pull flag.
		String url =ApiConfig.getFullUrl(ApiConfig.OBJECT_DETAIL_URL);
		List<NameValuePair> nvps = new ArrayList<NameValuePair>();
		nvps.add(new BasicNameValuePair("objectId", objectId));
		if (!TextUtils.isEmpty(isPublic)) {
			nvps.add(new BasicNameValuePair("isPublic", isPublic));
		}
		if(feedType==1){
			usePost=false;
		}else {
			usePost=true;
		}

		if (isPull) {
			// 如果为刷新, 先刷新动态列表
			if (feedType == 1) {
				ObjectDynamicFragment feedFragment = (ObjectDynamicFragment) fragments[1];
				feedFragment.refresh();
			}
		}
		nvps.add(new BasicNameValuePair("dataId", dataId));
		nvps.add(new BasicNameValuePair("feedType", "" + feedType));
		nvps.add(new BasicNameValuePair("pageNum", "" + pageNum));
		nvps.add(new BasicNameValuePair("pageSize", "" + 50));

		NetUtils.postAsync(usePost,url, nvps, new DetailLoadCallback(this, isPull));
	}


	/**
	 * 是否拥有该权限
	 */
	public boolean hasPermission(String operation) {
		// Scans the whole array and compares each element's string form with operation; a null
		// permissions array gives false.
		boolean result = false;
		if (permissions != null) {
			for (int i = 0; i < permissions.length(); i++) {
				Object obj = permissions.opt(i);
				if (obj != null && obj.toString().equals(operation)) {
					result = true;
				}

			}

		}
		return result;
	}

	/**
	 * 是否存在且只存在这唯一权限
	 */
	public boolean hasOnlyPermission(String operation) {
		// True only when the array holds exactly one element equal to operation, so ["CrmInfo"]
		// passes for "CrmInfo" but ["CrmInfo","Delete"] does not.
		boolean result = false;
		if (permissions != null && permissions.length() == 1) {
			Object obj = permissions.opt(0);
			if (obj != null && obj.toString().equals(operation)) {
				result = true;
			}

		}
		return result;
	}

	/**
	 * Select the Fragment based on the current Tab_active position(Tag) fragments
	 * 
	 * @param position
	 */
	public void selectTab(int position) {
		// Each tab label's parent keeps an indicator view at child index 1, which is made visible
		// only under the selected tab. Switching to the overview or workflow tab rebinds that
		// fragment with the current objectDetail, and the null checks let this run from initViews
		// before any fragment exists.
		ViewGroup parent = null;
		if (position == 0) {
			viewPager.setCurrentItem(0);
			this.feedType = 0;
			currentTab = position;
			tv_overView.setTextColor(getResources().getColor(R.color.fontColor_8));
			tv_dynamic.setTextColor(Color.parseColor("#64788c"));
			tv_workflow.setTextColor(Color.parseColor("#64788c"));
			parent = (ViewGroup) tv_overView.getParent();
			parent.getChildAt(1).setVisibility(View.VISIBLE);
			parent = (ViewGroup) tv_dynamic.getParent();
			parent.getChildAt(1).setVisibility(View.GONE);
			parent = (ViewGroup) tv_workflow.getParent();
			parent.getChildAt(1).setVisibility(View.GONE);
			if (fragments != null) {
				if (fragments[currentTab] != null) {
					ObjectOverViewFragment fragment = (ObjectOverViewFragment) fragments[currentTab];
					fragment.bindOverview(objectDetail, companyName);
				}
			}

		} else if (position == 1) {
			viewPager.setCurrentItem(1);
			this.feedType = 1;
			currentTab = position;
			tv_dynamic.setTextColor(getResources().getColor(R.color.fontColor_8));
			tv_overView.setTextColor(Color.parseColor("#64788c"));
			tv_workflow.setTextColor(Color.parseColor("#64788c"));
			parent = (ViewGroup) tv_overView.getParent();
			parent.getChildAt(1).setVisibility(View.GONE);
			parent = (ViewGroup) tv_dynamic.getParent();
			parent.getChildAt(1).setVisibility(View.VISIBLE);
			parent = (ViewGroup) tv_workflow.getParent();
			parent.getChildAt(1).setVisibility(View.GONE);
		} else {
			// The workflow tab cannot be selected while its container is hidden; feedType and
			// currentTab then stay unchanged.
			if (((View) tv_workflow.getParent()).getVisibility() == View.GONE) {
				return;
			}
			viewPager.setCurrentItem(2);
			currentTab = 2;
			this.feedType = 2;
			tv_workflow.setTextColor(getResources().getColor(R.color.fontColor_8));
			tv_overView.setTextColor(Color.parseColor("#64788c"));
			tv_dynamic.setTextColor(Color.parseColor("#64788c"));
			parent = (ViewGroup) tv_overView.getParent();
			parent.getChildAt(1).setVisibility(View.GONE);
			parent = (ViewGroup) tv_dynamic.getParent();
			parent.getChildAt(1).setVisibility(View.GONE);
			parent = (ViewGroup) tv_workflow.getParent();
			parent.getChildAt(1).setVisibility(View.VISIBLE);
			if (fragments != null) {
				if (fragments[currentTab] != null) {
					ObjectWorkFlowFragment fragment = (ObjectWorkFlowFragment) fragments[currentTab];
					fragment.bindWorkflows(objectDetail);
				}
			}

		}
	}

	String[] operationNames;

	String[] typeNames;
	private String becomeCustomerOperation;
	private String giveOthersOperation;
	String backOpenSeaOperation;
	String deleteOperation;
	String getOperation;

	/**
	 * isCommentShown becomes true whatever visibility value is passed in.
	 */
	public void setCommentVisibility(int visibility) {
		this.isCommentShown=true;
		iv_comment.setVisibility(visibility);
	}
	/**
	 * 选择相应按钮
	 */
	public void buildMoreMenu() {
		// Rebuilds operationNames, which OperationItemClickListener indexes by row position, so
		// this must run before the menu is shown. Example, assuming the follow-up entry is not
		// added: ["ChangeUser","Delete"] gives [give others, delete], then action record is
		// appended; with isPublic "1" the take entry goes first and give others is removed,
		// leaving [take, delete, action record].
		if(this.permissions==null||permissions.length()==0){
			return;
		}
		// iv_more
		List<String> availableNames = new ArrayList<String>();
		
		// The follow-up plan entry is skipped when CrmInfo is the sole permission, and otherwise
		// depends on the ObjectConfigCache lookup.
		if(!hasOnlyPermission("CrmInfo")&&ObjectConfigCache.isIdInList(1,"-6")){
			availableNames.add(addFollowUpPlanText);
		}
		boolean movedToGroup = false;
		for (int i = 0; i < permissions.length(); i++) {
			Object obj = permissions.opt(i);
			if (obj != null) {
				if(obj.equals("AddTicket")){
					availableNames.add(addPaymentRecordText);
				}
				else if ("ConvertCusomer".equals(obj)) {
					// 转化为客户
					availableNames.add(becomeCustomerOperation);
				} else if (obj.equals("ToGroup") && "5".equals(objectId)) {
					// 转移到其他分组
					movedToGroup = true;
				} else if (obj.equals("ChangeUser")) {
					// 转给他人
					availableNames.add(giveOthersOperation);
				} else if (obj.equals("ReturnHighSea")) {
					// 返回公海
					availableNames.add(backOpenSeaOperation);
				} else if (obj.equals("Delete")) {
					// 删除
					availableNames.add(deleteOperation);
				}else if (obj.equals("Distributle")) {
					//分配
					availableNames.add(distributleOperation);
				}else if(obj.equals("UpdateContract")){
					// Only records the flag; it adds no menu entry.
					updateContractAllowed=true;
				}
			}
		}
		// The company-check icon is shown only for objectId "4" or "5", independent of
		// permissions.
		if ("4".equals(objectId) || "5".equals(objectId)) {
			// 查询工商
			iv_checkCompany.setVisibility(View.VISIBLE);

		} else {
			iv_checkCompany.setVisibility(View.GONE);
		}
		if (movedToGroup) {
			// 转移到其他分组
			availableNames.add(toGroupOperation);
		}
		// Action record is always offered; for public records, removing the return and give-others
		// labels does nothing when they were never added.
		availableNames.add(actionRecordOperation);
		if (!TextUtils.isEmpty(isPublic) && "1".equals(isPublic)) {
			availableNames.add(0, getOperation);
			availableNames.remove(backOpenSeaOperation);
			availableNames.remove(giveOthersOperation);
		}
		// 生成更多菜单的选项
		operationNames = new String[availableNames.size()];
		for (int i = 0; i < availableNames.size(); i++) {
			operationNames[i] = availableNames.get(i);
		}

	}

	/**
	 * A missing data intent is replaced with an empty one, so the putExtra calls below always have
	 * a target. On RESULT_OK, codes 500, 200 and 300 finish this screen flagged isPreviousUpdate;
	 * code 100 sets RESULT_OK but still falls through; all other codes, including 1 and 1200,
	 * reload page 1 of the detail and pass an isPreviousUpdate flag upward.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(data==null){
			data=new Intent();
		}
		if (resultCode == RESULT_OK) {
			if (requestCode == 100) {
				setResult(RESULT_OK);
			}
			if(requestCode==backPoolRequestCode){
				data.putExtra("isPreviousUpdate",true);
				setResult(RESULT_OK,data);
				finish();
				return;
			}
			if (requestCode == 200) {
				data.putExtra("isPreviousUpdate",true);
				setResult(RESULT_OK,data);
				finish();
				return;
			}
			if (requestCode == 300) {
				data.putExtra("isPreviousUpdate",true);
				setResult(RESULT_OK,data);
				finish();
				return;
			}
			loadFeedPage(true, 1);
			if(data!=null){

				if (data.getBooleanExtra("isPreviousUpdate", false)) {
					setResult(RESULT_OK);
				}
			}
		}
		// Contact picker reply (code 400, result 1): only the first selected contact is used, and
		// its alias becomes allotToUserId; type is "0" for objectId "4" and "1" otherwise.
		if (requestCode == 400 && resultCode == 1) {
			if (data != null) {
				List<Contact> contacts =  (ArrayList<Contact>)data.getSerializableExtra("selectContacts");
				if (contacts != null && contacts.size() > 0) {
					Contact contact = contacts.get(0);
					List<NameValuePair> nvps = new ArrayList<NameValuePair>();
					String url = ApiConfig.getFullUrl(ApiConfig.ALLOT_URL);
					if ("4".equals(objectId)) {
						nvps.add(new BasicNameValuePair("type", "0"));
					} else {
						nvps.add(new BasicNameValuePair("type", "1"));
					}
					String receiverAlias = contact.getAlias();
					nvps.add(new BasicNameValuePair("allotToUserId", receiverAlias));
					nvps.add(new BasicNameValuePair("dataIds", dataId));
					NetUtils.postAsync(url, nvps, new AssignResultCallback(this, data));
				}
			}
		}
	}

	/**
	 * Operation labels are loaded before any detail reply can trigger buildMoreMenu, and initViews
	 * binds the pager before loadFeedPage starts the first load with feedType already 0 from
	 * selectTab(0).
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.comment_object_detail_activity);
		dataId = getIntent().getStringExtra("dataId");
		isPublic = getIntent().getStringExtra("isPublic");
		objectId = getIntent().getStringExtra("objectId");
		
		//初始化操作
		becomeCustomerOperation = getResources().getString(R.string.operation_becomeCustomer);
		giveOthersOperation = getResources().getString(R.string.operation_give_others);
		backOpenSeaOperation = getResources().getString(R.string.operation_back_opensea);
		getOperation = getResources().getString(R.string.operation_get);
		deleteOperation = getResources().getString(R.string.operation_delete);
		distributleOperation=getResources().getString(R.string.distributle);
		addPaymentRecordText="添加回款记录";
		actionRecordOperation=getResources().getString(R.string.action_record);
		toGroupOperation=getResources().getString(R.string.to_group);
		titleFragment = (TitleFragment_Login) getSupportFragmentManager().findFragmentById(R.id.title_fragment);
		String title = ObjectConfigCache.getTitle(objectId);
		titleFragment.setTitle(title);
		iv_checkCompany.setOnClickListener(new CheckCompanyClickListener(this));
		initViews();
		loadFeedPage(true, 1);

	}

	/**
	 * 执行更多菜单操作
	 */
	class OperationItemClickListener implements AdapterView.OnItemClickListener {
		/**
		 * Handles a row chosen in the "more" popup, matching its label against the stored
		 * operation labels.
		 */
		final CommentObjectDetailActivity activity = CommentObjectDetailActivity.this;

		/**
		 * Branches that open another screen leave url empty, so the postRequest call at the end
		 * sends nothing for them; only the take-from-pool branch sends its request through it.
		 */
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int what, long id) {
			if (popupWindow != null) {
				popupWindow.dismiss();
			}
			final String operation = operationNames[what];
			List<NameValuePair> nvps = new ArrayList<NameValuePair>();
			String url = "";
			// This check is separate from the chain below, and its label matches none of the later
			// labels, so at most one action still runs.
			if(addFollowUpPlanText.equals(operation)){
				Intent intent=new Intent(getSelf(),AddScheduleActivity.class);
				intent.putExtra("relation_name",ObjectConfigCache.getTitle(objectId)+":"+companyName);
				intent.putExtra("relation_dataId",dataId);
				intent.putExtra("relation_objectId",objectId);
				startActivity(intent);
			}
			// 新建回款
			if(addPaymentRecordText.equals(operation)){
				BackMoneyFormBuilder builder = new BackMoneyFormBuilder(getSelf());
				FormField formField = builder.buildDefault();
				HashMap<String, String> map = new HashMap<String, String>();
				// The new payment form is tied to this record through dealId; request code 1
				// causes a detail reload on success.
				map.put("dealId", dataId);
				formField.setAttributes(map);
				Intent intent = new Intent(getSelf(), OpenBillActivity.class);
				intent.putExtra("AddLayoutBuilder", formField);
				startActivityForResult(intent, 1);
			}
			else if (toGroupOperation.equals(operation)) {
				// 移到分组
				loadObjectTypes();// 显示分组
			} else if (becomeCustomerOperation.equals(operation)) {
				// 转为客户
				String itemId = "5";
				// Conversion always targets objectId "5" and its subtypes from the cache, whatever
				// this record's objectId is.
				String[] typeIds = ObjectConfigCache.getSubTypes(itemId);
				showAddTypeDialog(itemId, ObjectConfigCache.getTitle(itemId), typeIds);
			} else if (getResources().getString(R.string.operation_delete).equals(operation)) {
				// 删除
				AlertDialog.Builder builder = new AlertDialog.Builder(getSelf());
				builder.setMessage("是否确认删除？");
				builder.setTitle("提示");
				// Confirmation sits on the negative button with DataSubmitClickListener, while the
				// positive button has no listener and only closes the dialog.
				builder.setNegativeButton("确定", new DataSubmitClickListener(this, operation));
				builder.setPositiveButton("取消", null);
				builder.create().show();

			} else if (getResources().getString(R.string.operation_give_others).equals(operation)) {
				// 分配给他人
				Intent intent = new Intent(getSelf(), TransferActivity.class);
				intent.putExtra("objectList", (Serializable)linkObjectList);
				intent.putExtra("linkObjectName", companyName);
				intent.putExtra("dataId", dataId);
				intent.putExtra("objectId", objectId);
				startActivityForResult(intent, 200);
			} else if (getResources().getString(R.string.operation_back_opensea).equals(operation)) {
				// 返回公海
				Intent intent =new Intent(CommentObjectDetailActivity.this,BackPoolReseanActivity.class);
				intent.putExtra("objectId",objectId);
				intent.putExtra("dataId",dataId);
				intent.putExtra("action",operation);
				startActivityForResult(intent,backPoolRequestCode);	
			}
			//获取
			else if (getOperation.equals(operation)) {
				// 立即获取
				url =ApiConfig.TAKE_FROM_POOL_URL;
				if (!TextUtils.isEmpty(dataId)) {
					nvps.add(new BasicNameValuePair("dataIds", dataId));
				}
				nvps.add(new BasicNameValuePair("isPublic", "0"));
				if ("4".equals(objectId)) {
					nvps.add(new BasicNameValuePair("type", "0"));
				} else {
					nvps.add(new BasicNameValuePair("type", "1"));
				}
				nvps.add(new BasicNameValuePair("backReason", ""));
			} else if(distributleOperation.equals(operation)){
				// 分配
				url=ApiConfig.DISTRIBUTE_URL;
				if ("4".equals(objectId)) {
					nvps.add(new BasicNameValuePair("groupType", "0"));
				} else {
					nvps.add(new BasicNameValuePair("groupType", "1"));
				}
				NetUtils.postAsync(url, nvps, new SelectContactsCallback(this));
			}
			else if(actionRecordOperation.equals(operation)){
				Intent intent=new Intent(CommentObjectDetailActivity.this.getSelf(),ActionRecordActivity.class);
				intent.putExtra("dataId", CommentObjectDetailActivity.this.dataId);
				startActivityForResult(intent, actionRecordRequestCode);
			}
			postRequest(url, nvps, operation);
		}
	}

	/**
	 * 关联对象新增选项点击
	 */
	class ObjectAddItemClickListener implements AdapterView.OnItemClickListener {
		/**
		 * Menu entries for related objects, indexed by the clicked row.
		 */
		private JSONArray items;

		public ObjectAddItemClickListener(JSONArray items) {
			this.items = items;
		}

		@Override
		public void onItemClick(AdapterView<?> listview, View view, int what, long id) {
			CommentObjectDetailActivity.this.popupWindow.dismiss();
			JSONObject item = items.optJSONObject(what);
			String relatedObjectId = item.optString("objectId");
			if ("Add".equals(item.optString("funSet"))) {
				ArrayList<SelectOption> selectOptions = new ArrayList<SelectOption>();
				selectOptions.add(new SelectOption(dataId, companyName));
				CustomObjectLauncher.launchByType(relatedObjectId, objectId, selectOptions, false);
			} else {
				CommonUtils.showToast(CommentObjectDetailActivity.this, "无权限访问，请联系管理员");
			}

		}

	}
}
