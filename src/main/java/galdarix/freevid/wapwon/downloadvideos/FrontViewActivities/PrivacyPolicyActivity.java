/*
 * Displays the static privacy policy screen from its layout and does nothing else; SettingsActivty
 * opens it from its policy entry.
 */
package galdarix.freevid.wapwon.downloadvideos.FrontViewActivities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import galdarix.freevid.wapwon.downloadvideos.R;

public class PrivacyPolicyActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy);
    }
}
