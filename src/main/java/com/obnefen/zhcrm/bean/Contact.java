/*
 * Holds one address-book contact: names, phones, addresses, social accounts, a photo, and sync
 * bookkeeping such as serverVersion and syncState. Setting a non-empty name also derives pinyin
 * and initials through PinyinConverter. Some getters turn null into "" (name, nickname, company
 * and the six phone numbers), while the others return the raw field, so callers must know which
 * can be null. getContactFields and getDisplayTitle assemble display data from the fields, and
 * copy and clone both produce a shallow copy through Object.clone.
 */
package com.obnefen.zhcrm.bean;

import android.text.TextUtils;

import com.obnefen.zhcrm.utils.PinyinUtils.PinyinConverter;

import java.io.Serializable;
import java.util.LinkedHashMap;

public class Contact implements Serializable, Cloneable, ContactBean {

    /**
     * Defaults to 10 until setPageSize changes it.
     */
    private int pageSize = 10;    //分页大小
    /**
     * Stays -1 until setServerVersion stores a version.
     */
    private int serverVersion = -1;     //服务器版本号
    private String name;
    private String mobile;
    private String nickname;
    private String jobTitle;            //职务名
    private String company;             //公司名称
    private String department;
    private String email;
    private String secondEmail;
    private String fullName;
    private String pinyin;
    private String initials;
    private int sortOrder;
    private String alias;
    private int colorIndex;
    private int callCount;
    private String group;
    private String birthday;
    private String website;
    private String sortKey;
    private String homePhone;
    private String workPhone;
    private String backupPhone1;
    private String backupPhone2;
    private String homeMobile;
    private String fax;
    private String wechat;
    private String alipay;
    private String qq;
    private String remark;
    private String memo;
    private String weibo;
    private String skype;
    private String postcode;
    private String address;
    private String homeAddress;
    private String workAddress;
    private int gender;
    private boolean selected = false;
    /**
     * Shared by reference with any copy made by copy() or clone(), since Object.clone copies
     * fields shallowly.
     */
    private byte[] photo;

    private ScopeOption scope;

    /**
     * 同步状态
     */
    private int syncState = -1;

