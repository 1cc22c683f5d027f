/*
 * Shows an attachment list in one of two modes chosen by the "type" extra. Mode 0 is an
 * add-attachment list with an add button in the title bar. Mode 1 shows received attachments,
 * which are loaded by a numeric id taken from the "receiveDLBeans" extra. launch always opens mode
 * 1 and turns openId into a file_type extra. The title shows the item count through setTitleCount.
 */
package com.garsalia.ytx.v5;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.garsalia.frame.JYActivity;
import com.garsalia.frame.common.DialogBuilder;
import com.garsalia.frame.net.NetWorkUtils;
import com.garsalia.ytx.fragment.TitleFragment_Login;
import com.garsalia.ytx.v5.fragment.AddAttachmentListFragment;
import com.garsalia.ytx.v5.fragment.ReceiveAttachmentListFragment;
import com.obnefen.zhcrm.R;

public class AttachmentActivity extends JYActivity{
	public static void launch(Context context,String openId, String receiveDLBeans) {
		Intent intent = new Intent(context, AttachmentActivity.class);
		intent.putExtra("type", 1);
		
		// For example, "1" and "2" give file_type 3, "-2" gives 4, and "-1" gives 1. Any other
		// value, including null, gives 2.
		if("1".equals(openId)){
			intent.putExtra("file_type", 3);
		}else if("-2".equals(openId)) {
			intent.putExtra("file_type", 4);
		}else if("2".equals(openId)){
			intent.putExtra("file_type", 3);
		}else if("-1".equals(openId)){
			intent.putExtra("file_type", 1);
		}else{
			intent.putExtra("file_type", 2);
		}
		
		intent.putExtra("receiveDLBeans", receiveDLBeans);
		context.startActivity(intent);
	}
	private TitleFragment_Login titleFragment;
	
	private ReceiveAttachmentListFragment receiveAttachmentFragment;
	
	int listType;
	AddAttachmentListFragment addAttachmentFragment;
		
	/**
	 * Looks the title fragment up on first use, so callers can use it whether or not onCreate has
	 * already cached it.
	 */
	public final void setTitleCount(int count){
		if(titleFragment == null){
			titleFragment = (TitleFragment_Login)getSupportFragmentManager().findFragmentById(R.id.title_fragment);
		}
		titleFragment.setTitleText(getString(R.string.String_attachment_title, count));
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.v5_activity_attachment);

		// Fragments are set up only on first creation; after recreation the restored fragments are
		// kept.
		listType = getIntent().getIntExtra("type", 0);
		if(savedInstanceState==null){
			FragmentManager fm = getSupportFragmentManager();
			if(titleFragment == null){
				titleFragment = (TitleFragment_Login)fm.findFragmentById(R.id.title_fragment);
			}
			titleFragment.setBackListener(new AttachmentBackClickListener(this));
			
			
			FragmentTransaction fragmentTraction = fm.beginTransaction();
			switch (listType) {
			case 0:
				titleFragment.setRightImage(R.drawable.btn_add_selector, new AttachmentAddClickListener(this));
				if(addAttachmentFragment == null){
					addAttachmentFragment = new AddAttachmentListFragment();
				}				
				fragmentTraction.replace(R.id.ll_view, addAttachmentFragment);

				titleFragment.setTitleText("附件列表");
				break;
			case 1:
				if(receiveAttachmentFragment == null){
					receiveAttachmentFragment = new ReceiveAttachmentListFragment();
				}	
				fragmentTraction.replace(R.id.ll_view, receiveAttachmentFragment);
				// Set right after construction, so the count shown is whatever the fresh fragment
				// reports before loading.
				setTitleCount(receiveAttachmentFragment.getItemCount());
				String receiveDLBeans = getActivity().getIntent().getStringExtra("receiveDLBeans");
				// Exiting here returns before the commit below, so the replace above is never
				// applied.
				if (TextUtils.isEmpty(receiveDLBeans)) {
					DialogBuilder.showToast(getActivity(), "数据错误，请您重试！");
					AttachmentActivity.this.finish();
		    		this.overridePendingTransition(R.anim.activity_in_animation, R.anim.activity_out_animation);
					return;
				}
				// Without a network the screen closes without a message.
				if (!NetWorkUtils.isNetworkAvailable(getActivity())) {
					AttachmentActivity.this.finish();
		    		this.overridePendingTransition(R.anim.activity_in_animation, R.anim.activity_out_animation);
					return;
				}
				// parseInt throws on a non-numeric id, so the extra must be a decimal integer.
				int receiveId = Integer.parseInt(receiveDLBeans);
				// A missing file_type is passed as 0.
				receiveAttachmentFragment.loadAttachments(receiveId,getIntent().getIntExtra("file_type", 0));
				break;		

			}
			
			fragmentTraction.commitAllowingStateLoss();	
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			if(listType == 0){//新增附件
				// After recreation the field is null, so the restored fragment is fetched from its
				// container instead.
				if(addAttachmentFragment == null){
					addAttachmentFragment = (AddAttachmentListFragment)getSupportFragmentManager().findFragmentById(R.id.ll_view);
				}
				if(addAttachmentFragment != null){
					// Runs before the superclass handles back, so the selection is handed back
					// before the activity closes.
					addAttachmentFragment.returnSelection();
				}
			}
		} 
		return super.onKeyDown(keyCode, event);
	}


}
