/*
 * Shows one dynamic item, identified by the "dataId" extra, as a header view with a paged list of
 * replies below it, and opens InDynamicActivity to post a reply. loadDetail POSTs dataId, pageNum
 * and a page size of 50 to the detail endpoint with a DetailRequestCallback. The title listener,
 * the refresh listener and the reply adapter each receive this activity. pageNum and pageCount
 * start at zero; loadDetail sets pageNum to 1 only on a reset.
 */
package com.garsalia.ytx.v5.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;

import com.garsalia.frame.JYActivity;
import com.garsalia.frame.annotation.InjectView;
import com.garsalia.frame.net.HttpRequester;
import com.garsalia.ytx.config.ApiUrls;
import com.garsalia.ytx.fragment.TitleFragment_Login;
import com.garsalia.ytx.view.RecordListview;
import com.obnefen.zhcrm.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class DynamicDetailActivity extends JYActivity {
	private TitleFragment_Login titleFragment;
	@InjectView(id = R.id.reply_btn, click = "replyClick")
	private Button reply_btn;
	@InjectView(id = R.id.image_gv)
	private GridView image_gv;

	private ArrayList<String> placeholders;
	@InjectView(id = R.id.reply_lv)
	RecordListview lv_record;
	private ArrayList<JSONObject> replies;
	int pageNum;
	int pageCount;
	private String dataId;

	// Reads the reply fields; the values are not used
	static void parseReply(JSONObject object) {
		object.optString("dataName");
		object.optString("userName");
		object.optString("addTime");
		object.optString("rows");
	}

	public final void loadDetail(boolean isResetPage) {
		if (isResetPage) {
			pageNum = 1;
		} else {
			// Once pageNum passes pageCount, the list is switched to its end state and no request
			// is sent.
			if (pageNum > pageCount) {
				lv_record.setLastLoading(true);
				lv_record.setLoading(2);
				lv_record.setBottomRefresh(false);
				return;
			}
		}
		String urlString = ApiUrls.DYNAMIC_DETAIL_URL;
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// dataId is read from the intent again on each load and kept in the field.
		dataId = getIntent().getStringExtra("dataId");
		params.add(new BasicNameValuePair("dataId", dataId));
		params.add(new BasicNameValuePair("pageNum", pageNum + ""));
		params.add(new BasicNameValuePair("pageSize", "50"));// 下载的信息条数
		HttpRequester.post(urlString, params, new DetailRequestCallback(this));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dynamic_detail);

		titleFragment = (TitleFragment_Login) getSupportFragmentManager().findFragmentById(R.id.title_fragment);
		titleFragment.setTitle("");// 动态详细
		titleFragment.setRightListener(new DetailTitleListener(this));

		lv_record.setHeadRefresh(true);
		lv_record.setBottomRefresh(true);
		lv_record.setListviewListener(new DetailListListener(this));

		View headView = getLayoutInflater().inflate(R.layout.dynamic_head, null);
		// The header is added before setAdapter, which older ListView versions require, and is
		// passed as not selectable so taps on it are ignored.
		lv_record.addHeaderView(headView, null, false);

		lv_record.clearDefaultSelector();
		lv_record.setDivider(null);

		// The adapter reads this list, so it is created here before any load fills it.
		replies = new ArrayList<JSONObject>();
		ReplyAdapter replyAdapter = new ReplyAdapter(DynamicDetailActivity.this, getActivity(), replies);
		lv_record.setAdapter(replyAdapter);

		placeholders = new ArrayList<String>();
		placeholders.add("");
		placeholders.add("");
		placeholders.add("");
		placeholders.add("");
		placeholders.add("");
		placeholders.add("");
		placeholders.add("");

		ArrayList<String> tempImages = new ArrayList<String>();
		if (placeholders.size() > 6) {
			for (int i = 0; i < 5; i++) {
				tempImages.add(placeholders.get(i));
			}
			tempImages.add("");
		}

	}

	/**
	 * Bound through the InjectView click attribute. It passes dataId, objectId and the tag
	 * "replyDynamic" on to InDynamicActivity, which reads dataId and objectId in its onCreate.
	 */
	public void replyClick(View v) {
		Intent intent = new Intent(getActivity(), InDynamicActivity.class);
		intent.putExtra("tag", "replyDynamic");
		intent.putExtra("dataId", getIntent().getStringExtra("dataId"));
		intent.putExtra("objectId", getIntent().getStringExtra("objectId"));
		startActivity(intent);

	}

}
