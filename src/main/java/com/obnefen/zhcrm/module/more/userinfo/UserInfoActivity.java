/*
 * Shows the signed-in user's profile from the local database and lets them change the avatar, edit
 * details or change the password. Tapping the head opens a camera or album choice, and either
 * result is sent to the cropper. A crop result code of 2 triggers uploadAvatar, which posts the
 * image with AvatarUploadCallback. Editing opens EditUserInfoActivity, and a RESULT_OK there
 * reloads the user. userInfo and imagePath are kept in the instance state so they survive
 * recreation, and a clearTask broadcast finishes the screen.
 */
package com.obnefen.zhcrm.module.more.userinfo;

import android.content.BroadcastReceiver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.annotation.InjectMultiViews;
import com.obnefen.zhcrm.annotation.InjectView;
import com.obnefen.zhcrm.app.JYActivity;
import com.obnefen.zhcrm.app.JYApplication;
import com.obnefen.zhcrm.bean.UserInfo;
import com.obnefen.zhcrm.config.ApiConfig;
import com.obnefen.zhcrm.config.AppLog;
import com.obnefen.zhcrm.data.DBManager;
import com.obnefen.zhcrm.module.features.image.activity.ChoicePhotoAlbumActivity;
import com.obnefen.zhcrm.module.features.image.activity.CutImageActivity;
import com.obnefen.zhcrm.module.features.title.TitleFragment_Login;
import com.obnefen.zhcrm.module.launch.FindPwdActivity_v2;
import com.obnefen.zhcrm.utils.CommonUtils;
import com.obnefen.zhcrm.utils.GoalUtils;
import com.obnefen.zhcrm.utils.Md5Util;
import com.obnefen.zhcrm.utils.file.BitmapUtils;
import com.obnefen.zhcrm.utils.image.FileUtils;
import com.obnefen.zhcrm.utils.image.ImageCacheHelper;

import java.io.File;
import java.io.IOException;

/**
 * 我的资料页面
 * 
 */
public class UserInfoActivity extends JYActivity {

	/**
	 * Request codes that onActivityResult uses to tell apart the camera, album, edit and crop
	 * results.
	 */
	private final static int CHOICE_PHOTO = 101;
	private final static int CHOICE_ALBUM = 102;
	private final static int EDIT_USEINFO = 103;
	private final static int CROP_IMAGE = 104;
	@InjectView(id = R.id.icon_photo)
	private ImageView icon_photo;
	/**
	 * Set as a side effect of getHeadImageFile and saved across recreation, so the CHOICE_PHOTO
	 * result can still find the camera's output file.
	 */
	private String imagePath;
	/**
	 * Package-visible because AvatarUploadCallback reads it when the upload reply arrives.
	 */
	File imageFile;
	@InjectMultiViews(fields = { "tv_userName", "tv_checkMoney", "tv_companyName" }, ids = {
			R.id.tv_userName, R.id.tv_checkMoney, R.id.tv_companyName }, index = 1)
	private TextView tv_userName, tv_checkMoney, tv_companyName;
	@InjectMultiViews(fields = { "tv_mobile1", "tv_phone1", "tv_sex", "tv_email", "tv_qq",
			"tv_mobile2", "tv_phone2", "tv_fax" }, ids = { R.id.tv_mobile1, R.id.tv_phone1,
			R.id.tv_sex, R.id.tv_email, R.id.tv_qq, R.id.tv_mobile2, R.id.tv_phone2, R.id.tv_fax }, index = 2)
	private TextView tv_mobile1, tv_phone1, tv_sex, tv_email, tv_qq, tv_mobile2, tv_phone2, tv_fax;
	@InjectView(id = R.id.iv_head)
	ImageView iv_head;
	UserInfo userInfo;
	/**
	 * Registered in onCreate and unregistered in onDestroy; both calls must stay paired.
	 */
	private BroadcastReceiver receiver = new ClearTaskReceiver(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.v4_activity_userinfo);
		IntentFilter filters = new IntentFilter("com.obnefen.zhcrm.clearTask");
		registerReceiver(receiver, filters);

		TitleFragment_Login fragment = (TitleFragment_Login) this.getSupportFragmentManager()
				.findFragmentById(R.id.title_fragment);
		showView(icon_photo);
		fragment.setTitle("个人信息");
		fragment.setCommitClickListener(new EditInfoClickListener());
		fragment.setCommitText("编辑");

