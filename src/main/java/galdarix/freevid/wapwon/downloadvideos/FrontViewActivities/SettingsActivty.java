/*
 * Settings screen that clears web data and keeps three preference switches in step with values
 * stored through Functions. onCreate binds the views and loads each switch from its saved setting.
 * Only then does it attach the change listener, so every later toggle is written back by
 * onCheckedChanged. Taps on the text entries go through onClick to cookie clearing, a confirmation
 * dialog for history removal, or the privacy policy screen.
 */
package galdarix.freevid.wapwon.downloadvideos.FrontViewActivities;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;

import java.util.ArrayList;

import galdarix.freevid.wapwon.downloadvideos.R;
import galdarix.freevid.wapwon.downloadvideos.Utils.Functions;

public class SettingsActivty extends AppCompatActivity implements View.OnClickListener,CompoundButton.OnCheckedChangeListener {

    private TextView tvClearCache , tvlegal , tvpolicy , tvClearCookies ,tvClearHistory,tvVersion;
    private Switch sNotification ,sAlert , sCacheOnExit;
    /**
     * onCreate sets this to the activity itself before any listener is attached, and the dialog,
     * click and toggle handlers all rely on it.
     */
    private Context context;

    /**
     * Only the positive button changes anything: it overwrites the "historylist" key in the
     * "webhistory" preferences with the JSON of an empty list, "[]", rather than deleting the key.
     * apply writes asynchronously, so the toast can show before the write finishes.
     */
    private void showConfirmationDialog()
    {
        new AlertDialog.Builder(context)
                .setMessage("Sure you want to remove Web history ?")
                .setPositiveButton("sure", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        SharedPreferences sharedPreferences = context.getSharedPreferences(
                                "webhistory"
                                ,Context.MODE_PRIVATE);
                        SharedPreferences.Editor e = sharedPreferences.edit();
                       e.putString("historylist",( new Gson()).toJson(new ArrayList()));
                       e.apply();
                        Toast.makeText(context,"History Removed",Toast.LENGTH_SHORT).show();

                    }
                }).setNegativeButton("cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        }).show();

    }



    /**
     * This must run before the listeners are set in onCreate; if they were attached, each
     * setChecked here would fire onCheckedChanged and save the value straight back.
     */
    private void syncSwitchswithPrefs()
    {
        sCacheOnExit.setChecked(Functions.getWebCacheSetting(this));
        sNotification.setChecked(Functions.getNotificationSetting(this));
        sAlert.setChecked(Functions.getAlertSetting(this));


    }

    /**
     * The status flag changes only the toast text; both the clear-cache and clear-cookies entries
     * remove the same cookie store.
     */
    public void clearCookies(Context context,boolean status)
    {
        try {
            // From API 22 on, removeAllCookies runs asynchronously with no callback, and flush
            // writes the change to persistent storage. Older releases need the CookieSyncManager
            // sequence below to push the removal to storage.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1){
                CookieManager.getInstance().removeAllCookies(null);
                CookieManager.getInstance().flush();
            } else {
                CookieSyncManager cookieSyncManager = CookieSyncManager.createInstance(context);
                cookieSyncManager.startSync();
                CookieManager cookieManager = CookieManager.getInstance();
                cookieManager.removeAllCookie();
                cookieManager.removeSessionCookie();
                cookieSyncManager.stopSync();
                cookieSyncManager.sync();
            }
            if(status)
                Toast.makeText(context,"Cookies Removed!",Toast.LENGTH_SHORT).show();
            else
                Toast.makeText(context,"Cache Removed!",Toast.LENGTH_SHORT).show();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }



    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {


        // Each switch id maps to one Functions save call, and an id without a case saves nothing.
        switch (buttonView.getId())
        {
            case R.id.switchalert:
                Functions.saveAlertSetting(context,isChecked);
                break;
            case  R.id.switchnotification:
                Functions.saveNotificationSetting(context,isChecked);
                break;
            case R.id.cacheswitch:
                Functions.saveWebCacheSetting(context,isChecked);
                break;
        }

    }

    @Override
    public void onClick(View v) {

        // This routes the four tappable text entries; ids without a case do nothing.
        switch (v.getId())
        {
            case R.id.tvclearcache:
                clearCookies(context,false);
                break;
            case R.id.tvclearcookies:
                clearCookies(context,true);
                break;
            case R.id.tvclearhistory:
                showConfirmationDialog();
                break;
            case R.id.tvpolicy:
                startActivity(new Intent(context, PrivacyPolicyActivity.class));
                break;



        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_activty);
        try {
            // getSupportActionBar returns null when the theme has no action bar, and the catch
            // keeps that from stopping setup.
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        context = this;
        tvVersion = findViewById(R.id.tvversion);
        // The version label is a fixed string, not read from the package info.
        tvVersion.setText("1.1.1A");
        tvClearCache = findViewById(R.id.tvclearcache);
        tvClearCache.setOnClickListener(this);
        tvClearCookies = findViewById(R.id.tvclearcookies);
        tvClearCookies.setOnClickListener(this);
        tvClearHistory  = findViewById(R.id.tvclearhistory);
        tvClearHistory.setOnClickListener(this);
        tvpolicy = findViewById(R.id.tvpolicy);
        tvpolicy.setOnClickListener(this);
        sNotification  = findViewById(R.id.switchnotification);
        sAlert = findViewById(R.id.switchalert);
        sCacheOnExit = findViewById(R.id.cacheswitch);
        syncSwitchswithPrefs();
        sNotification.setOnCheckedChangeListener(this);
        sAlert.setOnCheckedChangeListener(this);
        sCacheOnExit.setOnCheckedChangeListener(this);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // After finish on the up button, the call still passes to super, since the case has no
        // break or return.
        switch (item.getItemId())
        {
            case android.R.id.home:
                finish();

        }
        return super.onOptionsItemSelected(item);
    }
}
