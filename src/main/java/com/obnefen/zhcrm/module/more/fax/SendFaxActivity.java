/*
 * Screen for composing and sending a network fax. Recipients are tags in a ContactTagManager,
 * added from the contact picker, the confirm button or ContactNumberWatcher. Attachments live in
 * the static attachments list shown through FileListAdapter and are filled by camera, album and
 * file-chooser results, all on request code 101. sendFax joins the recipients and the typed number
 * into faxPhone, checks any timed send, posts every attachment to the SEND_FAX endpoint and leaves
 * the reply to SendFaxCallback. Static fields and the saved instance state carry attachments,
 * tags, the timing date and the captured photo file across recreation.
 */
package com.obnefen.zhcrm.module.more.fax;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.annotation.InjectView;
import com.obnefen.zhcrm.app.JYActivity;
import com.obnefen.zhcrm.bean.Contact;
import com.obnefen.zhcrm.bean.ContactBrief;
import com.obnefen.zhcrm.bean.FileInfo;
import com.obnefen.zhcrm.config.ApiConfig;
import com.obnefen.zhcrm.module.features.attachment.activity.FileChooserActivity;
import com.obnefen.zhcrm.module.features.contact.SelectContactsActivity;
import com.obnefen.zhcrm.module.features.contact.adapter.ContactTagManager;
import com.obnefen.zhcrm.module.features.file.MimeTypeResolver;
import com.obnefen.zhcrm.module.features.image.activity.ChoicePhotoAlbumActivity;
import com.obnefen.zhcrm.module.features.image.activity.PhotoActivity;
import com.obnefen.zhcrm.module.features.title.TitleFragment_Login;
import com.obnefen.zhcrm.module.more.fax.files.FileListAdapter;
import com.obnefen.zhcrm.net.http.FileDownloader;
import com.obnefen.zhcrm.net.http.RequestParams;
import com.obnefen.zhcrm.utils.CommonUtils;
import com.obnefen.zhcrm.utils.dialog.DateTimePickerDialog;
import com.obnefen.zhcrm.utils.dialog.LoadingDialog;
import com.obnefen.zhcrm.utils.file.BitmapUtils;
import com.obnefen.zhcrm.utils.image.FileUtils;
import com.obnefen.zhcrm.utils.validation.PhoneNumber;
import com.obnefen.zhcrm.widget.viewgroup.FlowLayout;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * @description 发送传真
 */
public class SendFaxActivity extends JYActivity {
	
	/**附件数据**/
	public static ArrayList<FileInfo> attachments;
	/** 列表适配器 */
	private static FileListAdapter attachmentAdapter;
	/**日期选择弹框***/
	static DateTimePickerDialog dateDialog;
	
	@InjectView(id=R.id.tv_timing)
	TextView tv_timing;
	
	/**定时布局***/
	@InjectView(id=R.id.layout_timing)
	LinearLayout layout_timing;
	
	/**
	 * Static so that the static AttachmentActionListener can start preview activities; set in
	 * onCreate.
	 */
	private static Activity currentActivity;
	InputMethodManager inputMethodManager;
	
	/**
	 * File the camera writes to; it is non-null between takePhoto and the matching
	 * onActivityResult, which uses it to tell a camera result from an album or file result.
	 */
	private static File photoFile;
	
	/**选择联系人**/
	@InjectView(click="flowLayoutClick",id=R.id.layout_contact)
	private FlowLayout layoutContact;
	/**
	 * The tags carry recipients, and sex 0 marks a fax number that sendFax will include.
	 */
	ContactTagManager contactSelector = null;
	
	@InjectView(click="addContacts",id=R.id.btn_add_contact)
	ImageButton btn_add_contact;
	
	@InjectView(click="affirmContact",id=R.id.btn_affirm_contact)
	Button btn_affirm_contact;
	
	@InjectView(id=R.id.edt_number,key="numberOnKeyDown")
	EditText edtNumber;
	
