/*
 * Returns the chosen product to the caller. If no product name is shown, it shows a prompt and the
 * screen stays open; otherwise it packs the product's id, name, price, count, discount and total
 * into a JSON string and finishes with RESULT_OK.
 */
package com.obnefen.zhcrm.module.crm.predeposit;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.obnefen.zhcrm.utils.CommonUtils;

import org.json.JSONException;
import org.json.JSONObject;

class SelectProductConfirmListener implements View.OnClickListener {
	final SelectProductActivity activity;

	SelectProductConfirmListener(
			SelectProductActivity selectproductactivity) {
		activity = selectproductactivity;
	}

	@Override
	public void onClick(View v) {
		if (TextUtils.isEmpty(activity.tv_product.getText().toString())) {
			CommonUtils.showInfoMsg((CharSequence) "请选择产品");
		} else {
			JSONObject json = new JSONObject();
			try {
				// The id is whatever object is stored as the product label's tag.
				json.put("id", activity.tv_product.getTag());
				json.put("name", activity.tv_product.getText().toString());
				json.put("price", activity.et_price.getText().toString());
				json.put("count", activity.et_count.getText().toString());
				json.put("discount", activity.et_percent.getText().toString());
				json.put("total", activity.et_money.getText().toString());

				Intent intent = new Intent();
				intent.putExtra("PRODUCT_JSON", json.toString());
				// POSITION carries the activity's position value back with the result.
				intent.putExtra("POSITION", activity.position);
				activity.setResult(Activity.RESULT_OK, intent);

				activity.finish();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
