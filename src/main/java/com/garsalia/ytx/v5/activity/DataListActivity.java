/*
 * Shows a paged list of server records for the objectId passed in the launching intent, with a
 * sort panel, a filter menu and optional multi-selection. loadData builds the request parameters
 * and pages, and hands HttpRequester a LoadDataCallback that knows whether the page is the first.
 * parseRecords turns a response into rows, picks the row layout and bindings through
 * setupTemplate, and matches the intent's dataSet to rows. It must run before bindRecords, which
 * reads layoutId, viewMappings and selectedRecords to build or update the adapter. The sort panel
 * and the filter menu share the ll_popup overlay, and filtrateClick, closePopup and onKeyDown
 * switch between them by their visibility.
 */
package com.garsalia.ytx.v5.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garsalia.frame.JYActivity;
import com.garsalia.frame.annotation.InjectMultiViews;
import com.garsalia.frame.annotation.InjectView;
import com.garsalia.frame.common.AnimationHelper;
import com.garsalia.frame.common.CommonAdapter;
import com.garsalia.frame.common.DialogBuilder;
import com.garsalia.frame.log.Logger;
import com.garsalia.frame.model.DataItem;
import com.garsalia.frame.net.HttpRequester;
import com.garsalia.ytx.bean.Contact;
import com.garsalia.ytx.bean.ViewBinding;
import com.garsalia.ytx.config.ApiUrls;
import com.garsalia.ytx.config.OperationNames;
import com.garsalia.ytx.fragment.TitleFragment_Login;
import com.garsalia.ytx.util.UserSession;
import com.garsalia.ytx.v5.adapter.RecordAdapter;
import com.garsalia.ytx.view.LoadingDialog;
import com.garsalia.ytx.view.MutilMenuView;
import com.garsalia.ytx.view.RecordListview;
import com.garsalia.ytx.view.TipItem;
import com.obnefen.zhcrm.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 数据列表。
 */
public class DataListActivity extends JYActivity {

	/**
	 * Record list; onCreate turns on both head and bottom refresh, and loadData turns bottom
	 * refresh off once pageNumber passes maxPage.
	 */
	@InjectView(id = R.id.lv_record)
	RecordListview lv_record;
	/**
	 * Both layouts send clicks to filtrateClick, which tells them apart by view id.
	 */
	@InjectMultiViews(click = "filtrateClick", index = 4, ids = { R.id.order_by_rel, R.id.filtrate_rel }, fields = { "order_by_rel", "filtrate_rel" })
	private RelativeLayout order_by_rel, filtrate_rel;
	/**
	 * Arrow icon of the filter tab, turned by showRotateAnimation when the filter menu opens or
	 * closes.
	 */
	@InjectMultiViews(index = 2, ids = { R.id.filtrate_img, R.id.sort_img }, fields = { "filtrate_img", "sort_img" })
	ImageView filtrate_img;

	/**
	 * Arrow icon of the sort tab; showRotateAnimation also scrolls sort_lv back to the top
	 * whenever it turns an arrow down.
	 */
	@InjectMultiViews(index = 2, ids = { R.id.filtrate_img, R.id.sort_img }, fields = { "filtrate_img", "sort_img" })
	ImageView sort_img;

	/**
	 * Container of the sort list; whether it is VISIBLE is how filtrateClick, closePopup and
	 * onKeyDown tell that the sort panel is open.
	 */
	@InjectMultiViews(index = 3, ids = { R.id.filtrate_lin, R.id.ll_show_item, R.id.ll_popup, R.id.ll_sort }, fields = { "filtrate_lin", "ll_show_item", "ll_popup", "ll_sort" })
	LinearLayout ll_sort;

	/**
	 * ll_popup is the overlay that holds both panels, given half alpha (127 of 255) in onCreate;
	 * GONE means neither panel is open. ll_show_item receives the filter menu's tags.
	 */
	@InjectMultiViews(index = 3, ids = { R.id.filtrate_lin, R.id.ll_show_item, R.id.ll_popup, R.id.ll_sort }, fields = { "filtrate_lin", "ll_show_item", "ll_popup", "ll_sort" })
	LinearLayout ll_show_item, ll_popup;

	@InjectMultiViews(index = 1, ids = { R.id.tv_title, R.id.order_by_new, R.id.filtrate_tx, R.id.line1 }, fields = { "tv_title", "order_by_new", "filtrate_tx", "line1" })
	private TextView filtrate_tx, line1, tv_title;

	@InjectMultiViews(index = 1, ids = { R.id.tv_title, R.id.order_by_new, R.id.filtrate_tx, R.id.line1 }, fields = { "tv_title", "order_by_new", "filtrate_tx", "line1" })
	TextView order_by_new;

