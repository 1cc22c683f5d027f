/*
 * Lets the user compose and send a notice: title, content, send range, pictures and attachments
 * fields are built in initFields and placed in ll_container, and the commit button is given an
 * AddNoticeClickListener holding this activity. submitNotice checks the three required fields and
 * then builds a com.b.a.i.b request from their values. fillUploadParams adds the picture and
 * attachment files to that request and returns the total size of the new attachments, which
 * GoalUtils.calcMaxRows turns into a setting for the request chain. A contact pick returning with
 * request code 105 updates the send-range field.
 */
package com.obnefen.zhcrm.module.work.option;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.annotation.InjectView;
import com.obnefen.zhcrm.app.JYActivity;
import com.obnefen.zhcrm.bean.Attachment;
import com.obnefen.zhcrm.config.ApiConfig;
import com.obnefen.zhcrm.config.AppLog;
import com.obnefen.zhcrm.module.crm.addview.AddContactSelectView;
import com.obnefen.zhcrm.module.crm.addview.AddLinearLayout;
import com.obnefen.zhcrm.module.crm.addview.AddPhotoView;
import com.obnefen.zhcrm.module.crm.addview.MultiInputField;
import com.obnefen.zhcrm.module.crm.addview.SearchInputItem;
import com.obnefen.zhcrm.module.crm.customobject.field.AttachmentItem;
import com.obnefen.zhcrm.module.features.title.TitleFragment_Login;
import com.obnefen.zhcrm.module.more.fax.files.FileItem;
import com.obnefen.zhcrm.utils.CommonUtils;
import com.obnefen.zhcrm.utils.GoalUtils;
import com.obnefen.zhcrm.utils.dialog.LoadingDialog;

import java.io.File;
import java.util.ArrayList;

public class AddNoticeActivity extends JYActivity {

	// -----------------------------------标题------------------------------------------//
	private TitleFragment_Login titleFragment;

	// -----------------------------------内容-----------------------------------------//
	@InjectView(id = R.id.ll_container)
	private AddLinearLayout ll_container;
	/**
	 * These five fields are not injected; initFields creates them, and submitNotice reads them
	 * back, so they must exist before the commit button is used.
	 */
	private SearchInputItem titleInput;
	MultiInputField contentInput;
	private AddContactSelectView personSelect;
	private AddPhotoView pictureSelect;
	private AttachmentItem attachmentSelect;

