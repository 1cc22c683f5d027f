/*
 * Shows a paged list of records for one object id, fetched from the server, with a sort popup, a
 * filter menu and optional single or multiple selection. onCreate reads the launch extras and the
 * contact lists saved in preferences, sets the title and selection mode, wires the list and the
 * popup, then loads page 1. loadData picks an endpoint from objectId and the launch flags, and
 * builds form fields from the intent, the saved category id, the rules that buildRulesJson derives
 * from the tagged views in ll_show_item, and any advanced filter values; it then posts them
 * asynchronously. parseRows, refreshRows and bindFilterMenus turn a response into rows, column
 * settings, a rebuilt adapter and a filter menu. Results from child screens change the filters or
 * contact menus and start a reload from page 1.
 */
package com.obnefen.zhcrm.module.crm.customobject.activity;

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
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.annotation.InjectMultiViews;
import com.obnefen.zhcrm.annotation.InjectView;
import com.obnefen.zhcrm.app.CommonAdapter;
import com.obnefen.zhcrm.app.JYActivity;
import com.obnefen.zhcrm.config.ApiConstants;
import com.obnefen.zhcrm.config.Logger;
import com.obnefen.zhcrm.bean.ContactBean;
import com.obnefen.zhcrm.module.crm.customobject.adapter.CustomObjectAdapter2;
import com.obnefen.zhcrm.module.crm.customobject.model.IdName;
import com.obnefen.zhcrm.module.crm.customobject.model.SelectOption;
import com.obnefen.zhcrm.module.crm.customobject.model.PagingState;
import com.obnefen.zhcrm.module.crm.customobject.config.ObjectConfigCache;
import com.obnefen.zhcrm.module.features.title.TitleFragment_Login;
import com.obnefen.zhcrm.net.core.NetRequest;
import com.obnefen.zhcrm.utils.CommonUtils;
import com.obnefen.zhcrm.utils.animation.AnimationHelper;
import com.obnefen.zhcrm.net.core.NetUtils;
import com.obnefen.zhcrm.utils.dialog.LoadingDialog;
import com.obnefen.zhcrm.utils.prefs.UserPreferences;
import com.obnefen.zhcrm.widget.filtrate.FiliterMenu;
import com.obnefen.zhcrm.widget.filtrate.FilterJsonChangeUtils;
import com.obnefen.zhcrm.widget.filtrate.FilterSubBean;
import com.obnefen.zhcrm.widget.filtrate.MenuContact;
import com.obnefen.zhcrm.widget.filtrate.MutilMenuView;
import com.obnefen.zhcrm.widget.filtrate.SpecialFiltrate;
import com.obnefen.zhcrm.widget.filtrate.Terms;
import com.obnefen.zhcrm.widget.listview.RecordListview;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.TimeZone;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * State is shared across loads: pageIndex, termsId, rulesJson, rows and selectedRows change with
 * each request, while objectId, isPublic and the intent extras decide the shape of every request.
 */
public class DataListActivity extends JYActivity {
   /**
    * Defaults to true, but onCreate replaces it with the hasAddFunction extra, which startDataList
    * sets to false for work reports.
    */
   public boolean hasAddFunction = true;

   @InjectView(id = R.id.lv_record)
   RecordListview            lv_record;
   @InjectMultiViews(fields = { "tv_title", "order_by_new", "filtrate_tx", "line1", "line", "tv_new_add_text",
         "tv_phone_sumcount" }, ids = { R.id.tv_title, R.id.order_by_new, R.id.filtrate_tx, R.id.line1, R.id.line,
         R.id.tv_new_add_text, R.id.tv_phone_sumcount }, index = 1)
   TextView                  order_by_new;
   @InjectMultiViews(fields = { "filtrate_img", "sort_img" }, ids = { R.id.filtrate_img, R.id.sort_img }, index = 2)
   private ImageView         sort_img;

   /**
    * Read from the showCheckbox extra. When true, parseRows always takes the column template from
    * the response's ruleMap, and together with choiceNumber it decides whether selection is
    * multiple.
    */
   boolean                   showCheckbox    = false;

   // 默认选中最多选3个
   int                       choiceNumber    = 3;
   /**
    * Created once in initListView with the work_list layout, then replaced each time refreshRows
    * is asked to recreate it; onDestroy releases its player.
    */
   CustomObjectAdapter2             listAdapter;
   /**
    * Pairs of view id and JSON field name that decide which field of a row goes into which view.
    * Only buildColumns fills it, so it is still null when initListView builds the first adapter.
    */
   private List<IdName> columnConfigs;

   /**
    * Row layout chosen by buildColumns; it reaches the list only when refreshRows builds a new
    * adapter.
    */
   private int                layoutId;
   int                        selectIconId           = R.id.select_iv;
   @InjectView(id = R.id.sort_lv)
   ListView                   sort_lv;

   @InjectMultiViews(fields = { "filtrate_lin", "ll_show_item", "ll_popup", "ll_sort" }, ids = { R.id.filtrate_lin,
         R.id.ll_show_item, R.id.ll_popup, R.id.ll_sort }, index = 3)
   private LinearLayout       filtrate_lin;

   @InjectMultiViews(fields = { "filtrate_lin", "ll_show_item", "ll_popup", "ll_sort" }, ids = { R.id.filtrate_lin,
         R.id.ll_show_item, R.id.ll_popup, R.id.ll_sort }, index = 3)
   LinearLayout               ll_popup;
   @InjectMultiViews(fields = { "filtrate_lin", "ll_show_item", "ll_popup", "ll_sort" }, ids = { R.id.filtrate_lin,
         R.id.ll_show_item, R.id.ll_popup, R.id.ll_sort }, index = 3)
   private LinearLayout       ll_show_item;
   @InjectMultiViews(fields = { "filtrate_lin", "ll_show_item", "ll_popup", "ll_sort" }, ids = { R.id.filtrate_lin,
         R.id.ll_show_item, R.id.ll_popup, R.id.ll_sort }, index = 3)
   LinearLayout               ll_sort;
   @InjectMultiViews(fields = { "tv_title", "order_by_new", "filtrate_tx", "line1", "line", "tv_new_add_text",
         "tv_phone_sumcount" }, ids = { R.id.tv_title, R.id.order_by_new, R.id.filtrate_tx, R.id.line1, R.id.line,
         R.id.tv_new_add_text, R.id.tv_phone_sumcount }, index = 1)
   TextView                  tv_new_add_text;
   @InjectMultiViews(fields = { "tv_title", "order_by_new", "filtrate_tx", "line1", "line", "tv_new_add_text",
         "tv_phone_sumcount" }, ids = { R.id.tv_title, R.id.order_by_new, R.id.filtrate_tx, R.id.line1, R.id.line,
         R.id.tv_new_add_text, R.id.tv_phone_sumcount }, index = 1)
   TextView                    tv_phone_sumcount;
   @InjectMultiViews(fields = { "filtrate_img", "sort_img" }, ids = { R.id.filtrate_img, R.id.sort_img }, index = 2)
   ImageView                   filtrate_img;
   @InjectMultiViews(fields = { "tv_title", "order_by_new", "filtrate_tx", "line1", "line", "tv_new_add_text",
         "tv_phone_sumcount" }, ids = { R.id.tv_title, R.id.order_by_new, R.id.filtrate_tx, R.id.line1, R.id.line,
         R.id.tv_new_add_text, R.id.tv_phone_sumcount }, index = 1)
   private TextView            filtrate_tx;
   /**
    * Both relative layouts name filtrateClick as their click handler in the annotation, and that
    * method switches on their ids.
    */
   @InjectMultiViews(click = "filtrateClick", fields = { "order_by_rel", "filtrate_rel" }, ids = { R.id.order_by_rel,
         R.id.filtrate_rel }, index = 4)
   private RelativeLayout      filtrate_rel;
   @InjectMultiViews(click = "filtrateClick", fields = { "order_by_rel", "filtrate_rel" }, ids = { R.id.order_by_rel,
         R.id.filtrate_rel }, index = 4)
   private RelativeLayout      order_by_rel;
   @InjectMultiViews(fields = { "tv_title", "order_by_new", "filtrate_tx", "line1", "line", "tv_new_add_text",
         "tv_phone_sumcount" }, ids = { R.id.tv_title, R.id.order_by_new, R.id.filtrate_tx, R.id.line1, R.id.line,
         R.id.tv_new_add_text, R.id.tv_phone_sumcount }, index = 1)
   private TextView              tv_title;
   @InjectMultiViews(fields = { "tv_title", "order_by_new", "filtrate_tx", "line1", "line", "tv_new_add_text",
         "tv_phone_sumcount" }, ids = { R.id.tv_title, R.id.order_by_new, R.id.filtrate_tx, R.id.line1, R.id.line,
         R.id.tv_new_add_text, R.id.tv_phone_sumcount }, index = 1)
   private TextView              line;
   @InjectMultiViews(fields = { "tv_title", "order_by_new", "filtrate_tx", "line1", "line", "tv_new_add_text",
         "tv_phone_sumcount" }, ids = { R.id.tv_title, R.id.order_by_new, R.id.filtrate_tx, R.id.line1, R.id.line,
         R.id.tv_new_add_text, R.id.tv_phone_sumcount }, index = 1)
   private TextView              line1;

