/*
 * Loads the image at the "path" extra into a ClipImageLayout for cropping, decoded at roughly
 * screen size and rotated by the angle FileUtils reports. loadImage reads the screen size first
 * because decodeSampledBitmap scales against those fields. On "使用", SaveClickListener clips the
 * layout, writes the crop as a PNG to a fixed file in the FileUtils save folder, and finishes with
 * result code 2.
 */
package com.obnefen.zhcrm.module.features.image.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;

import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.annotation.InjectView;
import com.obnefen.zhcrm.app.JYActivity;
import com.obnefen.zhcrm.module.features.title.TitleFragment_Login;
import com.obnefen.zhcrm.utils.CommonUtils;
import com.obnefen.zhcrm.utils.image.FileUtils;
import com.obnefen.zhcrm.widget.layout.ClipImageLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;

public class CutImageActivity extends JYActivity {

	@InjectView(id = R.id.clipImageLayout)
	private ClipImageLayout clipImageLayout;

	public int screenWidth = 0;
	public int screenHeight = 0;
	private String path;

	/**
	 * 读取传入的图片
	 */
	private void loadImage() {

		readScreenSize();

		Bundle bundle = getIntent().getExtras();
		path = bundle.getString("path");

		if (TextUtils.isEmpty(path)) {
			showPathError();
		} else {
			try {
				// The angle from FileUtils.readPictureDegree is applied after decoding. Any
				// failure is printed and leaves the layout without an image.
				int angle = FileUtils.readPictureDegree(path);
				Bitmap bitmap = FileUtils.rotateBitmap(
						decodeSampledBitmap(path, screenWidth, screenHeight),
						angle);
				clipImageLayout.setImageBitmap(bitmap);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 读取手机屏幕高宽
	 */
	private void readScreenSize() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
	}

	/**
	 * 获取状态栏的高度
	 */
	private int getStatusBarHeight() {
		int result = 0;

		try {
			// Looks up the platform's internal status bar dimension by reflection; any failure
			// leaves the result at 0.
			Class<?> c = Class.forName("com.android.internal.R$dimen");
			Object obj = c.newInstance();
			Field field = c.getField("status_bar_height");
			int x = Integer.parseInt(field.get(obj).toString());
			result = getResources().getDimensionPixelSize(x);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 显示错误
	 */
	private void showPathError() {
		CommonUtils.showInfoMsg("此路径有错");
		finish();
	}

	public Bitmap decodeSampledBitmap(String pathName, int screenWidth,
			int screenHeight) {
		Bitmap bitmap = null;
		try {
			// 首次解析图片，获取图片的宽高
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(pathName, opts);
			int curWidth = opts.outWidth;
			int curHeight = opts.outHeight;
			double changeScale = 0;
			if (curHeight == 0 && curWidth == 0) {
				showPathError();
			}
			// 判断图片是否需要缩放
			if (curWidth < screenWidth && curHeight < screenHeight) {
				// An image smaller than the screen in both directions, such as 800x600 on a
				// 1080x1920 screen, keeps a scale of 0 and so an inSampleSize of 1.
				changeScale = 0;
			} else if (curWidth > curHeight) {
				// Landscape images scale by width: 4000x3000 on a 1080-wide screen gives 4000/1080
				// ≈ 3.70 and a target height of 810.
				changeScale = (double) curWidth / (double) screenWidth;
				curHeight = (int) ((double) curHeight / changeScale);
				curWidth = screenWidth;
			} else {
				// Portrait and square images scale against the screen height minus the status bar
				// and 120 more pixels. With a 1920 screen and a 60-pixel bar, 3000x4000 gives
				// 4000/1740 ≈ 2.30.
				changeScale = (double) curHeight / (double) (screenHeight - (getStatusBarHeight() + 120));
				curWidth = (int) ((double) curWidth / changeScale);
				curHeight = screenHeight;
			}
			BitmapFactory.Options options = new BitmapFactory.Options();
			// Truncating and adding 1 keeps the sample size at least 1 and above the ratio, so
			// 3.70 becomes 4 and 2.30 becomes 3.
			options.inSampleSize = (int) changeScale + 1;
			options.inJustDecodeBounds = false;

			options.outHeight = curHeight;
			options.outWidth = curWidth;
			bitmap = BitmapFactory.decodeFile(pathName, options);

		} catch (Exception e) {
		}
		// Any exception leaves bitmap null, so callers can receive null.
		return bitmap;
	}

	/**
	 * The file name is fixed, so each save replaces the previous crop in that folder.
	 */
	public File getHeadImageFile() throws IOException {
		String savePath = FileUtils.getSaveDir();
		return new File(savePath, "icon_headImage.png");// 将要保存图片的路径
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.v4_activity_cutimage);
		TitleFragment_Login titleFragment = (TitleFragment_Login) getSupportFragmentManager()
				.findFragmentById(R.id.title_fragment);

		titleFragment.setCommitText("使用");
		titleFragment.setTitle("裁剪");
		titleFragment.setCommitClickListener(new SaveClickListener());

		loadImage();
	}

	class SaveClickListener implements android.view.View.OnClickListener {

		@Override
		public void onClick(View v) {
			Bitmap bitmap;
			try {
				// An IOException while opening or writing the file prints the error and returns,
				// so the screen stays open with no result set.
				bitmap = clipImageLayout.clip();
				// 自定义文件保存位置
				FileOutputStream fos = new FileOutputStream(getHeadImageFile());
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
				fos.flush();
				fos.close();
			} catch (IOException e) {
				e.printStackTrace();
				return;
			}
			// Result code 2 is set only after the file was written.
			setResult(2);
			finish();
		}
	}

}
