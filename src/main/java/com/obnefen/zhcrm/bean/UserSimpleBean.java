/*
 * Holds one user's id, name, type and image, and builds lists of them from a JSON array of user
 * objects.
 */
package com.obnefen.zhcrm.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserSimpleBean {
    private String userId;
    private String userName;
    private int userType;

    /**
     * Returns null for a null array, and otherwise a new list with one bean per element in array
     * order; an empty array gives an empty list.
     */
    public static List<UserSimpleBean> parseList(JSONArray jsonArray) {
        List<UserSimpleBean> userSimpleBeanList = null;
        if (jsonArray == null) {//没有，所以为null
            return null;
        }
        int jsonLength = jsonArray.length();
        userSimpleBeanList = new ArrayList<>();
        for (int i = 0; i < jsonLength; i++) {
            UserSimpleBean userSimpleBean = new UserSimpleBean();
            // Each element must be a JSON object, since optJSONObject returns null otherwise and
            // the reads below dereference the result. Missing keys give "" for the strings and 0
            // for userType.
            JSONObject jsonObject = jsonArray.optJSONObject(i);
            String userId = jsonObject.optString("userId");
            String userName = jsonObject.optString("userName");
            String userImg = jsonObject.optString("userImg");
            int userType = jsonObject.optInt("userType");

            userSimpleBean.setUserId(userId);
            userSimpleBean.setUserImg(userImg);
            userSimpleBean.setUserName(userName);
            userSimpleBean.setUserType(userType);
            userSimpleBeanList.add(userSimpleBean);
        }
        return userSimpleBeanList;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserType(int userType) {
        this.userType = userType;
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

    public int getUserType() {
        return userType;
    }

    public void setUserImg(String userImg) {
        this.userImg = userImg;
    }

    private String userImg;
}
