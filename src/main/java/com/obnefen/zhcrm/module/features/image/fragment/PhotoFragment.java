/*
 * Shows picked photos in a grid with a trailing add tile, lets the user take or choose pictures up
 * to a limit, and opens a viewer that can report deletions. Picker results arrive in
 * onActivityResult, go to startLoading, and PhotoLoadTask then runs loadPhotos on a new thread.
 * loadPhotos scales each image and puts it in the memory cache; when pickMode is 101 it also draws
 * a watermark and rewrites the file. It then posts messages to PhotoHandler, which appends items
 * to fileItems and refreshes the adapter on the handler's thread. fileItems and photoFile are
 * carried across recreation through the saved instance state.
 */
package com.obnefen.zhcrm.module.features.image.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.app.JYFragment;
import com.obnefen.zhcrm.app.ViewHolder;
import com.obnefen.zhcrm.bean.WatermarkBean;
import com.obnefen.zhcrm.config.AppLog;
import com.obnefen.zhcrm.module.features.file.FileUtils;
import com.obnefen.zhcrm.module.features.image.activity.V5_ChoosePhotoActivity;
import com.obnefen.zhcrm.module.features.image.activity.V5_PhotoActivity;
import com.obnefen.zhcrm.module.more.fax.files.FileItem;
import com.obnefen.zhcrm.utils.CallUtils;
import com.obnefen.zhcrm.utils.CommonUtils;
import com.obnefen.zhcrm.utils.file.BitmapUtils;
import com.obnefen.zhcrm.utils.image.ImageCacheHelper;
import com.obnefen.zhcrm.utils.image.StorageHelper;
import com.obnefen.zhcrm.widget.gridview.MultiGridView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Set;

public class PhotoFragment extends JYFragment {

    /* 拍照 */
    private static File photoFile;
    /**
     * PhotoHandler message 1 appends to this list, while removeItems and onViewStateRestored
     * replace the reference, so a list obtained earlier from getFileItems is not necessarily the
     * one the grid shows.
     */
    private ArrayList<FileItem> fileItems = new ArrayList<FileItem>();
    // 附件图片显示的最大数量
    private static int maxCount = 3;
    /**
     * Tile size base from CallUtils.getItemWidth: photo tiles are this wide and three quarters as
     * tall, and the add tile is a square of three quarters of it.
     */
    private int screenWidth;
    /**
     * Index 0 of these labels leads to the camera and any other index to the album picker, as
     * PhotoDialogClickListener decides.
     */
    private String[] chooseOptions = new String[]{"照相", "本地图片"};

    /**
     * The handler binds to the looper of the thread that constructs the fragment, and loadPhotos
     * posts through it so that list and adapter updates happen on that thread rather than on the
     * worker.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new PhotoHandler(PhotoFragment.this);

    private MultiGridView gridView;

    // 101 直接拍照, 102 直接选择本地图片, 其它弹出选择框
    private int pickMode = 0x67;
    /**
     * Package-visible so PhotoHandler can call notifyDataSetChanged on it.
     */
    PhotoAdapter adapter;
    // 传送过来的 水印信息
    private WatermarkBean watermarkInfo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Computed here so it is ready before onCreateView builds the first tiles.
        screenWidth = CallUtils.getItemWidth(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = injectView(R.layout.v5_fragment_photo);
        adapter = new PhotoAdapter();
        gridView = (MultiGridView) v.findViewById(R.id.gv_photos);
        gridView.setOnItemClickListener(new PhotoItemClickListener());
        gridView.setAdapter(adapter);
        return v;
    }


