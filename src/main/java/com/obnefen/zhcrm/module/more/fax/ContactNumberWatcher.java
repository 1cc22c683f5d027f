/*
 * Watches the fax number field: it shows the confirm button while the field has text and the
 * add-contact button while it is empty, and turns a typed separator into a recipient tag.
 * beforeTextChanged snapshots the old text so that onTextChanged can tell whether a separator was
 * the only change.
 */
package com.obnefen.zhcrm.module.more.fax;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.obnefen.zhcrm.bean.ContactBrief;
import com.obnefen.zhcrm.utils.CommonUtils;
import com.obnefen.zhcrm.utils.validation.PhoneNumber;

class ContactNumberWatcher implements TextWatcher {
	String previousText;
	final SendFaxActivity activity;

	ContactNumberWatcher(SendFaxActivity sendFaxActivity) {
		activity = sendFaxActivity;
		previousText = "";
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

	@Override
	public void beforeTextChanged(CharSequence ss, int start, int count,
			int after) {
		previousText = ss.toString();
	}

	@Override
	public void onTextChanged(CharSequence ss, int start, int before,
			int count) {
		if(!TextUtils.isEmpty(ss.toString())){
			activity.showView(activity.btn_affirm_contact);
			activity.hideView(activity.btn_add_contact);
		}else{
			activity.showView(activity.btn_add_contact);
			activity.hideView(activity.btn_affirm_contact);
		}
		if(!previousText.equals(ss.toString())){

			// Spaces, newlines, commas, periods and full-width commas are removed; if what remains
			// equals the previous text, the edit only added a separator, e.g. "0105551234"
			// becoming "0105551234,".
			ss = ss.toString().replace(" ", "").toString().replace("\n", "").toString().replace(",", "")
					.toString().replace(".", "").toString().replace("\uff0c", "");
			// 输入了分隔符时，把之前的号码作为联系人加入
			if(ss.toString().equals(previousText)){
				// A landline-form number becomes a tag with sex 0, the mark sendFax filters on,
				// and the field is cleared; otherwise the old text is put back, the cursor goes
				// before its last character and a message is shown.
				if(new PhoneNumber(previousText).isLandline()){
					activity.edtNumber.setText("");
					ContactBrief contact = new ContactBrief();
					contact.setMobile("(\u4f20\u771f\u53f7)");
					contact.setAddress(ss.toString());
					contact.setNickname(ss.toString());
					contact.setSex(0);
					activity.contactSelector.addTag(contact);
				}else{
					activity.edtNumber.setText(previousText);
					if(!TextUtils.isEmpty(previousText) && previousText.length() > 0){
						activity.edtNumber.setSelection(previousText.length()-1);
					}
					CommonUtils.showInfoMsg("\u8bf7\u8f93\u51fa\u6b63\u786e\u7684\u4f20\u771f\u53f7!");
				}
			}
		}
	}
}
