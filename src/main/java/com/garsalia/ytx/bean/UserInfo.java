/*
 * Holds a user's profile as a Serializable value object: identity, office, up to three phone and
 * three mobile numbers, enterprise account figures and login details. It is built either empty, to
 * be filled through setters, or from a Contact. Some String getters replace null with an empty
 * string, while the rest return fields as stored.
 */
package com.garsalia.ytx.bean;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.Date;

public class UserInfo implements Serializable {

    /**
     * Fixes the serialization version so streams written by this class keep deserializing after
     * compatible field changes; changing the value makes old streams unreadable.
     */
    private static final long serialVersionUID = 2417278720257864032L;
    private String sessionId;

    private String userId; // 用户编号
    private String userName; // 用户名称


    private String password; // 密码
    private String roleId; // 角色
    private int officeId; // 机构编号
    private String office; // 机构名称

    private String phone; // 电话
    private String mobile; // 手机
    /**
     * These secondary and tertiary numbers are filled only by the Contact constructor and their
     * setters, and clearPhones empties them.
     */
    private String phone2;
    private String mobile2;
    private String phone3;
    private String mobile3;
    private String email; // 邮箱

    private Date lastLoginTime; // 最后登录时间
    private String lastLoginIP; // 最后登录IP

    private String companyName; // 公司名称

    private String position; // 职位
    private String fax; // 传真

    private String passwordmd5; // 密码MD5

    /**
     * The photo bytes are serialized with the rest of the object, so a large photo enlarges every
     * stored copy.
     */
    private byte[] iconData; // 照片数据

    private String initial;

    private String mySuperior;// 直接上级
    private int isValid; // 是否有效
    private String userCode; // 工号
    private int id; // 编号
    private int eprId; // 企业编号

    private int sex; // 性别

    private int result;

    private String qq; // QQ
    private String msn;

    private String memo; // 备注
    private Date addTime; // 创建时间

    private String callNumber; // 呼叫号码
    private String terminal; // 终端设置

    /**
     * This field is public and is also written by setEprTotalMoney and setEprSettings.
     * getEprTotalMoney is the accessor that keeps null from callers.
     */
    public String eprTotalMoney;
    public String totalMoney;
    private int checkType; // 检查类型
    /**
     * balance and checkMoney are floats; both setBalance and setEprSettings write balance.
     */
    private float balance; // 账户余额
    private float checkMoney; // 检查金额
    private String birthday; // 出生日期
    private int isOnline; // 是否在线
    private String pinyin;
    private String iconPath;

    public UserInfo() {

    }

    /**
     * Constant false, so any branch taken on it only ever runs its non-test side.
     */
    public static boolean isTestMode() {
        return false;
    }

    /**
     * contact must be non-null, since every field is read from its getters. Identity, numbers,
     * icon, sex, office, position, messaging, birthday, email, fax and company are taken. Fields
     * it does not cover, such as sessionId, password, terminal, callNumber and balance, keep their
     * defaults.
     */
    public UserInfo(Contact contact) {
        this.userId = contact.getUserId();
        this.userName = contact.getUserName();
        this.mobile = contact.getMobile();
        this.mobile2 = contact.getMobile2();
        this.mobile3 = contact.getMobile3();
        this.phone = contact.getPhone();
        this.phone2 = contact.getPhone2();
        this.phone3 = contact.getPhone3();
        this.iconData = contact.getIconData();
        this.iconPath = contact.getIconPath();
        this.sex = contact.getSex();
        this.officeId = contact.getOfficeId();
        this.office = contact.getOffice();
        this.position = contact.getPosition();
        this.qq = contact.getQq();
        this.msn = contact.getMsn();
        this.birthday = contact.getBirthday();
        this.email = contact.getEmail();
        this.fax = contact.getFax();
        this.companyName = contact.getCompanyName();
    }


    /**
     * The accessors are final, so a subclass cannot change what they return.
     */
    public final String getPhone3() {
        return phone3;
    }

    public final String getSessionId() {
        return sessionId;
    }

    public final int getResult() {
        return result;
    }

    /**
     * Sets terminal and all six number fields to "" rather than null, so getPhone and the other
     * number getters return "" afterwards. callNumber is left as it was.
     */
    public final void clearPhones() {
        this.terminal = "";
        this.mobile = "";
        this.mobile2 = "";
        this.mobile3 = "";
        this.phone = "";
        this.phone2 = "";
        this.phone3 = "";
    }

