/*
 * Shows images from the "paths" extra in a full-screen pager, with done and delete buttons.
 * onCreate copies the paths into pathList, shows a loading dialog and starts LoadPhotosThread.
 * addPageView wraps each bitmap in a black, full-size ImageView tagged with its position and adds
 * it to pageViews. The back key returns deletedPositions under "delPositions" with RESULT_OK.
 */
package com.garsalia.ytx.v5.photo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.garsalia.frame.JYApplication;
import com.garsalia.ytx.view.LoadingDialog;
import com.obnefen.zhcrm.R;

import java.util.ArrayList;
import java.util.List;

public class V5_PhotoActivity extends Activity {

  String[] paths; //图片集
  
  ViewPager viewPager;
  PhotoPagerAdapter pagerAdapter;
  
  RelativeLayout rootLayout;
  LoadingDialog loadingDialog;
  ArrayList<String> pathList;
  
  public List<Bitmap> bitmaps = new ArrayList<Bitmap>();
  //显示照片的容器
  ArrayList<View> pageViews = null;
  //记录被删除了的图片
  ArrayList<Integer> deletedPositions = new ArrayList<Integer>();
  
  Handler handler = new PhotoHandler(this);

  /**
   * pageViews is created on the first call, and the Integer tag keeps each page's index in paths
   * after pages are removed.
   */
  static void addPageView(V5_PhotoActivity activity, Bitmap bitmap, int position) {
    if (activity.pageViews == null) {
      activity.pageViews = new ArrayList<View>();
    }
    ImageView imageView = new ImageView(activity);
    imageView.setTag(Integer.valueOf(position));
    imageView.setBackgroundColor(activity.getResources().getColor(R.color.black));
    imageView.setImageBitmap(bitmap);
    imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    activity.pageViews.add(imageView);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_photo);
    
    rootLayout = (RelativeLayout)findViewById(R.id.photo_relativeLayout);
    rootLayout.setBackgroundColor(getResources().getColor(R.color.black));
    
    paths = getIntent().getStringArrayExtra("paths");
    // Without a "paths" extra, pathList stays null.
    if (paths != null) {
    	pathList = new ArrayList<String>();
      for (String onePath : paths) {
    	  pathList.add(onePath);
      }
    }
    
    // Set before LoadingDialog.show, which is given a null first argument here.
    JYApplication.getInstance().currentContext = this;
    loadingDialog = LoadingDialog.show(null, "正在加载图片...");
    
    //完成
    Button done = (Button) findViewById(R.id.photo_bt_enter);
    done.setOnClickListener(new EnterPhotoClickListener(this));
    
    //删除
    Button delete = (Button) findViewById(R.id.photo_bt_del);
    delete.setOnClickListener(new DeletePhotoClickListener(this));
    
    new Thread(new LoadPhotosThread(this)).start();
  }
 
  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // Always returns RESULT_OK, even when nothing was deleted and the list is empty; returning
    // false after finish ends handling of the back key here.
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      //发送删除内容到启动页面
      Intent delIntent = new Intent();
      //序列化传递
      delIntent.putExtra("delPositions", deletedPositions);
      setResult(RESULT_OK, delIntent);
      finish();
      return false;
    }
    return super.onKeyDown(keyCode, event);    
  }

}
