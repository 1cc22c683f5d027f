/*
 * Lets the user choose between two dial modes in a list. Position 0 is stored as call way 3 and
 * position 1 as call way 2. onCreate builds the row titles and hints from resources, putting the
 * call price from UserPreferences into the callback hint. It then reads the saved mode and
 * attaches the adapter. saveCallState, named as itemClick in the InjectView annotation, updates
 * callMode, redraws the list and saves the choice. The adapter ticks the row that matches
 * callMode.
 */
package com.obnefen.zhcrm.module.more.systemconfig.dialsettings;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.annotation.InjectView;
import com.obnefen.zhcrm.app.JYActivity;
import com.obnefen.zhcrm.module.features.title.TitleFragment_Login;
import com.obnefen.zhcrm.utils.prefs.UserPreferences;

import java.util.ArrayList;
import java.util.List;

public class CallSetting extends JYActivity {

	@InjectView(id = R.id.lv_callItem, itemClick = "saveCallState")
	private ListView lv_callItem;

	/**
	 * titles and hints are parallel lists: index i of each describes row i. Their order must match
	 * the position-to-mode mapping in saveCallState and getView.
	 */
	private List<String> titles;
	private List<String> hints;
	
	/**
	 * The selected call way: 3 for row 0, 2 for row 1.
	 */
	private int callMode;

	private CallSettingAdapter adapter;
	
	private void loadTitlesAndHints() {
		final String STR_CALL_BACK = getResources().getText(R.string.call_back).toString();
		String HINT_CALL_BACK = getResources().getText(R.string.hint_callback).toString();
		final String STR_MOBILE = getResources().getText(R.string.call_mobile).toString();
		final String HINT_MOBILE = getResources().getText(R.string.hint_mobile).toString();
		
		String costOfCall = UserPreferences.getCallPrice();
		
		// The price string fills the single format argument of hint_callback. For example, a price
		// of "0.1" is inserted into that text.
		HINT_CALL_BACK = String.format(getResources().getString(R.string.hint_callback), costOfCall);
		
		
		titles = new ArrayList<String>();
		titles.add(STR_MOBILE);
		titles.add(STR_CALL_BACK);

		hints = new ArrayList<String>();
		hints.add(HINT_MOBILE);
		hints.add(HINT_CALL_BACK);
	}

	public void back(View v) {
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_call_setting);

		TitleFragment_Login titleFrag = (TitleFragment_Login) getSupportFragmentManager().findFragmentById(R.id.title_fragment);
		titleFrag.setTitle("拨打设置");

		loadTitlesAndHints();

		callMode = UserPreferences.getCallWay();
		adapter = new CallSettingAdapter();

		lv_callItem.setAdapter(adapter);
	}

	public void saveCallState(AdapterView<?> parent, View view, int position, long id) {

		ImageView iv_checkbox = (ImageView) view.findViewById(R.id.iv_checkbox);
		// The tapped row is ticked at once. notifyDataSetChanged then rebuilds every row, and only
		// the row matching callMode keeps its tick.
		iv_checkbox.setImageResource(R.drawable.cb_checked);

		// Any position other than 0 and 1 falls back to call way 2.
		callMode = 2;
		
		switch (position) {
		case 0:
			callMode = 3;
			break;

		case 1:
			callMode = 2;
			break;
		default:
			break;
		}

		adapter.notifyDataSetChanged();

		UserPreferences.getCallWay();
		UserPreferences.setCallWay(callMode);
		
	}


	private class CallSettingAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return titles.size();
		}

		@Override
		public Object getItem(int position) {
			return titles.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A fresh row is inflated on every call instead of reusing convertView, so a ticked
			// box never carries over from a recycled row.
			convertView = getLayoutInflater().inflate(R.layout.call_setting_lv_item, null);

			TextView tv_itmeName = (TextView) convertView.findViewById(R.id.tv_itmeName);
			TextView tv_itemHint = (TextView) convertView.findViewById(R.id.tv_itemHint);
			ImageView checkBox = (ImageView) convertView.findViewById(R.id.iv_checkbox);

			String itemName = titles.get(position);

			String hint = hints.get(position);

			tv_itmeName.setText(itemName);
			tv_itemHint.setText(hint);

			int savedCallType = callMode;
			int checkBoxIndex = 0;

			// Any value other than 2, including unknown ones, ticks row 0.
			switch (savedCallType) {
			case 3:
				checkBoxIndex = 0;
				break;

			case 2:
				checkBoxIndex = 1;
				break;

			default:
				checkBoxIndex = 0;
				break;
			}
			if (position == checkBoxIndex) {
				checkBox.setImageResource(R.drawable.cb_checked);
			}

			return convertView;
		}

	}

}