	@InjectView(id=R.id.sv_contact)
	ScrollView svContact;
	
	@InjectView(id=R.id.lv_files,itemClick="filesItemClick")
	private ListView lv_files;
	/**文件列表，item点击后显示的布局***/
	private View lastOperateView = null;
	/**上次点击的文件列表item里面的View***/
	private ImageView lastCheckedView;
	
	private void initContactView() {
		// Created in onCreate, which Android runs before onRestoreInstanceState, so restored tags
		// have a manager to go into.
		contactSelector  = new ContactTagManager(this, layoutContact);
		contactSelector.clearTags();//清除标签

		edtNumber.addTextChangedListener(new ContactNumberWatcher(this));
	}
	
	/**
	 * 打开文件选择器
	 */
	private void openFileChooser(){
		Intent it = new Intent(this,FileChooserActivity.class);
		try {
			ArrayList<String> ext = new ArrayList<String>();
			// Extensions passed to the chooser as its filter; the chosen file comes back on
			// request code 101 like camera and album results.
			Collections.addAll(ext,new String[]{".txt",".doc",".docx",".xls",".xlsx",".tif",".tiff",".jpg",".jpeg",".bmp",".ico",".png"
					,".gif",".jng"});
			//filter extension name
			it.putStringArrayListExtra("filter_extension", ext);
			startActivityForResult(it, 101);
		} catch (ActivityNotFoundException e) {
			//打开文件选择器失败
		}
	}
	
	/**选择传真联系人***/
	public void addContacts(View view){
		Intent it = new Intent(this,SelectContactsActivity.class);
		// Returns on request code 30, with resultCode 1 and a selectContacts list; maxChoiceCount
		// caps the pick at 300.
		it.putExtra("showType", 104);//显示的属性
		it.putExtra("maxChoiceCount", 300);
		startActivityForResult(it, 30);
	}
	
	/**点击确定按钮***/
	public void affirmContact(View view){
		String number = edtNumber.getText().toString();
		// Same check as ContactNumberWatcher: a landline-form number becomes a tag whose nickname
		// and address are both the number, which sendFax writes as "/number".
		if(new PhoneNumber(number).isLandline()){
			ContactBrief contact = new ContactBrief();
			contact.setMobile("(\u4f20\u771f\u53f7)");
			contact.setAddress(number);
			contact.setNickname(number);
			contact.setSex(0);
			contactSelector.addTag(contact);
			edtNumber.setText("");
		}else{
			CommonUtils.showInfoMsg("\u8bf7\u8f93\u51fa\u6b63\u786e\u7684\u4f20\u771f\u53f7!");
		}
	}
	
	/**取消定时***/
	public void cancelTiming(View view){
		// Hiding the layout cancels the timed send, because sendFax and onSaveInstanceState use
		// the date only when isSuccessCode accepts this layout's visibility.
		layout_timing.setVisibility(View.GONE);
	}
	
	/**单击事件处理***/
	public void dealClick(View v){
		// Closes the keyboard before any picker opens. Camera and file chooser start themselves,
		// while the album case sets it for the shared start below; all three use request code 101.
		inputMethodManager.hideSoftInputFromWindow(edtNumber.getWindowToken(), 0); 
		Intent it = null;
		switch (v.getId()) {
		case R.id.btn_takePhoto://拍照
			try{
				takePhoto();
			}catch(Exception e){
				CommonUtils.showInfoMsg("\u5bf9\u4e0d\u8d77,\u8c03\u7528\u76f8\u673a\u5931\u8d25,\u8bf7\u67e5\u770b\u76f8\u673a\u662f\u5426\u88ab\u5360\u7528.");
				e.printStackTrace();
			}
			break;
		case R.id.btn_choicePhoto:
			it = new Intent(this,ChoicePhotoAlbumActivity.class);
			break;
		case R.id.btn_choiceFile:
			openFileChooser();
			break;
			
		}
		if(it != null){
			startActivityForResult(it, 101);
		}
	}
	
