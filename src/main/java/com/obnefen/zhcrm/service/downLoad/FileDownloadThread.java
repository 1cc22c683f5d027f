/*
 * Downloads one attachment in two steps: run posts an address request, and its callback calls
 * download, which fetches the returned URL into the download directory with HttpURLConnection.
 * Attachments in a resume state continue from the existing file length with a Range header and
 * append; others are written from the start. Progress is kept in downloadedBytes, which the queue
 * thread reads for percentages and saved amounts, and cancel sets a flag checked after each chunk.
 * Results reach the handler as code 3 for success, 4 for an HTTP or I/O failure, or 1 from the
 * callback.
 */
package com.obnefen.zhcrm.service.downLoad;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.obnefen.zhcrm.bean.Attachment;
import com.obnefen.zhcrm.config.ApiConfig;
import com.obnefen.zhcrm.config.AppLog;
import com.obnefen.zhcrm.net.core.NetUtils;
import com.obnefen.zhcrm.utils.CallUtils;
import com.obnefen.zhcrm.utils.image.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 主要功能：
 * 下载器
 */
public class FileDownloadThread extends Thread {

	/**
	 * 记录文件信息
	 */
	Attachment info;

	/**
	 * 记录已下载的文件进度
	 */
	volatile int downloadedBytes = 0;

	/**
	 * 是否放弃下载
	 */
	private volatile boolean cancelled;
	
	/**
	 * Handler
	 */
	Handler handler;

	/**
	 * 构建文件下载器
	 *
	 * @param info 下载相关信息
	 * @param handler 回调
	 */
	public FileDownloadThread(Attachment info, Handler handler) {
		// Rejects null arguments up front, since every message and file name later in this class
		// dereferences them without checks.
		cancelled = false;
        if (info == null) {
            throw new IllegalArgumentException("参数错误，downloadBean为null");
        }
        if (handler == null) {
            throw new IllegalArgumentException("参数错误，handler为null");
        }
        this.info = info;
        this.handler = handler;
    }

    /**
     * 请求文件地址
     */
    public void requestFileUrl() {
        String domain;
        List<NameValuePair> networkTasks = new ArrayList<>();
        // Status 0 asks by file id and any other status by record id; both send the record id as
        // the value.
        if(info.getStatus() == 0){
        	domain = ApiConfig.FILE_URL_BY_FILE_ID;
        	networkTasks.add(new BasicNameValuePair("fileId", "" + info.getRecordId()));
        } else{
        	domain = ApiConfig.FILE_URL_BY_ID;
        	networkTasks.add(new BasicNameValuePair("id", "" + info.getRecordId()));
        }
        // The callback, not this method, calls download once the reply arrives.
        NetUtils.postAsyncSilent(domain, networkTasks, new DownloadResponseCallback(this));
    }

