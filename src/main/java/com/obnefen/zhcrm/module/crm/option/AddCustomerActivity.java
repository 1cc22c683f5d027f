/*
 * Builds and submits a dynamic add form for a customer or related object, described by the
 * FormField passed in the intent. initForm decides whether the layout and the contact
 * configuration must be fetched first. addItemViews turns the builder into FormItem views: filled
 * items and sub-forms appear at once, and the rest wait in pendingItems until the add-more button
 * is tapped. For object type 5 it can also append a contact sub-form, plus a sales-chance title
 * whose add button leads through selectChanceType to a chance sub-form. Pickers report back
 * through onActivityResult, keyed by request code and by the item's index in itemList, and
 * submitCustomer walks itemList to build the JSON parameters it posts.
 */
package com.obnefen.zhcrm.module.crm.option;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.annotation.InjectView;
import com.obnefen.zhcrm.app.JYActivity;
import com.obnefen.zhcrm.app.JYApplication;
import com.obnefen.zhcrm.config.ApiConfig;
import com.obnefen.zhcrm.config.AppLog;
import com.obnefen.zhcrm.module.crm.addview.AddContactSelectView;
import com.obnefen.zhcrm.module.crm.addview.AddLinearLayout;
import com.obnefen.zhcrm.module.crm.addview.AddPoiSelectView;
import com.obnefen.zhcrm.module.crm.addview.AddressInputItem;
import com.obnefen.zhcrm.module.crm.addview.LinkageSelectField;
import com.obnefen.zhcrm.module.crm.addview.RelatedDataItem;
import com.obnefen.zhcrm.module.crm.addview.SubTableField;
import com.obnefen.zhcrm.module.crm.addview.TableRowData;
import com.obnefen.zhcrm.module.crm.customobject.model.ObjectRecord;
import com.obnefen.zhcrm.module.crm.customobject.model.SelectOption;
import com.obnefen.zhcrm.module.crm.customobject.config.ObjectConfigCache;
import com.obnefen.zhcrm.module.crm.customobject.field.FormField;
import com.obnefen.zhcrm.module.crm.customobject.field.FormItem;
import com.obnefen.zhcrm.module.features.title.TitleFragment_Login;
import com.obnefen.zhcrm.net.core.NetUtils;
import com.obnefen.zhcrm.utils.CommonUtils;
import com.obnefen.zhcrm.utils.dialog.LoadingDialog;
import com.obnefen.zhcrm.utils.prefs.UserPreferences;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * itemList is the one ordered source for views, result routing and submission; sub-forms are
 * appended with setIndex(itemList.size()), so an item's index matches its list position, which the
 * result handlers use to look it up.
 */
public class AddCustomerActivity extends JYActivity {

    /**
     * Built once from businessCard in addItemViews and used to pre-fill items; stays null when no
     * card was passed.
     */
    private HashMap<String, String> linkFieldMap;

	@InjectView(id = R.id.ll_container)
	private AddLinearLayout ll_container;
	private TitleFragment_Login titleFragment;
	SharedPreferences preferences;
	LoadingDialog loadingDialog;
	/**
	 * Items that are neither filled nor sub-forms while no business card is present; they get
	 * views only in addMore.
	 */
	private ArrayList<FormItem> pendingItems = new ArrayList<>();
	/**
	 * Set once the add-more button has been added, so the button is placed at most once.
	 */
	private boolean addMoreShown = false;
	private LinearLayout addMoreButton = null;
	String businessType = null;
	/**
	 * Set by addItemViews from layoutBuilder.buildItems(); null until then, so result handling and
	 * submission depend on that having run.
	 */
	ArrayList<FormItem> itemList;
	String customerTypeId = null;
	/**
	 * Chosen sales-chance type id and title; both are sent with the submission, as empty strings
	 * when none was chosen.
	 */
	String chanceTypeId;
	String chanceTypeName;

	/**
	 * Created only in addChanceTitle; addChanceSubForm hides it and needs it to exist.
	 */
	private LinearLayout chanceTitleLayout;
	FormField layoutBuilder;

