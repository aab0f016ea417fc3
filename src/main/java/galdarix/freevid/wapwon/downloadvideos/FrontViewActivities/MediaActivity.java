/*
 * Shows the entries of the app's root folder on external storage in a three-column grid, when the
 * activity is opened with a "bucketname" extra equal to that folder name. onCreate reads the
 * extra, and on a match getFilesFromDir wraps each entry in a Wallpapers holder that
 * WallpapersAdapter displays. getDurationMark is a standalone helper that turns a media file's
 * duration into a clock-style label.
 */
package galdarix.freevid.wapwon.downloadvideos.FrontViewActivities;

import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.ArrayList;

import galdarix.freevid.wapwon.downloadvideos.Linkers.MediaContentAdapter;
import galdarix.freevid.wapwon.downloadvideos.Linkers.WallpapersAdapter;
import galdarix.freevid.wapwon.downloadvideos.R;
import galdarix.freevid.wapwon.downloadvideos.Utils.Constants;
import galdarix.freevid.wapwon.downloadvideos.VideoPlayer.MediaObject;

public class MediaActivity extends AppCompatActivity {

    private MediaContentAdapter mediaContentAdapter;
    RecyclerView recyclerView;
    private ArrayList<MediaObject> cursorData;
    private Cursor mVideoCursor = null;
    private WallpapersAdapter wallpapersAdapter ;
    String bucketName;
    /**
     * The caller supplies and owns the retriever; this method only points it at the file and does
     * not release it. A file the retriever cannot open yields "?:??", and a missing or empty
     * duration is treated as zero, which formats as "00:00".
     */
    public static String getDurationMark(String file, MediaMetadataRetriever metaRetriver) {

        String strDuration = null;
        try {
            metaRetriver.setDataSource(file);
        } catch(Exception e) {
            Log.e("getDurationMark", e.toString());
            return "?:??";
        }

        try {
            Log.e("file", file);
            strDuration = metaRetriver.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        } catch(Exception e) {
            Log.e("getDurationMark", e.toString());
        }

        if(strDuration == null || strDuration.isEmpty()) {
            strDuration = "0";
        }

        // duration is in milliseconds; formatted as [h:]mm:ss
        int intDuration = Integer.parseInt(strDuration);
        // Worked example: 3725000 ms becomes 3725 s, giving hours 1, minutes 125/60 = 2 and
        // seconds 125%60 = 5, so the label is "1:02:05". 65000 ms gives "01:05", because the hour
        // part is left out when it is zero.
        intDuration = intDuration / 1000;
        int intHour = intDuration / 3600;
        int intMin = (intDuration % 3600) / 60;
        int intSec = (intDuration % 3600) % 60;

        StringBuilder builder = new StringBuilder();
        if (intHour > 0) {
            builder.append(intHour).append(":");
        }

        // Minutes and seconds are zero-padded to two digits, while hours are not padded.
        if(intMin < 10) {
            builder.append("0").append(intMin).append(":");
        }
        else {
            builder.append(intMin).append(":");
        }

        if(intSec < 10) {
            builder.append("0").append(intSec);
        }
        else {
            builder.append(intSec);
        }

        return builder.toString();
    }
    /**
     * Every entry in the folder is included with no filtering by extension, so subfolders appear
     * too, and fileType is simply stamped onto each item. A missing or unreadable folder makes
     * listFiles return null, which gives an empty list.
     */
    private ArrayList<Wallpapers> getFilesFromDir(String fileType) throws Exception {

        ArrayList<Wallpapers> wallpapers = new ArrayList<>();
        File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath()+"/"+Constants.ROOT_DIRECTORY);
        File[] files = file.listFiles();

        if(files!=null)
        for (int i = 0; i <files.length; i++) {
            Wallpapers wallpaper = new Wallpapers();
            wallpaper.setTitle(files[i].getName());
            wallpaper.setPath(files[i].getPath());
            wallpaper.setFileType(fileType);
            wallpapers.add(wallpaper);
            Log.d("Files", "FileName:" + files[i].getName());
        }
        return wallpapers;

    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_media);
        recyclerView = findViewById(R.id.rcvmedia);
        bucketName = getIntent().getStringExtra("bucketname");
        recyclerView.setHasFixedSize(true);
        RecyclerView.LayoutManager layoutManager = new GridLayoutManager(this, 3);
        recyclerView.setLayoutManager(layoutManager);
        // Any other bucket name leaves the grid without an adapter, so it stays empty.
        if(bucketName.equalsIgnoreCase(Constants.ROOT_DIRECTORY)) {
            try{
                ArrayList<Wallpapers> wallpapers = getFilesFromDir(bucketName);
                wallpapersAdapter = new WallpapersAdapter(this,wallpapers);
                recyclerView.setAdapter(wallpapersAdapter);
            }
            catch(Exception e){
                e.printStackTrace();
            }
        }


    }

    /**
     * This is a non-static inner class, so each instance is tied to an enclosing MediaActivity,
     * which is why getFilesFromDir creates them.
     */
    public class Wallpapers {
        private String title;
        private String path;
        private String fileType;

        public String getFileType() {
            return fileType;
        }

        public String getPath() {
            return path;
        }

        public String getTitle() {
            return title;
        }

        public void setFileType(String fileType) {
            this.fileType = fileType;
        }

        public void setPath(String path) {
            this.path = path;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }
}