	@InjectMultiViews(index = 3, ids = { R.id.filtrate_lin, R.id.ll_show_item, R.id.ll_popup, R.id.ll_sort }, fields = { "filtrate_lin", "ll_show_item", "ll_popup", "ll_sort" })
	private LinearLayout filtrate_lin;
	@InjectView(id = R.id.imgbtn_delete_all_item)
	private ImageButton imgbtn_delete_all_item;

	@InjectView(id = R.id.sort_lv)
	ListView sort_lv;

	/**
	 * Used only to read and write filterMenuCache as JSON through UserSession.
	 */
	private Gson gson;
	/**
	 * 是否有新增功能
	 */
	public boolean hasAddFunction = true;

	/**
	 * 模板数据规则
	 */
	JSONObject ruleMap;

	/**
	 * Row layout set by setupTemplate and read only when bindRecords builds a first-page adapter.
	 */
	int layoutId;

	/**
	 * 搜索的结果，刷新数据用，做为请求参数保存
	 */
	HashMap<String, Object> searchParams;

	/**
	 * 是否有分类筛选项
	 */
	boolean hasCategoryFilter;

	/**
	 * 是否显示复选框
	 */
	boolean showCheckbox = false;

	/**
	 * 可选择的最大数
	 */
	int choiceNumber = 3;

	/**
	 * 多选控制
	 */
	SelectionHelper selectionHelper;

	/**
	 * onCreate builds this with work_list and no bindings; bindRecords replaces it on every first
	 * page.
	 */
	RecordAdapter recordAdapter;

	/**
	 * Read by containsFilterValue, where null lets every value pass.
	 */
	JSONArray filterValues;

	/**
	 * Id of the selection view in each row, given to every RecordAdapter built here.
	 */
	int selectViewId = R.id.select_iv;

	LoadingDialog popupHelper;

	/**
	 * 界面首次加载数据标记
	 */
	boolean firstLoad = true;

	/**
	 * 筛选功能是否启用，默认启用
	 */
	boolean filterEnabled = true;

	/**
	 * Intent extra that chooses the endpoint, title, template, built-in row bindings and the
	 * filterMenuCache key prefix.
	 */
	String objectId;

	/**
	 * Intent map read only for isPublic; loadData declares a local list with the same name.
	 */
	private HashMap<String, String> params;

	/**
	 * 如果是引用状态进入的，对应的objectId
	 */
	String linkObjectId;

	/**
	 * Reread from the intent on each loadData; only the first item's id is sent as dataId.
	 */
	ArrayList<DataItem> linkDataList;

	/**
	 * 是否公海 1公海，其他非公海
	 */
	String isPublic;

	/**
	 * Sent by loadData only after disableFirstLoad has cleared firstLoad.
	 */
	String termsId;

	/**
	 * 一页显示条目数量
	 */
	private int pageSize = 50;

	/**
	 * 页码，滚动加载的
	 */
	int pageNumber;

	/**
	 * loadData refuses a later page once pageNumber is greater than this.
	 */
	int maxPage;

	/**
	 * The list now shown; parseRecords appends each later page to it.
	 */
	ArrayList<JSONObject> records;

	/**
	 * 已选择的记录，根据dataSet，查询dataSet对应的记录
	 */
	List<JSONObject> selectedRecords;

	/**
	 * 已选择的数据集
	 */
	ArrayList<DataItem> dataSet;

	/**
	 * Selected contacts keyed by objectId + "_" + filter key, saved through UserSession whenever
	 * request 100 returns.
	 */
	HashMap<String, ArrayList<Contact>> filterMenuCache;

	/**
	 * Key under which onActivityResult stores the contacts returned for request 100.
	 */
	String currentFilterKey;

	MutilMenuView filterMenu;

	TitleFragment_Login titleFragment;

	/**
	 * 筛选条件
	 */
	JSONObject filters;

	/**
	 * 当前解析的是否首页，决定应用模板时是否清除已选择项
	 */
	private boolean parsingFirstPage = true;

	/**
	 * After this call loadData also sends termsId.
	 */
	void disableFirstLoad() {
		firstLoad = false;
	}

