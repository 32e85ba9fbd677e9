/*
 * User profile: login state as an int is_login, phone, nick, username and tgNum. It is read-only
 * and Serializable, so the whole profile can be stored or passed as one object.
 */
package com.brilaria.xwyd.model;

import java.io.Serializable;

/**
 * User profile.
 */
public class PersonInfoModel implements Serializable {

    private int is_login;
    private String phone;
    private String nick;
    private String username;
    private String tgNum;

    public int getIs_login() {
        return is_login;
    }

    public String getPhone() {
        return phone;
    }

    public String getNick() {
        return nick;
    }

    public String getUsername() {
        return username;
    }

    public String getTgNum() {
        return tgNum;
    }
}
