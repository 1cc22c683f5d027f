/*
 * Adds a record through the shared CommonOptionActivity form. initData reads ids and a title from
 * layoutBuilder. When the builder is not valid it calls requestDetail; otherwise it builds the
 * form items and either closes on an empty result or lays them out through refreshFields.
 * onActivityResult closes the screen after request 10001 succeeds. It also passes relation picks
 * (107) and location picks (108) to the form item at the returned itemIndex.
 */
package com.obnefen.zhcrm.module.work.option;

import android.app.Activity;
import android.content.Intent;

import com.obnefen.zhcrm.module.crm.addview.AddLocationView;
import com.obnefen.zhcrm.module.crm.customobject.field.FormItem;
import com.obnefen.zhcrm.module.crm.customobject.field.RelationFieldView;
import com.obnefen.zhcrm.module.crm.customobject.model.FieldGroupMap;
import com.obnefen.zhcrm.module.crm.customobject.model.Statistic;
import com.obnefen.zhcrm.module.crm.option.CommonOptionActivity;
import com.obnefen.zhcrm.utils.CommonUtils;

import java.util.ArrayList;

public class AddWorkActivity extends CommonOptionActivity{

	@Override
	protected void initTitleBar() {
		titleFragment.setTitle("添加");
		titleFragment.setCommitButton("发送", new AddWorkClickListener(this));
	}
	

	@Override
	public void initData() {
		// objectType takes the builder's object id, and objectId takes its type id.
		objectType = layoutBuilder.getObjectId();
		objectId = layoutBuilder.getTypeId();
		extraId = layoutBuilder.getDataId();
		String title = layoutBuilder.getTypeName();
		titleFragment.setTitle(title);
		if (!layoutBuilder.isValid()) {
			requestDetail();
		} else {
			fieldItems = layoutBuilder.buildItems();
			// A valid builder that yields no items shows "数据错误！" and closes the screen.
			if (fieldItems == null || fieldItems.isEmpty()) {
				CommonUtils.showToastShort(getSelf(), "数据错误！");
				finish();
			} else
				refreshFields();
		}
	}
	
	@Override
	public void refreshFields() {
		if (fieldItems != null && !fieldItems.isEmpty()) {
			// fields is reset to an empty list here and is not filled by this loop.
			fields = new ArrayList<>();
			for (int i = 0; i < fieldItems.size(); i++) {
				FormItem item = fieldItems.get(i);
				// Each item gets objectType as its suffix before it is added to container.
				item.suffix = objectType;
				item.addToLayout(container, getSelf());
			}
		}
		
	}
	/**
	 * 自定义对象选择回调，地理位置回调
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 10001 && resultCode == Activity.RESULT_OK) {
			setResult(Activity.RESULT_OK);
			finish();
		} else if (requestCode == 107 && resultCode == Activity.RESULT_OK && data != null) {
			//选择相应 自定义 选择
			FieldGroupMap selectList= (FieldGroupMap) data.getSerializableExtra("CRM_LIST_MAPS");
			if(selectList == null){
				return;
			}
			int itemIndex = data.getIntExtra("itemIndex", -1);
			// An itemIndex of -1 means the picker named no target, and the result is ignored.
			FormItem formItem = itemIndex != -1 ? fieldItems.get(itemIndex) : null;
			// The result is bound only when the target item is a RelationFieldView; any other item
			// type ignores it.
			if (itemIndex != -1 && formItem instanceof RelationFieldView) {
				formItem.bindValue(selectList);
			}
		}else if (requestCode == 108 && resultCode == Activity.RESULT_OK && data != null) {
			int itemIndex = data.getIntExtra("itemIndex", -1);
			Statistic bean = (Statistic)data.getSerializableExtra("bean");
			FormItem formItem = itemIndex != -1 ? fieldItems.get(itemIndex) : null;
			// Only an AddLocationView at itemIndex takes the returned Statistic.
			if (itemIndex != -1 && formItem instanceof AddLocationView) {
				formItem.bindValue(bean);
			}
		}
	}
}