	public void takePhoto() {
		// With MAX_UPLOAD_FILE_COUNT attachments already present, remainCount is 0, so the message
		// is shown instead of opening the camera.
		int remainCount = SendFaxActivity.MAX_UPLOAD_FILE_COUNT -  attachments.size();
		if(remainCount <= 0){
			CommonUtils.showInfoMsg("\u4f20\u771f\u6700\u591a\u652f\u6301\u9009\u62e9"+SendFaxActivity.MAX_UPLOAD_FILE_COUNT+"\u4e2a\u6587\u4ef6.");
		}else{
			/** action to capture the image */
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			//拍好了图片的名称
			photoFile = new File(FileUtils.getDirectory(), "fax_"+String.valueOf(System.currentTimeMillis()) + ".jpg");
			// "output" is the MediaStore extra that tells the camera where to write the image, so
			// the result is found through photoFile rather than through the returned Intent.
			intent.putExtra("output", Uri.fromFile(photoFile));
			//打开手机拍照设置
			startActivityForResult(intent, 101);
		}
	}
	
	/**文件列表item点击***/
	public void filesItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Each row has an operate panel and an arrow, and one panel stays open at a time: a click
		// on a new row closes the previous panel and opens this one, while a click on the same row
		// toggles it.
		View newOperateView = view.findViewById(R.id.layout_operate);
		ImageView checkedView = (ImageView)view.findViewById(R.id.btn_check);
		checkedView.setBackgroundResource(R.drawable.record_right_up);
		// The previous arrow is reset first; when the same row is clicked while its panel is
		// closed, the check below turns its arrow back up because the panel is about to open.
		if(lastCheckedView != null){
			lastCheckedView.setBackgroundResource(R.drawable.record_right_arrow);
		}
		if(lastCheckedView == checkedView && newOperateView.getVisibility() == View.GONE){
			checkedView.setBackgroundResource(R.drawable.record_right_up);
		}
		lastCheckedView = checkedView;

