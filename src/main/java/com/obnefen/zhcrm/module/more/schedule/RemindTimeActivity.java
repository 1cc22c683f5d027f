/*
 * Lets the user pick any number of reminder offsets from a fixed list in minutes, from 0 ("at the
 * event") to 10080 (one week). onCreate reads the caller's comma-separated offsets and preselects
 * the matching entries. Each list tap toggles one entry, and finishWithSelection returns the
 * chosen minutes and labels as parallel comma-joined strings. It sets a result only when something
 * is selected, so the caller keeps its old value otherwise.
 */
package com.obnefen.zhcrm.module.more.schedule;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;

import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.annotation.InjectView;
import com.obnefen.zhcrm.app.CommonAdapter;
import com.obnefen.zhcrm.app.JYActivity;
import com.obnefen.zhcrm.bean.ContactEntry;
import com.obnefen.zhcrm.module.features.title.TitleFragment_Login;
import com.obnefen.zhcrm.widget.listview.RecordListview;

import java.util.ArrayList;
import java.util.List;

/**
 * 提醒时间选择
 */
public class RemindTimeActivity extends JYActivity implements AdapterView.OnItemClickListener {
	@InjectView(id=R.id.lv_mListView)
	private RecordListview lv_mListView;
	@InjectView(id=R.id.btn_no_alerm)
	private Button btn_no_alerm;
	private TitleFragment_Login titleFragment;
	@InjectView(id=R.id.in_dynamic_btn)
	private Button in_dynamic_btn;
			
	private List<ContactEntry> remindOptions = new ArrayList<ContactEntry>();
	CommonAdapter<ContactEntry> adapter;
	private String remindValue = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_remind_time);
		titleFragment = (TitleFragment_Login) getSupportFragmentManager()
				.findFragmentById(R.id.title_fragment);
		titleFragment.setTitleResource(R.string.remind_time_title);
		// May be null or empty, in which case nothing is preselected.
		remindValue = getIntent().getStringExtra("ALERMTIMEVALUE");
		initOptions(remindValue);
		setupListView();
	}

	private void initOptions(String remindValue) {
		btn_no_alerm.setOnClickListener(new NoRemindClickListener(this));
		in_dynamic_btn.setOnClickListener(new RemindTimeBackClickListener(this));
		// Each entry's count is its offset in minutes, the value that is matched and returned.
		remindOptions.add(new ContactEntry(R.drawable.icon_alerm_time, "事件发生时", false, 0));
		remindOptions.add(new ContactEntry(R.drawable.icon_alerm_time, "提前5分钟", false, 5));
		remindOptions.add(new ContactEntry(R.drawable.icon_alerm_time, "提前10分钟", false, 10));
		remindOptions.add(new ContactEntry(R.drawable.icon_alerm_time, "提前30分钟", false, 30));
		remindOptions.add(new ContactEntry(R.drawable.icon_alerm_time, "提前1小时", false, 60));
		remindOptions.add(new ContactEntry(R.drawable.icon_alerm_time, "提前2小时", false, 120));
		remindOptions.add(new ContactEntry(R.drawable.icon_alerm_time, "提前1天", false, 1440));
		remindOptions.add(new ContactEntry(R.drawable.icon_alerm_time, "提前2天", false, 2880));
		remindOptions.add(new ContactEntry(R.drawable.icon_alerm_time, "提前1周", false, 10080));
		if( remindValue == null || remindValue.equals("") ) {
		} else {
			// Each comma-separated item must be an integer. "5,60" selects the 5-minute and 1-hour
			// entries, and an item matching no count is ignored.
			String[] values = remindValue.split(",");
			for( int i = 0; i < values.length;i++ ) {
				for( ContactEntry option : remindOptions ) {
					if( option.getCount() == Integer.parseInt(values[i])) {
						option.setSelected(true);
					}
				}
			}
		}
	}


	final void finishWithSelection() {
		StringBuffer value = new StringBuffer(); 
		StringBuffer name = new StringBuffer();
		boolean selected = false;
		// The output follows list order, not tap order: picking 1 hour and then 5 minutes still
		// gives "5,60".
		for( ContactEntry option : remindOptions ) {
			if( option.isSelected() ) {
				selected = true;
				value.append(option.getCount() + ",");
				name.append(option.getLabel() + ",");
			}
		}
		if( selected ) {
			Intent data = new Intent();
			// The substring drops the trailing comma: "5,60," becomes "5,60" and "提前5分钟,提前1小时,"
			// becomes "提前5分钟,提前1小时".
			data.putExtra("SELECT_VALUE", value.toString().substring(0, value.toString().length()-1));
			data.putExtra("SELECT_NAME", name.toString().substring(0, name.toString().length()-1));
			setResult(RESULT_OK, data);
		}
		// With nothing selected no result is set, so the caller receives no RESULT_OK and leaves
		// its reminder unchanged.
		finish();
	}
	
	private void setupListView() {
		adapter = new RemindTimeAdapter(this, getSelf(),
						remindOptions, R.layout.item_remind_time_layout);
		
		// 设定 listview
		lv_mListView.clearDefaultSelector();
		lv_mListView.setDivider(null);
		lv_mListView.setAdapter(adapter);
		lv_mListView.setOnItemClickListener(this);
		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		ContactEntry entry = (ContactEntry) parent.getItemAtPosition(position);
		// Entries toggle on their own, so several offsets can be active at once; the refresh
		// redraws the selection marks.
		entry.setSelected( !entry.isSelected() );
		adapter.notifyDataSetChanged();
	}

}
