/*
 * Holds one customer's record: identity (name, gender, phone, email), employer details (company,
 * job, department), location (region, province, city), and the title, remark, level, type and
 * count values. Every field is plain storage with no derivation or validation, so any value,
 * including null strings, is kept as given. name, type, count and gender have setters but no
 * getters in this class, so they can be written here but not read back through it.
 */
package com.obnefen.zhcrm.bean;

/**
 * 客户记录
 */
public class CustomerRecord {
    private int type;
    private String name;            //姓名
    private String phone;
    private int count;
    /**
     * Stored as given, with no range enforced.
     */
    private int level;              //等级
    private String title;
    private String remark;
    private int gender;
    private String email;
    private String company;         //公司
    private String job;             //职务
    private String department;      //部门
    /**
     * region, city and province are independent strings, and nothing here checks that they agree.
     */
    private String region;          //地区
    private String city;            //城市
    private String province;        //省份

    public String getJob() {
        return job;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCompany() {
        return company;
    }

    public void setJob(String job) {
        this.job = job;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getPhone() {
        return phone;
    }

    public void setDepartment(String department) {
        this.department = department;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getLevel() {
        return level;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public String getTitle() {
        return title;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getRemark() {
        return remark;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getEmail() {
        return email;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getRegion() {
        return region;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getCity() {
        return city;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String getProvince() {
        return province;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setProvince(String province) {
        this.province = province;
    }
}
