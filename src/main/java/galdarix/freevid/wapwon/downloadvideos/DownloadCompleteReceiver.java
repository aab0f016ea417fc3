/*
 * Listens for download manager broadcasts and keeps a list of tracked download ids, stored as JSON
 * in the default shared preferences under "downloadlist". When a download completes, it loads the
 * list, removes the finished download's id, plays the default notification sound if the alert
 * setting allows it, and writes the list back. DownloadFragment reads the same preference key to
 * build its list of downloads.
 */
package galdarix.freevid.wapwon.downloadvideos;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.preference.PreferenceManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

import galdarix.freevid.wapwon.downloadvideos.Utils.Functions;

public class DownloadCompleteReceiver extends BroadcastReceiver {

    /**
     * Preference key for the JSON array of download ids; DownloadFragment reads the same literal,
     * so both must change together.
     */
    private final String PREFERENCE_KEY = "downloadlist";

    @Override
    public void onReceive(Context context, Intent intent) {

        // Gson returns null when no string is stored under the key, which is why the completion
        // branch checks for null before using the list.
        ArrayList<Long> downloadIds = getArrayList(PREFERENCE_KEY,context);
        switch (intent.getAction()) {
            case DownloadManager.ACTION_DOWNLOAD_COMPLETE:
              // Drop the finished download from the tracked list and play the alert
              if (downloadIds == null) {
                  break;
              }
              try{
                  for(int i=0;i<downloadIds.size();i++){
                      // The id extra defaults to -1 when absent, so it never matches a real id;
                      // comparing a long with a Long unboxes the Long, so values are compared
                      // rather than object identity.
                      if(intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1)==downloadIds.get(i)){
                          downloadIds.remove(i);
                          // Sound failures are caught inside showNotification, so they cannot stop
                          // the list from being saved afterwards.
                          showNotification(context);
                      }
                  }
                  // The list is written back even when no id matched, which rewrites the same
                  // JSON.
                  savedownloadId(context,downloadIds);
              }catch (Exception e){
                  e.printStackTrace();
              }

                break;
            // Taps on the download notification are received but do nothing.
            case DownloadManager.ACTION_NOTIFICATION_CLICKED:
                break;
        }

    }
    /**
     * Serializes the list to a JSON array such as [12,15] and saves it with apply(), which writes
     * to disk asynchronously.
     */
    private void savedownloadId(Context context, ArrayList<Long> downloadIds) {

        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = pref.edit();
        Gson gson=new Gson();
        String json=gson.toJson(downloadIds);
        editor.putString(PREFERENCE_KEY,json);
        editor.apply();
    }
    /**
     * Plays the default notification ringtone only when Functions.getAlertSetting returns true;
     * any exception is printed and swallowed.
     */
    private void showNotification(Context context) {


        try {
            boolean play = Functions.getAlertSetting(context);
            if(play){
                Uri notificationSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                Ringtone r = RingtoneManager.getRingtone(context, notificationSound);
                r.play();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Reads the JSON string under key and turns it back into a list of longs; the TypeToken keeps
     * the element type, so Gson does not parse the numbers as doubles.
     */
    public ArrayList<Long> getArrayList(String key,Context context) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        Gson gson = new Gson();
        String json = pref.getString(key, null);
        Type type = new TypeToken<ArrayList<Long>>() {}.getType();
        return gson.fromJson(json, type);
    }


}
