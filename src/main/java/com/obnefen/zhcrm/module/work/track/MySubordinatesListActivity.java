/*
 * Lists the subordinates handed in by the caller and returns the one tapped. onCreate reads the
 * "in_intent_data" extra and attaches SubordinateAdapter, which reads the subordinates field
 * directly. A tap puts the chosen Contact under "out_intent_data" with RESULT_OK and finishes;
 * MapTrackActivity reads that extra in onActivityResult. The search row is hidden.
 */
package com.obnefen.zhcrm.module.work.track;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.annotation.InjectView;
import com.obnefen.zhcrm.app.JYActivity;
import com.obnefen.zhcrm.app.ViewHolder;
import com.obnefen.zhcrm.bean.Contact;
import com.obnefen.zhcrm.module.features.title.TitleFragment_Login;
import com.obnefen.zhcrm.utils.image.ImageCacheHelper;
import com.obnefen.zhcrm.widget.listview.RecordListview;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 下属列表
 * 
 */
public class MySubordinatesListActivity extends JYActivity {

	@InjectView(id = R.id.lv_record)
	private RecordListview lv_record;

	@InjectView(id = R.id.edt_search)
	private EditText edt_search;
	@InjectView(id = R.id.bt_search)
	private ImageButton bt_search;
	@InjectView(id = R.id.ll_search)
	private LinearLayout ll_search;

	private SubordinateAdapter adapter;
	private List<Contact> subordinates = new ArrayList<Contact>();
	
	
	private HashMap<String, String> paramMap = null;

	TitleFragment_Login titleFragment;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.v5_activity_customer_list);
		ll_search.setVisibility(View.GONE);
		titleFragment = (TitleFragment_Login) this.getSupportFragmentManager().findFragmentById(R.id.title_fragment);
		titleFragment.setTitle("选择下属");
		lv_record.setOnItemClickListener(new SubordinateItemClickListener());
		// Without the extra, the list stays empty and no adapter is attached.
		if(getIntent().getSerializableExtra("in_intent_data") != null){
			subordinates = (List<Contact>) getIntent().getSerializableExtra("in_intent_data");
			showSubordinates();
		}
		
		

	}

	/**
	 * This only attaches the adapter.
	 */
	private void showSubordinates() {
		adapter = new SubordinateAdapter();
		lv_record.setAdapter(adapter);
	}

	// 下属adapter
	private class SubordinateAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return subordinates.size();
		}

		@Override
		public Object getItem(int position) {
			return subordinates.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A row is inflated only when none is offered for reuse. Every field is rebound on
			// each call, so a reused row never shows the previous contact.
			if (convertView == null) {
				convertView = LayoutInflater.from(MySubordinatesListActivity.this).inflate(R.layout.v4_addressbook_item_layout, null);
			}

			ImageView iv_icon = ViewHolder.getView(convertView, R.id.iv_icon);

			TextView tv_name = ViewHolder.getView(convertView, R.id.tv_name);
			TextView tv_mobile = ViewHolder.getView(convertView, R.id.tv_mobile);
			TextView tv_company = ViewHolder.getView(convertView, R.id.tv_company);
			Contact contact = subordinates.get(position);

			tv_name.setText(contact.getName());
			tv_mobile.setText(contact.getWorkPhone());
			tv_company.setText(contact.getDisplayTitle());

			// The image is keyed by alias, which MapTrackActivity fills with the userId.
			ImageCacheHelper.display(contact.getAlias(), iv_icon);

			return convertView;
		}
	}

	// 列表 点击事件
	class SubordinateItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Positions count header rows, so the header count is subtracted before indexing
			// subordinates.
			Contact contact = subordinates.get(position - lv_record.getHeaderViewsCount());
			Intent intent = new Intent();
			intent.putExtra("out_intent_data", contact);
			// The caller gets the Contact under "out_intent_data" together with RESULT_OK.
			setResult(Activity.RESULT_OK, intent);
			finish();
		}
	}

}
