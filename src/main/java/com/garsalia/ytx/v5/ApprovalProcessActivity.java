/*
 * Lists the steps of an approval flow, newest first, in a RecordListview through RecordAdapter.
 * The steps arrive as a JSON array string in the "json" extra. setStatusStyle sets the colour of a
 * step's status text and the background of its dot, based on the step's status code.
 */
package com.garsalia.ytx.v5;

import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.garsalia.frame.JYActivity;
import com.garsalia.frame.annotation.InjectView;
import com.garsalia.ytx.fragment.TitleFragment_Login;
import com.garsalia.ytx.view.RecordListview;
import com.obnefen.zhcrm.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApprovalProcessActivity extends JYActivity {
	private TitleFragment_Login titleFragment;
	@InjectView(id = R.id.lv_record)
	private RecordListview lv_record;
	private com.garsalia.frame.common.CommonAdapter<JSONObject> recordAdapter;
	/**
	 * Filled once in onCreate and then handed to the adapter.
	 */
	List<JSONObject> recordList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_approval_process);
		titleFragment = ((TitleFragment_Login) getSupportFragmentManager().findFragmentById(R.id.title_fragment));
		titleFragment.setTitle("");
		String json = getIntent().getStringExtra("json");
		try {
			JSONArray jsonArray = new JSONArray(json);
			// Reversed so the array's last entry shows first: [a, b, c] is listed as c, b, a.
			recordList = new ArrayList<JSONObject>();
			// 倒序加入列表
			for (int i = jsonArray.length() - 1; i >= 0; i--) {
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				recordList.add(jsonObject);
			}
		} catch (JSONException e) {
			// A parse error is only printed, and the adapter is still built from whatever
			// recordList holds at that point.
			e.printStackTrace();
		}
		recordAdapter = new RecordAdapter(this, this.getActivity(), recordList);
		// No divider line or gap is drawn between rows.
		lv_record.setDivider(null);
		lv_record.setDividerHeight(0);

		lv_record.setAdapter(recordAdapter);
	}

	// 按状态设置文字颜色和圆点背景
	public final void setStatusStyle(int status, TextView tv_status, View background) {
		// Status codes map to dot colours: 2 and 4 green, 0 and 5 gray, 1 orange and 3 red. For
		// example, status 3 gets color_21 text and the red dot.
		Resources resources = this.getResources();
		// Any status code not listed here changes neither the text colour nor the background.
		switch (status) {
		case 4:
			tv_status.setTextColor(Color.parseColor(""));
			background.setBackgroundDrawable(resources.getDrawable(R.drawable.approval_process_cricle_green));
			break;
		case 5:
			tv_status.setTextColor(resources.getColor(R.color.color_4));
			background.setBackgroundDrawable(resources.getDrawable(R.drawable.approval_process_cricle_gray));
			break;
		case 1:
			tv_status.setTextColor(resources.getColor(R.color.color_10));
			background.setBackgroundDrawable(resources.getDrawable(R.drawable.approval_process_cricle_orange));
			break;
		case 3:
			tv_status.setTextColor(resources.getColor(R.color.color_21));
			background.setBackgroundDrawable(resources.getDrawable(R.drawable.approval_process_cricle_red));
			break;
		case 2:
			tv_status.setTextColor(Color.parseColor(""));
			background.setBackgroundDrawable(resources.getDrawable(R.drawable.approval_process_cricle_green));
			break;
		case 0:
			tv_status.setTextColor(resources.getColor(R.color.color_3));
			background.setBackgroundDrawable(resources.getDrawable(R.drawable.approval_process_cricle_gray));
			break;
		}
	}

}
