/*
 * Lets the user browse external storage and tick files, keeping the ticks in the static
 * BitmapUtils.cache map keyed by absolute path. The root folder fragment is added once, and each
 * opened folder is pushed on the back stack under its own path, so the top entry's name is always
 * the shown directory and the title follows it in onBackStackChanged. Tapping a file toggles it in
 * the cache under a count limit, then refreshes the visible list. The commit button ends with
 * result code 110 and leaves the selection in the cache. The receiver listening for media removal
 * is registered only while the activity is resumed.
 */
package com.obnefen.zhcrm.module.features.attachment.activity;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Toast;

import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.bean.FileInfo;
import com.obnefen.zhcrm.module.features.attachment.fragment.FileListFragment;
import com.obnefen.zhcrm.module.features.title.TitleFragment_Login;
import com.obnefen.zhcrm.module.more.fax.SendFaxActivity;
import com.obnefen.zhcrm.utils.file.BitmapUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 文件选择界面
 */
public class FileChooserActivity extends FragmentActivity implements FragmentManager.OnBackStackChangedListener {

	private TitleFragment_Login titleFragment;

	/**
	 * Evaluated once, when the class loads.
	 */
	public static final String rootPath = Environment.getExternalStorageDirectory().getAbsolutePath();
	/**
	 * Kept in upper case by uppercaseFilters and saved across recreation.
	 */
	private ArrayList<String> filterExtensions; // 扩展名过滤器
	private String currentPath; // 当前路径
	private FragmentManager fragmentManager;
	private BroadcastReceiver mediaReceiver = new SdCardReceiver(this);
	private FileListFragment rootFragment;
	private FileListFragment pathFragment;

	/**
	 * Filled from the "CURRENT_FILE_SIZE" extra in onCreate, with 10 as the default.
	 */
	private int maxFileCount = 0;
	/**
	 * Value 20 selects the maxFileCount limit in toggleFileSelection; any other value uses a fixed
	 * limit of 9.
	 */
	private int pickType;

	/**
	 * 初始化根目录目录列表Fragment
	 * 
	 * @param dir
	 *            根目录路径
	 */
	private void addRootFragment(String dir) {
		rootFragment = FileListFragment.newInstance(currentPath);
		fragmentManager.beginTransaction().add(R.id.explorer_fragment, rootFragment).commit();
	}

	/**
	 * 将扩展名转换为大写
	 */
	private void uppercaseFilters() {
		// Builds a new list, so ["pdf", "Doc"] becomes ["PDF", "DOC"]; null or empty lists are
		// left as they are.
		if (null != filterExtensions && !filterExtensions.isEmpty()) {
			ArrayList<String> list = new ArrayList<String>();
			for (int i = 0; i < filterExtensions.size(); i++) {
				list.add(filterExtensions.get(i).toUpperCase());
			}
			filterExtensions.clear();
			filterExtensions = list;
		}
	}

	/**
	 * 返回已选文件
	 * 
	 * @param f
	 *            文件
	 */
	private void finishWithFile(File f) {
		if (f != null) {
			Uri uri = Uri.fromFile(f);
			setResult(RESULT_OK, new Intent().setData(uri));
			finish();
		} else {

			// A null file means commit: the selection stays in BitmapUtils.cache, where the caller
			// reads it on result code 110.
			setResult(110);
			finish();
		}
	}