	int selectedIndex = -1;

	private ObjectRecord businessCard;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_customer_layout);
        //设置标题
		titleFragment = (TitleFragment_Login) getSupportFragmentManager().findFragmentById(R.id.title_fragment);
		titleFragment.setTitle("添加");

		// Required: without it the screen shows an error toast and closes before any layout is
		// built.
		layoutBuilder = (FormField) getIntent().getSerializableExtra("AddLayoutBuilder");

		if (layoutBuilder == null) {
			CommonUtils.showToastShort(getSelf(), "数据错误！");
			finish();
			return;
		}
		
		preferences = UserPreferences.getUserPreferences();
        //获取业务卡片
		businessCard = (ObjectRecord) getIntent().getSerializableExtra("businessCard");

		initForm();

	}

	//关联数据选择后，更新关联字段的请求参数
	private void fillRelationData(RelatedDataItem item, StringBuilder sb) {
		// Each extraData entry maps an object id to a linked field name. The first RelatedDataItem
		// or SubTableField in itemList with that object id is cleared and given params carrying
		// the selected ids and that field name.
		Map<String, String> extraData = item.getExtraData();

		//筛选关系
		HashMap<String, String> params = new HashMap<>();
		// Drops the trailing comma left by the caller's join, e.g. "12,15," becomes "12,15" for
		// dataId; the caller only calls this with a non-empty builder.
		sb.delete(sb.length() - 1, sb.length());

		params.put("dataId", sb.toString());

		if (extraData != null) {

			for (Map.Entry<String, String> entry : extraData.entrySet()) {
				String value = entry.getValue();
				for (int i = 0; i < itemList.size(); i++) {

					params.put("linkFiledName", entry.getValue());

					if (itemList.get(i) instanceof RelatedDataItem) {
						RelatedDataItem tempItem = (RelatedDataItem) itemList.get(i);

						if (TextUtils.isEmpty(tempItem.getObjectId())) {
							continue;
						}

						if (tempItem.getObjectId().equals(entry.getKey())) {
							tempItem.clearSelection();
							tempItem.addParams(params);

                            //标记来源对象
                            if (businessType.equals("8") && "6".equals(tempItem.getObjectId())) {
                                // Only for business type 8 with a target of object 6 does the map
                                // handed over gain a source marker.
                                params.put("fromObjectId", "8");
                            }
							break;
						}

					} else if (itemList.get(i) instanceof SubTableField) {
						SubTableField tempItem = (SubTableField) itemList.get(i);

						if (TextUtils.isEmpty(tempItem.getObjectId())) {
							continue;
						}

						if (tempItem.getObjectId().equals(entry.getKey())) {
							tempItem.clearItems();
							//子表单加上参数

							tempItem.setRequestParams(params);

                            //标记来源对象
                            if (businessType.equals("8") && "6".equals(tempItem.getObjectId())) {
                                params.put("fromObjectId", "8");
                            }
							break;
						}

					}
				}
			}
		}
	}
	//子表单保存后，更新关联字段的请求参数
	private void fillSubFormData(SubTableField item, StringBuilder sb) {

		// Same matching as fillRelationData, but the id-to-field pairs come from the saved
		// sub-form's value map.
		Map<String, String> extraData = item.getValueMap();

		HashMap<String, String> params = new HashMap<>();
		// The last character of the returned relation id string is dropped before it becomes
		// dataId.
		sb.delete(sb.length() - 1, sb.length());

		params.put("dataId", sb.toString());

		if (extraData != null) {

			for (Map.Entry<String, String> entry : extraData.entrySet()) {
				String value = entry.getValue();
				for (int i = 0; i < itemList.size(); i++) {

					params.put("linkFiledName", entry.getValue());

					if (itemList.get(i) instanceof RelatedDataItem) {
						RelatedDataItem tempItem = (RelatedDataItem) itemList.get(i);

						if (TextUtils.isEmpty(tempItem.getObjectId())) {
							continue;
						}

						if (tempItem.getObjectId().equals(entry.getKey())) {
							tempItem.clearSelection();
							tempItem.addParams(params);

                            //标记关联对象
                            if (businessType.equals("8") ) {
                                params.put("linkObjectId ", "8");
                            }

							break;
						}

					} else if (itemList.get(i) instanceof SubTableField) {
						SubTableField tempItem = (SubTableField) itemList.get(i);

						if (TextUtils.isEmpty(tempItem.getObjectId())) {
							continue;
						}

						if (tempItem.getObjectId().equals(entry.getKey())) {
							tempItem.clearItems();
							//子表单加上参数
							tempItem.setRequestParams(params);

                            //标记关联对象
                            if (businessType.equals("8")) {
                                params.put("linkObjectId", "8");
                            }

							break;
						}

					}
				}
			}

		}

	}
	//添加销售机会子表单
	void addChanceSubForm(String _chanceTypeId) {
		//隐藏销售机会标签
		chanceTitleLayout.setVisibility(View.GONE);

		// Reads the cached form definition for this chance type under the current business type.
		String formStr = ObjectConfigCache.getData(businessType, _chanceTypeId);
		
		// When nothing is cached for this type, the type picker is opened and no form is added
		// on this pass.
		if (TextUtils.isEmpty(formStr)) {
			selectChanceType();
			return;
		}
		JSONObject jsonObject = new JSONObject();
		try {
			JSONArray jsonArray = new JSONArray(formStr);
			JSONArray newArray = new JSONArray();
			// Copies every field except FiledRelation1 into the sub-form definition.
			for (int i = 0; i < jsonArray.length(); i++) {
				 JSONObject obj = jsonArray.optJSONObject(i);
				 if (!"FiledRelation1".equals(obj.optString("filedName"))) {
					 newArray.put(obj);
				}
			}
			
			jsonObject.put("subFormFiledList", newArray);
			jsonObject.put("objectId", "6");
			jsonObject.put("isForms", 1);
			jsonObject.put("filedLableName", "销售机会");

			// Built with flag argument 2; the sub-form is appended last, so setting its index to
			// the current size keeps its index equal to its list position.
			SubTableField subTableField = new SubTableField(jsonObject, true, true, "ContactSubFrom", 2);
			subTableField.setIndex(itemList.size());
			itemList.add(subTableField);
			subTableField.addToLayout(ll_container, this);

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * 销售机会，联系人子表单
	 * 联系人id = 7
	 * 销售机会id = 6
	 */
	boolean hasCustomerData(String objectId, String typeId) {

		// A modify time of -1 from the cache means no configuration is stored for that object and
		// type; typeId may be null, as it is for contacts.
		return ObjectConfigCache.getModifyTime(objectId, typeId) != -1;

	}

	//加载业务
	final void loadChanceData(String name, String value) {

		String url = ApiConfig.formUrl;

		List<NameValuePair> paramsList = new ArrayList<>();

		paramsList.add(new BasicNameValuePair("device", "1"));
		paramsList.add(new BasicNameValuePair("objectId", "6"));
		paramsList.add(new BasicNameValuePair("objectName", name));
		paramsList.add(new BasicNameValuePair("typeId", value));

		// Kept in loadingDialog so onDestroy can dismiss it if the screen closes first.
		loadingDialog = LoadingDialog.showLoadingDialog("请稍等", "加载中");

		NetUtils.postAsyncNoProgress(url, paramsList, new CustomerTypeSubmitCallback(AddCustomerActivity.this, value));
	}

	private void loadContactForm() {

		String url = ApiConfig.formUrl;

		List<NameValuePair> paramsList = new ArrayList<>();
		paramsList.add(new BasicNameValuePair("device", "1"));
		// Object 7 is the contact form; initForm and addContactSubForm call this when no contact
		// configuration is cached.
		paramsList.add(new BasicNameValuePair("objectId", "7"));
		paramsList.add(new BasicNameValuePair("objectName", "新增联系人"));

		loadingDialog = LoadingDialog.showLoadingDialog("请稍等", "加载中");
		NetUtils.postAsyncNoProgress(url, paramsList, new AddCustomerCardConfigCallback(AddCustomerActivity.this));
	}

	//加载布局信息
	private void initForm() {

		// Inflated up front so addItemViews can insert it before the first sub-form or after the
		// last item.
		addMoreButton = (LinearLayout) getLayoutInflater().inflate(R.layout.layout_more_add, null);
		int id = layoutBuilder.getMode();
		businessType = layoutBuilder.getObjectId();
		customerTypeId = layoutBuilder.getTypeId();
		String title = layoutBuilder.getTypeName();
		titleFragment.setTitle(title);

		titleFragment.setBackClickListener(new AddCustomerSaveListener(AddCustomerActivity.this));

		// Mode 0 or a custom URL gets a save button; other modes get none here, only the back
		// listener.
		if (id == 0 || layoutBuilder.isCustomUrl()) {
			titleFragment.setCommitButton("保存", new AddCustomerNextListener(AddCustomerActivity.this));
		}

		//添加联系人
		if (!hasCustomerData("7", null)) {
			loadContactForm();
		}

		// An invalid builder means the layout comes from the server. A valid one builds items
		// here, but only once the contact configuration is cached; otherwise this method builds no
		// items itself.
		if (!layoutBuilder.isValid()) {

			loadLayoutData();
		} else {
			if (hasCustomerData("7", null)) {

				addItemViews();
			}
		}

	}


	/**
	 * 添加表单条目
	 *
	 */

	final void addItemViews() {
		// buildItems supplies the items in display order; a null or empty result ends the screen
		// with an error toast.
		itemList = layoutBuilder.buildItems();

		if (itemList == null || itemList.isEmpty()) {
			CommonUtils.showToastShort(getSelf(), "数据错误！");
			finish();
			return;
		}

		if (itemList != null && !itemList.isEmpty()) {
			LinearLayout headView = (LinearLayout) View.inflate(getSelf(), R.layout.item_small_title_layout, null);
			TextView textView = (TextView) headView.findViewById(R.id.tv_small_title);
			textView.setText("基本信息");
			ll_container.addView(headView);

			// The card map is built only once, even if this method runs again.
			if (businessCard != null && linkFieldMap == null) {
				linkFieldMap = CustomerCardUtils.buildCardMap(businessCard);
			}

			for (int i = 0; i < itemList.size(); i++) {
				FormItem item = itemList.get(i);
				item.suffix = businessType;
				//如果有链接字段，处理填充
				if (linkFieldMap != null) {
					CustomerCardUtils.restoreCardValues(preferences, item, businessType, linkFieldMap);
				}

				// Filled items, sub-forms, and every item when a business card is present get
				// views now; the rest wait in pendingItems.
				if (item.filled || item instanceof SubTableField || businessCard != null) {
					item.addToLayout(ll_container, getSelf());
				} else {
					pendingItems.add(item);
				}

				FormItem nextItem;

				if (i + 1 < itemList.size()) {
					nextItem = itemList.get(i + 1);
				} else {
					nextItem = null;
				}

				// && binds tighter than ||, so the button is added once: either just before the
				// first sub-form that follows a plain item, or after the last item, and in both
				// cases only if something is pending. With items A (pending), B, Sub, it is added
				// while handling B, ahead of Sub.
				if (!(item instanceof SubTableField) && nextItem != null && nextItem instanceof SubTableField && pendingItems.size() > 0 && !addMoreShown
						|| i == itemList.size() - 1 && pendingItems.size() > 0 && !addMoreShown) {

					addMoreShown = true;
					if (addMoreButton != null) {
						ll_container.addView(addMoreButton);
						addMoreButton.setOnClickListener(new AddCustomerAddMoreListener(AddCustomerActivity.this));
					}
				}

				// Every item, shown or pending, gets the same index listener.
				item.setChooser(new AddCustomerIndexListener(AddCustomerActivity.this));
			}

			if ("5".equals(businessType)) {
				// The contact sub-form follows id "7" and the chance title follows id "6" in
				// list 0.
				boolean customerCard = ObjectConfigCache.isIdInList(0, "7");
				boolean chance = ObjectConfigCache.isIdInList(0, "6");
				if (customerCard) {
					addContactSubForm();
				}

				if (chance) {
					addChanceTitle();
				}
			}

		}
	}

	private void addChanceTitle() {
		// 销售机会标签
		chanceTitleLayout = (LinearLayout) View.inflate(getSelf(), R.layout.item_small_title_layout, null);
		TextView textView = (TextView) chanceTitleLayout.findViewById(R.id.tv_small_title);
		textView.setText("销售机会");
		ImageView addImage = (ImageView) chanceTitleLayout.findViewById(R.id.iv_add);
		addImage.setVisibility(View.VISIBLE);
		addImage.setOnClickListener(new AddCustomerConfirmListener(AddCustomerActivity.this));

		ll_container.addView(chanceTitleLayout);
	}

	private void addContactSubForm() {

		// Uses the cached contact definition; without it the contact form is requested again and
		// no sub-form is added.
		String str = ObjectConfigCache.getData("7", null);

		if (TextUtils.isEmpty(str)) {
			loadContactForm();
		} else {
			JSONObject object = new JSONObject();
			
			JSONArray jsonArray;
			try {
				jsonArray = new JSONArray(str);
				JSONArray newArray = new JSONArray();
				for (int i = 0; i < jsonArray.length(); i++) {
					 JSONObject obj = jsonArray.optJSONObject(i);
					 // Both relation fields are removed from the contact definition, while the
					 // chance form drops only FiledRelation1.
					 if (!"FiledRelation1".equals(obj.optString("filedName")) && !"FiledRelation2".equals(obj.optString("filedName"))) {
						 newArray.put(obj);
					}
				}
				
				object.put("subFormFiledList", newArray);
				object.put("objectId", "7");
				object.put("isForms", 2);
				object.put("filedLableName", "联系人");
				
				SubTableField rowItemListline = new SubTableField(object,true,true, "ContactSubFrom", 1);
				rowItemListline.setIndex(itemList.size());
				itemList.add(rowItemListline);

				// With a business card the row editor opens at once under code 110; TABLE_INDEX
				// lets onActivityResult route the saved row back to this sub-form.
				if (businessCard != null) {
					
					Intent intent = new Intent(this, AddFormActivity.class);
					intent.putExtra("businessCard", businessCard);
					intent.putExtra("OBJECT_ID", 7);
					intent.putExtra("JSON_VIEW", newArray.toString());
					intent.putExtra("TITLE_TOP", object.optString("filedLableName"));
					intent.putExtra("TABLE_INDEX", rowItemListline.index);
					startActivityForResult(intent, 110);
				}

				rowItemListline.addToLayout(ll_container, this);
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 1.获取当前存在的机会类型 2.如果只有一个，则执行下一个流程 3.否则，显示对话框，点击，执行下一个流程
	 */
	final void selectChanceType() {

		// Puts the cached title of object 6 inside the prompt text.
		String label = "请选择" + ObjectConfigCache.getTitle("6") + "类型";

		// A null subtype list means no prompt and no sub-form.
		String[] valueIds = ObjectConfigCache.getSubTypes("6");

		if (valueIds != null) {
			String[] titles = new String[valueIds.length];

			for (int i = 0; i < valueIds.length; i++) {
				titles[i] = ObjectConfigCache.getTitleOf("6", valueIds[i]);
			}

			// Exactly one type skips the dialog; zero or several show the list dialog, built on
			// the application's current context.
			if (titles == null || titles.length != 1) {

				AlertDialog.Builder dialog = CommonUtils.buildListDialog(JYApplication.getInstance().currentContext, label, titles, new CustomerTypeSelectListener(
						AddCustomerActivity.this, valueIds, titles));

				dialog.show();

			} else {
				chanceTypeId = valueIds[0];
				chanceTypeName = titles[0];
				// Fetches the chance form when it is not cached, otherwise adds the sub-form
				// straight from the cache.
				if (!hasCustomerData("6", valueIds[0])) {

					loadChanceData(chanceTypeName, valueIds[0]);
				} else {
					addChanceSubForm(valueIds[0]);
				}
			}

		}

	}

	//提交
	final void submitCustomer() {

		List<NameValuePair> paramsList = new ArrayList<>();
		JSONArray contactJSONArray = new JSONArray();
		JSONArray customerJSONArray = new JSONArray();

		ArrayList<FormItem> itemList = this.itemList;

		try {
			for (int i = 0; i < itemList.size(); i++) {
				FormItem item = itemList.get(i);
				if (item instanceof SubTableField) {
					// Flag 0 is part of the customer record, 1 supplies the contacts array, and
					// any other flag supplies the chance data.
					int flag = ((SubTableField) item).getFlag();

					if (flag == 0) {
						// A false fillJson stops submission before any request is sent.
						if (!item.fillJson(customerJSONArray)) {
							return;
						}
					} else if (flag == 1) {
						contactJSONArray = ((SubTableField) item).getSaveItems();
					} else {
						JSONArray tempArray = ((SubTableField) item).getSaveItems();

						JSONObject tempObject = new JSONObject();
						// Only the first saved chance row is sent, wrapped as {"chance": row};
						// with no rows chanceJson is left out.
						if (tempArray != null && tempArray.length() > 0) {
							tempObject.put("chance", tempArray.get(0));
							paramsList.add(new BasicNameValuePair("chanceJson", tempObject.toString()));
						}

					}
				} else {
					if (item.viewIndex > -1) {
						if (!item.fillJson(customerJSONArray)) {
							return;
						}
					} else {
						// Items without a view are added only when they are multi-select and
						// edited or visible, and their fillJson result does not block submission.
						if (item.viewIndex < 0 && item.isMultiSelect() && (item.edited || item.visible)) {
							item.fillJson(customerJSONArray);
						}
					}
				}

			}

			JSONObject customer = new JSONObject();
			customer.put("customer", customerJSONArray);
			paramsList.add(new BasicNameValuePair("customerJson", customer.toString()));

		} catch (Exception e) {
			e.printStackTrace();
		}
		// contactsJson is sent only when the contact sub-form has saved rows.
		if (contactJSONArray.length() > 0) {
			paramsList.add(new BasicNameValuePair("contactsJson", contactJSONArray.toString()));
		}

		String customerTypeName = ObjectConfigCache.getTitleOf(businessType, customerTypeId);

		// Missing values go out as "-1" for the customer type id and as empty strings for the
		// names.
		paramsList.add(new BasicNameValuePair("customerTypeId", customerTypeId == null ? "-1" : customerTypeId));
		paramsList.add(new BasicNameValuePair("customerTypeName", customerTypeName == null ? "" : customerTypeName));
		paramsList.add(new BasicNameValuePair("chanceTypeId", chanceTypeId == null ? "" : chanceTypeId));
		paramsList.add(new BasicNameValuePair("chanceTypeName", chanceTypeName == null ? "" : chanceTypeName));

		String url = ApiConfig.customerUrl;

		if ("5".equals(businessType)) {
			url = ApiConfig.customerUrl;
		}

		loadingDialog = LoadingDialog.showLoadingDialog("请稍等", "提交中");

		NetUtils.postAsyncNoProgress(url, paramsList, new AddCustomerSubmitCallback(AddCustomerActivity.this));

	}

	/**
	 * 加载动态布局的数据
	 *
	 */
	private void loadLayoutData() {

		List<NameValuePair> paramsList = layoutBuilder.buildParams();
		String url = layoutBuilder.getListUrl();

		paramsList.add(new BasicNameValuePair("device", "1"));

		// initForm may already have shown a dialog through loadContactForm; reusing it avoids
		// stacking a second one.
		if (loadingDialog == null || !loadingDialog.isShowing()) {
			loadingDialog = LoadingDialog.showLoadingDialog("请稍等", "加载中");
		}
		NetUtils.postAsyncNoProgress(url, paramsList, new AddCustomerConfigCallback(AddCustomerActivity.this));

	}
	/** 退出键盘和动画 */
	final boolean closeWithAnimation() {
		// Hides the keyboard only when a focused view with a window token exists.
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null && getCurrentFocus() != null && getCurrentFocus().getApplicationWindowToken() != null) {
			imm.hideSoftInputFromWindow(getCurrentFocus().getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
		finish();
		overridePendingTransition(R.anim.activity_in_animation, R.anim.activity_out_animation);
		// Returning false reports the back key to onKeyDown's caller as not consumed, after finish
		// has already run.
		return false;
	}
	public void addMore(View v) {
		if (pendingItems != null && !pendingItems.isEmpty()) {

			for (int i = 0; i < pendingItems.size(); i++) {
				FormItem item = pendingItems.get(i);
				// The container slot is index + 1. For example, index 3 is inserted at slot 4 when
				// the container holds at least 4 children, and is otherwise appended at the end.
				if (item.index + 1 > ll_container.getChildCount()) {
					item.addToLayout(ll_container, getSelf());
				} else {
					item.addViewAt(ll_container, getSelf(), item.index + 1);
				}
			}
			// The button is hidden once the pending items have been shown.
			v.setVisibility(View.GONE);
		} else { 
			CommonUtils.showInfoMsg("没有更多条目！");
		}
	}

	

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Code 200 is a location picker result for an AddressInputItem; the coordinates default to
		// -1 when absent.
		if (requestCode == 200 && resultCode == RESULT_OK && null != data) {
			String address = data.getStringExtra("address");

			double latitude = data.getDoubleExtra("latitude", -1);
			double longtitude = data.getDoubleExtra("longitude", -1);

			int index = data.getIntExtra("itemIndex", -1);

			if (index != -1 && index < itemList.size() && itemList.get(index) instanceof AddressInputItem) {
				AddressInputItem item = (AddressInputItem) itemList.get(index);
				// If the field already has address text, a prompt asks whether to overwrite it; an
				// empty field takes the address and coordinates directly.
				if (!TextUtils.isEmpty(item.getInputText())) {

					AlertDialog.Builder builder = new AlertDialog.Builder(getSelf());
					builder.setMessage("重新定位客户坐标，是否用定位地址覆盖详细地址？");
					builder.setTitle("提示");

					builder.setNegativeButton("确定", new CustomerAddressConfirmListener(AddCustomerActivity.this, item, address, latitude, longtitude));

					builder.setPositiveButton("取消", new CustomerLocationPickListener(AddCustomerActivity.this, item, latitude, longtitude));

					AlertDialog alertDialog = builder.create();

					alertDialog.show();

				} else {
					item.setAddress(address, latitude, longtitude);
				}
			}
		} else if (requestCode == 1 && resultCode == RESULT_OK && null != data) {
			// Code 1 is a related-data selection for the item at itemIndex.
			int index = data.getIntExtra("itemIndex", -1);

			AppLog.log("------- index = " + index);
			if (index > -1) {
				FormItem item = itemList.get(index);
				ArrayList<SelectOption> dataSet = (ArrayList<SelectOption>) data.getSerializableExtra("dataSet");
				item.bindValue(dataSet);
				// For business type 8, a first option with a position above 0 has that value shown
				// as its chance count and linking offered, e.g. position 3 reads as 3 chances.
				if (businessType.equals("8")) {

					if (dataSet != null && !dataSet.isEmpty() && dataSet.get(0).getPosition() > 0){
						AlertDialog.Builder builder = new AlertDialog.Builder(getSelf());
						builder.setTitle("提示");
						builder.setNegativeButton("关联", new CustomerCardResetListener(AddCustomerActivity.this));
						builder.setMessage("该客户有" + dataSet.get(0).getPosition() + "个机会，是否关联");
						builder.setPositiveButton("取消", null);

						builder.create();
						builder.show();
					}
				}
				
				// Selected keys are joined as "k1,k2,"; fillRelationData trims the trailing comma.
				if (((RelatedDataItem)item).getExtraData() != null && ((RelatedDataItem)item).getExtraData().size() != 0 && dataSet != null) {
					StringBuilder builder = new StringBuilder();
					for (SelectOption selectOption : dataSet) {
						selectOption.getKey();
						builder.append(selectOption.getKey()).append(",");
					}
					
					if (builder.length() != 0) {
						fillRelationData((RelatedDataItem)item, builder);
					}
					
					
				}

			}

		} else if (requestCode == 104 && resultCode == RESULT_OK && null != data) {

			// Code 104 returns a place name for an AddPoiSelectView.
			int index = data.getIntExtra("itemIndex", -1);

			if (index > -1) {
				FormItem formItem = itemList.get(index);
				String name = data.getStringExtra("name");
				((AddPoiSelectView) formItem).setSelectedAddress(name);
			}

		} else if (requestCode == 105 && null != data) {

			// Code 105 returns the contacts picked for an AddContactSelectView.
			int index = data.getIntExtra("itemIndex", -1);

			if (index != -1) {

				FormItem formItem = itemList.get(index);
				if (formItem instanceof AddContactSelectView) {
					ArrayList selectOptions = (ArrayList) data.getSerializableExtra("selectContacts");
					((AddContactSelectView) formItem).setSelectedContacts(selectOptions);
				}
			}

		} else if (requestCode == 110 && data != null && resultCode == RESULT_OK) {
			// Code 110 is a row saved by AddFormActivity; TABLE_INDEX names the sub-form in
			// itemList and the item index names the row.
			int tableIndex = data.getIntExtra("TABLE_INDEX", -1);
			int index = data.getIntExtra(SubTableField.ITEM_INDEX_KEY, -1);

			String  relationDataString = data.getStringExtra("RELATION_DATA_IDS");
			
			if (tableIndex != -1 && itemList.get(tableIndex) instanceof SubTableField) {
				
				SubTableField tableField = (SubTableField) itemList.get(tableIndex);
				
			
				String dataString = data.getStringExtra("TABLE_SAVE_JSON");
				TableRowData rowData = null;
				// Display values are read only when the row JSON is present.
				if (!TextUtils.isEmpty(dataString)) {
					 rowData = (TableRowData) data.getSerializableExtra("TABLE_SHOE_VALUES");
				}
				tableField.saveItem(dataString, rowData, index);
				
				
				
				// Returned relation ids update the linked fields through fillSubFormData.
				if (!TextUtils.isEmpty(relationDataString)) {
					fillSubFormData(tableField, new StringBuilder().append(relationDataString));
				}
			}
		} else if (requestCode == 106 && data != null && resultCode == RESULT_OK) {
			// Code 106 is a linkage selector result; the text is always set, the value only when
			// dataJson is non-empty.
			int index = data.getIntExtra("INDEX", -1);
			String viewText = data.getStringExtra("VIEW_STR");
			
			if (index != -1 && itemList.get(index) instanceof LinkageSelectField) {
				LinkageSelectField linkageSelectField = (LinkageSelectField) itemList.get(index);
				linkageSelectField.setViewText(viewText);
				if (!TextUtils.isEmpty(data.getStringExtra("dataJson"))) {
					linkageSelectField.bindValue(data.getStringExtra("dataJson"));
				}
				
			}
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Each item's onShow runs before the list is emptied.
		if (itemList != null && !itemList.isEmpty()) {

			for (FormItem item : itemList) {
				item.onShow();
			}

			itemList.clear();
		}

		// Dismisses whichever loading dialog was stored last so it does not outlive the activity.
		if (loadingDialog != null) {
			loadingDialog.dismiss();
			loadingDialog = null;
		}

	}

	/** 拦截返回事件 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return closeWithAnimation();
		}
		return super.onKeyDown(keyCode, event);
	}
}
