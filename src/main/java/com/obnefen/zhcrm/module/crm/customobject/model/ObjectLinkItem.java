package com.obnefen.zhcrm.module.crm.customobject.model;

/**
 * One related object of a record, as the detail reply's "objectList" gives it: the object's name,
 * how many linked records it has, and where they are reached (object, record, link field, type).
 */
public class ObjectLinkItem {
    /**
     * All values are kept as strings, count too, so a count must be parsed before any arithmetic.
     */
    private String count;
    private String objectName;
    private String linkObjectId;
    private String linkDataId;
    /**
     * This is a plain holder with no checks: any setter accepts null, and getters return null
     * until set.
     */
    private String linkFiledName;
    private String linkType;

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getObjectName() {
        return objectName;
    }

    public void setObjectName(String objectName) {
        this.objectName = objectName;
    }

    public String getLinkObjectId() {
        return linkObjectId;
    }

    public void setLinkObjectId(String linkObjectId) {
        this.linkObjectId = linkObjectId;
    }

    public String getLinkDataId() {
        return linkDataId;
    }

    public void setLinkDataId(String linkDataId) {
        this.linkDataId = linkDataId;
    }

    public String getLinkFiledName() {
        return linkFiledName;
    }

    public void setLinkFiledName(String linkFiledName) {
        this.linkFiledName = linkFiledName;
    }

    public String getLinkType() {
        return linkType;
    }

    public void setLinkType(String linkType) {
        this.linkType = linkType;
    }
}
