// Stand-in for the bf cloud SDK's StatReporter: sends each report URL as a GET, one at a time off the main thread; a
// failed report is dropped.
package bf.cloud.android.modules.stat;

import android.content.Context;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class StatReporter {

    private static StatReporter instance;
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static synchronized StatReporter getInstance(Context context) {
        if (instance == null) {
            instance = new StatReporter();
        }
        return instance;
    }

    public void report(final String url) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setConnectTimeout(10000);
                    conn.setReadTimeout(10000);
                    conn.getResponseCode();
                    conn.disconnect();
                } catch (Exception e) {
                    // a report that can't be sent is not kept
                }
            }
        });
    }
}
