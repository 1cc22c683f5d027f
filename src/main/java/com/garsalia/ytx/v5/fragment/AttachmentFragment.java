/*
 * Keeps the list of attachments picked for the surrounding screen and shows its count. Taps on the
 * fragment's view go through AttachmentClickListener. openAttachmentPicker starts
 * AttachmentActivity with the current list, and a result under request code 201 replaces the list.
 * A result under code 200 is merged in without duplicates, and the list survives recreation under
 * the saved-state key "downLoadBean".
 */
package com.garsalia.ytx.v5.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garsalia.frame.JYFragment;
import com.garsalia.ytx.bean.AttachmentBean;
import com.garsalia.ytx.v5.AttachmentActivity;
import com.obnefen.zhcrm.R;

import java.util.ArrayList;

public class AttachmentFragment extends JYFragment{
	private TextView countView;
	private ArrayList<AttachmentBean> attachments = new ArrayList<AttachmentBean>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = View.inflate(getActivity(),R.layout.fragment_upload_attachment,null);
		countView = (TextView) view.findViewById(R.id.tv_select);

		view.setOnClickListener(new AttachmentClickListener(this));
		updateCountText();
		return view;
	}

	@Override
	public void onViewStateRestored(Bundle savedInstanceState) {
		super.onViewStateRestored(savedInstanceState);

		if(savedInstanceState != null){
			// Replaces the list with the saved copy; a missing key leaves attachments null, which
			// updateCountText and the 200 branch both handle.
			attachments = (ArrayList<AttachmentBean>) savedInstanceState.getSerializable("downLoadBean");
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		outState.putSerializable("downLoadBean",attachments);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if(data != null){

			switch (requestCode) {

				case 200:
					ArrayList<AttachmentBean> fileBeans = (ArrayList<AttachmentBean>) data.getSerializableExtra("fileBeans");

					// Drop picked files that are already attached: by URL when present, else by path
					if(attachments != null){
						// Walks fileBeans backwards so removing index i never shifts an entry not
						// yet checked; with picks [x, y] where y is already attached, y at index 1
						// goes before x at index 0 is compared.
						for (int i=fileBeans.size()-1;i>=0;i--){
							for(int j=0;j<attachments.size();j++){
								if(!TextUtils.isEmpty(fileBeans.get(i).getFileUrl())){
									if(fileBeans.get(i).getFileUrl().equals(attachments.get(j).getFileUrl())){
										fileBeans.remove(i);
										break;
									}
								}else if(TextUtils.isEmpty(fileBeans.get(i).getFileUrl())){
									if(fileBeans.get(i).getFilePath().equals(attachments.get(j).getFilePath())){
										fileBeans.remove(i);
										break;
									}
								}
							}
						}
						attachments.addAll(fileBeans);
					}else{
						attachments = fileBeans;
					}

					updateCountText();
					break;

				case 201:
					ArrayList<AttachmentBean> fileDLBeans = (ArrayList<AttachmentBean>) data.getSerializableExtra("addDLBeans");

					// The returned list replaces the current one outright, with no duplicate
					// check; a null result leaves the count text empty.
					attachments = fileDLBeans;
					updateCountText();

					break;
			}
		}
	}

	public final ArrayList<AttachmentBean> getAttachments(){

		return attachments;
	}

	private void updateCountText(){
		if(attachments !=null && !attachments.isEmpty()){
			// Three attachments show "附件(3)"; a null or empty list clears the text.
			countView.setText("附件("+attachments.size()+")");
		}else{
			countView.setText("");
		}
	}
	
	public final void openAttachmentPicker(){
		Intent intent = new Intent(getActivity(),AttachmentActivity.class);
		intent.putExtra("type",0);
		intent.putExtra("addDLBeans", attachments);
		startActivityForResult(intent, 201);
	}
}
