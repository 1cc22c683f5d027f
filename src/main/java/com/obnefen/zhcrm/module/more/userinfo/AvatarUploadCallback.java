/*
 * Handles the server's reply to an avatar upload. A result of 1 shrinks the uploaded image to an
 * 80x80 bitmap and stores its bytes and the returned path in the signed-in user's local contact
 * record. It then broadcasts a contacts change and redraws the head view. Any other result shows
 * the server's msg text, and parse errors are only printed.
 */
package com.obnefen.zhcrm.module.more.userinfo;

import android.graphics.Bitmap;

import com.obnefen.zhcrm.app.JYApplication;
import com.obnefen.zhcrm.config.core.http.callback.DialogErrorCallback;
import com.obnefen.zhcrm.data.DBManager;
import com.obnefen.zhcrm.utils.CommonUtils;
import com.obnefen.zhcrm.utils.image.FileUtils;
import com.obnefen.zhcrm.utils.image.ImageCacheHelper;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

class AvatarUploadCallback extends DialogErrorCallback {
	AvatarUploadCallback(UserInfoActivity activity, String loading, String error) {
		super(loading, error);
		this.activity = activity;
	}

	final UserInfoActivity activity;

	@Override
	public void a(String responseString, Call call, Response response) {
		String userId = JYApplication.getInstance().userInfo.getUserId();
		try {
			JSONObject json = new JSONObject(responseString);
			int result = json.getInt("result");
			if (result == 1) {
				// Reads the activity's imageFile, which uploadAvatar set to the uploaded file
				// before sending, so that field must still point at it when the reply arrives.
				Bitmap bm = FileUtils.createBitmap(activity.imageFile.getAbsolutePath(), 80, 80, false);
				byte[] data = FileUtils.bitmapToBytes(bm);
				String path = json.getString("path");
				DBManager.getInstance().updateContactIcon(data, path, userId);
				// Drops any cached image stored under the returned path before the head view is
				// redrawn.
				ImageCacheHelper.removeCache(path);
				activity.notifyContactsChanged();
				ImageCacheHelper.display(activity.userInfo.getUserId(), activity.iv_head);
			}
			else {
				String msg = json.getString("msg");
				CommonUtils.showInfoMsg(msg);
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
}
