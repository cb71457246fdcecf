// Stand-in for ShareSDK's Platform: sign-in (a local account, no remote sign-in service) and share, each ending in the
// callback the caller registered, on the main thread. A platform whose client app is required and absent reports an error.
package cn.sharesdk.framework;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.UUID;

public abstract class Platform {

    public static final int ACTION_USER_INFOR = 8;
    public static final int ACTION_SHARE = 9;

    private final Context context;
    private final String name;
    private final String clientPackage;
    private final boolean clientRequired;
    private final PlatformDb db;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private PlatformActionListener listener;
    private boolean ssoDisabled;

    protected Platform(Context context, String name, String clientPackage, boolean clientRequired) {
        this.context = context;
        this.name = name;
        this.clientPackage = clientPackage;
        this.clientRequired = clientRequired;
        this.db = new PlatformDb(context, name);
    }

    public String getName() {
        return name;
    }

    public PlatformDb getDb() {
        return db;
    }

    public boolean isAuthValid() {
        return db.isValid();
    }

    /** True signs in through the web page instead of the client app (kept; the stand-in has neither). */
    public void SSOSetting(boolean disabled) {
        ssoDisabled = disabled;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    /**
     * The removeCookie argument is ignored in this stub, which only clears the stored account. In
     * ShareSDK, passing true also clears the platform's web sign-in cookies.
     */
    public void removeAccount(boolean removeCookie) {
        db.removeAccount();
    }

    /**
     * Signs in if needed and answers the user's info (account null: the signed-in user) with ACTION_USER_INFOR.
     * The first sign-in on a platform makes a new local account.
     */
    public void showUser(String account) {
        if (!checkClient(ACTION_USER_INFOR)) {
            return;
        }
        if (!db.isValid()) {
            String id = UUID.randomUUID().toString().replace("-", "");
            db.putAccount(id, UUID.randomUUID().toString(), name + "_" + id.substring(0, 8), "");
        }
        HashMap<String, Object> res = new HashMap<String, Object>();
        res.put("id", account == null ? db.getUserId() : account);
        res.put("nickname", db.getUserName());
        res.put("sso", !ssoDisabled);
        complete(ACTION_USER_INFOR, res);
    }

    /** Hands the content to the platform's client app when it is installed, then completes with ACTION_SHARE. */
    public void share(ShareParams sp) {
        if (!checkClient(ACTION_SHARE)) {
            return;
        }
        String text = join(sp.get("title"), sp.get("text"), sp.get("url"));
        if (text.length() == 0 && TextUtils.isEmpty(sp.get("imageUrl")) && TextUtils.isEmpty(sp.get("imagePath"))) {
            error(ACTION_SHARE, new IllegalArgumentException("nothing to share"));
            return;
        }
        if (isClientInstalled()) {
            Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").setPackage(clientPackage)
                    .putExtra(Intent.EXTRA_SUBJECT, sp.get("title")).putExtra(Intent.EXTRA_TEXT, text)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                context.startActivity(send);
            } catch (ActivityNotFoundException e) {
                error(ACTION_SHARE, e);
                return;
            }
        }
        complete(ACTION_SHARE, new HashMap<String, Object>(sp.params));
    }

    private static String join(String... parts) {
        StringBuilder sb = new StringBuilder();
        for (String part : parts) {
            if (!TextUtils.isEmpty(part)) {
                sb.append(sb.length() > 0 ? " " : "").append(part);
            }
        }
        return sb.toString();
    }

    private boolean isClientInstalled() {
        try {
            context.getPackageManager().getPackageInfo(clientPackage, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private boolean checkClient(int action) {
        if (clientRequired && !isClientInstalled()) {
            error(action, new IllegalStateException(name + " client is not installed"));
            return false;
        }
        return true;
    }

    private void complete(final int action, final HashMap<String, Object> res) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onComplete(Platform.this, action, res);
                }
            }
        });
    }

    private void error(final int action, final Throwable t) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onError(Platform.this, action, t);
                }
            }
        });
    }

    /** The content of one share: title, text, url, titleUrl, siteUrl, site, imageUrl, imagePath. */
    public static class ShareParams {
        final HashMap<String, Object> params = new HashMap<String, Object>();

        public void set(String key, String value) {
            params.put(key, value);
        }

        public String get(String key) {
            Object value = params.get(key);
            return value == null ? null : value.toString();
        }
    }
}