		// On recreation, the user is only taken from the bundle here; onRestoreInstanceState later
		// draws it with showUserInfo.
		if (savedInstanceState != null) {
			userInfo = (UserInfo) savedInstanceState.get("userinfo");
		}
		else {
			loadUserInfo();
		}
		iv_head.setOnClickListener(new AvatarClickListener());
	}

	class AvatarClickListener implements View.OnClickListener {
		@Override
		public void onClick(View view) {
			String[] items = { "照相", "选择本地图片" };
			DialogInterface.OnClickListener listener = new PhotoChoiceListener();
			CommonUtils.buildListDialog(UserInfoActivity.this, null, items, listener).show();
		}
	}

	class PhotoChoiceListener implements DialogInterface.OnClickListener {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			switch (which) {
			case 0:
				// 调用照相机
				try {
					dialog.dismiss();
					getJYApplication().currentActivity = UserInfoActivity.this;
					getJYApplication().currentContext = UserInfoActivity.this;
					Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					// getHeadImageFile also sets imagePath, which the CHOICE_PHOTO result later
					// passes to the cropper, so the camera writes to the same file that gets
					// cropped.
					intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(getHeadImageFile()));
					startActivityForResult(intent, CHOICE_PHOTO);
				}
				catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 1:
				dialog.dismiss();
				Intent choicePhoto = new Intent(UserInfoActivity.this, ChoicePhotoAlbumActivity.class);
				startActivityForResult(choicePhoto, CHOICE_ALBUM);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Hands the image path to the cropper under the "path" extra; its result returns as
	 * CROP_IMAGE.
	 */
	private void startCropImage(String path) {
		Intent intent = new Intent(this, CutImageActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("path", path);
		intent.putExtras(bundle);
		this.startActivityForResult(intent, CROP_IMAGE);
	}

	private void loadUserInfo() {
		// Looks the user up by the application's signed-in id. If there is no row, it shows a
		// toast and finishes instead of drawing.
		userInfo = DBManager.getInstance().getUserInfo(JYApplication.getInstance().userInfo.getUserId());
		if (userInfo == null) {
			CommonUtils.showToast(UserInfoActivity.this, "暂无此用户信息,请先同步通讯录!");
			this.finish();
		}
		else {
			showUserInfo(userInfo);
		}
	}

	private void showUserInfo(UserInfo userInfo) {
		// Sex 0 shows "女", and any other value shows "男".
		tv_sex.setText(userInfo.getSex() == 0 ? "女" : "男");
		tv_qq.setText(userInfo.getQq());
		tv_email.setText(userInfo.getEmail());
		tv_phone1.setText(userInfo.getMobile());
		tv_mobile1.setText(userInfo.getPhone());
		tv_userName.setText(userInfo.getUserName());
		tv_mobile2.setText(userInfo.getPhone2());
		tv_phone2.setText(userInfo.getMobile2());
		tv_checkMoney.setVisibility(View.GONE);
		tv_companyName.setText(userInfo.getOffice() + "  " + userInfo.getPosition());
		tv_fax.setText(userInfo.getFax());
		ImageCacheHelper.display(userInfo.getUserId(), iv_head);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// The keys "userinfo" and "path" must match those written in onSaveInstanceState.
		userInfo = (UserInfo) savedInstanceState.get("userinfo");
		imagePath = savedInstanceState.getString("path");
		showUserInfo(userInfo);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable("userinfo", userInfo);
		outState.putString("path", imagePath);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case CHOICE_PHOTO:
			if (resultCode == RESULT_OK) {
				startCropImage(imagePath);
			}
			break;
		case CHOICE_ALBUM:
			if (resultCode == RESULT_OK) {
				// Starts one cropper for each key in BitmapUtils.cache; an empty cache starts
				// none.
				for (String path : BitmapUtils.cache.keySet()) {
					startCropImage(path);
				}
			}
			break;
		case EDIT_USEINFO:
			if (resultCode == RESULT_OK) {
				loadUserInfo();
			}
			break;
		case CROP_IMAGE:
			// Only result code 2 uploads; RESULT_OK or cancel from the cropper does nothing.
			// uploadAvatar always sends the fixed file from getHeadImageFile, whichever path was
			// cropped.
			if (resultCode == 2) {// 选择确定，给服务器发送该图片以供调用
				uploadAvatar();
			}
			break;
		default:
			break;
		}
	}

	class EditInfoClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(UserInfoActivity.this, EditUserInfoActivity.class);
			intent.putExtra("userInfo", userInfo);
			startActivityForResult(intent, EDIT_USEINFO);
		}
	}
	
	/**
	 * Opens the password screen in change mode, passing the user code as the phone number, so
	 * userInfo must already be loaded.
	 */
	public void changePwd(View v) {
		Intent intent = new Intent(this, FindPwdActivity_v2.class);
		intent.putExtra("isChange", true);
		intent.putExtra("phoneNumber", userInfo.getUserCode());
		startActivity(intent);
	}

	/**
	 * Every call returns the same file name in the root directory and records its path in
	 * imagePath, so each new picture overwrites the last.
	 */
	public File getHeadImageFile() throws IOException {
		File tmp = new File(FileUtils.getMRootDirectory(), "icon_headImage.png");
		imagePath = tmp.getAbsolutePath();
		return tmp;
	}

	private void uploadAvatar() {
		imageFile = null;
		// Does nothing when no user is signed in.
		if (JYApplication.getInstance().userInfo != null) {
			String url = ApiConfig.getUrl(ApiConfig.uploadHeadImage);
			AppLog.log("UserInfo saveImageOnweb", url);

			com.b.a.i.b params = new com.b.a.i.b();
			String userId = userInfo.getUserId();
			// The picture id is built from the current time in milliseconds followed by the user
			// id, so repeated uploads get different ids.
			String pictureId = Md5Util.md5Half(System.currentTimeMillis() + userId);

			try {
				imageFile = getHeadImageFile();
				// A missing file shows a toast and stops before any request is built.
				if (imageFile.exists()) {// 图片文件是否存在
					params.a("pictureId", pictureId);
					params.a("imagepath", imageFile);
				}
				else {
					CommonUtils.showToast(getSelf(), "保存图片失败");
					return;
				}

			}
			catch (Exception e) {
				e.printStackTrace();
			}
			getJYApplication().currentContext = this;
			com.b.a.j.e httpRequest = com.b.a.a_2.a(url).a(this).a(GoalUtils.calcMaxRows(60000)).a(params);
			// On reply, the callback reads imageFile and iv_head back from this activity.
			httpRequest.a(new AvatarUploadCallback(this, "保存中.....", "保存失败"));
		}
	}

	/**
	 * Sends the same contacts-change action that EditUserInfoCallback broadcasts after an edit.
	 */
	final void notifyContactsChanged() {
		final Intent intent = new Intent("com.obnefen.zhcrm.contactsChange");
		sendBroadcast(intent);
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(receiver);
		super.onDestroy();
	}
}
