/*
 * Shows two swipeable pages, image statuses and video statuses, under a tab strip. A
 * FragmentPagerAdapter builds each page's fragment by position and gives its title. The TabLayout
 * takes its tabs from those titles.
 */
package galdarix.freevid.wapwon.downloadvideos.FrontViewActivities;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import galdarix.freevid.wapwon.downloadvideos.Fragments.WpImagesFragment;
import galdarix.freevid.wapwon.downloadvideos.Fragments.WpVideosFragment;
import galdarix.freevid.wapwon.downloadvideos.R;

/** The statuses found on the phone, in two tabs: Images and Videos. */
public class WpActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wp);
        ViewPager viewPager = findViewById(R.id.viewpager);
        // With this behavior only the page on screen reaches resumed. The neighbour the pager
        // keeps alive is held at started.
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(),
                FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                // The pager calls this only when it holds no fragment for that position yet. Any
                // position other than 0 gives the videos page.
                return position == 0 ? new WpImagesFragment() : new WpVideosFragment();
            }

            @Override
            public int getCount() {
                return 2;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return position == 0 ? "Images" : "Videos";
            }
        });
        TabLayout tabs = findViewById(R.id.tabs);
        // Builds one tab per page from getPageTitle and keeps the selected tab and the shown page
        // in step.
        tabs.setupWithViewPager(viewPager);
    }
}