	LoadingDialog progressDialog;
	/**
	 * Both lists stay null until the first submit; fillUploadParams then refreshes them from the
	 * picker fields on every call.
	 */
	ArrayList<Attachment> attachments;
	ArrayList<FileItem> pictures;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initTitle, because the title fragment is looked up by
		// R.id.title_fragment inside it.
		setContentView(R.layout.activity_add_notice_layout);
		initTitle();
		initFields();
	}

	private void initTitle() {
		titleFragment = (TitleFragment_Login) getSupportFragmentManager().findFragmentById(R.id.title_fragment);
		titleFragment.setTitle("新增通知");
		titleFragment.setCommitButton("发送", new AddNoticeClickListener(this));

	}

	private void initFields() {
		titleInput = new SearchInputItem(50, true, "标题", "FiledInput1","",1);
		titleInput.addToLayout(ll_container, this);
		contentInput = new MultiInputField("内容", "FiledArea1", 3000, true, true, true, true,"FiledArea1_-58");
		contentInput.addToLayout(ll_container, this);
		personSelect = new AddContactSelectView(1, "发送范围", "FiledPerson1", true, true, 1, null);
		personSelect.addToLayout(ll_container, this);
		pictureSelect = new AddPhotoView("图片", "", 10, 103, true, true);
		pictureSelect.addToLayout(ll_container, this);
		attachmentSelect = new AttachmentItem("附件", "", 1, 10, false, true);
		attachmentSelect.addToLayout(ll_container, this);
	}

	final void submitNotice() {
		// The checks run in order and stop at the first empty value, so only one message shows; an
		// empty joinContactIds result means no recipient has been chosen.
		if (TextUtils.isEmpty(titleInput.getInputText())) {
			CommonUtils.showInfoMsg("请输入标题");
			return;
		}
		if (TextUtils.isEmpty(contentInput.getInputText())) {
			CommonUtils.showInfoMsg("请输入内容");
			return;
		}
		if (TextUtils.isEmpty(personSelect.joinContactIds())) {
			CommonUtils.showInfoMsg("请选择发送范围");
			return;
		}

		com.b.a.i.b params = new com.b.a.i.b();
		params.a("title", titleInput.getInputText());
		params.a("content", contentInput.getInputText());
		params.a("approvalIds", personSelect.joinContactIds());
		// officeIds is always sent as an empty string.
		params.a("officeIds", "");

		getJYApplication().currentActivity = (JYActivity) getSelf();
		getJYApplication().currentContext = getSelf();
		// 执行上传操作
		String url = ApiConfig.getUrl(ApiConfig.ADD_NOTICE);
		// 填充上传文件的参数
		int packageSize = fillUploadParams(params);
		AppLog.debug("-------- url： " + url);
		com.b.a.a_2.a(url).a(GoalUtils.calcMaxRows(packageSize)).a(this)
				.a(params).a(new AddNoticeCallback(this));

	}

	/**
	 * Pictures are keyed "Picture_0", "Picture_1" and so on, but only new attachments add to
	 * packageSize. For example, with attachments [old id "7", new file of size 200, old id "9"],
	 * attachIds is "7,9", only "Attachment_1" holds a file, the method returns 200 and existsFile
	 * is "1".
	 */
	private int fillUploadParams(com.b.a.i.b params) {
		int packageSize = 0;
		// 获取已选择的附件
		attachments = attachmentSelect.getAttachments();
		// 获取图片文件
		pictures = pictureSelect.getPhotos();
		// 是否包含包含新增文件的标识：0：新增文件不存在，1：新增文件存在
		int attachment_isFile = 0;
		// 图片上传
		if (pictures != null && !pictures.isEmpty()) {
			for (int i = 0; i < pictures.size(); i++) {
				FileItem bean = pictures.get(i);
				params.a("Picture_" + i, new File(bean.getPath()));
				attachment_isFile = 1;
			}
		}
		// fileIds stays null until the first existing attachment, so the joined list never starts
		// with a comma.
		String fileIds = null;
		if (attachments != null && !attachments.isEmpty()) {
			// 添加附件上传
			for (int i = 0; i < attachments.size(); i++) {
				// An attachment counts as already stored when it has no uploader path and a
				// nonzero record id; any other attachment is sent as a new file from
				// getUploaderId.
				if (attachments.get(i).getUploaderId() == null && attachments.get(i).getRecordId() != 0) {// 原来就有的文件
					if (fileIds == null) {
						fileIds = attachments.get(i).getAttachmentId();
					} else {
						fileIds += ("," + attachments.get(i).getAttachmentId());
					}
				} else {
					// The key uses the list index, so gaps are left where existing attachments
					// were skipped.
					params.a("Attachment_" + i, new File(attachments.get(i).getUploaderId()));
					packageSize += attachments.get(i).getFileSize();
					attachment_isFile = 1;
				}
			}

			// attachIds is left out entirely when no existing attachments are kept.
			if (fileIds != null) {
				params.a("attachIds", fileIds);
			}
		}
		// existsFile is "1" when at least one picture or new attachment was added, and "0"
		// otherwise.
		params.a("existsFile", attachment_isFile == 1 ? "1" : "0");
		return packageSize;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// The result code is not checked here; any non-null data with this request code replaces
		// the selected contacts.
		case 105:// 选择发送范围回调
			if (data != null) {
				ArrayList peerSelect = (ArrayList) data.getSerializableExtra("selectContacts");
				personSelect.setSelectedContacts(peerSelect);
			}
			break;
		}
	}

}
