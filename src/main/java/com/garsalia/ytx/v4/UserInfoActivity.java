/*
 * Shows the signed-in user's profile, loaded from ContactManager, and lets the user replace the
 * head image. The file at photoPath (request 101) or files chosen through FileChooser (request
 * 102) are sent to CutImageActivity under request 104. When that screen returns result code 2, the
 * image at getHeadImageFile is posted with a generated pictureId to the upload URL while a loading
 * dialog shows. Request 103 reloads the profile, and userInfo and photoPath are kept across
 * recreation through the saved instance state.
 */
package com.garsalia.ytx.v4;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garsalia.frame.JYActivity;
import com.garsalia.frame.JYApplication;
import com.garsalia.frame.ImageLoader;
import com.garsalia.frame.annotation.InjectMultiViews;
import com.garsalia.frame.annotation.InjectView;
import com.garsalia.frame.common.DialogBuilder;
import com.garsalia.frame.common.EncryptUtils;
import com.garsalia.frame.common.FileUtils;
import com.garsalia.frame.filechoose.FileChooser;
import com.garsalia.frame.log.Logger;
import com.garsalia.ytx.bean.UserInfo;
import com.garsalia.ytx.config.ApiUrls;
import com.garsalia.ytx.db.ContactManager;
import com.garsalia.ytx.fragment.TitleFragment_Login;
import com.garsalia.ytx.utils.HttpHelper;
import com.garsalia.ytx.v2.FindPwdActivity_v2;
import com.garsalia.ytx.view.LoadingDialog;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.obnefen.zhcrm.R;

import java.io.File;

public class UserInfoActivity extends JYActivity {
	
	UserInfo userInfo;
	
	private String photoPath;

	@InjectMultiViews(fields = {"tv_userName", 
			"tv_checkMoney", "tv_companyName"}, ids = {R.id.tv_userName, R.id.tv_checkMoney, R.id.tv_companyName}, index = 1)
	private TextView tv_userName, tv_checkMoney, tv_companyName;
	
	@InjectView(id = R.id.iv_head)
	ImageView iv_head;
	
	@InjectView(id = R.id.icon_photo)
	private ImageView icon_photo;
	
	@InjectMultiViews(fields = {"tv_mobile1", "tv_phone1", "tv_sex", "tv_email", "tv_qq", "tv_mobile2", "tv_phone2"}, 
			ids = {R.id.tv_mobile1, R.id.tv_phone1, R.id.tv_sex, R.id.tv_email, R.id.tv_qq, R.id.tv_mobile2, R.id.tv_phone2}, index = 2)
	private TextView tv_mobile1, tv_phone1, tv_sex, tv_email, tv_qq, tv_mobile2, tv_phone2;

	/**
	 * Registered in onCreate for the clearTask action and unregistered in onDestroy.
	 */
	private BroadcastReceiver clearReceiver = new TitleCallback(this); 
	
	private void showInfo(UserInfo userInfo) {
		// A sex value of 0 shows "女" and any other value shows "男". The check-money label is
		// always hidden, and company and department are joined by two spaces.
		tv_sex.setText(userInfo.getSex() == 0 ? "女" : "男");
		tv_qq.setText(userInfo.getQq());
		tv_email.setText(userInfo.getEmail());
		tv_phone1.setText(userInfo.getPhone());
		tv_mobile1.setText(userInfo.getMobile());
		tv_userName.setText(userInfo.getUserName());
		tv_mobile2.setText(userInfo.getMobile2());
		tv_phone2.setText(userInfo.getPhone2());
		tv_checkMoney.setVisibility(View.GONE);
		tv_companyName.setText(userInfo.getCompanyName() + "  " + userInfo.getDeptName());
		ImageLoader.loadAvatar(userInfo.getHeadImage(), iv_head);
	}
	
