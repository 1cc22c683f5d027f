/*
 * Full-screen image viewer that pages through a list of chat images, one zoomable WebView per
 * page. In sync-message mode, a background thread fills the list from the database and then posts
 * to imageHandler, which builds the pager on the main thread. In local mode, the list comes from a
 * URL array in the Intent and the pager is built at once. Each page first shows a small cached
 * thumbnail, then loads the full image through ImageCacheHelper; ImageLoadListener renders the
 * disk-cached file into the WebView. The save button uses currentIndex, which the page listener
 * keeps current, to find the image file and write it to the gallery.
 */
package com.obnefen.zhcrm.module.features.bigPicture;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ZoomButtonsController;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.annotation.InjectView;
import com.obnefen.zhcrm.app.JYAbstractViewPagerAdapter;
import com.obnefen.zhcrm.app.JYActivity;
import com.obnefen.zhcrm.app.JYApplication;
import com.obnefen.zhcrm.module.sync.model.ChatMessage;
import com.obnefen.zhcrm.utils.CommonUtils;
import com.obnefen.zhcrm.utils.dialog.LoadingDialog;
import com.obnefen.zhcrm.utils.image.FileUtils;
import com.obnefen.zhcrm.utils.image.ImageCacheHelper;
import com.obnefen.zhcrm.utils.prefs.UserPreferences;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 大图展示
 */
public class ImageWebView extends JYActivity {
	// 图片 data 集合
	List<ChatMessage> imageList = null;
	/**
	 * File name of the image to open first; showImagePager matches it against each message's file
	 * name to pick the start page.
	 */
	private String localImageUrl;
	private JYAbstractViewPagerAdapter<ChatMessage> pagerAdapter;
	// 当前位置
	private int currentIndex;
	@InjectView(id = R.id.vp_contains)
	private ViewPager vp_contains;
	@InjectView(id = R.id.txtCount)
	private TextView txtCount;
	/**
	 * LoadImagesThread reads this message's target id to query the images to show.
	 */
	ChatMessage syncMsg; // 在模式为 同步聊天消息时 有值
    private LoadingDialog loadingDialog;

