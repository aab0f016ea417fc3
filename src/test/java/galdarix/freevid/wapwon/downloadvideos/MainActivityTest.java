/*
 * Starts the main activity and checks the home tab's controls and the banner state. It then checks
 * that each bottom navigation item swaps the fragment held in the container view.
 */
package galdarix.freevid.wapwon.downloadvideos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.fragment.app.Fragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;

import galdarix.freevid.wapwon.downloadvideos.Fragments.DirectoryFragment;
import galdarix.freevid.wapwon.downloadvideos.Fragments.DownloadFragment;
import galdarix.freevid.wapwon.downloadvideos.Fragments.HomeFragment;

public class MainActivityTest extends AppTestBase {

    /**
     * Looks up whichever fragment is in the container at the moment, so it reflects the latest
     * committed transaction.
     */
    private Fragment shownFragment() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    @Test
    public void startsOnHomeAndTabsSwitchFragments() {
        startApp(false);
        assertTrue(shownFragment() instanceof HomeFragment);
        // Only presence is checked here. The other test classes drive what each control does.
        for (int id : new int[]{R.id.rlfb, R.id.rlinsta, R.id.rlwp, R.id.tvaddurl, R.id.ivoption, R.id.ivhistory}) {
            assertNotNull(activity.findViewById(id));
        }
        // No ad network here: the banner hides itself.
        assertEquals(View.GONE, activity.findViewById(R.id.adView).getVisibility());

        BottomNavigationView bottomNav = activity.findViewById(R.id.bottomnav);
        // Idle after each selection lets the fragment transaction commit before the container is
        // read.
        bottomNav.setSelectedItemId(R.id.nav_downloads);
        idle();
        assertTrue(shownFragment() instanceof DownloadFragment);
        bottomNav.setSelectedItemId(R.id.nav_directory);
        idle();
        assertTrue(shownFragment() instanceof DirectoryFragment);
        // Going back to home checks the round trip, not only the first load.
        bottomNav.setSelectedItemId(R.id.nav_home);
        idle();
        assertTrue(shownFragment() instanceof HomeFragment);
    }
}
