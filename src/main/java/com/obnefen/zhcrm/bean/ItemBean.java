/*
 * Plain list-item holder, not Serializable, with two groups of fields. The first group holds
 * display texts (title, summary, detail, hint, footer), order and count numbers, a type, a url and
 * an image url. The second group holds the fields of a cloud-drive file or folder, such as its
 * parent, name, type, size, owner, roles and keys. The two-argument constructor fills only the
 * title and summary; all other values go through setters.
 */
package com.obnefen.zhcrm.bean;

public class ItemBean {
    private String title;
    private String summary;
    private String detail;
    /**
     * order, count and type start at 0, and a caller cannot tell that apart from a value set to 0.
     */
    private int order;
    private int count;
    private String hint;
    private String footer;

    private int type;
    private String url;
    private String imageUrl;

    // A cloud-drive file or folder (fileType "-1" is a folder).
    private int id;
    private String name;
    private String parentId;
    private String fileName;
    /**
     * A String, so any type check compares text, e.g. "-1".equals(getFileType()), not a number.
     */
    private String fileType;
    /**
     * An int, so a size beyond Integer.MAX_VALUE cannot be held.
     */
    private int fileSize;
    private String suffix;
    private String userId;
    private String userName;
    private int userRole;
    private String addTime;
    private String shareUserId;
    private int fileRole;
    private String fileUrl;
    private String objectKey;

    /**
     * Leaves every field null or 0, for when all values come from setters.
     */
    public ItemBean() {
    }

    /**
     * Sets only title and summary; every other field stays null or 0.
     */
    public ItemBean(String title, String summary) {
        this.title = title;
        this.summary = summary;
    }

    public String getImageUrl() {
        return this.imageUrl;
    }

    public void setType(int t) {
        type = t;
    }

    public void setUrl(String u) {
        url = u;
    }

    public int getType() {
        return type;
    }

    public void setCount(int c) {
        count = c;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getFooter() {
        return footer;
    }

    public void setOrder(int o) {
        order = o;
    }

    public void setFooter(String f) {
        footer = f;
    }

    public String getHint() {
        return hint;
    }


    public void setHint(String hint) {
        this.hint = hint;
    }

    public int getCount() {
        return count;
    }


    public void setSummary(String s) {
        summary = s;
    }

    public String getSummary() {
        return summary;
    }

    public void setTitle(String t) {
        title = t;
    }

    public int getOrder() {
        return order;
    }


    public void setDetail(String d) {
        detail = d;
    }

    public String getTitle() {
        return title;
    }

    public String getDetail() {
        return detail;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFileType() {
        return fileType;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public int getFileSize() {
        return fileSize;
    }

    public void setFileSize(int fileSize) {
        this.fileSize = fileSize;
    }

    public String getSuffix() {
        return suffix;
    }

    public void setSuffix(String suffix) {
        this.suffix = suffix;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public int getUserRole() {
        return userRole;
    }

    public void setUserRole(int userRole) {
        this.userRole = userRole;
    }

    public String getAddTime() {
        return addTime;
    }

    public void setAddTime(String addTime) {
        this.addTime = addTime;
    }

    public String getShareUserId() {
        return shareUserId;
    }

    public int getFileRole() {
        return fileRole;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public String getObjectKey() {
        return objectKey;
    }
}