    /**
     * 开始下载文件
     */
	public void download() {
        InputStream inputStream = null;
        FileOutputStream fileOutputStream = null;
        try {
        	//region 0:连接服务器，设置请求头
            URL url = new URL(info.getUploaderId());
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            // Only the connect step has a time limit; reads use the connection's default.
            connection.setConnectTimeout(5 * 1000);//设置连接时限
            connection.setRequestMethod("GET");
            connection.setRequestProperty("Accept", "text/html,application/xhtml+xml,application/xml;q=0.9,image/webp,*/*;q=0.8");
            connection.setRequestProperty("Accept-Language", "zh-CN,zh;q=0.8");
            // Asking for no content encoding keeps the received byte counts equal to the bytes on
            // disk, so Range offsets line up.
            connection.setRequestProperty("Accept-Encoding", "identity");
            connection.setRequestProperty("Referer", ApiConfig.REFERER);
            connection.setRequestProperty("Charset", "UTF-8");
            //endregion

            //region 1.创建保存的目录 && 2.确定文件名 && 3.以追加形式写入文件
            File fileDir = FileUtils.getDirectory(CallUtils.downloadDir);
            // With a thumb URL set, the name is that value, a dot and the preview URL, e.g. 'a1'
            // and 'pdf' give 'a1.pdf'; otherwise the plain file name is used.
            String filename = TextUtils.isEmpty(info.getThumbUrl()) ? info.getFileName() : info.getThumbUrl() + "." + info.getPreviewUrl();
            AppLog.debug("----- downloading file: " + filename);
            File file = new File(fileDir, filename);
            // Canonical paths are compared, so names whose '..' or separators resolve outside the
            // download directory are rejected and end up as code 4 through the catch block.
            if (!isInsideDirectory(fileDir, file)) {
                throw new IOException("Invalid file name: " + filename);
            }
            
            //3.状态为3或2时需要断点续传
            boolean isBreakpointResume = (info.getVersion() == 3) || (info.getVersion() == 2);
            
            //4.需要断点续传且文件已存在时，从已下载的长度处继续下载
            boolean append = false;
            // Resuming needs a resume status and a non-empty existing file, e.g. a 40,000-byte
            // partial file sends 'Range: bytes=40000-' and starts downloadedBytes at 40000, so
            // progress counts the whole file.
            if(file.exists() && isBreakpointResume && file.length() > 0){
            	long fileLength = file.length();
            	long sourceFileSize = info.getFileSize();
            	connection.setRequestProperty("Range", "bytes="+fileLength+"-");
            	downloadedBytes = (int)file.length();
            	AppLog.debug("range:bytes="+fileLength+"-"+ sourceFileSize);
            	append = true;
            }
            //endregion
            
            connection.setRequestProperty("Connection", "Keep-Alive");// 维持长连接
            //服务端请求
            connection.connect();
            //5.返回值是206，已经下载了文件的一部分。
            int respCode = connection.getResponseCode();
            AppLog.debug("ResponseCode=== " + respCode);
            // Success needs 200 for a fresh download or 206 for a resume; a resume answered with
            // 200 counts as failure rather than appending a whole body onto the partial file.
            if ((!append && respCode == 200) || (append && respCode == 206)) {
                fileOutputStream = new FileOutputStream(file, append);
                inputStream = connection.getInputStream();
                byte[] byteArray = new byte[1024];
                int len;
                while ((len = inputStream.read(byteArray)) != -1) {
                    fileOutputStream.write(byteArray, 0, len);
                    // Flushing each chunk keeps the file on disk in step with downloadedBytes, and
                    // its length becomes the offset of the next resume.
                    fileOutputStream.flush();
                    downloadedBytes += len;
                    // A cancelled download stops here and sends no success message.
                    if (cancelled) {
                    	break;
                    }
                }
                
                if (cancelled) {
                    return;
                }
                //下载成功处理
                Message message = handler.obtainMessage();
                message.what = 3;
                message.arg1 = info.getRecordId();
                message.sendToTarget();
                //停止线程
                cancelled = true;
            } else {
                AppLog.debug("-----------  code error ---------");
                //下载失败处理
                Message message = handler.obtainMessage();
                message.what = 4;
                message.arg1 = info.getRecordId();
                message.sendToTarget();
                //设置下载数量为 -1
                downloadedBytes = -1;
            }
        } catch (Exception e) {
        	// Bad URLs, connection errors, the rejected file name and write failures all end here
        	// as code 4 with no message text.
        	e.printStackTrace();
            //下载失败处理
            Message message = handler.obtainMessage();
            message.what = 4;
            message.arg1 = info.getRecordId();
            message.sendToTarget();
            //设置下载数量为 -1
            downloadedBytes = -1;
        } finally {
        	// 关闭资源
			try {
				// Each stream is closed in its own try, so a failure closing one still closes the
				// other.
				if(fileOutputStream != null){
					fileOutputStream.close();
				}
			} catch (IOException e) {}
			try {
        		if(inputStream != null){
        			inputStream.close();
        		}
			} catch (IOException e) {}
		}
    }

    private static boolean isInsideDirectory(File dir, File file) throws IOException {
        // A null directory falls back to the canonical path of the current working directory.
        String base = (dir != null ? dir : new File("")).getCanonicalPath();
        String path = file.getCanonicalPath();
        // The trailing separator stops a sibling such as '/data/dl2/x' from matching the base
        // '/data/dl'.
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        return path.startsWith(prefix);
    }

    /**
     * 获取当前文件 Bean 对象
     *
     * @return Attachment bean
     */
    public Attachment getInfo() {
		return info;
	}

    /**
     * 取消线程
     */
    public void cancel() {
        cancelled = true;
    }

    /**
     * 获得当前文件下载进度的百分比
     *
     * @return int 百分比
     */
    public int getProgressPercent() {
        if (info == null) {
            return -1;
        }
        // Float division before scaling, e.g. 30,000 of 120,000 bytes gives 25.
        return (int) (downloadedBytes / (info.getFileSize() * 1f) * 100);
    }

    /**
     * 获得当前文件已下载的字节
     *
     * @return int downloadedBytes 已下载的字节数
     */
    public int getDownloadedBytes() {
        return downloadedBytes;
    }

    @Override
    public void run() {
        // Only the address request runs on this thread; the transfer starts from its callback.
        requestFileUrl();
    }
}
