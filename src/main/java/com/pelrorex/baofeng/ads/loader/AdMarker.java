/*
 * load stores the request and listeners and runs consult on a new thread. consult fetches the
 * answer, parses it through the subclass hooks createAd, getResourceUrl, getCacheType and report,
 * delivers the list, and then fetches pictures one by one. Every callback is posted to the main
 * thread through one shared handler and dropped once cancel has been called. The worker reads the
 * request, eventListener and callback fields, so an instance serves one request at a time.
 */
package com.pelrorex.baofeng.ads.loader;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.pelrorex.baofeng.ads.AdFileUtils;
import com.pelrorex.baofeng.ads.AdHelper;
import com.pelrorex.baofeng.ads.AdManager;
import com.pelrorex.baofeng.ads.bean.AdInfo;
import com.lorririx.durian.common.utils.LogUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.ArrayList;

/**
 * One ad request. It asks the consultation server (AdHelper.buildConsultationUrl) on a worker
 * thread, turns the answer into ads, hands them over on the main thread, then downloads their
 * pictures into the ad cache and reports each one as ready (onResDownloadComplete) or failed
 * (onResDownloadError).
 * <p>
 * The answer is JSON: {"ads":[{"adid","mid","title","url","ctype","package","click":[url],
 * "pv":[{"url","time"}],"time","type","stime","video","style","img1","img2","img3","location",
 * "from"}]}.
 */
public abstract class AdMarker {
    private static final String TAG = "advertisement";
    /**
     * Milliseconds, used as both the connect and the read timeout of every connection, whether for
     * a consultation or a picture.
     */
    private static final int TIMEOUT = 3000;
    /**
     * One main-looper handler is shared by all loaders. Posts from one worker run in the order
     * they were made, so the ad list always arrives before any picture result of that load.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    protected AdInfo request;
    protected AdManager.AdEventListener eventListener;
    protected AdManager.AdInfoListCallback callback;
    /**
     * Volatile because cancel runs on the main thread while the worker and the posted runnables
     * read the flag.
     */
    private volatile boolean canceled;

    public void load(AdInfo adInfo, AdManager.AdEventListener listener, AdManager.AdInfoListCallback callback) {
        // The fields are written before the thread starts, so consult on the new thread sees them.
        this.request = adInfo;
        this.eventListener = listener;
        this.callback = callback;
        new Thread(new Runnable() {
            @Override
            public void run() {
                consult();
            }
        }, "AdMarker").start();
    }

    /**
     * No callback is made after this.
     */
    public void cancel() {
        // Only callbacks are suppressed; a consultation or download already running still goes on
        // to its end.
        canceled = true;
    }

