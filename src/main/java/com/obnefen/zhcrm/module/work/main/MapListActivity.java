/*
 * Lists the nearby address names passed in the "poiInfoList" extra so the user can pick one. The
 * adapter also gets the "oldName" extra, the previously chosen name, and MapListItemClickListener
 * handles taps on the rows.
 */
package com.obnefen.zhcrm.module.work.main;

import android.os.Bundle;

import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.annotation.InjectView;
import com.obnefen.zhcrm.app.JYActivity;
import com.obnefen.zhcrm.module.features.title.TitleFragment_Login;
import com.obnefen.zhcrm.module.work.main.adapter.AddressAdapter;
import com.obnefen.zhcrm.widget.listview.RecordListview;

import java.util.List;

public class MapListActivity extends JYActivity {
	@InjectView(id = R.id.lv_record)
	private RecordListview lv_record;

	private String oldAddress;
	List<String> poiList;
	AddressAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.v5_activity_maplist);
		TitleFragment_Login titleFragment = (TitleFragment_Login) getSupportFragmentManager().findFragmentById(
				R.id.title_fragment);
		titleFragment.setTitle("选择地址");
		this.poiList = getIntent().getStringArrayListExtra("poiInfoList");
		// Without the list extra, the screen shows only its title, with no adapter or click
		// handling.
		if (poiList != null) {
			oldAddress = getIntent().getStringExtra("oldName");
			adapter = new AddressAdapter(poiList, this, oldAddress);
			lv_record.setAdapter(adapter);
			lv_record.setOnItemClickListener(new MapListItemClickListener(this));
		}
	}

}
