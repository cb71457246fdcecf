// Stand-in for the bf cloud SDK's StatInfo: the quality figures of one play, and the report URLs built from them for
// the stand-in backend: GET http://stat.bfcloud.example/{vod|live}/{pro|exp}?<the fields below> (the answer is ignored).
package bf.cloud.android.modules.stat;

import android.net.Uri;

public class StatInfo {

    private static final String BASE = "http://stat.bfcloud.example/";

    public boolean reportFlagXfeel, reportFlagProcess;
    public int errcode, pmode, qfrom, dcode, pausetms, sektms, breaktms;
    public String uid, gcid, user;
    // process: query, local connection and first buffering
    public boolean stchflg, chttpflg, fstbufflg;
    public long stchtm, chttptm, fstbuftm, fbufqtm, fbuftm;
    // experience: play, stall, pause and seek times
    public long filetm, playtm, fstplaytm, breaktm, pausetm, sekbuftm;
    public long sysTimeWhenStartClick, sysTimeWhenQuerySuccess, sysTimeWhenConnectLocalHttp, sysTimeWhenStartShowing,
            sysTimeWhenStartWatching, sysTimeWhenBufferingStart, sysTimeWhenStartPause, sysTimeWhenStartSeek;

    public String makeVodProUrl() {
        return processUrl("vod");
    }

    public String makeVodExpUrl() {
        return experienceUrl("vod");
    }

    public String makeLiveProUrl() {
        return processUrl("live");
    }

    public String makeLiveExpUrl() {
        return experienceUrl("live");
    }

    private Uri.Builder base(String kind, String report) {
        return Uri.parse(BASE + kind + "/" + report).buildUpon()
                .appendQueryParameter("uid", String.valueOf(uid)).appendQueryParameter("gcid", String.valueOf(gcid))
                .appendQueryParameter("user", String.valueOf(user)).appendQueryParameter("dcode", String.valueOf(dcode))
                .appendQueryParameter("pmode", String.valueOf(pmode)).appendQueryParameter("errcode", String.valueOf(errcode));
    }

    private String processUrl(String kind) {
        return base(kind, "pro").appendQueryParameter("qfrom", String.valueOf(qfrom))
                .appendQueryParameter("stchflg", flag(stchflg)).appendQueryParameter("stchtm", String.valueOf(stchtm))
                .appendQueryParameter("chttpflg", flag(chttpflg)).appendQueryParameter("chttptm", String.valueOf(chttptm))
                .appendQueryParameter("fstbufflg", flag(fstbufflg)).appendQueryParameter("fstbuftm", String.valueOf(fstbuftm))
                .appendQueryParameter("fbufqtm", String.valueOf(fbufqtm)).appendQueryParameter("fbuftm", String.valueOf(fbuftm))
                .build().toString();
    }

    private String experienceUrl(String kind) {
        return base(kind, "exp").appendQueryParameter("filetm", String.valueOf(filetm))
                .appendQueryParameter("playtm", String.valueOf(playtm)).appendQueryParameter("fstplaytm", String.valueOf(fstplaytm))
                .appendQueryParameter("breaktms", String.valueOf(breaktms)).appendQueryParameter("breaktm", String.valueOf(breaktm))
                .appendQueryParameter("pausetms", String.valueOf(pausetms)).appendQueryParameter("pausetm", String.valueOf(pausetm))
                .appendQueryParameter("sektms", String.valueOf(sektms)).appendQueryParameter("sekbuftm", String.valueOf(sekbuftm))
                .build().toString();
    }

    private static String flag(boolean b) {
        return b ? "1" : "0";
    }
}
