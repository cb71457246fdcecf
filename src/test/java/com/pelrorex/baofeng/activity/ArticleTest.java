/*
 * Robolectric tests that drive an article page, reached from the headline feed, against a test
 * backend started once for the class. Each test opens the first news row through openArticle,
 * which records the tapped item in the static news field and reports the page as finished. The
 * tests then work the page through its JS bridge, its comment keyboard dialog or its share dialog.
 * The send and share helpers perform the taps through HomeScreens; the tests then check toasts,
 * started activities, records stored by the backend, or the request log that TestHooks keeps.
 */
package com.pelrorex.baofeng.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.TestSupport;
import com.pelrorex.baofeng.bean.NewsItem;
import com.pelrorex.baofeng.bean.ViewItem;
import com.pelrorex.baofeng.backend.TestHooks;
import com.pelrorex.baofeng.fragment.HomeScreens;
import com.pelrorex.baofeng.fragment.WebChatWebViewFragment;
import com.pelrorex.baofeng.ui.TipsDialog;
import com.pelrorex.baofeng.utils.LoginUtils;
import com.pelrorex.baofeng.utils.SignIn;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.List;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** H6 an article from the feed (page, JS bridge, its tags' news), H13 commenting on it, H16 sharing it. */
@RunWith(RobolectricTestRunner.class)
public class ArticleTest {

    /**
     * Runs once before any test in the class; every test below reads its data from this backend.
     */
    @BeforeClass
    public static void backend() {
        TestSupport.backend();
    }

    /**
     * Each openArticle call overwrites it, so it always holds the most recently opened article;
     * tests use its id to build expected urls and to look up posted records.
     */
    private static NewsItem news;

    /** The first article of the headlines, opened by tapping its row, once its page has loaded. */
    private static WebNewsViewActivity openArticle() {
        MainActivity main = HomeScreens.main();
        // tapRow returns the item behind the tapped row; the cast relies on TYPE_NEWS rows holding
        // a NewsItem.
        news = (NewsItem) HomeScreens.tapRow(HomeScreens.headlines(main), ViewItem.TYPE_NEWS);
        WebNewsViewActivity page = HomeScreens.opened(main, WebNewsViewActivity.class);
        // Robolectric's web view loads nothing: the page's end is told as the engine would
        WebView web = (WebView) page.findViewById(R.id.webview);
        // The last loaded url is passed back, so the page is told that the url it asked for has
        // finished.
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
        return page;
    }

    @Test
    public void articleShowsItsPageAndItsTagsLeadToMoreNews() {
        WebNewsViewActivity page = openArticle();
        WebView web = (WebView) page.findViewById(R.id.webview);
        // The page url carries the article's id, its type and the screen it came from.
        assertEquals("http://api.app.example/api/v1/android/detail?id=" + news.getId() + "&type=news&from=homepage",
                shadowOf(web).getLastLoadedUrl());

        // the page's script taps a tag through the bridge: more news of that tag
        WebChatWebViewFragment.JsBridge bridge = (WebChatWebViewFragment.JsBridge) shadowOf(web).getJavascriptInterface("webplay");
        // The tag goes in as a JSON string holding its id, name and display text.
        bridge.jumpToTag("{\"id\":1000003,\"name\":\"Basketball\",\"display\":\"Basketball\"}");
        NewsListMoreActivity more = HomeScreens.opened(page, NewsListMoreActivity.class);
        final RecyclerView list = (RecyclerView) more.findViewById(R.id.swipe_target);
        TestSupport.waitFor("the tag's news", () -> list.getAdapter().getItemCount() > 0);
    }

    @Test
    public void pagePicturesOpenInTheImageViewerAskingFirstOffWifi() {
        WebNewsViewActivity page = openArticle();
        WebView web = (WebView) page.findViewById(R.id.webview);
        WebChatWebViewFragment.JsBridge bridge = (WebChatWebViewFragment.JsBridge) shadowOf(web).getJavascriptInterface("webplay");
        // A connected mobile network rather than Wi-Fi is what leads the viewer to ask before it
        // loads pictures.
        shadowOf(page.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        String img = "http://static.sports.example/img/n101.png";
        // Three pictures are listed and the middle one is tapped, so the viewer's position should
        // read 2/3.
        bridge.loadImageList(img.replace("n101", "p1") + "," + img + "," + img.replace("n101", "p3"));
        bridge.showImageList(img);
        TestSupport.waitFor("the question", () -> ShadowDialog.getLatestDialog() instanceof TipsDialog);
        // Clicking the dialog's right-hand layout goes on to the viewer.
        HomeScreens.click(ShadowDialog.getLatestDialog().findViewById(R.id.tips_dialog_rightLayout));
        ImageViewerActivity viewer = HomeScreens.opened(page, ImageViewerActivity.class);
        final TextView position = (TextView) viewer.findViewById(R.id.gallery_curr_pos);
        TestSupport.waitFor("the tapped picture", () -> "2/3".equals(position.getText().toString()));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // as the start draws: the picked picture is decoded for real
    public void commentNeedsSignInThenComesBackInTheCount() throws Exception {
        WebNewsViewActivity page = openArticle();
        // signed out, sending asks to sign in and posts nothing
        send(page, "First!");
        // Only the dialog's class name is checked: any dialog whose simple name contains Login
        // passes.
        assertTrue(ShadowDialog.getLatestDialog().getClass().getSimpleName().contains("Login"));

        // After signing in the article is opened again; the page opened while signed out is no
        // longer used.
        HomeScreens.freshInstall();
        SignIn.withQQ();
        page = openArticle();
        File picture = new File(page.getCacheDir(), "goal.png");
        // A 40 by 30 PNG written to the app's cache dir; it is expected to go out unchanged, since
        // its bytes are compared with the uploaded copy below.
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", picture);
        send(page, "What a finish", picture);
        // among the toasts shown: the comment's task points may show their own after it
        TestSupport.waitFor("the posted comment", () -> ShadowToast.showedToast(RuntimeEnvironment.getApplication().getString(R.string.comment_new_succ)));
        final TextView count2 = (TextView) page.findViewById(R.id.tv_comment_count);
        // The count reads 1 because the signed-out attempt posted nothing.
        TestSupport.waitFor("the new count", () -> "1".equals(count2.getText().toString()));

        // a token the server no longer takes (errno 10003): the comment is refused and not counted
        TestHooks.expireToken(LoginUtils.getLoginString(page, "login_user_token"));
        send(page, "Again!");
        TestSupport.waitFor("the refusal", () -> ShadowToast.showedToast(RuntimeEnvironment.getApplication().getString(R.string.comment_new_fail)));
        // Exactly one stored record for this article shows that neither the signed-out attempt nor
        // the refused one was saved.
        List<JSONObject> posted = SignIn.records("comments", "ref_id", String.valueOf(news.getId()));
        assertEquals(1, posted.size());
        // the comment went out with its picture, which the comment lists show from the upload
        String image = posted.get(0).getString("image");
        assertTrue("the comment went out without its picture", image.startsWith("http://"));
        try (InputStream shown = new URL(image).openStream()) {
            // The bytes must match exactly, so the small picture was uploaded without re-encoding
            // or resizing.
            assertArrayEquals(Files.readAllBytes(picture.toPath()), shown.readAllBytes());
        }
    }

    @Test
    public void shareSendsTheArticleLinkToTheChosenNetwork() {
        WebNewsViewActivity page = openArticle();
        // without WeChat on the phone the share says so
        share(page);
        // Without the target package installed, sharing ends with this toast.
        assertEquals(page.getString(R.string.wechat_not_installed), ShadowToast.getTextOfLatestToast());

        PackageInfo wechat = new PackageInfo();
        // Installing a PackageInfo with this package name is enough for the app to treat the
        // target app as present.
        wechat.packageName = "com.tencent.mm";
        shadowOf(page.getPackageManager()).installPackage(wechat);
        share(page);
        TestSupport.waitFor("the share", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent send = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The intent names the package directly, so it goes to that app and not to a chooser.
        assertEquals("com.tencent.mm", send.getPackage());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT),
                send.getStringExtra(Intent.EXTRA_TEXT).contains("/api/v3/android/share?id=" + news.getId() + "&type=news"));
    }

    /** The article's share button, then WeChat in the dialog it opens. */
    private static void share(WebNewsViewActivity page) {
        HomeScreens.click(page.findViewById(R.id.chat_share));
        HomeScreens.click(ShadowDialog.getLatestDialog().findViewById(R.id.wechat_friend_btn));
        TestSupport.waitFor("shared", () -> true);
    }

    private static void send(WebNewsViewActivity page, String text) {
        send(page, text, null);
    }

    /** Taps the comment bar, picks the picture (if any) from the album, types into the keyboard and sends. */
    private static void send(WebNewsViewActivity page, String text, File picture) {
        HomeScreens.click(page.findViewById(R.id.input_send_edittext));
        Dialog keyboard = ShadowDialog.getLatestDialog();
        if (picture != null) {
            HomeScreens.click(keyboard.findViewById(R.id.iv_pic_select_album));
            // The album tap starts a picker, and its intent is answered with RESULT_OK and the
            // file's uri, as a picker would return them.
            shadowOf(page).receiveResult(shadowOf(page).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        }
        ((EditText) keyboard.findViewById(R.id.et_emoticon_keyboard_input)).setText(text);
        HomeScreens.click(keyboard.findViewById(R.id.btn_emoticon_keyboard_send));
        TestSupport.waitFor("sent", () -> true);
    }

    /** A camera-sized picture goes out shrunk; the comment and the picture, with the sign-in, go over HTTPS. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aBigPictureIsSentShrunkOverHttps() throws Exception {
        HomeScreens.freshInstall();
        SignIn.withQQ();
        WebNewsViewActivity page = openArticle();
        File picture = new File(page.getCacheDir(), "stands.png");
        // The picture is 3000 by 3000 pixels; the uploaded copy checked below must be 500 wide.
        ImageIO.write(new BufferedImage(3000, 3000, BufferedImage.TYPE_INT_RGB), "png", picture);
        // Requests logged before this point are skipped, so only this comment's traffic is
        // checked.
        int from = new JSONArray(TestHooks.requests()).length();
        send(page, "From the stands", picture);
        TestSupport.waitFor("the posted comment", () -> ShadowToast.showedToast(RuntimeEnvironment.getApplication().getString(R.string.comment_new_succ)));
        String image = SignIn.records("comments", "content", "From the stands").get(0).getString("image");
        assertTrue("the comment went out without its picture", image.startsWith("http://"));
        try (InputStream shown = new URL(image).openStream()) {
            assertEquals(500, ImageIO.read(shown).getWidth());
        }
        JSONArray requests = new JSONArray(TestHooks.requests());
        for (int i = from; i < requests.length(); i++) {
            String url = requests.getString(i);
            // Only the comment post and the image upload must use https; other logged requests may
            // use any scheme.
            if (url.contains("/comment/new") || url.contains("upload.image.example/upload")) {
                assertTrue(url, url.startsWith("https://"));
            }
        }
    }
}