	/**
	 * 解析返回的记录并设置模板，找出本页中dataSet对应的已选择记录，非首页时追加到已有记录
	 */
	ArrayList<JSONObject> parseRecords(JSONObject result, boolean isFirstPage) throws JSONException {
		// A response without a "rows" array gives an empty list, which still clears the selection
		// when it is the first page.
		ArrayList<JSONObject> list = new ArrayList<JSONObject>();
		// Must be set before setupTemplate, which reads it to decide whether to clear the
		// selection.
		parsingFirstPage = isFirstPage;
		JSONArray rows = result.optJSONArray("rows");
		if (rows != null) {
			for (int i = 0; i < rows.length(); i++) {
				list.add(rows.getJSONObject(i));
			}
		}
		// In checkbox mode the server template is used even for built-in objects; built-in objects
		// otherwise get the fixed layout and leave ruleMap unchanged. If the response has no
		// ruleMap, ruleMap becomes null and setupTemplate is skipped, so the previous layoutId and
		// viewMappings stay.
		if (showCheckbox) {
			ruleMap = result.optJSONObject("ruleMap");
			if (ruleMap != null) {
				setupTemplate(ruleMap.optInt("modelIndex"));
			}
		} else if (isBuiltinObject()) {
			setupTemplate(0);
		} else {
			ruleMap = result.optJSONObject("ruleMap");
			if (ruleMap != null) {
				setupTemplate(ruleMap.optInt("modelIndex"));
			}
		}
		// The first page starts the selection again from dataSet; a later page keeps the records
		// ticked so far and adds only its own dataSet matches. A dataSet id with no match on the
		// page adds nothing, and each id adds at most one record because of the break.
		if (isFirstPage) {
			selectedRecords.clear();
		}
		if (dataSet != null && !dataSet.isEmpty()) {
			for (int i = 0; i < dataSet.size(); i++) {
				DataItem item = dataSet.get(i);
				for (int j = 0; j < list.size(); j++) {
					JSONObject record = list.get(j);
					String id = record.optString("Id");
					// optString gives "" for a row without "Id", so such a row matches no dataSet
					// item.
					if (item.getId().equals(id)) {
						selectedRecords.add(record);
						break;
					}
				}
			}
		}
		// For a later page the caller gets the whole list: 50 records shown plus 50 new gives the
		// same records object holding 100. A first page returns only the fresh list.
		if (!isFirstPage) {
			records.addAll(list);
			list = records;
		}
		return list;
	}

	/**
	 * 显示记录，首页时重建适配器
	 */
	void bindRecords(ArrayList<JSONObject> newRecords, boolean isFirstPage) {
		// For later pages newRecords is already this same list, returned by parseRecords.
		records = newRecords;
		if (records.size() == 0) {
			lv_record.setLastLoading(false);
		}
		// Only the first page builds a new adapter, because layoutId and viewMappings may have
		// changed with the template; later pages reuse the existing adapter and push the
		// longer list and the selection into it.
		if (isFirstPage) {
			recordAdapter = new RecordAdapter(getActivity(), layoutId, selectViewId, selectionHelper, viewMappings, records);
			recordAdapter.setObjectId(objectId);
			if (selectedRecords != null) {
				recordAdapter.setSelectedRecords(selectedRecords);
			}
			lv_record.setAdapter(recordAdapter);
		} else {
			recordAdapter.setSelectedRecords(selectedRecords);
		}
		// Runs on both paths, so the adapter gets the list even when it was just built with it.
		recordAdapter.updateData(records);
		lv_record.setUpdateTime();
		lv_record.setLoading(2);
	}

