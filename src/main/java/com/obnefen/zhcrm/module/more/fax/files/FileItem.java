/*
 * Serializable record of an attachment's name, size in bytes and path. The File constructor also
 * marks the item as picked from a file, while the three-value constructor leaves that flag false.
 */
package com.obnefen.zhcrm.module.more.fax.files;

import java.io.File;
import java.io.Serializable;

public class FileItem implements Serializable {
	private String name;
	private int size;
	private String path;
	/** 是否通过选择文件添加的附件，默认为false */
	private boolean fromFile = false;

	public FileItem(File f) {
		try {
			this.fromFile = true;
			this.name = f.getName();
			this.path = f.getAbsolutePath();
			// The narrowing cast keeps only the low 32 bits, so a file over Integer.MAX_VALUE
			// bytes wraps; a 3 GB file, for example, gets a negative size.
			this.size = (int) f.length();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public FileItem(String name, int size, String path) {
		this.name = name;
		this.size = size;
		this.path = path;
	}

	public String getName() {
		return name;
	}

	public int getSize() {
		return size;
	}

	public String getPath() {
		return path;
	}

	public boolean isFromFile() {
		return fromFile;
	}
}