    private void consult() {
        // Code 300 is sent before the request. Exactly one outcome follows: 304 timeout, 306 any
        // other failure, 1403 unparsable JSON, or 1402 no ads; otherwise 301.
        report(request, 300, "");
        String body;
        try {
            body = get(AdHelper.buildConsultationUrl(request));
        } catch (SocketTimeoutException e) {
            report(request, 304, e.getMessage());
            deliver(false, failureList());
            return;
        } catch (Exception e) {
            // String.valueOf turns a null exception message into the text "null".
            report(request, 306, String.valueOf(e.getMessage()));
            deliver(false, failureList());
            return;
        }
        report(request, 301, "");
        ArrayList<AdInfo> ads = new ArrayList<>();
        try {
            // A body without an "ads" array gives null here, the loop runs zero times, and the
            // request ends as 1402.
            JSONArray array = new JSONObject(body).optJSONArray("ads");
            for (int i = 0; array != null && i < array.length(); i++) {
                JSONObject json = array.getJSONObject(i);
                // createAd reads the kind-specific fields and fill reads the shared ones. An entry
                // that is not an object makes getJSONObject throw, which fails the whole answer as
                // 1403.
                AdInfo ad = createAd(json);
                fill(ad, json);
                ads.add(ad);
            }
        } catch (JSONException e) {
            report(request, 1403, e.getMessage());
            deliver(false, failureList());
            return;
        }
        if (ads.isEmpty()) {
            report(request, 1402, "");
            deliver(false, failureList());
            return;
        }
        // The list goes out before any picture is fetched, so callers may show an ad whose picture
        // only arrives later through onResourceResult.
        deliver(true, ads);
        for (final AdInfo ad : ads) {
            String resource = getResourceUrl(ad);
            // An ad without a resource url gets no picture callback at all.
            if (TextUtils.isEmpty(resource)) {
                continue;
            }
            final boolean ready = download(resource);
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (!canceled) {
                        onResourceResult(ad, ready);
                    }
                }
            });
        }
    }

    /**
     * What the callers get when no ad came: the request alone, so they still see its session.
     */
    protected ArrayList<AdInfo> failureList() {
        // The base gives an empty list; InfoStreamAdLoader returns the request instead.
        return new ArrayList<>();
    }

    private void deliver(final boolean success, final ArrayList<AdInfo> ads) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Checked on the main thread at run time, so a cancel made after posting still
                // stops delivery.
                if (canceled) {
                    return;
                }
                // The list callback hears first, then the event listener, and both receive the
                // same list instance.
                if (callback != null) {
                    callback.onAdListLoaded(success, ads);
                }
                if (eventListener != null) {
                    eventListener.onAdParseComplete(success, ads);
                }
            }
        });
    }

    /**
     * Called on the main thread once an ad's picture is in the cache, or failed to come.
     */
    protected void onResourceResult(AdInfo ad, boolean ready) {
        // The base only forwards to the event listener; subclasses set status or report first and
        // then call it.
        if (eventListener != null) {
            if (ready) {
                eventListener.onResDownloadComplete(ad);
            } else {
                eventListener.onResDownloadError(ad);
            }
        }
    }

    /**
     * With org.json's opt defaults, a missing key gives "" for strings and 0 for numbers, so a
     * missing ctype leaves isClickValid false. Both lists are always created, even when empty, and
     * a click or pv entry of the wrong type throws, which consult reports as 1403.
     */
    private static void fill(AdInfo ad, JSONObject json) throws JSONException {
        ad.adid = json.optString("adid");
        ad.mid = json.optString("mid");
        ad.title = json.optString("title");
        ad.url = json.optString("url");
        ad.ctype = json.optInt("ctype");
        ad._package = json.optString("package");
        ad.from = json.optString("from");
        ad.time = json.optInt("time");
        ad.type = json.optInt("type");
        ad.click = new ArrayList<>();
        JSONArray click = json.optJSONArray("click");
        for (int i = 0; click != null && i < click.length(); i++) {
            ad.click.add(click.getString(i));
        }
        ad.pv = new ArrayList<>();
        JSONArray pv = json.optJSONArray("pv");
        for (int i = 0; pv != null && i < pv.length(); i++) {
            JSONObject item = pv.getJSONObject(i);
            ad.pv.add(new AdInfo.PV(item.optString("url"), item.optInt("time")));
        }
    }

    /** A new ad of the loader's kind, with its own fields read from json. */
    protected abstract AdInfo createAd(JSONObject json) throws JSONException;

    /** The picture to cache for the ad, or null when it needs none. */
    protected abstract String getResourceUrl(AdInfo ad);

    /** The cache folder kind of AdFileUtils: 1 opening screen, 2 info stream, 3 pre-video. */
    protected abstract int getCacheType();

    /** Sends the ad statistics event for this kind of ad. */
    protected abstract void report(AdInfo ad, int standardCode, String errorCode);

    private boolean download(String resourceUrl) {
        // A file already cached counts as ready without touching the network.
        if (AdFileUtils.isCached(getCacheType(), resourceUrl)) {
            return true;
        }
        File target = new File(AdFileUtils.getCachePath(getCacheType(), resourceUrl));
        // The body is written to a ".tmp" file and renamed only when complete, so an interrupted
        // copy never sits under the cached name. A failed rename returns false.
        File temp = new File(target.getPath() + ".tmp");
        HttpURLConnection connection = null;
        try {
            // The mkdirs result is ignored. If the folder cannot be made, opening the output
            // stream throws and the download returns false.
            target.getParentFile().mkdirs();
            connection = open(resourceUrl);
            // Any status other than 200 is a failure; nothing has been written yet, so no temp
            // file is left.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return false;
            }
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(temp);
            try {
                copy(in, out);
            } finally {
                in.close();
                out.close();
            }
            return temp.renameTo(target);
        } catch (IOException e) {
            LogUtils.log(TAG, "ad resource download failed " + resourceUrl + " " + e);
            // Removes a partly written temp file so the next attempt starts clean.
            temp.delete();
            return false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static String get(String url) throws IOException {
        HttpURLConnection connection = open(url);
        try {
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                // A non-200 status becomes an IOException, which consult reports as 306.
                throw new IOException("http " + connection.getResponseCode());
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try {
                copy(in, out);
            } finally {
                in.close();
            }
            // The body is always decoded as UTF-8, whatever charset the server names.
            return out.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }

    private static HttpURLConnection open(String url) throws IOException {
        if (url.length() < 4 || !url.substring(0, 4).equalsIgnoreCase("http")) {
            url = "http://" + url;
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(TIMEOUT);
        connection.setReadTimeout(TIMEOUT);
        // HttpURLConnection still does not follow a redirect that switches between http and https.
        connection.setInstanceFollowRedirects(true);
        return connection;
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        // Copies in 8 KB chunks until end of stream and leaves closing both streams to the caller.
        byte[] buffer = new byte[8192];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }
}
