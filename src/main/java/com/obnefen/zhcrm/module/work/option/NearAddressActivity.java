/*
 * Shows the "addressList" passed in the starting intent as a list. Tapping a row returns that
 * Statistic under "bean", together with the caller's "itemIndex", as RESULT_OK. These are the same
 * keys AddWorkActivity reads for request code 108.
 */
package com.obnefen.zhcrm.module.work.option;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.annotation.InjectView;
import com.obnefen.zhcrm.app.CommonAdapter;
import com.obnefen.zhcrm.app.JYActivity;
import com.obnefen.zhcrm.config.AppLog;
import com.obnefen.zhcrm.module.crm.customobject.model.Statistic;
import com.obnefen.zhcrm.module.features.title.TitleFragment_Login;
import com.obnefen.zhcrm.widget.listview.RecordListview;

import java.util.ArrayList;

public class NearAddressActivity extends JYActivity implements AdapterView.OnItemClickListener {

	@InjectView(id = R.id.lv_record)
	private RecordListview lv_record;
	private ArrayList<Statistic> addressList;
	private CommonAdapter<Statistic> addressAdapter;
	private String oldName;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_near_address_layout);
		TitleFragment_Login titleFragment = (TitleFragment_Login) getSupportFragmentManager().findFragmentById(R.id.title_fragment);
		titleFragment.setTitle("选择地址");
		addressList = (ArrayList<Statistic>) getIntent().getSerializableExtra("addressList");
		// Without an address list, no adapter or click listener is set, so the list stays empty
		// and a row tap cannot happen.
		if(addressList != null){
			oldName = getIntent().getStringExtra("oldName");
			addressAdapter = new NearAddressAdapter(this, this, addressList, R.layout.item_near_address_layout);
			lv_record.setAdapter(addressAdapter);
			lv_record.setOnItemClickListener(this);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent();
		intent.putExtra("bean", addressList.get(position));
		// The caller's itemIndex is sent back unchanged, or -1 when none was given, so the caller
		// knows which form item to update.
		intent.putExtra("itemIndex", getIntent().getIntExtra("itemIndex", -1));
		AppLog.debug("---- itemIndex = " + getIntent().getIntExtra("itemIndex", -1));
		setResult(Activity.RESULT_OK, intent);
		finish();
	}
}
