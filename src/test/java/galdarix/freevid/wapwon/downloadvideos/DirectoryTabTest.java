/*
 * Checks the Directory tab's video list and the picture grid by feeding them fake storage. A fake
 * media provider answers the list's query, and ShadowMediaMetadataRetriever supplies durations.
 * Picture files are written under the shadow external storage directory so the grid has entries to
 * list. getDurationMark is also called directly to pin down its formatting rules.
 */
package galdarix.freevid.wapwon.downloadvideos;

import static org.junit.Assert.assertEquals;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import galdarix.freevid.wapwon.downloadvideos.FrontViewActivities.MediaActivity;

public class DirectoryTabTest extends AppTestBase {
    /**
     * The app's video folder under shadowed external storage. The grid test creates it, and its
     * parent holds the pictures.
     */
    private final File videos = new File(Environment.getExternalStorageDirectory(), "downloadvideos/Videos");

    /** The host's media store: the two videos of the bucket "Videos", _id and _data first. */
    private static class MediaStoreProvider extends ContentProvider {
        /**
         * Folder put in front of each _data path, so the rows point into the app's video folder.
         */
        private final String folder;

        MediaStoreProvider(String folder) {
            this.folder = folder;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // After _id and _data come the duration in milliseconds, the size and the resolution,
            // all fixed test data.
            MatrixCursor cursor = new MatrixCursor(new String[]{"_id", "_data", "duration", "_size", "resolution"});
            // Only this exact selection string for the Videos bucket gets rows. Any other query
            // gets an empty cursor with the same columns, so a change to the app's selection text
            // shows up as an empty list.
            if ("bucket_display_name = \"Videos\"".equals(selection)) {
                cursor.addRow(new Object[]{11, folder + "/one.mp4", 65000, 10, "480x640"});
                cursor.addRow(new Object[]{12, folder + "/two.mp4", 3725000, 10, "480x640"});
            }
            return cursor;
        }

        @Override
        public boolean onCreate() {
            // Returning true marks the provider as loaded. The remaining operations do nothing
            // because the tests only query.
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * Opens the app, switches the bottom navigation to the directory tab, then idles so the
     * fragment transaction and its list setup complete.
     */
    private void openDirectoryTab() {
        startApp(true);
        ((BottomNavigationView) activity.findViewById(R.id.bottomnav)).setSelectedItemId(R.id.nav_directory);
        idle();
    }

    /**
     * Reads the text of a TextView inside a row. It throws ClassCastException if the id points at
     * another kind of view.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void listsTheSavedVideosAndPlaysTheTappedOne() {
        ShadowContentResolver.registerProviderInternal("media", new MediaStoreProvider(videos.getPath()));
        // Only one.mp4 gets a duration: 65000 ms is 65 s, shown as 01:05. two.mp4 has none
        // registered, so only its title is checked.
        ShadowMediaMetadataRetriever.addMetadata(videos + "/one.mp4", MediaMetadataRetriever.METADATA_KEY_DURATION, "65000");
        openDirectoryTab();
        RecyclerView list = activity.findViewById(R.id.rcvmedia);
        // getChildCount counts the rows that were laid out, not the adapter's items, so this also
        // checks that both rows were bound.
        assertEquals(2, list.getChildCount());
        assertEquals("one.mp4", text(list.getChildAt(0), R.id.tvtitle));
        assertEquals("01:05", text(list.getChildAt(0), R.id.tvduration));
        assertEquals("two.mp4", text(list.getChildAt(1), R.id.tvtitle));

        list.getChildAt(1).performClick();
        Intent play = nextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        // The play URI ends with the row's _id, 12, on the external video content URI, not with
        // its file path.
        assertEquals("content://media/external/video/media/12", play.getData().toString());
        assertEquals("video/*", play.getType());
    }

    @Test
    public void picturesOpenTheGridOfTheAppFolder() throws Exception {
        // Creating the Videos folder makes it an entry in its parent, which the grid lists next to
        // the two pictures.
        videos.mkdirs();
        new File(videos.getParentFile(), "a.jpg").createNewFile();
        new File(videos.getParentFile(), "b.jpg").createNewFile();
        openDirectoryTab();
        click(R.id.llimages);
        MediaActivity media = Robolectric.buildActivity(MediaActivity.class, nextStartedActivity()).setup().get();
        RecyclerView grid = media.findViewById(R.id.rcvmedia);
        // Titles go into a set so the check does not depend on the grid's order.
        Set<String> titles = new HashSet<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            titles.add(text(grid.getChildAt(i), R.id.tvtitle));
        }
        assertEquals(new HashSet<>(Arrays.asList("a.jpg", "b.jpg", "Videos")), titles);
    }

    @Test
    public void durationMarkIsHoursMinutesSeconds() {
        String path = "/sdcard/x.mp4";
        // 3725999 ms floors to 3725 s, which is 1 h, 2 min and 5 s. The leftover 999 ms is
        // dropped, not rounded.
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "3725999");
        assertEquals("1:02:05", MediaActivity.getDurationMark(path, new MediaMetadataRetriever()));
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "65000");
        // Under an hour the hours field is left out, and the minutes are zero-padded to two
        // digits.
        assertEquals("01:05", MediaActivity.getDurationMark(path, new MediaMetadataRetriever()));
        // No duration known, and a file that can't be read.
        assertEquals("00:00", MediaActivity.getDurationMark("/sdcard/y.mp4", new MediaMetadataRetriever()));
        // Making the retriever throw on this path shows that a read failure yields the ?:??
        // placeholder instead of an exception.
        ShadowMediaMetadataRetriever.addException(DataSource.toDataSource("/sdcard/z.mp4"), new IllegalArgumentException());
        assertEquals("?:??", MediaActivity.getDurationMark("/sdcard/z.mp4", new MediaMetadataRetriever()));
    }
}
