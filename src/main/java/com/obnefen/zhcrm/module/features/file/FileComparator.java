package com.obnefen.zhcrm.module.features.file;

import java.io.File;
import java.util.Comparator;

/**
 * 文件比较类，按文件名排序，不区分大小写
 */
final class FileComparator implements Comparator<File> {

	@Override
	public int compare(File lhs, File rhs) {
		// Names that differ only in case compare as equal.
		return lhs.getName().compareToIgnoreCase(rhs.getName());
	}

}
