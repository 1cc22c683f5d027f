/*
 * A form field that shows how many attachments have been chosen and opens AttachmentActivity to
 * choose them. openPicker sends the current list with request 201; onActivityResult either
 * replaces the list (201) or merges new files into it (200), and each path ends in
 * updateCountText. The list is saved under "downLoadBean" and read back when the view state is
 * restored, so the count survives re-creation.
 */
package com.obnefen.zhcrm.module.features.attachment.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.app.JYFragment;
import com.obnefen.zhcrm.bean.Attachment;
import com.obnefen.zhcrm.module.features.attachment.activity.AttachmentActivity;

import java.util.ArrayList;

/**
 * 选择附件
 * 
 */
public class AttachmentFragment extends JYFragment {
	/**
	 * 附件数量
	 */
	private TextView countText;
	/**
	 * Assigned only in initView, so setRequired works only after the view has been created.
	 */
	private ImageView mustIcon;
	/**
	 * 附件列表
	 */
	private ArrayList<Attachment> attachments = new ArrayList<Attachment>();
	/**
	 * 必填
	 */
	private boolean required = false;

	private View initView() {
		View v = View.inflate(getActivity(), R.layout.fragment_upload_attachment, null);
		countText = ((TextView) v.findViewById(R.id.tv_select));
		mustIcon = ((ImageView) v.findViewById(R.id.iv_must));
		v.setOnClickListener(new AttachmentFragmentClickListener(this));
		updateCountText();
		return v;
	}

	/**
	 * 设置必填
	 */
	public void setRequired(boolean required) {
		this.required = required;
		if (required) {
			mustIcon.setVisibility(View.VISIBLE);
		} else {
			mustIcon.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * 打开选择器
	 */
	public void openPicker() {
		Intent intent = new Intent(getActivity(), AttachmentActivity.class);
		intent.putExtra("type", 0);
		intent.putExtra("addDLBeans", attachments);
		// Request code 201 is matched in onActivityResult, where the returned list replaces this
		// one.
		startActivityForResult(intent, 201);
	}

	/**
	 * 已选附件
	 */
	public ArrayList<Attachment> getAttachments() {
		return attachments;
	}

	/**
	 * 更新选中数量显示
	 */
	public void updateCountText() {
		// Null and empty both clear the label; three attachments show "附件(3)".
		if (attachments != null && !attachments.isEmpty()) {
			countText.setText("附件(" + attachments.size() + ")");
		} else {
			countText.setText("");
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (data == null) {
			return;
		}
		switch (requestCode) {
		case 200:
			ArrayList<Attachment> addDLBeans = (ArrayList<Attachment>) data.getSerializableExtra("fileBeans");
			if (attachments == null) {
				attachments = addDLBeans;
			} else {
				// Same backward merge as in the list fragment: uploader id decides when present,
				// attachment id otherwise, and duplicates of current items are removed before
				// appending.
				for (int i = addDLBeans.size() - 1; i >= 0; i--) {
					for (int j = 0; j < attachments.size(); j++) {
						if (!TextUtils.isEmpty(addDLBeans.get(i).getUploaderId()) && addDLBeans.get(i).getUploaderId().equals(attachments.get(j).getUploaderId())) {
							addDLBeans.remove(i);
							break;
						}
						if (TextUtils.isEmpty(addDLBeans.get(i).getUploaderId()) && addDLBeans.get(i).getAttachmentId().equals(attachments.get(j).getAttachmentId())) {
							addDLBeans.remove(i);
							break;
						}
					}
				}
				attachments.addAll(addDLBeans);
			}
			updateCountText();
			break;
		case 201:
			// The returned list replaces the current one whole, including removals made in the
			// picker.
			attachments = (ArrayList<Attachment>) data.getSerializableExtra("addDLBeans");
			updateCountText();
			break;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return initView();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The key written here must match the one read in onViewStateRestored.
		outState.putSerializable("downLoadBean", attachments);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onViewStateRestored(Bundle savedInstanceState) {
		super.onViewStateRestored(savedInstanceState);
		if (savedInstanceState != null) {
			attachments = (ArrayList<Attachment>) savedInstanceState.getSerializable("downLoadBean");
			updateCountText();
		}
	}
}
