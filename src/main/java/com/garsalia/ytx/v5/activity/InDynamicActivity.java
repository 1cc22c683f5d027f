/*
 * Builds a reply form with a text area, an image picker and a file picker inside ll_content, and
 * uploads it as a multipart POST to the reply URL built from the objectId extra. onCreate
 * registers each field in fieldViews under a fixed key, and submitForm reads them back by the same
 * keys. The two stay in step only while those keys match. The title listeners and
 * SubmitUploadCallback receive this activity, and loadingDialog is stored in a field before the
 * upload starts.
 */
package com.garsalia.ytx.v5.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.LinearLayout;

import com.garsalia.frame.JYActivity;
import com.garsalia.frame.annotation.InjectView;
import com.garsalia.frame.field.AreaField;
import com.garsalia.frame.field.AreaValue;
import com.garsalia.frame.field.Field;
import com.garsalia.frame.field.FileField;
import com.garsalia.frame.field.ImageField;
import com.garsalia.frame.common.DialogBuilder;
import com.garsalia.ytx.bean.AttachmentBean;
import com.garsalia.ytx.config.ApiUrls;
import com.garsalia.ytx.fragment.TitleFragment_Login;
import com.garsalia.ytx.util.FileUtils;
import com.garsalia.ytx.util.UserSession;
import com.garsalia.ytx.v3.adapter.FileItem;
import com.garsalia.ytx.view.LoadingDialog;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.obnefen.zhcrm.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class InDynamicActivity extends JYActivity {

	@InjectView(id = R.id.ll_content)
	LinearLayout ll_content;
	private HashMap<String, Field> fieldViews;
	LoadingDialog loadingDialog;
	private TitleFragment_Login titleFragment;
	ArrayList<FileItem> images; // 图片
	ArrayList<AttachmentBean> files; // 文件
	private String objectId;
	private String dataId;

	public final void submitForm() {
		// Empty text stops the submission with a dialog before the picker fields are read or a
		// request is built.
		AreaValue areaField = (AreaValue) fieldViews.get("FiledArea");
		String content = areaField.getText();
		if (TextUtils.isEmpty(content)) {
			DialogBuilder.show(getActivity(), "");
			return;
		} else {
			RequestParams params = new RequestParams();
			boolean existsFile = false;
			ImageField imageField = (ImageField) fieldViews.get("FiledImage");
			images = imageField.getImages();
			FileField fileField = (FileField) fieldViews.get("FiledFile");
			files = fileField.getFiles();
			int totalSize = 0;
			if (images != null && !images.isEmpty()) {
				existsFile = true;
				// Each picked image is sent from its local path as Picture_0, Picture_1 and so on.
				for (int i = 0; i < images.size(); i++) {
					FileItem item = images.get(i);
					params.addBodyParameter("Picture_" + i, new File(item.getLocalPath()));
				}
			}
			if (files != null && !files.isEmpty()) {
				String attachIds = null;
				for (int i = 0; i < files.size(); i++) {
					// A file with a local path, or with id 0, is uploaded as Attachment_i and its
					// size is added to the total. Any other file is already on the server, and its
					// attach id is joined with commas, so ids a and b become "a,b".
					if (files.get(i).getLocalPath() != null || files.get(i).getId() == 0) {
						params.addBodyParameter("Attachment_" + i, new File(files.get(i).getLocalPath()));
						// totalSize counts only attachments, not images, and is used to choose the
						// cache directory below.
						totalSize += files.get(i).getSize();
						existsFile = true;
					} else {
						if (attachIds == null) {
							attachIds = files.get(i).getAttachId();
						} else {
							attachIds += "," + files.get(i).getAttachId();
						}
					}
				}
				if (attachIds != null) {
					params.addBodyParameter("attachIds", attachIds);
				}
			}
			loadingDialog = LoadingDialog.show("", getString(R.string.String_work_loading_tip));
			// Sent as "1" if any image or new attachment was added.
			params.addBodyParameter("existsFile", existsFile ? "1" : "0");
			// String concatenation turns a missing extra into the text "null" rather than an empty
			// value.
			params.addBodyParameter("dataId", dataId + "");
			params.addBodyParameter("objectId", objectId + "");
			params.addBodyParameter("memo", areaField.getText());
			HttpUtils httpUtils = new HttpUtils(FileUtils.getCacheDir(totalSize));
			httpUtils.configCurrentHttpCacheExpiry(1024 * 1024);
			String url = ApiUrls.buildUrl(ApiUrls.REPLY_DYNAMIC_URL, objectId);
			httpUtils.send(HttpMethod.POST, url, params, new SubmitUploadCallback(this));
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.in_dynamic);

		titleFragment = (TitleFragment_Login) getSupportFragmentManager().findFragmentById(R.id.title_fragment);
		objectId = getIntent().getStringExtra("objectId");
		dataId = getIntent().getStringExtra("dataId");
		titleFragment.setTitle("");// 发表评论
		titleFragment.setTitle("", new InDynamicLeftListener(this));// 取消
		titleFragment.setRightButtonListener(new InDynamicRightListener(this));

		fieldViews = new HashMap<String, Field>();
		AreaField areaField = new AreaField("", "FiledArea");
		areaField.attach(ll_content, this);
		fieldViews.put("FiledArea", areaField);

		// A stored limit of 0 falls back to 3 images, and so does a missing preference, through
		// the default.
		int tempMaxImageSize = UserSession.getPreferences().getInt("IMAGE_MAX_SIZE", 3);
		ImageField filed = new ImageField("", "FiledImage", tempMaxImageSize == 0 ? 3 : tempMaxImageSize, 103);
		fieldViews.put("FiledImage", filed);
		filed.attach(ll_content, this);

		FileField filed2 = new FileField("", "FiledFile", 1, 50000);
		// All three fields are stored under the keys that submitForm later casts back to
		// AreaValue, ImageField and FileField.
		fieldViews.put("FiledFile", filed2);
		filed2.attach(ll_content, this);
	}
}
