/*
 * Collects up to maxChoose photos from the camera or from an in-app album picker, and hands each
 * returned batch to a background upload. onChooseClicked picks the source: pendingAction 101 opens
 * the camera, 102 opens the album, and any other value shows a two-item list dialog whose listener
 * calls chooseSource. The camera path records its target file in the static photoFile, which
 * onActivityResult reads back on request code 200's sibling 101; the album path reads paths from
 * FileSelection.selected on code 200. Code 102 removes entries from selectedFiles by position.
 * selectedFiles and photoFile are written to the saved state and read back in onViewStateRestored.
 */
package com.garsalia.ytx.v5.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.garsalia.frame.AppInfo;
import com.garsalia.frame.JYFragment;
import com.garsalia.frame.common.DialogBuilder;
import com.garsalia.frame.common.FileUtils;
import com.garsalia.frame.filechoose.FileSelection;
import com.garsalia.frame.view.MultiGridView;
import com.garsalia.ytx.v3.model.FileItem;
import com.garsalia.ytx.v5.helper.InputHelper;
import com.garsalia.ytx.v5.photo.V5_ChoosePhotoActivity;
import com.obnefen.zhcrm.R;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;

public class PhotoFragment extends JYFragment{
	private InputHelper inputHelper;
	
	private MultiGridView gridView;
	/**
	 * The default 103 matches neither 101 nor 102, so onChooseClicked shows the source dialog
	 * until setPendingAction presets a source.
	 */
	private int pendingAction = 103;
	/**
	 * Static, so setMaxChoose changes the limit for every instance. The remaining quota is
	 * maxChoose minus selectedFiles.size(), so 3 - 1 = 2 is what the album picker is given.
	 */
	static int maxChoose = 3;
	private String[] pickerItems = {"照相", "本地图片"};
	PhotoAdapter adapter;
	int screenWidth;
	/**
	 * Set just before the camera starts, read when the camera result arrives, and set to null once
	 * used.
	 */
	private static File photoFile;//照相路径
	Handler handler = new PhotoHandler(this);
	
	public static void setMaxChoose(int maxChoose) {
		PhotoFragment.maxChoose = maxChoose;
	}
	ArrayList<FileItem> selectedFiles = new ArrayList<FileItem>();

	public final void initInputHelper(EditText editText, Context context){
		inputHelper = new InputHelper(editText, context);
		inputHelper.setup();
	}

	public final void onChooseClicked() {
		if(pendingAction==101){
			takePhoto();
		}else if(pendingAction==102){
			pickFromAlbum();
		}else{
			pickerItems = new String[]{"照相", "本地图片"};
			DialogBuilder.createListDialog(getActivity(), 
					null, pickerItems,new ChooseSourceDialogListener(this)).show();
		}
	}

	/**
	 * Value 1 opens the camera and 2 opens the album; any other value does nothing.
	 */
	public final void chooseSource(int item) {
		switch(item){
		case 1:
			takePhoto();
			break;
		case 2:
			pickFromAlbum();
			break;
		}
	}
	public final void takePhoto() {
		try {
			// The quota is checked before any file or intent is made, so a full selection only
			// shows the toast.
			if(maxChoose-selectedFiles.size()<=0){
				DialogBuilder.showToast((CharSequence)("最多支持选择204800个文件."));
			}else{
				Intent intent=new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// The current time in milliseconds gives each capture its own name,
				// memo_<millis>.jpg, in the base directory. EXTRA_OUTPUT makes the camera write
				// the image to that file.
				photoFile = new File(FileUtils.getBaseDirectory(), "memo_"+String.valueOf(System.currentTimeMillis())+".jpg");
				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
				startActivityForResult(intent, 101);
			}
		}
		catch (Exception e){
			DialogBuilder.showToast((CharSequence)"对不起,调用相机失败,请查看相机是否被占用.");
			e.printStackTrace();
		}
	}

