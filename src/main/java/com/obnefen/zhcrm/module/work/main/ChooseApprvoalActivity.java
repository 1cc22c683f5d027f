/*
 * Lets the user pick approvers and copy recipients for an approval, then builds one request from
 * the intent extras and both pickers and submits it. onCreate reads every extra into fields and
 * sets up the two ChooseUserFragment instances, and submitApproval later reads those fields, so it
 * relies on onCreate having run. The approver picker is hidden when no user ids are passed,
 * read-only when exactly one is passed, and otherwise given the ids through setGivenUserIds.
 * Pictures and new attachments become numbered file entries, and other attachments become a
 * comma-joined id list.
 */
package com.obnefen.zhcrm.module.work.main;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;

import com.b.a.a_2;
import com.b.a.i.b;
import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.app.JYActivity;
import com.obnefen.zhcrm.bean.Attachment;
import com.obnefen.zhcrm.config.ApiConfig;
import com.obnefen.zhcrm.module.features.contact.fragment.ChooseUserFragment;
import com.obnefen.zhcrm.module.features.title.TitleFragment_Login;
import com.obnefen.zhcrm.module.more.fax.files.FileItem;
import com.obnefen.zhcrm.utils.GoalUtils;

import java.io.File;
import java.util.ArrayList;

/**
 * 选择审批人和抄送人
 */
public class ChooseApprvoalActivity extends JYActivity {

	private TitleFragment_Login titleFragment;
	ArrayList<FileItem> pictures;
	private String paramsJson;
	private ChooseUserFragment ccFragment;
	private ChooseUserFragment approvalFragment;
	private String objectId;
	private ArrayList<Attachment> attachments;
	private String flowId;
	private String subObjectId;
	private String title;
	private String userIds = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.v5_activity_choose_approval);
		titleFragment = (TitleFragment_Login) getSupportFragmentManager().findFragmentById(R.id.title_fragment);
		titleFragment.setTitle("选择审批人");
		titleFragment.setCommitButton("确定", new ChooseApprovalClickListener(this));
		// userids is a comma-separated list, and below it decides how the approver picker is set
		// up.
		userIds = getIntent().getStringExtra("userids");
		paramsJson = getIntent().getStringExtra("json");
		flowId = getIntent().getStringExtra("flowId");
		objectId = getIntent().getStringExtra("objectId");
		title = getIntent().getStringExtra("title");
		subObjectId = getIntent().getStringExtra("subObjectId");
		pictures = (ArrayList<FileItem>) getIntent().getSerializableExtra("image");
		attachments = (ArrayList<Attachment>) getIntent().getSerializableExtra("file");
		approvalFragment = (ChooseUserFragment) getSupportFragmentManager().findFragmentById(R.id.frag_chooseApproval);
		approvalFragment.setTitle("审批人");
		ccFragment = (ChooseUserFragment) getSupportFragmentManager().findFragmentById(R.id.frag_chooseCCUSer);
		ccFragment.setTitle("抄送人(可不选)");
		System.out.println("----------------userid" + userIds);
		// A null or empty userids extra hides the approver picker, and commitAllowingStateLoss
		// lets the hide go through even after state has been saved.
		if (TextUtils.isEmpty(userIds)) {
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			ft.hide(approvalFragment);
			ft.commitAllowingStateLoss();
		} else {
			// With exactly one id, e.g. "42", the id goes to parseUserIds and the picker is set
			// read-only; with "42,57" it stays editable, and in both cases mode 3 and the id list
			// are applied.
			if (userIds.split(",").length == 1) {
				approvalFragment.parseUserIds(userIds);
				approvalFragment.setReadOnly(true);
			}
			approvalFragment.setMode(3);
			approvalFragment.setGivenUserIds(userIds);

		}
	}

	/**
	 * 调用相应的url和参数提交
	 */
	final void submitApproval() {
		// The application's current activity and context are pointed at this screen before the
		// request is built.
		getJYApplication().currentActivity = (JYActivity) getSelf();
		getJYApplication().currentContext = getSelf();
		b params = new b();
		approvalFragment.fillApprovalParams(params);
		ccFragment.fillLookParams(params);
		boolean existsFile = false;
		// Pictures are keyed by list position, so three pictures give Picture_0 to Picture_2, each
		// with a File made from the item's path.
		if (!(pictures == null || pictures.isEmpty())) {
			existsFile = true;
			for (int i = 0; i < pictures.size(); i++) {
				FileItem item = pictures.get(i);
				params.a("Picture_" + i, new File(item.getPath()));
			}
		}
		int size = 0;
		if (!(attachments == null || attachments.isEmpty())) {
			String ids = null;
			for (int i = 0; i < attachments.size(); i++) {
				// An attachment with no uploader id and a nonzero record id adds only its
				// attachment id, so ids "12" and "15" become "12,15". Every other one adds a File
				// from its uploader id and its size, and sets existsFile. Keys keep the full-list
				// index, so if only the second attachment is new its key is Attachment_1.
				if (attachments.get(i).getUploaderId() == null && attachments.get(i).getRecordId() != 0) {
					if (ids == null) {
						ids = attachments.get(i).getAttachmentId();
					} else {
						ids = ids + "," + attachments.get(i).getAttachmentId();
					}
				} else {
					params.a("Attachment_" + i, new File(attachments.get(i).getUploaderId()));
					size += attachments.get(i).getFileSize();
					existsFile = true;
				}
			}
			// attachIds is added only when at least one id was collected.
			if (ids != null) {
				params.a("attachIds", ids);
			}
		}
		if (!TextUtils.isEmpty(flowId)) {
			params.a("flowId", flowId);
		}
		params.a("paramsJson", paramsJson.toString());
		params.a("objectId", objectId);
		// A missing subObjectId falls back to "-1", and a missing title falls back to the empty
		// string.
		params.a("typeId", subObjectId == null ? "-1" : subObjectId);
		params.a("typeName", title == null ? "" : title);
		params.a("existsFile", existsFile ? "1" : "0");
		// The summed attachment size goes through GoalUtils.calcMaxRows, and the URL is formatted
		// with objectId.
		a_2.a(ApiConfig.formatUrl(ApiConfig.SUBMIT_APPROVAL_URL, objectId)).a(GoalUtils.calcMaxRows(size)).a(this)
				.a(params).a(new ApprovalSubmitCallback(this, getString(R.string.String_work_loading_tip)));
	}

}
