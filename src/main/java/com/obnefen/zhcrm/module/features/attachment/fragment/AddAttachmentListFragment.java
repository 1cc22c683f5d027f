/*
 * Shows the attachments handed in through the "addDLBeans" intent extra, lets the user remove
 * entries, add more from FileListActivity, and hands the final list back to the calling activity
 * as its result. The attachments field is the one shared list: the adapter holds the same
 * reference, so each change is followed by setItems to redraw, and the count label is updated
 * beside it. initView must run first, because it assigns the list, the adapter and the injected
 * views that every other method uses.
 */
package com.obnefen.zhcrm.module.features.attachment.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.annotation.InjectView;
import com.obnefen.zhcrm.app.JYFragment;
import com.obnefen.zhcrm.app.ViewHolder;
import com.obnefen.zhcrm.bean.Attachment;
import com.obnefen.zhcrm.module.features.attachment.activity.FileListActivity;
import com.obnefen.zhcrm.module.features.attachment.util.AttachmentUtils;
import com.obnefen.zhcrm.utils.CommonUtils;
import com.obnefen.zhcrm.widget.listview.RecordListview;

import java.util.ArrayList;
import java.util.List;

public class AddAttachmentListFragment extends JYFragment {
	/**
	 * 删除
	 */
	@InjectView(id = R.id.tv_delete)
	private TextView tv_delete;
	/**
	 * 选择统计
	 */
	@InjectView(id = R.id.tv_sum)
	private TextView tv_sum;
	@InjectView(id = R.id.lv_record)
	private RecordListview lv_record;
	/**
	 * 确定
	 */
	@InjectView(id = R.id.btn_submit)
	private Button btn_submit;
	/**
	 * 附件适配器
	 */
	private AttachmentAdapter adapter;
	/**
	 * 附件列表
	 */
	private ArrayList<Attachment> attachments;

	private View initView() {
		View v = injectView(R.layout.v5_fragment_add_attachment_list);
		btn_submit.setOnClickListener(new AddAttachmentCreateListener(this));
		// The extra may be absent, leaving the list null; every reader below checks for null.
		attachments = (ArrayList<Attachment>) getActivity().getIntent().getSerializableExtra("addDLBeans");
		tv_sum.setText("已选择" + getSelectedCount() + "个附件");
		tv_delete.setOnClickListener(new AddAttachmentActionListener(this));
		adapter = new AttachmentAdapter(getActivity());
		lv_record.setAdapter(adapter);
		adapter.setItems(attachments);
		return v;
	}

	/**
	 * 返回文件大小总计
	 */
	public int sumSize(List<Attachment> attachments) {
		int sum = 0;
		if (attachments != null && !attachments.isEmpty()) {
			for (Attachment mAttachment : attachments) {
				sum += mAttachment.getFileSize();
			}
		}
		return sum;
	}

	/**
	 * 获取选择的附件数量(若为null，返回0)
	 */
	public int getSelectedCount() {
		return attachments == null ? 0 : attachments.size();
	}

	/**
	 * 确定选择
	 */
	public void confirmSelection() {
		Intent intent = new Intent();
		// A null or empty list is replaced by a new empty one, so the caller always receives a
		// non-null list under "addDLBeans".
		if (attachments == null || attachments.size() == 0) {
			attachments = new ArrayList<Attachment>();
		}
		intent.putExtra("addDLBeans", attachments);
		getActivity().setResult(Activity.RESULT_OK, intent);
		getActivity().finish();
		// Runs after finish so the custom exit animation replaces the default transition.
		getActivity().overridePendingTransition(R.anim.activity_in_animation, R.anim.activity_out_animation);
	}

	/**
	 * 全部清空
	 */
	public void clearSelection() {
		// Null rather than an empty list; the adapter counts null as 0 rows and openFileChooser
		// and onActivityResult handle it.
		attachments = null;
		adapter.setItems(attachments);
		tv_sum.setText("已选择0个附件");
	}

