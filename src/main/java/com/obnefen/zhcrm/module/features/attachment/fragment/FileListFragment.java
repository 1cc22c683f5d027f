/*
 * Lists the files of one directory in a ListFragment, loading them through LoaderManager with a
 * FileLoader and passing a clicked file to the host FileChooserActivity. onCreate must set the
 * adapter and path before onActivityCreated binds the adapter and starts loader 0, because
 * onCreateLoader reads path. Load results reach the adapter through onFilesLoaded, and a loader
 * reset clears it.
 */
package com.obnefen.zhcrm.module.features.attachment.fragment;

import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ListFragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.View;
import android.widget.ListView;

import com.obnefen.zhcrm.module.features.attachment.activity.FileChooserActivity;
import com.obnefen.zhcrm.module.features.attachment.adapter.AttachmentFileAdapter;
import com.obnefen.zhcrm.module.features.attachment.util.FileLoader;

import java.io.File;
import java.util.List;

/**
 * 文件列表
 * 
 */
public class FileListFragment extends ListFragment implements LoaderManager.LoaderCallbacks {
	/**
	 * 适配器
	 */
	private AttachmentFileAdapter adapter;
	private String path;// 当前目录

	/**
	 * The path travels in the arguments so onCreate can read it back after the fragment is
	 * re-created.
	 */
	public static FileListFragment newInstance(String path) {
		FileListFragment f = new FileListFragment();
		Bundle b = new Bundle();
		b.putString("path", path);
		f.setArguments(b);
		return f;
	}

	public void refresh() {
		adapter.notifyDataSetChanged();
	}

	public void onFilesLoaded(Loader<List<File>> loader, List<File> data) {
		adapter.setFiles(data);
		// Animates the list in only while resumed; otherwise it is shown without animation.
		if (isResumed())
			setListShown(true);
		else
			setListShownNoAnimation(true);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		setEmptyText("此目录无文件.");
		setListAdapter(adapter);
		// Keeps the progress view up until the first load arrives.
		setListShown(false);
		getListView().setFastScrollEnabled(true);
		getListView().setOverScrollMode(View.OVER_SCROLL_NEVER);
		getLoaderManager().initLoader(0, null, this);
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		adapter = new AttachmentFileAdapter(getActivity());
		// Without arguments the external storage root is listed.
		path = getArguments() != null ? getArguments().getString("path") : Environment.getExternalStorageDirectory().getAbsolutePath();
	}

	@Override
	public Loader<List<File>> onCreateLoader(int id, Bundle args) {
		return new FileLoader(getActivity(), path);
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		AttachmentFileAdapter adapter = (AttachmentFileAdapter) l.getAdapter();
		if (adapter != null) {
			File file = (File) adapter.getItem(position);
			path = file.getAbsolutePath();
			((FileChooserActivity) getActivity()).onFileSelected(file);
		}
	}

	@Override
	public void onLoadFinished(Loader loader, Object data) {
		// The raw callback type delivers the data as Object, so it is cast back to a file list
		// here.
		onFilesLoaded(loader, (List<File>) data);

	}

	@Override
	public void onLoaderReset(Loader loader) {
		adapter.clearFiles();
	}

}