	/**
	 * Makes the sort list visible and enabled before starting its 300 ms slide-in; fillAfter keeps
	 * the end position.
	 */
	private void showSortPanel() {
		ll_sort.setVisibility(View.VISIBLE);
		sort_lv.setVisibility(View.VISIBLE);
		sort_lv.setClickable(true);
		sort_lv.setEnabled(true);
		Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.tv_from_top_to_bottom);
		anim.setDuration(300);
		anim.setFillAfter(true);
		ll_sort.startAnimation(anim);
	}

	/**
	 * 没有筛选值列表时都视为包含
	 */
	boolean containsFilterValue(String value) {
		// Compares each entry by toString, so a number 1 in filterValues matches "1". An empty
		// array matches nothing and gives false, and the loop scans every entry even after a
		// match.
		if (filterValues != null) {
			boolean found = false;
			for (int i = 0; i < filterValues.length(); i++) {
				Object item = filterValues.opt(i);
				if (item != null && item.toString().equals(value)) {
					found = true;
				}
			}
			return found;
		}
		return true;
	}

	/**
	 * Disables the sort list at once so it takes no clicks while sliding out; this method does not
	 * set ll_sort to GONE itself, so ll_sort stays VISIBLE during the animation.
	 */
	final void hideSortPanel() {
		Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.tv_from_bottom_to_top);
		anim.setFillAfter(true);
		anim.setDuration(300);
		sort_lv.setClickable(false);
		sort_lv.setEnabled(false);
		anim.setAnimationListener(new SortPanelHideListener(this));
		ll_sort.startAnimation(anim);
		showRotateAnimation(sort_img, false);
	}

	/**
	 * The sort panel is checked first; the filter menu commits its changes and refreshes its tips
	 * before it is hidden. With neither panel visible nothing happens.
	 */
	void closePopup() {
		if (ll_sort.getVisibility() == View.VISIBLE) {
			hideSortPanel();
			showRotateAnimation(sort_img, false);
		} else if (filterMenu.getVisibility() == View.VISIBLE) {
			filterMenu.commitChanges();
			filterMenu.refreshExpiredTips();
			AnimationHelper.hide(filterMenu, ll_popup);
			showRotateAnimation(filtrate_img, false);
		}
	}

	/**
	 * true turns the arrow 0 to 180 degrees and false turns it 180 to 360, both about the view
	 * centre: a 24×24 icon pivots at (12, 12). fillAfter holds the final angle.
	 */
	public void showRotateAnimation(View view, boolean isShow) {
		// 向上
		if (isShow) {
			view.setBackgroundResource(R.drawable.sjx_down_s);
		} else {
			// 向下
			view.setBackgroundResource(R.drawable.sjx_down_n);
			sort_lv.setSelection(0);
		}
		float halfWidth = view.getWidth() / 2.0f;
		float halfHeight = view.getHeight() / 2.0f;
		RotateAnimation anim;
		if (isShow)
			anim = new RotateAnimation(0, 180, halfWidth, halfHeight);
		else
			anim = new RotateAnimation(180, 360, halfWidth, halfHeight);
		anim.setDuration(300);
		anim.setFillAfter(true);
		anim.setAnimationListener(new RotateEndListener(this));
		view.startAnimation(anim);
	}

	/**
	 * Binds title, status and four customer fields from ruleMap; nothing is added when ruleMap is
	 * null.
	 */
	private void addTemplateColumns() {
		if (ruleMap != null) {
			viewMappings.add(new ViewBinding(R.id.text_title, ruleMap.optString("text_title")));
			viewMappings.add(new ViewBinding(R.id.text_status, ruleMap.optString("text_status")));

			viewMappings.add(new ViewBinding(R.id.text_customer_1, ruleMap.optString("text_customer_1")));
			viewMappings.add(new ViewBinding(R.id.text_customer_2, ruleMap.optString("text_customer_2")));
			viewMappings.add(new ViewBinding(R.id.text_customer_3, ruleMap.optString("text_customer_3")));
			viewMappings.add(new ViewBinding(R.id.text_customer_4, ruleMap.optString("text_customer_4")));
		}
	}

	/**
	 * 模板字段绑定数据，内置对象使用固定布局，其他按模板序号选择布局
	 * 
	 * @param index
	 *            模板序号
	 */
	private void setupTemplate(int index) {
		// The list is cleared in place, so the same object is reused across templates.
		if (viewMappings == null) {
			viewMappings = new ArrayList<>();
		} else {
			viewMappings.clear();
		}
		// The selection is cleared only when a template is applied for the first page, so later
		// page loads keep it.
		if (parsingFirstPage) {
			selectionHelper.afterCreate();
			selectionHelper.clearSelection();
		}
		// Built-in objects ignore index and always use work_list with fixed field names.
		if (isBuiltinObject()) {
			layoutId = R.layout.work_list;

			viewMappings.add(new ViewBinding(R.id.chaosong_iv, "userFlag"));
			viewMappings.add(new ViewBinding(R.id.image_count_tv, "imageCount"));
			viewMappings.add(new ViewBinding(R.id.file_count_tv, "fileCount"));
			viewMappings.add(new ViewBinding(R.id.glku_count_tv, "businessCount"));

			viewMappings.add(new ViewBinding(R.id.content_tv, "content"));
			viewMappings.add(new ViewBinding(R.id.name_tv, "userName"));
			viewMappings.add(new ViewBinding(R.id.pubdate_tv, "addTime"));
			viewMappings.add(new ViewBinding(R.id.type_tv, "businessTypeName"));
			viewMappings.add(new ViewBinding(R.id.time_tv, "finishTime"));
			viewMappings.add(new ViewBinding(R.id.replies_tv, "flowCount"));
			viewMappings.add(new ViewBinding(R.id.iv_change_phone, "isChange"));
			// The flow objects "-1", "-2" and "-3" read avatar, status and address from different
			// keys than "1" and "2", which have no address binding.
			if ("-1".equals(objectId) || "-2".equals(objectId) || "-3".equals(objectId)) {
				viewMappings.add(new ViewBinding(R.id.head_iv, "userImageUrl"));
				viewMappings.add(new ViewBinding(R.id.status_tv, "statusName"));
				viewMappings.add(new ViewBinding(R.id.addr_tv, "address"));
			} else {
				viewMappings.add(new ViewBinding(R.id.head_iv, "userAvatar"));
				viewMappings.add(new ViewBinding(R.id.status_tv, "statusStr"));
			}
			// Only built-in rows drop the divider; template layouts leave the divider height as it
			// is.
			lv_record.setDividerHeight(0);

		} else {
			// parseRecords reaches this branch only after checking that ruleMap is not null. Index
			// 1 and any unknown index, such as 0 or 7, give template_1 with four bindings; 2 to 5
			// give their own layout with six bindings.
			switch (index) {
			case 1:
				layoutId = R.layout.template_1;
				viewMappings.add(new ViewBinding(R.id.text_title, ruleMap.optString("text_title")));
				viewMappings.add(new ViewBinding(R.id.text_status, ruleMap.optString("text_status")));

				viewMappings.add(new ViewBinding(R.id.text_customer_1, ruleMap.optString("text_customer_1")));
				viewMappings.add(new ViewBinding(R.id.text_customer_2, ruleMap.optString("text_customer_2")));
				break;
			case 2:
				layoutId = R.layout.template_2;
				addTemplateColumns();
				break;
			case 3:
				layoutId = R.layout.template_3;
				addTemplateColumns();
				break;
			case 4:
				layoutId = R.layout.template_4;
				addTemplateColumns();
				break;
			case 5:
				layoutId = R.layout.template_5;
				addTemplateColumns();
				break;
			default:
				layoutId = R.layout.template_1;
				viewMappings.add(new ViewBinding(R.id.text_title, ruleMap.optString("text_title")));
				viewMappings.add(new ViewBinding(R.id.text_status, ruleMap.optString("text_status")));

				viewMappings.add(new ViewBinding(R.id.text_customer_1, ruleMap.optString("text_customer_1")));
				viewMappings.add(new ViewBinding(R.id.text_customer_2, ruleMap.optString("text_customer_2")));
				break;

			}
		}
	}

	/**
	 * 模板字段绑定
	 */
	List<ViewBinding> viewMappings;

	/**
	 * Opening one panel while the other is open swaps them in place and keeps ll_popup shown;
	 * tapping the open tab again closes it. The filter menu commits its changes whenever it closes
	 * or gives way to the sort panel. hasCategoryFilter gates only the sort tab.
	 */
	public void filtrateClick(View v) {
		if (!filterEnabled)
			return;

		switch (v.getId()) {
		case R.id.order_by_rel:
			if (!hasCategoryFilter) {
				DialogBuilder.showMessage(getActivity(), "没有分类筛选");
				return;
			}
			if (ll_popup.getVisibility() == View.GONE) {
				ll_popup.setVisibility(View.VISIBLE);
				showSortPanel();
				showRotateAnimation(sort_img, true);
			} else {
				if (filterMenu.getVisibility() == View.VISIBLE) {
					filterMenu.clearAnimation();
					filterMenu.setVisibility(View.GONE);
					showRotateAnimation(filtrate_img, false);
					showSortPanel();
					showRotateAnimation(sort_img, true);
					filterMenu.commitChanges();
					filterMenu.refreshExpiredTips();
				} else {
					hideSortPanel();
					showRotateAnimation(sort_img, false);
				}
			}
			break;
		case R.id.filtrate_rel:
			if (ll_popup.getVisibility() == View.GONE) {
				ll_popup.setVisibility(View.VISIBLE);
				filterMenu.setVisibility(View.VISIBLE);
				AnimationHelper.show(filterMenu);
				showRotateAnimation(filtrate_img, true);
			} else {
				if (ll_sort.getVisibility() == View.VISIBLE) {
					filterMenu.setVisibility(View.VISIBLE);
					sort_lv.clearAnimation();
					sort_lv.setVisibility(View.GONE);
					sort_lv.setClickable(false);
					sort_lv.setEnabled(false);
					ll_sort.setVisibility(View.GONE);
					showRotateAnimation(sort_img, false);
					AnimationHelper.show(filterMenu);
					showRotateAnimation(filtrate_img, true);
				} else {
					filterMenu.commitChanges();
					filterMenu.refreshExpiredTips();
					AnimationHelper.hide(filterMenu, ll_popup);
					showRotateAnimation(filtrate_img, false);
				}
			}
			break;
		}
	}

	/**
	 * True only for "1", "2", "-1", "-2" and "-3"; a null objectId gives false.
	 */
	public final boolean isBuiltinObject() {
		return "1".equals(objectId) || "2".equals(objectId) || "-3".equals(objectId) || "-2".equals(objectId) || "-1".equals(objectId);
	}

	/**
	 * Intent extras are read and every listener, adapter and menu is wired before the final
	 * loadData(true), so the first request starts with the views set up.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.template);
		gson = new Gson();

		titleFragment = (TitleFragment_Login) getSupportFragmentManager().findFragmentById(R.id.title_fragment);

		objectId = getIntent().getStringExtra("objectId");
		String tilte = OperationNames.getName(objectId, null);

		isPublic = getIntent().getStringExtra("isPublic");
		hasAddFunction = getIntent().getBooleanExtra("hasAddFunction", true);

		dataSet = (ArrayList<DataItem>) getIntent().getSerializableExtra("dataSet");
		termsId = getIntent().getStringExtra("termsId");

		String filtersJson = UserSession.getFilterMenuJson();
		if (!TextUtils.isEmpty(filtersJson)) {
			filterMenuCache = gson.fromJson(filtersJson, new TypeToken<HashMap<String, ArrayList<Contact>>>() {
			}.getType());
		}

		// For public-pool lists, objectId "4" gets one fixed title and every other objectId gets
		// another.
		boolean isPublicObject = !TextUtils.isEmpty(isPublic) && "1".equals(isPublic);
		if (isPublicObject) {
			// 公海
			if ("4".equals(objectId))
				tilte = "线索公海";
			else {
				tilte = "客户公海";
			}
		}

		titleFragment.setTitle(tilte);

		showCheckbox = getIntent().getBooleanExtra("showCheckbox", false);
		// The extra defaults to 0, replacing the field's 3; checkboxes are on only when
		// showCheckbox is set and choiceNumber is above 1, so 1 gives no checkboxes and no right
		// title button.
		choiceNumber = getIntent().getIntExtra("choiceNumber", 0);

		selectionHelper = new SelectionHelper(this);
		if (showCheckbox && (choiceNumber > 1)) {
			selectionHelper.checkboxEnabled = true;
		} else {
			selectionHelper.checkboxEnabled = false;
		}

		// When the intent carries this map, isPublic is taken from it, so a map without "isPublic"
		// sets isPublic to null.
		params = (HashMap<String, String>) getIntent().getSerializableExtra("params");
		if (params != null) {
			isPublic = params.get("isPublic");
		}

		if (showCheckbox && selectionHelper.checkboxEnabled) {
			titleFragment.setRightClickListener(new TitleSelectListener(this));
		}

		titleFragment.setBackClickListener(new TitleBackListener(this));

		records = new ArrayList<JSONObject>();
		selectedRecords = new ArrayList<JSONObject>();

		lv_record.setOnItemClickListener(new RecordItemClickListener(this));
		lv_record.setHeadRefresh(true);
		lv_record.setBottomRefresh(true);

		if (recordAdapter == null) {
			recordAdapter = new RecordAdapter(getActivity(), R.layout.work_list, selectViewId, selectionHelper, viewMappings, records);
			lv_record.setAdapter(recordAdapter);
		}

		lv_record.setDefalutHeadRefresh();
		lv_record.setListviewListener(new RecordRefreshListener(this));
		imgbtn_delete_all_item.setOnClickListener(new DeleteAllClickListener(this));
		// getBackground must not be null here; 127 of 255 makes the overlay about half
		// transparent.
		ll_popup.getBackground().setAlpha(127);
		ll_popup.setOnTouchListener(new PopupTouchListener(this));

		filterMenu = (MutilMenuView) findViewById(R.id.smv);
		filterMenu.setTagContainer(ll_show_item);
		filterMenu.setClearButton(imgbtn_delete_all_item);

		filterMenu.setListener(new MenuListener(this));
		filterMenu.setConfirmText("确定");
		filterMenu.setResetText("重置");
		filterMenu.setItemClickListener(new MenuItemClickListener(this));
		filterMenu.setResultCallback(new MenuResultCallback(this));

		// Created empty here and handed to SortItemAdapter; the sort list shows whatever this list
		// holds.
		if (sortItems == null) {
			sortItems = new ArrayList<SortItem>();
		}
		sortAdapter = new SortItemAdapter(this, getActivity(), sortItems);
		sort_lv.setAdapter(sortAdapter);
		sort_lv.setOnItemClickListener(new SortItemClickListener(this));

		lv_record.setDefalutHeadRefresh();
		loadData(true);
	}

	List<SortItem> sortItems;

	CommonAdapter<SortItem> sortAdapter;

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back with the overlay open hides both panels at once, with no animation and no commit of
		// filter changes, and consumes the key.
		if (keyCode == KeyEvent.KEYCODE_BACK && ll_popup.getVisibility() == View.VISIBLE) {
			if (filterMenu.getVisibility() == View.VISIBLE) {
				showRotateAnimation(filtrate_img, false);
			}
			if (ll_sort.getVisibility() == View.VISIBLE) {
				showRotateAnimation(sort_img, false);
			}
			ll_popup.setVisibility(View.GONE);
			filterMenu.setVisibility(View.GONE);
			filterMenu.clearAnimation();
			ll_sort.setVisibility(View.GONE);
			sort_lv.setVisibility(View.GONE);
			sort_lv.clearAnimation();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * A first page resets pageNumber to 1 and scrolls to the top; a later page past maxPage marks
	 * the list as fully loaded, turns off bottom refresh and sends nothing.
	 */
	public final void loadData(boolean isFirstPage) {
		if (isFirstPage) {
			lv_record.setDefalutHeadRefresh();
			pageNumber = 1;
			lv_record.setSelection(0);
		} else {
			if (pageNumber > maxPage) {
				lv_record.setLastLoading(true);
				lv_record.setLoading(2);
				lv_record.setBottomRefresh(false);
				return;
			}
		}
		String apiPath = "";
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// Flow objects use the flow endpoint, "1" and "2" the select endpoint with selType 0, and
		// others the data list or, with isPublic "1", the public list. An empty objectId leaves
		// apiPath as "".
		if ("-1".equals(objectId) || "-2".equals(objectId) || "-3".equals(objectId)) {
			apiPath = ApiUrls.DATA_FLOW_LIST;
		} else {
			if (!TextUtils.isEmpty(objectId)) {
				if ("1".equals(objectId) || "2".equals(objectId)) {
					apiPath = ApiUrls.DATA_SELECT_LIST;
					params.add(new BasicNameValuePair("selType", "0"));
				} else if ("-1".equals(objectId) || "-3".equals(objectId) || "-2".equals(objectId)) {
					apiPath = ApiUrls.DATA_FLOW_LIST;
				} else {
					apiPath = ApiUrls.DATA_LIST;
					if ("1".equals(isPublic)) {
						apiPath = ApiUrls.PUBLIC_DATA_LIST;
					}
				}
			}
		}

		// 引用状态，数据列表
		linkObjectId = getIntent().getStringExtra("linkObjectId");
		linkDataList = (ArrayList<DataItem>) getIntent().getSerializableExtra("linkDataList");
		if (!TextUtils.isEmpty(linkObjectId)) {
			params.add(new BasicNameValuePair("linkObject", linkObjectId));
		}
		if (linkDataList != null && !linkDataList.isEmpty()) {
			DataItem data = linkDataList.get(0);
			params.add(new BasicNameValuePair("dataId", data.getId()));
		}
		String linkFiledName = getIntent().getStringExtra("linkFiledName");
		if (!TextUtils.isEmpty(linkFiledName)) {
			params.add(new BasicNameValuePair("linkFiledName", linkFiledName));
		}

		params.add(new BasicNameValuePair("objectId", objectId));

		String waybillIds = getIntent().getStringExtra("dataIds");
		if (!TextUtils.isEmpty(waybillIds)) {
			params.add(new BasicNameValuePair("dataIds", waybillIds));
		}
		String dataId = getIntent().getStringExtra("dataId");
		if (!TextUtils.isEmpty(dataId)) {
			params.add(new BasicNameValuePair("dataId", dataId));
		}

		// The page is sent under both name pairs: page 3 gives page=3, rows=50, pageNum=3 and
		// pageSize=50.
		params.add(new BasicNameValuePair("page", pageNumber + ""));
		params.add(new BasicNameValuePair("rows", pageSize + ""));

		params.add(new BasicNameValuePair("pageNum", pageNumber + ""));
		params.add(new BasicNameValuePair("pageSize", pageSize + ""));

		if (!firstLoad && !TextUtils.isEmpty(termsId)) {
			params.add(new BasicNameValuePair("termsId", termsId));
		}

		// filters is sent as its JSON text when set.
		if (filters != null) {
			params.add(new BasicNameValuePair("filters", filters.toString()));
		}

		// Null entries, which onActivityResult stores for missing keys, are skipped; dataType is
		// sent whenever searchParams exists.
		if (searchParams != null) {
			Object keyword = searchParams.get("keyword");
			Object beginDate = searchParams.get("beginDate");
			Object endDate = searchParams.get("endDate");
			if (keyword != null) {
				params.add(new BasicNameValuePair("keyWord", keyword.toString()));
			}
			if (beginDate != null) {
				params.add(new BasicNameValuePair("beginTime", beginDate.toString()));
			}
			if (endDate != null) {
				params.add(new BasicNameValuePair("endTime", endDate.toString()));
			}
			params.add(new BasicNameValuePair("dataType", "4"));
		}

		if (!TextUtils.isEmpty(isPublic)) {
			params.add(new BasicNameValuePair("isPublic", isPublic));
		}

		// The callback carries isFirstPage so the reply is handled as a fresh list or an appended
		// page.
		HttpRequester.request(apiPath, params, new LoadDataCallback(this, isFirstPage));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 100) {
			if (resultCode == 1) {
				ArrayList<Contact> selectedContacts = (ArrayList<Contact>) data.getSerializableExtra("selectContacts");
				// Only requestCode 100 with resultCode 1 creates or writes the cache.
				if (filterMenuCache == null) {
					filterMenuCache = new HashMap<String, ArrayList<Contact>>();
				}
				filterMenuCache.put(objectId + "_" + currentFilterKey, selectedContacts);
				showFilterMenu(currentFilterKey, true);

				String json = gson.toJson(filterMenuCache);
				UserSession.saveFilterMenuJson(json);
			}
		} else if (requestCode == 200) {
			if (resultCode == Activity.RESULT_OK && data != null) {
				Logger.debug("--------- receiver set menu filter --------");
				ArrayList<Contact> menuItems = (ArrayList<Contact>) data.getSerializableExtra("list");
				int clearOldPart = data.getIntExtra("showCount", 0);
				filterMenu.replaceItems(menuItems, clearOldPart);
			}
		} else if (requestCode == 2997) {
			if (data != null) {
				searchParams = (HashMap<String, Object>) data.getSerializableExtra("params");
				if (searchParams != null) {
					// Each tip is removed before it is rebuilt, so a repeated search shows one tip
					// per title; keys that are absent are stored as null so loadData leaves them
					// out.
					filterMenu.removeTipByTag("关键字");
					if (searchParams.containsKey("keyword")) {
						String keyword = searchParams.get("keyword").toString();
						if (!TextUtils.isEmpty(keyword)) {
							TipItem tip1 = new TipItem();
							tip1.title = "关键字";
							tip1.text = keyword;
							tip1.clickListener = new KeywordTipListener(this);
							tip1.removeListener = new KeywordTipRemover(this, tip1);
							filterMenu.mergeTip(tip1);
							filterMenu.showTip(tip1);
						}
					} else {
						searchParams.put("keyword", null);
					}

					Object beginDate = searchParams.get("beginDate");
					Object endDate = searchParams.get("endDate");

					// 开始时间
					filterMenu.removeTipByTag("开始时间");
					if (beginDate != null) {
						TipItem tip1 = new TipItem();
						tip1.title = "开始时间";
						tip1.text = beginDate.toString();
						tip1.clickListener = new BeginDateTipListener(this);
						tip1.removeListener = new BeginDateTipRemover(this, beginDate);
						filterMenu.mergeTip(tip1);
						filterMenu.showTip(tip1);
					} else {
						searchParams.put("beginDate", null);
					}

					// 结束时间
					filterMenu.removeTipByTag("结束时间");
					if (endDate != null) {
						TipItem tip1 = new TipItem();
						tip1.title = "结束时间";
						tip1.text = endDate.toString();
						tip1.clickListener = new EndDateTipListener(this);
						tip1.removeListener = new EndDateTipRemover(this, endDate);
						filterMenu.mergeTip(tip1);
						filterMenu.showTip(tip1);
					} else {
						searchParams.put("endDate", null);
					}

				}
				// Turns bottom refresh back on, since loadData turns it off at the last page,
				// before reloading from page 1.
				if (!lv_record.isBottomRefresh()) {
					lv_record.setBottomRefresh(true);
				}
				lv_record.setFastScrollEnabled(false);
				loadData(true);
			}
		} else if (requestCode == 300) {
			if (resultCode == Activity.RESULT_OK) {
				loadData(true);
				if (data != null) {
					boolean isPreviousUpdate = data.getBooleanExtra("isPreviousUpdate", false);
					if (isPreviousUpdate) {
						setResult(Activity.RESULT_OK);
					}
				}
			}
		} else if (requestCode == 400) {
			if (resultCode == Activity.RESULT_OK) {
				loadData(true);
				setResult(Activity.RESULT_OK);
			}
		}
	}

	/**
	 * Builds parallel name and id arrays from the cached contacts: contacts (A, 7) and (B, 9) give
	 * items [A, B] and values ["7", "9"]. Without a cache entry, or with a null one, the menu is
	 * neither changed nor shown.
	 */
	public final void showFilterMenu(String currentFilterKey, boolean retrieveStatus) {

		if (filterMenuCache != null && filterMenuCache.containsKey(objectId + "_" + currentFilterKey)) {
			ArrayList<Contact> menuFilterItems = filterMenuCache.get(objectId + "_" + currentFilterKey);

			if (menuFilterItems != null) {
				String[] items = new String[menuFilterItems.size()];
				String[] values = new String[menuFilterItems.size()];
				int i = 0;
				for (Contact contact : menuFilterItems) {
					items[i] = contact.getName();
					values[i] = contact.getId() + "";
					++i;
				}
				filterMenu.updateItemOptions(currentFilterKey, items, values, retrieveStatus);
				filterMenu.showMenu();
			}
		}
	}

	/**
	 * The activity registers for these two refresh actions.
	 */
	@Override
	public IntentFilter createReceiverFilter() {
		IntentFilter iFilter = new IntentFilter();
		iFilter.addAction("action.refresh");
		iFilter.addAction("DATALIST_REFRESH");
		return iFilter;
	}

	/**
	 * Only hands the broadcast to JYActivity.
	 */
	@Override
	public void onBroadcastReceiver(Context context, Intent intent) {
		super.onBroadcastReceiver(context, intent);
	}

}
