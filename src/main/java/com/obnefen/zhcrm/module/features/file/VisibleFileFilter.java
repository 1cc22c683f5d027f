/*
 * Accepts only regular files whose name does not start with a dot, which rejects directories and
 * hidden files.
 */
package com.obnefen.zhcrm.module.features.file;

import java.io.File;
import java.io.FileFilter;

/**
 * 文件过滤类
 */
final class VisibleFileFilter implements FileFilter {

	@Override
	public boolean accept(File pathname) {
		String filename = pathname.getName();
		if (pathname.isFile() && !filename.startsWith(".")) {
			return true;
		}
		return false;
	}

}
