/*
 * List adapter that shows a directory's entries, each with its name and a folder or file icon. For
 * files only, it also shows a check mark. The check state is read from the static
 * BitmapUtils.cache map, looked up by absolute path. Callers replace the data with setFiles, and
 * every change calls notifyDataSetChanged so the list redraws.
 */
package com.obnefen.zhcrm.module.features.attachment.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.bean.FileInfo;
import com.obnefen.zhcrm.utils.file.BitmapUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AttachmentFileAdapter extends BaseAdapter {

	private final LayoutInflater inflater;
	/**
	 * setFiles stores the caller's list itself, so clearFiles afterwards empties that same list.
	 */
	private List<File> files = new ArrayList<File>();

	public AttachmentFileAdapter(Context context) {
		inflater = LayoutInflater.from(context);
	}

	public void clearFiles() {
		files.clear();
		notifyDataSetChanged();
	}

	public void setFiles(List<File> files) {
		this.files = files;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return files.size();
	}

	@Override
	public Object getItem(int position) {
		return files.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids are not stable when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder h = null;
		// Reuses recycled rows, keeping their looked-up child views in a ViewHolder tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.file_item, parent, false);
			h = new ViewHolder(convertView);
			convertView.setTag(h);
		} else 
			h = (ViewHolder) convertView.getTag();
		File file = (File) getItem(position);
		h.nameView.setText(file.getName());
		h.iconView.setImageResource(file.isDirectory() ? R.drawable.ic_folder : R.drawable.ic_file);
		// Directories cannot be ticked, so their check view is hidden.
		if (file.isDirectory()) {
			h.checkView.setVisibility(View.GONE);
		} else {
			h.checkView.setVisibility(View.VISIBLE);
			// The key is the absolute path, the same key FileChooserActivity uses when it toggles
			// a file.
			FileInfo info = BitmapUtils.cache.get(file.getAbsolutePath());
			if (info != null && info.isSelected()) {
				h.checkView.setBackgroundResource(R.drawable.cb_checked);
			} else {
				h.checkView.setBackgroundResource(R.drawable.cb_unchecked_disable);
			}
		}

		return convertView;
	}

	static class ViewHolder {
		TextView nameView;
		ImageView iconView;
		ImageView checkView;

		ViewHolder(View view) {
			nameView = (TextView) view.findViewById(R.id.file_name);
			iconView = (ImageView) view.findViewById(R.id.file_icon);
			checkView = (ImageView) view.findViewById(R.id.iv_check);
		}
	}
}
