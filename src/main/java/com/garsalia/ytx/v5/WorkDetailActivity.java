/*
 * Shows one work or approval record with its reply list, and lets the user accept, finish, reject,
 * comment on, approve, forward or revoke it. onCreate reads the record id and type from the
 * intent, sets the header-bearing list up and asks the adapter for the first page of records. The
 * static parseUserIds and showHeadView take the detail JSON: the first builds the reply-target id
 * string and id list, the second fills the header and picks which action buttons show. Those
 * fields then feed the answer and approval launches, the forward request in onActivityResult and
 * the overflow menu built by buildMoreMenu.
 */
package com.garsalia.ytx.v5;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garsalia.frame.HeadImageLoader;
import com.garsalia.frame.JYActivity;
import com.garsalia.frame.annotation.InjectMultiViews;
import com.garsalia.frame.annotation.InjectView;
import com.garsalia.frame.common.DialogBuilder;
import com.garsalia.frame.net.HttpRequester;
import com.garsalia.ytx.adapter.RecordAdapter;
import com.garsalia.ytx.bean.Contact;
import com.garsalia.ytx.bean.WorkDetailBean;
import com.garsalia.ytx.bean.WorkRecord;
import com.garsalia.ytx.constant.ApiUrls;
import com.garsalia.ytx.fragment.TitleFragment_Login;
import com.garsalia.ytx.util.ContentViewBuilder;
import com.garsalia.ytx.util.SessionExpiryChecker;
import com.garsalia.ytx.view.RecordListview;
import com.obnefen.zhcrm.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Most state lives in package fields so that the static helpers and the listener classes can read
 * and write it through the activity reference they are given.
 */
public class WorkDetailActivity extends JYActivity {

	TitleFragment_Login titleFragment;
	PopupWindow popupWindow;
	// 回复列表
	@InjectView(id = R.id.lv_answer)
	RecordListview lv_record;

	// data
	ArrayList<WorkRecord> recordList;
	/**
	 * Created in onCreate with an empty list and messageHandler; every reload goes through its
	 * loadRecords with refresh set to true.
	 */
	RecordAdapter adapter;
	/**
	 * Not assigned in this class yet dereferenced by showHeadView, startAnswer, startApproval,
	 * submitApproval and the forward branch of onActivityResult, so it must be set before any of
	 * them runs.
	 */
	WorkDetailBean workDetailBean;

	/**
	 * Inflated once by showHeadView and added as the list header; innerHeadView is nested inside
	 * it and holds the author row.
	 */
	View headView;
	View innerHeadView;
	// 评论数显示
	TextView answerTypeView;

	// return ID list
	String officeIds;
	/**
	 * Comma-joined reply targets built by parseUserIds, for example "7,3,4", and handed to
	 * AnswerActivity.
	 */
	String userIds;

	// 执行人IDlist
	List<String> userIdList;
	/**
	 * Toggled together with btn_finish, btn_discard and btn_answer, the three-button layout.
	 */
	@InjectView(id = R.id.linear_1)
	LinearLayout linear_1;
	/**
	 * Toggled together with btn_submit_1 and btn_submit_2, the two-button layout.
	 */
	@InjectView(id = R.id.relative_1)
	RelativeLayout relative_1;
	/**
	 * All five button fields carry the same annotation arrays, so an edit to one copy has to be
	 * repeated in the other four.
	 */
	@InjectMultiViews(fields = { "btn_submit_1", "btn_submit_2",
			"btn_answer", "btn_finish", "btn_discard" }, ids = {
			R.id.btn_submit_1, R.id.btn_submit_2, R.id.btn_answer,
			R.id.btn_finish, R.id.btn_discard }, index = 2)
	Button btn_submit_1;
	@InjectMultiViews(fields = { "btn_submit_1", "btn_submit_2",
			"btn_answer", "btn_finish", "btn_discard" }, ids = {
			R.id.btn_submit_1, R.id.btn_submit_2, R.id.btn_answer,
			R.id.btn_finish, R.id.btn_discard }, index = 2)
	Button btn_submit_2;
	@InjectMultiViews(fields = { "btn_submit_1", "btn_submit_2",
			"btn_answer", "btn_finish", "btn_discard" }, ids = {
			R.id.btn_submit_1, R.id.btn_submit_2, R.id.btn_answer,
			R.id.btn_finish, R.id.btn_discard }, index = 2)
	Button btn_answer;
	@InjectMultiViews(fields = { "btn_submit_1", "btn_submit_2",
			"btn_answer", "btn_finish", "btn_discard" }, ids = {
			R.id.btn_submit_1, R.id.btn_submit_2, R.id.btn_answer,
			R.id.btn_finish, R.id.btn_discard }, index = 2)
	Button btn_finish;
	@InjectMultiViews(fields = { "btn_submit_1", "btn_submit_2",
			"btn_answer", "btn_finish", "btn_discard" }, ids = {
			R.id.btn_submit_1, R.id.btn_submit_2, R.id.btn_answer,
			R.id.btn_finish, R.id.btn_discard }, index = 2)
	Button btn_discard;

