package com.obnefen.zhcrm.module.features.file;

import java.io.File;
import java.io.FileFilter;

/**
 * 目录过滤类
 */
final class DirectoryFilter implements FileFilter {

	@Override
	public boolean accept(File pathname) {
		// Only directories pass, and like VisibleFileFilter dot-prefixed hidden ones are rejected.
		return pathname.isDirectory() && !pathname.getName().startsWith(".");
	}

}
