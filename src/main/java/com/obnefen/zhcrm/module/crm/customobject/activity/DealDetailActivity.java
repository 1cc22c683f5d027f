/*
 * Shows one record's detail screen: a header with the customer summary, payment entries, an
 * optional workflow card and a grid of linked objects, above a paged list of update records.
 * onCreate prepares the list and record field map, then calls loadRecords(true), which posts a
 * page request whose reply goes to DealDetailLoadCallback. appendRecords merges a page into
 * records, and refreshRecordList pushes them to the adapter; it needs the header that bindHeader
 * creates. The operations array drives both hasOperation and the more-menu built by initMenu.
 * Request codes route onActivityResult, which reloads from page one after most child screens
 * return OK and finishes this screen after a transfer.
 */
package com.obnefen.zhcrm.module.crm.customobject.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.annotation.InjectView;
import com.obnefen.zhcrm.app.JYActivity;
import com.obnefen.zhcrm.config.ApiConfig;
import com.obnefen.zhcrm.module.crm.customobject.adapter.CustomObjectAdapter2;
import com.obnefen.zhcrm.module.crm.customobject.config.BackMoneyFormBuilder;
import com.obnefen.zhcrm.module.crm.customobject.config.ObjectConfigCache;
import com.obnefen.zhcrm.module.crm.customobject.field.FormField;
import com.obnefen.zhcrm.module.crm.customobject.model.CustomField;
import com.obnefen.zhcrm.module.crm.customobject.model.IdName;
import com.obnefen.zhcrm.module.crm.customobject.model.SelectOption;
import com.obnefen.zhcrm.module.crm.customobject.presenter.LinkPresenter;
import com.obnefen.zhcrm.module.features.contact.ObjectChooseUserActivity;
import com.obnefen.zhcrm.module.features.title.TitleFragment_Login;
import com.obnefen.zhcrm.module.work.main.WorkDetailActivity;
import com.obnefen.zhcrm.net.core.NetUtils;
import com.obnefen.zhcrm.utils.CommonUtils;
import com.obnefen.zhcrm.utils.dialog.LoadingDialog;
import com.obnefen.zhcrm.widget.listview.RecordListview;

import java.io.Serializable;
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
 * 商机详情
 */
public class DealDetailActivity extends JYActivity {
	/**
	 * Title bar found in onCreate; initMenu attaches the more-menu button to it.
	 */
	private TitleFragment_Login titleFragment;
	@InjectView(id = R.id.lv_record)
	RecordListview lv_record;
	@InjectView(click = "addDynamic", id = R.id.in_dynamic_btn)
	Button in_dynamic_btn;// 更新记录按钮

	/**
	 * objectId and dataId come from the launching intent and are sent with every record request
	 * and to every child screen.
	 */
	String objectId;
	String dataId;
	/**
	 * Built by initMenu; MoreMenuItemClickListener reads the label at the clicked position, so the
	 * popup must list items in this same order.
	 */
	String[] menuItems;
	/**
	 * One of the three values, with relevantUsers and principalUsers, of which at least one must
	 * be non-empty for chooseUser to open the user screen.
	 */
	String ownerId;
	String typeId;
	/**
	 * Set from the dealInfo entry with index 0 in bindCustomerInfo.
	 */
	String customerValue;
	String isPublic;
	String linkObjectName;
	String dealId;
	LoadingDialog loadingDialog;
	// 可执行的操作列表
	JSONArray operations;
	PopupWindow popupWindow;
	/**
	 * loadRecords resets pageNum to 1 for a fresh load and stops paging once pageNum is greater
	 * than totalPages.
	 */
	int pageNum;
	int totalPages;
	private final int requestCodeInfo = 500;
	private final int requestCodeLink = 600;
	private final int requestCodeRelatedObject = 700;
	private final int requestCodeDynamic = 900;
	private final int requestCodeChooseUser = 1000;
	private final int requestCodeWorkDetail = 1100;
	private final int requestCodeActionRecord = 1200;
	/**
	 * Replaced as a whole by appendRecords rather than changed in place; list row positions past
	 * the header map onto its indexes.
	 */
	private ArrayList<JSONObject> records = new ArrayList<JSONObject>();
	private List<IdName> recordFields;
	private CustomObjectAdapter2 recordAdapter;
	private List<CustomField> linkObjects;
	/**
	 * Comma-joined user ids, rebuilt by parseUsers and passed on by chooseUser.
	 */
	private StringBuilder relevantUsers = new StringBuilder();
	private StringBuilder principalUsers = new StringBuilder();
	/**
	 * Inflated once by bindHeader; refreshRecordList looks up its empty hint inside it.
	 */
	private View headerView;