	/**
	 * Filled by buildMoreMenu and left unchanged when it finds no entries.
	 */
	String[] moreItems;

	/**
	 * Parsed from the string extra INTENT_DATAID; a missing or non-numeric value fails onCreate.
	 */
	int dataId;

	/**
	 * Taken from INTENT_GETOBJECT_ID; "-2", "-1", "1" and "2" each pick different header and
	 * request branches below.
	 */
	String proceType;

	/**
	 * Maps a status code to badge text colour and background: 0 is yellow, 2 green, 3 red, 4 and 5
	 * gray, and 1 is yellow only when proceType is "-2", otherwise green. Any other code leaves
	 * the view's current style.
	 */
	private void setStatusStyle(int statusId, TextView tv) {
		Resources r = getResources();
		switch (statusId) {
		case 0:
			tv.setTextColor(r.getColor(R.color.color_10));
			tv.setBackgroundDrawable(r
					.getDrawable(R.drawable.mark_zt_yellow));
			break;
		case 1:
			if ("-2".equals(proceType)) {
				tv.setTextColor(r.getColor(R.color.color_10));
				tv.setBackgroundDrawable(r
						.getDrawable(R.drawable.mark_zt_yellow));
			} else {
				tv.setTextColor(Color.parseColor("#72cf74"));
				tv.setBackgroundDrawable(r
						.getDrawable(R.drawable.mark_zt_green));
			}
			break;
		case 2:
			tv.setTextColor(Color.parseColor("#72cf74"));
			tv.setBackgroundDrawable(r.getDrawable(R.drawable.mark_zt_green));
			break;
		case 3:
			tv.setTextColor(r.getColor(R.color.color_21));
			tv.setBackgroundDrawable(r
					.getDrawable(R.drawable.mark_zt_red));
			break;
		case 4:
		case 5:
			tv.setTextColor(r.getColor(R.color.color_4));
			tv.setBackgroundDrawable(r.getDrawable(R.drawable.mark_zt_gray));
			break;
		}
	}

