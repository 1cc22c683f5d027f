/*
 * Photographs a business card. It shows a full-screen camera preview with a sized frame mask,
 * saves the capture as a 1200-pixel-wide JPEG named jy_mpsb.jpg, and provides a Runnable that
 * sends that file to the HWCloudManager recognizer and reports back through a Handler. The camera
 * field is opened when the preview surface is created and released when it is destroyed.
 * PictureTakenCallback chooses between a preview temp file and the captured bytes before swapping
 * ib_take for ib_sure. onCreate must set the content view before setupViews, which looks up views,
 * sizes the mask and clears files left from an earlier session.
 */
package com.obnefen.zhcrm.module.features.cardscanner;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hanvon.HWCloudManager;
import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.annotation.InjectMultiViews;
import com.obnefen.zhcrm.annotation.InjectView;
import com.obnefen.zhcrm.app.JYActivity;
import com.obnefen.zhcrm.config.AppLog;
import com.obnefen.zhcrm.utils.CommonUtils;
import com.obnefen.zhcrm.utils.image.FileUtils;
import com.obnefen.zhcrm.utils.prefs.UserPreferences;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 名片拍摄界面
 */
public class CameraActivity extends JYActivity {

	@InjectMultiViews(fields = { "ib_take", "ib_sure", "ib_back" }, ids = { R.id.ib_take, R.id.ib_sure, R.id.ib_back }, index = 1)
	ImageButton ib_take;
	
	@InjectMultiViews(fields = { "ib_take", "ib_sure", "ib_back" }, ids = { R.id.ib_take, R.id.ib_sure, R.id.ib_back }, index = 1)
	ImageButton ib_sure;
	
	@InjectMultiViews(fields = { "ib_take", "ib_sure", "ib_back" }, ids = { R.id.ib_take, R.id.ib_sure, R.id.ib_back }, index = 1)
	private ImageButton ib_back;
	
	@InjectMultiViews(fields = { "imageView", "iv_focuse" }, ids = { R.id.iv_photo, R.id.iv_focuse }, index = 1)
	ImageView imageView;
	
	@InjectMultiViews(fields = { "imageView", "iv_focuse" }, ids = { R.id.iv_photo, R.id.iv_focuse }, index = 1)
	ImageView iv_focuse;
	
	@InjectView(id = R.id.ib_tip)
	private ImageButton ib_tip;
	
	@InjectView(id = R.id.tv_tip)
	private TextView tv_tip;

	@InjectView(id = R.id.sv)
	SurfaceView surfaceView;

	@InjectView(id = R.id.v_mask)
	RelativeLayout v_mask;

	private PreviewSurfaceCallback surfaceCallback;

	Camera camera;

	boolean focusReady = false;
	
	int focusSize;
	int maskWidth;
	
	int screenHeight;

	Runnable pendingTask;
	
	/**
	 * Minimum free storage in bytes that must be available before a photo is written; setupViews
	 * and saveCapturedPhoto both check it.
	 */
	private static final int MIN_PICTURE_SIZE = 1024000;

	private View.OnClickListener clickListener = new CameraButtonListener(this);

	@SuppressLint("HandlerLeak")
	Handler focusHandler = new Handler();

	Camera.AutoFocusCallback autoFocusCallback = new AutoFocusListener(this);

	/**
	 * Must run after setContentView, because every view it touches comes from the current layout.
	 * Example on a 1080x1920 screen at density 3: maskWidth = 1080 - 315 = 765 and height =
	 * 765*6/10 = 459, so no clamp applies. The 300 px focus marker then sits at left (765-300)/2 =
	 * 232 and top (1920-300)/2 = 810.
	 */
	private void setupViews() {
		ib_take.setOnClickListener(clickListener);
		ib_sure.setOnClickListener(clickListener);
		ib_back.setOnClickListener(clickListener);
		ib_back.setOnClickListener(clickListener);
		ib_tip.setOnClickListener(clickListener);

		imageView = (ImageView) findViewById(R.id.iv_photo);
		iv_focuse = (ImageView) findViewById(R.id.iv_focuse);

		DisplayMetrics metrics = getResources().getDisplayMetrics();
		float density = metrics.density;

		surfaceView = (SurfaceView) findViewById(R.id.sv);

		screenHeight = metrics.heightPixels;
		maskWidth = metrics.widthPixels - (int) (metrics.density * 105);

		SurfaceHolder holder = surfaceView.getHolder();
		holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		surfaceCallback = new PreviewSurfaceCallback();
		holder.addCallback(surfaceCallback);
		surfaceView.setOnTouchListener(touchListener);

		v_mask = (RelativeLayout) findViewById(R.id.v_mask);

		int width = maskWidth;
		int height = width * 6 / 10;

		// Keeps a 10:6 frame no taller than the screen; when clamped, the width is recomputed from
		// the height so the ratio holds.
		if (height > screenHeight) {
			height = screenHeight;
			width = height * 10 / 6;
		}

		RelativeLayout.LayoutParams mask = (RelativeLayout.LayoutParams) v_mask.getLayoutParams();
		mask.width = width;
		mask.height = height;
		v_mask.setLayoutParams(mask);

		focusSize = (int) (100 * density);
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) iv_focuse.getLayoutParams();
		lp.leftMargin = (maskWidth - focusSize) / 2;
		lp.topMargin = (screenHeight - focusSize) / 2;
		iv_focuse.setLayoutParams(lp);

