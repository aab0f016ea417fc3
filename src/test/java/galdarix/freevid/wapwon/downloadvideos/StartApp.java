/*
 * Runs the real main activity under Robolectric and prints its visible view tree, one line per
 * view, indented by depth, with each view's resource entry name and any TextView text. It asserts
 * nothing, so it fails only if startup throws.
 */
package galdarix.freevid.wapwon.downloadvideos;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import galdarix.freevid.wapwon.downloadvideos.FrontViewActivities.MainActivity;

/**
 * The launcher on this machine: Robolectric plays the phone, starts MainActivity as the home
 * screen's icon would, and this prints what the screen shows. Run: mvn -B test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Idle runs the work queued during setup, such as fragment transactions, before anything
        // is printed.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("== " + activity.getTitle() + " ==");
        // Printing starts at the drawer root, so views outside it are not shown.
        print(activity.findViewById(R.id.drawerstart), "");
    }

    private static void print(View view, String indent) {
        // A view that is not VISIBLE is skipped along with all its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Ids of zero or below, including NO_ID, get no label. Positive ids are resolved to their
        // entry name.
        String id = view.getId() > 0 ? " #" + view.getResources().getResourceEntryName(view.getId()) : "";
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        System.out.println(indent + view.getClass().getSimpleName() + id + text);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
