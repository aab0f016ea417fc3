/*
 * Builds its whole row list once, in the constructor, from the saved download ids. A download
 * saved later appears only in a newly created adapter. Rows keep the saved list's order.
 */
package galdarix.freevid.wapwon.downloadvideos.Linkers;

import android.app.DownloadManager;
import android.content.Context;
import android.database.Cursor;
import android.preference.PreferenceManager;
import android.widget.ArrayAdapter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/**
 * The history drawer: one row, the DownloadManager title, for each download id saved under
 * "downloadlist". Ids that DownloadManager no longer knows are left out.
 */
public class HistoryAdapter extends ArrayAdapter<String> {

    public HistoryAdapter(Context context, int resource) {
        super(context, resource);
        String json = PreferenceManager.getDefaultSharedPreferences(context).getString("downloadlist", null);
        ArrayList<Long> ids = new Gson().fromJson(json, new TypeToken<ArrayList<Long>>() {}.getType());
        if (ids == null) {
            // With no list saved yet, the adapter stays empty.
            return;
        }
        DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        for (long id : ids) {
            // One query per id, on the calling thread. A long history means as many queries before
            // the rows exist.
            Cursor cursor = downloadManager.query(new DownloadManager.Query().setFilterById(id));
            if (cursor.moveToFirst()) {
                add(cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_TITLE)));
            }
            // Closed for found and missing ids alike.
            cursor.close();
        }
    }
}
