/*
 * Lists the user's caller-ID numbers from the server and lets the user add one. onCreate sets the
 * title and help action, reads FROM_DIALOG, requests the list through CallNumbersLoadCallback and
 * attaches CallNumberItemClickListener. addCallNumber opens AddCallNumberActivity with request
 * code 101, and a return with result code 1 loads the list again. CallNumberAdapter holds the
 * CallNumberItem rows, shows an empty number as the system default, and ticks rows marked checked.
 */
package com.obnefen.zhcrm.module.more.systemconfig.dialsettings;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.annotation.InjectView;
import com.obnefen.zhcrm.app.JYActivity;
import com.obnefen.zhcrm.config.ApiConfig;
import com.obnefen.zhcrm.module.features.title.TitleFragment_Login;
import com.obnefen.zhcrm.net.core.NetUtils;
import com.obnefen.zhcrm.widget.listview.RecordListview;

import java.util.ArrayList;
import java.util.List;

public class ShowCallNumbersActivity extends JYActivity {

	@InjectView(id = R.id.lv_callNumbers)
	RecordListview lv_callNumbers;

	CallNumberAdapter adapter;
	
	boolean fromDialog = false;

	private void loadCallNumbers() {
		// The request sends no parameters. It runs on creation and again after a successful add,
		// so the whole list is fetched each time.
		NetUtils.postAsync(ApiConfig.CALL_NUMBER_LIST, null, new CallNumbersLoadCallback(this));
	}

	public void addCallNumber(View v) {
		startActivityForResult(new Intent(this, AddCallNumberActivity.class), 101);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Both values must match: 101 marks the add screen, and only result code 1 triggers a
		// reload. A cancel or any other result leaves the list as it is.
		if (requestCode == 101 && resultCode == 1) {
			loadCallNumbers();
		}
	}

	/**
	 * Built when the activity is constructed and attached to the list in onCreate.
	 */
	private AdapterView.OnItemClickListener itemClickListener = new CallNumberItemClickListener(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.v2_activity_showcallnumbers);
		TitleFragment_Login titleFrag = (TitleFragment_Login) getSupportFragmentManager().findFragmentById(
				R.id.title_fragment);
		
		titleFrag.setTitle("去电显示号码");
		
		titleFrag.setHelpClickListener(new ShowCallNumbersHelpClickListener(this));
		
		fromDialog = getIntent().getBooleanExtra("FROM_DIALOG", false);
		
		loadCallNumbers();

		lv_callNumbers.setOnItemClickListener(itemClickListener);
	}
	

	public class CallNumberAdapter extends BaseAdapter {
		
		/**
		 * Starts empty, so getCount returns 0 until the first load calls setItems.
		 */
		List<CallNumberItem> items = new ArrayList<ShowCallNumbersActivity.CallNumberItem>();
		
		public CallNumberItem getCallNumber(int position) {
			return items.get(position);
		}
		
		public void setItems(List<CallNumberItem> items) {
			
			// The given list is stored by reference, not copied, and the view is refreshed at
			// once.
			this.items = items;
			
			this.notifyDataSetChanged();
		}
		
		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			// Each call inflates a new row instead of reusing convertView, so no tick carries over
			// from a recycled row.
			convertView = getLayoutInflater().inflate(R.layout.v2_callnumbers_item, null);
			
			TextView title = (TextView)convertView.findViewById(R.id.title);
			ImageView iv_check = (ImageView)convertView.findViewById(R.id.iv_check);
			
			CallNumberItem item = items.get(position);

			// A null or empty number stands for the system default and is shown with that label.
			if(TextUtils.isEmpty(item.number)){
				title.setText("系统默认(主叫号码)");
			}else{
				title.setText(item.number);
			}
			
			if(item.checked){
				iv_check.setBackgroundResource(R.drawable.cb_checked);
				iv_check.setVisibility(View.VISIBLE);
			}else{
				// Rows that are not checked hide the icon with GONE, so it takes no space.
				iv_check.setVisibility(View.GONE);
			}
			
			return convertView;
		}
		
	}
	
	/**
	 * One list row: number may be empty, which means the system default, and checked decides
	 * whether the row shows a tick.
	 */
	class CallNumberItem{
		String number;
		boolean checked;
	}
}
