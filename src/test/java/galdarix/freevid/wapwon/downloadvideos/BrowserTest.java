/*
 * Drives the home screen's site tiles and the in-app browser under Robolectric. Each tile click is
 * checked through the Intent it starts, and that Intent is then passed to
 * Robolectric.buildActivity so the browser screen runs against the shadowed WebView,
 * DownloadManager and toasts. Settings are written with Functions before startApp so the screens
 * read them when they are created. Every test reads started activities in order from
 * nextStartedActivity, so the assertions follow the exact order of the clicks.
 */
package galdarix.freevid.wapwon.downloadvideos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import galdarix.freevid.wapwon.downloadvideos.FrontViewActivities.WebActivity;
import galdarix.freevid.wapwon.downloadvideos.FrontViewActivities.WebviewFb;
import galdarix.freevid.wapwon.downloadvideos.Utils.Functions;

public class BrowserTest extends AppTestBase {
    /**
     * Application context used to reach the preference stores and the download service that the
     * screens under test write to.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void facebookButtonAsksForStorageFirstThenOpensTheFacebookBrowser() {
        startApp(false);
        click(R.id.rlfb);
        // The only screen started is the system's permission request.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", nextStartedActivity().getAction());
        // A null here shows that the storage check kept the browser from opening on the first
        // click.
        assertNull(nextStartedActivity());
        assertTrue(Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.WRITE_EXTERNAL_STORAGE));

        // Granting the permission on the shadow application lets the second click's check pass, so
        // that click goes straight to the browser.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(R.id.rlfb);
        Intent intent = nextStartedActivity();
        assertEquals(WebviewFb.class.getName(), intent.getComponent().getClassName());
        assertEquals(activity.getString(R.string.url_fb), intent.getStringExtra("url"));
        // The folder extra is the lowercase literal, unlike the webtag used for the Instagram
        // page.
        assertEquals("facebook", intent.getStringExtra("dirfolder"));
    }

    /**
     * Takes one started activity and checks that it is the general web screen pointed at the
     * Instagram address. It throws a NullPointerException if nothing was started.
     */
    private void assertInstagramBrowserStarted() {
        Intent intent = nextStartedActivity();
        assertEquals(WebActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(activity.getString(R.string.url_insta), intent.getStringExtra("url"));
        assertEquals("Instagram", intent.getStringExtra("webtag"));
    }

    @Test
    public void instagramShowsItsHelpOnlyTheFirstTime() {
        startApp(true);
        click(R.id.rlinsta);
        Dialog help = ShadowDialog.getLatestDialog();
        // The help dialog holds back navigation: no activity starts until its button is pressed.
        assertNull(nextStartedActivity());
        help.findViewById(R.id.btncancel).performClick();
        // Idle drains the main looper so that anything the button queued runs before the started
        // activity is read.
        idle();
        assertInstagramBrowserStarted();
        assertFalse(help.isShowing());

        click(R.id.rlinsta);
        // The same Dialog object still being the latest shows that no new help was built on the
        // second click, which went straight to the page.
        assertSame(help, ShadowDialog.getLatestDialog());
        assertInstagramBrowserStarted();

        // Cancelling the help goes on to the page too.
        Functions.setFirstAttempt(app, true);
        click(R.id.rlinsta);
        ShadowDialog.getLatestDialog().cancel();
        idle();
        assertInstagramBrowserStarted();
    }

    @Test
    public void videoMetWhileBrowsingIsDownloadedAndPagesAreRemembered() {
        // Clearing the first-attempt flag before start skips the help dialog, so the click starts
        // the browser at once.
        Functions.setFirstAttempt(app, false);
        startApp(true);
        click(R.id.rlinsta);
        // The Intent from the tile click is passed to buildActivity, so the browser sees the same
        // extras the app sent.
        WebActivity web = Robolectric.buildActivity(WebActivity.class, nextStartedActivity()).setup().get();
        WebView webView = web.findViewById(R.id.webview);
        assertEquals("Instagram", web.getTitle());
        assertEquals(activity.getString(R.string.url_insta), shadowOf(webView).getLastLoadedUrl());
        assertTrue(webView.getSettings().getJavaScriptEnabled());

        View download = web.findViewById(R.id.btndownloadvideo);
        WebViewClient client = shadowOf(webView).getWebViewClient();
        // A stylesheet resource is not a video, so the download button stays hidden.
        client.onLoadResource(webView, "https://cdn.test/style.css");
        assertEquals(View.GONE, download.getVisibility());
        // The download listener can reveal the button as well as loaded resources can. Its
        // arguments are url, user agent, content disposition, mime type and length.
        shadowOf(webView).getDownloadListener().onDownloadStart("https://cdn.test/offered.mp4", "", "", "video/mp4", 10);
        assertEquals(View.VISIBLE, download.getVisibility());
        // The request checked below carries this later URL rather than the one the listener
        // offered.
        client.onLoadResource(webView, "https://cdn.test/clip.mp4?s=1");
        download.performClick();

        DownloadManager downloadManager = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Request request = shadowOf(downloadManager).getRequest(savedDownloadIds().get(0));
        assertEquals("https://cdn.test/clip.mp4?s=1", shadowOf(request).getUri().toString());
        // The file name is the last path segment of the URL without its query: clip.mp4?s=1
        // becomes clip.mp4.
        assertTrue(shadowOf(request).getDestination().getPath().endsWith("/downloadvideos/Videos/clip.mp4"));
        assertEquals(DownloadManager.Request.VISIBILITY_VISIBLE, shadowOf(request).getNotificationVisibility());
        assertEquals("Download Started..", ShadowToast.getTextOfLatestToast());

        // Finishing a page stores its URL in a JSON array under historylist in the webhistory
        // preferences.
        client.onPageFinished(webView, "https://www.instagram.com/p/X/");
        assertEquals("[\"https://www.instagram.com/p/X/\"]",
                app.getSharedPreferences("webhistory", Context.MODE_PRIVATE).getString("historylist", null));
    }

    /**
     * Builds a fresh browser, runs it through pause, stop and destroy, and reports whether its
     * WebView cache was cleared on the way out.
     */
    private boolean cacheClearedOnExit() {
        ActivityController<WebActivity> web = Robolectric.buildActivity(WebActivity.class,
                new Intent(app, WebActivity.class).putExtra("url", "https://www.instagram.com/")).setup();
        // The WebView is taken before destroy so it can still be inspected after the activity is
        // gone.
        WebView webView = web.get().findViewById(R.id.webview);
        web.pause().stop().destroy();
        return shadowOf(webView).wasClearCacheCalled();
    }

    @Test
    public void webCacheIsClearedOnExitOnlyWhenSet() {
        // With no saved setting the cache is left alone, and saving true turns clearing on.
        assertFalse(cacheClearedOnExit());
        Functions.saveWebCacheSetting(app, true);
        assertTrue(cacheClearedOnExit());
    }
}
