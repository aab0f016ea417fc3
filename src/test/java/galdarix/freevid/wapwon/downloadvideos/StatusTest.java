/*
 * Drives the app under Robolectric from the home screen into the statuses screen and checks how
 * files in the hidden statuses folder on external storage are listed and saved. Both tests go
 * through openStatusTabs, which taps the home entry, builds the activity from the intent that tap
 * started, and collects its two tab fragments. The first test relies on the images tab coming
 * first and the videos tab second.
 */
package galdarix.freevid.wapwon.downloadvideos;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import galdarix.freevid.wapwon.downloadvideos.Fragments.WpImagesFragment;
import galdarix.freevid.wapwon.downloadvideos.Fragments.WpVideosFragment;
import galdarix.freevid.wapwon.downloadvideos.FrontViewActivities.WpActivity;

public class StatusTest extends AppTestBase {
    private final File storage = Environment.getExternalStorageDirectory();
    private final File statuses = new File(storage, "WhatsApp/Media/.Statuses");

    /** Opens the statuses screen from the home screen; returns its Images and Videos tabs. */
    private List<Fragment> openStatusTabs() {
        startApp(true);
        click(R.id.rlwp);
        // The click only records the started intent, so the activity has to be built and set up
        // here from that intent before its fragments exist.
        WpActivity wp = Robolectric.buildActivity(WpActivity.class, nextStartedActivity()).setup().get();
        idle();
        List<Fragment> tabs = new ArrayList<>();
        for (Fragment fragment : wp.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof WpImagesFragment || fragment instanceof WpVideosFragment) {
                tabs.add(fragment);
            }
        }
        // Other fragments the manager holds are filtered out above; exactly one images tab and one
        // videos tab are expected.
        assertEquals(2, tabs.size());
        return tabs;
    }

    private void write(String name) throws Exception {
        try (FileOutputStream out = new FileOutputStream(new File(statuses, name))) {
            // Each file holds its own name as bytes, so the later byte comparisons show which
            // source file a saved copy came from.
            out.write(name.getBytes());
        }
    }

    /** Taps Save on every row of the list. */
    private static int saveAll(RecyclerView list) {
        // Only child views the RecyclerView has laid out are tapped, and their count is returned,
        // so the count checks assume every matching file fits on screen.
        for (int i = 0; i < list.getChildCount(); i++) {
            list.getChildAt(i).findViewById(R.id.btnsave).performClick();
        }
        return list.getChildCount();
    }

    @Test
    public void imagesAndVideosAreListedApartAndSavedIntoTheAppFolders() throws Exception {
        statuses.mkdirs();
        // Of these, the .jpg and .jpeg files belong in the images tab, the .mp4 file in the videos
        // tab, and the .txt file in neither.
        for (String name : new String[]{"a.jpg", "b.jpeg", "c.mp4", "d.txt"}) {
            write(name);
        }
        List<Fragment> tabs = openStatusTabs();
        assertEquals(2, saveAll(tabs.get(0).getView().findViewById(R.id.rcvwpImages)));
        // Only the latest toast is read, so this confirms the last Save showed the message, not
        // every one.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Status saved"));
        assertArrayEquals("a.jpg".getBytes(), Files.readAllBytes(new File(storage, "downloadvideos/a.jpg").toPath()));
        assertArrayEquals("b.jpeg".getBytes(), Files.readAllBytes(new File(storage, "downloadvideos/b.jpeg").toPath()));

        assertEquals(1, saveAll(tabs.get(1).getView().findViewById(R.id.rcvVideos)));
        assertArrayEquals("c.mp4".getBytes(), Files.readAllBytes(new File(storage, "downloadvideos/Videos/c.mp4").toPath()));
        // Videos go into a Videos subfolder, so a copy at the top level would mean the wrong
        // target folder.
        assertFalse(new File(storage, "downloadvideos/c.mp4").exists());
        assertFalse(new File(storage, "downloadvideos/d.txt").exists());
    }

    @Test
    public void withoutStatusesBothTabsSaySo() {
        // No status files are written in this test, so each tab must show its error view in place
        // of a list.
        for (Fragment tab : openStatusTabs()) {
            TextView error = tab.getView().findViewById(R.id.tverror);
            assertEquals(View.VISIBLE, error.getVisibility());
            assertTrue(error.getText().toString().startsWith("No Status Found"));
        }
    }
}