	/**
	 * 选择文件显示到Fragment_参见FileListFragment 点击目录操作
	 * 
	 * @param dir
	 *            目标目录
	 */
	private void openFolder(String dir) {
		pathFragment = FileListFragment.newInstance(dir);
		// The back stack entry is named with the directory path, which onBackStackChanged and the
		// back button read as the current path.
		fragmentManager.beginTransaction().replace(R.id.explorer_fragment, pathFragment).setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN).addToBackStack(dir).commit();
	}

	/**
	 * 动态注册广播-监听SD卡被移除
	 */
	private void registerMediaReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_MEDIA_REMOVED);
		registerReceiver(mediaReceiver, filter);
	}

	/**
	 * 切换文件的选中状态
	 * 
	 * @param f
	 */
	private void toggleFileSelection(File f) {

		// A selected entry is removed; a missing or unselected one is added only while the limit
		// allows.
		FileInfo info = BitmapUtils.cache.get(f.getAbsolutePath());
		if (info != null && info.isSelected()) {
			BitmapUtils.cache.remove(f.getAbsolutePath());
		} else {
			if (pickType == 20) {

				// For example, with maxFileCount 4, no fax attachments and 4 cached files, 4 - 0 -
				// 4 = 0, so the fifth pick is refused.
				if (maxFileCount - SendFaxActivity.attachments.size() - BitmapUtils.cache.size() <= 0) {
					Toast.makeText(FileChooserActivity.this, "最多支持选择10个文件.", Toast.LENGTH_SHORT).show();
					return;
				}
			} else if (9 - SendFaxActivity.attachments.size() - BitmapUtils.cache.size() <= 0) {
				Toast.makeText(FileChooserActivity.this, "最多支持选择10个文件.", Toast.LENGTH_SHORT).show();
				return;
			}

			BitmapUtils.cache.put(f.getAbsolutePath(), new FileInfo(f));
		}

		// A non-empty back stack means a folder fragment is on top; otherwise the root fragment is
		// visible. Either way it is refreshed so its check marks reread the cache.
		if (fragmentManager.getBackStackEntryCount() > 0) {
			pathFragment = (FileListFragment) fragmentManager.findFragmentById(R.id.explorer_fragment);
			pathFragment.refresh();
		} else {
			rootFragment = (FileListFragment) fragmentManager.findFragmentById(R.id.explorer_fragment);
			rootFragment.refresh();
		}
	}

	/**
	 * 取消广播监听
	 */
	private void unregisterMediaReceiver() {
		unregisterReceiver(mediaReceiver);
	}

	/**
	 * 获取自定义扩展名列表
	 * 
	 * @return 返回扩展名列表
	 */
	public List<String> getFilterExtensions() {
		return filterExtensions;
	}

	/**
	 * 文件被点击
	 * 
	 * @param file
	 *            文件
	 */
	public void onFileSelected(File file) {
		if (file != null) {
			// Set even for files; the title is only updated when a folder is opened.
			currentPath = file.getAbsolutePath();
			if (file.isDirectory()) {
				openFolder(currentPath);

			} else {
				toggleFileSelection(file);

			}
		} else {
			Toast.makeText(this, "选择文件出错!", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Fragment堆栈改变事件
	 */
	@Override
	public void onBackStackChanged() {
		// An empty stack means the root is showing; otherwise the top entry's name is the opened
		// path.
		currentPath = rootPath;
		int count = fragmentManager.getBackStackEntryCount();
		if (count > 0) {
			FragmentManager.BackStackEntry entry = fragmentManager.getBackStackEntryAt(count - 1);

			currentPath = entry.getName();
		}
		setTitle(currentPath);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.file_chooser);
		// The cache is static and shared with the list adapter and FileListActivity, so each
		// chooser session starts with no selection.
		BitmapUtils.cache.clear();

		// Must be assigned before any setTitle call, because this activity's setTitle forwards to
		// it.
		titleFragment = (TitleFragment_Login) getSupportFragmentManager().findFragmentById(R.id.title_fragment);

		titleFragment.setTitle("选择文件");

		titleFragment.setCommitClickListener(titleClickListener);
		titleFragment.setBackClickListener(titleClickListener);

		pickType = getIntent().getIntExtra("type", 0);
		maxFileCount = getIntent().getIntExtra("CURRENT_FILE_SIZE", 10);

		fragmentManager = getSupportFragmentManager();
		fragmentManager.addOnBackStackChangedListener(this); // 监听Fragment的变化

		if (savedInstanceState == null) {
			// Filters come from the intent only on first creation; afterwards the saved copy is
			// used.
			filterExtensions = getIntent().getStringArrayListExtra("filter_extension");
			uppercaseFilters();
			currentPath = rootPath;
			addRootFragment(currentPath);
		} else {
			currentPath = savedInstanceState.getString("path");
			filterExtensions = savedInstanceState.getStringArrayList("filter_extension");
		}

		setTitle(currentPath);

	}

	@Override
	public void onPause() {
		super.onPause();
		// Paired with registerMediaReceiver in onResume, so the receiver is registered only while
		// resumed.
		unregisterMediaReceiver();
	}

	@Override
	protected void onResume() {
		super.onResume();
		registerMediaReceiver();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Written so onCreate can restore the path and filters after recreation.
		outState.putString("path", currentPath);
		outState.putStringArrayList("filter_extension", filterExtensions);
	}

	@Override
	public void setTitle(CharSequence title) {
		// Replaces the window title with the title fragment's text.
		titleFragment.setTitle(title);
	}

	View.OnClickListener titleClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.iv_back:
				// 文件路径后退
				if (fragmentManager.getBackStackEntryCount() > 0) {
					int count = fragmentManager.getBackStackEntryCount();
					if (count == 1) {
						currentPath = rootPath;
					} else {
						FragmentManager.BackStackEntry entry = fragmentManager.getBackStackEntryAt(count - 1);
						currentPath = entry.getName();
					}
					setTitle(currentPath);
					// popBackStack runs asynchronously, and onBackStackChanged then sets
					// currentPath and the title again from the new top entry.
					fragmentManager.popBackStack();
					break;
				}
				break;
			case R.id.btn_commit:
				// Commit always goes through the null branch, returning code 110 with the picks in
				// the cache.
				finishWithFile(null);
				break;
			}
		}
	};

}
