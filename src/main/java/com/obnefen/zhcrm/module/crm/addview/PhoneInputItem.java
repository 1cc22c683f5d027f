/*
 * Form row for phone numbers: it uses the phone keyboard, and isValid checks required emptiness
 * and, when no mask pattern is set, the allowed characters.
 */
package com.obnefen.zhcrm.module.crm.addview;

import android.text.InputType;
import android.text.TextUtils;

import com.obnefen.zhcrm.utils.CommonUtils;

import java.io.Serializable;

public class PhoneInputItem  extends  BaseInputItem  implements  Serializable{
	private int maxLength;
	/**
	 * A non-empty maskPattern turns the character check off.
	 */
	private String  unit, maskPattern = "";
	private int maxDigits;
	
	public PhoneInputItem(
			int maxEms,
			 boolean filled,
			String labelName,
			String paramName,
			String description
	) {
		this.maxEms = maxEms;
		this.filled = filled;
		this.labelName = labelName;
		this.paramName = paramName;
		this.description= description;
	}

	public void setMaxDigits(int maxDigits){
		this.maxDigits=maxDigits;
	}

	public void setMaxLength(int maxLength) {
		this.maxLength = maxLength;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	public void setMaskPattern(String maskPattern){
		this.maskPattern=maskPattern;
	}

	@Override
	public boolean isValid() {
		boolean result=true;
        String text=getInputText();
        if(filled&&TextUtils.isEmpty(text)){
            result=false;
			CommonUtils.showInfoMsg("请输入" + labelName);
        }
        if(TextUtils.isEmpty(maskPattern)){
        	// Text containing ** skips the character check, so 138**** passes.
        	if(!text.contains("**")){
        		// Only digits, plus and minus are allowed: +86-123 passes, 123 456 fails on the
        		// space, and empty text passes.
        		if(!text.matches("^[\\d+-]*$")){
        			CommonUtils.showInfoMsg("请输入正确的"+labelName);
        			result=false;
        		}
        	}
        }
        
        return result;
	}
	
	@Override
	public void initInput() {
		editText.setInputType(InputType.TYPE_CLASS_PHONE);
		editText.setOnFocusChangeListener(new PhoneFocusListener(this));
	}
}
