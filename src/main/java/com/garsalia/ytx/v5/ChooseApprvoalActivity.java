/*
 * Collects approver and copy-to recipients for a submission whose form JSON, pictures and
 * attachments arrive in the launching Intent, then posts everything as one multipart request.
 * onCreate reads the extras and wires two ChooseUserFragment instances: an empty "userids" extra
 * hides the approver fragment, and a single id preloads that contact. The static submit builds
 * RequestParams from both fragments plus the files and form fields, shows a loading dialog and
 * hands the response to SubmitApprovalCallback. submit reads fields that onCreate sets, so it must
 * run after onCreate.
 */
package com.garsalia.ytx.v5;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;

import com.garsalia.frame.JYActivity;
import com.garsalia.ytx.bean.AttachmentBean;
import com.garsalia.ytx.config.UrlConfig;
import com.garsalia.ytx.fragment.TitleFragment_Login;
import com.garsalia.ytx.util.NetUtil;
import com.garsalia.ytx.v3.model.FileItem;
import com.garsalia.ytx.v5.fragment.ChooseUserFragment;
import com.garsalia.ytx.view.LoadingDialog;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.obnefen.zhcrm.R;

import java.io.File;
import java.util.ArrayList;

public class ChooseApprvoalActivity extends JYActivity {

	private TitleFragment_Login titleFragment;
	/**
	 * Comma-separated ids from the "userids" extra; empty or null means there is no superior to
	 * approve.
	 */
	private String userIds = "";
	ChooseUserFragment approvalUserFragment;// 审核人
	ChooseUserFragment ccUserFragment;// 抄送人
	/**
	 * Sent as paramsJson; submit dereferences it, so the "json" extra must be present before
	 * submitting.
	 */
	String json;
	ArrayList<FileItem> pictures;
	ArrayList<AttachmentBean> attachments;
	String flowId;
	String objectId;
	String title;
	String subObjectId;
	LoadingDialog loadingDialog;

	/** 提交审批：图片、附件及表单参数一起上传 */
	static void submit(ChooseApprvoalActivity activity) {
		// Only attachments sent as files add to this sum; pictures do not. Two local attachments
		// of sizes 300 and 700 give 1000, which sets the upload timeout.
		int totalSize = 0;
		// Points the application's current activity and context at this screen before the request
		// starts.
		activity.getJYApplication().currentActivity = (JYActivity) activity.getActivity();
		activity.getJYApplication().currentContext = activity.getActivity();
		RequestParams params = new RequestParams();
		activity.approvalUserFragment.putApprovalParams(params);
		activity.ccUserFragment.putCopyToParams(params);
		boolean existsFile = false;
		// Each picture is sent under a key built from its list index: Picture_0, Picture_1, and so
		// on.
		if (activity.pictures != null && !activity.pictures.isEmpty()) {
			for (int index = 0; index < activity.pictures.size(); index++) {
				FileItem picture = activity.pictures.get(index);
				params.addBodyParameter("Picture_" + index, new File(picture.getPath()));
				existsFile = true;
			}
		}
		if (activity.attachments != null && !activity.attachments.isEmpty()) {
			String attachIds = null;
			for (int index = 0; index < activity.attachments.size(); index++) {
				AttachmentBean attachment = activity.attachments.get(index);
				// 已上传的附件只传id，本地附件上传文件
				if (attachment.getFilePath() == null && attachment.getServerId() != 0) {
					// Ids of attachments already on the server are comma-joined, so "a" then "b"
					// gives "a,b". The attachIds parameter is only added when at least one such id
					// exists.
					if (attachIds == null) {
						attachIds = attachment.getAttachId();
					} else {
						attachIds = attachIds + "," + attachment.getAttachId();
					}
				} else {
					// The key uses the list index, so numbering skips server-side entries. The
					// list [server, local] yields only Attachment_1.
					params.addBodyParameter("Attachment_" + index, new File(attachment.getFilePath()));
					totalSize = attachment.getFileSize() + totalSize;
					existsFile = true;
				}
			}
			if (attachIds != null) {
				params.addBodyParameter("attachIds", attachIds);
			}
		}
		if (!TextUtils.isEmpty(activity.flowId)) {
			params.addBodyParameter("flowId", activity.flowId);
		}
		params.addBodyParameter("paramsJson", activity.json.toString());
		params.addBodyParameter("objectId", activity.objectId);
		// typeId falls back to "-1" without a subObjectId, and typeName falls back to an empty
		// string without a title.
		params.addBodyParameter("typeId", activity.subObjectId == null ? "-1" : activity.subObjectId);
		params.addBodyParameter("typeName", activity.title == null ? "" : activity.title);
		// "1" when at least one picture or local attachment was added as a file.
		params.addBodyParameter("existsFile", existsFile ? "1" : "0");
		// The timeout is derived from the summed attachment sizes.
		HttpUtils http = new HttpUtils(NetUtil.getUploadTimeout(totalSize));
		http.configCurrentHttpCacheExpiry(1048576L);
		// Stored in the loadingDialog field rather than a local, so it stays reachable after this
		// method returns.
		activity.loadingDialog = LoadingDialog.show("", activity.getString(R.string.String_work_loading_tip));
		http.send(HttpRequest.HttpMethod.POST, UrlConfig.buildUrl(UrlConfig.APPROVAL_SUBMIT, activity.objectId), params,
				new SubmitApprovalCallback(activity));
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.v5_activity_choose_approval);
		titleFragment = (TitleFragment_Login) getSupportFragmentManager()
				.findFragmentById(R.id.title_fragment);
		titleFragment.setTitle(""); // 标题
		titleFragment.setTitleAndListener("", new TitleBackListener(this));
		userIds = getIntent().getStringExtra("userids");
		json = getIntent().getStringExtra("json");
		flowId = getIntent().getStringExtra("flowId");
		objectId = getIntent().getStringExtra("objectId");
		title = getIntent().getStringExtra("title");
		subObjectId = getIntent().getStringExtra("subObjectId");
		// The "image" and "file" extras may be absent; submit skips null or empty lists.
		pictures = (ArrayList<FileItem>) getIntent().getSerializableExtra("image");
		attachments = (ArrayList<AttachmentBean>) getIntent().getSerializableExtra("file");
		approvalUserFragment = (ChooseUserFragment) getSupportFragmentManager()
				.findFragmentById(R.id.frag_chooseApproval);
		approvalUserFragment.setTitleText("");
		
		ccUserFragment = (ChooseUserFragment) getSupportFragmentManager()
				.findFragmentById(R.id.frag_chooseCCUSer);
		ccUserFragment.setTitleText("抄送人(可不选)");
		System.out.println("----------------userid"+userIds);
		// With no superior the approver picker is hidden. commitAllowingStateLoss lets the commit
		// go through even after the state has been saved.
		if (TextUtils.isEmpty(userIds)) {//无上级情况
			FragmentTransaction trans = getSupportFragmentManager()
					.beginTransaction();
			trans.hide(approvalUserFragment);
			trans.commitAllowingStateLoss();
		} else {
			String[] ids = userIds.split(",");
			// Only a single id preloads its contact. With "3,7" nothing is added, but
			// setTitleAndType still receives the whole string.
			if (ids.length == 1) {
				approvalUserFragment.addContactsFromIds(userIds);
			}
			approvalUserFragment.setTitleAndType(userIds);
		}
	}
}
