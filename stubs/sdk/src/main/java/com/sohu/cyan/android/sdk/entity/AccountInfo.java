// Stand-in for Changyan's AccountInfo: the app's own user, under which comments are submitted.
package com.sohu.cyan.android.sdk.entity;

public class AccountInfo {

    public String isv_refer_id;
    public String nickname;
    public String img_url;
}
