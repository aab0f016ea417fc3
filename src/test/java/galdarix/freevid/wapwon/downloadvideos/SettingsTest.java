/*
 * Covers the settings screen and the home options menu. Settings is reached through the about menu
 * item, and its Intent is replayed with buildActivity. Its three switches are checked against the
 * values Functions reads back, so each switch and its stored setting must stay in step. Other
 * tests clear cache, cookies and history, open the policy page, and walk through the menu's paste,
 * history, share and quit entries.
 */
package galdarix.freevid.wapwon.downloadvideos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import galdarix.freevid.wapwon.downloadvideos.FrontViewActivities.PrivacyPolicyActivity;
import galdarix.freevid.wapwon.downloadvideos.FrontViewActivities.SettingsActivty;
import galdarix.freevid.wapwon.downloadvideos.Utils.Functions;

public class SettingsTest extends AppTestBase {
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * The order matches the expected arrays below: notification, alert, web cache.
     */
    private static final int[] SWITCHES = {R.id.switchnotification, R.id.switchalert, R.id.cacheswitch};

    /**
     * Opens the options menu from the home screen and picks the item, as a user's two taps would.
     */
    private void chooseFromMenu(int itemId) {
        click(R.id.ivoption);
        chooseMenuItem(itemId);
    }

    /**
     * Presses a button on the newest dialog, then idles so its handler runs. The cast fails if
     * that dialog is not an AlertDialog.
     */
    private static void pressDialogButton(int which) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        idle();
    }

    /**
     * Picking the about item must start SettingsActivty, and the started Intent is then built into
     * a live activity.
     */
    private SettingsActivty openSettings() {
        chooseFromMenu(R.id.about_app);
        Intent intent = nextStartedActivity();
        assertEquals(SettingsActivty.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(SettingsActivty.class, intent).setup().get();
    }

    /**
     * Reads the checked state of each switch, in SWITCHES order.
     */
    private static boolean[] switchStates(SettingsActivty settings) {
        boolean[] states = new boolean[SWITCHES.length];
        for (int i = 0; i < SWITCHES.length; i++) {
            states[i] = ((Switch) settings.findViewById(SWITCHES[i])).isChecked();
        }
        return states;
    }

    @Test
    public void aboutShowsTheVersionAndSavesEachSwitch() {
        startApp(false);
        SettingsActivty settings = openSettings();
        assertEquals("1.1.1A", ((TextView) settings.findViewById(R.id.tvversion)).getText().toString());
        // Defaults: notification and alert on, web cache off.
        assertEquals("[true, true, false]", Arrays.toString(switchStates(settings)));
        // One click per switch flips each one, and the Functions reads below show every flip is
        // saved at once.
        for (int id : SWITCHES) {
            settings.findViewById(id).performClick();
        }
        assertFalse(Functions.getNotificationSetting(app));
        assertFalse(Functions.getAlertSetting(app));
        assertTrue(Functions.getWebCacheSetting(app));
        // A second settings screen reads the saved values back into its switches.
        assertEquals("[false, false, true]", Arrays.toString(switchStates(openSettings())));
    }

    @Test
    public void settingsClearBrowsingDataAndOpenThePolicy() {
        // Built without an Intent, so these actions are shown to work without extras.
        SettingsActivty settings = Robolectric.buildActivity(SettingsActivty.class).setup().get();
        settings.findViewById(R.id.tvclearcache).performClick();
        assertEquals("Cache Removed!", ShadowToast.getTextOfLatestToast());
        settings.findViewById(R.id.tvclearcookies).performClick();
        assertEquals("Cookies Removed!", ShadowToast.getTextOfLatestToast());

        SharedPreferences history = app.getSharedPreferences("webhistory", Context.MODE_PRIVATE);
        history.edit().putString("historylist", "[\"https://vimeo.com/1\"]").commit();
        settings.findViewById(R.id.tvclearhistory).performClick();
        // The negative button leaves the history untouched, and the positive one replaces it with
        // an empty JSON array.
        pressDialogButton(DialogInterface.BUTTON_NEGATIVE);
        assertEquals("[\"https://vimeo.com/1\"]", history.getString("historylist", null));
        settings.findViewById(R.id.tvclearhistory).performClick();
        pressDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals("[]", history.getString("historylist", null));

        settings.findViewById(R.id.tvpolicy).performClick();
        PrivacyPolicyActivity policy = Robolectric.buildActivity(PrivacyPolicyActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();
        // innerText collects the text of the whole decor view, so the check holds wherever the
        // heading sits.
        assertTrue(shadowOf(policy.getWindow().getDecorView()).innerText().contains("Privacy Policy"));

        // The up button finishes the screen.
        shadowOf(settings).clickMenuItem(android.R.id.home);
        assertTrue(settings.isFinishing());
    }

    @Test
    public void menuPastesOpensHistorySharesAndQuits() {
        startApp(true);
        // The add_url item opens the same paste dialog as the home link field.
        chooseFromMenu(R.id.add_url);
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.eturl));
        ShadowDialog.getLatestDialog().dismiss();

        chooseFromMenu(R.id.history);
        assertTrue(historyDrawerOpen());

        chooseFromMenu(R.id.share_app);
        // Share sends plain text holding the store page link built from the package name.
        Intent share = nextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=galdarix.freevid.wapwon.downloadvideos",
                share.getStringExtra(Intent.EXTRA_TEXT));

        chooseFromMenu(R.id.quit);
        // In the quit dialog, positive opens the market page and keeps the activity, while
        // negative finishes it.
        pressDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals("market://details?id=galdarix.freevid.wapwon.downloadvideos", nextStartedActivity().getDataString());
        assertFalse(activity.isFinishing());
        chooseFromMenu(R.id.quit);
        pressDialogButton(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(activity.isFinishing());
    }
}
