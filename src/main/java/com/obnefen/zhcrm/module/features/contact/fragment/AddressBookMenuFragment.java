/*
 * Builds the address book menu view, which has three tab buttons and a set of action buttons, and
 * runs a business card scan. takePhoto deletes any old card image and starts the camera with
 * request code 99, telling it to write to that file. onActivityResult for code 99 creates the
 * cloud manager on first use, shows a loading message and starts CardRecognizeTask on its own
 * thread. The task shrinks the photo, rewrites the file, sends its path for recognition and posts
 * either the result or a failure code to the static messageHandler.
 */
package com.obnefen.zhcrm.module.features.contact.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.hanvon.HWCloudManager;
import com.hanvon.utils.BitmapUtil;
import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.app.JYApplication;
import com.obnefen.zhcrm.config.ApiConfig;
import com.obnefen.zhcrm.config.AppLog;
import com.obnefen.zhcrm.utils.image.FileUtils;
import com.obnefen.zhcrm.widget.layout.JYNewNoticeLayout;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class AddressBookMenuFragment extends Fragment {
	/**
	 * The action buttons share one listener and the three tabs share another. Both listeners are
	 * built with this fragment.
	 */
	private View.OnClickListener actionListener = new MenuClickListener(this);
	private View.OnClickListener tabClickListener = new TabClickListener(this);
	private Button eprButton;
	private Button userButton;
	private Button phoneButton;
	private Button delUserButton;
	private Button addUserButton;
	private Button businessCardButton;
	private Button importUserButton;
	private JYNewNoticeLayout noticeLayout;
	/**
	 * Read from the fragment arguments in onCreateView.
	 */
	private boolean isHide; // true时隐藏标题和三个标签按钮
	boolean needSyncBtn; // 参数 isNeedSyncBtn

	// 调用汉王接口识别名片并返回结果
	private HWCloudManager cloudManager;
	/**
	 * Static, so it is set before the cloud manager is built and cleared in onDestroy so it does
	 * not hold the activity after that.
	 */
	static Activity activity;
	/**
	 * Static handler that receives the messages CardRecognizeTask posts from its worker thread.
	 */
	private static Handler messageHandler = new BusinessCardHandler();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.v2_addressbook_menu, null);
		TextView tvTitle = (TextView) view.findViewById(R.id.tv_address_type);
		noticeLayout = (JYNewNoticeLayout) view.findViewById(R.id.newNotice);
		eprButton = (Button) view.findViewById(R.id.btn_addressEpr);
		userButton = (Button) view.findViewById(R.id.btn_addressUser);
		phoneButton = (Button) view.findViewById(R.id.btn_addressPhone);
		// Both flags are read from getArguments() without a null check, so the fragment must be
		// created with an arguments Bundle.
		isHide = getArguments().getBoolean("isHide");

		needSyncBtn = getArguments().getBoolean("isNeedSyncBtn");

		if (isHide) {
			tvTitle.setVisibility(View.GONE);
			eprButton.setVisibility(View.GONE);
			userButton.setVisibility(View.GONE);
			phoneButton.setVisibility(View.GONE);
		}

		Button syncAddressbook = (Button) view
				.findViewById(R.id.btn_syncAddressbook);
		delUserButton = (Button) view.findViewById(R.id.btn_delUser);
		addUserButton = (Button) view.findViewById(R.id.btn_addUser);
		businessCardButton = (Button) view.findViewById(R.id.btn_business_card);
		importUserButton = (Button) view.findViewById(R.id.btn_importUser);

		eprButton.setOnClickListener(tabClickListener);
		userButton.setOnClickListener(tabClickListener);
		phoneButton.setOnClickListener(tabClickListener);
		syncAddressbook.setOnClickListener(actionListener);
		addUserButton.setOnClickListener(actionListener);
		delUserButton.setOnClickListener(actionListener);
		importUserButton.setOnClickListener(actionListener);
		businessCardButton.setOnClickListener(actionListener);

		// Runs after the listeners are wired, whatever the arguments say. The user tab, the card
		// button and all four action buttons start hidden, so at most the epr and phone tabs are
		// visible.
		userButton.setVisibility(View.GONE);
		businessCardButton.setVisibility(View.GONE);

		syncAddressbook.setVisibility(View.GONE);
		addUserButton.setVisibility(View.GONE);
		delUserButton.setVisibility(View.GONE);
		importUserButton.setVisibility(View.GONE);
		return view;
	}

	/**
	 * Clears the selection on all three tabs and hides add, delete and import, then selects one
	 * tab for 101, 102 or 103. Any other value leaves no tab selected. The buttons are only
	 * assigned in onCreateView, so call this after the view exists.
	 */
	public void selectTab(int tab) {
		eprButton.setSelected(false);
		userButton.setSelected(false);
		phoneButton.setSelected(false);
		addUserButton.setVisibility(View.GONE);
		delUserButton.setVisibility(View.GONE);
		importUserButton.setVisibility(View.GONE);
		switch (tab) {
		case 101:
			eprButton.setSelected(true);
			break;
		case 102:
			userButton.setSelected(true);
			break;
		case 103:
			phoneButton.setSelected(true);
			break;
		default:
			break;
		}

	}

	@Override
	public void onDestroy() {
		activity = null;
		super.onDestroy();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		/*
		 * 扫描名片
		 */
		if (requestCode == 99) {
			// The manager is built once, on the first scan result, from the current activity;
			// later scans reuse it.
			if (cloudManager == null) {
				activity = getActivity();
				cloudManager = new HWCloudManager(activity,
						ApiConfig.serverUrl);
			}
			JYApplication.getInstance().showLoading("名片扫描", "正在识别名片，请您等待！");
			// Recognition runs off the UI thread; its outcome returns only through messageHandler.
			Thread thread = new Thread(new CardRecognizeTask());
			thread.start();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	class CardRecognizeTask implements Runnable {
		public void run() {
			try {
				// This is the same path that takePhoto told the camera to write to.
				File file = new File(FileUtils.getDirectory(new String[0]),
						"/jy_mpsb.jpg");
				String filePath = file.getPath();
				Bitmap bitSource = decodeSampledBitmap(filePath);
				// Overwrites the camera photo with the downsampled JPEG so recognition reads the
				// smaller file. If the photo is missing or cannot be decoded, bitSource is null:
				// saveBitmap returns without writing, recycle() then throws, and the catch posts
				// message 111.
				saveBitmap(bitSource, file);
				bitSource.recycle();

				String result = cloudManager.cardLanguage("chns", filePath);

				AppLog.log("result= " + result);
				// The success message has what = 999 and carries the raw result string under the
				// key "responce".
				Message responceMsg = new Message();
				Bundle resultBundle = new Bundle();
				resultBundle.putString("responce", result);
				responceMsg.what = 999;
				responceMsg.setData(resultBundle);
				messageHandler.sendMessage(responceMsg);
			} catch (Exception e) {
				e.printStackTrace();
				messageHandler.sendEmptyMessage(111);
			}
		}
	}

	/**
	 * Decodes in two passes. The first pass only reads the image size into options. BitmapUtil
	 * then picks inSampleSize against a 1280 by 720 target, and the second pass decodes the pixels
	 * at that sample size.
	 */
	public static Bitmap decodeSampledBitmap(String filePath) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, options); // 此时返回bm为空
		
		options.inSampleSize = BitmapUtil.calculateInSampleSize(options, 1280,720);
		
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(filePath, options);
	}

	/**
	 * Does nothing if either argument is null. Otherwise it writes the bitmap as a JPEG at quality
	 * 80. A file that cannot be opened is only logged, and the stream is closed in finally on
	 * every path.
	 */
	public static void saveBitmap(Bitmap bm, File file) {
		if (bm == null || file == null) {
			return;
		}

		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			bm.compress(Bitmap.CompressFormat.JPEG, 80, out);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} finally {
			if (out != null)
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
		}
		return;
	}

	/**
	 * Deletes any earlier card image first, so a file found later came from this capture. Request
	 * code 99 is what onActivityResult matches to start recognition.
	 */
	final void takePhoto() {
		Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
		File file = new File(FileUtils.getDirectory(new String[0]),
				"/jy_mpsb.jpg");
		if (file.exists()) {
			file.delete();
		}
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
		startActivityForResult(intent, 99);
	}
}
