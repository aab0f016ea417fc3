/*
 * Hosts the app's three bottom-navigation tabs in one container. Each tab pick swaps a newly built
 * fragment into that container, so a tab's earlier state is never reused. Fragments report through
 * IFragListner, and only the about tag opens the settings screen. onCreate wires the navigation
 * listener first and shows Home itself only on a fresh start.
 */
package galdarix.freevid.wapwon.downloadvideos.FrontViewActivities;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import galdarix.freevid.wapwon.downloadvideos.FragListners.IFragListner;
import galdarix.freevid.wapwon.downloadvideos.Fragments.DirectoryFragment;
import galdarix.freevid.wapwon.downloadvideos.Fragments.DownloadFragment;
import galdarix.freevid.wapwon.downloadvideos.Fragments.HomeFragment;
import galdarix.freevid.wapwon.downloadvideos.R;
import galdarix.freevid.wapwon.downloadvideos.Utils.Constants;

/**
 * The launcher: the Home, Downloads and Directory tabs, and the history drawer that HomeFragment
 * fills.
 */
public class MainActivity extends AppCompatActivity implements IFragListner {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        BottomNavigationView bottomNav = findViewById(R.id.bottomnav);
        // Any item other than downloads or directory falls through to Home. Returning true marks
        // the picked item as selected in the bar.
        bottomNav.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.nav_downloads:
                        showFragment(new DownloadFragment());
                        break;
                    case R.id.nav_directory:
                        showFragment(new DirectoryFragment());
                        break;
                    default:
                        showFragment(new HomeFragment());
                }
                return true;
            }
        });
        // After a recreation the fragment manager restores the fragment that was showing, so
        // adding Home here again would replace it.
        if (savedInstanceState == null) {
            showFragment(new HomeFragment());
        }
    }

    private void showFragment(Fragment fragment) {
        // replace drops whatever fragment the container held. The transaction is not added to the
        // back stack, so Back leaves the activity instead of returning to the previous tab.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
    }

    @Override
    public void onFragmentChangeListner(String fragTag) {
        // Any other tag is ignored. The constant comes first, so a null tag gives false instead of
        // throwing.
        if (Constants.ABOUTFRAGTAG.equals(fragTag)) {
            startActivity(new Intent(this, SettingsActivty.class));
        }
    }
}
