/*
 * Holds a Context and copies one file to another through a 1 KB buffer. The constructor works out
 * the external storage root and the app's private files directory, each with a "//" suffix; only
 * the first is kept in a field the class reads, and the second is marked unused.
 */
package com.obnefen.zhcrm.utils.file;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileHelper {
	
	private Context context;
	/*
	 * 外部存储跟目录
	 */
	private String externalRootPath;
	/*
	 * 内部存储跟目录
	 */
	@SuppressWarnings("unused")
	private String filesRootPath;
	
	public FileHelper(Context context) {
		super();
		this.context = context;
		this.externalRootPath = Environment.getExternalStorageDirectory().getPath()+"//";
		this.filesRootPath = this.context.getFilesDir().getPath()+"//";
	}
	
	/**
	 * 复制文件
	 * @param source
	 * @param target
	 * @throws IOException 
	 */
	public boolean copyFile(File source,File target) throws IOException{
		boolean copied = false;
		// The copy runs only when neither path is a directory; true means the copy was started,
		// false means nothing was done.
		if(!source.isDirectory() && !target.isDirectory()){
			copied = true;
			FileInputStream input = new FileInputStream(source);
			// FileOutputStream truncates an existing target before the bytes are written.
			FileOutputStream output = new FileOutputStream(target);
			byte[] b = new byte[1024];
			int len = 0;
			while((len = input.read(b))!=-1){
				output.write(b, 0, len);
			}
			output.flush();
			output.close();
			input.close();
		}
		return copied;
	}
	
	
}
