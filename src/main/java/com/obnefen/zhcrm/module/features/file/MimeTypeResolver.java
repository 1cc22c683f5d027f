package com.obnefen.zhcrm.module.features.file;

import android.webkit.MimeTypeMap;

import java.util.HashMap;
import java.util.Map;

/**
 * MIME类型解析器
 */
public class MimeTypeResolver {

	private Map<String, String> customMimeTypes = new HashMap<String, String>();

	/**
	 * 获取文件MIME类型
	 * 
	 * @param filename
	 * @return MIME类型
	 */
	public String getMimeType(String filename) {
		MimeTypeMap mime = MimeTypeMap.getSingleton();
		String extension = FileUtils.getExtension(filename);

		String type = null;
		if (extension.length() > 0) {
			// The leading dot is dropped for MimeTypeMap, so "report.pdf" is looked up as "pdf".
			type = mime.getMimeTypeFromExtension(extension.substring(1));
			if (type != null) {
				return type;
			}
		}

		extension = extension.toLowerCase();
		type = customMimeTypes.get(extension);
		if (type == null) {
			type = "*/*";
		}
		return type;
	}

}
