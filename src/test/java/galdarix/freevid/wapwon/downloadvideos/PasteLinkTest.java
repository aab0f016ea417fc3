/*
 * Exercises the paste-a-link dialog end to end. A pasted link is either refused with a toast or
 * handed to a browser screen. A post link is instead looked up through RestClient against a local
 * MockWebServer, whose JSON reply fills a post dialog that can start a download. Before each test
 * ApiManager's shared instance gets a new RestClient aimed at the server, and the server is shut
 * down after the test. The last tests cover the history drawer built from saved download ids, and
 * the completion broadcast that drops an id from the saved list and may play an alert.
 */
package galdarix.freevid.wapwon.downloadvideos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import galdarix.freevid.wapwon.downloadvideos.FrontViewActivities.WebActivity;
import galdarix.freevid.wapwon.downloadvideos.FrontViewActivities.WebviewFb;
import galdarix.freevid.wapwon.downloadvideos.Utils.ApiManager;
import galdarix.freevid.wapwon.downloadvideos.Utils.Functions;
import galdarix.freevid.wapwon.downloadvideos.Utils.RestClient;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

public class PasteLinkTest extends AppTestBase {
    /**
     * JUnit creates a new instance for each test, so every test gets its own server and its own
     * queued responses.
     */
    private final MockWebServer server = new MockWebServer();
    private final Context app = RuntimeEnvironment.getApplication();
    private final DownloadManager downloadManager = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);

    @Before
    public void pointLookupsAtLocalServer() throws Exception {
        server.start();
        // Replacing the field on the singleton affects every later lookup in the process. The
        // Before hook reruns it so each test targets its own server.
        ApiManager.getInstance().restClient = new RestClient(server.url("/").toString());
    }

    @After
    public void stopServer() throws Exception {
        server.shutdown();
    }

    /**
     * Opens the paste dialog from the home screen, types the link and presses download, then idles
     * so the routing runs.
     */
    private void paste(String link) {
        click(R.id.tvaddurl);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.eturl)).setText(link);
        dialog.findViewById(R.id.btndownload).performClick();
        idle();
    }

    /**
     * Builds a lookup reply in the shape the app parses, with the post type set and extra spliced
     * in after dimensions. extra must be valid JSON members.
     */
    private static String post(String type, String extra) {
        return "{\"graphql\":{\"shortcode_media\":{\"__typename\":\"" + type + "\",\"display_url\":\"/none.jpg\","
                + "\"owner\":{\"full_name\":\"Ann Lee\"},\"dimensions\":{\"height\":1350,\"width\":1080}," + extra + "}}}";
    }

    /** Pastes an Instagram post link, checks the lookup's path and waits for the post dialog. */
    private Dialog lookUp(String link, String body) throws Exception {
        server.enqueue(new MockResponse().setBody(body));
        startApp(true);
        paste(link);
        // Only the shortcode reaches the lookup path: the pasted link's query string is dropped
        // and ?__a=1 is added. takeRequest returns null after five seconds, which makes getPath
        // throw.
        assertEquals("/p/ABC123/?__a=1", server.takeRequest(5, TimeUnit.SECONDS).getPath());
        // The lookup completes later, so the test polls until the latest dialog is the post
        // dialog.
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.btnpostdownload) != null);
        return ShadowDialog.getLatestDialog();
    }

    /** Looks a post up, taps Download; returns the request. */
    private DownloadManager.Request lookUpAndDownload(String body) throws Exception {
        Dialog dialog = lookUp("https://www.instagram.com/p/ABC123/?utm_source=x", body);
        // The title is the owner's full name. The resolution shows height then width, here
        // 1350x1080.
        assertEquals("Title :Ann Lee", ((TextView) dialog.findViewById(R.id.tvpost)).getText().toString());
        assertEquals("Resolution :1350x1080", ((TextView) dialog.findViewById(R.id.tvresolution)).getText().toString());
        dialog.findViewById(R.id.btnpostdownload).performClick();
        idle();
        assertEquals("Download Started..", ShadowToast.getTextOfLatestToast());
        // Exactly one saved id shows the download was added to the tracked list.
        assertEquals(1, savedDownloadIds().size());
        return shadowOf(downloadManager).getRequest(savedDownloadIds().get(0));
    }

    @Test
    public void videoPostDownloadsItsVideoIntoVideos() throws Exception {
        // A GraphVideo post downloads its video_url.
        DownloadManager.Request request = lookUpAndDownload(post("GraphVideo", "\"video_url\":\"https://cdn.test/v.mp4\""));
        assertEquals("Type : Video", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvType)).getText().toString());
        assertEquals("https://cdn.test/v.mp4", shadowOf(request).getUri().toString());
        // The file name is the owner's name with its space removed, then fourteen digits and AM or
        // PM, so only the pattern is checked. The path is also the failure message.
        assertTrue(shadowOf(request).getDestination().getPath(),
                shadowOf(request).getDestination().getPath().matches(".*/downloadvideos/Videos/AnnLee\\d{14}[AP]M\\.mp4"));
    }

    @Test
    public void imagePostDownloadsItsLargestPictureIntoTheAppFolder() throws Exception {
        // Of the display_resources entries, the last one, l.jpg, is the one requested.
        DownloadManager.Request request = lookUpAndDownload(post("GraphImage",
                "\"display_resources\":[{\"src\":\"https://cdn.test/s.jpg\"},{\"src\":\"https://cdn.test/l.jpg\"}]"));
        assertEquals("https://cdn.test/l.jpg", shadowOf(request).getUri().toString());
        // Pictures go into the app folder itself, not into Videos.
        assertTrue(shadowOf(request).getDestination().getPath().matches(".*/downloadvideos/AnnLee\\d{14}[AP]M\\.jpg"));
    }

    @Test
    public void postLinkWithoutQueryIsLookedUpAndAFailedDownloadIsNotReportedAsStarted() throws Exception {
        // An empty video_url gives nothing to fetch: no id is saved and the started toast is not
        // shown.
        Dialog dialog = lookUp("https://www.instagram.com/p/ABC123/", post("GraphVideo", "\"video_url\":\"\""));
        dialog.findViewById(R.id.btnpostdownload).performClick();
        idle();
        assertNull(savedDownloadIds());
        assertNotEquals("Download Started..", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void linksAreRoutedBySite() {
        startApp(true);
        // A youtu.be link is refused with a toast and starts nothing.
        paste("https://youtu.be/xyz");
        assertEquals("Sorry Cannot Download from this site Due to Privacy Policy.", ShadowToast.getTextOfLatestToast());

        // A Facebook link opens the Facebook browser with the pasted URL in place of the home
        // page.
        paste("https://www.facebook.com/watch/1");
        Intent intent = nextStartedActivity();
        assertEquals(WebviewFb.class.getName(), intent.getComponent().getClassName());
        assertEquals("https://www.facebook.com/watch/1", intent.getStringExtra("url"));
        assertEquals("facebook", intent.getStringExtra("dirfolder"));

        // Dailymotion and Vimeo links open the general web screen, tagged with the site's name.
        paste("https://www.dailymotion.com/video/x1");
        intent = nextStartedActivity();
        assertEquals(WebActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("Dailymotion", intent.getStringExtra("webtag"));
        paste("https://vimeo.com/1");
        assertEquals("Vimeo", nextStartedActivity().getStringExtra("webtag"));

        // Neither an empty link nor the site's root link starts a screen. The request count of
        // zero shows that no post lookup was made.
        paste("");
        paste("https://www.instagram.com/");
        assertNull(nextStartedActivity());
        assertEquals(0, server.getRequestCount());
    }

    @Test
    public void historyDrawerListsTrackedDownloadsByTitle() {
        // Only a title is needed, because the drawer lists each tracked id by its DownloadManager
        // title.
        long id = downloadManager.enqueue(new DownloadManager.Request(Uri.parse("https://cdn.test/a.mp4")).setTitle("AnnLee.mp4"));
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("downloadlist", "[" + id + "]").commit();
        startApp(true);
        click(R.id.ivhistory);
        assertTrue(historyDrawerOpen());
        ListView history = activity.findViewById(R.id.listviewhistory);
        assertEquals(1, history.getAdapter().getCount());
        assertEquals("AnnLee.mp4", history.getAdapter().getItem(0));
    }

    /**
     * Sends the system completion broadcast for one id, then idles so the app's receiver runs.
     */
    private void complete(long id) {
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        idle();
    }

    @Test
    public void completedDownloadIsDroppedWithAnAlertOnlyWhenAlertsAreOn() {
        ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_RING, 5, 0);
        // Every media source reports a 1000 ms length, so a shadow player can be prepared and
        // started.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Each new player's shadow is collected, so the test can tell whether completion created
        // and started one.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("downloadlist", "[5,7]").commit();

        // Completing 5 removes it from [5,7] and leaves 7. With alerts at their default, the first
        // player reaches STARTED.
        complete(5);
        assertEquals(Collections.singletonList(7L), savedDownloadIds());
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());

        players.clear();
        Functions.saveAlertSetting(app, false);
        // With alerts off, completing 7 empties the list but creates no player.
        complete(7);
        assertTrue(savedDownloadIds().isEmpty());
        assertTrue(players.isEmpty());
    }
}
