/*
 * Form for picking one product and editing its price, count, discount percent and total. The total
 * is recomputed as price × count × percent / 100 whenever all three inputs are filled. The form
 * opens either empty or with an EDIT_PRODUCT JSON string and a POSITION for editing an existing
 * entry. Tapping tv_product opens ProductListActivity with request code 1, and onActivityResult
 * fills the form from the item chosen there. Delete returns the position and closes. Saving goes
 * through the SelectProductConfirmListener on the title's commit button.
 */
package com.obnefen.zhcrm.module.crm.predeposit;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.annotation.InjectMultiViews;
import com.obnefen.zhcrm.annotation.InjectView;
import com.obnefen.zhcrm.app.JYActivity;
import com.obnefen.zhcrm.config.AppLog;
import com.obnefen.zhcrm.module.crm.customobject.activity.ProductListActivity;
import com.obnefen.zhcrm.module.crm.customobject.field.FormItem;
import com.obnefen.zhcrm.module.features.title.TitleFragment_Login;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class SelectProductActivity extends JYActivity implements View.OnClickListener {
	private TitleFragment_Login titleFragment;

	@InjectMultiViews(fields = {
			"et_count", "et_price", "et_percent", "et_money"
	}, ids = {
			R.id.et_count, R.id.et_price, R.id.et_percent, R.id.et_money
	}, index = 1)
	EditText et_count;
	@InjectMultiViews(fields = {
			"et_count", "et_price", "et_percent", "et_money"
	}, ids = {
			R.id.et_count, R.id.et_price, R.id.et_percent, R.id.et_money
	}, index = 1)
	EditText et_price;
	@InjectMultiViews(fields = {
			"et_count", "et_price", "et_percent", "et_money"
	}, ids = {
			R.id.et_count, R.id.et_price, R.id.et_percent, R.id.et_money
	}, index = 1)
	EditText et_percent;
	@InjectMultiViews(fields = {
			"et_count", "et_price", "et_percent", "et_money"
	}, ids = {
			R.id.et_count, R.id.et_price, R.id.et_percent, R.id.et_money
	}, index = 1)
	EditText et_money;

	@InjectView(id = R.id.tv_product)
	TextView tv_product;

	@InjectView(id = R.id.tv_delete)
	private TextView tv_delete;

	protected ArrayList<FormItem> products = new ArrayList<FormItem>();
	/**
	 * -1 means a new product. Any other value comes from POSITION and is echoed back on delete.
	 */
	int position = -1;
	private JSONObject editProduct;

	/**
	 * 注解视图
	 */
	private void initProductForm() {
		tv_delete.setOnClickListener(this);
		tv_product.setOnClickListener(this);
		// The watchers are attached before the fields are filled below, so each setText
		// recalculates the total. et_money is set last, so when editing, the stored total from the
		// JSON overwrites the computed one.
		et_price.addTextChangedListener(new MoneyCalcWatcher());
		et_percent.addTextChangedListener(new MoneyCalcWatcher());
		et_count.addTextChangedListener(new MoneyCalcWatcher());
		String product = getIntent().getStringExtra("EDIT_PRODUCT");
		position = getIntent().getIntExtra("POSITION", -1);
		// The delete button shows only when an existing entry is being edited.
		if(position!=-1){
			tv_delete.setVisibility(View.VISIBLE);
		}else{
			tv_delete.setVisibility(View.GONE);
		}
		try {
			if (!TextUtils.isEmpty(product)) {
				editProduct = new JSONObject(product);
				tv_product.setText(editProduct.optString("name"));
				tv_product.setTag(editProduct.optString("id"));
				et_price.setText(editProduct.optString("price"));
				et_count.setText(editProduct.optString("count"));
				et_percent.setText(editProduct.optString("discount"));
				et_money.setText(editProduct.optString("total"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 matches the one used when opening the product list in onClick.
		if (requestCode == 1 && resultCode == RESULT_OK
				&& null != data) {
			String info = data.getStringExtra("mappedItem");
			AppLog.e("onActivityResult", "---" + info);
			try {
				JSONObject obj = new JSONObject(info);
				tv_product.setText(obj.optString("DataName"));
				tv_product.setTag(obj.optInt("Id"));
				et_price.setText(obj.optString("FiledFloat1"));
				// Picking a product resets count to 1 and percent to 100, so the total starts
				// equal to the price. For example, price "12.5" gives 12.5 × 1 × 100 / 100 = 12.5,
				// shown as "12.5".
				et_count.setText("1");
				et_percent.setText("100");
				double money = Double.parseDouble(et_price.getText().toString())
						* Integer.parseInt(et_count.getText().toString())
						* Float.parseFloat(et_percent.getText().toString()) / 100;
				et_money.setText(String.valueOf(money));
			} catch (Exception e) {
				// Any failure here, including unparseable JSON or price text, is only printed.
				// Fields already set keep their values.
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.tv_product:
				Intent intent = new Intent(SelectProductActivity.this,
						ProductListActivity.class);
				startActivityForResult(intent, 1);
				break;
			case R.id.tv_delete:
				Intent result = new Intent();
				// Sends "-1" in place of product JSON, together with the position being edited,
				// then closes.
				result.putExtra("PRODUCT_JSON", "-1");
				result.putExtra("POSITION", position);
				setResult(RESULT_OK, result);
				finish();
				break;
			default:
				break;
		}

	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_product);
		titleFragment = (TitleFragment_Login) getSupportFragmentManager()
				.findFragmentById(R.id.title_fragment);
		titleFragment.setTitle("产品");
		titleFragment
				.setCommitButton("保存", new SelectProductConfirmListener(this));
		initProductForm();
	}


	/**
	 * One instance is attached to each of price, percent and count. Each reads all three fields,
	 * so it does not matter which one changed.
	 */
	class MoneyCalcWatcher implements TextWatcher {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
									  int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
								  int count) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// Nothing happens while any of the three fields is empty, and the total keeps its last
			// value. With price 20, count 3 and percent 90, the total is 20 × 3 × 90 / 100 = 54.0.
			if (!TextUtils.isEmpty(et_price.getText().toString())
					&& !TextUtils.isEmpty(et_count.getText().toString())
					&& !TextUtils.isEmpty(et_percent.getText().toString())) {
				// Same formula as after picking a product. A parse failure, such as from text "." or
				// a decimal count, leaves the last result in place.
				try {
					double money = Double.parseDouble(et_price.getText().toString())
							* Integer.parseInt(et_count.getText().toString())
							* Float.parseFloat(et_percent.getText().toString()) / 100;
					et_money.setText(String.valueOf(money));
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
			}

		}

	}

}
