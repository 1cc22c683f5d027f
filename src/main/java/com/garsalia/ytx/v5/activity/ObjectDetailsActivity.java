/*
 * Shows the detail screen for one record, identified by the objectId and dataId extras of the
 * launching Intent. The screen has a header with summary fields and a grid of linked objects,
 * above a paged list of dynamic records. onCreate reads the extras, sets up the record list and
 * calls loadRecords(true), which queries one page of 50 records and hands the response to
 * LoadRecordsCallback. The static helpers take the activity as a parameter and write its fields
 * directly, so they share records, headView, permissions and isFirstBind with the instance
 * methods. createHeadView must run before bindLinkObjects or refreshHead, because it looks up the
 * header views those methods use.
 */
package com.garsalia.ytx.v5.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garsalia.frame.JYActivity;
import com.garsalia.frame.annotation.InjectMultiViews;
import com.garsalia.frame.annotation.InjectView;
import com.garsalia.frame.builder.FormBuilder;
import com.garsalia.frame.common.DateUtils;
import com.garsalia.frame.common.DialogBuilder;
import com.garsalia.frame.net.HttpRequester;
import com.garsalia.ytx.AddActivity;
import com.garsalia.ytx.config.ApiUrls;
import com.garsalia.ytx.config.OperationNames;
import com.garsalia.ytx.bean.Contact;
import com.garsalia.ytx.bean.LinkObject;
import com.garsalia.ytx.bean.ViewBinding;
import com.garsalia.ytx.fragment.TitleFragment_Login;
import com.garsalia.ytx.v5.adapter.RecordAdapter;
import com.garsalia.ytx.view.LoadingDialog;
import com.garsalia.ytx.view.RecordListview;
import com.obnefen.zhcrm.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 对象详情：头部信息、关联对象以及动态记录列表
 */
public class ObjectDetailsActivity extends JYActivity {

	/*
	 * consts
	 */

	private final int code500 = 500;
	private final int code600 = 600;
	private final int code700 = 700;
	private final int code800 = 800;
	private final int code900 = 900;
	private final int code1000 = 1000;
	private final int code1100 = 1100;

	/*
	 * views
	 */
	@InjectView(id = R.id.lv_record)
	RecordListview lv_record;

	// operation grid view
	GridView controlsGrid;

	// tv_relevant
	TextView relevantTv;
	// ll_relevant
	LinearLayout relevantLayout;
	/**
	 * Filled only during the first bindHeadData. creatorTv, contractMoneyTv and returnedMoneyTv
	 * are set only for objectId "8". statusTv and flowUserNameTv are set only for other ids, so
	 * the set of non-null views depends on which layout was inflated.
	 */
	private TextView dataNameTv, statusTv, addTimeTv, addUserNameTv, flowUserNameTv, creatorTv;
	private TextView contractMoneyTv, returnedMoneyTv;

	// 合同模块 收款情况 布局
	private LinearLayout receivableLayout;
	// 收款情况 点击区域
	private RelativeLayout receivableSituationLayout;

	/*
	 * fields
	 */
	// tv_controls_line
	TextView controlsLineTv;
	// 展开/收起 点击区域
	LinearLayout expandLayout;
	// 展开/收起 箭头
	ImageView switchExpandBtn;
	/**
	 * Reset to false on every bindLinkObjects call and passed to showRotateAnimation to pick the
	 * arrow direction.
	 */
	boolean expanded = false;

	// tv_dependent_dynamic
	TextView dependentDynamicTv;

	// LinearLayout ll_detail
	LinearLayout detailLayout;
	// 无记录时显示的提示
	TextView noContentTv;
	// tv_checkData
	TextView checkDataTv;
	TextView checkDataArrow;

	String pendingTag;

	/**
	 * From the "objectId" Intent extra; it chooses the header layout, the per-field mapping in
	 * bindHeadData, and whether the relevant-people area is hidden.
	 */
	String objectId;
	// 信息id
	String dataId;
	String dataName;

	// 关联对象列表
	List<LinkObject> objectList;

	// all records data
	ArrayList<JSONObject> records;

	// 动态按钮
	@InjectMultiViews(fields = "in_dynamic_btn", ids = R.id.in_dynamic_btn, index = 1)
	Button in_dynamic_btn;

