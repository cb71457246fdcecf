// Stand-in for the bf cloud SDK's BFYSysUtils: reads the file id and user id out of a cloud key
// ("servicetype=..&uid=..&fid=..", or a URL whose query holds them).
package bf.cloud.android.utils;

public class BFYSysUtils {

    public static String getFidFromVk(String vk) {
        return param(vk, "fid");
    }

    public static String getUidFromVk(String vk) {
        return param(vk, "uid");
    }

    /** The value of key in the key=value pairs, "" when absent. */
    private static String param(String vk, String key) {
        if (vk == null) {
            return "";
        }
        String query = vk.contains("?") ? vk.substring(vk.indexOf('?') + 1) : vk;
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && pair.substring(0, eq).equals(key)) {
                return pair.substring(eq + 1);
            }
        }
        return "";
    }
}
