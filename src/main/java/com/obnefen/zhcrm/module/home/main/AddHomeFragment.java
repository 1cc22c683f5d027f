/*
 * Shows a full-screen dialog with a grid of quick-create shortcuts. onCreateView gathers ids from
 * the home-office preference and the home_out_side preference, turns five known ids into labelled
 * HomeItems, then adds a share item when SPECIAL_OBJECT allows it. Any exception while building
 * stops further items, but those already added still appear. onItemClick dispatches on an item's
 * code, either to CustomObjectLauncher or to a new activity.
 */
package com.obnefen.zhcrm.module.home.main;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.app.CommonAdapter;
import com.obnefen.zhcrm.module.crm.customobject.config.CustomObjectLauncher;
import com.obnefen.zhcrm.module.more.schedule.AddScheduleActivity;
import com.obnefen.zhcrm.module.work.track.OutSideSignActivity;
import com.obnefen.zhcrm.utils.prefs.UserPreferences;
import com.obnefen.zhcrm.widget.gridview.MultiGridView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 首页快捷添加功能的对话框fragment
 *
 */
public class AddHomeFragment extends DialogFragment implements View.OnClickListener, AdapterView.OnItemClickListener {
	private ImageView closeView;
	private MultiGridView gridView;
	private ArrayList<HomeItem> items;
	private CommonAdapter<HomeItem> adapter;

	/**
	 * 返回一个新建的Fragment对象
	 * 
	 * @return AddHomeFragment对象
	 */
	public static AddHomeFragment newInstance() {
		// The arguments bundle is empty; nothing is read from it later.
		final AddHomeFragment fragment = new AddHomeFragment();
		Bundle args = new Bundle();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_close:
			dismiss();
			break;

		default:
			break;
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 设置dialog主题
		setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_home_add_fun, null);
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 透明背景
		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
		// Blurs whatever lies behind the dialog window.
		getDialog().getWindow().setFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND,
				WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
		items = new ArrayList<HomeItem>();
		try {
			// Ids from both preferences are collected in order and duplicates are kept, so an id
			// listed twice yields two cells.
			ArrayList<String> homeidArr = new ArrayList<String>();
			String homeOffice = UserPreferences.getHomeOffice();
			if (!TextUtils.isEmpty(homeOffice)) {
				JSONArray jsonArray = new JSONArray(homeOffice);
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject object = jsonArray.optJSONObject(i);
					homeidArr.add(object.optString("id"));
				}
			}
			SharedPreferences sp = UserPreferences.getUserPreferences();
			String homeidStr = sp.getString("home_out_side", "");
			if(!TextUtils.isEmpty(homeidStr)){
				JSONArray jsonArray = new JSONArray(homeidStr);
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject object = jsonArray.optJSONObject(i);
					homeidArr.add(object.optString("id"));
				}
			}
			
			for (int i = 0; i < homeidArr.size(); i++) {
				HomeItem homeItem = new HomeItem();
				// A non-numeric id throws here; the catch below then ends the whole loop and also
				// skips the share item. Ids not matched below add nothing.
				int id = Integer.parseInt(homeidArr.get(i));
				if (("-2").equals(id + "")) {
					homeItem.setCode(id);
					homeItem.setText("发任务");
					items.add(homeItem);
				} else if (("1").equals(id + "")) {
					homeItem.setCode(id);
					homeItem.setText("发审批");
					items.add(homeItem);
				} else if (("2").equals(id + "")) {
					homeItem.setCode(id);
					homeItem.setText("写报告");
					items.add(homeItem);
				} else if (("-3").equals(id + "")) {
					homeItem.setCode(id);
					homeItem.setText("定位签到");
					items.add(homeItem);
				} else if (("-6").equals(id + "")) {
					homeItem.setCode(id);
					homeItem.setText("日程安排");
					items.add(homeItem);
				} 
			}
			
			SharedPreferences mPref = UserPreferences.getUserPreferences();
			String strSpecial = mPref.getString("SPECIAL_OBJECT", "");
			// An empty SPECIAL_OBJECT string fails to parse, so no share item is added; when
			// hasShare is absent it defaults to "1" and the item shows.
			JSONObject object = new JSONObject(strSpecial);
			if ("1".equals(object.optString("hasShare", "1"))) {
				items.add(new HomeItem(Integer.parseInt("-1"), "发同事圈"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		closeView = (ImageView) v.findViewById(R.id.iv_close);
		closeView.setOnClickListener(this);
		gridView = (MultiGridView) v.findViewById(R.id.gv_add);
		adapter = new HomeItemAdapter(this, getActivity(), items, R.layout.item_home_add_layout);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(this);
		return v;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		HomeItem homeItem = (HomeItem) parent.getItemAtPosition(position);

		// Codes -2, -1, 1 and 2 launch through CustomObjectLauncher and leave the dialog open; -3
		// and -6 start an activity and dismiss.
		switch (String.valueOf(homeItem.getCode())) {
		case "-2":// 发任务
			CustomObjectLauncher.launchByObjectId(-2 + "");
			break;
		case "-1":// 同事圈
			CustomObjectLauncher.launchByObjectId(-1 + "");
			break;
		case "1":// 发审批
			CustomObjectLauncher.launchByObjectId("1");
			break;
		case "2":// 写报告
			CustomObjectLauncher.launchByObjectId("2");
			break;
		case "-3":// 签到
			startActivity(new Intent(getActivity(),OutSideSignActivity.class));
			dismiss();
			break;
		case "-6":// 日程安排
			startActivity(new Intent(getActivity(),AddScheduleActivity.class));
			dismiss();
			break;
		default:
			break;
		}
	}

	@Override
	public void onStop() {
		// Closes a still-visible dialog whenever the fragment stops.
		if (getDialog() != null && getDialog().isShowing()) {
			getDialog().dismiss();
		}
		super.onStop();
	}
}