	private static DecimalFormat amountFormat = new DecimalFormat("#,###.##");
	// 操作的label
	private String changeUserLabel;
	private String addBackMoneyLabel;
	String deleteLabel;
	private String actionRecordLabel;

	/**
	 * Builds a new list instead of adding to records: a fresh load starts empty, otherwise it
	 * copies the current rows and appends the page's "rows". For example, 50 loaded rows plus a
	 * page of 20 gives 70.
	 */
	void appendRecords(JSONObject json, boolean fresh) {
		ArrayList<JSONObject> temps = new ArrayList<JSONObject>();
		if (!fresh) {
			temps.addAll(records);
		}
		// With no "rows" array nothing is appended, so a fresh load then leaves records empty.
		JSONArray array = json.optJSONArray("rows");
		if (array != null) {
			for (int i = 0; i < array.length(); i++) {
				temps.add(array.optJSONObject(i));
			}
		}
		records = temps;
	}

	/**
	 * Sends one page request of 50 rows; fresh restarts at page 1, while a next-page load first
	 * checks that pages remain.
	 */
	void loadRecords(final boolean fresh) {
		if (fresh) {
			pageNum = 1;
		} else {
			// Past the last page no request is made; the list is told loading is finished and
			// pull-up loading is turned off.
			if (pageNum > totalPages) {
				lv_record.setLastLoading(true);
				lv_record.setLoading(2);
				lv_record.setBottomRefresh(false);
				return;
			}
		}
		List<NameValuePair> parameter = new ArrayList<NameValuePair>();
		parameter.add(new BasicNameValuePair("objectId", objectId));
		// isPublic is sent only when the intent supplied a non-empty value.
		if (!TextUtils.isEmpty(isPublic)) {
			parameter.add(new BasicNameValuePair("isPublic", isPublic));
		}
		parameter.add(new BasicNameValuePair("dataId", dataId));
		parameter.add(new BasicNameValuePair("pageNum", pageNum + ""));
		parameter.add(new BasicNameValuePair("pageSize", "50"));
		// The callback gets fresh so it can tell a reload from a next page.
		NetUtils.postAsyncNoProgress(ApiConfig.RECORD_LIST, parameter,
				new DealDetailLoadCallback(this, fresh));
	}

