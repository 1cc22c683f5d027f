/*
 * Shows the detail screen for one CRM record. A list header is built from a detail response and
 * holds customer fields, up to two contacts, a sale chance, a contract and a grid of other linked
 * objects; below it runs a paged feed of follow-up records. onCreate reads objectId, dataId and
 * isPublic from the launching Intent, prepares the list and its column map, and requests the first
 * record page. DetailLoadCallback binds the detail JSON, stores ownerId, typeId and the "funSet"
 * operations, builds the overflow menu and then redraws the feed. Results from launched screens
 * either finish this screen with an isPreviousUpdate flag or reload the feed from page 1, and a
 * selection result under request 400 posts an allot request for this record.
 */
package com.obnefen.zhcrm.module.crm.customobject.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.annotation.InjectView;
import com.obnefen.zhcrm.app.JYActivity;
import com.obnefen.zhcrm.bean.ContactBean;
import com.obnefen.zhcrm.config.ApiConstants;
import com.obnefen.zhcrm.module.crm.customobject.adapter.CustomObjectAdapter2;
import com.obnefen.zhcrm.module.crm.customobject.model.IdName;
import com.obnefen.zhcrm.module.crm.customobject.model.ObjectLinkItem;
import com.obnefen.zhcrm.module.crm.customobject.config.ObjectConfigCache;
import com.obnefen.zhcrm.module.features.contact.ObjectChooseUserActivity;
import com.obnefen.zhcrm.module.features.title.TitleFragment_Login;
import com.obnefen.zhcrm.net.core.NetListener;
import com.obnefen.zhcrm.net.core.NetRequest;
import com.obnefen.zhcrm.net.core.NetResponse;
import com.obnefen.zhcrm.utils.PhoneActionDialog;
import com.obnefen.zhcrm.utils.CommonUtils;
import com.obnefen.zhcrm.net.core.NetUtils;
import com.obnefen.zhcrm.utils.dialog.LoadingDialog;
import com.obnefen.zhcrm.widget.listview.RecordListview;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class CustomerDetailActivity extends JYActivity {

	/**
	 * Pull-to-refresh list holding the follow-up feed; bindDetail adds headerView to it once, and
	 * loadRecords and refreshRecordList drive its loading footer.
	 */
	@InjectView(id = R.id.lv_record)
	RecordListview lv_record;
	/**
	 * The click attribute names addDynamic, so this string and that method name have to change
	 * together.
	 */
	@InjectView(click = "addDynamic", id = R.id.in_dynamic_btn)
	Button in_dynamic_btn;

	/**
	 * Title bar fragment looked up in onCreate; buildMoreMenu puts the overflow button on it.
	 */
	private TitleFragment_Login titleFragment;
	String changeUserLabel;

	/**
	 * Resolved from string resources in onCreate; buildMoreMenu fills the menu with these texts
	 * and, for public records, removes two of them by equality.
	 */
	String returnSeaLabel, deleteLabel, getLabel, distributeLabel, recordLabel,
			toGroupLabel, unusedText;
	/**
	 * Shared formatter that groups thousands and keeps up to two decimals without padding, using
	 * the default locale's symbols; with the default HALF_EVEN rounding 1234.5 becomes "1,234.5"
	 * and 1234567.891 becomes "1,234,567.89".
	 */
	private static DecimalFormat moneyFormat = new DecimalFormat("#,###.##");
	/**
	 * Null until the first bindDetail call inflates it and adds it to lv_record; refreshRecordList
	 * looks up its empty-feed hint in this view, so it must run after bindDetail.
	 */
	View headerView;

	/**
	 * objectId and dataId come from the launching Intent and go with every request; ownerId and
	 * typeId are filled from the detail response, and customerName from the customer entry with
	 * index 0.
	 */
	String dataId, objectId, typeId, ownerId, customerName;
	/**
	 * Holds "1" or "0" when started through start; requests send it only when non-empty, and "1"
	 * switches the menu to its public-record form.
	 */
	String isPublic;

	/**
	 * pageNum resets to 1 on refresh; when a load-more call finds pageNum above maxPageNum,
	 * loadRecords ends paging without sending a request.
	 */
	int maxPageNum, pageNum;
	/**
	 * Request codes for launched screens; on RESULT_OK each of them falls into the branch of
	 * onActivityResult that reloads the feed from page 1, since only 200 and 300 finish the
	 * screen.
	 */
	private final int requestEditDetail = 500, requestEditCustomer = 600,
			requestEditContact = 700;
	private final int requestEditSaleChance = 800;
	PopupWindow popupWindow;
	/**
	 * Shown in onCreate and dismissed by DetailLoadCallback on success or on network failure.
	 */
	LoadingDialog loadingDialog;
	/**
	 * Every linked object from the last detail response, including the ids "6", "7" and "8" that
	 * the grid leaves out; replaced on each bind.
	 */
	List<ObjectLinkItem> relatedObjects;

	/**
	 * Menu texts from the latest buildMoreMenu call; recordLabel is always the last entry.
	 */
	String[] moreMenuItems;
	/**
	 * The "funSet" array of the detail response; when it is null, hasOperation reports false for
	 * every name and no menu is built.
	 */
	JSONArray operationList;

	/**
	 * Accumulated feed rows; updateRecordList replaces this list with a new object rather than
	 * changing it in place.
	 */
	ArrayList<JSONObject> recordList = new ArrayList<>();
	/**
	 * Request code for InDynamicActivity from addDynamic; a RESULT_OK result reloads the feed from
	 * page 1.
	 */
	private final int requestAddDynamic = 900;

	/**
	 * Created by the first refreshRecordList call and afterwards handed each new recordList.
	 */
	private CustomObjectAdapter2 dynamicAdapter;
	/**
	 * Pairs of view id and JSON key for each feed row, built in onCreate before the first record
	 * load.
	 */
	private List<IdName> dynamicColumns;
	/**
	 * Request code for ObjectChooseUserActivity; like the others, a RESULT_OK result reloads the
	 * feed from page 1.
	 */
	private final int requestChooseUser = 1000;
	private final int requestEditAgreement = 1200;
	/**
	 * Set true by buildMoreMenu when "funSet" contains UpdateContract; nothing in this class sets
	 * it back to false.
	 */
	private boolean hasUpdateContract = false;

	/**
	 * Comma-joined ids built by parseUsers from the customer entry with index 5; openChooseUser
	 * passes them on as input.list2 and input.list.
	 */
	StringBuilder relevantUsers = new StringBuilder();
	StringBuilder principalUsers = new StringBuilder();

	public CustomerDetailActivity() {

	}

	/**
	 * Launches the screen and encodes the flag as the string "1" or "0", which onCreate reads back
	 * into isPublic.
	 */
	public static void start(Context context, boolean isPublic,
			String objectId, String dataId) {
		Intent intent = new Intent(context, CustomerDetailActivity.class);
		intent.putExtra("isPublic", isPublic ? "1" : "0");
		intent.putExtra("objectId", objectId);
		intent.putExtra("dataId", dataId);
		context.startActivity(intent);
	}

	/**
	 * Fills the two contact slots of the header, and both rows start hidden on every bind. Entry 0
	 * goes to the first row and every later entry to the second, so with contacts A, B and C the
	 * rows show A and C. Children 0, 1 and 2 of each row are read as the name, sex and phone
	 * TextViews, so the layout must keep that order.
	 */
	private void fillContacts(final View headerView, final JSONObject jsonObject) {
		LinearLayout ll_contact_first = (LinearLayout) headerView
				.findViewById(R.id.ll_contact_first);
		ll_contact_first.setVisibility(View.GONE);
		LinearLayout ll_contact_second = (LinearLayout) headerView
				.findViewById(R.id.ll_contact_second);
		ll_contact_second.setVisibility(View.GONE);
		JSONArray contactsArray = jsonObject.optJSONArray("contactsInfo");
		// A missing or empty "contactsInfo" shows the no-contacts hint instead.
		if (contactsArray != null && contactsArray.length() != 0) {
			headerView.findViewById(R.id.tv_contact_none).setVisibility(
					View.GONE);
			for (int i = 0; i < contactsArray.length(); i++) {
				JSONObject contactObject = contactsArray.optJSONObject(i);
				LinearLayout linearLayout = null;
				if (i == 0) {
					linearLayout = (LinearLayout) headerView
							.findViewById(R.id.ll_contact_first);
					// Tapping a row opens the contact through DetailClickListener with object id
					// "7" and the entry's "dataId".
					linearLayout
							.setOnClickListener(new DetailClickListener(this,
									"7",
									contactObject.optString("dataId")));
					linearLayout.setVisibility(View.VISIBLE);
				} else {
					linearLayout = (LinearLayout) headerView
							.findViewById(R.id.ll_contact_second);
					linearLayout
							.setOnClickListener(new DetailClickListener(this,
									"7",
									contactObject.optString("dataId")));
					linearLayout.setVisibility(View.VISIBLE);
				}
				TextView tv_first_name = (TextView) linearLayout.getChildAt(0);
				TextView tv_first_sex = (TextView) linearLayout.getChildAt(1);
				TextView tv_first_phone = (TextView) linearLayout.getChildAt(2);
				tv_first_name.setText(contactObject.optString("name"));
				tv_first_sex.setText(contactObject.optString("sex"));
				// Only a non-empty mobile is shown and made tappable through PhoneActionDialog;
				// otherwise the phone view is set INVISIBLE, which keeps its space in the row.
				if (!TextUtils
						.isEmpty(contactObject.optString("mobile"))) {
					tv_first_phone.setText(contactObject.optString("mobile"));
					tv_first_phone.setVisibility(View.VISIBLE);
					tv_first_phone
							.setOnClickListener(new PhoneActionDialog(
									getContext(), tv_first_phone.getText().toString(), null));
				} else {
					tv_first_phone.setVisibility(View.INVISIBLE);
				}
			}

		} else {
			headerView.findViewById(R.id.tv_contact_none).setVisibility(
					View.VISIBLE);
		}
	}

	/**
	 * 把服务端传回来的跟进内容加载进recordlist
	 *
	 * @param jsonObject
	 */
	void updateRecordList(JSONObject jsonObject, boolean refresh) {
		// Starts a fresh list, empty on refresh and a copy of the current rows otherwise, then
		// appends each element of "rows". For example, 50 held rows plus a non-refresh page of 30
		// gives 80; a missing "rows" leaves the copy as it is, or an empty list on refresh.
		ArrayList<JSONObject> tempList = new ArrayList<>();
		if (!refresh) {
			tempList.addAll(recordList);
		}
		JSONArray rowsArray = jsonObject.optJSONArray("rows");
		if (rowsArray != null) {
			for (int i = 0; i < rowsArray.length(); i++) {
				tempList.add(rowsArray.optJSONObject(i));
			}
		}
		this.recordList = tempList;
	}

	/**
	 * Requests one page of 50 follow-up records, and the callback receives the refresh flag. A
	 * refresh restarts at page 1. A load-more call with pageNum above maxPageNum instead marks the
	 * list finished, turns off bottom refresh and sends nothing.
	 */
	void loadRecords(boolean refresh) {

		if (refresh) {
			pageNum = 1;
		} else {
			if (pageNum > maxPageNum) {
				lv_record.setLastLoading(true);
				lv_record.setLoading(2);
				lv_record.setBottomRefresh(false);
				return;
			}
		}
		List<NameValuePair> mParams = new ArrayList<>();
		mParams.add(new BasicNameValuePair("objectId", objectId));
		if (!TextUtils.isEmpty(isPublic)) {
			mParams.add(new BasicNameValuePair("isPublic", isPublic));
		}
		mParams.add(new BasicNameValuePair("dataId", dataId));
		mParams.add(new BasicNameValuePair("pageNum", pageNum + ""));
		mParams.add(new BasicNameValuePair("pageSize", "50"));
		NetUtils.postAsync(ApiConstants.URL_RECORD_LIST, mParams,
				new RecordLoadCallback(this, refresh));
	}

	/**
	 * Scans the whole "funSet" array and returns true if the text of any element equals
	 * operationStr; with no array the result is false.
	 */
	private boolean hasOperation(String operationStr) {
		boolean result = false;
		if (operationList != null) {
			for (int i = 0; i < operationList.length(); i++) {
				Object object = operationList.opt(i);
				if (object != null && object.toString().equals(operationStr)) {
					result = true;
				}
			}
		}
		return result;
	}

	/**
	 * Binds customer fields by each entry's "index": 0 the name (also kept in customerName), 1 the
	 * address with an optional map icon, 2 cooperation status, 3 customer type, 4 follower, and 5
	 * related users (also given to parseUsers). Labels come from "filedLableName" and values from
	 * "value"; entries with other indexes are ignored.
	 */
	private void fillCustomerInfo(View view, JSONObject jsonObject) {
		TextView tv_lab_companyName = (TextView) view
				.findViewById(R.id.tv_lab_companyName);
		TextView tv_companyName = (TextView) view
				.findViewById(R.id.tv_companyName);
		TextView tv_lab_address = (TextView) view
				.findViewById(R.id.tv_lab_address);
		ImageView iv_showLocation = (ImageView) view
				.findViewById(R.id.iv_showLocation);
		TextView tv_address = (TextView) view.findViewById(R.id.tv_address);
		((LinearLayout) tv_lab_address.getParent()).setVisibility(View.GONE);
		// The address row stays hidden unless an entry with index 1 arrives.
		tv_address.setVisibility(View.GONE);
		TextView tv_lab_cooperation_status = (TextView) view
				.findViewById(R.id.tv_lab_cooperation_status);
		TextView tv_cooperation_status = (TextView) view
				.findViewById(R.id.tv_cooperation_status);
		TextView tv_lab_customer_type = (TextView) view
				.findViewById(R.id.tv_lab_customer_type);
		TextView tv_customer_type = (TextView) view
				.findViewById(R.id.tv_customer_type);
		TextView tv_lab_follower = (TextView) view
				.findViewById(R.id.tv_lab_follower);
		TextView tv_follower = (TextView) view.findViewById(R.id.tv_follower);
		TextView tv_relation = (TextView) view.findViewById(R.id.tv_relation);

		JSONArray customerInfo = jsonObject.optJSONArray("customerInfo");
		if (customerInfo != null) {
			for (int i = 0; i < customerInfo.length(); i++) {
				JSONObject customer = customerInfo.optJSONObject(i);
				int infoIndex = customer.optInt("index");
				if (infoIndex == 0) {
					tv_lab_companyName.setText(customer
							.optString("filedLableName"));
					tv_companyName.setText(customer.optString("value"));
					customerName = customer.optString("value");
				} else if (infoIndex == 1) {
					tv_lab_address.setText(customer
							.optString("filedLableName"));
					// An empty address shows the placeholder 无.
					if (TextUtils.isEmpty(customer.optString("value"))) {
						tv_address.setText("无");
					} else {
						tv_address.setText(customer.optString("value"));
					}
					((LinearLayout) tv_lab_address.getParent())
							.setVisibility(View.VISIBLE);
					tv_address.setVisibility(View.VISIBLE);
					// The map icon appears only when both coordinates are non-empty and neither is
					// exactly the text "0.0".
					if (!TextUtils.isEmpty(customer.optString("yaxis1"))
							&& !TextUtils.isEmpty(customer.optString("xaxis1"))) {
						if (!"0.0".equals(customer.optString("xaxis1"))
								&& !"0.0".equals(customer.optString("yaxis1"))) {
							iv_showLocation.setVisibility(View.VISIBLE);
							iv_showLocation
									.setOnClickListener(new LocationClickListener(
											this, customer));
						}
					}
				} else if (infoIndex == 2) {
					tv_lab_cooperation_status.setText(customer
							.optString("filedLableName"));
					tv_cooperation_status.setText(customer.optString("value"));
				} else if (infoIndex == 3) {
					tv_lab_customer_type.setText(customer
							.optString("filedLableName"));
					tv_customer_type.setText(customer.optString("value"));
				} else if (infoIndex == 4) {
					tv_lab_follower
							.setText(customer.optString("filedLableName"));
					tv_follower.setText(customer.optString("value"));
				} else if (infoIndex == 5) {
					tv_relation.setText(customer.optString("value"));
					parseUsers(customer);
				}
			}
			((LinearLayout) tv_relation.getParent())
					.setOnClickListener(new RelationClickListener(this));
		}
	}

	/**
	 * 绑定详情数据
	 *
	 * @param jsonObject
	 */
	final void bindDetail(final JSONObject jsonObject) {
		// The header is inflated and added to the list only once; later calls fill the same views
		// again.
		if (headerView == null) {
			headerView = LayoutInflater.from(getContext()).inflate(
					R.layout.activity_customer_detail_item, null);
			lv_record.addHeaderView(headerView);
		}
		LinearLayout iv_customer_info = (LinearLayout) headerView
				.findViewById(R.id.iv_customer_info);
		LinearLayout iv_contact = (LinearLayout) headerView
				.findViewById(R.id.iv_contact);
		LinearLayout iv_sale_chance = (LinearLayout) headerView
				.findViewById(R.id.iv_sale_chance);
		LinearLayout iv_agreement = (LinearLayout) headerView
				.findViewById(R.id.iv_agreement);
		// Each section header gets its own SectionClickListener bound to this activity.
		iv_customer_info.setOnClickListener(new SectionClickListener(this));
		iv_contact.setOnClickListener(new SectionClickListener(this));
		iv_sale_chance.setOnClickListener(new SectionClickListener(this));
		iv_agreement.setOnClickListener(new SectionClickListener(this));

		// fillCustomerInfo runs first; it sets customerName and the user lists that openChooseUser
		// reads.
		fillCustomerInfo(headerView, jsonObject);
		fillContacts(headerView, jsonObject);
		fillSaleChances(headerView, jsonObject);
		fillContracts(headerView, jsonObject);
		fillRelatedObjects(headerView, jsonObject);
	}

	/**
	 * Binds the contract section from "contractInfo" by index: 0 number, 1 amount, 2 submit time.
	 * The title and the empty hint use the configured title for object "8". The hint appends 记录
	 * only when the title does not already end with it, so a title of 合同 gives 未添加合同记录.
	 */
	private void fillContracts(View view, JSONObject jsonObject) {
		TextView tv_lab_num = (TextView) view.findViewById(R.id.tv_lab_num);
		TextView tv_objectTitle = (TextView) view
				.findViewById(R.id.tv_objectTitle);
		tv_objectTitle.setText(ObjectConfigCache.getTitle("8") + "详情");
		TextView tv_num = (TextView) view.findViewById(R.id.tv_num);
		TextView tv_lab_sub_time = (TextView) view
				.findViewById(R.id.tv_lab_sub_time);
		TextView tv_sub_time = (TextView) view.findViewById(R.id.tv_sub_time);
		TextView tv_lab_cash_back = (TextView) view
				.findViewById(R.id.tv_lab_cash_back);
		TextView tv_cash_back = (TextView) view.findViewById(R.id.tv_cash_back);
		TextView tv_agreement_none = (TextView) view
				.findViewById(R.id.tv_agreement_none);
		tv_agreement_none.setText(ObjectConfigCache.getTitle("8").endsWith("记录") ? "未添加"
				+ ObjectConfigCache.getTitle("8") : "未添加"
				+ ObjectConfigCache.getTitle("8") + "记录");
		String agreementDataId = "";
		JSONArray contactInfo = jsonObject.optJSONArray("contractInfo");
		if (contactInfo != null && contactInfo.length() != 0) {
			tv_agreement_none.setVisibility(View.GONE);
			((LinearLayout) tv_lab_num.getParent())
					.setVisibility(View.VISIBLE);
			for (int i = 0; i < contactInfo.length(); i++) {
				JSONObject contractObject = contactInfo.optJSONObject(i);
				// Entries without "index" read as -1 and match no field, but their "Id" still
				// counts below.
				int index = contractObject.optInt("index", -1);
				// Overwritten on each entry, so the row opens the "Id" of the last entry.
				agreementDataId = contractObject.optString("Id");
				if (index == 0) {
					tv_lab_num.setText(contractObject
							.optString("filedLableName"));
					tv_num.setText(contractObject.optString("value"));
				} else if (index == 2) {
					tv_lab_sub_time.setText(contractObject
							.optString("filedLableName"));
					tv_sub_time.setText(contractObject.optString("value"));
				} else if (index == 1) {
					tv_lab_cash_back.setText(contractObject
							.optString("filedLableName"));
					// The plain value set here is replaced just below by the styled amount.
					tv_cash_back.setText(contractObject.optString("value"));

					String end = "";
					// isPercent takes precedence over isMoney; with neither flag the amount has no
					// suffix.
					if (contractObject.optInt("isPercent") == 1) {
						end = "%";
					} else if (contractObject.optInt("isMoney") == 1) {
						end = "元";
					}

					tv_cash_back
							.setText(buildStyledText(
									moneyFormat.format(contractObject
											.optDouble("value")), end));
				}
			}
			((LinearLayout) tv_lab_num.getParent())
					.setOnClickListener(new DetailClickListener(this,
							"8", agreementDataId));
		} else {
			// 没有合同信息
			tv_agreement_none.setVisibility(View.VISIBLE);
			((LinearLayout) tv_lab_num.getParent()).setVisibility(View.GONE);
		}
	}

	/**
	 * Follows the contract pattern for the sale chance from "chanceInfo": index 0 name, 1 expected
	 * amount styled with % or 元, 2 stage. Its row opens object "6" with the "Id" of the last
	 * entry.
	 */
	private void fillSaleChances(View view, JSONObject jsonObject) {
		TextView tv_lab_1 = (TextView) view.findViewById(R.id.tv_lab_chance);
		TextView tv_lab_stepName = (TextView) view.findViewById(R.id.tv_lab_step);
		TextView tv_lab_preMoney = (TextView) view.findViewById(R.id.tv_lab_preMoney);
		TextView tv_sale_chance = (TextView) view.findViewById(R.id.tv_sale_chance);
		TextView tv_prepay = (TextView) view.findViewById(R.id.tv_prepay);
		TextView tv_sale_step = (TextView) view.findViewById(R.id.tv_sale_step);
		JSONArray contactInfo = jsonObject.optJSONArray("chanceInfo");
		if (contactInfo != null && contactInfo.length() != 0) {
			view.findViewById(R.id.tv_chance_none).setVisibility(View.GONE);
			((LinearLayout) tv_lab_1.getParent()).setVisibility(View.VISIBLE);
			String saleChanceId = "";
			for (int i = 0; i < contactInfo.length(); i++) {
				JSONObject saleChanceObject = contactInfo.optJSONObject(i);
				int index = saleChanceObject.optInt("index", -1);
				saleChanceId = saleChanceObject.optString("Id");
				if (index == 0) {
					tv_lab_1.setText(saleChanceObject
							.optString("filedLableName"));
					tv_sale_chance.setText(saleChanceObject.optString("value"));
				} else if (index == 1) {
					tv_lab_preMoney.setText(saleChanceObject
							.optString("filedLableName"));
					String end = "";
					if (saleChanceObject.optInt("isPercent") == 1) {
						end = "%";
					} else if (saleChanceObject.optInt("isMoney") == 1) {
						end = "元";
					}

					tv_prepay
							.setText(buildStyledText(
									moneyFormat.format(saleChanceObject
											.optDouble("value")), end));
				} else if (index == 2) {
					tv_lab_stepName.setText(saleChanceObject
							.optString("filedLableName"));
					tv_sale_step.setText(saleChanceObject.optString("value"));
				}
			}
			((LinearLayout) view.findViewById(R.id.tv_lab_chance).getParent())
					.setOnClickListener(new DetailClickListener(this,
							"6", saleChanceId));
		} else {
			view.findViewById(R.id.tv_chance_none).setVisibility(View.VISIBLE);
			((LinearLayout) view.findViewById(R.id.tv_lab_chance).getParent())
					.setVisibility(View.GONE);
		}
	}

	/**
	 * Turns each "objectList" entry into an ObjectLinkItem kept in relatedObjects. The grid shows
	 * only items whose linkObjectId is not "6", "7" or "8", the ids that the sale chance, contact
	 * and contract sections already open. The grid adapter and its click listener share the same
	 * filtered list, so grid positions map to its items.
	 */
	private void fillRelatedObjects(View view, JSONObject jsonObject) {
		JSONArray jsonArray = jsonObject.optJSONArray("objectList");
		relatedObjects = new ArrayList<>();
		List<ObjectLinkItem> normalRelatedObjects = new ArrayList<>();
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject object = jsonArray.optJSONObject(i);
			ObjectLinkItem item = new ObjectLinkItem();
			item.setCount(object.optString("count"));
			item.setObjectName(object.optString("objectName"));
			item.setLinkObjectId(object.optString("linkObjectId"));
			item.setLinkDataId(object.optString("linkDataId"));
			item.setLinkFiledName(object.optString("linkFiledName"));
			item.setLinkType(object.optString("linkType"));
			relatedObjects.add(item);
			if (!(item.getLinkObjectId().equals("7") || item.getLinkObjectId().equals("8") || item.getLinkObjectId()
					.equals("6"))) {
				normalRelatedObjects.add(item);
			}
		}
		GridView gv_ser_defined = (GridView) view
				.findViewById(R.id.gv_ser_defined);
		gv_ser_defined.setAdapter(new ControlsAdapter(this,
				getContext(), normalRelatedObjects, R.layout.controls_item));
		gv_ser_defined
				.setOnItemClickListener(new RelatedObjectItemClickListener(
						this, normalRelatedObjects));
	}

	/**
	 * 界面显示跟进内容
	 *
	 */
	final void refreshRecordList() {
		// Shows the empty-feed hint when recordList is empty; headerView must already exist from
		// bindDetail.
		TextView tv_no_content = (TextView) headerView
				.findViewById(R.id.tv_no_content);
		if (recordList.size() == 0) {
			((LinearLayout) tv_no_content.getParent())
					.setVisibility(View.VISIBLE);
		} else {
			((LinearLayout) tv_no_content.getParent())
					.setVisibility(View.GONE);
		}
		// The adapter is built once with dynamicColumns from initDynamicColumns; later calls only
		// hand over the current list.
		if (dynamicAdapter == null) {
			dynamicAdapter = new CustomObjectAdapter2(getContext(), R.layout.work_list,
					dynamicColumns, recordList);
			dynamicAdapter.setNeedListEmptyHint(false);
			dynamicAdapter.setObjectId(objectId);
			lv_record.setAdapter(dynamicAdapter);
		}
		// updateRecordList swaps in a new list object, so the current list is passed here on every
		// call.
		dynamicAdapter.refreshList(recordList);
		lv_record.setUpdateTime();
		lv_record.setLoading(2);
	}

	/**
	 * Enables pull-down refresh and bottom loading, both handled by RecordRefreshListener, and
	 * sends row taps to RecordItemClickListener.
	 */
	private void initListView() {
		lv_record.setHeadRefresh(true);
		lv_record.setBottomRefresh(true);
		lv_record.setListviewListener(new RecordRefreshListener(this));
		lv_record.clearDefaultSelector();
		lv_record.setDivider(null);
		lv_record.setOnItemClickListener(new RecordItemClickListener(this));
	}

	/**
	 * Sends the same identifying parameters as loadRecords but no paging; DetailLoadCallback binds
	 * the response.
	 */
	final void loadDetail() {
		List<NameValuePair> mParams = new ArrayList<>();
		mParams.add(new BasicNameValuePair("objectId", objectId));
		if (!TextUtils.isEmpty(isPublic)) {
			mParams.add(new BasicNameValuePair("isPublic", isPublic));
		}
		mParams.add(new BasicNameValuePair("dataId", dataId));
		NetUtils.postAsync(ApiConstants.URL_DETAIL, mParams,
				new DetailLoadCallback(this));
	}

	/**
	 * Returns count followed by sign, with only the count part drawn at 16sp in #ffbc5c; an empty
	 * count gives 无 with no styling. For count "1,234.5" and sign "元" the spans cover characters 0
	 * to 7, and the suffix keeps the default look.
	 */
	public Spannable buildStyledText(String count, String sign) {
		Spannable sp;
		if (TextUtils.isEmpty(count)) {
			sp = new SpannableString("无");
		} else {
			sp = new SpannableString(count + sign);
			int spOfSize = CommonUtils.spToPx(getContext(), 16.0F);
			sp.setSpan(new AbsoluteSizeSpan(spOfSize), 0, count.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

			sp.setSpan(new ForegroundColorSpan(Color.parseColor("#ffbc5c")), 0,
					count.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return sp;
	}

	public void parseUsers(JSONObject jsonObject) {
		JSONArray relevantUser = jsonObject.optJSONArray("relevantUser");
		// The builders are replaced rather than appended to, so a repeated bind does not mix in
		// ids from an earlier response.
		relevantUsers = new StringBuilder();
		// Assumes "relevantUser" is an array on the index-5 customer entry. A missing key makes
		// optJSONArray return null and this loop throws; a missing "principalUser" gives no
		// principal users. Items are joined with commas and no trailing comma, e.g. ["a","b"]
		// becomes "a,b".
		for (int i = 0; i < relevantUser.length(); i++) {
			relevantUsers.append(relevantUser.optString(i));
			if (i != relevantUser.length() - 1) {
				relevantUsers.append(",");
			}
		}

		JSONArray principalUser = jsonObject.optJSONArray("principalUser");
		principalUsers = new StringBuilder();
		for (int i = 0; principalUser != null && i < principalUser.length(); i++) {
			principalUsers.append(principalUser.optString(i));
			if (i != principalUser.length() - 1) {
				principalUsers.append(",");
			}
		}
	}

	/**
	 * Opens InDynamicActivity for this record; a RESULT_OK from it reloads the feed from page 1 in
	 * onActivityResult.
	 */
	public void addDynamic(View view) {
		Intent intent = new Intent(getContext(), InDynamicActivity.class);
		intent.putExtra("dataId", dataId);
		intent.putExtra("objectId", objectId);
		startActivityForResult(intent, requestAddDynamic);
	}

	/**
	 * Each IdName links a view id in the work_list row layout to the JSON key read for it, and
	 * bottom_line is listed with an empty key. Must run before the first refreshRecordList builds
	 * the adapter.
	 */
	public void initDynamicColumns() {
		dynamicColumns = new ArrayList<>();
		dynamicColumns.add(new IdName(R.id.name_tv, "userName"));

		dynamicColumns.add(new IdName(R.id.head_iv, "userImage"));

		dynamicColumns.add(new IdName(R.id.replies_tv, "flowCount"));
		dynamicColumns.add(new IdName(R.id.image_count_tv, "imageCount"));
		dynamicColumns.add(new IdName(R.id.file_count_tv, "fileCount"));
		dynamicColumns
				.add(new IdName(R.id.glku_count_tv, "businessCount"));
		dynamicColumns.add(new IdName(R.id.content_tv, "memo"));

		dynamicColumns.add(new IdName(R.id.pubdate_tv, "addTime"));

		dynamicColumns.add(new IdName(R.id.bottom_line, ""));
	}

	/**
	 * Builds the overflow menu from "funSet" in array order. ChangeUser, ReturnHighSea, Delete and
	 * Distributle add their labels; ToGroup counts only when objectId is "5" and is added after
	 * the loop; recordLabel comes last. For a public record the get label goes first and the
	 * return and give-to-others labels are removed. Example: ["Delete","ChangeUser","ToGroup"]
	 * with objectId "5" gives delete, give-to-others, to-group, record, and gives get, delete,
	 * to-group, record when public.
	 */
	public void buildMoreMenu() {

		List<String> moreMenuVector = new ArrayList<>();
		boolean canMoveToGroup = false;
		for (int i = 0; i < operationList.length(); i++) {
			Object object = operationList.opt(i);
			if (object != null) {
				if (object.equals("ToGroup") && "5".equals(objectId)) {
					canMoveToGroup = true;
				} else if (object.equals("ChangeUser")) {
					moreMenuVector.add(changeUserLabel);
				} else if (object.equals("ReturnHighSea")) {
					moreMenuVector.add(returnSeaLabel);
				} else if (object.equals("Delete")) {
					moreMenuVector.add(deleteLabel);
				} else if (object.equals("Distributle")) {
					moreMenuVector.add(distributeLabel);
				} else if (object.equals("UpdateContract")) {
					hasUpdateContract = true;
				}
			}
		}
		if (canMoveToGroup) {
			moreMenuVector.add(toGroupLabel);
		}
		moreMenuVector.add(recordLabel);
		if (!TextUtils.isEmpty(isPublic) && "1".equals(isPublic)) {
			moreMenuVector.add(0, getLabel);
			moreMenuVector.remove(returnSeaLabel);
			moreMenuVector.remove(this.changeUserLabel);
		}
		moreMenuItems = new String[moreMenuVector.size()];
		for (int i = 0; i < moreMenuVector.size(); i++) {
			moreMenuItems[i] = moreMenuVector.get(i);
		}
		// Because recordLabel is always added, the array has at least one entry and the more
		// button is set on every call.
		if (moreMenuItems != null && moreMenuItems.length > 0) {
			titleFragment.setHelpButton(R.drawable.icon_more_selector, new MoreMenuListener(
					this));
		}
	}

	/**
	 * Opens the user picker only when the related users, the principal users or ownerId is
	 * non-empty, and passes whether "funSet" contains AddUser.
	 */
	public void openChooseUser() {

		if (!TextUtils.isEmpty(relevantUsers.toString())
				|| !TextUtils.isEmpty(principalUsers.toString())
				|| !TextUtils.isEmpty(ownerId)) {
			Intent intent = new Intent(getContext(), ObjectChooseUserActivity.class);
			intent.putExtra("AddUser", hasOperation("AddUser"));
			intent.putExtra("objectId", objectId);
			intent.putExtra("typeId", typeId);
			intent.putExtra("dataId", dataId);
			intent.putExtra("input.list2", relevantUsers.toString());
			intent.putExtra("input.list", principalUsers.toString());
			intent.putExtra("type", 0);
			intent.putExtra("ownerId", ownerId);
			startActivityForResult(intent, requestChooseUser);
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A null result is replaced by an empty Intent so extras can be put on it before
		// setResult.
		Intent intent = data != null ? data : new Intent();
		if (resultCode == RESULT_OK) {
			// 100 only marks this screen's result; because it is neither 200 nor 300, it then also
			// takes the reload branch below.
			if (requestCode == 100) {
				setResult(RESULT_OK);
			}
			// 200 and 300 pass the flag back, finish this screen and skip the rest.
			if (requestCode == 200) {
				intent.putExtra("isPreviousUpdate", true);
				setResult(RESULT_OK, intent);
				finish();
				return;
			} else if (requestCode == 300) {
				intent.putExtra("isPreviousUpdate", true);
				setResult(RESULT_OK, intent);
				finish();
				return;
			} else {
				// Other successful results reload the feed from page 1 and pass RESULT_OK on when
				// the child set isPreviousUpdate.
				loadRecords(true);
				if (data != null && data.getBooleanExtra("isPreviousUpdate", false)) {
					setResult(RESULT_OK);
				}

			}
		}

		// 将当前数据分配给选中的第一个联系人
		if (requestCode == 400 && resultCode == 1) {
			// Result code 1 differs from RESULT_OK, so this branch does not overlap the block
			// above; only the first selected contact is used.
			if (data != null) {
				ArrayList<ContactBean> contacts = (ArrayList<ContactBean>) data
						.getSerializableExtra("selectContacts");
				if (contacts != null && contacts.size() > 0) {
					ContactBean bean = contacts.get(0);
					List<NameValuePair> mParams = new ArrayList<>();
					String url = ApiConstants.getFullUrl(ApiConstants.URL_ALLOT);
					// "type" is "0" when objectId is "4" and "1" otherwise; dataIds carries only
					// this record's id.
					if ("4".equals(objectId)) {
						mParams.add(new BasicNameValuePair("type", "0"));
					} else {
						mParams.add(new BasicNameValuePair("type", "1"));
					}
					String forcedUserId = "";
					forcedUserId = bean.getUserId();

					mParams.add(new BasicNameValuePair("allotToUserId",
							forcedUserId));

					mParams.add(new BasicNameValuePair("dataIds", dataId));
					// AssignResultCallback receives the intent, which may be the substituted empty
					// one.
					NetUtils.postAsync(url, mParams, new AssignResultCallback(this, intent));

				}
			}
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Order matters here: titleFragment and the labels must exist before a response reaches
		// buildMoreMenu, and dynamicColumns before refreshRecordList builds the adapter.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_customer_detail);
		titleFragment = (TitleFragment_Login) getSupportFragmentManager()
				.findFragmentById(R.id.title_fragment);
		titleFragment.setTitle("客户详情");
		isPublic = getIntent().getStringExtra("isPublic");
		objectId = getIntent().getStringExtra("objectId");
		dataId = getIntent().getStringExtra("dataId");
		changeUserLabel = getResources().getString(
				R.string.operation_give_others);
		returnSeaLabel = getResources().getString(R.string.operation_back_opensea);
		getLabel=getResources().getString(R.string.operation_get);
		deleteLabel = getResources().getString(R.string.operation_delete);
		distributeLabel = getResources().getString(R.string.distributle);
		recordLabel = getResources().getString(R.string.action_record);
		toGroupLabel = getResources().getString(R.string.to_group);
		loadingDialog = LoadingDialog.showLoadingDialog("", "加载中...");
		initListView();
		initDynamicColumns();
		// Only the record feed is requested here, starting at page 1.
		loadRecords(true);

	}

	/**
	 * The customer's header: its sections, allowed operations ("funSet") and then its feed.
	 */
	static class DetailLoadCallback extends NetListener {
		/**
		 * Holds a strong reference to the activity for the lifetime of the request.
		 */
		final CustomerDetailActivity activity;

		DetailLoadCallback(CustomerDetailActivity activity) {
			this.activity = activity;
		}

		@Override
		public void netException(Throwable cause, String errorResponse) {
			// On failure only the dialog is dismissed, and the header and menu stay as they were.
			super.netException(cause, errorResponse);
			if (activity.loadingDialog != null) {
				activity.loadingDialog.dismiss();
			}
		}

		@Override
		public void netSuccess(NetResponse response) {
			if (activity.loadingDialog != null) {
				activity.loadingDialog.dismiss();
			}
			JSONObject json = response.json;
			// ownerId and typeId are stored first so that openChooseUser sees the values from this
			// response.
			activity.ownerId = json.optString("ownerId");
			activity.typeId = json.optString("typeId");
			// bindDetail has to run before refreshRecordList, which reads views from the
			// headerView it creates.
			activity.bindDetail(json);
			activity.operationList = json.optJSONArray("funSet");
			// buildMoreMenu reads operationList with no null check, so it is called only when
			// "funSet" is present.
			if (activity.operationList != null) {
				activity.buildMoreMenu();
			}
			activity.refreshRecordList();
		}
	}
}