	/**
	 * Rebuilt on each createHeadView call; the header view fields below are all looked up inside
	 * it.
	 */
	View headView;
	/**
	 * Created lazily by the first showRecords call; later calls only pass it new data.
	 */
	RecordAdapter recordAdapter;

	// head container
	LinearLayout headContainer;
	// detail data
	JSONObject detailJson;

	// 权限列表
	JSONArray permissions;

	// 动态记录 item 的控件与字段绑定
	List<ViewBinding> itemBindings;

	// more menu items
	String[] menuItems;
	PopupWindow popupWindow;

	// 更多菜单 操作文字
	String becomeCustomerLabel;
	/**
	 * Loaded from string resources in onCreate; setupMoreMenu inserts and removes these labels by
	 * value, so two labels with equal text would collide.
	 */
	private String giveOthersLabel;
	String backToSeaLabel, getLabel,
			deleteLabel, distributeLabel;
	/**
	 * "1" selects public-sea mode: loadRecords uses the public record list URL, setupMoreMenu adds
	 * the get label, and the title is set differently.
	 */
	String isPublic;
	LoadingDialog loadingDialog;
	private TitleFragment_Login titleFragment;
	private View templateView;
	// 只有在首次绑定数据的时候初始化控件，之后只需要显示数据
	boolean isFirstBind = true;
	/**
	 * Compared in loadRecords: once pageNum exceeds maxPageNum, a load-more request is not sent
	 * and bottom refresh is turned off.
	 */
	int pageNum, maxPageNum;

	/**
	 * Taken from the "userId" field on each header bind.
	 */
	private String ownerUserId;
	/**
	 * Set to true by setupMoreMenu when the "UpdateContract" permission is present; nothing shown
	 * resets it to false.
	 */
	boolean updateContractFlag = false;

	/**
	 * 解析记录，非刷新时追加到已有记录之后
	 */
	static ArrayList mergeRecords(ObjectDetailsActivity activity,
			JSONObject rst, boolean isRefresh) throws JSONException {
		// Collects this page's rows; a response without "rows" yields an empty list rather than an
		// exception.
		ArrayList<JSONObject> list = new ArrayList<JSONObject>();
		JSONArray rows = rst.optJSONArray("rows");
		if (rows != null) {
			for (int i = 0; i < rows.length(); i++) {
				list.add(rows.getJSONObject(i));
			}
		}
		// On load-more the new rows are appended to activity.records and that same list is
		// returned, so the result aliases records. For example, 50 existing plus 20 new returns
		// records holding 70. On refresh a fresh list with only the new page is returned.
		if (!isRefresh) {
			activity.records.addAll(list);
			list = activity.records;
		}
		return list;
	}

	/**
	 * 显示记录列表
	 */
	static void showRecords(ObjectDetailsActivity activity, ArrayList records) {
		// Replaces the activity's list; after a load-more this is the same object mergeRecords
		// returned, so nothing is lost.
		activity.records = records;
		if (activity.records.size() == 0) {
			activity.noContentTv.setVisibility(View.VISIBLE);
		} else {
			activity.noContentTv.setVisibility(View.GONE);
		}
		// The adapter is built once with the binding list and objectId; every later call only
		// swaps its data.
		if (activity.recordAdapter == null) {
			activity.recordAdapter = new RecordAdapter(activity.getActivity(),
					activity.itemBindings, activity.records);
			activity.recordAdapter.setSelectable(false);
			activity.recordAdapter.setObjectId(activity.objectId);
			activity.lv_record.setAdapter(activity.recordAdapter);
		}
		activity.recordAdapter.setData(activity.records);
		activity.lv_record.setUpdateTime();
		// Uses the same loading state value that loadRecords sets when it stops at the last page.
		activity.lv_record.setLoading(2);
	}

	/**
	 * 是否拥有指定权限
	 */
	static boolean hasPermission(ObjectDetailsActivity activity, String name) {
		// Scans every entry even after a match and compares each entry's toString() exactly and
		// case-sensitively. A null or empty permission array returns false.
		int i = 0;
		if (activity.permissions != null) {
			boolean found = false;
			for (; i < activity.permissions.length(); i++) {
				Object obj = activity.permissions.opt(i);
				if (obj != null && obj.toString().equals(name)) {
					found = true;
				}
			}
			return found;
		}
		return false;
	}