	/**
	 * 绑定回款
	 */
	private void bindBackMoney(View view, final JSONObject json) {
		// Fills the payment section with one row per entry of "backMoneyList", or shows the "none"
		// text when the array is missing or empty.
		LinearLayout backMoneyLayout = (LinearLayout) view
				.findViewById(R.id.ll_add_backMoneyview);
		TextView noBackMoney = (TextView) view
				.findViewById(R.id.tv_contact_none);
		// Clearing first lets bindHeader run again after a reload without duplicating rows.
		backMoneyLayout.removeAllViews();
		noBackMoney.setVisibility(View.GONE);
		JSONArray jsonArray = json.optJSONArray("backMoneyList");
		if (jsonArray != null && jsonArray.length() > 0) {
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject backMoneyJson = jsonArray.optJSONObject(i);
				// Null entries are skipped without a row.
				if (backMoneyJson != null) {
					View backMoneyItem = LayoutInflater
							.from(getSelf())
							.inflate(R.layout.deal_detail_backmoney_item, null);
					TextView tv_backMoney = (TextView) backMoneyItem
							.findViewById(R.id.tv_backMoney);
					TextView tv_back_status = (TextView) backMoneyItem
							.findViewById(R.id.tv_back_status);
					TextView tv_ticket_info = (TextView) backMoneyItem
							.findViewById(R.id.tv_ticket_info);
					TextView tv_backMoney_date = (TextView) backMoneyItem
							.findViewById(R.id.tv_backMoney_date);
					tv_backMoney.setText(formatAmount(
							backMoneyJson.optString("backMoney"), "元"));

					tv_back_status.setText(backMoneyJson
							.optString("payTypeName"));
					tv_ticket_info.setText(backMoneyJson
							.optString("isInvoiceName"));
					// Only the text before the first space of "backDate" is shown, so a value of
					// the form "day time" shows just the day part; an empty value leaves the field
					// blank.
					String data = "";
					if (!TextUtils.isEmpty(backMoneyJson.optString("backDate"))) {
						data = backMoneyJson.optString("backDate").split(" ")[0];
					}
					tv_backMoney_date.setText(data);
					// Each row gets a listener holding its own entry's JSON.
					backMoneyItem.setOnClickListener(new InvoiceClickListener(
							this, backMoneyJson));
					backMoneyLayout.addView(backMoneyItem);
				}
			}
		} else {
			noBackMoney.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Creates the header once and adds it to the list, then rebinds all four sections from json on
	 * every call.
	 */
	void bindHeader(final JSONObject json) {
		if (headerView == null) {
			headerView = LayoutInflater.from(getSelf()).inflate(
					R.layout.dealdetail_activity_item, null);
			lv_record.addHeaderView(headerView);
		}
		LinearLayout ll_deal = (LinearLayout) headerView
				.findViewById(R.id.ll_deal);
		// Only the ll_deal area gets ActionClickListener here; that listener opens the edit screen
		// for this id.
		ll_deal.setOnClickListener(new ActionClickListener());
		bindCustomerInfo(headerView, json);
		bindBackMoney(headerView, json);
		bindWorkflow(headerView, json);
		bindLinkedObjects(headerView, json);
	}

	/**
	 * Shows one workflow card when "workFlow" is a non-empty object; otherwise the section is
	 * emptied and hidden.
	 */
	private void bindWorkflow(View view, final JSONObject json) {
		LinearLayout workflowLayout = (LinearLayout) view
				.findViewById(R.id.ll_workflow_detail);
		if (json.optJSONObject("workFlow") != null
				&& json.optJSONObject("workFlow").length() > 0) {
			workflowLayout.setVisibility(View.VISIBLE);
			// Cleared before adding so a rebind keeps a single card.
			workflowLayout.removeAllViews();
			LinearLayout workflowItem = (LinearLayout) getLayoutInflater()
					.inflate(R.layout.object_workflow_detail_item, null);
			TextView tv_sub_titleName = (TextView) workflowItem
					.findViewById(R.id.tv_sub_titleName);
			TextView tv_workflowName = (TextView) workflowItem
					.findViewById(R.id.tv_workflowName);
			TextView tv_workflowStatus = (TextView) workflowItem
					.findViewById(R.id.tv_workflowStatus);
			TextView tv_createUserName = (TextView) workflowItem
					.findViewById(R.id.tv_createUserName);

			tv_sub_titleName.setText("工作流");
			JSONObject workflowJson = json.optJSONObject("workFlow");
			tv_workflowName.setText(workflowJson.optString("workflowName"));
			tv_workflowStatus.setText(workflowJson.optString("statusName"));
			tv_createUserName.setText(workflowJson.optString("userName"));
			workflowLayout.addView(workflowItem);
			workflowLayout
					.setOnClickListener(new ParentFlowClickListener(this, workflowJson));
		} else {
			workflowLayout.removeAllViews();
			workflowLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Scans the whole operations array and matches entries by their string form; a null array
	 * gives false.
	 */
	boolean hasOperation(String operation) {
		boolean result = false;
		if (operations != null) {
			for (int i = 0; i < operations.length(); i++) {
				Object opt = operations.opt(i);
				if (opt != null && opt.toString().equals(operation)) {
					result = true;
				}
			}
		}
		return result;
	}

	class ChooseUserClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			chooseUser();
		}
	}

	/**
	 * Fills the summary fields and the people count, and makes the people row open chooseUser.
	 */
	private void bindCustomerInfo(View view, final JSONObject json) {
		TextView tv_customerName = (TextView) view
				.findViewById(R.id.tv_customerName);
		TextView tv_lab_customerName = (TextView) view
				.findViewById(R.id.tv_lab_customerName);
		TextView tv_maringIn = (TextView) view.findViewById(R.id.tv_principal);
		TextView tv_lab_principal = (TextView) view
				.findViewById(R.id.tv_lab_principal);
		TextView tv_relation = (TextView) view.findViewById(R.id.tv_relation);
		TextView tv_sub_money = (TextView) view.findViewById(R.id.tv_sub_money);
		TextView tv_lab_sub_money = (TextView) view
				.findViewById(R.id.tv_lab_sub_money);
		TextView tv_backMoney = (TextView) view.findViewById(R.id.tv_backMoney);
		TextView tv_lab_backMoney = (TextView) view
				.findViewById(R.id.tv_lab_backMoney);
		TextView tv_sub_time = (TextView) view.findViewById(R.id.tv_sub_time);
		TextView tv_lab_sub_time = (TextView) view
				.findViewById(R.id.tv_lab_sub_time);
		// The numbers are added before the unit is joined, so principalCount 2 and relevantCount 3
		// give "6人"; missing counts read as 0, giving "1人".
		String temp = json.optInt("principalCount")
				+ json.optInt("relevantCount") + 1 + "人";
		tv_relation.setText(temp);
		JSONArray dealInfo = json.optJSONArray("dealInfo");
		if (dealInfo != null && dealInfo.length() > 0) {
			for (int i = 0; i < dealInfo.length(); i++) {
				JSONObject jsonInfo = dealInfo.optJSONObject(i);
				// Each dealInfo entry's "index" picks its field: 0 customer, 1 principal, 2 and 3
				// amounts, 4 time; other indexes are ignored.
				if (jsonInfo.optInt("index") == 0) {
					tv_lab_customerName.setText(jsonInfo
							.optString("filedLableName"));
					tv_customerName.setText(jsonInfo.optString("value"));
					customerValue = jsonInfo.optString("value");
				} else if (jsonInfo.optInt("index") == 1) {
					tv_lab_principal.setText(jsonInfo
							.optString("filedLableName"));
					tv_maringIn.setText(jsonInfo.optString("value"));
				} else if (jsonInfo.optInt("index") == 2) {
					tv_lab_sub_money.setText(jsonInfo
							.optString("filedLableName"));
					// Amounts pass through formatDecimal then formatAmount, so "1234.56" becomes
					// "1234.6元" with the number styled.
					tv_sub_money.setText(formatAmount(
							formatDecimal(jsonInfo.optString("value")), "元"));
				} else if (jsonInfo.optInt("index") == 3) {
					tv_lab_backMoney.setText(jsonInfo
							.optString("filedLableName"));
					tv_backMoney.setText(formatAmount(
							formatDecimal(jsonInfo.optString("value")), "元"));
				} else if (jsonInfo.optInt("index") == 4) {
					tv_lab_sub_time.setText(jsonInfo
							.optString("filedLableName"));
					tv_sub_time.setText(jsonInfo.optString("value"));
				}
			}
		}
		LinearLayout llRelation = ((LinearLayout) tv_relation.getParent());
		llRelation.setOnClickListener(new ChooseUserClickListener());
	}

	/**
	 * Turns each "objectList" entry into a CustomField, reusing its setters as holders: count,
	 * objectName, linkObjectId, linkDataId, linkFiledName and linkType go into defaultValue,
	 * placeholder, title, fieldType, hint and label.
	 */
	private void bindLinkedObjects(View view, JSONObject json) {
		JSONArray jsonArray = json.optJSONArray("objectList");
		linkObjects = new ArrayList<CustomField>();
		List<CustomField> realObjects = new ArrayList<CustomField>();
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject objectJson = jsonArray.optJSONObject(i);
			CustomField customField = new CustomField();
			customField.setDefaultValue(objectJson.optString("count"));
			customField.setPlaceholder(objectJson.optString("objectName"));
			customField.setTitle(objectJson.optString("linkObjectId"));
			customField.setFieldType(objectJson.optString("linkDataId"));
			customField.setHint(objectJson.optString("linkFiledName"));
			customField.setLabel(objectJson.optString("linkType"));
			// Every entry is kept in linkObjects, which the transfer screen receives.
			linkObjects.add(customField);
			// Only entries whose linkFiledName is not "6", "7" or "8" appear in the grid and in
			// its click listener.
			if (!(customField.getHint().equals("7")
					|| customField.getHint().equals("8") || customField
					.getHint().equals("6"))) {
				realObjects.add(customField);
			}
		}
		GridView gv_ser_defined = (GridView) view
				.findViewById(R.id.gv_ser_defined);
		gv_ser_defined.setAdapter(new DealDetailControlsAdapter(DealDetailActivity.this, getSelf(),
				realObjects, R.layout.controls_item));
		gv_ser_defined.setOnItemClickListener(new RelatedItemClickListener(
				this, realObjects));
	}