	/**
	 * 删除所有附件提示信息
	 */
	public void showDeleteAllDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle("提示");
		builder.setMessage(R.string.String_attachment_delelte_all_tip);
		builder.setNegativeButton(R.string.btn_positive, new AddAttachmentConfirmListener(this));
		builder.setPositiveButton(R.string.btn_negative, new DialogDismissListener(this));
		builder.show();
	}

	/**
	 * 打开文件选择
	 */
	public void openFileChooser() {
		// Caps the selection at 10, e.g. with 10 already chosen only the toast appears and the
		// chooser is not opened.
		if (attachments != null && attachments.size() >= 10) {
			CommonUtils.showToast(getActivity(), "最多选择10个文件");
			return;
		}
		Intent intent = new Intent(getActivity(), FileListActivity.class);
		// Passes the current count of files, not a byte size, so the chooser knows how many are
		// already chosen.
		intent.putExtra("CURRENT_FILE_SIZE", getSelectedCount());
		startActivityForResult(intent, 1);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the request code and a non-null intent are checked; the result code is ignored.
		if (requestCode == 1 && data != null) {
			ArrayList<Attachment> addDLBeans = (ArrayList<Attachment>) data.getSerializableExtra("fileBeans");
			if (addDLBeans != null) {
				if (attachments == null) {
					// With no current list the incoming one is adopted as is, with no duplicate
					// check.
					attachments = addDLBeans;
				} else {
					// Walks the incoming list backwards so that removing index i does not shift
					// entries not yet visited. An incoming item with an uploader id is dropped if
					// any current item has the same uploader id; one without is dropped if its
					// attachment id matches any current item, e.g. incoming [uploader "u1",
					// attachment 5] against current [uploader "u1"] keeps only the second.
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
				tv_sum.setText("已选择" + getSelectedCount() + "个附件");
				adapter.setItems(attachments);
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return initView();
	}

	/**
	 * Keeps a reference to the list given to setItems rather than a copy, so it sees changes made
	 * through the fragment's field.
	 */
	class AttachmentAdapter extends BaseAdapter {
		private Context context;
		private List<Attachment> items;

		public AttachmentAdapter(Context context) {
			this.context = context;
		}

		public void setItems(List<Attachment> items) {
			this.items = items;
			this.notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return items == null ? 0 : items.size();
		}

		@Override
		public Object getItem(int position) {
			return items == null ? null : items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = View.inflate(context, R.layout.v5_add_attachment_item, null);
			}
			ImageView iv_type = (ImageView) ViewHolder.getView(convertView, R.id.iv_type);
			// 移除附件
			ImageView iv_del = (ImageView) ViewHolder.getView(convertView, R.id.iv_del);
			// A fresh listener is set on every bind so a recycled row deletes its current
			// position, not the one it was first built for.
			iv_del.setOnClickListener(new ItemDeleteListener(position));
			// 文件名
			TextView tv_file_name = (TextView) ViewHolder.getView(convertView, R.id.tv_file_name);
			TextView tv_file_size = (TextView) ViewHolder.getView(convertView, R.id.tv_file_size);
			Attachment attachment = items.get(position);
			tv_file_name.setText(attachment.getFileName());
			tv_file_size.setText(attachment.getFileSizeText());
			// The view's tag caches the file type last drawn into this icon, so a recycled row
			// showing the same type skips reloading the image.
			Integer fileTypeFlag = (Integer) iv_type.getTag(R.id.iv_type);
			if (fileTypeFlag == null || fileTypeFlag != attachment.getFileType()) {
				iv_type.setImageResource(AttachmentUtils.getFileIcon(attachment.getFileType(), 2));
				iv_type.setTag(R.id.iv_type, attachment.getFileType());
			}
			return convertView;
		}

	}

	/**
	 * Deletes one row by index from the shared list; -1 is the default that makes the click do
	 * nothing.
	 */
	class ItemDeleteListener implements View.OnClickListener {
		private int position = -1;

		public ItemDeleteListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View arg0) {
			if (position != -1) {
				attachments.remove(position);
				adapter.setItems(attachments);
				// After the removal the label is set to the formatted total size of the remaining
				// files.
				int total = sumSize(attachments);
				tv_sum.setText(AttachmentUtils.formatSize(total));
			}
		}
	}
}