		// 删除上次拍摄留下的照片和临时照片
		File photo = new File(FileUtils.getDirectory(), "/jy_mpsb.jpg");
		if ((photo != null) && photo.exists()) {
			photo.delete();
		}
		// PictureTakenCallback only checks that the temp file exists, so removing it here keeps a
		// frame from an earlier session from being used.
		File temp = new File(FileUtils.getDirectory(), "/jy_mpsb_temp.jpg");
		if ((temp != null) && temp.exists()) {
			temp.delete();
		}

		if (!hasEnoughStorage(MIN_PICTURE_SIZE)) {
			// 存储空间不足时只提示，不退出
		}
	}

	/**
	 * Returns true when a camera is held, whether opened now or left open from before. Returns
	 * false when the device reports no camera or Camera.open throws. An already open camera is not
	 * opened again.
	 */
	private boolean openCamera() {
		boolean available = false;
		// 判断当前手机是否有摄像头
		if (camera == null && getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
			// 当前Android系统支持摄像头
			try {
				camera = Camera.open();
			} catch (Exception e) {
				return available;
			}
		}
		if (camera != null) {
			available = true;
		}

		return available;
	}

	/**
	 * Stops the preview and clears the frame callback before release, then nulls the field so
	 * openCamera can open the camera again. A second call does nothing.
	 */
	final void releaseCamera() {
		// 停止预览并释放相机
		if (camera != null) {
			camera.stopPreview();
			camera.setPreviewCallback(null);
			camera.release();
			camera = null;
		}
	}

	private View.OnTouchListener touchListener = new FocusTouchListener(this);

	/**
	 * Ties the camera's lifetime to the preview surface: it is opened and started on creation and
	 * released on destruction.
	 */
	class PreviewSurfaceCallback implements SurfaceHolder.Callback {
		final CameraActivity activity = CameraActivity.this;

		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		}

		@Override
		public void surfaceCreated(SurfaceHolder holder) {
			if (openCamera()) {
				try {
					camera.setPreviewCallback(new PreviewFrameSaver(this));

					Camera.Parameters para = camera.getParameters();

					para.setFlashMode(Camera.Parameters.FLASH_MODE_AUTO);
					para.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);

					// Parameters are applied and the display attached before startPreview, and
					// autoFocus is called only once the preview is running.
					camera.setParameters(para);
					camera.setPreviewDisplay(holder);
					camera.startPreview();

					camera.autoFocus(autoFocusCallback);
				} catch (Exception e) {
					// Any setup error releases the camera and then shows the tip text, the same as
					// when no camera is available.
					e.printStackTrace();
					releaseCamera();
					tv_tip.setVisibility(View.VISIBLE);
				}
			} else {
				tv_tip.setVisibility(View.VISIBLE);
				AppLog.error(getClass().toString(), "------------- can not access camera -----------");
			}
		}

		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {
			releaseCamera();
		}
	}

	/**
	 * 拍摄图片后回调
	 *
	 */
	class PictureTakenCallback implements Camera.PictureCallback {
		@Override
		public void onPictureTaken(byte[] data, final Camera camera) {
			camera.stopPreview();

			Camera.Size size = camera.getParameters().getPictureSize();
			AppLog.info("------------ picture size = " + size.width * size.height + " , width = "
					+ size.width + ",  height = " + size.height);

			File temp = new File(FileUtils.getDirectory(), "/jy_mpsb_temp.jpg");
			Bitmap bitmap = null;
			// Integer ratio of screen height to picture height. On a 1920 px screen, a 640 px-high
			// picture gives 3 and uses the saved preview frame when its temp file exists. A 960
			// px-high picture gives 2 and uses the captured bytes.
			if ((screenHeight / size.height > 2) && (temp != null) && temp.exists()) {
				bitmap = savePreviewPhoto();
				AppLog.info("使用预览的图片");
			} else {
				bitmap = saveCapturedPhoto(data);
				AppLog.info("使用拍照的图片");
			}

			// On success the photo replaces the preview and mask, and ib_sure replaces ib_take. On
			// null the preview restarts so the user can shoot again.
			if (bitmap != null) {
				imageView.setImageBitmap(bitmap);
				imageView.setVisibility(View.VISIBLE);
				surfaceView.setVisibility(View.GONE);
				v_mask.setVisibility(View.GONE);
				ib_take.setVisibility(View.GONE);
				ib_sure.setVisibility(View.VISIBLE);
			} else {
				imageView.setVisibility(View.GONE);
				surfaceView.setVisibility(View.VISIBLE);
				ib_take.setVisibility(View.VISIBLE);
				ib_sure.setVisibility(View.GONE);
				camera.startPreview();
			}
		}
	}

	/**
	 * 将字节数组转换为bitmap。 如果已经存在，则删除，然后在SD卡创建同名文件，进行存储。
	 * 
	 * @param data 拍摄得到的图片数据
	 * @return 存储的图片，失败时为null
	 */
	public Bitmap saveCapturedPhoto(byte[] data) {
		// Empty data and low storage return null before any file is touched.
		if ((data == null) || (data.length == 0)) {
			return null;
		}

		if (!hasEnoughStorage(MIN_PICTURE_SIZE)) {
			return null;
		}

		AppLog.info("------------------ picture data length = " + data.length);

		FileOutputStream out = null;
		Bitmap bitmap = null;
		try {
			File dir = FileUtils.getDirectory();
			if ((dir != null) && !dir.exists()) {
				dir.mkdirs();
			}

			File file = new File(dir, "/jy_mpsb.jpg");
			if ((file != null) && file.exists()) {
				file.delete();
			}

			out = new FileOutputStream(file);

			int sampleSize = 1;
			// Only data above 204800 bytes is measured, using a bounds-only decode that reads the
			// size without pixels. For example, 4000x3000 gives 4000/1200 = 3, so a sample size of
			// 3 is requested; a long side under 2400 keeps 1.
			if (data.length > 204800) {
				BitmapFactory.Options abc = new BitmapFactory.Options();
				abc.inJustDecodeBounds = true;
				BitmapFactory.decodeByteArray(data, 0, data.length, abc);
				int widthRatio = Math.max(abc.outWidth, abc.outHeight) / 1200;// 压缩到1200
				if (widthRatio >= 1) {
					sampleSize = widthRatio;
				}
			}

			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = false;
			options.inSampleSize = sampleSize;

			Bitmap decoded = BitmapFactory.decodeByteArray(data, 0, data.length, options);

			// Scales to a fixed 1200 px width with the height kept in proportion, so 2000x1500
			// becomes 1200x900. Portrait images are also matched by width, not by their longer
			// side.
			bitmap = Bitmap.createScaledBitmap(decoded, 1200, (int) (decoded.getHeight() * 1200.0 / decoded.getWidth()), true);
			// 尺寸不变时返回的是原图，不能回收
			if (decoded != bitmap) {
				decoded.recycle();
			}

			// Writes at JPEG quality 90 into jy_mpsb.jpg; the bitmap returned is the scaled one
			// held in memory.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		} catch (Exception error) {
			error.printStackTrace();
			CommonUtils.showInfoMsg("照片保存失败！");
			return null;
		} finally {
			// Closing is attempted whenever the stream was opened, even after an error, and a
			// close failure does not change the result.
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {

				}
			}
		}

		return bitmap;
	}

	/**
	 * 判断存储空间是否足够
	 * @param requiredSize 最小存储空间，单位字节
	 * @return true 空间足够，false 空间不足
	 */
	public boolean hasEnoughStorage(int requiredSize) {

		boolean enough = false;

		long availableStorage = CommonUtils.getAvailableStorage();

		// A value of -1 from getAvailableStorage is treated as storage missing. Each failing case
		// shows its own message to the user.
		if (availableStorage == -1) {
			CommonUtils.showInfoMsg("SD卡已卸载或不存在！");
			AppLog.debug("CameraActivity", "--------------   can not access storage, or this is no storage   --------------------");
		} else if (availableStorage < requiredSize) {
			// 可用的存储空间不足
			CommonUtils.showInfoMsg("可用的存储空间不足，不能存储照片！");
			AppLog.debug("CameraActivity", "--------------   available storage less then 1MB  --------------------");
		} else {
			enough = true;
		}

		return enough;
	}

	/**
	 * Builds the final jy_mpsb.jpg from the saved preview frame using the same 1200 px scaling as
	 * a captured photo; returns null when no temp file exists or it cannot be decoded.
	 */
	public Bitmap savePreviewPhoto() {
		FileOutputStream out = null;

		File temp = new File(FileUtils.getDirectory(), "/jy_mpsb_temp.jpg");
		if ((temp == null) || !temp.exists()) {
			return null;
		}

		int sampleSize = 1;
		if (temp.length() > 204800) {
			BitmapFactory.Options abc = new BitmapFactory.Options();
			abc.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(temp.getAbsolutePath(), abc);
			int widthRatio = Math.max(abc.outWidth, abc.outHeight) / 1200;// 压缩到1200
			if (widthRatio >= 1) {
				sampleSize = widthRatio;
			}
		}

		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = false;
		options.inSampleSize = sampleSize;
		Bitmap decoded = BitmapFactory.decodeFile(temp.getAbsolutePath(), options);
		// A file that exists but cannot be decoded gives null, which makes PictureTakenCallback
		// restart the preview.
		if (decoded == null) {
			return null;
		}

		Bitmap bitmap = Bitmap.createScaledBitmap(decoded, 1200, (int) (decoded.getHeight() * 1200.0 / decoded.getWidth()), true);
		// 尺寸不变时返回的是原图，不能回收
		if (decoded != bitmap) {
			decoded.recycle();
		}

		try {
			// Writes the same jy_mpsb.jpg that CardRecognizeTask reads, at the same quality as
			// captured photos.
			out = new FileOutputStream(new File(FileUtils.getDirectory(), "/jy_mpsb.jpg"));
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		} catch (Exception error) {
			error.printStackTrace();
			CommonUtils.showInfoMsg("照片保存失败！");
			return null;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException error) {
					error.printStackTrace();
				}
			}
		}

		return bitmap;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The window feature is requested before setContentView, which it must precede.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.v5_activity_camera);

		String v = UserPreferences.getValue("readCameraUseTips");

		// The tips screen opens unless the stored value equals readCameraUseTips, ignoring case;
		// the camera screen still sets up behind it.
		if (TextUtils.isEmpty(v) || !"readCameraUseTips".equalsIgnoreCase(v)) {
			Intent intent = new Intent(getSelf(), CustomerCameraTipsActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.activity_in_animation, R.anim.activity_out_animation);
		}

		setupViews();
	}

	/**
	 * 名片识别任务
	 * 
	 */
	public static class CardRecognizeTask implements Runnable {
		
		private HWCloudManager cloudManager;
		
		private Handler resultHandler;
		
		public CardRecognizeTask(HWCloudManager cloudManager, Handler resultHandler) {
			this.cloudManager = cloudManager;
			this.resultHandler = resultHandler;
		}
		
		@Override
		public void run() {
			try {
			// Reads the file written by saveCapturedPhoto or savePreviewPhoto, so it must run
			// after one of them succeeds.
			String path = new File(FileUtils.getDirectory(), "/jy_mpsb.jpg").getPath();

			// Passes the code chns and the photo path to the recognizer; the returned string is
			// forwarded unchanged.
			String response = cloudManager.cardLanguage("chns", path);

			// Success arrives as what 999 with the response under the key responce. Any exception
			// instead sends an empty message with what 111.
			Message message = new Message();
			Bundle bundle = new Bundle();
			bundle.putString("responce", response);
			message.what = 999;
			message.setData(bundle);

			resultHandler.sendMessage(message);

			} catch (Exception e) {
				e.printStackTrace();
				resultHandler.sendEmptyMessage(111);
			}
		}
	}
}
