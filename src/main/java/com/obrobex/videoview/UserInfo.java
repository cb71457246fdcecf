/*
 * Plain holder of the user part of PostValue: app version, user id and a list of Tag entries, all
 * set in the constructor.
 */
package com.obrobex.videoview;

import java.util.ArrayList;

/**
 * The user part of an ad request.
 */
class UserInfo {
    String app_version;
    String user_id;
    ArrayList<Tag> tags;

    UserInfo(String app_version, String user_id, ArrayList<Tag> tags) {
        this.app_version = app_version;
        this.user_id = user_id;
        this.tags = tags;
    }
}
