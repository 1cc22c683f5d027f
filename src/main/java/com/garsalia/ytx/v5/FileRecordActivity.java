/*
 * Shows a paged list of earlier fax files the user can pick from, with a running count and total
 * size of the picks. loadPage requests pages from ApiUrls.FILE_RECORD_LIST through
 * RecordLoadCallback. parseData reads a JSON page, stores pageNum and pageCount and returns the
 * rows for a refresh or a load-more. Those two fields decide whether the next loadPage call sends
 * a request or posts message 101 to the handler. The item click and send listeners get this
 * activity, and updateSendState redraws the button and size label from selectedList.
 */
package com.garsalia.ytx.v5;

import android.os.Bundle;
import android.os.Handler;
import android.widget.Button;
import android.widget.TextView;

import com.garsalia.frame.JYActivity;
import com.garsalia.frame.annotation.InjectView;
import com.garsalia.frame.net.HttpRequester;
import com.garsalia.ytx.common.ApiUrls;
import com.garsalia.ytx.bean.AttachmentBean;
import com.garsalia.ytx.fragment.TitleFragment_Login;
import com.garsalia.ytx.util.FormatUtil;
import com.garsalia.ytx.view.RecordListview;
import com.obnefen.zhcrm.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FileRecordActivity extends JYActivity {

	/**
	 * The handler is created in the constructor, before onCreate, so loadPage can post to it from
	 * the first refresh on.
	 */
	public FileRecordActivity() {
		this.handler = new FileRecordHandler(this);
	}

	/** 当前获取的文件总大小 **/
	protected int totalSize;

	/** 数据内容 **/
	protected RecordAdapter2 adapter;

	/** 数据列表 **/
	protected ArrayList<AttachmentBean> dataList = new ArrayList<AttachmentBean>();

	/** 显示大小 **/
	@InjectView(id = R.id.tv_size)
	protected TextView tv_size;

	/** 发送按钮 **/
	@InjectView(id = R.id.btn_send)
	private Button btn_send;

	@InjectView(id = R.id.lv_record)
	protected RecordListview lv_record;

	protected String pageSize = "50";

	protected int pageNum = 1;

	/**
	 * This is only a starting value; parseData overwrites it with the server's pageCount after
	 * each page.
	 */
	protected int pageCount = 2;

	/** 选中列表 **/
	protected ArrayList<AttachmentBean> selectedList = new ArrayList<AttachmentBean>();

	/** 0为下载列表 1为发送列表 **/
	protected int type = -1;

	/** 限制最大文件数量 **/
	protected int sizeLimit = 0;

	/** 刷新选中数量与总大小 **/
	public final void updateSendState() {
		switch (type) {
		case 0:
			btn_send.setText("确定(" + selectedList.size() + ")");
			break;
		case 1:
			btn_send.setText("发送(" + selectedList.size() + ")");
			break;
		default:
			break;
		}

		// The total is recomputed from scratch on each call: picks of 1024 and 2048 bytes give
		// 3072, which FormatUtil.formatFileSize turns into the label text.
		totalSize = 0;
		for (int i = 0; i < selectedList.size(); i++) {
			totalSize += selectedList.get(i).getFileSize();
		}
		tv_size.setText(FormatUtil.formatFileSize(totalSize));
		// The button stays disabled while nothing is picked.
		if (selectedList.size() == 0) {
			btn_send.setEnabled(false);
		} else {
			btn_send.setEnabled(true);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.v5_activity_filerecord);
		((TitleFragment_Login) getSupportFragmentManager().findFragmentById(
				R.id.title_fragment)).setTitle("选择文件");
		type = getIntent().getIntExtra("type", -1);
		lv_record.setHeadRefresh(true);
		lv_record.setBottomRefresh(true);
		// This is how many files the caller can still accept; it is 10 when no extra is passed.
		sizeLimit = getIntent().getIntExtra("CURRENT_FILE_SIZE", 10);
		// Only type 0 loads records on open, and type 1 starts with an empty list; any other type
		// calls finish(), and the setup below still runs.
		switch (type) {
		case 0:
			lv_record.setDefalutHeadRefresh();
			loadPage(true);
			btn_send.setText("确定(0)");
			break;
		case 1:

			btn_send.setText("发送(0)");
			break;
		default:
			finish();
			break;
		}

		btn_send.setEnabled(false);
		lv_record.setListviewListener(new RecordListListener(this));

		adapter = new RecordAdapter2(this);
		lv_record.setAdapter(adapter);

		lv_record
				.setOnItemClickListener(new RecordItemClickListener(this));

		btn_send.setOnClickListener(new RecordSendClickListener(
				this));
		tv_size.setText(FormatUtil.formatFileSize(totalSize));
	}

	private Handler handler;

	final void loadPage(boolean isRefresh) {
		if (isRefresh) {
			// A refresh always restarts from page 1, whatever pageCount holds.
			pageNum = 1;
		} else if (pageNum > pageCount) {
			handler.sendEmptyMessage(101);
			return;
		}

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("pageSize", pageSize + ""));
		params.add(new BasicNameValuePair("pageNum", pageNum + ""));
		HttpRequester.get(ApiUrls.FILE_RECORD_LIST, params,
				new RecordLoadCallback(this, isRefresh));
	}

	/** 解析分页数据，非刷新时追加到已有列表之后 **/
	ArrayList<AttachmentBean> parseData(JSONObject object, boolean isRefresh)
			throws JSONException {
		pageSize = object.getInt("pageSize") + "";
		pageCount = object.getInt("pageCount");
		// This stores the page after the one just returned. If the server sends page 2 of 3,
		// pageNum becomes 3 and the next load asks for page 3; after that pageNum 4 exceeds
		// pageCount 3.
		pageNum = object.getInt("pageNum") + 1;
		JSONArray jsonArray = object.getJSONArray("dataList");
		ArrayList<AttachmentBean> list = new ArrayList<AttachmentBean>();
		// On a load-more, the new list starts with the current dataList entries; dataList itself
		// is not changed here.
		if (!isRefresh) {
			list.addAll(dataList);
		}
		for (int i = 0; i < jsonArray.length(); i++) {
			list.add(AttachmentBean.fromJson(jsonArray.getJSONObject(i)));
		}
		return list;
	}

}
