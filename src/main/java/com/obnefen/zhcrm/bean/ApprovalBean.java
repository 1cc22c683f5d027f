/*
 * Carries one user's profile within an enterprise (name, company, office, position, contact
 * numbers, avatar) together with last-type and last-message ids, validity and delete flags and a
 * type. It is Serializable, so the whole field set can be written with Java serialization. From
 * outside, only the user id can be read, and toString dumps every field for logging.
 */
package com.obnefen.zhcrm.bean;

import java.io.Serializable;

public class ApprovalBean implements Serializable{

    private int eprId;
    private String userId;
    private String userName;
    private String companyName;
    private String headImageKey;
    private String office;
    private String position;
    private int officeId;
    private String headImage;//用户头像
    private String mobile;//手机
    private String phone;//工作电话
    private String email;
    private long lastTypeId;
    private long lastMsgId;
    private int isValid;
    private int isDel;

    private int type;

    public String getUserId() {
        return userId;
    }

    @Override
    public String toString() {
        // String fields are wrapped in single quotes and numbers are printed bare, so a null
        // string appears as 'null'. A new field must be added here by hand to appear in the dump.
        return "ApprovalBean{" +
                "eprId=" + eprId +
                ", userId='" + userId + '\'' +
                ", userName='" + userName + '\'' +
                ", companyName='" + companyName + '\'' +
                ", headImageKey='" + headImageKey + '\'' +
                ", office='" + office + '\'' +
                ", position='" + position + '\'' +
                ", officeId=" + officeId +
                ", headImage='" + headImage + '\'' +
                ", mobile='" + mobile + '\'' +
                ", phone='" + phone + '\'' +
                ", email='" + email + '\'' +
                ", lastTypeId=" + lastTypeId +
                ", lastMsgId=" + lastMsgId +
                ", isValid=" + isValid +
                ", isDel=" + isDel +
                ", type=" + type +
                '}';
    }
}
