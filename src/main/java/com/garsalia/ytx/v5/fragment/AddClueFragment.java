/*
 * Shows a form for a sales lead and posts it to the server as a new lead or as an edit. A caller
 * may prefill the form by calling setContact (new lead) or setCustomer (edit) before the view is
 * created; onCreateView copies the stored customer into the fields. saveClue checks that a company
 * name is present, builds a Customer from the trimmed fields, puts them in one JSON object and
 * posts it. The customer field serves as the prefill source and the source of the id in edit mode,
 * and a successful build replaces it.
 */
package com.garsalia.ytx.v5.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garsalia.frame.JYFragment;
import com.garsalia.frame.annotation.InjectMultiViews;
import com.garsalia.frame.annotation.InjectView;
import com.garsalia.frame.common.DialogBuilder;
import com.garsalia.frame.net.HttpRequester;
import com.garsalia.ytx.api.ApiUrls;
import com.garsalia.ytx.bean.Contact;
import com.garsalia.ytx.bean.Customer;
import com.obnefen.zhcrm.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加线索Fragment
 */
public class AddClueFragment extends JYFragment {
	
	@InjectMultiViews(ids = {R.id.edt_company_name, 
			R.id.edt_company_address, 
			R.id.edt_company_site, 
			R.id.edt_name, 
			R.id.edt_phone, 
			R.id.edt_qq, 
			R.id.edt_wexin, 
			R.id.edt_email, 
			R.id.edt_remark,
			R.id.edt_phone1
			}, fields = {"edt_company_name", 
					"edt_company_address", 
					"edt_company_site", 
					"edt_name", 
					"edt_phone", 
					"edt_qq", 
					"edt_wexin", 
					"edt_email", 
					"edt_remark",
					"edt_phone1"
					}, index = 1)
	private EditText edt_company_name, edt_company_address, edt_company_site, edt_name, edt_phone, edt_qq, edt_wexin, edt_email,
	edt_remark,edt_phone1;
	
	@InjectView(id = R.id.tv_more)
	TextView tv_more;
	
	@InjectView(id = R.id.ll_more)
	LinearLayout ll_more;
	/**
	 * Only setCustomer sets this flag, and it selects the edit URL and adds the record id to the
	 * request.
	 */
	boolean editMode = false;
	InputMethodManager inputMethodManager;
	
	private void focusDelayed(final EditText edt){
		// The runnable runs on the UI thread about 50 ms after posting. It focuses the field, puts
		// the cursor after the last character and toggles the soft keyboard.
		edt.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				edt.requestFocus();
				edt.setSelection(edt.getText().toString().length());
				inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);  
			}
		}, 50);
	}
	
	/**
	 * 用联系人信息填充线索
	 */
	public final void setContact(Contact c) {
		// A null contact leaves any earlier customer in place. A new Customer is built but
		// editMode is not set, so saving still uses the add URL.
		if (c != null) {
			customer = new Customer();
			customer.setCompany(c.getCompany());//公司名称
			customer.setAddress(c.getAddress());//公司地址
			customer.setHomePage(c.getHomePage());//公司网址
			customer.setContactName(c.getName());//姓名
			customer.setMobile(c.getMobile());//移动电话
			customer.setPhone(c.getPhone());//固定电话
			customer.setQq(c.getQq());//qq
			customer.setEmail(c.getEmail());//邮箱
		}
	}
	
	Customer customer;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflateView(R.layout.v5_fragment_add_clue);
		//onClick
		tv_more.setOnClickListener(new MoreClickListener(this));
		
		// The form is prefilled only when a customer was set before view creation. The extra
		// section is opened and its toggle hidden so every prefilled field is visible.
		if(customer != null){
			edt_company_name.setText(customer.getCompany());
			edt_company_address.setText(customer.getAddress());
			edt_company_site.setText(customer.getHomePage());
			edt_name.setText(customer.getContactName());
			edt_phone.setText(customer.getMobile());
			edt_phone1.setText(customer.getPhone());
			edt_qq.setText(customer.getQq());
			edt_wexin.setText(customer.getWechat());
			edt_email.setText(customer.getEmail());
			edt_remark.setText(customer.getMemo());
			
			tv_more.setVisibility(View.GONE);
			ll_more.setVisibility(View.VISIBLE);
		}
		// This must be assigned before the delayed runnable from focusDelayed runs, because that
		// runnable uses it.
		inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);  
		focusDelayed(edt_company_name);
		return view;
	}
	
	/**
	 * 设置客户信息，非新建模式
	 */
	public final void setCustomer(Customer customer){
		editMode = true;
		this.customer = customer;
	}

	/**
	 * 保存线索
	 */
	public final void saveClue() {
		String companyName = edt_company_name.getText().toString().trim();
		
		Customer customer = null;
		// The company name is checked after trimming, so spaces alone count as empty. customer
		// then stays null and no request is sent.
		if(TextUtils.isEmpty(companyName)){
			DialogBuilder.showMessage("请输入公司名称");
			focusDelayed(edt_company_name);
		}else{
			customer = new Customer();
			customer.setCompany(companyName);
			customer.setAddress(edt_company_address.getText().toString().trim());
			customer.setHomePage(edt_company_site.getText().toString().trim());
			customer.setContactName(edt_name.getText().toString().trim());
			customer.setMobile(edt_phone.getText().toString().trim());
			customer.setPhone(edt_phone1.getText().toString().trim());
			customer.setQq(edt_qq.getText().toString().trim());
			customer.setWechat(edt_wexin.getText().toString().trim());
			customer.setEmail(edt_email.getText().toString().trim());
			customer.setMemo(edt_remark.getText().toString().trim());
		}
		
		if(customer != null){
			String url = ApiUrls.ADD_CLUE;
			
			final List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
			
			try {
				JSONObject object = new JSONObject();
				object.put("company", customer.getCompany());
				object.put("address", customer.getAddress());
				object.put("homePage", customer.getHomePage());
				object.put("contact", customer.getContactName());
				object.put("mobile", customer.getMobile());
				object.put("phone", customer.getPhone());
				object.put("qq", customer.getQq());
				object.put("wechat", customer.getWechat());
				object.put("email", customer.getEmail());
				object.put("memo", customer.getMemo());
				
				// Editing switches the URL and copies id, owner and create time from the stored
				// record onto the new object. Only the id goes into the JSON, as a string, so id
				// 42 is sent as "42".
				if(editMode){
					url = ApiUrls.EDIT_CLUE;
					
					// 编辑时保留原记录的信息
					customer.setId(this.customer.getId());
					customer.setOwnerId(this.customer.getOwnerId());
					customer.setCreateTime(this.customer.getCreateTime());
					
					object.put("id", this.customer.getId()+"");
				}
				
				// The whole form travels as one parameter, "formData", which holds the JSON text.
				params.add(new BasicNameValuePair("formData", object.toString()));
				// The replacement happens only after every put succeeds, and the copied id keeps
				// later edit saves aimed at the same record.
				this.customer = customer;
			} catch (JSONException e) {
				e.printStackTrace();
				// If building the JSON fails, the method returns before posting and the stored
				// customer is left unchanged.
				return;
			}
			
			// The callback gets this fragment, so it can act on the form once the server replies.
			HttpRequester.post(url, params, new SaveClueCallback(this));
		}
	}

}
