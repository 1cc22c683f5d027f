/*
 * Holds a user's account and profile data: ids, session, passwords, contact numbers, office and
 * position, balance and check settings, company and superior, plus a key and a few flags. It is
 * Serializable with a fixed serialVersionUID, so instances can be written and read back by Java
 * serialization. Most getters return fields unchanged, but getUserName, getOffice, getPosition,
 * getCallNumber and getEprTotalMoney turn null into "". A second constructor builds an instance
 * from a Contact by copying fields one by one.
 */
package com.obnefen.zhcrm.bean;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.Date;

public class UserInfo implements Serializable {
    /**
     * Fixed so that data written before a compatible field change can still be read. Change it
     * only when older serialized instances must be rejected.
     */
    private static final long serialVersionUID = 2417278720257864032L;

    private int id;
    private int result;
    private String passwordmd5;
    private String sessionId;
    private String userId;
    private String userName;
    private String callNumber;
    private String qq;
    private String mobile;
    private String phone;
    private String email;
    private String fax;
    private String password;
    private int officeId;
    private String office;
    private String position;
    private String terminal;

    private String lastLoginIP;
    private String memo;
    private String roleId;
    private String initial;
    private String pinyin;

    private String mobile2;
    private String mobile3;
    private String phone2;
    private String phone3;
    private int sex;

    private float checkMoney;
    private int checkType;

    /**
     * eprTotalMoney is read through getEprTotalMoney, which returns "" for null or empty text;
     * totalMoney is read as the field itself.
     */
    public String totalMoney;
    public String eprTotalMoney;
    private int eprId;
    private String companyName;
    private String mySuperior; //我的上级
    private String key; //签到签名用的密钥
    private boolean selected; //已在系统设置中选定去电显示与接听号码
    /**
     * Starts true, while selected and announcementEnabled start false.
     */
    private boolean showDialTip = true; //首次拨号前提示
    private boolean announcementEnabled; //可向公告号发送消息

    public String getKey() {
        return key;
    }

    public boolean isSelected() {
        return selected;
    }

    public boolean shouldShowDialTip() {
        return showDialTip;
    }

    public boolean isAnnouncementEnabled() {
        return announcementEnabled;
    }

    public String getPhone2() {
        return phone2;
    }

    public String getSessionId(){
        return this.sessionId;
    }

    public int getResult() {
        return result;
    }

    public String getEprTotalMoney() {
        return TextUtils.isEmpty(eprTotalMoney)?"":eprTotalMoney;
    }

    public String getUserCode(){
        return userCode ;
    }

    public void setBalance(float balance) {
        this.balance = balance;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setUserCode(String userCode) {
        this.userCode = userCode;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCheckMoney(float checkMoney) {
        this.checkMoney = checkMoney;
    }

    private String userCode;

    private float balance;
    private String iconPath;

    /**
     * Written out with the rest of the object, so a large icon adds its full length to every
     * serialized UserInfo.
     */
    private byte[] iconData;
    private Date lastLoginTime;
    private Date addTime;

    private int isOnline;
    private int isValid;

    /**
     * Leaves every field at its default except showDialTip, which its initializer sets to true.
     */
    public UserInfo() {
    }

    public void setEprId(int eprId) {
        this.eprId = eprId;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getMySuperior() {
        return mySuperior;
    }

    public void setOfficeId(int officeId) {
        this.officeId = officeId;
    }

    public void setMySuperior(String mySuperior) {
        this.mySuperior = mySuperior;
    }

    public String getMobileMd() {
        return mobileMd;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getPhoneMd() {
        return phoneMd;
    }

    public void setCheckType(int checkType) {
        this.checkType = checkType;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }


    public int getId() {
        return this.id;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public int getEprId() {
        return eprId;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getUserId() {
        return this.userId;
    }

    public void setMobile2(String mobile2) {
        this.mobile2 = mobile2;
    }

    public String getUserName() {
        // Null becomes "", as in getOffice, getPosition and getCallNumber; getters such as
        // getMobile or getEmail return null unchanged.
        return this.userName == null ? "" : this.userName;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPassword() {
        return this.password;
    }

    public void setFax(String fax) {
        this.fax = fax;
    }

    public String getPhone() {
        return this.phone;
    }

    public void setOffice(String office) {
        this.office = office;
    }

    public String getMobile() {
        return this.mobile;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getMobile2() {
        return this.mobile2;
    }

    public void setQq(String qq) {
        this.qq = qq;
    }

    public String getEmail() {
        return this.email;
    }

    public void setCallNumber(String callNumber) {
        this.callNumber = callNumber;
    }

    public String getFax() {
        return this.fax;
    }

    public void setTerminal(String terminal) {
        this.terminal = terminal;
    }

    public int getOfficeId() {
        return this.officeId;
    }

    public void setPhone2(String phone2) {
        this.phone2 = phone2;
    }

    public String getOffice() {
        return this.office == null ? "" : this.office;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }


    public String getPosition() {
        return this.position == null ? "" : this.position;
    }

    public void setEprTotalMoney(String eprTotalMoney) {
        this.eprTotalMoney = eprTotalMoney;
    }

    public int getSex() {
        return this.sex;
    }

    public String getQq() {
        return this.qq;
    }

    public String getCallNumber() {
        return this.callNumber == null ? "" : this.callNumber;
    }

    public String getTerminal() {
        return this.terminal;
    }

    public float getBalance() {
        return this.balance;
    }

    public int getCheckType() {
        return checkType;
    }

    public float getCheckMoney() {
        return checkMoney;
    }
    /**
     * Returns false for every instance; no field affects the result.
     */
    public boolean isLocked() {
        return false;
    }
    /**
     * Each field takes the Contact getter called for it, not the getter with its own name. userId
     * comes from getAlias, iconPath from getSortKey, sex from getCallCount, officeId from
     * getGender, office from getJobTitle and position from getDepartment. qq comes from
     * getPostcode, msn from getSkype, phoneMd from getMemo and mobileMd from getQq. Fields not
     * assigned here, such as sessionId, password and eprId, keep their defaults.
     */
    public UserInfo(Contact contact) {
        this.userId = contact.getAlias();
        this.userName = contact.getName();
        this.mobile = contact.getMobile();
        this.mobile2 = contact.getBackupPhone1();
        this.mobile3 = contact.getHomeMobile();
        this.phone = contact.getWorkPhone();
        this.phone2 = contact.getBackupPhone2();
        this.phone3 = contact.getHomePhone();
        this.iconData = contact.getPhoto();
        this.iconPath = contact.getSortKey();
        this.sex = contact.getCallCount();
        this.officeId = contact.getGender();
        this.office = contact.getJobTitle();
        this.position = contact.getDepartment();
        this.qq = contact.getPostcode();
        this.msn = contact.getSkype();
        this.birthday = contact.getBirthday();
        this.email = contact.getEmail();
        this.fax = contact.getFax();
        this.companyName = contact.getCompany();
        this.phoneMd = contact.getMemo();
        this.mobileMd = contact.getQq();
    }

    /**
     * msn and birthday are assigned only by the Contact constructor; mobileMd and phoneMd are also
     * set there and read through getMobileMd and getPhoneMd.
     */
    private String msn;
    private String birthday;
    private String mobileMd;
    private String phoneMd;

}
