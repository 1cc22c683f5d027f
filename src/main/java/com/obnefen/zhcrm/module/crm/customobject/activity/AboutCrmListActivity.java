/*
 * Shows the custom object types held in ObjectConfigCache as a list and collects a set of chosen
 * records for each type. Tapping a type opens DataTemplateActivity with request code 1, and
 * onActivityResult stores what comes back. Selections live in selectedItems and their short labels
 * in displayValues, both keyed by the object id as a string. The two maps can start from the
 * SELECT_MAPS extra. onCreate must set the layout before initSelectionList runs, because that
 * method reads the injected list view and the title fragment.
 */
package com.obnefen.zhcrm.module.crm.customobject.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.annotation.InjectView;
import com.obnefen.zhcrm.app.CommonAdapter;
import com.obnefen.zhcrm.app.JYActivity;
import com.obnefen.zhcrm.module.crm.customobject.model.FieldGroupMap;
import com.obnefen.zhcrm.module.crm.customobject.model.SelectOption;
import com.obnefen.zhcrm.module.crm.customobject.config.ObjectConfigCache;
import com.obnefen.zhcrm.module.crm.customobject.presenter.CRMPresenter;
import com.obnefen.zhcrm.module.features.title.TitleFragment_Login;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AboutCrmListActivity extends JYActivity  implements AdapterView.OnItemClickListener{
	@InjectView(id = R.id.lv_list)
	private ListView lv_list;
	
	private TitleFragment_Login titleFragment;
	
	private HashMap<String, String> extraParams;
	private ArrayList<JSONObject> items;
	private CommonAdapter<JSONObject> adapter;
	/**
	 * Defaults to single choice when the intent has no MAX_SELECT_SIZE. It is forwarded as
	 * choiceNumber and also decides whether an earlier selection is sent back to the picker.
	 */
	private int maxSelectSize = 1;
	/**
	 * Taken from the itemIndex extra and stays -1 when that extra is absent.
	 */
	int selectedIndex = -1;
	HashMap<String, ArrayList<SelectOption>> selectedItems;
	FieldGroupMap selectMaps;
	/**
	 * Row label per object id: "N个" when N > 1 options are chosen, otherwise the single option's
	 * value.
	 */
	HashMap<String, String> displayValues;
	
	
	private void initSelectionList() {
		titleFragment = (TitleFragment_Login) getSupportFragmentManager().findFragmentById(R.id.title_fragment);
		titleFragment.setTitle("关联业务");
		titleFragment.setCommitButton("确定", new ReturnCrmListListener(this));
		
		maxSelectSize = getIntent().getIntExtra("MAX_SELECT_SIZE", maxSelectSize);
		selectMaps = (FieldGroupMap) getIntent().getSerializableExtra("SELECT_MAPS");
		selectedIndex = getIntent().getIntExtra("itemIndex", -1);
		items = new ArrayList<JSONObject>();
		displayValues=new HashMap<String, String>();
		
		extraParams=new HashMap<String, String>();
		
		selectedItems = new HashMap<String, ArrayList<SelectOption>> ();
		// With SELECT_MAPS present, the map's groups become selectedItems and labels are built
		// from them. For example, a group of 3 options gives "3个", and an empty group gives no
		// label.
		if (selectMaps != null) {
			selectedItems = selectMaps.getGroups();
			for(Map.Entry<String, ArrayList<SelectOption>> entry : selectedItems.entrySet()){
		         String key = entry.getKey();
		         ArrayList<SelectOption> value = entry.getValue();
		         if(value.size() > 1){
		        	 displayValues.put(key, value.size()+"个");
		        	 
		         }else if(value.size() == 1){
		        	 displayValues.put(key, value.get(0).getValue());
		        	 
		         }
		    }
			
		} else {
			// Keeps selectMaps non-null when the caller passed nothing.
			selectMaps = new FieldGroupMap();
		}
		
		//设置数据
		try {
			items = ObjectConfigCache.getCustomObjects();
			adapter=new AboutCrmListAdapter(this, this, items, R.layout.item_about_crm_list_layout);
			lv_list.setAdapter(adapter);
			lv_list.setOnItemClickListener(this);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 pairs this branch with the startActivityForResult call in onItemClick.
		if(requestCode == 1 && resultCode == Activity.RESULT_OK){
			// The picker echoes back the itemIndex that onItemClick sent, which is the object id
			// as an int. String.valueOf gives the same key that optString("id") looks up later: id
			// "12" becomes 12 and then "12".
			int index = data.getIntExtra("itemIndex", -1);
			ArrayList<SelectOption> selectedCrms = (ArrayList<SelectOption>) data.getSerializableExtra("dataSet");
			if (selectedCrms != null) {
				// Replaces any earlier selection for that object rather than merging with it.
				selectedItems.put(String.valueOf(index), selectedCrms);
				if (selectedCrms.size() > 1) {
					displayValues.put(String.valueOf(index), selectedCrms.size()+"个");	
				} else if (selectedCrms.size() == 1) {
					displayValues.put(String.valueOf(index), selectedCrms.get(0).getValue());
				}else {
					// An empty returned list blanks the label so the row no longer shows an old
					// choice.
					displayValues.put(String.valueOf(index), "");
				}
				// Re-binds the rows so the updated labels appear.
				adapter.refreshList(items);
				if(selectedCrms != null){
					StringBuilder sb=new StringBuilder();
					for(SelectOption field : selectedCrms){
						String key = field.getKey();
						sb.append(field.getKey()).append(",");
					}
					if(sb.length() == 0){
						
					}
				}
				
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_crm_list);
		initSelectionList();
		
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		JSONObject object = (JSONObject) parent.getItemAtPosition(position);
		Intent intent = new Intent(this, DataTemplateActivity.class);
		intent.putExtra("objectId", object.optString("id"));
		if(extraParams == null){
			extraParams = new HashMap<String, String>();
		}
		extraParams.put("fromType", "1");
		intent.putExtra("ClassName", CRMPresenter.class);
		intent.putExtra("showCheckbox", true);
		intent.putExtra("termsId", "-4");
		intent.putExtra("isUser", true);
		intent.putExtra("choiceNumber", maxSelectSize);
		// Sent as an int so that onActivityResult can rebuild the same string key. A non-numeric
		// id would yield 0.
		intent.putExtra("itemIndex", object.optInt("id"));
		ArrayList<SelectOption> selectedCrmsTemp = selectedItems.get(object.optString("id"));
		// The earlier choice is passed back only in multi-select mode and only when something is
		// already chosen for this object.
		if(maxSelectSize > 1 && selectedCrmsTemp != null && !selectedCrmsTemp.isEmpty()){
			intent.putExtra("dataSet", selectedCrmsTemp);
		}
		startActivityForResult(intent, 1);
	}

}
