/*
 * Tests the Downloads tab, which shows a row for each download id stored as a JSON array under
 * downloadlist in the default preferences and reads each id's state from DownloadManager. Requests
 * are enqueued on the shadow DownloadManager, and their status and byte counts are set through the
 * shadow. The tab's rows are read back after each change.
 */
package galdarix.freevid.wapwon.downloadvideos;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class DownloadsTabTest extends AppTestBase {
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * The shadow DownloadManager returns ids from enqueue and keeps each request, so its progress
     * can be edited later.
     */
    private final DownloadManager downloadManager = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);

    private void openDownloadsTab() {
        startApp(false);
        ((BottomNavigationView) activity.findViewById(R.id.bottomnav)).setSelectedItemId(R.id.nav_downloads);
        idle();
    }

    private String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void tracksEachSavedDownloadEverySecond() throws Exception {
        DownloadManager.Request video = new DownloadManager.Request(Uri.parse("https://cdn.test/a.mp4")).setTitle("a.mp4");
        DownloadManager.Request picture = new DownloadManager.Request(Uri.parse("https://cdn.test/b.jpg")).setTitle("b.jpg");
        long videoId = downloadManager.enqueue(video);
        long pictureId = downloadManager.enqueue(picture);
        // 50 of 200 bytes gives 25, shown both as the percent text and as the progress bar value.
        shadowOf(video).setStatus(DownloadManager.STATUS_RUNNING);
        shadowOf(video).setTotalSize(200);
        shadowOf(video).setBytesSoFar(50);
        shadowOf(picture).setStatus(DownloadManager.STATUS_PENDING);
        // commit writes at once, so the list is in place before the tab reads it on open.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("downloadlist", "[" + videoId + "," + pictureId + "]").commit();

        openDownloadsTab();
        // The empty message is hidden as INVISIBLE, not GONE, when there are rows.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.rlempty).getVisibility());
        RecyclerView list = activity.findViewById(R.id.rcvdownload);
        assertEquals(2, list.getChildCount());
        View row = list.getChildAt(0);
        assertEquals("a.mp4", text(row, R.id.tvtitle));
        assertEquals("25%", text(row, R.id.tvpercent));
        assertEquals(25, ((ProgressBar) row.findViewById(R.id.pbdownload)).getProgress());
        assertEquals("Downloading", text(row, R.id.tvstatus));
        assertEquals("b.jpg", text(list.getChildAt(1), R.id.tvtitle));
        // A pending request with no sizes set still gets a row with its title and status.
        assertEquals("Pending", text(list.getChildAt(1), R.id.tvstatus));

        // The shadow is changed after the tab is open, so the row can only read Completed if the
        // tab queries DownloadManager again on its own.
        shadowOf(video).setBytesSoFar(200);
        shadowOf(video).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        waitFor(() -> text(list.getChildAt(0), R.id.tvstatus).equals("Completed"));
        assertEquals("Completed", text(list.getChildAt(0), R.id.tvstatus));
        // 200 of 200 bytes gives 100%.
        assertEquals("100%", text(list.getChildAt(0), R.id.tvpercent));
    }

    @Test
    public void showsTheEmptyMessageWithoutDownloads() {
        openDownloadsTab();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rlempty).getVisibility());
    }
}
