/*
 * Form row with voice input and an optional repeat-check icon. initInput calls bindListeners,
 * which wires both icons and, for a visible row, the focus listener and text watcher that switch
 * between them.
 */
package com.obnefen.zhcrm.module.crm.addview;

import android.text.TextUtils;
import android.view.View;

import com.obnefen.zhcrm.utils.CommonUtils;
import com.obnefen.zhcrm.utils.speech.VoiceInput;

import java.io.Serializable;

public class SearchInputItem  extends BaseInputItem implements  Serializable{

	/**
	 * Not changed anywhere in this class, so VoiceInput receives false as its third argument.
	 */
	private boolean readOnly=true;
	/**
	 * A value of 4 or 5 on a DataName row enables the repeat icon; null makes a repeat click show
	 * the toast.
	 */
	public String repeatCheckType=null;
	VoiceInput voiceHelper;

	public SearchInputItem(
			int maxEms,
			 boolean filled,
			String labelName,
			String paramName,
			String description,
			int widthType
	) {
		this.maxEms = maxEms;
		this.filled = filled;
		this.labelName = labelName;
		this.paramName = paramName;
		this.description= description;
		this.widthType = widthType;
	}

	@Override
	public void setSelectedState(boolean selected) {
		super.setSelectedState(selected);
		if(selected){
			// Assumes voiceIcon was found in the layout.
			voiceIcon.setVisibility(View.VISIBLE);
		}else if(!selected){
			voiceIcon.setVisibility(View.GONE);
		}
	}

	public void bindListeners(){
        if (voiceIcon != null) {
            voiceHelper = new VoiceInput(editText, editText.getContext(), !readOnly);
            voiceIcon.setOnClickListener(new VoiceClickListener(this));
        }
        if(searchRepeatIcon!=null){
            searchRepeatIcon.setOnClickListener(new RepeatCheckClickListener(this));
        }
        // Reads the visibility of the field's parent inside the inflated layout, since addViewAt
        // has not yet added the row when initInput runs.
        if(editText!=null&&((View)editText.getParent()).getVisibility()==View.VISIBLE) {
            editText.setOnFocusChangeListener(new SearchFocusListener(this));
            editText.addTextChangedListener(new RepeatIconTextWatcher(this));
        }
    }
	public void setRepeatCheckType(String repeatCheckType){
		this.repeatCheckType=repeatCheckType;
	}

	@Override
	public boolean isValid(){
		boolean result=true;
		String text=getInputText();
		if(filled && (editText!=null && TextUtils.isEmpty(text))){
			result = false;
			CommonUtils.showInfoMsg("请输入" + labelName);

		}
		return result;
	}
	
	@Override
	public void initInput() {
		super.initInput();
		bindListeners();
	}
}
