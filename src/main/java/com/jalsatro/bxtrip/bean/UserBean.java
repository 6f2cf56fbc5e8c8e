/*
 * Holds the logged-in user's profile and session values. Fourteen of them are set by the
 * constructor; chatLoginID is not among them and stays null until setChatLoginID is called. Only
 * nickname, sex, birthday, url, signature, address and chatLoginID have setters, so the other
 * values change only by building a new UserBean. Since the class is Serializable, a serialized
 * copy is tied to these field names and types.
 */
package com.jalsatro.bxtrip.bean;

import java.io.Serializable;

/**
 * The logged-in user, as AppUtils saves it in the "login_info" preferences.
 */
public class UserBean implements Serializable {

    private String nickName;
    private String userName;
    private String phone;
    /**
     * sex is a plain int that the constructor and setter store unchecked; nothing here limits its
     * range.
     */
    private int sex;
    private String birthDay;
    private String province;
    private String city;
    private String url;
    private String mail;
    private String token;
    private String absTk;
    /**
     * loginTime is stored as given; nothing in this class sets it to the current time or compares
     * it with anything.
     */
    private long loginTime;
    private String signStr;
    private String address;
    private String chatLoginID;

    /**
     * Each argument goes to the field of the same name in declaration order. chatLoginID is left
     * out, so a freshly built user has no chat login id.
     */
    public UserBean(String nickName, String userName, String phone, int sex, String birthDay, String province,
                    String city, String url, String mail, String token, String absTk, long loginTime,
                    String signStr, String address) {
        this.nickName = nickName;
        this.userName = userName;
        this.phone = phone;
        this.sex = sex;
        this.birthDay = birthDay;
        this.province = province;
        this.city = city;
        this.url = url;
        this.mail = mail;
        this.token = token;
        this.absTk = absTk;
        this.loginTime = loginTime;
        this.signStr = signStr;
        this.address = address;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getUserName() {
        return userName;
    }

    public String getPhone() {
        return phone;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getBirthDay() {
        return birthDay;
    }

    public void setBirthDay(String birthDay) {
        this.birthDay = birthDay;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getMail() {
        return mail;
    }

    public String getToken() {
        return token;
    }

    public String getAbsTk() {
        return absTk;
    }

    public long getLoginTime() {
        return loginTime;
    }

    public String getSignStr() {
        return signStr;
    }

    public void setSignStr(String signStr) {
        this.signStr = signStr;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getChatLoginID() {
        return chatLoginID;
    }

    /**
     * This is the only place chatLoginID gets a value; any code reading getChatLoginID before this
     * call gets null.
     */
    public void setChatLoginID(String chatLoginID) {
        this.chatLoginID = chatLoginID;
    }
}
