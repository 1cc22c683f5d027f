/*
 * A frame that shows one template row in one of two inflated layouts: type 1 uses the multi layout
 * with title, value and icon, and type 2 uses the radio layout with only a value. bind picks the
 * type from the enlistedquestion prefix and calls inflateTemplate, which adds the matching layout
 * if it does not exist yet. bind then hides the other layout, so one item can switch types across
 * rebinds while both layouts remain children. Every constructor runs init first, so inflater and
 * context are ready before any bind.
 */
package com.obnefen.zhcrm.module.crm.customobject.view.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.config.ConfigResources;

public class TemplateItem extends FrameLayout {

	private Context context;
	/**
	 * Only 1 and 2 have layouts; any other value makes inflateTemplate add nothing.
	 */
	public int	type = 1;
	private RelativeLayout multiLayout;
	private RelativeLayout radioLayout;
	private LayoutInflater inflater;

	public TemplateItem(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public TemplateItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public TemplateItem(Context context) {
		super(context);
		init(context);
	}



	private void init(Context context) {
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.context = context;
	}

	/**
	 * Each layout is inflated at most once and then reused. Switching type adds the second layout
	 * beside the first rather than replacing it, so both stay children of this frame; bind shows
	 * only the one in use.
	 */
	public void inflateTemplate(){
		if(type == 1){
			if(multiLayout == null) {
				multiLayout = (RelativeLayout) inflater.inflate(R.layout.template_item_multi, null);
				addView(multiLayout);
			}
		}else if(type == 2){
			if(radioLayout == null){
				radioLayout = (RelativeLayout) inflater.inflate(R.layout.template_item_radio, null);
				addView(radioLayout);
			}
		}
	}

	/**
	 * 绑定  绘制
	 * @param value
	 */
	public void bind(String enlistedquestion,String title,String value,String iconName){
		// A null or empty enlistedquestion leaves the item untouched, keeping its previous type,
		// visibility and text.
		if(!TextUtils.isEmpty(enlistedquestion)){
			// The prefix check is case-sensitive: "FiledRadio1" selects the radio layout, while
			// "filedRadio1" or any other text falls to the multi layout.
			if(enlistedquestion.startsWith("FiledRadio")){
				type = 2;
				inflateTemplate();
				// multiLayout is null if this item has only ever been a radio row, hence the guard
				// before hiding it.
				if(multiLayout != null) multiLayout.setVisibility(View.GONE);
				radioLayout.setVisibility(View.VISIBLE);
				((TextView)radioLayout.findViewById(R.id.value)).setText(value);
			}else{
				type = 1;
				inflateTemplate();
				// Likewise radioLayout exists only after a radio bind, so it is hidden only when
				// present.
				if(radioLayout != null) radioLayout.setVisibility(View.GONE);
				multiLayout.setVisibility(View.VISIBLE);
				((TextView)findViewById(R.id.item_title_3)).setText(title);
				((TextView)multiLayout.findViewById(R.id.value)).setText(value);
				((ImageView)findViewById(R.id.item_icon_3)).setImageResource(ConfigResources.getResId(iconName, "drawable", context));
			}
		}
	}
}