	/****************
	 * 解析可回复的用户ID
	 ****************/
	static void parseUserIds(WorkDetailActivity activity, JSONObject object) {
		// A null object changes nothing; otherwise userIds is rebuilt from scratch while
		// userIdList keeps growing.
		if (object != null) {
			JSONArray dataList;
			try {
				// A missing or non-array "dataList" is caught and treated as empty, so only
				// "userId" and the extra "userIds" array contribute.
				dataList = object.getJSONArray("dataList");
			} catch (JSONException e) {
				e.printStackTrace();
				dataList = null;
			}
			activity.userIds = null;
			activity.userIds = object.optString("userId");
			if (activity.userIdList == null) {
				activity.userIdList = new ArrayList<String>();
			}
			// Example: userId "7" and one FiledUser field with userType "0" and value
			// "3:Ann,4:Bob" give userIdList 7, 3, 4, and, through the value branch further down,
			// userIds "7,3,4".
			int length = dataList == null ? 0 : dataList.length();
			for (int i = 0; i < length; i++) {
				try {
					JSONObject field = dataList.getJSONObject(i);
					String filedType = field.optString("filedType");
					String userType = field.optString("userType");
					if ("FiledUser".equals(filedType)) {
						// For userType "0" the record owner is added first, followed by the id
						// part of each comma-separated entry.
						if ("0".equals(userType)) {
							activity.userIdList.add(activity.userIds);
							String[] values = field.optString("value").split(",");
							for (int j = 0; j < values.length; j++) {
								// Only the text before the first colon is kept; an entry with no
								// colon is kept whole, and an empty value adds one empty string.
								String[] parts = values[j].split(":");
								activity.userIdList.add(parts[0]);
							}
						}
						// A later field with a non-empty officeIds overwrites an earlier one.
						if (field.has("officeIds")
								&& !TextUtils.isEmpty(field.getString("officeIds"))) {
							activity.officeIds = field.getString("officeIds");
						}
						// Fields with approvalType take their ids from processList; fields without
						// it take them from value, as in the worked example.
						if (field.has("approvalType")) {
							if (field.has("processList")) {
								JSONArray processList = field.optJSONArray("processList");
								if (processList != null && processList.length() > 0) {
									for (int j = 0; j < processList.length(); j++) {
										JSONObject process = processList.optJSONObject(j);
										if (process != null) {
											String processUserId = process.optString("userId");
											// The list gets the raw process userId, colon part
											// included, while userIds below gets only the part
											// before the colon, and only when it is non-empty.
											activity.userIdList.add(processUserId);
											if (!TextUtils.isEmpty(processUserId)) {
												String[] parts = processUserId.split(":");
												activity.userIds = activity.userIds + "," + parts[0];
											}
										}
									}
								}
							}
						} else if (field.has("value")
								&& !TextUtils.isEmpty(field.getString("value"))) {
							String[] values = field.optString("value").split(",");
							for (int j = 0; j < values.length; j++) {
								String[] parts = values[j].split(":");
								activity.userIds = activity.userIds + "," + parts[0];
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			// Each entry of a top-level "userIds" array is appended after a comma, without
			// splitting.
			JSONArray extraUserIds = object.optJSONArray("userIds");
			if (extraUserIds != null) {
				for (int i = 0; i < extraUserIds.length(); i++) {
					String extraUserId = extraUserIds.optString(i);
					activity.userIds = activity.userIds + "," + extraUserId;
				}
			}
		}
	}

	/****************
	 * 详情头部及操作按钮
	 ****************/
	static void showHeadView(WorkDetailActivity activity, JSONObject object)
			throws JSONException {
		// Inflating and adding the header only on the first call keeps later refreshes from
		// stacking duplicate headers; the view lookups below run on every call.
		if (activity.headView == null) {
			activity.headView = activity.getLayoutInflater().inflate(
					R.layout.v5_approvedetail_headview, null);
			LinearLayout headLayout = (LinearLayout) activity.headView
					.findViewById(R.id.ll_head);
			activity.innerHeadView = LayoutInflater.from(activity.getActivity())
					.inflate(R.layout.activity_work_detail_head, null);
			headLayout.addView(activity.innerHeadView);
			activity.lv_record.addHeaderView(activity.headView);
		}
		activity.answerTypeView = (TextView) activity.headView
				.findViewById(R.id.tv_answerType);
		View innerHeadView = activity.innerHeadView;
		String userId = object.optString("userId");
		String userName = object.optString("userName");
		String typeName = object.optString("dataTypeName");
		int status = object.optInt("status");
		// -1 marks a missing approvalStatus, so the approval branch is skipped; a non-numeric
		// value throws out of this method.
		int approvalStatus = -1;
		if (object.has("approvalStatus")) {
			approvalStatus = object.getInt("approvalStatus");
		}
		activity.titleFragment.setTitle(typeName);
		// Task records are driven by workDetailBean's work status; other records by
		// approvalStatus, then by the AddReply extra.
		if ("任务".equals(typeName)) {
			switch (activity.workDetailBean.getWorkStatus()) {
			case 0:
				// The creator always gets the three-button row, whatever the execute status.
				if (activity.getJYApplication().userInfo.getUserId()
						.equals(activity.workDetailBean.getCreatorId())) {
					activity.linear_1.setVisibility(View.VISIBLE);
					activity.btn_finish.setOnClickListener(new ActionClickListener(activity));
					activity.btn_discard.setOnClickListener(new ActionClickListener(activity));
					activity.btn_answer.setOnClickListener(new ActionClickListener(activity));
				} else if (activity.workDetailBean.getMarkStatus() == 1) {
					activity.linear_1.setVisibility(View.GONE);
					activity.btn_submit_1.setVisibility(View.GONE);
					activity.btn_submit_2.setVisibility(View.VISIBLE);
					activity.showCommentButton();
				} else if (activity.workDetailBean.getExecuteStatus() == 4
						|| activity.workDetailBean.getExecuteStatus() == 5) {
					activity.linear_1.setVisibility(View.GONE);
					activity.relative_1.setVisibility(View.GONE);
				} else if (activity.workDetailBean.getExecuteStatus() == 2
						|| activity.workDetailBean.getExecuteStatus() == 3) {
					activity.linear_1.setVisibility(View.GONE);
					activity.btn_submit_1.setVisibility(View.GONE);
					activity.btn_submit_2.setVisibility(View.VISIBLE);
					activity.showCommentButton();
				} else {
					// Execute status 1 labels the button finish, so the next test picks the
					// two-button layout with finish and comment. Status 0 labels it accept, so the
					// row shows accept, reject and comment. Any other status leaves the label it
					// already had and is decided by that.
					if (activity.workDetailBean.getExecuteStatus() == 1) {
						activity.btn_finish.setText("完成");
					} else if (activity.workDetailBean.getExecuteStatus() == 0) {
						activity.btn_finish.setText("接受");
					}
					if ("完成".equals(activity.btn_finish.getText().toString())) {
						activity.linear_1.setVisibility(View.GONE);
						activity.relative_1.setVisibility(View.VISIBLE);
						activity.btn_submit_2.setVisibility(View.VISIBLE);
						if (activity.workDetailBean.getExecuteStatus() == 1) {
							activity.btn_submit_1.setText("完成");
						} else if (activity.workDetailBean.getExecuteStatus() == 0) {
							activity.btn_submit_1.setText("接受");
						}
						activity.btn_submit_2.setText("评论");
						activity.btn_submit_1.setOnClickListener(new ActionClickListener(activity));
						activity.btn_submit_2.setOnClickListener(new ActionClickListener(activity));
					} else {
						activity.btn_discard.setText("拒绝");
						activity.btn_answer.setText("评论");
						activity.linear_1.setVisibility(View.VISIBLE);
						activity.btn_finish.setOnClickListener(new ActionClickListener(activity));
						activity.btn_discard.setOnClickListener(new ActionClickListener(activity));
						activity.btn_answer.setOnClickListener(new ActionClickListener(activity));
					}
				}
				break;
			// The labels are the other way round from the executeStatus 1 branch above:
			// btn_submit_1 is comment and btn_submit_2 is finish.
			case 1:
				activity.linear_1.setVisibility(View.GONE);
				activity.relative_1.setVisibility(View.VISIBLE);
				activity.btn_submit_2.setVisibility(View.VISIBLE);
				activity.btn_submit_1.setText("评论");
				activity.btn_submit_2.setText("完成");
				activity.btn_submit_1.setOnClickListener(new ActionClickListener(activity));
				activity.btn_submit_2.setOnClickListener(new ActionClickListener(activity));
				break;
			case 2:
				activity.linear_1.setVisibility(View.GONE);
				activity.btn_submit_1.setVisibility(View.GONE);
				activity.btn_submit_2.setVisibility(View.VISIBLE);
				activity.showCommentButton();
				break;
			case 3:
				activity.linear_1.setVisibility(View.GONE);
				activity.btn_submit_1.setVisibility(View.GONE);
				activity.btn_submit_2.setVisibility(View.VISIBLE);
				activity.showCommentButton();
				break;
			case 4:
				activity.linear_1.setVisibility(View.GONE);
				activity.relative_1.setVisibility(View.GONE);
				break;
			// The toast says the task was revoked; finish() does not return early, so the rest of
			// the header is still filled.
			case 5:
				DialogBuilder.showToast(activity.getActivity(), "您的任务已被撤消");
				activity.finish();
				break;
			default:
				break;
			}
		} else if (approvalStatus == 1) {
			activity.relative_1.setVisibility(View.VISIBLE);
			if (status != 2 && status != 3) {
				activity.btn_submit_1.setText("审批");
				activity.btn_submit_1.setOnClickListener(new ActionClickListener(activity));
			} else {
				activity.btn_submit_1.setVisibility(View.GONE);
			}
			activity.btn_submit_2.setVisibility(View.VISIBLE);
			activity.btn_submit_2.setOnClickListener(new ActionClickListener(activity));
			activity.btn_submit_2.setText("评论");
		} else if (activity.getIntent().getBooleanExtra("AddReply", true)) {
			activity.linear_1.setVisibility(View.GONE);
			activity.btn_submit_1.setVisibility(View.GONE);
			activity.btn_submit_2.setVisibility(View.VISIBLE);
			activity.showCommentButton();
		} else {
			activity.linear_1.setVisibility(View.GONE);
			activity.btn_submit_1.setVisibility(View.GONE);
			activity.btn_submit_2.setVisibility(View.GONE);
		}
		String statusName = object.optString("statusName");
		String addTime = object.optString("addTime");
		object.optString("records");
		ImageView headImage = (ImageView) innerHeadView.findViewById(R.id.iv_headImg);
		TextView dateView = (TextView) innerHeadView.findViewById(R.id.tv_date);
		TextView userNameView = (TextView) innerHeadView.findViewById(R.id.tv_userName);
		TextView tipView = (TextView) innerHeadView.findViewById(R.id.tv_tip);
		TextView statusView = (TextView) innerHeadView.findViewById(R.id.tv_status);
		ImageView changePhoneView = (ImageView) innerHeadView
				.findViewById(R.id.iv_change_phone);
		// The icon shows only for the exact string "1".
		if ("1".equals(object.optString("isChange"))) {
			changePhoneView.setVisibility(View.VISIBLE);
		} else {
			changePhoneView.setVisibility(View.GONE);
		}
		// The click listener gets the bean's creator id, while the picture and tag below use the
		// JSON "userId".
		headImage.setOnClickListener(new HeadImageClickListener(activity,
				activity.workDetailBean.getCreatorId()));
		// "-1" hides both tip and badge, "-2" and "1" style the badge, and "2" shows the tip in
		// its place. Other values hide only the badge and leave the tip as the layout has it.
		if ("-1".equals(activity.proceType)) {
			tipView.setVisibility(View.GONE);
			statusView.setVisibility(View.GONE);
		} else if ("-2".equals(activity.proceType)) {
			tipView.setVisibility(View.GONE);
			activity.setStatusStyle(object.optInt("status"), statusView);
			statusView.setText(statusName);
		} else if ("2".equals(activity.proceType)) {
			tipView.setVisibility(View.VISIBLE);
			statusView.setVisibility(View.GONE);
		} else if ("1".equals(activity.proceType)) {
			activity.setStatusStyle(object.optInt("status"), statusView);
			statusView.setText(statusName);
		} else {
			statusView.setVisibility(View.GONE);
			statusView.setVisibility(View.GONE);
		}
		if (tipView.getVisibility() == View.VISIBLE) {
			tipView.setText(typeName);
		}
		headImage.setTag(userId);
		HeadImageLoader.loadHeadImage(userId, headImage);
		// If formatting throws, the raw addTime text is shown.
		try {
			dateView.setText(SessionExpiryChecker.formatTime(addTime));
		} catch (Exception e) {
			e.printStackTrace();
			dateView.setText(addTime);
		}
		userNameView.setText(userName);
		LinearLayout contentLayout = (LinearLayout) activity.headView
				.findViewById(R.id.ll_content);
		// With a reply count of 3 the label reads "评论 (3)".
		StringBuffer buffer = new StringBuffer().append("评论 ").append(
				"(" + activity.workDetailBean.getReplyCount() + ")");
		activity.answerTypeView.setText(buffer.toString());
		// Clearing first keeps repeated calls from stacking content rows.
		contentLayout.removeAllViews();
		ContentViewBuilder.buildContent(contentLayout, activity.getActivity(), object,
				activity.proceType, String.valueOf(activity.dataId));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.v5_activity_approvedetail);
		titleFragment = (TitleFragment_Login) getSupportFragmentManager()
				.findFragmentById(R.id.title_fragment);
		// Any failure here, such as parseInt on a missing id, shows a data-error toast and
		// finishes the activity.
		try {
			proceType = getIntent().getStringExtra("INTENT_GETOBJECT_ID");
			String strdataId = getIntent().getStringExtra("INTENT_DATAID");
			dataId = Integer.parseInt(strdataId);
			lv_record.setHeadRefresh(true);
			lv_record.setBottomRefresh(true);
			lv_record.setListviewListener(new RefreshListener(this));
			// messageHandler is a field initializer, so it exists before onCreate and is never
			// null here.
			adapter = new RecordAdapter(getActivity(), new ArrayList<WorkRecord>(), messageHandler);
			lv_record.setAdapter(adapter);
			lv_record.setOnItemClickListener(new ItemClickListener(this));
			adapter.loadRecords(true, proceType, dataId);
		} catch (Exception e) {
			DialogBuilder.showToast(getActivity(), "数据错误");
			finish();
			e.printStackTrace();
		}

	}

	/****************
	 * 选择联系人 返回值
	 ****************/
	@SuppressWarnings("unchecked")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 1 comes from startAnswer or startApproval; a successful return reloads the list
		// from the top and reports RESULT_OK to the caller.
		if (requestCode == 1) {
			if (resultCode == RESULT_OK) {
				adapter.loadRecords(true, proceType, dataId);
				setResult(RESULT_OK);
				if (data == null)
					data = new Intent();

				data.putExtra("isPreviousUpdate", true);
			}
		} else if (requestCode == 100) {
			if (data != null) {
				ArrayList<Contact> list = (ArrayList<Contact>) data
						.getSerializableExtra("selectContacts");
				if (list != null && list.size() != 0) {
					StringBuffer sb = new StringBuffer();
					for (int i = 0; i < list.size(); i++) {
						sb.append(list.get(i).getUserId());
						if (i != list.size() - 1) {
							sb.append(",");
						}
					}
					String userIds_str = sb.toString();
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("wid", "" + workDetailBean.getWorkId()));
					params.add(new BasicNameValuePair("objectId", "" + workDetailBean.getObjectId()));
					params.add(new BasicNameValuePair("userIds", "" + userIds_str));
					HttpRequester.post(ApiUrls.FORWARD_WORK_URL, params,
							new ContactsCallback(WorkDetailActivity.this));
				}
			}
		}
	}

	/****************
	 * 回复
	 ****************/
	public final void startAnswer() {
		// Request code 1 ties the result to the reload branch of onActivityResult.
		Intent mIntent = new Intent(getActivity(), AnswerActivity.class);
		mIntent.putExtra("userIds", userIds);
		mIntent.putExtra("officeIds", officeIds);
		mIntent.putExtra("workDetailBean", workDetailBean);
		startActivityForResult(mIntent, 1);
	}

	/****************
	 * 评论
	 ****************/
	final void showCommentButton() {
		// Only btn_submit_2 is changed; callers hide btn_submit_1 themselves when it should not
		// show.
		relative_1.setVisibility(View.VISIBLE);
		btn_submit_2.setText("评论");
		btn_submit_2.setOnClickListener(new ActionClickListener(this));
	}

	/****************
	 * 审批
	 ****************/
	public final void submitApproval(final int statusId) {
		String url;
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// Types "1" and "2" send dataIds and objectId with no status; all other types send wid,
		// objectId and statusId. The callback gets statusId either way.
		if ("1".equals(proceType) || "2".equals(proceType)) {
			url = ApiUrls.UPDATE_DATA_STATUS_URL;
			params.add(new BasicNameValuePair("dataIds", "" + workDetailBean.getWorkId()));
			params.add(new BasicNameValuePair("objectId", "" + workDetailBean.getObjectId()));
		} else {
			url = ApiUrls.UPDATE_WORK_STATUS_URL;
			params.add(new BasicNameValuePair("wid", "" + workDetailBean.getWorkId()));
			params.add(new BasicNameValuePair("objectId", "" + workDetailBean.getObjectId()));
			params.add(new BasicNameValuePair("status", "" + statusId));
		}
		HttpRequester.post(url, params,
				new ApprovalCallback(this, statusId));
	}

	public final void startApproval() {
		// Same launch as startAnswer plus input.approval, with the same request code, so both
		// results reload the list.
		Intent mIntent = new Intent(getActivity(), AnswerActivity.class);
		mIntent.putExtra("userIds", userIds);
		mIntent.putExtra("officeIds", officeIds);
		mIntent.putExtra("workDetailBean", workDetailBean);
		mIntent.putExtra("input.approval", true);
		startActivityForResult(mIntent, 1);
	}


	public final void buildMoreMenu(String opsurl, String creat_date) {
		// An empty or null proceType builds no menu.
		if (!TextUtils.isEmpty(proceType)) {

			boolean flag;

			List<String> list = new ArrayList<String>();

			String opsurl1 = getJYApplication().userInfo.getUserId();

			// Forward is offered only when proceType is not "-1" and the current user appears in
			// userIdList; the loop stops at the first match.
			if ("-1".equals(proceType)) {
				flag = false;
			} else {
				if (userIdList == null) {
					flag = false;
				} else {
					int i = 0, size = userIdList.size();
					do {
						if (i >= size) {
							flag = false;
							break;
						}
						if (opsurl1.equals(userIdList.get(i))) {
							flag = true;
							break;
						}
						++i;
					} while (true);
				}
			}

			if (flag) {

				// For proceType "1" forward is also dropped when the current user equals opsurl.
				if ("1".equals(proceType)) {
					if (!opsurl1.equals(opsurl)) {
						list.add("转发");
					}
				} else {
					list.add("转发");
				}
			}

			boolean creat_date1 = getJYApplication().userInfo.getUserId()
					.equals(opsurl);

			// Revoke needs the current user to equal opsurl and isWithinTimeLimit to accept
			// creat_date against the current time. A listed user matching opsurl within the limit
			// under type "2" gets forward and revoke.
			if (creat_date1) {
				boolean flag1 = SessionExpiryChecker.isWithinTimeLimit(creat_date,
						DialogBuilder.getCurrentTime());
				if (flag1) {
					list.add("撤消");
				}
			}
			// moreItems is replaced only when something was added, so an earlier non-empty menu
			// stays and the button is set again.
			if (list.size() != 0) {
				moreItems = new String[list.size()];
				for (int i = 0; i < list.size(); i++) {
					String str = list.get(i);
					moreItems[i] = str;
				}
			}
			if (moreItems != null && moreItems.length > 0) {
				titleFragment
						.setRightButton(R.drawable.icon_more_selector,
								new MoreClickListener(this));
			}
		}
	}

	/**
	 * Confirm sits on the negative button and passes type to DialogConfirmListener; the positive
	 * button, labelled cancel, only dismisses.
	 */
	public final void showConfirmDialog(String title, String msg, final int type) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(title);
		builder.setMessage(msg);
		builder.setPositiveButton("取消", null);
		builder.setNegativeButton("确定", new DialogConfirmListener(this, type));
		builder.create().show();
	}

	/**
	 * Same layout as showConfirmDialog, with confirm going to CancelConfirmListener for the
	 * revocation.
	 */
	public final void showCancelDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle("提醒");
		builder.setMessage("确认撤消?");
		builder.setPositiveButton("取消", null);
		builder.setNegativeButton("确定", new CancelConfirmListener(this));
		builder.create().show();
	}
	
	/**
	 * Built when the activity object is constructed, before onCreate runs, and handed to the
	 * adapter there.
	 */
	private Handler messageHandler = new MessageHandler(this);
}