	/**
	 * 创建头部 view 并绑定数据
	 */
	static View createHeadView(ObjectDetailsActivity activity, JSONObject rst) {
		// Inflates a new header on every call and overwrites all header view fields, so views from
		// an earlier header are no longer referenced.
		activity.headView = activity.getLayoutInflater().inflate(
				R.layout.object_head, null);
		activity.headContainer = (LinearLayout) activity.headView
				.findViewById(R.id.object_head_lin);
		activity.expandLayout = (LinearLayout) activity.headView
				.findViewById(R.id.switch_expand_lin);
		activity.detailLayout = (LinearLayout) activity.headView
				.findViewById(R.id.ll_detail);
		activity.relevantTv = (TextView) activity.headView
				.findViewById(R.id.tv_relevant);
		activity.relevantLayout = (LinearLayout) activity.headView
				.findViewById(R.id.ll_relevant);
		activity.controlsGrid = (GridView) activity.headView
				.findViewById(R.id.controls_gv);
		activity.controlsLineTv = (TextView) activity.headView
				.findViewById(R.id.tv_controls_line);
		activity.dependentDynamicTv = (TextView) activity.headView
				.findViewById(R.id.tv_dependent_dynamic);
		activity.noContentTv = (TextView) activity.headView
				.findViewById(R.id.tv_no_content);
		// The detail area and the relevant-people area each get their own DetailClickListener
		// instance.
		activity.detailLayout.setOnClickListener(new DetailClickListener(activity));
		activity.relevantLayout.setOnClickListener(new DetailClickListener(activity));
		activity.switchExpandBtn = (ImageView) activity.headView
				.findViewById(R.id.switch_expand_btn);
		activity.expandLayout.setOnClickListener(new ExpandClickListener(activity));
		// For objectId "4" or "7" the relevant-people area is hidden and the check-data text is
		// swapped for its arrow. checkDataTv and checkDataArrow are only assigned here, so they
		// stay null for other ids.
		if ("4".equals(activity.objectId) || "7".equals(activity.objectId)) {
			activity.relevantLayout.setVisibility(View.GONE);
			activity.checkDataTv = (TextView) activity.headView
					.findViewById(R.id.tv_checkData);
			activity.checkDataArrow = (TextView) activity.headView
					.findViewById(R.id.tv_checkData_arrow);
			activity.checkDataTv.setVisibility(View.GONE);
			activity.checkDataArrow.setVisibility(View.VISIBLE);
		}
		// Binding runs last because bindHeadData needs headContainer, dependentDynamicTv and
		// relevantTv, which are looked up above.
		activity.bindHeadData(rst);
		return activity.headView;
	}

	/**
	 * Rebinds into the existing header without inflating it again. If clearFirstBind has not been
	 * called after the first bind, bindHeadData inflates and adds a second template to
	 * headContainer.
	 */
	static void refreshHead(ObjectDetailsActivity activity, JSONObject rst) {
		activity.bindHeadData(rst);
	}