	public static String inputTypeExtra = "inputType";
	/**
	 * Static, so it is shared by every instance; onCreate sets it from the Intent, and
	 * createPageView and showImagePager read it to choose cache keys and URL handling.
	 */
	public static int inputMode = 0; 
	public static int MODE_SYNC_MSG = 1; //来源为 同步消息时 inputMode=1
	public static int MODE_LOCAL = 0; // 其他，从 Intent 传入的图片URL加载

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.v5_activity_lookbitmap);
		localImageUrl = getIntent().getStringExtra("localImageUrl");
		imageList = new ArrayList<ChatMessage>();
        // A missing extra falls back to MODE_LOCAL.
        inputMode = getIntent().getIntExtra(inputTypeExtra, MODE_LOCAL);

		// The sync path fills the list on a background thread and builds the pager later through
		// imageHandler; the local path builds it right away.
		if(inputMode == MODE_SYNC_MSG){
			loadSyncMessage();
		}
		else{
			loadImageUrls();
		}

		vp_contains.setOnPageChangeListener(new PageChangeListener());
	}

	
	private void loadSyncMessage(){
		// If this extra is missing, no thread starts and the pager never gets an adapter.
		syncMsg = (ChatMessage)getIntent().getSerializableExtra("SyncMsgBody");
		if(syncMsg != null){
			localImageUrl = syncMsg.getFileName();
			// The thread replaces imageList with the query result rather than adding to the list
			// created in onCreate.
			LoadImagesThread loadImagesThread = new LoadImagesThread(this);
			loadImagesThread.start();
		}
	}
	
	private void loadImageUrls(){
		localImageUrl = getIntent().getStringExtra("localImageUrl");
		String[] imageUrls = getIntent().getStringArrayExtra("imageUrl");
		// Each message built here carries only a file name, so its sender id stays unset unless
		// ChatMessage sets one by default; that decides which cache key the save button uses.
		for (int i = 0; i < imageUrls.length; i++) {
			ChatMessage message = new ChatMessage();
			message.setFileName(imageUrls[i]);
			imageList.add(message);
		}
		showImagePager();
	}
	
	// change listener
	class PageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int pos) {
			// pos is zero-based and the counter is one-based: pos 0 of 5 images shows "1/5".
			// currentIndex is what the save button reads.
			txtCount.setText(pos + 1 + "/" + imageList.size());
			currentIndex = pos;
		}
	}

	class ZoomTouchListener implements View.OnTouchListener {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// 先向下滚动一像素再复位
			int scrollY = v.getScrollY();
			v.scrollTo(v.getScrollX(), v.getScrollY()+1);
			v.scrollTo(v.getScrollX(), scrollY);
			
			// Returning false leaves the touch unconsumed, so the WebView still gets the event for
			// its own zoom and panning.
			return false;
		}
	}
	
	public View createPageView(int position){
		View itemView = LayoutInflater.from(this).inflate(R.layout.v5_activity_imagewebview, null);
		WebView webView = (WebView) itemView.findViewById(R.id.webview);
		configureWebView(webView);
		webView.setOnTouchListener(new ZoomTouchListener());
		
		webView.clearFormData();// 清除自动完成填充的表单
		webView.getSettings().setBlockNetworkImage(false);// 不阻止网络图片加载
		// Loads an empty black page as a placeholder; loadLocalImage later replaces it once a full
		// image file is available.
		webView.loadDataWithBaseURL("<html style='background:#000;'><head>"
								+ "</head><body  ></body></html>", "<html style='background:#000;'>"
										+ "<head></head><body  ></body></html>", "text/html", "utf-8", null);
		webView.getSettings().setBlockNetworkImage(false);
		
		ImageView iv_smImage = (ImageView) itemView.findViewById(R.id.iv_smImage);
		
		final ChatMessage message = imageList.get(position);
		// 自己发送的图片
		if(JYApplication.getInstance().userInfo.getUserId().equals(message.getChatType())){
			File file = new File(message.getFileName().substring(7));
			if(file.exists()){
				loadLocalImage(file, webView);
			} else{
				// The "_S" key looks up a small thumbnail that is shown while the full image
				// downloads.
				Bitmap bm = ImageCacheHelper.loadBitmapFromData(message.getFileName()+"_S", message);
				if(bm != null){
					iv_smImage.setImageBitmap(bm);
				}
				// The socket session is appended to form the load key; the downloaded file is
				// disk-cached under that same key.
				ImageCacheHelper.displayImage2(message.getFileName()+UserPreferences.getSocketSession(),iv_smImage,  ImageCacheHelper.defaultOptions, new ImageLoadListener(itemView));
			}
		} else{
			Bitmap bm = ImageCacheHelper.loadBitmapFromData(message.getFileName()+"_S", message);
			if(bm != null){
				iv_smImage.setVisibility(View.VISIBLE);
				iv_smImage.setImageBitmap(bm);
			}
			String fileName = message.getFileName();
			// Only sync mode appends the session to the key; local URLs are loaded under their
			// plain file name.
			if(inputMode == MODE_SYNC_MSG)
				fileName = message.getFileName()+UserPreferences.getSocketSession();
			ImageCacheHelper.displayImage2(fileName, iv_smImage,  ImageCacheHelper.defaultOptions, new ImageLoadListener(itemView));
		}
		return itemView;
	}
	
	private void loadLocalImage(File file, WebView webView){
		String html = "<html style='background:#000;'><head>"
				+ "</head><body  ><table width='100%' height='100%' border='0'  style='text-align:center'><tr><td><img  style='width:100%' src='"
				+ "file://"+file.getAbsoluteFile()
				+ "'/></td></tr></table></body></html>";
		
		webView.loadDataWithBaseURL(html, html, "text/html",
				"utf-8", null);
	}
	
	/**
	 * Bound to one page's progress bar and WebView; the view passed to each callback is the
	 * thumbnail ImageView.
	 */
	class ImageLoadListener implements ImageLoadingListener{
		private ProgressBar progressBar;
		private WebView webView;
		
		public ImageLoadListener(View view){
			progressBar = (ProgressBar) view.findViewById(R.id.progressBar1);
			webView = (WebView) view.findViewById(R.id.webview);
		}
		
		@Override
		public void onLoadingCancelled(String imageUri, View view) {
			if (progressBar != null) {
				if (progressBar.getVisibility() == View.VISIBLE) {
					progressBar.setVisibility(View.GONE);
				}
			}
		}

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			// The WebView needs a file, so a bitmap that decoded but has no disk-cache entry is
			// written to the cache first and then looked up again.
			File file = ImageLoader.getInstance().getDiskCache().get(imageUri);
			if (file == null && loadedImage != null) {
				ImageCacheHelper.saveDiskCache(imageUri, loadedImage);
				file = ImageLoader.getInstance().getDiskCache().get(imageUri);
			} else if (loadedImage == null) {
				// A null bitmap clears the cache entry and returns without touching the progress
				// bar or thumbnail.
				ImageCacheHelper.removeCache(imageUri);
				return;
			}

			if (file != null && file.exists()) {
				loadLocalImage(file, webView);
				// Hides the thumbnail once the WebView holds the full image.
				view.setVisibility(View.GONE);

				if (progressBar != null && progressBar.getVisibility() == View.VISIBLE) {
					progressBar.setVisibility(View.GONE);
				}
			} else {
				CommonUtils.showToast("加载失败,请检查网络。");
				// Dropping the cache entry makes the next view of this page fetch the image again.
				ImageCacheHelper.removeCache(imageUri);
				((ImageView) view).setImageResource(R.drawable.icon_default);
				if (progressBar != null && progressBar.getVisibility() == View.VISIBLE) {
					progressBar.setVisibility(View.GONE);
				}
			}
		}

		@Override
		public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
			CommonUtils.showToast("加载失败");
			ImageCacheHelper.removeCache(imageUri);
			((ImageView) view).setImageResource(R.drawable.icon_default);
			if (progressBar != null && progressBar.getVisibility() == View.VISIBLE) {
				progressBar.setVisibility(View.GONE);
			}
		}

		@Override
		public void onLoadingStarted(String imageUri, View view) {
			// Shows the spinner when it is currently hidden.
			if (progressBar == null || progressBar.getVisibility() == View.GONE) {
				progressBar.setVisibility(View.VISIBLE);
			}
		}
	}
	
	private void configureWebView(WebView webView) {
		WebSettings settings = webView.getSettings();
		settings.setRenderPriority(WebSettings.RenderPriority.HIGH);// 提高渲染优先级
		settings.setSupportZoom(true); // 启用缩放
		settings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
		settings.setBuiltInZoomControls(true); // 缩放显示控制器
		// Wide viewport plus overview mode makes the page open zoomed out, so the 100%-width image
		// fits the screen.
		settings.setUseWideViewPort(true); // 缩放至屏幕的大小
		settings.setLoadWithOverviewMode(true);
		settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		settings.setJavaScriptEnabled(true);
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		webView.setBackgroundColor(Color.TRANSPARENT);
		webView.getBackground().setAlpha(0); // 设置填充透明度 范围：0-255
		webView.setWebViewClient(new WebViewClient()); // 在webView中打开页面
		
		// From Honeycomb on, the on-screen zoom buttons are hidden while pinch zoom stays on;
		// older versions hide the controls through a ZoomButtonsController instead.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			settings.setDisplayZoomControls(false);
		else {
			ZoomButtonsController zoomButtonsController = new ZoomButtonsController(webView);
			zoomButtonsController.getZoomControls().setVisibility(View.GONE);
		}
	}


	/**
	 * Picks the starting page and attaches the adapter. Must run on the main thread because it
	 * touches views; the sync path reaches it through imageHandler.
	 */
	public void showImagePager() {
		// Synced file names are passed through getImageUrl before matching, so both sides compare in
		// the same form.
		if(inputMode == MODE_SYNC_MSG)
			localImageUrl = CommonUtils.getImageUrl(localImageUrl, "");
		// 计算图片所在索引
		for (int i = 0; i < imageList.size(); i++) {
			// The first match wins. If nothing matches, currentIndex keeps its prior value (0 on a
			// first run), so a 3-image list opens at "1/3".
			if (imageList.get(i).getFileName().equals(localImageUrl)) {
				currentIndex = i;
				break;
			}
		}
		// Set here so the counter shows before any swipe fires onPageSelected.
		txtCount.setText(currentIndex + 1 + "/" + imageList.size());
		pagerAdapter = new ImagePagerAdapter(this, imageList);
		vp_contains.setAdapter(pagerAdapter);
		vp_contains.setCurrentItem(currentIndex);
	}

	/**
	 * Created during field initialisation, so the handler is bound to the thread that constructs
	 * the activity; LoadImagesThread posts to it to get back to that thread.
	 */
	Handler imageHandler = new ImageHandler(this);

	public void ibtnClick(View v) {
		switch (v.getId()) {
		case R.id.ibtn_back:
			finish();
            break;
        case R.id.ibtn_save:
            JYApplication.getInstance().currentContext = this;
            loadingDialog = LoadingDialog.showLoadingDialog("", "加载中");
            ChatMessage msg = imageList.get(currentIndex);

            File file = null;
            // A message with an empty or null sender id is looked up by its plain file name; any
            // other message appends the socket session, matching the key used when the page loaded
            // it.
            boolean isSyncMsg = TextUtils.isEmpty(msg.getSenderId());

            if(msg.getFileName().indexOf("file:") == 0){
                file = new File(msg.getFileName().substring(7));
            }
            else{
                String imgUrl = isSyncMsg ? msg.getFileName() : msg.getFileName()+UserPreferences.getSocketSession();
                file = ImageLoader.getInstance().getDiskCache().get(imgUrl);
            }

            // The decoded bitmap is recycled right after the gallery save, and the dialog is
            // dismissed before the result toast is shown.
            if (file != null && file.exists()) {
                Bitmap bitmap = null;
                bitmap = FileUtils.decodeBitmap(file.getAbsolutePath());
                boolean isSavePic = FileUtils.saveToGallery(this, bitmap);
                bitmap.recycle();
                loadingDialog.dismiss();
                if (isSavePic) {
                    CommonUtils.showToast("保存到相册成功!", Toast.LENGTH_LONG);
                } else {
                    CommonUtils.showToast("保存到相册失败!", Toast.LENGTH_LONG);
                }
            } else {
                loadingDialog.dismiss();
                CommonUtils.showToast("保存到相册失败!", Toast.LENGTH_LONG);
            }
        default:
			break;
		}
	}
}