    public final String getEprTotalMoney() {
        // Both null and "" give "", so this never returns null even while the public field holds
        // null.
        return (!TextUtils.isEmpty(this.eprTotalMoney) ? this.eprTotalMoney : "");
    }


    public final byte[] getIconData() {
        return iconData;
    }


    public final String getIconPath() {
        return iconPath;
    }

    public final String getUserCode() {
        return userCode;
    }

    public final void setBalance(float balance) {
        this.balance = balance;
    }

    public final void setId(int id) {
        this.id = id;
    }

    public final void setUserCode(String userCode) {
        this.userCode = userCode;
    }

    /**
     * Updates three account values in one call; checkMoney and totalMoney are not touched.
     */
    public final void setEprSettings(String eprTotalMoney, int checkType, float balance) {
        this.eprTotalMoney = eprTotalMoney;
        this.checkType = checkType;
        this.balance = balance;
    }

    public final String getCompanyName() {
        return companyName;
    }

    public final void setCheckMoney(float f) {
        this.checkMoney = f;
    }

    public final void setEprId(int eprId) {
        this.eprId = eprId;
    }

    public final void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public final String getMySuperior() {
        return mySuperior;
    }

    public final void setOfficeId(int officeId) {
        this.officeId = officeId;
    }

    public final void setMySuperior(String mySuperior) {
        this.mySuperior = mySuperior;
    }

    public final int getId() {
        return id;
    }

    public final void setSex(int sex) {
        this.sex = sex;
    }

    public final void setUserId(String userId) {
        this.userId = userId;
    }

    public final int getEprId() {
        return eprId;
    }

    public final void setCheckType(int checkType) {
        this.checkType = checkType;
    }

    public final void setUserName(String userName) {
        this.userName = userName;
    }

    public final String getUserId() {
        return userId;
    }

    public final void setPhone(String phone) {
        this.phone = phone;
    }

    public final String getUserName() {
        // null becomes "" so callers can use the result directly. getUserId has no such guard and
        // may return null.
        return userName == null ? "" : userName;
    }

    public final void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public final String getPassword() {
        return password;
    }

    public final void setMobile2(String mobile2) {
        this.mobile2 = mobile2;
    }

    public final String getPhone() {
        return phone;
    }

    public final void setMobile3(String mobile3) {
        this.mobile3 = mobile3;
    }

    public final String getMobile() {
        return mobile;
    }

    public final void setEmail(String email) {
        this.email = email;
    }

    public final String getMobile2() {
        return mobile2;
    }

    public final void setOffice(String office) {
        this.office = office;
    }

    public final String getMobile3() {
        return mobile3;
    }

    public final void setPosition(String position) {
        this.position = position;
    }

    public final String getEmail() {
        return email;
    }

    public final void setQq(String qq) {
        this.qq = qq;
    }

    public final String getFax() {
        return fax;
    }

    public final void setCallNumber(String callNumber) {
        this.callNumber = callNumber;
    }

    public final int getOfficeId() {
        return officeId;
    }

    public final void setTerminal(String terminal) {
        this.terminal = terminal;
    }

    public final String getOffice() {
        // Follows the same null-to-empty rule as getUserName, as do getPosition and getCallNumber;
        // the other String getters return null as stored.
        return office == null ? "" : office;
    }

    public final void setPhone2(String phone2) {
        this.phone2 = phone2;
    }

    public final String getPosition() {
        return position == null ? "" : position;
    }

    public final void setPhone3(String phone3) {
        this.phone3 = phone3;
    }

    public final int getSex() {
        return sex;
    }

    public final void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public final String getQq() {
        return qq;
    }

    public final void setEprTotalMoney(String string) {
        this.eprTotalMoney = string;
    }

    public final String getCallNumber() {
        return callNumber == null ? "" : callNumber;
    }

    public final String getTerminal() {
        return terminal;
    }

    public final float getBalance() {
        return balance;
    }

    public final int getCheckType() {
        return checkType;
    }

    public final float getCheckMoney() {
        return checkMoney;
    }

    public final String getPhone2() {
        return phone2;
    }
}