	/**
	 * 刷新记录列表
	 */
	final void refreshRecordList() {
		// Needs headerView, so bindHeader must have run first; the empty hint's parent is shown
		// only when records is empty.
		TextView tv_no_content = (TextView) headerView
				.findViewById(R.id.tv_no_content);
		if (records.size() == 0) {
			((LinearLayout) tv_no_content.getParent())
					.setVisibility(View.VISIBLE);
		} else {
			((LinearLayout) tv_no_content.getParent()).setVisibility(View.GONE);
		}
		// The adapter is built once, with the field map from initRecordFields; later calls only
		// refresh its data.
		if (recordAdapter == null) {
			recordAdapter = new CustomObjectAdapter2(getSelf(),
					R.layout.work_list, recordFields, records);
			recordAdapter.setNeedListEmptyHint(false);
			recordAdapter.setObjectId(objectId);
			lv_record.setAdapter(recordAdapter);
		}
		recordAdapter.refreshList(records);
		lv_record.setUpdateTime();
		lv_record.setLoading(2);
	}

	private void initListView() {
		// Both pull-down and pull-up loading start enabled; loadRecords turns pull-up off after
		// the last page.
		lv_record.setHeadRefresh(true);
		lv_record.setBottomRefresh(true);
		lv_record.setListviewListener(new DealDetailScrollListener(this));
		lv_record.clearDefaultSelector();
		lv_record.setDivider(null);
		lv_record.setOnItemClickListener(new WorkItemClickListener());

	}