	/**
	 * 绑定关联对象 grid
	 */
	static void bindLinkObjects(ObjectDetailsActivity activity, JSONObject rst) {
		// The list object is cleared and reused, not replaced, so a reference taken earlier sees
		// the new contents.
		JSONArray array = rst.optJSONArray("objectList");
		if (activity.objectList == null) {
			activity.objectList = new ArrayList<LinkObject>();
		} else {
			activity.objectList.clear();
		}
		// Each linked object keeps all six fields as strings; a missing key becomes an empty
		// string through optString.
		for (int i = 0; i < array.length(); i++) {
			JSONObject item = array.optJSONObject(i);
			LinkObject linkObject = new LinkObject();
			linkObject.setCount(item.optString("count"));
			linkObject.setObjectName(item.optString("objectName"));
			linkObject.setLinkObjectId(item.optString("linkObjectId"));
			linkObject.setLinkDataId(item.optString("linkDataId"));
			linkObject.setLinkFiledName(item.optString("linkFiledName"));
			linkObject.setLinkType(item.optString("linkType"));
			activity.objectList.add(linkObject);
		}
		// The expand control appears only above 8 objects, while the grid height is capped at two
		// rows. For example, 6 objects hide the control at two rows, and 10 objects show it at two
		// rows.
		if (activity.objectList.size() <= 8) {
			activity.expandLayout.setVisibility(View.GONE);
		}
		if (activity.objectList.size() == 0) {
			activity.controlsGrid.setVisibility(View.GONE);
			activity.controlsLineTv.setVisibility(View.GONE);
		} else {
			// One or two objects are laid out in two columns; otherwise the grid keeps its layout
			// column count.
			if (activity.objectList.size() <= 2) {
				activity.controlsGrid.setNumColumns(2);
			}
			// Each rebind starts collapsed, so the arrow is turned to its collapsed angle even if
			// it was expanded before.
			activity.expanded = false;
			activity.showRotateAnimation(activity.switchExpandBtn, activity.expanded);
			activity.controlsGrid.setAdapter(new LinkObjectAdapter(activity,
					activity.getActivity(), activity.objectList));
			// 用第一个 item 的高度计算 grid 的高度（一行或两行）
			View view = activity.controlsGrid.getAdapter().getView(0, null,
					activity.controlsGrid);
			// Both specs are 0, which is MeasureSpec.UNSPECIFIED, so the item reports its natural
			// height without the grid having been laid out yet.
			view.measure(0, 0);
			int measuredHeight = view.getMeasuredHeight();
			ViewGroup.LayoutParams layoutParams = activity.controlsGrid
					.getLayoutParams();
			// The grid height is one item height for up to 4 objects and two item heights
			// otherwise. With an 80 px item, 3 objects give 80 and 7 give 160.
			if (activity.objectList.size() <= 4) {
				layoutParams.height = measuredHeight * 1;
			} else {
				layoutParams.height = measuredHeight * 2;
			}
			activity.controlsGrid.setLayoutParams(layoutParams);
			activity.controlsGrid
					.setOnItemClickListener(new LinkObjectItemClickListener(activity));
		}
	}

	/**
	 * After this call, bindHeadData only updates texts and no longer inflates or adds a template.
	 */
	static void clearFirstBind(ObjectDetailsActivity activity) {
		activity.isFirstBind = false;
	}

