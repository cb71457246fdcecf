/*
 * Read-only record of the winner's account name, picture, real name, phone number and delivery
 * address, all strings with no format checked here.
 */
package com.pelrorex.baofeng.bean;

/**
 * The winner of a red envelope, with the address the prize goes to.
 */
public class PrizeUserItem {
    private String username;
    private String headimg;
    private String realname;
    private String mobile;
    private String address;

    public String getUsername() {
        return username;
    }

    public String getHeadimg() {
        return headimg;
    }

    public String getRealname() {
        return realname;
    }

    public String getMobile() {
        return mobile;
    }

    public String getAddress() {
        return address;
    }
}