   /**
    * Page number, sent as both page and pageNum. loadData(true) resets it to 1, and a load more is
    * refused once it is greater than maxPage.
    */
   int                        pageIndex;
   @InjectView(id = R.id.imgbtn_delete_all_item)
   private ImageButton        imgbtn_delete_all_item;
   /**
    * Extra form fields passed in through the params extra. Each non-null entry is posted on every
    * load, and its isPublic entry overrides the isPublic extra in onCreate.
    */
   private HashMap<String, String> params;

   /**
    * Selection state handed to every adapter this screen builds; onCreate enables it only for
    * multiple choice.
    */
   PagingState         selectionHelper;
   PopupWindow             menuPopup;

   String                  objectId;
   /**
    * Fixed page size, sent as both rows and pageSize.
    */
   private int             pageSize               = 50;
   /**
    * Records preselected by the caller. parseRows adds each loaded row whose Id equals a record's
    * key to selectedRows.
    */
   private ArrayList<SelectOption> dataSet;
   CommonAdapter<Terms>    termsAdapter;
   List<Terms>             termsList;
   /**
    * Category id sent as termsId. It starts from the intent, then on each load it is taken from
    * preferences under termsCacheKey while useSavedTerms is true.
    */
   String                  termsId;
   /**
    * Filter rules posted as the filters field, in the form {rules: [{field, op, data}, ...]}. It
    * stays null until reloadList, a sale chart load or the isFormXsjb path builds it, and no
    * filters field is sent while it is null.
    */
   JSONObject              rulesJson;

   boolean                  useSavedTerms          = true;
   /**
    * Rows currently shown. parseRows appends to it for a fresh load, and refreshRows replaces it
    * with whatever list it is given.
    */
   ArrayList<JSONObject>    rows;

   /**
    * Rows that should appear ticked; handed to each adapter that refreshRows recreates.
    */
   List<JSONObject>         selectedRows;

   /**
    * Set by a DATALIST_REFRESH broadcast and checked in onResume.
    */
   private boolean          needReload             = false;

   /**
    * Advanced filter values returned under request code 2997. Keys mapped to null stay in the map
    * but are not posted, and whenever the map exists dataType 4 is added to the request.
    */
   HashMap<String, Object>   extraParams;
   /**
    * When false, filtrateClick ignores taps on both header buttons; it starts out true.
    */
   boolean                 filterEnabled          = true;
   /**
    * When null, isKeyVisible treats every key as visible; otherwise only keys whose string form
    * appears in the array count as visible.
    */
   JSONArray                visibleTypes;
   /**
    * Re-read from the intent at the start of each loadData, where it selects the work report
    * endpoint; refreshRows and bindFilterMenus also read it.
    */
   boolean                 isWorkReport;
   /**
    * Template description from the latest response. modelIndex picks the layout, and the text_*
    * entries name the fields shown in the template views.
    */
   private JSONObject          ruleMap;
   /**
    * Field name of the customer group filter. Request 500 cancels its selections, and
    * bindFilterMenus shows or hides it for object 5.
    */
   private final String customerGroupFieldName = "MyCustomerGroupId";
   boolean                 customerGroupChanged   = false;
   String                 linkObjectId;
   /**
    * Only the key of its first entry is used, and it is sent as dataId.
    */
   ArrayList<SelectOption> linkDataList;

   /**
    * Every broadcast is passed to the base class first, and only DATALIST_REFRESH also marks the
    * list for a reload on the next onResume.
    */
   @Override
   public IntentFilter getIntentFilter() {
      IntentFilter filter = new IntentFilter();
      filter.addAction("action.refresh");
      filter.addAction("DATALIST_REFRESH");
      return filter;
   }

   @Override
   public void onBroadcastReceive(Context context, Intent intent) {
      super.onBroadcastReceive(context, intent);
      if ("DATALIST_REFRESH".equals(intent.getAction())) {
         needReload = true;
      }
   }

   /**
    * isPublic is passed through as the caller gives it, while a work report launch also turns off
    * hasAddFunction.
    */
   public static void startDataList(Context context, String isPublic, String objectId, boolean isWorkReport) {
      Intent intent = new Intent(context, DataListActivity.class);

      intent.putExtra("objectId", objectId);
      intent.putExtra("isPublic", isPublic);
      intent.putExtra("isWorkReport", isWorkReport);
      if (isWorkReport) {
         intent.putExtra("hasAddFunction", false);
      }

      context.startActivity(intent);
   }

   /**
    * 进入数据列表
    * 
    * @param context
    * @param isPublic true : 公海 false : 不是公海
    */
   public static void startDataListByPublic(Context context, boolean isPublic, String objectId, String dataId) {
      Intent intent = new Intent(context, DataListActivity.class);

      intent.putExtra("objectId", objectId);
      // Sent as the string 1 or 0, the same form that onCreate and loadData compare against.
      intent.putExtra("isPublic", isPublic ? "1" : "0");
      intent.putExtra("dataId", dataId);

      context.startActivity(intent);
   }

