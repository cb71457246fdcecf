/*
 * Converts between subscription type names and the numeric codes kept in the local database, picks
 * the text shown for a subscribed column, and uploads guest subscriptions after a login. Codes are
 * 1-based positions in TYPE_NAMES, so the array's order is part of the stored format: reordering
 * or inserting names changes what existing rows mean. Two static volatile flags record login
 * hand-over state; a successful upload clears subscriptionsEmpty.
 */
package com.pelrorex.baofeng.utils;

import android.text.TextUtils;

import com.pelrorex.baofeng.App;
import com.pelrorex.baofeng.bean.ColumnItem;

import java.io.IOException;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Subscription types. A subscription is stored in match.db under a numeric code; the server
 * speaks the type names. Code n is TYPE_NAMES[n - 1]; -1 stands for a type that cannot be
 * subscribed.
 */
public class TypeUtils {

    /**
     * Index i holds the name of code i + 1: program=1, column=2, team=3, player=4, block=5. New
     * names must go at the end.
     */
    public static final String[] TYPE_NAMES = {"program", "column", "team", "player", "block"};

    /** Receives the guest subscriptions ("id,type,timestamp;...") after a login. */
    private static final String UPLOAD_URL = "https://gateway.example/wapi.example/v1/content/sub/sync";

    /** Set when a login found no guest subscriptions to hand over. */
    private static volatile boolean subscriptionsEmpty;
    /** Set while the subscriptions of the logged-in user still have to be read again. */
    private static volatile boolean flag;

    /** The code of a type name, or of a code already given as text ("2"); -1 when unknown. */
    public static int typeToCode(String type) {
        if (TextUtils.isEmpty(type)) {
            return -1;
        }
        // Names are matched exactly and case-sensitively: "column" gives 2, "Column" falls through
        // to the numeric parse and gives -1.
        for (int i = 0; i < TYPE_NAMES.length; i++) {
            if (TYPE_NAMES[i].equals(type)) {
                return i + 1;
            }
        }
        try {
            // A numeric string is accepted only within 1..TYPE_NAMES.length: "5" gives 5, while
            // "0", "6" and "-1" all give -1.
            int code = Integer.parseInt(type);
            return code >= 1 && code <= TYPE_NAMES.length ? code : -1;
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /** The type name of a code, or "" for an unknown code. */
    public static String codeToType(int code) {
        // codeToType(2) gives "column"; 0, -1 and 6 all give "".
        return code >= 1 && code <= TYPE_NAMES.length ? TYPE_NAMES[code - 1] : "";
    }

    /**
     * This and the next three methods are alternative names for typeToCode.
     */
    public static int getColumnType(String type) {
        return typeToCode(type);
    }

    public static int columnTypeToInt(String type) {
        return typeToCode(type);
    }

    public static int toTypeCode(String type) {
        return typeToCode(type);
    }

    public static int toSubscribeType(String type) {
        return typeToCode(type);
    }

    /** The line shown under a subscription: a team's or player's weibo brief, else the brief. */
    public static String getDescription(ColumnItem item) {
        // item must not be null. An empty weibo brief counts as missing, so the plain brief is
        // used instead.
        if (item.getSocialmedia() != null && !TextUtils.isEmpty(item.getSocialmedia().getWeiboBrief())) {
            return item.getSocialmedia().getWeiboBrief();
        }
        return item.getBrief();
    }

    /**
     * Unlike getDescription, this never looks at the social media brief.
     */
    public static String getSubscribeInfo(ColumnItem item) {
        return item.getBrief();
    }

    /** The site of the item's social media account, stored with the subscription. */
    public static String getSubscribeExtra(ColumnItem item) {
        // Never returns null: a missing account or missing site both give "".
        if (item.getSocialmedia() != null && item.getSocialmedia().getSite() != null) {
            return item.getSocialmedia().getSite();
        }
        return "";
    }

    public static void setSubscriptionsEmpty(boolean empty) {
        subscriptionsEmpty = empty;
    }

    public static void setFlag(boolean value) {
        flag = value;
    }

    /**
     * Hands the guest subscriptions over to the logged-in account. Runs the request on the
     * calling thread; a failure leaves the local rows as they are.
     */
    public static void uploadSubscriptions(String subscriptions) {
        // The user token is read when this call runs, so the login must already have saved it.
        FormBody body = new FormBody.Builder()
                .add("usertoken", LoginUtils.getLoginString(App.getInstance(), "login_user_token"))
                .add("subscriptions", subscriptions)
                .build();
        Request request = new Request.Builder().url(UPLOAD_URL).post(body).build();
        try {
            // The call blocks; Android forbids network access on the main thread, so callers must
            // run this on a background thread. A new OkHttpClient is created for each upload.
            Response response = new OkHttpClient().newCall(request).execute();
            // Only a 2xx answer clears subscriptionsEmpty; any other status leaves the flag as the
            // login set it.
            if (response.isSuccessful()) {
                subscriptionsEmpty = false;
            }
            response.close();
        } catch (IOException e) {
            // An IOException is only printed and is not passed on, so the caller cannot tell that
            // the upload failed.
            e.printStackTrace();
        }
    }
}
