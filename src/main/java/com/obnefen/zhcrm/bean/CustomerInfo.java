/*
 * Serializable record of one customer: contact details, company and position, scores and levels,
 * visit and progress counts, and free-text fields. Most members are plain accessors. Three methods
 * build display text: getCompanyWithStars adds the star count, getFormattedRemark passes the
 * remark through CallUtils.highlightUnit, and getProgressSpan renders done/total in red as a
 * Spannable.
 */
package com.obnefen.zhcrm.bean;

import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import com.obnefen.zhcrm.utils.CallUtils;

import java.io.Serializable;

public class CustomerInfo implements Serializable {
    private String company,position;
    private String email;
    private String address;
    private int score;
    private int starCount;
    private String phone;
    private String firstName;
    private int level;
    private int customerId;
    private String avatarUrl;
    private String tag;
    private int total;
    private int done;
    private String nickname;
    private int visitCount;
    private int priority;
    private String source;
    private String remark;


    public String getAddress() {
        return address;
    }


    public void setLevel(int level) {
        this.level = level;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getPhone() {
        return phone;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public String getEmail() {
        return email;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setVisitCount(int visitCount) {
        this.visitCount = visitCount;
    }

    public String getCompany() {
        return company;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setCustomerId(int customerId) {
        this.customerId = customerId;
    }

    /**
     * Stars are added only when starCount is above two. With starCount 3 the company text is
     * followed by 3; with 2 or less the bare company is returned. A null company turns into the
     * text null in the concatenation.
     */
    public String getCompanyWithStars(){
        return starCount>2?company+""+starCount+"":company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }
    
    public void setDone(int done) {
        this.done = done;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public void setStarCount(int starCount) {
        this.starCount = starCount;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public int getVisitCount() {
        return visitCount;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public CharSequence getFormattedRemark(){
        // Concatenating with a literal turns a null remark into the text null, so highlightUnit
        // never receives null.
        return CallUtils.highlightUnit(this.remark+"");
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public int getCustomerId() {
        return customerId;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getPosition() {
        return position;
    }

    public int getPriority() {
        return priority;
    }

    public String getSource() {
        return source;
    }

    public CharSequence getProgressSpan(){
        // Builds the text done/total. For example, done 3 and total 10 give 3/10, with a length of
        // 4.
        String progress = done+"/"+total;
        SpannableStringBuilder builder = new SpannableStringBuilder(progress);
        int len = progress.length();
        // The span covers the whole text. SPAN_EXCLUSIVE_INCLUSIVE leaves text inserted at the
        // start uncolored, while text appended at the end takes the red color.
        builder.setSpan(new ForegroundColorSpan(Color.RED),0,len, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        // Inserting at index 0 shifts the span right along with the text, and the exclusive start
        // keeps the inserted prefix out of the red color.
        return builder.insert(0,"");
    }
}
