/*
 * Base screen for filterable data lists, with the data loading, the adapter and the title action
 * supplied by subclasses. onCreate runs initViews, builds the menu adapter, calls createAdapter
 * and loadData(true), and only then initialises the template view. refreshList rebuilds
 * filterRules from the tags on the active filter views and reloads from the first page.
 * applyFilterMenus fills the filter menu once from a server field list, and onActivityResult
 * forwards to the onSubResult hook.
 */
package com.obnefen.zhcrm.module.crm.customobject.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.app.CommonAdapter;
import com.obnefen.zhcrm.app.JYActivity;
import com.obnefen.zhcrm.module.features.title.TitleFragment_Login;
import com.obnefen.zhcrm.widget.filtrate.DataTemplateView;
import com.obnefen.zhcrm.widget.filtrate.FiliterMenu;
import com.obnefen.zhcrm.widget.filtrate.FilterJsonChangeUtils;
import com.obnefen.zhcrm.widget.filtrate.FilterSubBean;
import com.obnefen.zhcrm.widget.filtrate.MenuContact;
import com.obnefen.zhcrm.widget.filtrate.Terms;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class CommentDataListActivity extends JYActivity{
	
	protected HashMap<String, Object> extraParams;

	/**
	 * Public so that list callbacks and subclasses can track paging.
	 */
	public int pageNum, totalPages;
	protected int pageSize = 50;

	public DataTemplateView templateView;
	private boolean autoRefresh=true; // 自动刷新
	/**
	 * Created as a field with this activity, so it exists before onCreate passes it to
	 * templateView.init.
	 */
	protected DataTemplateView.IDataTemplate templateCallback = new CommentListMenuCallback(this);
	protected JSONObject filterRules;
	
	protected TitleFragment_Login titleFragment;

	protected String sortField;

	protected String defaultTermsKey;
	public ArrayList selectedItems = new ArrayList();
	public ArrayList<Terms> terms = new ArrayList<Terms>();
	public CommonAdapter<Terms> termsAdapter;
	public String filterKey;
	public CommonAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_comment_data_list);
		this.titleFragment = (TitleFragment_Login) this.getSupportFragmentManager().findFragmentById(R.id.title_fragment);
		templateView = (DataTemplateView) this.findViewById(R.id.data_template_view);
		// initViews and createAdapter run before templateView.init, so a subclass must set
		// adapter by then or the template view gets null.
		initViews();
		termsAdapter = new MenuAdapter(this, getSelf(), terms, R.layout.view_menu_item_order_new);
		titleFragment.setTitle(getTitleText());
		titleFragment.setHelpButton(R.drawable.title_add_icon_n, new TitleClickListener());
		// Set after initViews, so initViews still sees it as null.
		defaultTermsKey = "-9_termsId";
		createAdapter();
		// The first load starts before templateView.init runs.
		loadData(true);

		templateView.init(this, templateCallback, termsAdapter, null, adapter);
		afterCreate();
	}

	
	class TitleClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			setTitleClickMethod(v);
		}
	}
	
	public void afterCreate(){}
	
	public abstract String getTitleText();

	public abstract void setTitleClickMethod(View v);
	
	protected HashMap<String, ArrayList<MenuContact>> menuContacts = new HashMap<String, ArrayList<MenuContact>>();
	
	public abstract void initViews();

	public abstract void loadData(boolean refresh);
	public abstract void createAdapter();
	public abstract void setOnitmClickMethod(AdapterView<?> parent, View view, int position, long id);
	
	
	
	/**
	 * Updates filterRules before loadData(true), turns bottom paging back on, disables fast scroll
	 * and refreshes the spec list.
	 */
	final void refreshList(){
		buildFilterRules();
		if(!templateView.getRecordList().isBottomRefresh()){
			templateView.getRecordList().setBottomRefresh(true);
		}
		templateView.getRecordList().setFastScrollEnabled(false);
		templateView.getMutilMenuView().refreshSpecList();
		
		loadData(true);
	}
	
	
	private JSONObject buildFilterRules() {
		try {
			
			
			filterRules = new JSONObject();
			JSONArray rules = new JSONArray();
			
			Map<String,JSONObject> dataMap = new HashMap<String,JSONObject>();
			
			 
			int filterSize = templateView.getFilterCount();
			for(int i=0;i<filterSize;i++){
				// Tags read "<menu index>_<sub index or kind>[_<text>]". Tags with fewer than two
				// parts are skipped.
				String[] tags = ((String)templateView.getFilterView(i).getTag()).split("_");
				if(tags.length<2){continue;}
				// For a tag such as "2_range", menu 2 gives a ge rule on its minimum. A le rule on
				// its maximum is added first unless the maximum is -1, which means no upper bound.
				if("range".equals(tags[1])){
					int iData = Integer.parseInt(tags[0]);
					FiliterMenu menu = templateView.getMutilMenuView().mMenuList.get(iData);
					String key = menu.getMenuKey();
					
					JSONObject beginObj = new JSONObject();
					beginObj.put("field", key);
					beginObj.put("op", "ge");
					beginObj.put("data", menu.getMin());
					if(menu.getMax()!=-1){
						JSONObject endObj = new JSONObject();
						endObj.put("field", key);
						endObj.put("op", "le");
						endObj.put("data", menu.getMax());
						rules.put(endObj);
					}
					rules.put(beginObj);
				}else {
					int iData = Integer.parseInt(tags[0]);
					FiliterMenu menu = templateView.getMutilMenuView().mMenuList.get(iData);
					String key = menu.getMenuKey();
					// Keyword filters send the typed text from the third part of the tag as an eq
					// rule.
					if("关键字".equals(tags[1])){
						JSONObject condition  = new JSONObject();
						condition.put("field", key);
						condition.put("op", "eq");
						condition.put("data", tags[2]);
						rules.put(condition);
					}else{
						
						// Here the second part is the index of the chosen sub item.
						int subData = Integer.parseInt(tags[1]);
						FilterSubBean bean = menu.getSubItemList().get(subData);
						String value;
						// Menus keyed "range" take their value from the sub menu value array
						// instead of the bean.
						if("range".equals(menu.getMenuKey())){
							value = menu.getSubMenuValueArray()[subData];
						}else{
							value = bean.getValue();
						}
						
						JSONObject filterObj  = new JSONObject();
						
						// A value of "-1" carries a custom date range from the bean. It replaces
						// any entry already collected for this key.
						if("-1".equals(value)){
							filterObj.put("dateType", bean.getDateType());
							filterObj.put("beginTime", bean.getBeginTime());
							filterObj.put("endTime", bean.getEndTime());
							
							filterObj.put("data", value);
							filterObj.put("field", key);
							if(!TextUtils.isEmpty(menu.getLinkName())){
								filterObj.put("op", "in");
							}else{
								filterObj.put("op", "eq");
							}
						}else{
							// Repeated picks on one field merge into a single rule: values "a" and
							// then "c" give data "a,c". The op is "in" when the menu has a link
							// name and "eq" otherwise.
							if(!dataMap.containsKey(key)){
								filterObj.put("field", key);
								
								if(!TextUtils.isEmpty(menu.getLinkName())){
									filterObj.put("op", "in");
								}else{
									filterObj.put("op", "eq");
								}
								
								filterObj.put("data", value);
							}else{
								filterObj = dataMap.get(key);
								filterObj.put("data", filterObj.optString("data")+","+value);
							}
							
							
						}
						dataMap.put(key, filterObj);
					}
				}
			}
			
			// Merged rules come after the range and keyword rules, in HashMap order.
			for(String key:dataMap.keySet()){
				JSONObject value=dataMap.get(key);
				rules.put(value);
			}

			filterRules.put("rules", rules);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return filterRules;
	}
	
	public Handler listHandler = new ListHandler(this);

	/**
	 * Acts only while the menu list is empty, so later calls do nothing. With no fieldList, the
	 * filter bar is hidden. More than 4 menus also add a "+添加筛选项" button.
	 */
	public void applyFilterMenus(JSONObject filterJsonObject,String filterMenus) {

		//添加过滤的Menu
		if(templateView.getMutilMenuView().mMenuList == null || templateView.getMutilMenuView().mMenuList.size()==0){
			JSONArray array = filterJsonObject.optJSONArray("fieldList");
			ArrayList<FiliterMenu> arrayMenu = new ArrayList<FiliterMenu>();
			if(array == null || array.length() == 0){
				
			}else{
				
				templateView.getMutilMenuView().clearMenuList();
				boolean isHistory = false;
				arrayMenu = FilterJsonChangeUtils.parseMenuJSON(array,menuContacts,filterMenus,isHistory);
				templateView.getMutilMenuView().addMenuList(arrayMenu);
				
			}

			templateView.setEnabled(true);
	
			if(arrayMenu.size() == 0){
				templateView.setFiltrateVisibil(View.GONE);
			}else{
				templateView.getMutilMenuView().showMenu();
			}
			
			if(arrayMenu.size()>4){
				templateView.getMutilMenuView().setOnAddFilterClickListener("+添加筛选项", new AddFilterListener(this));
			}
		}
	}

	/**
	 * No-op hook that subclasses override to handle results forwarded by onActivityResult.
	 */
	public void onSubResult(int requestCode, int resultCode, Intent data) {

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		onSubResult(requestCode, resultCode, data);
	}
	
	String tempValue="temp";

}