	/**
	 * 点击客户基本信息
	 */
	class ActionClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// The current record is passed as the single link target for the new related object.
			List<SelectOption> selectOptions = new ArrayList<SelectOption>();
			SelectOption selectOption = new SelectOption(dataId, linkObjectName);
			selectOptions.add(selectOption);
			switch (v.getId()) {
			// The three related-object buttons open the same template screen, differing only in
			// the target objectId "7", "6" or "8".
			case R.id.iv_contact:
				Intent intent = new Intent(getSelf(),
						DataTemplateActivity.class);
				intent.putExtra("objectId", "7");
				intent.putExtra("linkObjectId", objectId);
				intent.putExtra("linkDataList",
						(Serializable) selectOptions);
				intent.putExtra("isPublic", isPublic);
				
				intent.putExtra("linkFiledName", "FiledRelation1");
				intent.putExtra("termsId", "-4");
				intent.putExtra("ClassName", LinkPresenter.class);
				startActivityForResult(intent, requestCodeRelatedObject);
				break;
			case R.id.iv_sale_chance:
				intent = new Intent(getSelf(), DataTemplateActivity.class);
				intent.putExtra("objectId", "6");
				intent.putExtra("linkObjectId", objectId);
				intent.putExtra("linkDataList",
						(Serializable) selectOptions);
				intent.putExtra("isPublic", isPublic);
				intent.putExtra("linkFiledName", "FiledRelation1");
				intent.putExtra("termsId", "-4");
				intent.putExtra("ClassName", LinkPresenter.class);
				startActivityForResult(intent, requestCodeRelatedObject);
				break;
			case R.id.iv_agreement:
				intent = new Intent(getSelf(), DataTemplateActivity.class);
				intent.putExtra("objectId", "8");
				intent.putExtra("linkObjectId", objectId);
				intent.putExtra("linkDataList",
						(Serializable) selectOptions);
				intent.putExtra("isPublic", isPublic);
				intent.putExtra("linkFiledName", "FiledRelation1");
				intent.putExtra("termsId", "-4");
				intent.putExtra("ClassName", LinkPresenter.class);
				startActivityForResult(intent, requestCodeRelatedObject);
				break;
			case R.id.ll_deal:
				// Opening the info form needs the "CrmInfo" operation, and it is editable only
				// with "Update"; a public record is forced read-only.
				if (hasOperation("CrmInfo")) {
					intent = new Intent(getSelf(), AddActivity.class);
					FormField formField = FormField.createField(objectId,
							typeId, dataId, hasOperation("Update"));
					if ("1".equals(isPublic)) {
						formField.setReadOnly();
						formField.putExtraParam("isPublic", isPublic);
					}
					intent.putExtra("AddLayoutBuilder", formField);
					intent.putExtra("isPublic", isPublic);
					// Request code 100 makes onActivityResult report RESULT_OK to the caller and
					// reload the records.
					startActivityForResult(intent, 100);
				} else {
					CommonUtils.showToastShort(getSelf(), "无权限查看资料");
				}
				break;
			default:
				break;
			}
		}

	}

	/**
	 * Returns "无" for an empty amount; otherwise the number part gets 16dp size and a color while
	 * the unit keeps the default style, as spans cover only the first source.length() characters.
	 */
	public Spannable formatAmount(String source, String unit) {
		if (TextUtils.isEmpty(source)) {
			return new SpannableString("无");
		} else {
			Spannable str = new SpannableString("" + source + unit);
			str.setSpan(
					new AbsoluteSizeSpan(CommonUtils.dpToPx(getSelf(), 16.0F)), 0,
					source.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			str.setSpan(
					new ForegroundColorSpan(Color.parseColor("#ffbc5c")), 0,
					source.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			return str;
		}

	}

	/**
	 * Keeps at most one fraction digit with no grouping, using DecimalFormat's default half-even
	 * rounding, so "12.00" gives "12" and "2.25" gives "2.2". Text that does not parse, including
	 * empty text, comes back unchanged.
	 */
	public String formatDecimal(String data) {
		DecimalFormat decimalFormat = new DecimalFormat("#.#");
		try {
			data = decimalFormat.format(Double.parseDouble(data));
		} catch (Exception e) {
			return data;
		}
		return data;
	}

	class WorkItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Intent intent = new Intent(getSelf(), WorkDetailActivity.class);
			// List positions count the header rows, so with one header the first record is
			// position 1 and index 0.
			JSONObject jsonObject = records.get(position
					- lv_record.getHeaderViewsCount());
			// If the row has no "dataId", the error is printed and the detail screen still opens
			// without it.
			try {
				intent.putExtra("INTENT_GETOBJECT_ID",
						objectId);
				intent.putExtra("INTENT_DATAID",
						jsonObject.getString("dataId"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			startActivityForResult(intent, requestCodeWorkDetail);
		}
	}

	/**
	 * Joins the user ids with commas and no trailing comma, so ["a","b"] gives "a,b".
	 * "relevantUser" must be a present array; a missing "principalUser" gives no principal users.
	 */
	public void parseUsers(JSONObject jsonObject) {
		// 关联人
		JSONArray relevantUserArray = jsonObject.optJSONArray("relevantUser");
		// Fresh builders replace the old ids rather than adding to them.
		relevantUsers = new StringBuilder();
		for (int i = 0; i < relevantUserArray.length(); i++) {
			relevantUsers.append(relevantUserArray.optString(i));
			if (i != relevantUserArray.length() - 1) {
				relevantUsers.append(",");
			}
		}
		// 负责人
		JSONArray principalUserArray = jsonObject.optJSONArray("principalUser");
		principalUsers = new StringBuilder();
		for (int i = 0; principalUserArray != null && i < principalUserArray.length(); i++) {
			principalUsers.append(principalUserArray.optString(i));
			if (i != principalUserArray.length() - 1) {
				principalUsers.append(",");
			}
		}
	}

	/**
	 * 添加动态
	 */
	public void addDynamic(View view) {
		// Bound to the update button by its InjectView click; request 900 returns to the reload
		// branch of onActivityResult.
		Intent intent = new Intent(getSelf(), InDynamicActivity.class);
		intent.putExtra("dataId", dataId);
		intent.putExtra("objectId", objectId);
		startActivityForResult(intent, requestCodeDynamic);
	}

	public void initRecordFields() {
		// Maps each record row view id to the JSON key the adapter reads for it; the bottom line
		// has an empty key.
		recordFields = new ArrayList<IdName>();
		recordFields.add(new IdName(R.id.name_tv, "userName"));
		recordFields.add(new IdName(R.id.head_iv, "userImage"));
		recordFields.add(new IdName(R.id.replies_tv, "flowCount"));
		recordFields.add(new IdName(R.id.image_count_tv, "imageCount"));
		recordFields.add(new IdName(R.id.file_count_tv, "fileCount"));
		recordFields.add(new IdName(R.id.glku_count_tv, "businessCount"));
		recordFields.add(new IdName(R.id.content_tv, "memo"));
		recordFields.add(new IdName(R.id.pubdate_tv, "addTime"));
		recordFields.add(new IdName(R.id.bottom_line, ""));
	}

	/**
	 * Needs operations to be set. Items follow the order of operations; for example
	 * ["Delete","AddTicket"] gives delete, add payment, then action record.
	 */
	public void initMenu() {
		List<String> menuList = new ArrayList<String>();
		for (int i = 0; i < operations.length(); i++) {
			Object object = operations.opt(i);
			if (object != null) {
				if (object.equals("AddTicket")) {
					menuList.add(addBackMoneyLabel);
				}
				// One array entry is a single string, so at most one of these two labels is added
				// per entry.
				if (object.equals("ChangeUser")) {
					menuList.add(changeUserLabel);
				} else if (object.equals("Delete")) {
					menuList.add(deleteLabel);
				}
			}
		}
		// The action record item is always last, so the menu always has at least one item and the
		// button below is always set.
		menuList.add(actionRecordLabel);
		menuItems = new String[menuList.size()];
		for (int i = 0; i < menuList.size(); i++) {
			menuItems[i] = menuList.get(i);
		}
		if (menuItems != null && menuItems.length > 0) {
			titleFragment.setHelpButton(R.drawable.icon_more_selector,
					new DealDetailPopupClickListener(this));
		}
	}

	/**
	 * Opens the user screen only when some principal, relevant or owner id is known; principals go
	 * in "input.list" and relevant users in "input.list2".
	 */
	public void chooseUser() {
		if (!TextUtils.isEmpty(relevantUsers.toString())
				|| !TextUtils.isEmpty(principalUsers.toString())
				|| !TextUtils.isEmpty(ownerId)) {
			Intent intent = new Intent(getSelf(), ObjectChooseUserActivity.class);
			intent.putExtra("AddUser", hasOperation("AddUser"));
			intent.putExtra("objectId", objectId);
			intent.putExtra("typeId", typeId);
			intent.putExtra("dataId", dataId);
			intent.putExtra("input.list2", relevantUsers.toString());
			intent.putExtra("input.list", principalUsers.toString());
			intent.putExtra("type", 2);
			intent.putExtra("ownerId", ownerId);
			startActivityForResult(intent, requestCodeChooseUser);
		}

	}

	/**
	 * Dispatches a more-menu choice by its label text after closing the popup.
	 */
	class MoreMenuItemClickListener implements AdapterView.OnItemClickListener {
		final DealDetailActivity activity = DealDetailActivity.this;
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			popupWindow.dismiss();
			String menuLabel = menuItems[position];
			List<String> menuList = new ArrayList<String>();
			if (addBackMoneyLabel.equals(menuLabel)) {
				// The new payment form carries dealId as an attribute.
				FormField formField = new BackMoneyFormBuilder(getSelf())
						.buildDefault();
				HashMap<String, String> attributes = new HashMap<String, String>();
				attributes.put("dealId", dealId);
				formField.setAttributes(attributes);
				Intent intent = new Intent(getSelf(), AddObjectActivity.class);
				intent.putExtra("AddLayoutBuilder", formField);
				startActivityForResult(intent, 1);
			} else if (getResources().getString(R.string.operation_delete)
					.equals(menuLabel)) {
				AlertDialog.Builder builder = new AlertDialog.Builder(getSelf());
				builder.setMessage("是否确认删除？");
				builder.setTitle("提示");
				// ConfirmDeleteListener receives the chosen label and runs only when the dialog is
				// confirmed.
				builder.setNegativeButton("确定", new ConfirmDeleteListener(this, menuLabel));
				builder.setPositiveButton("取消", null);
				builder.create().show();
			} else if (getResources().getString(R.string.operation_give_others)
					.equals(menuLabel)) {
				// Request 200 makes onActivityResult finish this screen and flag the caller to
				// update.
				Intent intent = new Intent(getSelf(), TransferActivity.class);
				intent.putExtra("objectList", (Serializable) linkObjects);
				intent.putExtra("linkObjectName", linkObjectName);
				intent.putExtra("dataId", dataId);
				intent.putExtra("objectId", objectId);
				startActivityForResult(intent, 200);
			} else if (actionRecordLabel.equals(menuLabel)) {
				Intent intent = new Intent(getSelf(), ActionRecordActivity.class);
				intent.putExtra("dataId", dataId);
				startActivityForResult(intent, requestCodeActionRecord);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// An empty Intent stands in for missing data, so extras can be written and read below.
		if (data == null) {
			data = new Intent();
		}
		if (resultCode == RESULT_OK) {
			// Request 100 is not 200, so it also falls through to the reload below.
			if (requestCode == 100) {
				setResult(RESULT_OK);
			}
			// After a transfer this record is no longer shown here, so the caller is told to
			// update and the screen closes.
			if (requestCode == 200) {
				data.putExtra("isPreviousUpdate", true);
				setResult(RESULT_OK, data);
				finish();
			} else {
				// Any other successful result reloads from page one and passes on a child's
				// "isPreviousUpdate" request to the caller.
				loadRecords(true);
				if (data != null) {
					if (data.getBooleanExtra("isPreviousUpdate", false)) {
						setResult(RESULT_OK);
					}
				}
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_customer_detail);
		titleFragment = (TitleFragment_Login) getSupportFragmentManager()
				.findFragmentById(R.id.title_fragment);
		isPublic = getIntent().getStringExtra("isPublic");
		objectId = getIntent().getStringExtra("objectId");
		dataId = getIntent().getStringExtra("dataId");
		// The title is the cached name of the object type followed by "详情".
		String titleName = ObjectConfigCache.getTitle(objectId);
		titleFragment.setTitle(titleName + "详情");
		// Labels are set before any load so initMenu and the menu listener can compare against
		// them.
		changeUserLabel = getResources().getString(
				R.string.operation_give_others);
		addBackMoneyLabel = "添加回款记录";
		deleteLabel = getResources().getString(R.string.operation_delete);
		actionRecordLabel = getResources().getString(R.string.action_record);
		// The loading dialog is shown before the first request starts.
		loadingDialog = LoadingDialog.showLoadingDialog("", "加载中...");
		initListView();
		initRecordFields();
		// initRecordFields must run before the first load, because recordFields is needed when
		// the adapter is first built.
		loadRecords(true);
	}
}
