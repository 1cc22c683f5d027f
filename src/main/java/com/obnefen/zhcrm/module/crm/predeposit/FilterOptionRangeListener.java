/*
 * Applies a confirmed money range to the matching filter and shows the resulting text in the
 * tapped row.
 */
package com.obnefen.zhcrm.module.crm.predeposit;

import android.view.View;
import android.widget.TextView;

import com.obnefen.zhcrm.module.crm.predeposit.filter.MoneyRangeFilter;

class FilterOptionRangeListener implements RangeInputDialogFragment.RangeConfirmListener{
	final FilterOptionActivity.RangeClickListener owner;
	final View view;
	final TextView textView;
	
	FilterOptionRangeListener(FilterOptionActivity.RangeClickListener owner,View view , TextView textView){
		this.owner = owner;
		this.view = view;
		this.textView = textView;
	}

	@Override
	public void onRangeConfirmed(String min, String max) {
		// The filter is looked up by the tapped view's id, so range filters must be stored in
		// filterMap under their view ids and be MoneyRangeFilter instances.
		MoneyRangeFilter f = (MoneyRangeFilter) owner.activity.filterMap.get(view
				.getId());
		f.setRange(min, max);
		// The label shows the filter's own getValue text after the new range is set, not the raw
		// min and max strings.
		textView.setText(f.getValue());
		
	}

}