   /**
    * Contacts added to person filter menus, keyed as objectId_menuKey. They are loaded from
    * preferences in onCreate and written back after each contact pick.
    */
   HashMap<String, ArrayList<MenuContact>> contactsByKey;
   /**
    * Menu key that the contact picker was opened for; request 100 stores its result under objectId
    * and this key.
    */
   String currentMenuKey;
	/**
	 * Preference key for the saved category, built in initListView as objectId_isPublic_termsId;
	 * for example, object 12 with isPublic 1 gives 12_1_termsId.
	 */
	String termsCacheKey;
   TitleFragment_Login titleFragment;
   String isPublic;
   // 是否是销售看板
   boolean isSaleChart = false;

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.template);

      titleFragment = (TitleFragment_Login) getSupportFragmentManager().findFragmentById(R.id.title_fragment);
      // The extras are read first because initListView, initSortList and loadData all depend on
      // objectId, isPublic and the flags set here.
      objectId = getIntent().getStringExtra("objectId");
      String title = ObjectConfigCache.getTitle(objectId);
      isPublic = getIntent().getStringExtra("isPublic");
      hasAddFunction = getIntent().getBooleanExtra("hasAddFunction", true);
      dataSet = (ArrayList<SelectOption>) getIntent().getSerializableExtra("dataSet");
      termsId = getIntent().getStringExtra("termsId");

      isSaleChart = getIntent().getBooleanExtra("isSaleChart", false);
      isContainSub = getIntent().getBooleanExtra("isContainSub", false);
      currentType = getIntent().getIntExtra("currentType", 1);
      checkedContacts = (ArrayList<ContactBean>) getIntent().getSerializableExtra("checkedContacts");
      phoneStatus = getIntent().getIntExtra("phone_status", -1);
      isFormXsjb = getIntent().getBooleanExtra("FORM_XSJB", false);
      // The stored map is an object whose keys map to arrays of {userId, name}. A malformed string
      // is caught, and the keys parsed before the failure stay in contactsByKey.
      String menuMapJson = UserPreferences.getFiltrateMenuMap();
      contactsByKey = new HashMap<String, ArrayList<MenuContact>>();
      if (!TextUtils.isEmpty(menuMapJson)) {
         try {
            JSONObject obj = new JSONObject(menuMapJson);
            Iterator<String> keys = obj.keys();
            while (keys.hasNext()) {
               String key = keys.next();
               ArrayList<MenuContact> list = new ArrayList<MenuContact>();
               JSONArray array = obj.getJSONArray(key);
               for (int i = 0; i < array.length(); i++) {
                  JSONObject item = array.getJSONObject(i);
                  String userId = item.getString("userId");
                  String name = item.getString("name");
                  MenuContact contact = new MenuContact();
                  contact.setUserId(userId);
                  contact.setName(name);
                  list.add(contact);
               }
               contactsByKey.put(key, list);
            }
         } catch (Exception e) {
            e.printStackTrace();
         }
      }

      // For isPublic 1, objects 4 and 5 get fixed titles in place of the cached title.
      if (!TextUtils.isEmpty(isPublic)) {
         if ("1".equals(isPublic)) {
            if ("4".equals(objectId)) {
               title = "线索公海";
            } else if ("5".equals(objectId)) {
               title = "客户公海";
            }
         }
      }
      titleFragment.setTitle(title);

      showCheckbox = getIntent().getBooleanExtra("showCheckbox", false);
      // Defaults to 0, replacing the field's initial 3, so without this extra selection is single.
      // For example, showCheckbox true with choiceNumber 3 enables multiple choice, while
      // choiceNumber 1 does not.
      choiceNumber = getIntent().getIntExtra("choiceNumber", 0);

      selectionHelper = new PagingState();
      // 多选为 true, 单选为 false
      if (showCheckbox && choiceNumber > 1) {
         selectionHelper.setEnabled(true);
      } else {
         selectionHelper.setEnabled(false);
      }

      // Read after the title is set, so an isPublic in params changes the requests and
      // termsCacheKey but not the title.
      params = (HashMap<String, String>) getIntent().getSerializableExtra("params");
      if (params != null) {
         isPublic = params.get("isPublic");
      }

      // Only multiple choice gets a commit action in the title bar.
      if (showCheckbox && selectionHelper.isEnabled()) {
         titleFragment.setCommitClickListener(new TitleRightClickListener(this));
      }

      titleFragment.setBackClickListener(new TitleBackListener(this));
      if (isFormXsjb) {
         titleFragment.hideCommitButton();
         filtrate_lin.setVisibility(View.GONE);
      }
      // initListView must come first because it creates rows, selectedRows and termsCacheKey.
      // initSortList then creates menuView, which filtrateClick, closePopup and the response
      // handlers all use.
      initListView();
      initSortList();
      lv_record.setDefalutHeadRefresh();
      loadData(true);
   }

   /**
    * The adapter's player is released before the activity is torn down. The null check covers a
    * destroy that happens before initListView ran.
    */
   @Override
   protected void onDestroy() {
      if (listAdapter != null) {
         listAdapter.releasePlayer();
      }
      super.onDestroy();
   }

   /**
    * While the popup is open, back closes the open panel and is consumed instead of leaving the
    * screen.
    */
   @Override
   public boolean onKeyDown(int keyCode, KeyEvent event) {
      if (keyCode == KeyEvent.KEYCODE_BACK && ll_popup.getVisibility() == View.VISIBLE) {
         closePopup();
         return true;
      }
      return super.onKeyDown(keyCode, event);
   }

   @Override
   protected void onResume() {
      super.onResume();
      if (needReload) {
         loadData(true);
      }
   }

   /**
    * Objects 1, 2, -1, -2 and -3 use the fixed work_list columns in buildColumns instead of a
    * server template, and without checkboxes parseRows skips ruleMap for them.
    */
   public boolean isSpecialObject() {
      return "1".equals(objectId) || "2".equals(objectId) || "-3".equals(objectId) || "-2".equals(objectId)
            || "-1".equals(objectId);
   }

   /**
    * ll_popup holds either ll_sort with sort_lv or menuView, so it has three states: closed, sort
    * list open and filter menu open. Tapping a header button while the popup is closed opens its
    * panel, tapping the other button swaps panels, and tapping the same button again starts
    * closing it. Each change also turns the matching arrow through showRotateAnimation.
    */
   public void filtrateClick(View view) {
      if (filterEnabled) {
         switch (view.getId()) {
         case R.id.order_by_rel:
            // Without categories the sort button only shows a toast and the popup stays as it is.
            if (!hasCategories) {
               CommonUtils.showToast(getContext(), "没有分类筛选");
            } else if (ll_popup.getVisibility() == View.GONE) {
               ll_popup.setVisibility(View.VISIBLE);
               showSortList();
               showRotateAnimation(sort_img, true);
            } else {
               // The filter menu is open, so it is dropped at once, without an animation, and the
               // sort list takes its place in the same popup.
               if (menuView.getVisibility() == View.VISIBLE) {
                  menuView.clearAnimation();
                  menuView.setVisibility(View.GONE);
                  showRotateAnimation(filtrate_img, false);

                  showSortList();
                  showRotateAnimation(sort_img, true);

                  menuView.returnSpectial();
               } else {
                  hideSortList();
                  showRotateAnimation(sort_img, false);
               }
            }
            break;
         case R.id.filtrate_rel:
            if (ll_popup.getVisibility() == View.GONE) {
               ll_popup.setVisibility(View.VISIBLE);
               menuView.setVisibility(View.VISIBLE);
               menuView.notifyAllAdapter();
               AnimationHelper.animate(menuView, R.anim.tv_from_top_to_bottom);
               showRotateAnimation(filtrate_img, true);
            } else {
               // The sort list is open, so it is switched off immediately and the filter menu
               // slides in, with both arrows updated.
               if (ll_sort.getVisibility() == View.VISIBLE) {
                  menuView.setVisibility(View.VISIBLE);
                  sort_lv.clearAnimation();
                  sort_lv.setVisibility(View.GONE);
                  sort_lv.setClickable(false);
                  sort_lv.setEnabled(false);
                  ll_sort.setVisibility(View.GONE);
                  showRotateAnimation(sort_img, false);
                  AnimationHelper.animate(menuView, R.anim.tv_from_top_to_bottom);
                  showRotateAnimation(filtrate_img, true);
               } else {
                  // The filter menu is already open, so this tap closes the menu together with the
                  // popup.
                  menuView.returnSpectial();
                  AnimationHelper.animatePair(menuView, ll_popup, R.anim.tv_from_bottom_to_top, false);
                  showRotateAnimation(filtrate_img, false);
               }
            }
            break;
         }
      }
   }

   /**
    * Handles request codes 500, 100, 200, 2997, 300 and 400. Request 100 expects result code 1
    * rather than RESULT_OK, and request 2997 runs for any result code but only applies filters
    * when data is present.
    */
   @Override
   protected void onActivityResult(int requestCode, int resultCode, Intent data) {
      super.onActivityResult(requestCode, resultCode, data);
      if (requestCode == 500 && resultCode == Activity.RESULT_OK) {
         // resetModifyTime is called for each subtype listed for this object, then the customer
         // group menu's selections are cancelled before reloading with freshly built rules.
         String[] customerGroups = ObjectConfigCache.getSubTypes(objectId);
         if (customerGroups != null) {
            for (int i = 0; i < customerGroups.length; i++) {
               ObjectConfigCache.resetModifyTime(objectId, customerGroups[i]);
            }
         }

         menuView.cancelAllSubMenuByMenuKey(customerGroupFieldName);

         customerGroupChanged = true;
         reloadList();
         // 添加联系人
      } else if (requestCode == 100 && resultCode == 1) {
         // Replaces any earlier list under the same key rather than merging; for example, picking
         // two people for menu Owner on object 12 stores exactly those two under 12_Owner.
         ArrayList<ContactBean> selectContacts = (ArrayList<ContactBean>) data.getSerializableExtra("selectContacts");

         ArrayList<MenuContact> contacts = new ArrayList<MenuContact>();

         for (int i = 0; i < selectContacts.size(); i++) {
            ContactBean hxContact = selectContacts.get(i);
            String userId = hxContact.getUserId();
            String name = hxContact.getName();
            MenuContact contact = new MenuContact();
            contact.setUserId(userId);
            contact.setName(name);
            contacts.add(contact);
         }
         contactsByKey.put(objectId + "_" + currentMenuKey, contacts);
         addContactMenu(currentMenuKey);

         // Rewrites the whole map in the format onCreate parses back. A JSON error stops the
         // rewrite part way, and whatever was built by then is still saved.
         JSONObject newobj = new JSONObject();
         try {
            Set<String> keys = contactsByKey.keySet();
            for (String key : keys) {
               ArrayList<MenuContact> list = contactsByKey.get(key);
               JSONArray array = new JSONArray();

               for (int i = 0; i < list.size(); i++) {
                  MenuContact menu = list.get(i);
                  JSONObject value = new JSONObject();
                  value.put("userId", menu.getUserId());
                  value.put("name", menu.getName());
                  array.put(value);
               }

               newobj.put(key, array);
            }
         } catch (JSONException e) {
            e.printStackTrace();
         }

         UserPreferences.setFiltrateMenuMap(newobj.toString());
      } else if (requestCode == 200 && resultCode == Activity.RESULT_OK && data != null) {   // 普通筛选界面成功后，回调的筛选项
         Logger.debug("--------- receiver set menu filter --------");

         // The returned menu list and its showCount are handed straight to menuView, and no reload
         // follows.
         ArrayList<FiliterMenu> list = (ArrayList<FiliterMenu>) data.getSerializableExtra("list");
         int showCount = data.getIntExtra("showCount", 0);

         menuView.setMenuListAndShow(list, showCount);
      } else if (requestCode == 2997) {   // 高级筛选成功后，回调的数据
         // For type 6 the phone tip is removed even when no data comes back.
         if (currentType == 6) {
            menuView.removeTipItem("联系电话");
         }

         if (data != null) {
            extraParams = (HashMap<String, Object>) data.getSerializableExtra("params");
            if (extraParams != null) {
               // A mobile entry takes precedence, so when it is present the keyword branch is
               // skipped and the old keyword tip is left as it was.
               if (extraParams.containsKey("mobile")) {   // 联系电话
                  Object mobile = extraParams.get("mobile");
                  if (!TextUtils.isEmpty(mobile.toString())) {
                     SpecialFiltrate filtrate = new SpecialFiltrate();
                     filtrate.setTitle("联系电话");
                     filtrate.setSubTitle(mobile.toString());
                     filtrate.setOnClickListener(new SpecialPhoneClickListener(this));
                     filtrate.setReturnListener(new SpecialPhoneReturnListener(this));
                     menuView.addToSpecList(filtrate);
                     menuView.addSpecialTipItem(filtrate);
                  }
               } else {   // 关键字
                  menuView.removeTipItem("关键字");
                  if (extraParams.containsKey("keyWord")) {
                     Object keyword = extraParams.get("keyWord");
                     if (!TextUtils.isEmpty(keyword.toString())) {
                        SpecialFiltrate filtrate = new SpecialFiltrate();
                        filtrate.setTitle("关键字");
                        filtrate.setSubTitle(keyword.toString());
                        filtrate.setOnClickListener(new SpecialKeywordClickListener(this));
                        filtrate.setReturnListener(new SpecialKeywordReturnListener(this, filtrate));
                        menuView.addToSpecList(filtrate);
                        menuView.addSpecialTipItem(filtrate);
                     }
                  } else {
                     // A null value keeps the key in the map while loadData skips it, so no
                     // keyWord field is posted.
                     extraParams.put("keyWord", null);
                  }
               }

               // 时间设置
               Object beginDate = extraParams.get("beginDate");
               Object endDate = extraParams.get("endDate");

               // Each date tip is removed before being re-added, so repeated results never stack
               // duplicate tips; a missing date is stored as null and then not posted.
               menuView.removeTipItem("开始时间");
               if (beginDate != null) {
                  SpecialFiltrate filtrate = new SpecialFiltrate();
                  filtrate.setTitle("开始时间");
                  filtrate.setSubTitle(beginDate.toString());
                  filtrate.setOnClickListener(new SpecialBeginDateClickListener(this));
                  filtrate.setReturnListener(new SpecialBeginDateReturnListener(this, beginDate));
                  menuView.addToSpecList(filtrate);
                  menuView.addSpecialTipItem(filtrate);
               } else {
                  extraParams.put("beginDate", null);
               }

               menuView.removeTipItem("结束时间");
               if (endDate != null) {
                  SpecialFiltrate filtrate = new SpecialFiltrate();
                  filtrate.setTitle("结束时间");
                  filtrate.setSubTitle(endDate.toString());
                  filtrate.setOnClickListener(new SpecialEndDateClickListener(this));
                  filtrate.setReturnListener(new SpecialEndDateReturnListener(this, endDate));
                  menuView.addToSpecList(filtrate);
                  menuView.addSpecialTipItem(filtrate);
               } else {
                  extraParams.put("endDate", null);
               }
            }

            // Re-enables bottom refresh in case an earlier load more turned it off after passing
            // maxPage, then reloads from page 1.
            if (!lv_record.isBottomRefresh()) {
               lv_record.setBottomRefresh(true);
            }
            lv_record.setFastScrollEnabled(false);
            loadData(true);
         }
      } else if (requestCode == 300 && resultCode == Activity.RESULT_OK) {   // 重新加载界面
         // Reloads from page 1 and reports RESULT_OK to this screen's caller.
         loadData(true);
         setResult(RESULT_OK);
         if (data != null) {
            boolean isPreviousUpdate = data.getBooleanExtra("isPreviousUpdate", false);
            if (isPreviousUpdate) {
               setResult(RESULT_OK);
            }
         }
      } else if (requestCode == 400 && resultCode == Activity.RESULT_OK) {
         loadData(true);
         setResult(RESULT_OK);
      }
   }

   /**
    * Rebuilds columnConfigs in place and picks layoutId; neither takes effect until refreshRows
    * recreates the adapter.
    */
   private void buildColumns(int type) {
      if (columnConfigs == null) {
         columnConfigs = new ArrayList<IdName>();
      } else {
         columnConfigs.clear();
      }

      selectionHelper.setPageIndex(R.drawable.icon_dxz_s);
      selectionHelper.setPageSize(R.drawable.icon_dxz_n);
      // 特殊对象不走模板逻辑
      if (isSpecialObject()) {
         // Special objects ignore type and use work_list with fixed fields.
         layoutId = R.layout.work_list;
         columnConfigs.add(new IdName(R.id.chaosong_iv, "userFlag"));
         columnConfigs.add(new IdName(R.id.image_count_tv, "imageCount"));
         columnConfigs.add(new IdName(R.id.file_count_tv, "fileCount"));
         columnConfigs.add(new IdName(R.id.glku_count_tv, "businessCount"));
         columnConfigs.add(new IdName(R.id.content_tv, "content"));
         columnConfigs.add(new IdName(R.id.name_tv, "userName"));
         columnConfigs.add(new IdName(R.id.pubdate_tv, "addTime"));
         columnConfigs.add(new IdName(R.id.type_tv, "businessTypeName"));
         columnConfigs.add(new IdName(R.id.time_tv, "finishTime"));
         columnConfigs.add(new IdName(R.id.replies_tv, "flowCount"));
         columnConfigs.add(new IdName(R.id.iv_change_phone, "isChange"));
         // Objects 1 and 2 read userAvatar and statusStr, while -1, -2 and -3 read userImageUrl
         // and statusName and also show address.
         if (!"-1".equals(objectId) && !"-2".equals(objectId) && !"-3".equals(objectId)) {
            columnConfigs.add(new IdName(R.id.head_iv, "userAvatar"));
            columnConfigs.add(new IdName(R.id.status_tv, "statusStr"));
         } else {
            columnConfigs.add(new IdName(R.id.head_iv, "userImageUrl"));
            columnConfigs.add(new IdName(R.id.status_tv, "statusName"));
            columnConfigs.add(new IdName(R.id.addr_tv, "address"));
         }
         lv_record.setDividerHeight(0);
      } else {
         switch (type) {
            case 0:
               layoutId = R.layout.pk_detail_item;
               addTemplateColumns();
               break;
            // Cases 1 and the default read ruleMap without a null check; parseRows only passes
            // these types after finding a ruleMap in the response. Both fill four columns, where
            // the other templates fill six.
            case 1:
               layoutId = R.layout.template_1;

               columnConfigs.add(new IdName(R.id.text_title, ruleMap.optString("text_title")));
               columnConfigs.add(new IdName(R.id.text_status, ruleMap.optString("text_status")));
               columnConfigs.add(new IdName(R.id.text_customer_1, ruleMap.optString("text_customer_1")));
               columnConfigs.add(new IdName(R.id.text_customer_2, ruleMap.optString("text_customer_2")));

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
               columnConfigs.add(new IdName(R.id.text_title, ruleMap.optString("text_title")));
               columnConfigs.add(new IdName(R.id.text_status, ruleMap.optString("text_status")));
               columnConfigs.add(new IdName(R.id.text_customer_1, ruleMap.optString("text_customer_1")));
               columnConfigs.add(new IdName(R.id.text_customer_2, ruleMap.optString("text_customer_2")));
               break;
         }
      }
   }

   /**
    * With no ruleMap, no columns are added and columnConfigs stays empty.
    */
   private void addTemplateColumns() {
      if (ruleMap != null) {
         columnConfigs.add(new IdName(R.id.text_title, ruleMap.optString("text_title")));
         columnConfigs.add(new IdName(R.id.text_status, ruleMap.optString("text_status")));
         columnConfigs.add(new IdName(R.id.text_customer_1, ruleMap.optString("text_customer_1")));
         columnConfigs.add(new IdName(R.id.text_customer_2, ruleMap.optString("text_customer_2")));
         columnConfigs.add(new IdName(R.id.text_customer_3, ruleMap.optString("text_customer_3")));
         columnConfigs.add(new IdName(R.id.text_customer_4, ruleMap.optString("text_customer_4")));
      }
   }

   private void initListView() {
      // Uses isPublic after onCreate may have replaced it from params.
      termsCacheKey = objectId + "_" + isPublic + "_" + "termsId";
      rows = new ArrayList<JSONObject>();
      selectedRows = new ArrayList<JSONObject>();

      // A sale chart of type 6 gets no item click handler, so tapping its rows does nothing.
      if (isSaleChart) {
         if(currentType != 6) {
            lv_record.setOnItemClickListener(new DataListItemClickListener(this));
         }
      } else {
         lv_record.setOnItemClickListener(new DataListItemClickListener(this));
      }

      lv_record.setHeadRefresh(true);
      lv_record.setBottomRefresh(true);

      if (listAdapter == null) {
         // columnConfigs is still null at this point in onCreate, so the real columns arrive only
         // when refreshRows builds a new adapter from a response.
         listAdapter = new CustomObjectAdapter2(getContext(), R.layout.work_list, selectIconId, selectionHelper, columnConfigs, rows);
         lv_record.setAdapter(listAdapter);
      }

      lv_record.setDefalutHeadRefresh();
      lv_record.setListviewListener(new ListViewRefreshListener(this));

      // 删除全部按钮
      imgbtn_delete_all_item.setOnClickListener(new DeleteAllClickListener(this));
   }

   private boolean isContainSub = false;
   ArrayList<ContactBean> checkedContacts = new ArrayList<ContactBean>();
   int currentType;
   boolean hasCategories;
   LoadingDialog loadingDialog;
   private int phoneStatus = -1;

   /**
    * Sets up the half-transparent popup backdrop, the filter menu and the category list. Must run
    * after initListView and before any filtrateClick.
    */
   private void initSortList() {
      // An alpha of 127 out of 255 makes the backdrop about half transparent.
      ll_popup.getBackground().setAlpha(127);
      ll_popup.setOnTouchListener(new PopupTouchListener(this));

      // Stays disabled until bindFilterMenus has filled the menu from a response.
      filtrate_rel.setEnabled(false);

      initMenuView();

      if (termsList == null) {
         termsList = new ArrayList<Terms>();
      }

      // The adapter wraps termsList itself, so filling that list is what the sort popup shows.
      termsAdapter = new SortListAdapter(this, getContext(), termsList, R.layout.view_menu_item);
      sort_lv.setAdapter(termsAdapter);
      sort_lv.setOnItemClickListener(new SortItemClickListener(this));
   }

   MutilMenuView menuView;

   /**
    * Binds menuView to the chip area ll_show_item and the delete-all button, so the chips it adds
    * are what buildRulesJson later reads.
    */
   private void initMenuView() {
      menuView = (MutilMenuView) findViewById(R.id.smv);
      menuView.setLayout(ll_show_item);
      menuView.setImgbtn_delete_all_item(imgbtn_delete_all_item);

      menuView.setOnAddSubMenuClickListener(new AddSubMenuClickListener(this));

      menuView.setSureText("确定");
      menuView.setResetText("重置");

      menuView.setButtonClickListener(new MenuButtonClickListener(this));
   }

   /**
    * Only one panel is acted on, with the sort list checked first. A popup that is visible with
    * neither panel open is left alone.
    */
   final void closePopup() {
      if (ll_sort.getVisibility() == View.VISIBLE) {
         hideSortList();
         showRotateAnimation(sort_img, false);
      } else if (menuView.getVisibility() == View.VISIBLE) {
         menuView.returnSpectial();
         AnimationHelper.animatePair(menuView, ll_popup, R.anim.tv_from_bottom_to_top, false);
         showRotateAnimation(filtrate_img, false);
      }
   }

   /**
    * With visibleTypes [3, 7], key 7 is visible and key 5 is not; a null array makes every key
    * visible.
    */
   private boolean isKeyVisible(String key) {
      if (visibleTypes != null) {
         boolean isItemShow = false;
         for (int i = 0; i < visibleTypes.length(); i++) {
            Object item = visibleTypes.opt(i);
            if (item != null && item.toString().equals(key)) {
               isItemShow = true;
            }
         }
         return isItemShow;
      } else {
         return true;
      }
   }

   /**
    * fillAfter keeps the slide-in at its end position; hideSortList reverses it with the opposite
    * animation.
    */
   private void showSortList() {
      ll_sort.setVisibility(View.VISIBLE);
      sort_lv.setVisibility(View.VISIBLE);
      sort_lv.setClickable(true);
      sort_lv.setEnabled(true);

      Animation showAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.tv_from_top_to_bottom);
      showAnimation.setDuration(300);
      showAnimation.setFillAfter(true);
      ll_sort.startAnimation(showAnimation);
   }

   /**
    * The list is disabled before the 300 ms slide-out starts, so taps during the animation are
    * ignored.
    */
   final void hideSortList() {
      Animation hideAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.tv_from_bottom_to_top);
      hideAnimation.setFillAfter(true);
      hideAnimation.setDuration(300);
      sort_lv.setClickable(false);
      sort_lv.setEnabled(false);

      hideAnimation.setAnimationListener(new MenuHideAnimationListener(this));
      ll_sort.startAnimation(hideAnimation);
      showRotateAnimation(sort_img, false);
   }

   /**
    * Rebuilds rulesJson from the current chips, re-enables bottom refresh that a finished load
    * more may have turned off, and reloads from page 1.
    */
   final void reloadList() {
      this.rulesJson = buildRulesJson();

      if (!lv_record.isBottomRefresh()) {
         lv_record.setBottomRefresh(true);
      }

      lv_record.setFastScrollEnabled(false);

      menuView.refreshSpecList();
      loadData(true);
   }

   /**
    * Each child of ll_show_item carries a tag of the form menuIndex_subIndex or menuIndex_range,
    * and a tag that does not split into exactly two parts is ignored. The method assigns
    * this.rulesJson itself and also returns it. A child without a String tag throws, and the catch
    * then leaves rulesJson without a rules array.
    */
   private JSONObject buildRulesJson() {
      try {
         rulesJson = new JSONObject();
         JSONArray rules = new JSONArray();
         Map<String, JSONObject> allRules = new HashMap<String, JSONObject>();
         for (int i = 0; i < ll_show_item.getChildCount(); i++) {
            View child = ll_show_item.getChildAt(i);

            String tag = (String) child.getTag();
            String[] filters = tag.split("_");

            // For example, tags 0_2, 0_5 and 3_range, where menu 0 has key Status and no link
            // name, sub items 2 and 5 have values a and c, and menu 3 has key Amount with min 100
            // and max -1, give the rules [{Amount ge 100}, {Status eq a,c}].
            if (filters.length == 2) {
               if ("range".equals(filters[1])) {   // 范围筛选
                  int menuIndex = Integer.parseInt(filters[0]);
                  FiliterMenu menu = menuView.mMenuList.get(menuIndex);
                  String menuKey = menu.getMenuKey();

                  JSONObject obj = new JSONObject();
                  obj.put("field", menuKey);
                  obj.put("op", "ge");
                  obj.put("data", menu.getMin());

                  // A max of -1 means no upper bound. When a max is set, the le rule is put before
                  // the ge rule.
                  if (menu.getMax() != -1) {
                     JSONObject maxRule = new JSONObject();
                     maxRule.put("field", menuKey);
                     maxRule.put("op", "le");
                     maxRule.put("data", menu.getMax());
                     rules.put(maxRule);
                  }
                  rules.put(obj);
               } else {
                  // 0_2 id为0的菜单，第2项

                  int menuIndex = Integer.parseInt(filters[0]);
                  FiliterMenu menu = menuView.mMenuList.get(menuIndex);
                  String menuKey = menu.getMenuKey();

                  int rangeIndex = Integer.parseInt(filters[1]);

                  String value;

                  // A menu whose key is literally range takes its value from the sub menu value
                  // array; other menus take it from the sub item at that index.
                  if ("range".equals(menu.getMenuKey())) {
                     String[] rangeArray = menu.getSubMenuValueArray();
                     value = rangeArray[rangeIndex];
                  } else {
                     FilterSubBean bean = menu.getSubItemList().get(rangeIndex);
                     value = bean.getValue();
                  }

                  JSONObject obj = new JSONObject();

                  // Several chips from one menu merge into one rule with comma-joined data; the op
                  // is in when the menu has a link name and eq otherwise.
                  if (!allRules.containsKey(menuKey)) {   // 该字段首次出现
                     obj.put("field", menuKey);

                     if(!TextUtils.isEmpty(menu.getLinkName())){   
                        obj.put("op", "in");
                     }else{
                        obj.put("op", "eq");   
                     }

                     obj.put("data", value);
                  } else {   // 同一字段追加值
                     obj = allRules.get(menuKey);
                     obj.put("data", obj.optString("data") + "," + value);
                  }

                  allRules.put(menuKey, obj);
               }
            }
         }
         
         // Merged rules come after all range rules, in HashMap order, so their order in the array
         // is not fixed.
         Set<String> keySet = allRules.keySet();
         for (String key : keySet) {
            JSONObject rule = allRules.get(key);
            rules.put(rule);
         }
         
         rulesJson.put("rules", rules);
         
      } catch (Exception e) {
         e.printStackTrace();
      }

      return rulesJson;
   }

   /**
    * Opening turns the arrow from 0 to 180 degrees, and closing turns it from 180 to 360, which
    * ends upright. fillAfter keeps the final angle, and closing also resets sort_lv's selection to
    * the first item, whichever arrow is turned.
    */
   public void showRotateAnimation(View view, boolean isBelowArrow) {
      if (isBelowArrow) {
         view.setBackgroundResource(R.drawable.sjx_down_s);
      } else {
         view.setBackgroundResource(R.drawable.sjx_down_n);
         sort_lv.setSelection(0);
      }

      // The pivot is the view's centre, so a 24 by 24 view turns around (12, 12). Before layout,
      // width and height are 0 and it turns around the corner.
      float cx = view.getWidth() / 2.0f;
      float cy = view.getHeight() / 2.0f;

      int fromDegrees;
      int toDegrees;

      if (isBelowArrow) {
         fromDegrees = 0;
         toDegrees = 180;
      } else {
         fromDegrees = 180;
         toDegrees = 360;
      }

      RotateAnimation rotate = new RotateAnimation(fromDegrees, toDegrees, cx, cy);
      rotate.setDuration(300);
      rotate.setFillAfter(true);
      rotate.setAnimationListener(new RotateAnimationListener(this));

      view.startAnimation(rotate);
   }

   String[] sortNames;

   /**
    * Adds the contacts saved for objectId_menuKey as sub items of that menu and shows the menu. It
    * returns quietly when nothing is saved for that key.
    */
   public void addContactMenu(String menuKey) {
      if (contactsByKey != null) {
         ArrayList<MenuContact> contacts = contactsByKey.get(objectId + "_" + menuKey);
         if (!contactsByKey.containsKey(objectId + "_" + menuKey) || contacts == null) {
            return;
         }

         ArrayList<FilterSubBean> subList = new ArrayList<FilterSubBean>();
         for (MenuContact contact : contacts) {
            // Each contact becomes a sub item with its name as the label and its userId as the
            // value.
            subList.add(new FilterSubBean("0", contact.getName(), contact.getUserId(), true, ""));
         }
         menuView.addMenuItemWithMenuKey(menuKey, subList);
         menuView.showMenu();
      }
   }

   /**
    * A head refresh starts over at page 1 and scrolls to the top. Otherwise it asks for the next
    * page, and once pageIndex passes maxPage it marks the list as fully loaded, turns bottom
    * refresh off and sends nothing. Order matters below: later blocks append to or clear the same
    * params list, and the isFormXsjb block discards everything added before it.
    */
   public void loadData(final boolean isHeadRefresh) {
      if (isHeadRefresh) {
         lv_record.setDefalutHeadRefresh();
         pageIndex = 1;
         lv_record.setSelection(0);
      } else {
         // 已经超过最大页
         if (pageIndex > maxPage) {
            lv_record.setLastLoading(true);
            lv_record.setLoading(2);
            lv_record.setBottomRefresh(false);
            return;
         }
      }

      // The endpoint is chosen by the first match: work report flag, then work log ids -1, -2 and
      // -3, then contacts for 1 and 2, then the public list when isPublic is 1, else the data
      // list. A sale chart forces the data list, and chart types 3 and 6 below switch it again.
      String url = "";

      List<NameValuePair> params = new ArrayList<NameValuePair>();

      isWorkReport = getIntent().getBooleanExtra("isWorkReport", false);
      if (isWorkReport) {
         url = ApiConstants.WORK_REPORT_LIST_URL;
      } else if ("-1".equals(objectId) || "-2".equals(objectId) || "-3".equals(objectId)) {
         url = ApiConstants.WORK_LOG_LIST_URL;
      } else {
         url = ApiConstants.DATA_LIST_URL;

         if (!TextUtils.isEmpty(objectId)) {
            if ("1".equals(objectId) || "2".equals(objectId)) {
               url = ApiConstants.CONTACT_LIST_URL;
               params.add(new BasicNameValuePair("selType", "0"));
            } else if ("-1".equals(objectId) || "-3".equals(objectId) || "-2".equals(objectId)) {
               url = ApiConstants.WORK_LOG_LIST_URL;
            } else {   // 普通对象
               url = ApiConstants.DATA_LIST_URL;
               if ("1".equals(isPublic)) {   // 公海
                  url = ApiConstants.PUBLIC_DATA_LIST_URL;
               }
            }
         }

         // Only reachable when this is neither a work report nor a work log object.
         if (isSaleChart) {
            lv_record.setDividerHeight(0);
            url = ApiConstants.DATA_LIST_URL;
            params.add(new BasicNameValuePair("chartType", "" + currentType));

            String dateTypeId = getIntent().getStringExtra("dateTypeId");
            // 时间类型对应的筛选值
            int dateRange = 0;
            // dateTypeId values 1 to 7 map to 8, 3, 10, 11, 12, 13 and 14, so for example
            // dateTypeId 2 gives 3. A missing or non-numeric dateTypeId throws and is swallowed,
            // and any other number leaves 0.
            try {
               switch (Integer.parseInt(dateTypeId)) {
               case 1:
                  dateRange = 8;
                  break;
               case 2:
                  dateRange = 3;
                  break;
               case 3:
                  dateRange = 10;
                  break;
               case 4:
                  dateRange = 11;
                  break;
               case 5:
                  dateRange = 12;
                  break;
               case 6:
                  dateRange = 13;
                  break;
               case 7:
                  dateRange = 14;
                  break;

               default:
                  break;
               }
            } catch (Exception e) {
            }

            // Chart rules start from the chips currently in ll_show_item, and the rules below are
            // appended to that same array.
            this.rulesJson = buildRulesJson();

            try {
               JSONArray rules = this.rulesJson.getJSONArray("rules");

               switch (currentType) {
               case 1:
                  // 查询从今天起7天内的记录
                  JSONObject obj = new JSONObject();

                  // Covers today through seven days later, both formatted as yyyy-MM-dd and joined
                  // by a comma.
                  obj.put("field", "PredictTime");
                  obj.put("op", "bt");

                  Calendar c = Calendar.getInstance(TimeZone.getDefault());

                  String currentDate = new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
                  c.add(Calendar.DATE, 7);
                  Date date2 = c.getTime();

                  String date2Str = new SimpleDateFormat("yyyy-MM-dd").format(date2);

                  obj.put("data", currentDate + "," + date2Str);

                  rules.put(obj);
                  break;

               // Sends the mapped dateRange number instead of explicit dates.
               case 2:
                  JSONObject dateRule = new JSONObject();

                  dateRule.put("field", "PredictTime");
                  dateRule.put("op", "bt");
                  dateRule.put("data", dateRange + "");

                  rules.put(dateRule);
                  break;
               // Checked contacts A, B and C give userIds A,B,C. A non-empty termsId replaces that
               // list, and with no checked contacts no userIds field is sent.
               case 3:
                  url = ApiConstants.CHART_CUSTOMER_LIST_URL;
                  params.add(new BasicNameValuePair("dateType", dateTypeId));

                  // 下属
                  if (checkedContacts != null && checkedContacts.size() > 0) {
                     String userIds = checkedContacts.get(0).getUserId();

                     for (int i = 1; i < checkedContacts.size(); i++) {
                        userIds += "," + checkedContacts.get(i).getUserId();
                     }

                     if (!TextUtils.isEmpty(termsId)) {
                        params.add(new BasicNameValuePair("userIds", termsId));
                     } else {
                        params.add(new BasicNameValuePair("userIds", userIds));
                     }
                  }

                  if (isContainSub) {
                     params.add(new BasicNameValuePair("userType", "1"));
                  } else {
                     params.add(new BasicNameValuePair("userType", "2"));
                  }

                  break;
               // Only the first checked contact's id is used here, and that contact's name is
               // shown in order_by_new unless termsId takes its place. The date fields below are
               // copied from the intent as they are, so a missing extra is passed as a null value.
               case 6: //通话详情
                  titleFragment.setTitle("通话详情");
                  tv_phone_sumcount.setVisibility(View.VISIBLE);
                  url = ApiConstants.CALL_DETAIL_LIST_URL;
            		params.add(new BasicNameValuePair("dateType",dateTypeId));
            		params.add(new BasicNameValuePair("status",phoneStatus+""));
            		// 下属
            		if( checkedContacts!=null && checkedContacts.size() > 0)
            		{
            			String userIds = checkedContacts.get(0).getUserId();

                    if (!TextUtils.isEmpty(termsId)) {
                  	 params.add(new BasicNameValuePair("userIds",termsId));
                    }
                    else
                    {
                  	 params.add(new BasicNameValuePair("userIds",userIds));
                  	 order_by_new.setText(checkedContacts.get(0).getName());
                    }
            		}

                  if (isContainSub) {
                     params.add(new BasicNameValuePair("userType", "1"));
                  } else {
                     params.add(new BasicNameValuePair("userType", "2"));
                  }

                  String mintime = getIntent().getStringExtra("mintime");
                  String maxtime = getIntent().getStringExtra("maxtime");
                  String selectType = getIntent().getStringExtra("selectType");
                  String selectPhone_date = getIntent().getStringExtra("selectPhone_date");
                  String beginOnlyTime = getIntent().getStringExtra("beginOnlyTime");
                  String endOnlyTime = getIntent().getStringExtra("endOnlyTime");
                  String dateStr = getIntent().getStringExtra("dateStr");

                  params.add(new BasicNameValuePair("selectType", selectType));
                  params.add(new BasicNameValuePair("selectPhone_date", selectPhone_date));
                  params.add(new BasicNameValuePair("beginOnlyTime", beginOnlyTime));
                  params.add(new BasicNameValuePair("endOnlyTime", endOnlyTime));
                  params.add(new BasicNameValuePair("mintime", mintime));
                  params.add(new BasicNameValuePair("maxtime", maxtime));
                  params.add(new BasicNameValuePair("dateStr", dateStr));

                  break;

               default: // 按更新时间查询
                  // dateRange starts at 0 and nothing above sets it to -1, so this ModifyTime rule
                  // is added for every chart type not listed, with the mapped number as its data.
                  if (dateRange != -1) {
                     obj = new JSONObject();

                     obj.put("field", "ModifyTime");
                     obj.put("op", "bt");
                     obj.put("data", dateRange + "");

                     rules.put(obj);
                  }
               }

               // A business type filters both as a rule and as the separate typeId field.
               String businessTypeId = getIntent().getStringExtra("businessTypeId");
               if (!TextUtils.isEmpty(businessTypeId)) {
                  JSONObject typeRule = new JSONObject();
                  typeRule.put("field", "BusinessTypeId");
                  typeRule.put("op", "eq");
                  typeRule.put("data", businessTypeId);
                  rules.put(typeRule);

                  params.add(new BasicNameValuePair("typeId", businessTypeId));
               }

               // 按负责人筛选
               if (!TextUtils.isEmpty(termsId)) {
                  // Uses termsId as it stands before the saved category is read further down, so
                  // the first load uses the intent's value.
                  JSONObject ownerRule = new JSONObject();
                  ownerRule.put("field", "OwnerId");
                  ownerRule.put("op", "eq");
                  ownerRule.put("data", termsId);
                  rules.put(ownerRule);
               }

               rulesJson.put("rules", rules);
            } catch (JSONException e) {
               e.printStackTrace();
            }

            // A sale chart sends termsId -4 when subordinates are included and -1 otherwise. The
            // termsId check further down skips the saved category for sale charts, so only this
            // value is sent.
            String chartTermsId;
            if (isContainSub) {
               chartTermsId = "-4";
            } else {
               chartTermsId = "-1";
            }

            params.add(new BasicNameValuePair("termsId", chartTermsId));

            // chartUserIds lists every checked contact, comma joined, whatever termsId holds.
            if (checkedContacts != null && checkedContacts.size() > 0) {
               String userIds = checkedContacts.get(0).getUserId();
               for (int i = 1; i < checkedContacts.size(); i++) {
                  userIds += "," + checkedContacts.get(i).getUserId();
               }

               params.add(new BasicNameValuePair("chartUserIds", userIds));
            }
         }
      }


      // Link fields are read fresh from the intent on each load and added only when present.
      linkObjectId = getIntent().getStringExtra("linkObjectId");
      linkDataList = (ArrayList<SelectOption>) getIntent().getSerializableExtra("linkDataList");
      if(!TextUtils.isEmpty(linkObjectId)){
         params.add(new BasicNameValuePair("linkObject", linkObjectId));
      }
      
      if(linkDataList != null && linkDataList.isEmpty() == false){
         SelectOption linkData = linkDataList.get(0);
         params.add(new BasicNameValuePair("dataId", linkData.getKey()));
      }
      
      String linkFiledName = getIntent().getStringExtra("linkFiledName");
      if(!TextUtils.isEmpty(linkFiledName)){
         params.add(new BasicNameValuePair("linkFiledName", linkFiledName));
      }

      String dataIds = getIntent().getStringExtra("dataIds");
      if(!TextUtils.isEmpty(dataIds)){
         params.add(new BasicNameValuePair("dataIds", dataIds));
      }

      String dataId = getIntent().getStringExtra("dataId");
      if(!TextUtils.isEmpty(dataId)){
         params.add(new BasicNameValuePair("dataId", dataId));
      }
      // objectId goes out on every path, and the isFormXsjb block re-adds it after clearing.
      params.add(new BasicNameValuePair("objectId", objectId));
      params.add(new BasicNameValuePair("page", pageIndex + ""));
      params.add(new BasicNameValuePair("rows", pageSize + ""));

      // Paging goes out under two pairs of names with the same values; page 2 sends page=2,
      // rows=50, pageNum=2 and pageSize=50.
      params.add(new BasicNameValuePair("pageNum", pageIndex + ""));
      params.add(new BasicNameValuePair("pageSize", pageSize + ""));

      // While useSavedTerms is true, the category saved under termsCacheKey overwrites termsId,
      // becoming null if none is saved. bindFilterMenus later reads this value.
      if (useSavedTerms) {
         this.termsId = UserPreferences.getUserPreferences().getString(termsCacheKey, null);
      }

      if (!TextUtils.isEmpty(termsId) && !isSaleChart) {   // 不是销售看板时才带分类
         params.add(new BasicNameValuePair("termsId", termsId));
      }

      // 筛选规则
      if (rulesJson != null) {
         // Absent until something has built rulesJson, so a plain first load posts no filters
         // field.
         params.add(new BasicNameValuePair("filters", rulesJson.toString()));
      }

      // Each non-null entry becomes a form field, followed by dataType 4.
      if (extraParams != null) {
         Set<Entry<String, Object>> sets = extraParams.entrySet();
         for (Entry<String, Object> s : sets) {
            if (s.getValue() != null) {
               params.add(new BasicNameValuePair(s.getKey(), s.getValue().toString()));
            }
         }

         params.add(new BasicNameValuePair("dataType", "4"));
      }

      // The launch params map is posted the same way, and it also appends dataType 4.
      if (this.params != null) {
         Set<Entry<String, String>> sets = this.params.entrySet();
         for (Entry<String, String> s : sets) {
            if (s.getValue() != null) {
               params.add(new BasicNameValuePair(s.getKey(), s.getValue().toString()));
            }
         }

         params.add(new BasicNameValuePair("dataType", "4"));
      }

      // Rebuilds the request from scratch. Clearing drops every field added above, including
      // paging and the endpoint-specific fields, though isPublic is appended again at the end and
      // url is kept.
      if (isFormXsjb) {
         params.clear();
         params.add(new BasicNameValuePair("objectId", objectId));

         String dateType = getIntent().getStringExtra("XSdateType");
         String date = getIntent().getStringExtra("XSdate");
         rulesJson = buildRulesJson();


         // An explicit XSdateType is sent as is; only without it does XSdate become a bt rule.
         if (!TextUtils.isEmpty(dateType)) {
            params.add(new BasicNameValuePair("dateType", dateType));
         } else {
            if (!TextUtils.isEmpty(date)) {
               try {
                  JSONArray rules = rulesJson.getJSONArray("rules");
                  JSONObject obj = new JSONObject();
                  // Object 8 filters on DealDate and every other object on AddTime.
                  obj.put("field", objectId.equals("8") ? "DealDate" : "AddTime");
                  obj.put("op", "bt");
                  obj.put("data", date);
                  rules.put(obj);
               } catch (JSONException e) {
                  e.printStackTrace();
               }
            }
         }

         params.add(new BasicNameValuePair("filters", rulesJson.toString()));

         // Paging is sent on this path only under page and rows, and only when XSisContainSub is
         // present.
         String isContainSub = getIntent().getStringExtra("XSisContainSub");
         if (!TextUtils.isEmpty(isContainSub)) {
            params.add(new BasicNameValuePair("_search", "false"));
            params.add(new BasicNameValuePair("chartTermsId", "-1"));
            params.add(new BasicNameValuePair("termsId", isContainSub));
            params.add(new BasicNameValuePair("page", pageIndex + ""));
            params.add(new BasicNameValuePair("rows", pageSize + ""));
            params.add(new BasicNameValuePair("sord", "desc"));
         }
         String chartUserId = getIntent().getStringExtra("XSchartUserId");
         if (!TextUtils.isEmpty(chartUserId)) {
            params.add(new BasicNameValuePair("chartUserId", chartUserId));
         }
         String fileCount = getIntent().getStringExtra("lineToCustom");
         if (!TextUtils.isEmpty(fileCount)) {
            params.add(new BasicNameValuePair("fileCount", fileCount));
         }

         // Object -3 clears again and uses its own WQQD extras, so the filters built above are not
         // sent for it.
         if (objectId.equals("-3")) {
            params.clear();
            params.add(new BasicNameValuePair("objectId", objectId));

            String dateType2 = getIntent().getStringExtra("WQQDdateType");
            String date2 = getIntent().getStringExtra("WQQDdate");
            if (!TextUtils.isEmpty(dateType2)) {
               params.add(new BasicNameValuePair("dateType", dateType2));
            } else { 
               if (!TextUtils.isEmpty(date2)) {
                  // A date string with at least two comma-separated parts becomes beginTime and
                  // endTime; one without a comma adds neither.
                  String[] date2s = date2.split(",");
                  if (date2s.length > 1) { 
                     params.add(new BasicNameValuePair("beginTime", date2s[0]));
                     params.add(new BasicNameValuePair("endTime", date2s[1]));
                  }
               }
            }

            String subContain = getIntent().getStringExtra("WQQDisContainSub");
            if (!TextUtils.isEmpty(subContain)) {
               params.add(new BasicNameValuePair("userType", subContain));
               params.add(new BasicNameValuePair("pageNum", pageIndex + ""));
               params.add(new BasicNameValuePair("pageSize", pageSize + ""));
            }
            String chartUserId2 = getIntent().getStringExtra("WQQDchartUserId");
            if (!TextUtils.isEmpty(chartUserId2)) {
               params.add(new BasicNameValuePair("sendUserId", chartUserId2));
            }
         }
      }

      // Added last, after any clearing, so every path sends isPublic when it is set.
      if (!TextUtils.isEmpty(isPublic)) {
        params.add(new BasicNameValuePair("isPublic", isPublic));
      }
      
      // The request runs asynchronously, and LoadRowsCallback is given this activity together with
      // isHeadRefresh.
      NetUtils.postAsync(url, params, new LoadRowsCallback(this, isHeadRefresh));
   }

   /** 最大页数 */
   int maxPage;

   /**
    * Collects the "rows" array of a response. When chanceCounts is given, each row gets
    * "chanceCount" looked up by its "Id", with 0 if it is missing. It also rebuilds the column
    * layout from "ruleMap", and adds the rows of this page whose "Id" is in dataSet to
    * selectedRows, which is emptied first unless loading more, so a load more keeps the rows
    * ticked so far. When not loading more, the new rows are appended to this.rows and that same
    * list is returned. For a load more, only the new page is returned.
    */
   final ArrayList<JSONObject> parseRows(JSONObject obj, boolean isLoadMore, final JSONObject chanceCounts)
         throws JSONException {
      // Holds this page only; it shadows the field until the merge at the end.
      ArrayList<JSONObject> rows = new ArrayList<JSONObject>();
      JSONArray jsonRows = obj.optJSONArray("rows");
      if (jsonRows != null && jsonRows.length() > 0) {

         for (int i = 0; i < jsonRows.length(); i++) {
            JSONObject row = jsonRows.getJSONObject(i);
            if (chanceCounts != null) {
               row.put("chanceCount", chanceCounts.optInt(row.optString("Id")));
            }
            rows.add(row);
         }
      }

      // 提取模板信息
      if (showCheckbox) {
         // With checkboxes the template always comes from ruleMap, for special objects too. A
         // response without ruleMap leaves the previous columns and layout in place.
         ruleMap = obj.optJSONObject("ruleMap");
         if (ruleMap != null) {
            int type = ruleMap.optInt("modelIndex");
            buildColumns(type);
         }
      } else {
         // Special objects get the fixed work_list columns; on that path the type passed to
         // buildColumns is not used.
         if (isSpecialObject()) {
            buildColumns(0);
         } else {
            ruleMap = obj.optJSONObject("ruleMap");
            Logger.error("ruleMap", String.valueOf(ruleMap));
            if (ruleMap != null) {
               int type = ruleMap.optInt("modelIndex");
               buildColumns(type);
            }
         }
      }

      if (!isLoadMore) {
         selectedRows.clear();
      }
      if (dataSet != null && !dataSet.isEmpty()) {
         for (int i = 0; i < dataSet.size(); i++) {
            SelectOption record = dataSet.get(i);

            // Each dataSet record is matched against this page only, and the first matching row
            // wins. For example, dataSet keys 7 and 9 with a page holding Ids 9 and 12 add only
            // the row with Id 9.
            for (int j = 0; j < rows.size(); j++) {
               JSONObject row = rows.get(j);
               String id = row.optString("Id");

               if (record.getKey().equals(id)) {
                  selectedRows.add(row);
                  break;
               }
            }
         }
      }

      if (!isLoadMore) {
         this.rows.addAll(rows);
         rows = this.rows;
      }

      return rows;
   }

   /**
    * Stores rows as the current list; selectedRows is kept as parseRows left it. The adapter is
    * created only on request, which must follow a column or layout change, because only a new
    * adapter picks those up.
    */
   void refreshRows(ArrayList<JSONObject> rows, boolean recreateAdapter) {
      // 保存当前传入的数据
      this.rows = rows;

      // An empty list resets the last-loading flag on the list view.
      if (this.rows.size() == 0) {
         lv_record.setLastLoading(false);
      }

      // Pass true after buildColumns has run, since layoutId and columnConfigs reach the list only
      // through a new adapter.
      if (recreateAdapter) {
         listAdapter = new CustomObjectAdapter2(getContext(), layoutId, selectIconId, selectionHelper, columnConfigs, this.rows);
         listAdapter.setDataType(currentType);
         listAdapter.setObjectId(objectId);
         if (isWorkReport) { 
            if ("2".equals(objectId)) {
               listAdapter.setShowValues(false);
            }
         }
         if (selectedRows != null) {
            listAdapter.setSelectedItems(selectedRows);
         }

         lv_record.setAdapter(listAdapter);
      }
      // refreshList runs whether or not the adapter is new, then the update time and loading state
      // are set.
      listAdapter.refreshList(this.rows);
      lv_record.setUpdateTime();
      lv_record.setLoading(2);
   }

   private boolean isFormXsjb = false;

   /**
    * Builds the filter menu only while menuView holds no menus, so later responses leave it
    * unchanged. It also enables the filter button that initSortList disabled.
    */
   void bindFilterMenus(JSONObject resp) {
      if (menuView.mMenuList == null || menuView.mMenuList.size() == 0) {   // 筛选项 重新绑定
         JSONArray typeArray = resp.optJSONArray("fieldList");
         ArrayList<FiliterMenu> menus = new ArrayList<FiliterMenu>();

         if (typeArray != null && typeArray.length() != 0) {
            // 清空再绑定
            menuView.clearMenuList();

            // The saved person lists in contactsByKey are passed in with the field list, and the
            // last argument is true for sale charts and work reports.
            menus = FilterJsonChangeUtils.parseMenuJSON(typeArray, contactsByKey, objectId, isSaleChart | isWorkReport);
            menuView.addMenuList(menus);
         }

         // 客户对象
         if ("5".equals(objectId)) {
            // For object 5 the customer group entry is shown only when termsId is -1.
            if ("-1".equals(termsId)) {
               menuView.setSubMenuVisibleByFiledName(customerGroupFieldName, true);
            } else {
               menuView.setSubMenuVisibleByFiledName(customerGroupFieldName, false);
            }
         }
         filtrate_rel.setEnabled(true);

         // menus stays empty when fieldList is missing or empty, so the filter button is hidden in
         // that case. More than four menus also get an entry for adding filter items.
         if (menus.size() == 0) {
            filtrate_rel.setVisibility(View.GONE);
         } else {
            menuView.showMenu();
         }

         if (menus.size() > 4) {
            menuView.setOnAddFilterClickListener("+添加筛选项", new AddFilterClickListener(this));
         }
      }
   }
}
