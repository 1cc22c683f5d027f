/*
 * Lets the user choose between two call methods and stores the choice through UserSession.
 * onCreate builds parallel label and hint lists, with the mobile option at position 0 and the
 * callback option at position 1, and loads the saved state for SettingAdapter. saveCallState maps
 * the tapped row to a state code, saves it and refreshes the list.
 */
package com.garsalia.ytx;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.garsalia.frame.JYActivity;
import com.garsalia.frame.annotation.InjectView;
import com.garsalia.ytx.fragment.TitleFragment_Login;
import com.garsalia.ytx.utils.UserSession;
import com.obnefen.zhcrm.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 电话拨打方式设置
 * 
 */
public class CallSetting extends JYActivity {

	// 拨打方式列表
	@InjectView(id = R.id.lv_callItem, itemClick = "saveCallState")
	private ListView lv_callItem;
 
	/**
	 * typeLabels and hintLabels are parallel lists, and their index equals the list row position.
	 */
	List<String> typeLabels;
	List<String> hintLabels;
	
	private SettingAdapter adapter;
	
	// 用户设置的拨打方式
	int callState;
	
	public void back(View view) {
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_call_setting);

		TitleFragment_Login titleFragment = (TitleFragment_Login) getSupportFragmentManager()
				.findFragmentById(R.id.title_fragment);
		titleFragment.setTitle("拨打设置");

		String label1 = getResources().getText(R.string.call_back).toString();
		String hint1 = getResources().getText(R.string.hint_callback).toString();
		String name = UserSession.getCallbackNumber();
		// The callback hint is formatted with the user's callback number.
		hint1 = String.format(getResources().getString(R.string.hint_callback), name);
		
		String label2 = getResources().getText(R.string.call_mobile).toString();
		String hint2 = getResources().getText(R.string.hint_mobile).toString();
		
		typeLabels = new ArrayList<String>();
		typeLabels.add(label2);
		typeLabels.add(label1);
		
		hintLabels = new ArrayList<String>();
		hintLabels.add(hint2);
		hintLabels.add(hint1);
		
		callState = UserSession.getCallState();
		adapter = new SettingAdapter(this);
		lv_callItem.setAdapter(adapter);
	}

	// 保存拨打方式
	public void saveCallState(AdapterView<?> parent, View view, int position,
			long id) {
		ImageView iv = (ImageView) view.findViewById(R.id.iv_checkbox);
		iv.setImageResource(R.drawable.cb_checked);

		// Row 0 (mobile) stores 3, and row 1 (callback) or any other position stores 2.
		callState = 2;
		switch (position) {
		case 0:
			callState = 3;
			
			break;
		case 1:
			callState = 2;
			break;
		}

		// The tapped row's checkbox is set first, then the adapter refresh redraws every row from
		// callState.
		adapter.notifyDataSetChanged();
		UserSession.getCallState();
		UserSession.setCallState(callState);
	}

	
}