	/**
	 * bind head
	 */
	private void bindHeadData(JSONObject rst) {
		// Every field is read with optString, so a missing key gives an empty string rather than
		// null.
		final String dataName = rst.optString("dataName");
		final String userName = rst.optString("userName");

		final String ownerUserName = rst.optString("ownerName");
		final String addTime = rst.optString("addTime");
		final String statusName = rst.optString("statusName");

		// 负责人数量
		final String principalCount = rst.optString("principalCount");
		// 相关人数量
		final String relevantCount = rst.optString("relevantCount");

		// 主要负责人名单
		String principalUserName = rst.optString("principalUserName");

		// 相关人名单
		String relevantUserName = rst.optString("relevantUserName");

		// 动态数量
		final String records = rst.optString("records");
		dependentDynamicTv.setText("" + records + ")");

		// 负责人id
		ownerUserId = rst.optString("userId");

		// 数据名称
		this.dataName = dataName;

		// 数据人总数 = 负责人数量 + 相关人数量 + 1
		int allRelevants = Integer.parseInt(principalCount)
				+ Integer.parseInt(relevantCount) + 1;

		// 根据模块id 判断 控件布局模版
		if (!"8".equals(objectId)) {

			// 非 合同 模块
			if (isFirstBind) {
				// 初始化 控件布局模版
				templateView = getLayoutInflater().inflate(
						R.layout.template_details, null);
				// The template is inflated and added to headContainer only on the first bind;
				// later binds reuse the views found here.
				headContainer.addView(templateView);

				dataNameTv = (TextView) templateView
						.findViewById(R.id.dataName_tv);
				statusTv = (TextView) templateView.findViewById(R.id.status_tv);
				addTimeTv = (TextView) templateView
						.findViewById(R.id.addTime_tv);
				addUserNameTv = (TextView) templateView
						.findViewById(R.id.addUserName_tv);
				flowUserNameTv = (TextView) templateView
						.findViewById(R.id.flowUserName_tv);
			}
			// statusName 为空或 "0" 时不显示状态
			if (TextUtils.isEmpty(statusName) || "0".equals(statusName)) {
				// An empty status or the text "0" hides the status view.
				statusTv.setVisibility(View.GONE);
			} else {
				statusTv.setText(statusName);
			}

			// Field placement depends on objectId. For "4", "5" and "6" the owner name goes in
			// flowUserNameTv. Other ids outside "7" leave flowUserNameTv untouched.
			if ("6".equals(objectId)) {
				flowUserNameTv.setText("" + ownerUserName);
				dataNameTv.setText(dataName);
				String html_addtime = DateUtils.formatDate(addTime);
				addTimeTv.setText("" + html_addtime);
				addUserNameTv.setText("" + userName);
			} else if ("7".equals(objectId)) {
				// For objectId "7" the views are used differently: company goes in addTimeTv, the
				// formatted time in addUserNameTv, and the creator's userName in flowUserNameTv.
				String company = rst.optString("company");
				dataNameTv.setText(dataName);
				addTimeTv.setText(company);
				String html_addtime = DateUtils.formatDate(addTime);
				addUserNameTv.setText("" +html_addtime);
				flowUserNameTv.setText("" + userName);
			} else if ("4".equals(objectId)) {
				flowUserNameTv.setText("" + ownerUserName);
				dataNameTv.setText(dataName);
				String html_addtime = DateUtils.formatDate(addTime);
				addTimeTv.setText("" + html_addtime);
				addUserNameTv.setText("" + userName);
			} else if ("5".equals(objectId)) {
				dataNameTv.setText(dataName);
				flowUserNameTv.setText("" + ownerUserName);
				String html_addtime = DateUtils.formatDate(addTime);
				addTimeTv.setText("" + html_addtime);
				addUserNameTv.setText("" + userName);
			} else {
				dataNameTv.setText(dataName);
				String html_addtime = DateUtils.formatDate(addTime);
				addTimeTv.setText("" + html_addtime);
				addUserNameTv.setText("" + userName);
			}
		} else {
			// 合同模块
			
			if (isFirstBind) {
				templateView = getLayoutInflater().inflate(
						R.layout.contract_details, null);
				headContainer.addView(templateView);
				dataNameTv = (TextView) templateView
						.findViewById(R.id.dataName_tv);
				creatorTv = (TextView) templateView
						.findViewById(R.id.tv_creater);
				addTimeTv = (TextView) templateView
						.findViewById(R.id.tv_addTime);
				contractMoneyTv = (TextView) templateView
						.findViewById(R.id.tv_contractMoney);
				returnedMoneyTv = (TextView) templateView
						.findViewById(R.id.tv_returned_money);

				// 合同模块 收款情况
				receivableSituationLayout = (RelativeLayout) headView
						.findViewById(R.id.rel_receivable_situation);
				receivableLayout = (LinearLayout) headView
						.findViewById(R.id.ll_receivable_situation);
				receivableLayout.setVisibility(View.VISIBLE);

				receivableSituationLayout
						.setOnClickListener(new ReceivableClickListener(
								ObjectDetailsActivity.this));
			}

			dataNameTv.setText(dataName);
			creatorTv.setText("" + userName);
			String html_addtime = DateUtils.formatDate(addTime);
			addTimeTv.setText("" + html_addtime);
			String totalMoney = rst.optString("totalMoney");
			String reciveMoney = rst.optString("reciveMoney");

			// "#,###.##" groups thousands and keeps at most two decimals, so 1234567.5 shows as
			// "1,234,567.5" under a locale using commas. parseDouble throws NumberFormatException
			// when totalMoney or reciveMoney is empty or non-numeric.
			DecimalFormat df = new DecimalFormat("#,###.##");
			String totalMoneyFormat = df.format(Double
					.parseDouble(totalMoney));
			String reciveMoneyFormat = df.format(Double
					.parseDouble(reciveMoney));
			contractMoneyTv.setText("" + totalMoneyFormat);
			returnedMoneyTv.setText(reciveMoneyFormat);

		}// end else block

		// The total is principal count plus relevant count plus one; for example "2" and "3" give
		// 6. Integer.parseInt throws NumberFormatException if either count is missing, because
		// optString then returns "".
		relevantTv.setText("" + allRelevants + "");

	}

