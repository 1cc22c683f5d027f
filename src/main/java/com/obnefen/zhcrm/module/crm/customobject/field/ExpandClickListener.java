/*
 * Reveals the fields a sub-form held back: each item in expandableItems is added to the block's
 * field layout at its own index and set to show tips, then the more button is hidden. Select
 * fields take formId and the block index through itemIndex and subFormIndex, while linkage,
 * city-picker and custom inputs get them as maxCount and sortOrder, matching what initView gives
 * fields shown at once.
 */
package com.obnefen.zhcrm.module.crm.customobject.field;

import android.app.Activity;
import android.content.Context;
import android.view.View;

class ExpandClickListener implements View.OnClickListener {
    final SubFormBlock owner;
    final Context context;
    ExpandClickListener(SubFormBlock owner, Context context) { this.owner = owner; this.context = context; }
    @Override
    public void onClick(View v) {
        for (int index = 0; index < owner.expandableItems.size(); index++) {
            FormItem item = owner.expandableItems.get(index);
            item.addViewAt(owner.addInfoLayout, (Activity) context, item.index);
            item.showTips = true;
            if(item instanceof SelectItemField){
                ((SelectItemField) item).itemIndex = owner.formId;
                item.suffix = owner.suffix;
                ((SelectItemField) item).subFormIndex = owner.index;
            }else if(item instanceof LinkageField || item instanceof CityPickerField || item instanceof CustomFieldInput){
                item.maxCount = owner.formId;
                item.suffix = owner.suffix;
                item.sortOrder = owner.index;
            }
        }
        owner.moreView.setVisibility(View.GONE);
    }
}
