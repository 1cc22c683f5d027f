/*
 * Binds a list of FileInfo attachments to rows of the fax files layout, showing each file's name,
 * formatted size and one fixed icon. Rows are recycled through a ViewHolder kept in the view's
 * tag. On every bind, the row's remove and preview buttons get a new
 * SendFaxActivity.AttachmentActionListener built with that row's position. The list is held by
 * reference, and setItems swaps it and asks the list view to redraw.
 */
package com.obnefen.zhcrm.module.more.fax.files;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.bean.FileInfo;
import com.obnefen.zhcrm.module.more.fax.SendFaxActivity;

import java.util.ArrayList;
import java.util.List;

public class FileListAdapter extends BaseAdapter {
	private List<FileInfo> items = new ArrayList<FileInfo>();
	private Context context;

	public FileListAdapter(Context context, List<FileInfo> items) {
		this.context = context;
		this.items = items;
	}

	public void setItems(List<FileInfo> items) {
		this.items = items;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are plain positions, so an item's id changes when items before it are added or
		// removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new row is inflated and its child views looked up only once; a recycled row reuses the
		// holder stored in its tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(this.context).inflate(R.layout.v3_fax_files_item, null);
			holder = new ViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.size = (TextView) convertView.findViewById(R.id.tv_size);
			holder.icon = (ImageView) convertView.findViewById(R.id.iv_icon);
			holder.removeButton = (Button) convertView.findViewById(R.id.btn_remove);
			holder.previewButton = (Button) convertView.findViewById(R.id.btn_preview);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		FileInfo fileInfo = this.items.get(position);
		holder.name.setText(fileInfo.getName());
		holder.size.setText(fileInfo.formatSize(this.context));
		holder.icon.setImageResource(R.drawable.book_operate_detail_s);

		// A fresh listener is made on each bind because a recycled row may now show a different
		// position; keeping the old listener would act on the wrong attachment.
		SendFaxActivity.AttachmentActionListener clickListener = new SendFaxActivity.AttachmentActionListener(position);
		holder.removeButton.setOnClickListener(clickListener);
		holder.previewButton.setOnClickListener(clickListener);

		return convertView;
	}

	class ViewHolder {
		private TextView name;
		private TextView size;
		private ImageView icon;
		private Button previewButton;
		private Button removeButton;
	}
}