	/**
	 * 跳转到 增删改 中查看详情
	 */
	final void startAddActivity(String[] values, int position) {
		// The form always uses objectId "4" whatever the current object is. The same params map
		// serves both the layout request and the submit request. companyName is read from
		// dataNameTv, so the header must already be bound.
		Intent intent = new Intent(this.getActivity(), AddActivity.class);

		HashMap<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("objectId", "4");
		paramsMap.put("dataId", dataId);
		paramsMap.put("typeId", values[position]);
		String companyName = dataNameTv.getText().toString();
		paramsMap.put("companyName", companyName);

		String orgUrlString = ApiUrls.ADD_LAYOUT_URL;
		String url = ApiUrls.ADD_SUBMIT_URL;

		String title = "";
		FormBuilder builder = FormBuilder.create(title, orgUrlString, paramsMap,
				url, paramsMap);
		intent.putExtra("AddLayoutBuilder", builder);
		// Request code 300 is handled in onActivityResult: on RESULT_OK it marks isPreviousUpdate
		// and finishes this screen.
		startActivityForResult(intent, 300);

	}

	/**
	 * 根据权限生成更多菜单，没有菜单项则不显示
	 */
	public final void setupMoreMenu() {
		// Requires permissions to be non-null. Most labels are inserted at index 0, so later
		// matches come first, while delete is appended at the end. For example,
		// ["Delete","ConvertCusomer","ChangeUser"] yields [give others, become customer, delete].
		// equals matches only String entries with exactly these names.
		List<String> versionList = new ArrayList<String>();
		for (int i = 0; i < permissions.length(); i++) {
			Object obj = permissions.opt(i);

			// add menus by permissions
			if (obj != null) {
				if (obj.equals("ConvertCusomer")) {
					versionList.add(0, becomeCustomerLabel);
				}

				if (obj.equals("ChangeUser")) {
					versionList.add(0, giveOthersLabel);
				}

				if (obj.equals("ReturnHighSea")) {
					versionList.add(0, backToSeaLabel);
				}

				if (obj.equals("Delete")) {
					versionList.add(deleteLabel);

				}

				if (obj.equals("Distributle")) {
					versionList.add(0, distributeLabel);
				}
				if(obj.equals("UpdateContract")){
					updateContractFlag =true;
				}

			}// end big if obj != null
		}// end for permissions

		// 公海
		if (!TextUtils.isEmpty(isPublic) && "1".equals(isPublic)) {
			// In public mode the get label goes first; remove drops the first equal label and does
			// nothing when it is absent.
			versionList.add(0, getLabel);
			// 移除掉
			versionList.remove(backToSeaLabel);
			versionList.remove(giveOthersLabel);
		}

		menuItems = new String[versionList.size()];
		for (int i = 0; i < versionList.size(); i++) {
			menuItems[i] = versionList.get(i);
		}

		// The title's more button is set only when at least one item exists; otherwise the right
		// button is left unchanged.
		if (menuItems != null && menuItems.length > 0) {
			titleFragment.setRightButton(R.drawable.icon_more_selector,
					new MoreMenuListener(this));
		}

	}

	/**
	 * 只有一个选项时直接跳转，否则弹出对话框让用户选择
	 */
	public final void showChoiceDialog(String controlKey, String title,
			String[] values) {

		// A single value opens the form directly. Otherwise each value is shown through
		// OperationNames.getName, while ChoiceDialogListener receives the raw values. An empty
		// array opens a dialog with no items.
		if (values.length == 1) {
			startAddActivity(values, 0);
		} else {
			String[] dialogItems = new String[values.length];
			for (int i = 0; i < values.length; i++) {
				dialogItems[i] = OperationNames.getName(controlKey, values[i]);
			}
			DialogBuilder.createListDialog(this.getActivity(), title, dialogItems,
					new ChoiceDialogListener(this, controlKey,
							values)).show();
		}

	}// end method showChoiceDialog

	@Override
	public IntentFilter createReceiverFilter() {
		// Returns a filter with no actions.
		return new IntentFilter();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.v5_object_details);

