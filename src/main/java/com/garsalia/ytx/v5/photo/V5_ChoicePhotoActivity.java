/*
 * Shows the photos of one album in a grid, picking the album from V5_ChoosePhotoActivity.albumList
 * by the "position" extra. The title is the album name, or "选择图片" when the name is empty. If the
 * album cannot be read, a toast is shown and the activity finishes before the grid is set up. The
 * commit button label shows the size of PhotoSelection.selectedPhotos, and the check, click,
 * scroll and commit listeners each receive this activity.
 */
package com.garsalia.ytx.v5.photo;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.GridView;

import com.garsalia.frame.JYActivity;
import com.garsalia.frame.annotation.InjectView;
import com.garsalia.frame.common.DialogBuilder;
import com.garsalia.frame.common.ImageAlbum;
import com.garsalia.frame.common.LocalImageLoader;
import com.garsalia.frame.filechoose.PhotoItem;
import com.garsalia.frame.filechoose.PhotoSelection;
import com.garsalia.ytx.fragment.TitleFragment_Login;
import com.obnefen.zhcrm.R;

import java.util.List;

/**
 * V5选择相册中的照片
 */
public class V5_ChoicePhotoActivity extends JYActivity {
   
    PhotoGridAdapter photoAdapter;
    List<PhotoItem> photoList;
    LocalImageLoader imageHelper;
    
    @InjectView(id = R.id.gv_photo)
    private GridView gridView;   
    
    @InjectView(id = R.id.btn_commit2)
    Button btn_commit;  
    
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // 设置Activity的Layout
        setContentView(R.layout.v3_activity_choicephoto);
        TitleFragment_Login title = (TitleFragment_Login) getSupportFragmentManager()
                .findFragmentById(R.id.title_fragment);
        imageHelper = LocalImageLoader.getInstance();
        imageHelper.init(this.getApplicationContext());

        try {
            // Defaults to 0; an index outside albumList throws inside the try and leads to the
            // catch.
            int position = getIntent().getIntExtra("position", 0);
            if (V5_ChoosePhotoActivity.albumList != null) {
                ImageAlbum album = V5_ChoosePhotoActivity.albumList.get(position); //从相册的集合中获取相册实例
                String albumName = album.name;
                if (TextUtils.isEmpty(albumName)) {
                    title.setTitleText("选择图片");
                } else {
                  title.setTitleText(albumName); //显示相册名
                }
                photoList = album.photos;
            }
        } catch (Exception e) {
            DialogBuilder.showToast(this, "对不起,获取图片信息错误!");
            finish();
            e.printStackTrace();
        }
        // Also reached when albumList is null or the catch ran before photoList was assigned;
        // returning here keeps the null list out of the adapter.
        if (photoList == null) {
            DialogBuilder.showToast(this, "对不起,获取图片信息错误!");
            finish();
            return;
        }
        // A ColorDrawable with color 0 is transparent, so tapping an item shows no highlight.
        gridView.setSelector(new ColorDrawable(0));
        //如果要加载的个数太多,就打开“快速滑动条” 
        if (photoList.size() > 300) { 
          gridView.setFastScrollEnabled(true); //设置是否打开快速滑动条
        }
        photoAdapter = new PhotoGridAdapter(this, photoList);
        gridView.setAdapter(photoAdapter);
        
        //初次打开界面时,检查已选中的个数
        int checkCount = PhotoSelection.selectedPhotos.size();
        // Counted once on opening, so 3 already selected photos give "完成(3)".
        if (checkCount > 0) {
            btn_commit.setText("完成(" + checkCount + ")");
        } else {
            btn_commit.setText("完成");
        }
        //添加图片多选的监听事件
        photoAdapter.setPhotoCheckListener(new PhotoCheckListener(this));
        //item单击事件
        gridView.setOnItemClickListener(new PhotoItemClickListener(this));
        //滚动事件
        gridView.setOnScrollListener(new PhotoScrollListener(this));
        //完成按钮监听事件
        btn_commit.setOnClickListener(new CommitClickListener(this));
    }
}