	public final void pickFromAlbum() {
		try{
			Intent intent = new Intent(this.getActivity(),V5_ChoosePhotoActivity.class);
			if(maxChoose-selectedFiles.size()<=0){
				DialogBuilder.showToast((CharSequence)"最多支持选择204800个文件.");
			}else{
				// Passes the remaining quota, not the overall limit, so the picker cannot push the
				// total past maxChoose.
				intent.putExtra("max_choose", maxChoose-selectedFiles.size());
				startActivityForResult(intent,200);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	public final void setPendingAction(int action){
		this.pendingAction = action;
	}
	public final ArrayList<FileItem> getSelectedFiles(){
		return this.selectedFiles;
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch(requestCode){
		case 200://本地照片返回
			if(resultCode==Activity.RESULT_OK){//选择照片
				final ArrayList<FileItem> photoFileList = new ArrayList<FileItem>();
				// photoFile is reused as the loop variable here and set to null after the loop, so
				// the static field does not keep the last album path.
				photoFile = null;
				for(String key : FileSelection.selected.keySet()){
					photoFile = new File(key);
					// The file length is cast to int for FileItem.
					FileItem fileItem = new FileItem(photoFile.getName(), (int)photoFile.length(), 
							photoFile.getPath());
					photoFileList.add(fileItem);
				}
				photoFile = null;
				uploadFiles(photoFileList);
			}
			break;
		case 101: //照相返回
			if(resultCode==Activity.RESULT_OK){
				System.out.println("------------------------onActivityResult--------------------------");
				// When photoFile is null, nothing is uploaded, but the adapter is still refreshed
				// below.
				if(photoFile != null){
					FileUtils.scanMediaFile(photoFile.getPath());//照片写入媒体库
					FileItem fileItem = new FileItem(photoFile.getName(), (int)photoFile.length(),
							photoFile.getPath());
					ArrayList<FileItem> array = new ArrayList<FileItem>();
					array.add(fileItem);
					photoFile = null;
					uploadFiles(array);
				}
				adapter.notifyDataSetChanged();
			}
			break;
		case 102:
			if(resultCode==Activity.RESULT_OK&&data != null){
				// delPositions holds indices into selectedFiles as it was when the result came
				// back.
				ArrayList<Integer> delPositions = (ArrayList<Integer>)data.getSerializableExtra("delPositions");
				removeSelectedPhotos(delPositions);
			}
			break;
		default: break; 
		}

	}

	/**
	 * A null or empty list starts no thread. Every other call starts its own thread running
	 * UploadRunnable.
	 */
	private void uploadFiles(ArrayList<FileItem> fileList) {
		if(fileList!=null && !fileList.isEmpty()){
			new Thread(new UploadRunnable(this, fileList)).start();
		}

	}
	/**
	 * Every item is looked up by its original position before anything is removed from the copy,
	 * so indices do not shift mid-loop. Positions [0,2] on [a,b,c] remove a and c and leave [b].
	 * The field then points to a new list, so a list returned earlier by getSelectedFiles keeps
	 * its old contents.
	 */
	private void removeSelectedPhotos(ArrayList<Integer> positions) {
		if(selectedFiles.size() == 0){
			adapter.notifyDataSetChanged();
			return;
		}
		ArrayList<FileItem> tempFiles = new ArrayList<FileItem>(selectedFiles);
		for(int i=0;i<positions.size();i++){
			int position = positions.get(i);
			FileItem item = selectedFiles.get(position);
			tempFiles.remove(item);
		}
		selectedFiles = tempFiles;
		adapter.notifyDataSetChanged();
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The screen width is read once, when the fragment is created.
		screenWidth = AppInfo.getScreenWidth(this.getActivity());
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view=inflateView(R.layout.v5_fragment_photo);
		// onActivityResult and removeSelectedPhotos call notifyDataSetChanged on adapter, so they
		// depend on the view having been created.
		adapter = new PhotoAdapter(this);
		gridView = (MultiGridView)view.findViewById(R.id.gv_photos);
		gridView.setOnItemClickListener(new PhotoItemClickListener(this));
		gridView.setAdapter(adapter);

		return view;
	}
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// An empty selection is not saved, so restoring leaves the current list in place.
		if(selectedFiles.size() > 0){
			outState.putSerializable("fileItems", selectedFiles);
		}
		if(photoFile != null){
			outState.putSerializable("photoFile", photoFile);
		}
	}
	@Override
	public void onViewStateRestored(Bundle savedInstanceState) {
		super.onViewStateRestored(savedInstanceState);
		if (savedInstanceState != null) {
			Serializable fileItems = savedInstanceState.getSerializable("fileItems");
			Serializable photo = savedInstanceState.getSerializable("photoFile");
			if(photo != null)
				photoFile = (File)photo;
			// A restored list replaces the field outright instead of being merged into it.
			if (fileItems != null) 
				this.selectedFiles = (ArrayList<FileItem>)fileItems;
		}
	}
}