		// The labels must be loaded before setupMoreMenu runs, because it adds these strings to
		// the menu.
		becomeCustomerLabel = getResources().getString(
				R.string.operation_becomeCustomer);
		giveOthersLabel = getResources()
				.getString(R.string.operation_give_others);
		backToSeaLabel = getResources().getString(
				R.string.operation_back_opensea);
		getLabel = getResources().getString(R.string.operation_get);
		deleteLabel = getResources().getString(R.string.operation_delete);
		distributeLabel = getResources().getString(R.string.distributle);
		// Any of these extras may be null when the caller did not supply it; the comparisons below
		// put the literal first so they do not throw.
		isPublic = getIntent().getStringExtra("isPublic");
		objectId = getIntent().getStringExtra("objectId");
		dataId = getIntent().getStringExtra("dataId");
		// notify title fragment
		titleFragment = (TitleFragment_Login) getSupportFragmentManager()
				.findFragmentById(R.id.title_fragment);
		loadingDialog = LoadingDialog.newInstance("", "");

		String title = OperationNames.getName(objectId, null);

		// In public mode the title is set to an empty string for every objectId; otherwise it is
		// the name looked up for objectId.
		if (!TextUtils.isEmpty(isPublic) && "1".equals(isPublic)) {
			if ("4".equals(objectId)) {
				titleFragment.setTitleText("");
			} else {
				titleFragment.setTitleText("");
			}
		} else {
			titleFragment.setTitleText(title);
		}

		// lv_record
		lv_record.setHeadRefresh(true);
		// Both pull-to-refresh and load-more are enabled; loadRecords turns load-more off once the
		// last page is passed.
		lv_record.setBottomRefresh(true);
		lv_record.setListviewListener(new RecordRefreshListener(this));
		lv_record.clearDefaultSelector();
		lv_record.setDivider(null);
		// 点击的动态记录 item 进入详情
		lv_record.setOnItemClickListener(new RecordItemClickListener(this));
		// Must exist before any response arrives, because mergeRecords appends to it on load-more.
		records = new ArrayList<JSONObject>();

		in_dynamic_btn.setOnClickListener(new DynamicButtonClickListener(this));

		in_dynamic_btn.setOnTouchListener((new DynamicButtonTouchListener(this)));

