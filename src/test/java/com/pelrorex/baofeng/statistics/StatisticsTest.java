/*
 * Robolectric tests of the DT statistics: events are queued in BfCountDao, uploaded to the test
 * backend, and checked through the backend's records, which SignIn.records filters by log type.
 * Tests change the static Build.CPU_ABI to switch recording on or off, and the network state to
 * hold counts back while offline. counts reads each record's log JSON, and queued reads how many
 * rows are still waiting in the local queue.
 */
package com.pelrorex.baofeng.statistics;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Build;

import com.dorvilin.statistics.StatisticsTracker;
import com.lorririx.statistics.mycount.BfCountDao;
import com.pelrorex.baofeng.TestSupport;
import com.pelrorex.baofeng.activity.LoginActivity;
import com.pelrorex.baofeng.utils.SignIn;

import org.json.JSONObject;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** X5: the own (DT) statistics: each event is queued in bfcount.db and uploaded as a count URL. */
@RunWith(RobolectricTestRunner.class)
public class StatisticsTest {

    private final String cpu = Build.CPU_ABI;

    @BeforeClass
    public static void backend() {
        TestSupport.backend();
    }

    @After
    public void restoreCpu() {
        ReflectionHelpers.setStaticField(Build.class, "CPU_ABI", cpu);
    }

    /** The counts the backend got whose log value has this field and value. */
    private static int counts(String ltype, String field, String value) throws Exception {
        int n = 0;
        for (JSONObject r : SignIn.records("statistics", "ltype", ltype)) {
            JSONObject log = new JSONObject(r.getString("log"));
            n += value.equals(log.getJSONObject("value").optString(field)) ? 1 : 0;
        }
        return n;
    }

    /**
     * Rows still waiting in the local queue; 0 means every queued count has been uploaded.
     */
    private static long queued(Context context) {
        return BfCountDao.getInstance(context).getTotalCount();
    }

    @Test
    public void leavingAScreenUploadsItsStayTime() throws Exception {
        // An ARM ABI enables recording; the count taken before is needed because the backend keeps
        // records from earlier tests.
        ReflectionHelpers.setStaticField(Build.class, "CPU_ABI", "armeabi-v7a");
        int before = counts("androidstaytime", "atype", "2");
        ActivityController<LoginActivity> screen = Robolectric.buildActivity(LoginActivity.class).setup();
        Thread.sleep(20);

        // Pausing the screen is what produces its stay-time count.
        screen.pause();

        TestSupport.waitFor("the stay-time count", () -> counts("androidstaytime", "atype", "2") > before);
        // The first stay-time record is checked for the count path and the app key that the upload
        // carries.
        JSONObject r = SignIn.records("statistics", "ltype", "androidstaytime").get(0);
        assertEquals("/v1/count", r.getString("path"));
        assertEquals("YOUR_APP_KEY", r.getString("appkey"));
        TestSupport.waitFor("an empty queue", () -> queued(screen.get()) == 0);
    }

    @Test
    public void nonArmDevicesSendNoDtEventsAndOfflineCountsWaitForTheNext() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // nanoTime makes the page name unique, so only this test's page views are counted.
        String page = "page" + System.nanoTime();
        ReflectionHelpers.setStaticField(Build.class, "CPU_ABI", "x86_64");
        StatisticsTracker.reportPageView("statistics", page, "", "");
        // With an x86_64 ABI nothing is queued, so no DT event is sent.
        assertEquals(0, queued(context));

        ReflectionHelpers.setStaticField(Build.class, "CPU_ABI", "arm64-v8a");
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo online = cm.getActiveNetworkInfo();
        // A null active network makes the device offline; the event is still queued, and the 300
        // ms pause lets the write finish before the queue is counted.
        shadowOf(cm).setActiveNetworkInfo(null);
        StatisticsTracker.reportPageView("statistics", page, "", "");
        Thread.sleep(300);
        assertEquals(1, queued(context));

        // Back online, the next report uploads both its own count and the held one, so at least 2
        // must arrive and the queue must then empty.
        shadowOf(cm).setActiveNetworkInfo(online);
        StatisticsTracker.reportPageView("statistics", page, "", "");
        TestSupport.waitFor("both counts", () -> counts("androidpv", "page", page) >= 2);
        TestSupport.waitFor("an empty queue", () -> queued(context) == 0);
    }
}
