/*
 * Gives app tests a Robolectric-built MainActivity plus helpers that advance the paused main
 * looper, click views, pick popup entries and read the saved download ids. startApp must run
 * first, because the helpers use the activity it stores. closeApp takes that activity through
 * pause, stop and destroy after each test. Work posted to the main looper runs only when a helper
 * idles it.
 */
package galdarix.freevid.wapwon.downloadvideos;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.ListView;
import android.widget.PopupWindow;

import androidx.appcompat.view.menu.MenuItemImpl;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import galdarix.freevid.wapwon.downloadvideos.FrontViewActivities.MainActivity;

/** Starts the app as the launcher does and drives it as a user would. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected ActivityController<MainActivity> controller;
    protected MainActivity activity;

    protected MainActivity startApp(boolean storageGranted) {
        if (storageGranted) {
            // Granted before the activity is built, so permission checks during creation already
            // pass. With false, both permissions stay denied.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                    Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        // setup drives create, start, post-create, resume and visible, as a launch would.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // Runs work posted during creation, such as the first fragment transaction, which commit
        // only schedules.
        idle();
        return activity;
    }

    @After
    public void closeApp() {
        if (controller != null) {
            // Runs only if startApp built an activity, so a test that never started the app needs
            // no teardown.
            controller.pause().stop().destroy();
        }
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main thread until the condition holds, for at most five seconds. */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Checks before each wait. A condition that already holds costs no sleep. One that never
        // holds returns after 100 waits of 50 ms without failing, so the caller must assert
        // afterwards.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            idle();
        }
    }

    protected void click(int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    protected boolean historyDrawerOpen() {
        DrawerLayout drawer = activity.findViewById(R.id.drawerstart);
        // Robolectric draws no frames: let the slide's time pass and take the step a frame would.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Advances the drawer's settle animation one step, since no frame is drawn to do it.
        drawer.computeScroll();
        idle();
        return drawer.isDrawerOpen(GravityCompat.END);
    }

    protected Intent nextStartedActivity() {
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Picks an entry of the popup menu that is showing. */
    protected static void chooseMenuItem(int itemId) {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView list = (ListView) popup.getContentView();
        // Scans every adapter entry of the popup's list and matches by item id.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            MenuItemImpl item = (MenuItemImpl) list.getAdapter().getItem(i);
            if (item.getItemId() == itemId) {
                // invoke runs the item's click handling. The loop keeps scanning, so every entry
                // with that id is picked.
                item.invoke();
            }
        }
        idle();
    }

    protected static ArrayList<Long> savedDownloadIds() {
        String json = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .getString("downloadlist", null);
        // Null when nothing has been saved yet, because Gson maps a null string to null.
        return new Gson().fromJson(json, new TypeToken<ArrayList<Long>>() {}.getType());
    }
}
