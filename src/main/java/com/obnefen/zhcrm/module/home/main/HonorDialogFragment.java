/*
 * Shows an honor list in a non-cancelable dialog. newInstance stores only a JSON string under
 * TITLE. onCreateView parses the string for champId, tip text, times and dataList entries, then
 * binds the entries through HonorListAdapter in a list whose height is capped by the screen. Both
 * the close and more buttons post champId to HONOR_CHECK_URL through HonorCheckCallback; close
 * also dismisses.
 */
package com.obnefen.zhcrm.module.home.main;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.app.CommonAdapter;
import com.obnefen.zhcrm.config.ApiConfig;
import com.obnefen.zhcrm.net.core.NetUtils;
import com.obnefen.zhcrm.utils.CommonUtils;
import com.obnefen.zhcrm.widget.listview.JYMaxHeightListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 荣誉榜对话框fragment
 *
 */
public class HonorDialogFragment extends DialogFragment implements View.OnClickListener {
	private TextView closeView;
	private TextView moreView;
	private TextView titleView;
	private ListView listView;
	private ArrayList<JSONObject> honors;
	private CommonAdapter<JSONObject> adapter;
	String startTime;
	String endTime;
	private String champId = "";

	/**
	 * 返回一个新建的Fragment对象
	 * 
	 * @return HonorDialogFragment对象
	 */
	public static HonorDialogFragment newInstance(String str, JSONArray dataList) {
		final HonorDialogFragment fragment = new HonorDialogFragment();
		Bundle args = new Bundle();
		args.putString("TITLE", str);
		fragment.setArguments(args);
		return fragment;
	}

	private void requestHonors(boolean isMore) {
		String requestUrl = ApiConfig.HONOR_CHECK_URL;
		List<NameValuePair> requestParams = new ArrayList<NameValuePair>();
		requestParams.add(new BasicNameValuePair("champId", champId));
		// isMore travels to HonorCheckCallback, which handles the asynchronous reply.
		NetUtils.postAsync(requestUrl, requestParams, new HonorCheckCallback(this, isMore));
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_close:
			requestHonors(false);
			dismiss();
			break;
		case R.id.tv_more:
			requestHonors(true);
			break;
		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(DialogFragment.STYLE_NO_FRAME, R.style.Style_Dialog);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_dialog_honor, null);
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		honors = new ArrayList<JSONObject>();
		// 透明背景
		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
		closeView = (TextView) v.findViewById(R.id.tv_close);
		listView = (ListView) v.findViewById(R.id.lv_honor);
		moreView = (TextView) v.findViewById(R.id.tv_more);
		titleView = (TextView) v.findViewById(R.id.tv_top_text);

		// If parsing fails, the fields set before the failure are kept; a missing dataList still
		// sets champId and the title but leaves the list empty.
		String arg = getArguments().getString("TITLE");

		try {
			JSONObject jsonObject = new JSONObject(arg);
			this.champId = jsonObject.optString("champId");
			titleView.setText(jsonObject.optString("tipInfo"));
			startTime = jsonObject.optString("startTime");
			endTime = jsonObject.optString("endTime");
			JSONArray dataList = jsonObject.getJSONArray("dataList");
			if (dataList != null) {
				for (int i = 0; i < dataList.length(); i++) {
					JSONObject o = dataList.getJSONObject(i);
					honors.add(o);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		adapter = new HonorListAdapter(this, getActivity(), honors, R.layout.item_home_honor_layout);
		// Screen height minus 310 dp; a 1920 px screen at density 3 gives 1920 - 930 = 990 px, and
		// lv_honor must be a JYMaxHeightListView for the cast.
		int listHeight = CommonUtils.getScreenHeight(getActivity()) - CommonUtils.dpToPx(getActivity(), 310.0F);
		((JYMaxHeightListView) listView).setListViewHeight(listHeight);
		listView.setAdapter(adapter);

		// Back and outside touches do not close it, so the close button is the way out and always
		// sends the check request.
		setCancelable(false);
		closeView.setOnClickListener(this);
		moreView.setOnClickListener(this);
		return v;
	}
}
