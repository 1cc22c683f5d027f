/*
 * Shows the approval history passed in as a JSON array in the "json" Intent extra, listing the
 * newest record first. onCreate reverses the array into processRecords and gives it to
 * ApprovalProcessAdapter. applyStatusStyle sets the status text color and a colored circle from a
 * status number.
 */
package com.obnefen.zhcrm.module.work.main;

import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.annotation.InjectView;
import com.obnefen.zhcrm.app.CommonAdapter;
import com.obnefen.zhcrm.app.JYActivity;
import com.obnefen.zhcrm.module.features.title.TitleFragment_Login;
import com.obnefen.zhcrm.widget.listview.RecordListview;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApprovalProcessActivity extends JYActivity
{

	private TitleFragment_Login titleFragment;
	@InjectView(id = R.id.lv_record)
	private RecordListview lv_record;

	private CommonAdapter<JSONObject> recordAdapter;
	List<JSONObject> processRecords;

	/**
	 * Statuses 2 and 4 look the same (green), and 0 and 5 both use the gray circle with different
	 * text colors. Any other status leaves both views as they are.
	 */
	public void applyStatusStyle(int status, TextView tv_status, View view_circle)
	{
		Resources res = getResources();
		switch (status)
		{
			case 0:
				tv_status.setTextColor(res.getColor(R.color.color_3));
				view_circle.setBackgroundDrawable(res.getDrawable(R.drawable.approval_process_cricle_gray));
				break;
			case 1:
				tv_status.setTextColor(res.getColor(R.color.color_10));
				view_circle.setBackgroundDrawable(res.getDrawable(R.drawable.approval_process_cricle_orange));
				break;
			case 2:
				tv_status.setTextColor(Color.parseColor("#72cf74"));
				view_circle.setBackgroundDrawable(res.getDrawable(R.drawable.approval_process_cricle_green));
				break;
			case 3:
				tv_status.setTextColor(res.getColor(R.color.color_21));
				view_circle.setBackgroundDrawable(res.getDrawable(R.drawable.approval_process_cricle_red));
				break;
			case 4:
				tv_status.setTextColor(Color.parseColor("#72cf74"));
				view_circle.setBackgroundDrawable(res.getDrawable(R.drawable.approval_process_cricle_green));
				break;
			case 5:
				tv_status.setTextColor(res.getColor(R.color.color_4));
				view_circle.setBackgroundDrawable(res.getDrawable(R.drawable.approval_process_cricle_gray));
				break;
			default:
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_approval_process);
		titleFragment = (TitleFragment_Login) getSupportFragmentManager().findFragmentById(R.id.title_fragment);
		titleFragment.setTitle("审批进度");

		// Example: the array [A, B, C] is shown as C, B, A. If the text cannot be parsed, the
		// error is only printed and processRecords is left unset.
		String jsonData = getIntent().getStringExtra("json");
		JSONArray approvalData = null;
		try
		{
			approvalData = new JSONArray(jsonData);
			processRecords = new ArrayList<JSONObject>();
			// 倒序显示审批记录
			for (int i = approvalData.length() - 1; i >= 0; --i)
			{
				processRecords.add(approvalData.getJSONObject(i));
			}
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}

		recordAdapter = new ApprovalProcessAdapter(this, getSelf(), processRecords, R.layout.item_approval_process);
		// Clearing the divider and setting its height to 0 draws the rows with no separators
		// between them.
		lv_record.setDivider(null);
		lv_record.setDividerHeight(0);
		lv_record.setAdapter(recordAdapter);
	}
}