		if (newOperateView != lastOperateView) {
			if (lastOperateView != null) {
				lastOperateView.setVisibility(View.GONE);
			}
			lastOperateView = newOperateView;
			newOperateView.setVisibility(View.VISIBLE);
			// For the last row the list scrolls to it so that the opened panel comes into view.
			if((position + 1) == attachments.size()){
				lv_files.setSelection(position);
			}
		} else {
			int vis = newOperateView.getVisibility();
			newOperateView.setVisibility(vis == View.GONE ? View.VISIBLE : View.GONE);
			// Cleared so the next click on this row is treated as a new row and opens the panel.
			lastOperateView = null;
		}
	}
	
	/**附件操作事件处理***/
	public static class AttachmentActionListener implements View.OnClickListener {
		private int position = -1;

		public AttachmentActionListener(int position) {
			this.position = position;
		}	
		/**
		 * 预览与删除
		 */
		@Override
		public void onClick(View v) {
			if (position == -1 || attachments == null)
				return;

			final FileInfo fileInfo = attachments.get(position);
			if(v.getId() == R.id.btn_preview){
				/**预览图片***/
				String ext = com.obnefen.zhcrm.module.features.file.FileUtils.getExtension(fileInfo.getPath());
				// Images open in PhotoActivity with every image path in attachments, on request
				// code 102 so the list refreshes on return; other files go to any app that handles
				// ACTION_VIEW for the type guessed from the file name, and a failure there shows a
				// message.
				if(".jpg".equalsIgnoreCase(ext) || ".jpeg".equalsIgnoreCase(ext) || ".png".equalsIgnoreCase(ext)){
					ArrayList<String> paths = new ArrayList<String>();
					for(int i= 0;i<attachments.size();i++){
						String current = attachments.get(i).getPath();
						ext = com.obnefen.zhcrm.module.features.file.FileUtils.getExtension(current);
						if(".jpg".equalsIgnoreCase(ext) || ".jpeg".equalsIgnoreCase(ext) || ".png".equalsIgnoreCase(ext)){
							paths.add(current);
						}
					}
					Intent it = new Intent(currentActivity,PhotoActivity.class);
					it.putExtra("position",position);
					it.putExtra("selectPath",fileInfo.getPath());
					it.putExtra("paths",paths.toArray(new String[0]));
					currentActivity.startActivityForResult(it, 102);
				}else{
					try{
						Intent intent = new Intent();
				        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				        intent.setAction(Intent.ACTION_VIEW);
				        String type = new MimeTypeResolver().getMimeType(fileInfo.getName());
				        intent.setDataAndType(Uri.fromFile(new File(fileInfo.getPath())), type);
						currentActivity.startActivity(intent);
					}catch(Exception e){
						CommonUtils.showInfoMsg("\u5bf9\u4e0d\u8d77,\u6253\u5f00\u6587\u4ef6\u5931\u8d25!");
						e.printStackTrace();
					}
				}
				
			}else if(v.getId() == R.id.btn_remove){
				// Removes by index and passes the list to the adapter again.
				attachments.remove(position);
				attachmentAdapter.setItems(attachments);
			}
		}
	}
	
	/**键盘按键事件处理***/
	public boolean numberOnKeyDown(View v, int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_ENTER){
			
		}else if(keyCode == KeyEvent.KEYCODE_DEL){
			// Delete with the cursor at position 0 removes the last recipient tag; returning false
			// lets the field still handle the key, so ordinary deletes keep working.
			if(event.getAction() == KeyEvent.ACTION_DOWN){
				int startIndex = edtNumber.getSelectionStart();
				if(startIndex == 0){
					contactSelector.removeLastTag();
				}
			}
		}
		return false;
	}
	
	/**UI控件点击***/
	public void flowLayoutClick(View view){
		edtNumber.requestFocus();
		// Flag 2 is InputMethodManager.SHOW_FORCED, so the keyboard opens even though the tap
		// landed on the tag layout rather than the field.
		inputMethodManager.showSoftInput(edtNumber,2);
	}
	
	@SuppressWarnings("unchecked")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch(requestCode){
		case 101:
			// 110 is accepted as success besides RESULT_OK. A non-null photoFile means the camera
			// was used; otherwise every entry in BitmapUtils.cache is appended in the map's
			// iteration order.
			if(resultCode == RESULT_OK || resultCode == 110){
				if(photoFile != null){//向拍照文件存储器加文件
					attachments.add(new FileInfo(photoFile.getName(),(int)photoFile.length(),photoFile.getPath()));
					// Cleared so a later album or file result is not taken for a camera shot.
					photoFile = null;
					attachmentAdapter.setItems(attachments);
				}else{
					if(BitmapUtils.cache.size() !=0){
						Iterator<Map.Entry<String, FileInfo>> notSelectedImageIterator = BitmapUtils.cache.entrySet().iterator();
						while(notSelectedImageIterator.hasNext()){
							Map.Entry<String, FileInfo> notSelectedImageEntry = notSelectedImageIterator.next();
							FileInfo temp = notSelectedImageEntry.getValue();
							attachments.add(temp);
						}
						attachmentAdapter.setItems(attachments);
					}
				}
			}else{
				// A cancelled or failed result also drops photoFile, so the next result is not
				// taken for it.
				photoFile = null;
			}
			break;
		case 30://联系人
			if (resultCode == 1) {
				ArrayList<Contact> selectedContacts = (ArrayList<Contact>) data.getSerializableExtra("selectContacts");
				if (selectedContacts != null) {
					for(int i = 0;i<selectedContacts.size();i++){
						Contact contact = selectedContacts.get(i);
						// Each pick becomes a tag with its fax number as the address and sex 0, so
						// sendFax includes it.
						ContactBrief contactBrief = new ContactBrief();
						contactBrief.setMobile("(\u4f20\u771f\u53f7)");
						contactBrief.setAddress(contact.getFax());
						contactBrief.setNickname(contact.getName());
						contactBrief.setSex(0);
						contactSelector.addTag(contactBrief);
					}
					if(selectedContacts.size() > 0){
						// ShowKeyboardTask is posted with a 100 ms delay and only when at least
						// one contact came back.
						new Handler().postDelayed(new ShowKeyboardTask(this), 100);
					}
				}
			}
			break;
		case 102:
			// Return from the PhotoActivity preview; the adapter redraws from the shared
			// attachments list.
			attachmentAdapter.notifyDataSetChanged();//刷新适配器
			break;
		}
	}
	      
	/**最多附件数***/
	private static final int MAX_UPLOAD_FILE_COUNT = 9;
	LoadingDialog progressDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.v3_activity_sendfax);
		currentActivity = this;
		//初始化联系人
		initContactView();
		//title
		final TitleFragment_Login titleFragemnt = (TitleFragment_Login) this.getSupportFragmentManager().findFragmentById(R.id.title_fragment);
		titleFragemnt.setTitle("\u7f51\u7edc\u4f20\u771f");
		titleFragemnt.setCommitClickListener(new OpenRecordListener(this));
		titleFragemnt.setCommitText("\u8bb0\u5f55");
		
		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// A recreated screen keeps the static attachments list when it still exists and creates a
		// new one only if it is null; a fresh start always begins with an empty list.
		if(savedInstanceState != null){//返回恢复数据
			if(attachments == null){
				attachments = new ArrayList<FileInfo>();
			}
		}else{
			attachments = new ArrayList<FileInfo>();
		}
		// Built over the attachments list; later changes reach it through setItems or
		// notifyDataSetChanged.
		attachmentAdapter = new FileListAdapter(this, attachments);//附件列表
		//整合控件
		lv_files.setAdapter(attachmentAdapter);
	}
	
	@SuppressWarnings("unchecked")
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		// Android calls this after onCreate, so contactSelector and the views already exist. Saved
		// tags are re-added, a saved date reopens the timing row with its text, and photoFile is
		// restored so a camera result that arrives after recreation still finds its file.
		if(savedInstanceState != null){
			ArrayList<ContactBrief> selList = (ArrayList<ContactBrief>) savedInstanceState.getSerializable("selList");
			if(selList != null){
				//添加上一次的联系人
				for(ContactBrief item:selList){
					contactSelector.addTag(item);
				}
			}
			Date date = (Date) savedInstanceState.getSerializable("date");
			if(date != null){
				layout_timing.setVisibility(View.VISIBLE);
				String str = String.format(getResources().getString(R.string.str_timing), date.toLocaleString());
				tv_timing.setText(str);
			}
			Serializable file = savedInstanceState.getSerializable("photoFile");
			if(file !=null){
				photoFile = (File) file; 
			}
		}
		super.onRestoreInstanceState(savedInstanceState);
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		if(contactSelector != null){
			outState.putSerializable("selList", (ArrayList<ContactBrief>) contactSelector.getSelectedTags());
		}
		// The date is saved only when isSuccessCode accepts the timing layout's visibility and a
		// date dialog exists.
		if(isSuccessCode(layout_timing.getVisibility())){//保存传输时间
			if(dateDialog != null){
				outState.putSerializable("date", dateDialog.getSelectedDate());
			}
		}
		if(photoFile != null){
			outState.putSerializable("photoFile", photoFile);//相机拍照后回复数据
		}
		super.onSaveInstanceState(outState);
	}
	
	/**
	 * 发送传真至服务器
	 * @param view 
	 */
	public void sendFax(View view){
		getJYApplication().currentActivity = this;
		getJYApplication().currentContext = this;
		
		List<ContactBrief> selectedContacts = contactSelector.getSelectedTags();
		//faxPhone格式: 名称/号码,多个以逗号分隔
		String faxPhone = "";
		String currentNumber = edtNumber.getText().toString();
		if(selectedContacts.size() == 0 && TextUtils.isEmpty(currentNumber)){
			CommonUtils.showInfoMsg("\u8bf7\u8f93\u5165\u6216\u6dfb\u52a0\u63a5\u6536\u4eba\u53f7\u7801");
		}else if(attachments.size() == 0){
			CommonUtils.showInfoMsg("\u5bf9\u4e0d\u8d77,\u60a8\u8fd8\u672a\u9009\u62e9\u4f20\u771f\u5185\u5bb9.");
		}else{
			// Only tags with sex 0 count. A tag whose nickname equals its number is written as
			// "/number", any other as "name/number", each with a leading comma that is cut off
			// below; tags A/0105551234 and 0207778888 give "A/0105551234,/0207778888".
			for(int i = 0;i<selectedContacts.size();i++){
				ContactBrief item = selectedContacts.get(i);
				if(item.getSex() ==0){
					if(item.getNickname().equals(item.getAddress())){
						faxPhone+=(",/"+item.getAddress());
					}else{
						faxPhone+=(","+item.getNickname()+"/"+item.getAddress());
					}
				}
			}
			if(!TextUtils.isEmpty(faxPhone)){
				faxPhone = faxPhone.substring(1, faxPhone.length());
			}
			// The number still in the field is sent too, as "/number", unless a tag already has
			// that address.
			if(!TextUtils.isEmpty(currentNumber)){
				if(TextUtils.isEmpty(faxPhone)){
					faxPhone = "/"+currentNumber;
				}else{
					boolean isExist = false;
					for(ContactBrief item:selectedContacts){
						if(currentNumber.equals(item.getAddress())){
							isExist = true;
							break;
						}
					}
					if(!isExist){//非存在才能加入
						faxPhone = faxPhone+",/"+currentNumber;
					}
				}
			}
			String sendTime = "";
			if(tv_timing !=null ){
				// When isSuccessCode accepts the timing row's visibility, sendTime becomes the
				// picked date in yyyy-MM-dd HH:mm:ss and must lie in the future or the send stops;
				// otherwise sendTime stays empty.
				if(isSuccessCode(layout_timing.getVisibility())){
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					sendTime = sdf.format(dateDialog.getSelectedDate());
					boolean isFuure = CommonUtils.isFuture(dateDialog.getSelectedDate());
					if(!isFuure){//定时才有效
						CommonUtils.showToastResId(getApplicationContext(), R.string.timingTime_error);
						return;
					}
				}
			}
			RequestParams params = new RequestParams();
			//发送传真
			String url = ApiConfig.getUrl(ApiConfig.SEND_FAX);
			
			params.put("faxPhone", faxPhone);
			params.put("sendTime", sendTime);
			try {
				for(int i = 0;i<attachments.size();i++){
					FileInfo fileInfo = attachments.get(i);
					// Files go in as content0, content1 and so on, in list order; a missing file
					// stops the send before the loading dialog opens.
					params.put("content"+i, new File(fileInfo.getPath()));
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				CommonUtils.showInfoMsg("\u5bf9\u4e0d\u8d77,\u9644\u4ef6\u4e0d\u5b58\u5728!");
				return;
			}
			// SendFaxCallback dismisses this dialog on success, on a parse error and on either
			// kind of failure.
			progressDialog = LoadingDialog.showLoadingDialog(null, " \u53d1\u9001\u4e2d.....");
			FileDownloader client = new FileDownloader();
			// 60000 ms, one minute, for the upload.
			client.setTimeout(60000);
			client.post(url, params, new SendFaxCallback(this));
		}
	}
	

	/**
	 * 展示定时时间
	 * @param view
	 */
	public void showDateDialog(View view){
		// Kept in the static dateDialog, which sendFax and onSaveInstanceState read for the timed
		// send; TimingClickListener handles the confirm.
		dateDialog = new DateTimePickerDialog(this);
		dateDialog.setPositiveListener(new TimingClickListener(this));
		dateDialog.showDateDialog();
	}
	
	
}