		// 动态记录 item 绑定数据
		itemBindings = new ArrayList<ViewBinding>();
		// Each binding maps a view id in a record item to the JSON key RecordAdapter reads for it;
		// bottom_line is bound with an empty key.
		itemBindings.add(new ViewBinding(R.id.name_tv, "userName"));
		itemBindings.add(new ViewBinding(R.id.head_iv, "userImage"));
		itemBindings.add(new ViewBinding(R.id.replies_tv, "flowCount"));
		// imageCount： 附件 图片
		itemBindings.add(new ViewBinding(R.id.image_count_tv, "imageCount"));
		itemBindings.add(new ViewBinding(R.id.file_count_tv, "fileCount"));
		itemBindings
				.add(new ViewBinding(R.id.glku_count_tv, "businessCount"));
		itemBindings.add(new ViewBinding(R.id.content_tv, "memo"));
		itemBindings.add(new ViewBinding(R.id.pubdate_tv, "addTime"));
		itemBindings.add(new ViewBinding(R.id.bottom_line, ""));
		// show default header
		lv_record.setDefalutHeadRefresh();
		// The first load is a refresh, so pageNum starts at 1.
		loadRecords(true);
	}// end method onCreate

	/**
	 * load all records
	 */
	public final void loadRecords(boolean isRefresh) {

		// A refresh always restarts at page 1. A load-more stops without a request once pageNum is
		// past maxPageNum; with maxPageNum 3 and pageNum 4 no query is sent.
		if (isRefresh) {
			pageNum = 1;
		} else {
			if (pageNum > maxPageNum) {
				lv_record.setLastLoading(true);
				lv_record.setLoading(2);
				lv_record.setBottomRefresh(false);
				return;
			}
		}

		String url = "";
		// Any isPublic other than "1", including null, uses the normal record list URL.
		if(!"1".equals(isPublic)){
			url = ApiUrls.RECORD_LIST_URL;
		}else{
			url = ApiUrls.PUBLIC_RECORD_LIST_URL;
		}
		
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("objectId", objectId));
		params.add(new BasicNameValuePair("dataId", dataId));
		params.add(new BasicNameValuePair("pageNum", ""+pageNum));
		// Every request asks for 50 rows.
		params.add(new BasicNameValuePair("pageSize", "" + 50));
		// isPublic is sent only when non-empty.
		if (!TextUtils.isEmpty(isPublic)) {
			params.add(new BasicNameValuePair("isPublic", isPublic));
		}

		HttpRequester.query(url, params,
				new LoadRecordsCallback(this, isRefresh));

	}// end method loadRecords

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A substitute Intent lets the later putExtra and getBooleanExtra calls work when no data
		// was returned.
		Intent intent = data != null ? data : new Intent();

		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			// Codes 100 and default reload the list. Code 100 always sets RESULT_OK, while the
			// default case sets it only when isPreviousUpdate is true. Codes 200 and 300 return
			// isPreviousUpdate and close the screen.
			case 100:
				setResult(RESULT_OK);
				loadRecords(true);
				if (data != null) {
					if (intent.getBooleanExtra("isPreviousUpdate", false)) {
						setResult(RESULT_OK);
					}
				}
				break;
			case 200:
				intent.putExtra("isPreviousUpdate", true);
				setResult(RESULT_OK, intent);
				finish();
				break;
			case 300:
				intent.putExtra("isPreviousUpdate", true);
				setResult(RESULT_OK, intent);
				finish();
				break;
			default: {

				loadRecords(true);
				if (data != null) {
					if (intent.getBooleanExtra("isPreviousUpdate", false)) {
						setResult(RESULT_OK);
					}
				}
			}
				break;
			}
		}

		// 处理分配
		if (requestCode == 400 && resultCode == 1 && data != null) {
			// The allot branch runs independently of the switch above and needs resultCode 1 with
			// non-null data.
			@SuppressWarnings("unchecked")
			ArrayList<Contact> selectContacts = (ArrayList<Contact>) data
					.getSerializableExtra("selectContacts");

			// Only the first selected contact is used. The type parameter is "0" for objectId "4"
			// and "1" for any other id.
			if (selectContacts != null && selectContacts.size() > 0) {
				Contact contact = selectContacts.get(0);
				List<NameValuePair> params = new ArrayList<NameValuePair>();

				String allotUrl = ApiUrls.buildUrl(ApiUrls.ALLOT_URL);
				if ("4".equals(objectId)) {
					params.add(new BasicNameValuePair("type", "0"));
				} else {
					params.add(new BasicNameValuePair("type", "1"));
				}
				
				String userId = contact.getUserId();
				
				params.add(new BasicNameValuePair("allotToUserId", userId));
				params.add(new BasicNameValuePair("dataIds", dataId));
				// AllotResultCallback receives the result intent, which may be the empty
				// substitute.
				HttpRequester.submit(allotUrl, params,
						new AllotResultCallback(this, intent));
			}
		}

	}

	@Override
	public void onBroadcastReceiver(Context context, Intent intent) {
		super.onBroadcastReceiver(context, intent);
		String action = intent.getAction();
		// A refresh broadcast reloads the list unless its requestUrl starts with ADD_SUBMIT_URL; a
		// missing or empty URL always reloads.
		if ("action.refresh".equals(action)) {
			String url = intent.getStringExtra("requestUrl");
			if (TextUtils.isEmpty(url) || !url.startsWith(ApiUrls.ADD_SUBMIT_URL))
				loadRecords(true);
		}
	}
	
	
	/**
	 * 关联对象展开/收起 箭头旋转
	 */
	public void showRotateAnimation(View view, boolean isExpand) {
		RotateAnimation rotateAnimation;
		// Expanding rotates 0 to 180 degrees and collapsing 180 to 360. Duration 0 with fillAfter
		// makes the arrow snap to its final angle and stay there. The pivot is the view's center,
		// which is 0,0 if the view has not been laid out yet.
		if (isExpand) {
			rotateAnimation = new RotateAnimation(0, 180, view.getWidth() / 2.0F,
					view.getHeight() / 2.0F);
		} else {
			rotateAnimation = new RotateAnimation(180, 360,
					view.getWidth() / 2.0F, view.getHeight() / 2.0F);
		}
		rotateAnimation.setDuration(0);
		rotateAnimation.setFillAfter(true);
		view.startAnimation(rotateAnimation);
	}
	
}// end class ObjectDetailsActivity