    /**
     * The grid has one cell more than fileItems, and the cell at index fileItems.size() is the add
     * tile.
     */
    class PhotoAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            int size = fileItems == null ? 0 : fileItems.size();
            // Counts one extra cell for the add tile, so an empty or null list still shows a
            // single add cell; with 2 photos the count is 3.
            return ++size;
        }

        @Override
        public Object getItem(int position) {
            if (position == 0 || fileItems == null)
                return null;
            return fileItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Each call inflates a fresh view without reusing convertView. It returns the
            // ImageView, whose layout params are replaced with AbsListView params.
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.gridview_photo_image_item, null);
            ImageView iv_image = (ImageView) ViewHolder.getView(view, R.id.iv_image);
            iv_image.setBackgroundColor(getResources().getColor(android.R.color.transparent));
            if (position == fileItems.size()) {// 最
                // 后添加照片加号控件
                iv_image.setScaleType(ImageView.ScaleType.FIT_CENTER);
                iv_image.setImageResource(R.drawable.icon_add_photo_work);
                iv_image.setLayoutParams(new AbsListView.LayoutParams(screenWidth * 3 / 4, screenWidth * 3 / 4));
            } else {

                FileItem item = fileItems.get(position);
                iv_image.setScaleType(ImageView.ScaleType.FIT_XY);
                iv_image.setLayoutParams(new AbsListView.LayoutParams(screenWidth, screenWidth * 3 / 4));
                // Wraps the local path as a file-scheme URI, the same key loadPhotos uses with
                // putMemoryCache, so the scaled or watermarked bitmap can be served from the
                // memory cache.
                String imageUri = ImageDownloader.Scheme.FILE.wrap(item.getPath());
                ImageCacheHelper.displayDefault(imageUri, iv_image);
                ImageCacheHelper.displayDefault(imageUri, iv_image);
            }
            return iv_image;
        }

    }

    /**
     * A null or empty list starts no thread; otherwise each batch gets its own thread running
     * loadPhotos over that list.
     */
    private void startLoading(ArrayList<FileItem> list) {
        if (list == null || list.isEmpty())
            return;
        new Thread(PhotoLoadTask.create(this, list)).start();
    }

    private void removeItems(ArrayList<Integer> index) {
        // When the list is already empty, only the onItemsEmpty hook runs before the refresh.
        if (fileItems.size() == 0) {
            onItemsEmpty();
            adapter.notifyDataSetChanged();
        } else {
            // Positions are looked up in the unchanged fileItems while removing from a copy, so
            // earlier removals do not shift later indices: with [A, B, C] and positions [0, 2], A
            // and C are removed and [B] remains.
            ArrayList<FileItem> temp = new ArrayList(fileItems);
            for (int i = 0; i < index.size(); i++) {
                int location = index.get(i);
                temp.remove(fileItems.get(location));
            }
            fileItems = temp;
            adapter.notifyDataSetChanged();
        }
    }


    /**
     * 图片添加水印
     *
     * @param res    资源
     * @param bitmap 要添加水印的图片
     * @param maker  水印的文字内容, 以空格分隔的两段
     * @param flag   为 0 且文字内容为空时不添加水印
     * @return 添加水印后的图片 (ARGB_8888), 不满足条件时返回原图
     */
    public Bitmap addWatermark(Context res, Bitmap bitmap, String maker, int flag) {
        // loadPhotos always passes flag 0 with the current date-minute text, so in that path an
        // empty text returns the original bitmap.
        if (TextUtils.isEmpty(maker) && flag == 0) {
            return bitmap;
        } else {
            // The text must split on spaces into at least two parts, and watermarkInfo must be
            // set; otherwise the original bitmap comes back. Part 1 becomes the large first line
            // and part 0 the smaller second line.
            String[] weather = maker.split(" ");
            if (weather.length < 2 || watermarkInfo == null) {
                return bitmap;
            }

            int w = bitmap.getWidth();
            int h = bitmap.getHeight();
            // Draws onto a new ARGB_8888 bitmap of the same size, so the input bitmap is not drawn
            // on.
            Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(out);
            canvas.drawBitmap(bitmap, 0, 0, null);
            Paint paint = new Paint();
            Rect rect = new Rect();
            int mar10 = 0;
            int mar8 = 0;
            int mar6 = 0;
            int mar5 = 0;
            int mar4 = 0;

            // Margins are converted from dp with the given context, so the watermark scales with
            // screen density, not with the bitmap size.
            mar10 = CommonUtils.dpToPx(res, 10);
            mar8 = CommonUtils.dpToPx(res, 8);
            mar6 = CommonUtils.dpToPx(res, 6);
            mar5 = CommonUtils.dpToPx(res, 5);
            mar4 = CommonUtils.dpToPx(res, 4);

            float textSize = CommonUtils.spToPx(res, 11);
            paint.setTextSize(textSize);
            float shadowR = 0.5f;
            float shadowDx = 0;
            float shadowDy = 1;
            int shadowColor = Color.BLACK;
            paint.setShadowLayer(shadowR, shadowDx, shadowDy, shadowColor);
            paint.setAntiAlias(true);
            paint.setAlpha(200);
            paint.getTextBounds(weather[1], 0, weather[1].length(), rect);
            paint.setColor(getResources().getColor(R.color.fontColor_5));
            // The top-right block's first baseline sits 8dp plus the text height from the top, and
            // its text is right-aligned 10dp from the right edge.
            int firstLineY = mar8 + rect.height();
            canvas.drawText(weather[1], w - rect.width() - mar10, firstLineY, paint);

            paint.setTextSize(CommonUtils.spToPx(res, 7));
            paint.getTextBounds(weather[0], 0, weather[0].length(), rect);
            // The second line, at 7sp, sits 4dp below the first. The vertical rule is drawn 6dp
            // from the right edge, from 10dp down to this baseline.
            int secondLineY = firstLineY + mar4 + rect.height();
            canvas.drawText(weather[0], w - rect.width() - mar10, secondLineY, paint);
            canvas.drawLine(w - mar6, mar10, w - mar6, secondLineY, paint);
            // The title is drawn at 10sp and full opacity, 4dp below the second line.
            if (!TextUtils.isEmpty(watermarkInfo.getTitle())) {
                String code = watermarkInfo.getTitle();
                paint.setTextSize(CommonUtils.spToPx(res, 10));
                paint.setAlpha(255);
                paint.getTextBounds(code, 0, code.length(), rect);
                canvas.drawText(code, w - rect.width() - mar10, secondLineY + mar4 + rect.height(), paint);// 编号
            }
            Bitmap mapIcon = null;
            // The bottom-left stack starts 6dp above the bottom edge. When there is a location, it
            // moves up by the text height times the estimated line count.
            float senderHeight = h - mar6;
            float senderWidth = 0;
            StaticLayout layout = null;
            if (!TextUtils.isEmpty(watermarkInfo.getLocation())) {// 位置
                mapIcon = BitmapFactory.decodeResource(res.getResources(), R.drawable.icon_watermark_location);
                int mapIconWidth = mapIcon.getWidth();
                mapIcon.getHeight();

                String userText = watermarkInfo.getLocation();
                // 自动换行，每三分之二形成一文本flow
                TextPaint textPaint = new TextPaint();
                textPaint.setTextSize(CommonUtils.spToPx(res, 7));
                textPaint.setAntiAlias(true);
                textPaint.setColor(getResources().getColor(R.color.fontColor_5));
                textPaint.getTextBounds(userText, 0, userText.length(), rect);
                int sizeHeight = rect.height();
                double offset = w / 3.0 * 2.0;
                // Estimates the line count as the text width divided by two thirds of the bitmap
                // width, rounded up. For example, with w = 900 and a text width of 1000, 1000 /
                // 600 rounds up to 2 lines, so the block starts at h - 6dp - 2 × text height.
                int line = (int) Math.ceil(((double) rect.width()) / offset);
                // The x offset of the wrapped location text is the icon width plus 5dp on each
                // side, which places the text to the right of the icon.
                senderWidth = mar5 + mapIconWidth + mar5;

                String unit = userText;
                senderHeight = h - mar6 - sizeHeight * line;
                // Wraps at w / 3 * 2 in integer arithmetic, close to the width used for the line
                // estimate above.
                layout = new StaticLayout(unit, textPaint, w / 3 * 2, Layout.Alignment.ALIGN_NORMAL, 1,
                        0.0f, true);

                // The location icon is drawn 5dp from the left, with its top at the block's
                // starting height.
                canvas.drawBitmap(mapIcon, mar5, senderHeight, null);

            }
            float companyHeight = 0;
            int companyWidth = 0;
            if (!TextUtils.isEmpty(watermarkInfo.getCompany())) {// 公司名称
                mapIcon = BitmapFactory.decodeResource(res.getResources(), R.drawable.icon_watermark_company);
                int mapIconWidth = mapIcon.getWidth();
                int mapIconHeight = mapIcon.getHeight();
                // The company row is placed directly above the location block, or above the 6dp
                // bottom margin when there is no location.
                companyHeight = senderHeight - mar4 - mapIconHeight;
                canvas.drawBitmap(mapIcon, mar5, companyHeight, null);

                String unit = watermarkInfo.getCompany();
                paint.setTextSize(CommonUtils.spToPx(res, 7));
                paint.setAlpha(255);
                paint.getTextBounds(unit, 0, unit.length(), rect);
                companyWidth = mapIconWidth;
                // The company text starts after the icon (5dp inset, icon width, then another
                // 5dp), with its baseline level with the icon's bottom.
                canvas.drawText(unit, companyWidth + mar5 + mar5, companyHeight + mapIconHeight, paint);
            }
            // The logo is always drawn at the top-left corner, 10dp in from each edge, whatever
            // fields watermarkInfo has.
            mapIcon = BitmapFactory.decodeResource(res.getResources(), R.drawable.icon_watermark_logo);
            canvas.drawBitmap(mapIcon, mar10, mar10, null);

            if (!TextUtils.isEmpty(watermarkInfo.getLocation()) && layout != null) {
                // The translate moves the origin to the location block's top-left, because
                // StaticLayout draws from (0, 0). This comes after all other drawing because the
                // translation shifts everything drawn later.
                canvas.translate(senderWidth, senderHeight);
                layout.draw(canvas);
            }

            canvas.save(Canvas.ALL_SAVE_FLAG);
            canvas.restore();
            return out;
        }
    }

    /**
     * Until this is called, addWatermark returns bitmaps unchanged even when pickMode is 101.
     */
    public void setWatermarkInfo(WatermarkBean info) {
        watermarkInfo = info;
    }

    /**
     * Runs on a worker thread. Each loaded item goes to fileItems as message 1, on the UI thread.
     * Each iteration ends by sending message 2 so the grid refreshes, even after a failure.
     */
    void loadPhotos(ArrayList list) {
        for (Iterator iterator = list.iterator(); iterator.hasNext(); handler.sendEmptyMessage(2)) {
            FileItem item = null;
            try {
                item = (FileItem) iterator.next();
                // Files of at most 200 × 1024 bytes, or items flagged isFromFile, are scaled from
                // their own path and posted as they are. For these, the watermarked JPEG at
                // quality 100 overwrites the original file.
                if (item.isFromFile() || item.getSize() <= 200*1024) {
                    Bitmap bitmap = BitmapUtils.loadScaledBitmap(item.getPath());
                    if (pickMode == 101) {
                        bitmap = addWatermark(getActivity().getApplication(), bitmap, CommonUtils.getCurrentDateMinute(), 0);
                        try {
                            FileOutputStream fileOutputStream = new FileOutputStream(item.getPath());
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
                            fileOutputStream.flush();
                            fileOutputStream.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // The cache key is the file-scheme URI of the item's path, the same form that
                    // getView displays.
                    ImageCacheHelper.putMemoryCache(ImageDownloader.Scheme.FILE.wrap(item.getPath()), bitmap);
                    handler.sendMessage(handler.obtainMessage(1, item));
                } else {
                    // Larger files are first copied through CommonUtils.saveImage, and the new
                    // file is posted as the grid item before any bitmap work. The watermark is
                    // then written into that new file, while the cache entry stays keyed by the
                    // source path.
                    File file = CommonUtils.saveImage(item.getPath());
                    AppLog.log(file.getAbsolutePath()+"------------------");
                    handler.sendMessage(handler.obtainMessage(1, new FileItem(file)));
                    Bitmap bitmap = BitmapUtils.loadScaledBitmap(item.getPath());
                    if (pickMode == 101) {
                        bitmap = addWatermark(getActivity().getApplication(), bitmap, CommonUtils.getCurrentDateMinute(), 0);
                        try {
                            FileOutputStream fileOutputStream = new FileOutputStream(file);
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
                            fileOutputStream.flush();
                            fileOutputStream.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    ImageCacheHelper.putMemoryCache(ImageDownloader.Scheme.FILE.wrap(item.getPath()), bitmap);
                }
            } catch (Exception e) {
                e.printStackTrace();
                // A failed item is removed from the batch list, and message 0 shows a toast with
                // its name.
                iterator.remove();
                handler.sendMessage(handler.obtainMessage(0, item));
            }
        }
    }

    public void showPicker() {
        // 101 opens the camera directly and 102 the album directly. Any other value, including the
        // default 0x67, shows the two-option dialog.
        if (pickMode == 101) {
            takePhoto();
        } else if (pickMode == 102) {
            choosePhoto();
        } else {
            chooseOptions = new String[]{"照相", "本地图片"};
            CommonUtils.buildListDialog(getActivity(), null, chooseOptions, new PhotoDialogClickListener()).show();
        }
    }

    /**
     * maxCount is static, so this limit is shared by every PhotoFragment in the process.
     */
    public void setMaxCount(int count) {
        maxCount = count;
    }


    public void takePhoto() {
        try{
            // Refuses to launch when no slots remain.
            if (maxCount - fileItems.size() <= 0) {
                CommonUtils.showInfoMsg("最多支持选择" + maxCount + "个文件.");
                return;
            }
            // 拍摄并回应
            Intent intent_photograph = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // photoFile is static and holds the camera's output target. onActivityResult case 101
            // reads it, and onSaveInstanceState keeps it in case the fragment is recreated while
            // the camera is open.
            photoFile = new File(StorageHelper.getDir(), "memo_" + String.valueOf(System.currentTimeMillis()) + ".jpg");
            intent_photograph.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
            // Request code 101 matches the camera case in onActivityResult.
            startActivityForResult(intent_photograph, 101);
        } catch (Exception e){
            CommonUtils.showInfoMsg("对不起,调用相机失败,请查看相机是否被占用.");
            e.printStackTrace();

        }

    }

    /**
     * Besides choosing the picker in showPicker, mode 101 makes loadPhotos watermark and rewrite
     * each loaded image.
     */
    public void setPickMode(int mode) {
        pickMode = mode;
    }

    /**
     * 选择图片
     */
    public void choosePhoto() {

        Intent intent = null;
        try {
            // 相册
            intent = new Intent(getActivity(), V5_ChoosePhotoActivity.class);

            if (maxCount - fileItems.size() <= 0) {
                CommonUtils.showInfoMsg( "最多支持选择" + maxCount + "个文件.");
                return;
            }
            // Passes only the remaining slots; with maxCount 3 and one photo, max_choose is 2.
            intent.putExtra("max_choose", maxCount - fileItems.size());
            // The album's selection is not read from the result intent; case 200 takes it from the
            // keys of BitmapUtils.cache.
            startActivityForResult(intent, 200);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    class PhotoItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // This position is the add tile, because getView puts it at index fileItems.size().
            if (position == fileItems.size()) {
                if (maxCount - fileItems.size() <= 0) {
                    CommonUtils.showInfoMsg("最多支持选择" + maxCount + "个文件.");
                } else {
                    showPicker();
                }
            } else {
                FileItem item = fileItems.get(position);

                String extension = FileUtils.getExtension(item.getPath());
                // Only these image extensions, compared with a leading dot, open the viewer;
                // tapping any other file does nothing.
                if (".jpg".equalsIgnoreCase(extension) || ".jpeg".equalsIgnoreCase(extension)
                        || ".png".equalsIgnoreCase(extension) || ".bmp".equalsIgnoreCase(extension)) {
                    ArrayList<String> images = new ArrayList<String>();

                    for (int i = 0; i < fileItems.size(); i++) {
                        images.add(fileItems.get(i).getPath());
                    }

                    Intent intent = new Intent(getActivity(), V5_PhotoActivity.class);
                    intent.putExtra("position", position);
                    intent.putExtra("selectPath", item.getPath());
                    // Sends every path plus the tapped position. The viewer's result comes back
                    // under 0x66 with the deleted positions.
                    intent.putExtra("paths", images.toArray(new String[0]));
                    startActivityForResult(intent, 0x66);
                }
            }
        }
    }

    class PhotoDialogClickListener implements DialogInterface.OnClickListener {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (which == 0) {
                takePhoto();
            } else {
                choosePhoto();
            }
        }
    }


    /**
     * Returns the live list rather than a copy; PhotoHandler appends to it through this getter.
     */
    public ArrayList<FileItem> getFileItems() {
        return fileItems;
    }

    /**
     * An empty hook that subclasses can override; removeItems calls it when a deletion result
     * arrives while the list is already empty.
     */
    public void onItemsEmpty() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 0x66: {
                if (resultCode == Activity.RESULT_OK && data != null) {
//					数据回来是删除的图片
                    ArrayList<Integer> delPositions = (ArrayList<Integer>) data.getSerializableExtra("delPositions");
                    removeItems(delPositions);
                }
            }
            break;
            // 拍完帧中获取到图片
            case 101: {
                if (resultCode == Activity.RESULT_OK) {
                    ArrayList<FileItem> onList = new ArrayList<FileItem>();
                    System.out.println("------------------------onActivityResult--------------------------");

                    // 刷新系统图库
                    if (photoFile != null) {
                        // Scans the file so the system gallery picks it up. photoFile is cleared
                        // before loading so a later result cannot reuse the same file.
                        StorageHelper.scanFile(photoFile.getPath());
                        onList.add(new FileItem(photoFile.getName(), (int) photoFile.length(), photoFile.getPath()));
                        photoFile = null;
                        startLoading(onList);
                    }
                    // 回来是加载一张图片
                    adapter.notifyDataSetChanged();
                }
            }
            break;
            // 往相册中选择照片
            case 200: {
                if (resultCode == Activity.RESULT_OK) {
                    ArrayList<FileItem> onList = new ArrayList<FileItem>();
                    photoFile = null;
                    // Every key in the shared BitmapUtils.cache becomes a FileItem, with photoFile
                    // reused as a temporary and cleared again before loading.
                    Set<String> keys = BitmapUtils.cache.keySet();
                    for (String path : keys) {
                        photoFile = new File(path);
                        onList.add(new FileItem(photoFile.getName(), (int) photoFile.length(), photoFile.getPath()));
                    }
                    photoFile = null;
                    startLoading(onList);
                }
            }
            break;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The list is saved only when non-empty, and a pending camera file is saved so a camera
        // result after recreation can still find it.
        if (fileItems.size() > 0) {
            outState.putSerializable("fileItems", fileItems);
        }
        if (photoFile != null)
            outState.putSerializable("photoFile", photoFile);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (savedInstanceState != null) {
            Serializable items = savedInstanceState.getSerializable("fileItems");
            Serializable file = savedInstanceState.getSerializable("photoFile");
            // Restoring after onCreateView works because the adapter reads the fileItems field on
            // every call, so the restored list is the one shown.
            if (file != null) {
                photoFile = (File) file;
            }
            if (items != null) {

                fileItems = (ArrayList) items;
            }
        }
    }
}
