/*
 * Holds one file attachment's identity, location and size, built either from constructor arguments
 * or from a server JSON object via fromJson. Two derived fields are kept in step with their
 * sources. fileType follows fileName through AttachmentUtils.fileTypeOf, and fileSizeText follows
 * fileSize through AttachmentUtils.formatSize. Both derivations happen in the constructors and in
 * setFileName and setFileSize. setFileType writes fileType directly, so whichever of setFileType
 * and setFileName runs last decides the stored type.
 */
package com.obnefen.zhcrm.bean;

import com.obnefen.zhcrm.module.features.attachment.util.AttachmentUtils;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 附件
 */
public class Attachment implements Serializable {

    private String userId;              //用户Id
    private String fileUserId;          //文件用户Id
    private String fileName;            //文件名
    private String attachmentId;        //文件Id
    private String addTime;             //添加时间
    private String localPath;        //本地路径
    private String remoteUrl;           //远程路径
    private String thumbUrl;            //缩略图片
    private String previewUrl;          //预览图片
    private int type;
    private int sourceType;             //文件来源
    /**
     * Starts at 0 and changes only through setStatus.
     */
    private int status = 0;
    /**
     * Stays -1 until a constructor or setFileName derives it, or setFileType sets it, so a bare
     * no-argument instance reports -1.
     */
    private int fileType = -1;          //文件类型
    /**
     * Only constructors and setFileSize write this field, and each of them refreshes fileSizeText
     * at the same time.
     */
    private int fileSize;               //文件大小
    /**
     * Null on a no-argument instance until setFileSize runs.
     */
    private String fileSizeText;        //文件size
    private String uploaderId;           //上传者Id
    private int eprId;
    private int version;                //文件版本
    private int pageCount;              //页数
    private int recordId;               //记录Id
    private String suffix;              //扩展名 (cloud drive)
    private String objectKey;           //云存储中的对象键 (cloud drive)
    private int downloadType;           //1: a cloud-drive file
    private String creatorName;         //上传者 (cloud drive)

    public Attachment() {

    }

    /**
     * Derives fileType and fileSizeText from the given name and size. Every other field keeps its
     * default: status 0, strings null.
     */
    public Attachment(String fileName, int fileSize, String attachmentId) {
        this.fileName = fileName;
        this.fileType = AttachmentUtils.fileTypeOf(fileName);
        this.fileSize = fileSize;
        this.attachmentId = attachmentId;
        this.fileSizeText = AttachmentUtils.formatSize(fileSize);
    }

    /** A cloud-drive file: name, its address, record id, size and extension. */
    public Attachment(String fileName, String remoteUrl, String attachmentId, int fileSize, String suffix) {
        // Delegates to the three-argument constructor so fileType and fileSizeText are derived the
        // same way, then adds the address and extension.
        this(fileName, fileSize, attachmentId);
        this.remoteUrl = remoteUrl;
        this.suffix = suffix;
    }

    /**
     * Repeats the derivations of the three-argument constructor instead of delegating, so a change
     * to how fileType or fileSizeText is derived must be made in both places.
     */
    public Attachment(String fileName, int fileSize, String attachmentId, String addTime, String localPath) {
        this.fileName = fileName;
        this.fileType = AttachmentUtils.fileTypeOf(fileName);
        this.fileSize = fileSize;
        this.attachmentId = attachmentId;
        this.fileSizeText = AttachmentUtils.formatSize(fileSize);
        this.addTime = addTime;
        this.localPath = localPath;
    }

    /**
     * 从json中解析
     */
    public static Attachment fromJson(JSONObject json) {
        // The object is created first inside the try. If a later required key is missing or
        // mistyped, getInt or getString throws JSONException, and the partly filled object is
        // still returned rather than null. Only the fields set before the failing key are
        // populated.
        Attachment item = null;
        try {
            item = new Attachment();
            item.setRecordId(json.getInt("id"));
            item.setEprId(json.getInt("eprId"));
            item.setUserId(json.getString("userId"));
            item.setFileType(json.getInt("fileType"));
            // setFileName recomputes fileType, so the "fileType" value read on the previous line
            // is replaced by the one derived from the name.
            item.setFileName(json.getString("fileName"));
            item.setType(json.getInt("type"));
            item.setFileSize(json.getInt("fileSize"));
            item.setAddTime(json.getString("addTime"));
            // fileUserId and attachmentId are optional: has() skips them when absent, leaving them
            // null instead of failing the parse.
            if (json.has("fileUserId"))
                item.setFileUserId(json.getString("fileUserId"));
            if (json.has("attachmentId"))
                item.setAttachmentId(json.getString("attachmentId"));

        } catch (Exception e) {
            // The failure is only printed, so callers see it only as fields left at their
            // defaults.
            e.printStackTrace();
        }
        return item;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public int getStatus() {
        return status;
    }

    public void setEprId(int eprId) {
        this.eprId = eprId;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
        // Keeps fileType in step with the name, discarding any value set earlier through
        // setFileType.
        this.fileType = AttachmentUtils.fileTypeOf(fileName);
    }

    public String getFileName() {
        return fileName;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getAttachmentId() {
        return attachmentId;
    }

    public void setFileType(int fileType) {
        this.fileType = fileType;
    }

    public void setAttachmentId(String attachmentId) {
        this.attachmentId = attachmentId;
    }

    public int getType() {
        return type;
    }

    public void setRecordId(int recordId) {
        this.recordId = recordId;
    }

    public void setFileUserId(String fileUserId) {
        this.fileUserId = fileUserId;
    }

    public String getAddTime() {
        return addTime;
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    public void setAddTime(String addTime) {
        this.addTime = addTime;
    }

    public int getRecordId() {
        return recordId;
    }

    public void setFileSize(int fileSize) {
        this.fileSize = fileSize;
        // Keeps fileSizeText in step with the size, for example after fromJson sets it.
        this.fileSizeText = AttachmentUtils.formatSize(fileSize);
    }

    public void setUploaderId(String uploaderId) {
        this.uploaderId = uploaderId;
    }

    public String getUploaderId() {
        return uploaderId;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public void setRemoteUrl(String remoteUrl) {
        this.remoteUrl = remoteUrl;
    }

    public int getSourceType() {
        return sourceType;
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public int getFileSize() {
        return fileSize;
    }

    public void setPreviewUrl(String previewUrl) {
        this.previewUrl = previewUrl;
    }

    public String getFileSizeText() {
        return fileSizeText;
    }

    public int getFileType() {
        return fileType;
    }

    public int getVersion() {
        return version;
    }

    public String getRemoteUrl() {
        return remoteUrl;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public String getPreviewUrl() {
        return previewUrl;
    }

    public int getPageCount() {
        return pageCount;
    }

    private String fileExtension;
    private int data1;
    private String data2;
    private String data3;

    public String getFileExtension() {
        return fileExtension;
    }

    public void setFileExtension(String fileExtension) {
        this.fileExtension = fileExtension;
    }

    public int getData1() {
        return data1;
    }

    public void setData1(int data1) {
        this.data1 = data1;
    }

    public String getData2() {
        return data2;
    }

    public void setData2(String data2) {
        this.data2 = data2;
    }

    public String getData3() {
        return data3;
    }

    public void setData3(String data3) {
        this.data3 = data3;
    }

    public void setObjectKey(String objectKey) {
        this.objectKey = objectKey;
    }

    public void setDownloadType(int downloadType) {
        this.downloadType = downloadType;
    }

    public String getCreatorName() {
        return creatorName;
    }
}