    public int getPageSize() {
        return pageSize;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public int getColorIndex() {
        return colorIndex;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    /** 用户Id，存于 alias（通讯录表的 userId 列） */
    @Override
    public String getUserId() {
        // The user id is kept in alias, so setAlias changes what getUserId returns.
        return alias;
    }

    public String getAlias() {
        return alias;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getNickname() {
        return nickname == null ? "" : nickname;
    }

    public void setSortKey(String sortKey) {
        this.sortKey = sortKey;
    }

    public String getFullName() {
        return fullName;
    }

    public void setQq(String qq) {
        this.qq = qq;
    }

    public LinkedHashMap<String, String> getContactFields() {
        // LinkedHashMap keeps these eleven entries in insertion order for display. The six phone
        // entries go through getters that turn null or empty into "". group, address, fax, email
        // and birthday are put raw and may be null.
        LinkedHashMap<String, String> fields = new LinkedHashMap<>();
        fields.put("常用手机", getMobile());
        fields.put("家庭手机", getHomeMobile());
        fields.put("常用座机", getWorkPhone());
        fields.put("备用电话1", getBackupPhone1());
        fields.put("备用电话2", getBackupPhone2());
        fields.put("家庭座机", getHomePhone());
        fields.put("分组", group);
        fields.put("地址", address);
        fields.put("传真", fax);
        fields.put("邮箱", email);
        fields.put("出生日期", birthday);
        return fields;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public Contact copy() throws CloneNotSupportedException {
        // Object.clone copies fields shallowly: strings are immutable, but photo and scope are the
        // same objects in both contacts. Toggling the scope's selected flag through one contact
        // therefore shows in the other.
        return (Contact) super.clone();
    }

    public byte[] getPhoto() {
        return photo;
    }

    public String getSortKey() {
        return sortKey;
    }

    public String getDisplayTitle() {
        // Example: jobTitle "Manager" and department "Sales" give "Manager   Sales" (three
        // spaces). With only jobTitle the three spaces trail; with neither the result is "".
        StringBuilder displayTitle = new StringBuilder();

        if (!TextUtils.isEmpty(jobTitle))
            displayTitle.append(jobTitle + "   ");
        if (!TextUtils.isEmpty(department))
            displayTitle.append(department);

        return displayTitle.toString();
    }

    public String getQq() {
        return qq;
    }

    public String getMemo() {
        return memo;
    }

    public ScopeOption getScope() {
        return scope;
    }

    public void setServerVersion(int serverVersion) {
        this.serverVersion = serverVersion;
    }

    public void setScope(ScopeOption scope) {
        this.scope = scope;
    }

    public void setGroup(String group) {
        this.group = group;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setPhoto(byte[] photo) {
        this.photo = photo;
    }

    public int getServerVersion() {
        return serverVersion;
    }

    public void setSyncState(int syncState) {
        this.syncState = syncState;
    }

    public void setInitials(String initials) {
        this.initials = initials;
    }

    public int getSyncState() {
        return syncState;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // Delegates to copy(), so clone and copy return the same shallow copy.
        return this.copy();
    }

    public String getGroup() {
        return group;
    }

    public void setCallCount(int callCount) {
        this.callCount = callCount;
    }

    public void setName(String name) {
        this.name = name;
        // Pinyin and initials are refreshed only for a non-empty name. Setting null or "" leaves
        // the values derived from the previous name in place.
        if (!TextUtils.isEmpty(name)) {
            this.pinyin = PinyinConverter.toPinyin(name);
            this.initials = PinyinConverter.toInitials(name);
        }
    }

    public String getInitials() {
        // Uppercases the stored initials, so "zs" becomes "ZS"; null or empty gives "".
        return !TextUtils.isEmpty(initials) ? initials.toUpperCase() : "";
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getPinyin() {
        return pinyin;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public void setDepartment(String department) {
        this.department = department;
    }

    public String getName() {
        return name == null ? "" : name;
    }

    public void setColorIndex(int colorIndex) {
        this.colorIndex = colorIndex;
    }

    public void setJobTitle(String jobTitle) {
        this.jobTitle = jobTitle;
    }

    public String getCompany() {
        return company == null ? "" : company;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getDepartment() {
        return department;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getJobTitle() {
        return jobTitle;
    }

    public void setBackupPhone1(String backupPhone1) {
        this.backupPhone1 = backupPhone1;
    }

    public int getGender() {
        return gender;
    }

    public void setHomeMobile(String homeMobile) {
        this.homeMobile = homeMobile;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setWorkPhone(String workPhone) {
        this.workPhone = workPhone;
    }

    public String getMobile() {
        // TextUtils.isEmpty covers both null and "", so this and the other five phone getters
        // never return null.
        return TextUtils.isEmpty(mobile) ? "" : mobile;
    }

    public void setBackupPhone2(String backupPhone2) {
        this.backupPhone2 = backupPhone2;
    }

    public String getBackupPhone1() {
        return TextUtils.isEmpty(backupPhone1) ? "" : backupPhone1;
    }

    public void setHomePhone(String homePhone) {
        this.homePhone = homePhone;
    }

    public String getHomeMobile() {
        return TextUtils.isEmpty(homeMobile) ? "" : homeMobile;
    }

    public void setHomeAddress(String homeAddress) {
        this.homeAddress = homeAddress;
    }

    public String getWorkPhone() {
        return TextUtils.isEmpty(workPhone) ? "" : workPhone;
    }

    public void setWorkAddress(String workAddress) {
        this.workAddress = workAddress;
    }

    public String getBackupPhone2() {
        return TextUtils.isEmpty(backupPhone2) ? "" : backupPhone2;
    }

    public void setSecondEmail(String secondEmail) {
        this.secondEmail = secondEmail;
    }

    public String getHomePhone() {
        return TextUtils.isEmpty(homePhone) ? "" : homePhone;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getEmail() {
        return email;
    }

    public void setFax(String fax) {
        this.fax = fax;
    }

    public String getFax() {
        return fax;
    }

    public void setSkype(String skype) {
        this.skype = skype;
    }

    public String getSkype() {
        return skype;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getAddress() {
        return address;
    }

    public void setPostcode(String postcode) {
        this.postcode = postcode;
    }

    public int getCallCount() {
        return callCount;
    }

    public void setWebsite(String website) {
        this.website = website;
    }

    public String getPostcode() {
        return postcode;
    }

    public void setWeibo(String weibo) {
        this.weibo = weibo;
    }

    public String getRemark() {
        return remark;
    }

    public void setWechat(String wechat) {
        this.wechat = wechat;
    }

    public void setAlipay(String alipay) {
        this.alipay = alipay;
    }

    public boolean isSelected() {
        return selected;
    }
}
