/*
 * Uploads one local file to an OSS bucket on its own thread as a multipart upload in parts of
 * 131072 bytes. To resume, any part that starts below the bean's uploaded size is skipped, and
 * after each uploaded part the new byte offset is written through DBManager. Once the parts are
 * combined, the bean is posted back through the handler. Any failure is only printed from run, so
 * the handler hears only of success.
 */
package com.obnefen.zhcrm.utils.upload;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.common.utils.IOUtils;
import com.alibaba.sdk.android.oss.model.CompleteMultipartUploadRequest;
import com.alibaba.sdk.android.oss.model.CompleteMultipartUploadResult;
import com.alibaba.sdk.android.oss.model.InitiateMultipartUploadRequest;
import com.alibaba.sdk.android.oss.model.InitiateMultipartUploadResult;
import com.alibaba.sdk.android.oss.model.PartETag;
import com.alibaba.sdk.android.oss.model.UploadPartRequest;
import com.alibaba.sdk.android.oss.model.UploadPartResult;
import com.obnefen.zhcrm.bean.SimpleItemBean;
import com.obnefen.zhcrm.data.DBManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class MultipartUploadThread extends Thread {

	private OSS client;

	private String bucketName;
	private String objectKey;
	// 待上传的本地文件路径
	private String filePath;
	private SimpleItemBean fileBean;
	private Handler handler;

	/**
	 * The file path is read from the bean once, here, so the upload uses the path as it was at
	 * construction.
	 */
	public MultipartUploadThread(OSS client, String bucketName, String objectKey,
			Handler handler, SimpleItemBean fileBean) {

		this.client = client;
		this.bucketName = bucketName;
		this.objectKey = objectKey;
		this.filePath = fileBean.getPath();
		this.fileBean = fileBean;
		this.handler = handler;
	}

	private void multipartUpload() throws ClientException, ServiceException, IOException {
		// 创建InitiateMultipartUploadRequest对象。
		InitiateMultipartUploadRequest init = new InitiateMultipartUploadRequest(bucketName, objectKey);

		// 初始化分片。
		InitiateMultipartUploadResult initResult = client.initMultipartUpload(init);
		// 返回uploadId，它是分片上传事件的唯一标识，您可以根据这个uploadId发起相关的操作，如取消分片上传、查询分片上传等。
		String uploadId = initResult.getUploadId();

		// partETags是PartETag的集合。PartETag由分片的ETag和分片号组成。
		List<PartETag> partETags = new ArrayList<PartETag>();
		// 每个分片的大小，用于计算文件有多少个分片。单位为字节。
		final long partSize = 256 * 512L;   //128K

		// 根据上传的文件实际大小计算分片数。
		File sampleFile = new File(filePath);
		FileInputStream fis = new FileInputStream(sampleFile);
		final long fileSize = sampleFile.length();

		// 分片上传。分片号最小值为1。
		long curPos = 0;
		// Part numbers start at 1 and still advance for skipped parts, so part i always covers
		// bytes from (i-1)*131072 onward.
		int i = 1;
		while (curPos < fileSize) {
			// Each part is 131072 bytes except the last: a 300000-byte file gives parts of 131072,
			// 131072 and 37856 bytes.
			int partnum = (int) Math.min(partSize, fileSize - curPos);

			//断点上传时，跳过已上传的分片
			if(fileBean.getUploadedSize() > curPos){
				// With 131072 bytes saved, part 1 at offset 0 is skipped, and part 2 at offset
				// 131072 fails the test and is uploaded.
				fis.skip(partnum);
				curPos += partnum;
				i++;
				continue;
			}

			System.out.print("---当前下标----("+ i +")\n");

			byte[] partBuffer = IOUtils.readStreamAsBytesArray(fis, partnum);

			UploadPartRequest uploadPartRequest = new UploadPartRequest(bucketName, objectKey, uploadId, i);
			uploadPartRequest.setPartContent(partBuffer);
			// 上传分片。
			UploadPartResult uploadPartResult = client.uploadPart(uploadPartRequest);
			// 每次上传分片之后，OSS的返回结果包含PartETag。PartETag将被保存在partETags中。
			partETags.add(new PartETag(i, uploadPartResult.getETag()));

			// curPos now marks the end of the part just uploaded and is stored under the bean's
			// key as the new progress.
			curPos = curPos + partnum;

			//保存断点上传信息
			DBManager.getInstance().updateUploadProgress((int)curPos, fileBean.getKey(), -1);

			i++;
		}

		// 创建CompleteMultipartUploadRequest对象。
		// 在执行完成分片上传操作时，需要提供所有有效的partETags。OSS收到提交的partETags后，会逐一验证每个分片的有效性。当所有的数据分片验证通过后，OSS将把这些分片组合成一个完整的文件。
		CompleteMultipartUploadRequest completeMultipartUploadRequest = new CompleteMultipartUploadRequest(bucketName, objectKey, uploadId, partETags);

		// 完成上传。
		CompleteMultipartUploadResult result = client.completeMultipartUpload(completeMultipartUploadRequest);

		//告知主线程，文件上传完成
		Message msg = new Message();
		Bundle bundle = new Bundle();
		bundle.putSerializable("fileBean",fileBean);
		msg.setData(bundle);
		// The message sets no what code and carries only the bean, under the key fileBean.
		handler.sendMessage(msg);

		Log.d("multipartUpload", "multipart upload success! Location: " + result.getLocation());
	}

	@Override
	public void run() {
		super.run();
		// Each exception type is caught and printed, so a failed upload ends the thread without
		// sending any handler message.
		try {
			multipartUpload();
		} catch (ClientException e) {
			e.printStackTrace();
		} catch (ServiceException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}


}
