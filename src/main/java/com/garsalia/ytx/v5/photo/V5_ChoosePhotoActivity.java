/*
 * Lists the device's photo albums in a grid. onCreate sets PhotoSelection.maxCount from the
 * "max_choose" extra (default 1), shows a loading dialog and starts AlbumLoadThread. showAlbums
 * binds albumList to the grid. albumList is static, and V5_ChoicePhotoActivity reads an album from
 * it by index. When a child returns RESULT_OK for request 101, this activity passes RESULT_OK back
 * and closes.
 */
package com.garsalia.ytx.v5.photo;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.GridView;

import com.garsalia.frame.AlbumAdapter;
import com.garsalia.frame.JYActivity;
import com.garsalia.frame.annotation.InjectView;
import com.garsalia.frame.common.ImageAlbum;
import com.garsalia.frame.common.LocalImageLoader;
import com.garsalia.frame.filechoose.PhotoSelection;
import com.garsalia.ytx.fragment.TitleFragment_Login;
import com.obnefen.zhcrm.R;

import java.util.ArrayList;
import java.util.List;

/**
 * V5选择相册
 *
 */
public class V5_ChoosePhotoActivity extends JYActivity {
	
	/**
	 * Static, so the photo grid activity can index it through its "position" extra without the
	 * list being passed in the Intent.
	 */
	public static List<ImageAlbum> albumList = new ArrayList<ImageAlbum>();
    AlbumAdapter albumAdapter;
    LocalImageLoader imageHelper;
    
    @InjectView(id = R.id.gv_album)
    GridView gv_album;
    
   
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 通过相册选择图片成功
        if (requestCode == 101) {
            // Any other request code or result, such as a cancel, leaves the album list open.
            if (resultCode == RESULT_OK) {
              setResult(RESULT_OK);
              finish();   //关闭相册
            }
        }
    }
    
     // 处理相册的图片信息
  Handler handler = new AlbumHandler(this);

    /**
     * Builds a new adapter each call from the current contents of albumList.
     */
    static void showAlbums(V5_ChoosePhotoActivity activity) {
        activity.albumAdapter = new AlbumAdapter(activity, albumList);
        activity.gv_album.setAdapter(activity.albumAdapter);
        activity.gv_album.setOnItemClickListener(new AlbumItemClickListener(activity));
    }
   
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // 设置Activity的Layout
        setContentView(R.layout.v3_activity_choicephotoalbum);
        TitleFragment_Login title = (TitleFragment_Login) getSupportFragmentManager()
                .findFragmentById(R.id.title_fragment);
        title.setTitleText("相册");
        imageHelper = LocalImageLoader.getInstance();
        imageHelper.init(this.getApplicationContext()); //初始化LocalImageLoader实例

        getJYApplication().showLoadingDialog("", "正在加载相册...");
        // Stored in a static field before loading, so later screens read the same limit.
        PhotoSelection.maxCount = getIntent().getIntExtra("max_choose", 1);
        new Thread(new AlbumLoadThread(this)).start();
    }

}
