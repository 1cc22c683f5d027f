/*
 * Filename and directory-listing helpers backed by shared static comparator and filter instances.
 * listFiles returns subdirectories first, then the entries accepted by the filter. Each group is
 * sorted with FileComparator.
 */
package com.obnefen.zhcrm.module.features.file;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * 文件工具类
 */
public class FileUtils {

	private static Comparator<File> fileComparator = new FileComparator(); // 文件比较器
	private static FileFilter fileFilter = new VisibleFileFilter(); // 文件过滤器
	private static FileFilter directoryFilter = new DirectoryFilter(); // 目录过滤器

	/****************************************************
	 * 获取某文件的扩展名，扩展名包括.号，如“.jpg”。 若文件名没有扩展名，则返回""字符串。
	 * 
	 * @param filename
	 *            文件名
	 * @return 文件扩展名
	 */
	public static String getExtension(String filename) {
		// Uses the last dot, so "a.b.jpg" gives ".jpg", "README" gives "" and ".hidden" gives
		// ".hidden".
		if (filename == null)
			return null;
		int index = filename.lastIndexOf(".");
		return index >= 0 ? filename.substring(index) : "";
	}
	
	/**
	 * 获取某目录下指定文件或目录，并将目录与文件分别存于列表前后两部分。
	 * 
	 * @param dir
	 *            目标目录
	 * @param filter
	 *            过滤器
	 * @return 不为null的文件列表
	 */
	public static List<File> listFiles(String dir, FileFilter filter) {
		List<File> list = new ArrayList<File>();

		// A null filter falls back to visible, non-dot files.
		if (filter == null) {
			filter = fileFilter;
		}

		File familys = new File(dir);

		File[] dirs = familys.listFiles(directoryFilter);
		// File.listFiles returns null when dir is not a readable directory, so the result is then
		// empty rather than null.
		if (dirs != null) {
			Arrays.sort(dirs, fileComparator);
			for (File group : dirs) {
				list.add(group);
			}
		}

		// Entries accepted by the filter follow all the directories.
		File[] files = familys.listFiles(filter);
		if (files != null) {
			Arrays.sort(files, fileComparator);
			for (File group : files) {
				list.add(group);
			}
		}

		return list;
	}

}
