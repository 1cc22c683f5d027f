/*
 * Lets the user write a dynamic post with text, pictures and attachments, and submit it for the
 * objectId and dataId from the launching intent. onCreate reads those ids, builds draftKey from
 * them, wires the title save and back listeners, and calls initFields. initFields adds three form
 * items to ll_content and stores them in fields under fixed keys. submitDynamic reads the items
 * back by those same keys, so initFields must run before it. When the text is empty it shows a
 * toast and stops; otherwise it gathers files and ids into p and sends them to ADD_DYNAMIC with an
 * InDynamicSubmitCallback.
 */
package com.obnefen.zhcrm.module.crm.customobject.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.LinearLayout;

import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.annotation.InjectView;
import com.obnefen.zhcrm.app.JYActivity;
import com.obnefen.zhcrm.bean.Attachment;
import com.obnefen.zhcrm.config.ApiConfig;
import com.obnefen.zhcrm.module.crm.customobject.config.ObjectConfigCache;
import com.obnefen.zhcrm.module.crm.customobject.field.AttachmentItem;
import com.obnefen.zhcrm.module.crm.customobject.field.CustomFieldInput;
import com.obnefen.zhcrm.module.crm.customobject.field.FormItem;
import com.obnefen.zhcrm.module.crm.customobject.field.MultiLineTextField;
import com.obnefen.zhcrm.module.crm.customobject.field.PhotoField;
import com.obnefen.zhcrm.module.features.title.TitleFragment_Login;
import com.obnefen.zhcrm.module.more.fax.files.FileItem;
import com.obnefen.zhcrm.utils.CommonUtils;
import com.obnefen.zhcrm.utils.GoalUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 发表动态界面：输入动态内容，添加图片和附件
 *
 */
public class InDynamicActivity extends JYActivity {

	@InjectView(id = R.id.ll_content)
	LinearLayout ll_content;// 中间内容
	private String objectId;// 对象id
	private String dataId; // 数据id
	private HashMap<String, FormItem> fields;// 表单字段
	private TitleFragment_Login titleFragment;
	String draftKey = "";//设置草稿key
	ArrayList<FileItem> images; //图片集合
	ArrayList<Attachment> attachments; //附件集合


	/**
	 * 提交动态
	 */
	public void submitDynamic() {
		// 检测是否输入内容
		CustomFieldInput cf_result = (CustomFieldInput) fields.get("FiledArea");
		// Empty or null text stops here with a toast, and nothing is sent.
		if (TextUtils.isEmpty(cf_result.getInputValue())) {
			CommonUtils.showToast(getSelf(), "请输入内容");
		} else {
			// Total size of the attachments sent as files, later given to GoalUtils.calcMaxRows.
			int uploadedFileSize = 0;
			com.b.a.i.b p = new com.b.a.i.b();
			// Set once any picture or attachment file is added; sent as "1" or "0".
			boolean existsFile = false;
			PhotoField pf_image = (PhotoField) fields.get("FiledImage");
			images = pf_image.getPhotos();
			AttachmentItem pf_file = (AttachmentItem) fields.get("FiledFile");
			attachments = pf_file.getAttachments();
			
			// Each picture goes under Picture_ plus its index, e.g. Picture_0 and Picture_1.
			if (images != null && !images.isEmpty()) {
				for (int i = 0; i < images.size(); i++) {
					FileItem fileItem = images.get(i);
					File file = new File(fileItem.getPath());
					p.a("Picture_" + i, file);
					existsFile = true;
				}
			}

			if (attachments != null && !attachments.isEmpty()) {
				// Attachments with a null uploader id and a non-zero record id are sent as ids
				// only, joined with commas: ids 11 then 12 give "11,12". All others are sent as
				// files under Attachment_ plus their index in the whole list, so those numbers can
				// skip.
				String attachId = null;
				for (int i = 0; i < attachments.size(); i++) {
					// 已上传的附件只传id，其余作为文件上传
					if (attachments.get(i).getUploaderId() == null
							&& attachments.get(i).getRecordId() != 0) {
						if (attachId == null) {
							attachId = attachments.get(i).getAttachmentId();
						} else {
							attachId = attachId + "," + attachments.get(i).getAttachmentId();
						}
					} else {
						p.a("Attachment_" + i, new File(attachments.get(i).getUploaderId()));
						uploadedFileSize += attachments.get(i).getFileSize();
						existsFile = true;
					}
				}
				// attachIds is added only when at least one id was collected.
				if (attachId != null) {
					p.a("attachIds", attachId);
				}
			}

			p.a("existsFile", existsFile ? "1" : "0");
			// String concatenation turns a null id into the text "null" instead of throwing.
			p.a("dataId", dataId + "");
			p.a("objectId", objectId + "");
			p.a("memo", cf_result.getInputValue());
			// objectId is also built into the request URL.
			com.b.a.j.e post = com.b.a.a_2.a(ApiConfig.buildUrl(
					ApiConfig.ADD_DYNAMIC, objectId));
			// The chained calls pass, in this order, this activity, the calcMaxRows result, p, and
			// the callback with its loading text.
			post.a(this)
					.a(GoalUtils.calcMaxRows(uploadedFileSize))
					.a(p)
					.a(
							new InDynamicSubmitCallback(this,
									getString(R.string.String_work_loading_tip)));
		}
	}

	/**
	 * 初始化字段
	 */
	public void initFields() {
		fields = new HashMap<String, FormItem>();
		// The text field is keyed FiledArea and takes draftKey, so onCreate must set draftKey
		// before this runs.
		CustomFieldInput cf_result = new MultiLineTextField("动态内容",
				"FiledArea", 3000, true, false,true, true,
				draftKey);
		cf_result.addToLayout(ll_content, this);
		// The keys FiledArea, FiledImage and FiledFile must match those that submitDynamic looks
		// up.
		fields.put("FiledArea", cf_result);
		//添加图片
		PhotoField pf_image = new PhotoField("图片", "FiledImage",
				ObjectConfigCache.getImageMaxSize(),
				103, false, true);
		fields.put("FiledImage", pf_image);
		pf_image.addToLayout(ll_content, this);
		//添加附件
		FormItem pf_file = new AttachmentItem("附件", "FiledFile", 1,
				50000, false, true);
		fields.put("FiledFile", pf_file);
		pf_file.addToLayout(ll_content, this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.in_dynamic);
		titleFragment = (TitleFragment_Login) getSupportFragmentManager().findFragmentById(
				R.id.title_fragment);
		titleFragment.setTitle("发表动态");

		objectId = getIntent().getStringExtra("objectId");
		dataId = getIntent().getStringExtra("dataId");
		// Joins both ids: objectId 7 with dataId 9 gives crm_7_9_dynamic, and a missing id shows
		// up as null in the key.
		draftKey = "crm_" + objectId + "_" + dataId + "_dynamic";
		titleFragment.setCommitButton("保存", new InDynamicBackClickListener(this));
		titleFragment.setBackClickListener(new InDynamicCloseClickListener(this));
		// Runs last, after draftKey is set, because the text field receives the key when it is
		// constructed.
		initFields();
	}
}