	private void cropImage(String path) {
		// The path goes in a Bundle under "path", and the result comes back as request 104.
		Intent cropIntent = new Intent(this, CutImageActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("path", path);
		cropIntent.putExtras(bundle);
		startActivityForResult(cropIntent, 104);
	}
	
	private void loadUserInfo() {
		userInfo = ContactManager.getInstance().getUserInfo(JYApplication.getInstance().currentUser.getUserId());
		// With no stored record for the current user id, a toast asks the user to sync contacts
		// and the screen closes.
		if (userInfo == null ) {
			DialogBuilder.showToast(this, "暂无此用户信息,请先同步通讯录!");
			finish();
		} else {
			showInfo(userInfo);
		}
	}	
	
	// 通知通讯录数据已变更
	static void notifyContactsChanged(UserInfoActivity activity) {
		activity.sendBroadcast(new Intent("com.obnefen.zhcrm.contactsChange"));
	}
	
    public final File getHeadImageFile() {
    	// Besides returning the fixed-name file in the image directory, this records its path in
    	// photoPath, which request 101 crops and the saved state keeps.
    	File result = new File(FileUtils.getImageDir(), "icon_headImage.png");
    	photoPath = result.getAbsolutePath();
    	return result;
    	
    }
	
	public void changePwd(View view) {
		Intent changePwdIntent = new Intent(this, FindPwdActivity_v2.class);
		changePwdIntent.putExtra("isChange", true);
		// Uses userInfo, so it needs a loaded profile; the account is passed as the phone number.
		changePwdIntent.putExtra("phoneNumber", userInfo.getAccount());
		startActivity(changePwdIntent);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 103:
			if (resultCode == RESULT_OK) {
				loadUserInfo();
			}
			break;
		case 101:
			if (resultCode == RESULT_OK) {
				cropImage(photoPath);
			}
			break;
		case 102:
			if (resultCode == RESULT_OK) {
				// Each selected file opens its own crop screen, so selecting several files starts
				// several crops.
				for (String path : FileChooser.selectedFiles.keySet()) {
					cropImage(path);
				}
			}
			break;
		case 104:
			if (resultCode == 2) {
				photoFile = null;
				if (JYApplication.getInstance().currentUser != null) {
					String url = ApiUrls.buildUrl(ApiUrls.UPLOAD_HEAD_IMAGE);
					Logger.info("UserInfo saveImageOnweb", url);
					RequestParams params = new RequestParams();
					// pictureId is the encryption of the current time in milliseconds concatenated
					// with the old head image value.
					String pictureId = EncryptUtils.encrypt(String.valueOf(System.currentTimeMillis()) + userInfo.getHeadImage());
					try {
						photoFile = getHeadImageFile();
						// If the file is missing, a toast appears and the method returns before
						// any dialog or request.
						if (photoFile.exists()) {
							params.addBodyParameter("pictureId", pictureId);
							params.addBodyParameter("imagepath", photoFile);
						} else {
							DialogBuilder.showToast(getActivity(),"保存图片失败");
							return;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					// LoadingDialog.show receives no context, and currentContext is set to this
					// activity just before it.
					getJYApplication().currentContext = this;
					progressDialog = LoadingDialog.show(null, " 保存中.....");
					// Posts with a 60000 ms timeout; the response goes to a callback built with
					// this activity.
					new HttpUtils(HttpHelper.getTimeout(60000)).send(HttpMethod.POST, url,
							params, new ItemClickListener(this));
					
				}
			}
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.v4_activity_userinfo);
		registerReceiver(clearReceiver, new IntentFilter("com.obnefen.zhcrm.clearTask"));
		TitleFragment_Login titleFragment = (TitleFragment_Login) getSupportFragmentManager().findFragmentById(R.id.title_fragment);
		showView(icon_photo);
		titleFragment.setTitle("个人信息");
		titleFragment.setRightClickListener(new ResultCallback(this));
		titleFragment.setRightText("编辑");
		// After recreation, userInfo comes from the bundle and the views are filled in
		// onRestoreInstanceState, which Android calls after onCreate.
		if (savedInstanceState != null) {
			userInfo = (UserInfo) savedInstanceState.get("userinfo");
		} else {
			loadUserInfo();
		}
		// Taps on the head image are handled by a listener built with this activity.
		iv_head.setOnClickListener(new HeadClickListener(this));
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(clearReceiver);
		super.onDestroy();
	}
    
	@Override
	protected void onRestoreInstanceState(
			Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		userInfo = (UserInfo) savedInstanceState.get("userinfo");
		photoPath = savedInstanceState.getString("path");
		showInfo(userInfo);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable("userinfo", userInfo);
		outState.putString("path", photoPath);
	}
	
	File photoFile;
	LoadingDialog progressDialog;
}
