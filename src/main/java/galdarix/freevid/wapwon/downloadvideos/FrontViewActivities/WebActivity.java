/*
 * Loads the intent's page in a WebView with JavaScript on and watches both the resources the page
 * loads and the downloads it offers for a video address. When it finds one, it reveals a button
 * that hands that address to the system DownloadManager. Each finished page URL is appended to a
 * JSON list in the "webhistory" preferences. Each enqueued download id goes to "downloadlist" in
 * the default preferences, which the download and history lists read back. showDownload must run
 * before the button is usable, since downloadVideo reads the videoUrl it stores.
 */
package galdarix.freevid.wapwon.downloadvideos.FrontViewActivities;

import android.app.DownloadManager;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.URLUtil;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

import galdarix.freevid.wapwon.downloadvideos.R;
import galdarix.freevid.wapwon.downloadvideos.Utils.Constants;
import galdarix.freevid.wapwon.downloadvideos.Utils.Functions;

/**
 * The in-app browser. Extras: "url" to load, "dirfolder" for the downloads, "webtag" as title.
 * A video that a page plays or offers shows the download button.
 */
public class WebActivity extends AppCompatActivity {
    private WebView webView;
    private Button btnDownload;
    /**
     * The last address seen by showDownload. A later match overwrites an earlier one, so the
     * button always downloads the most recent.
     */
    private String videoUrl;
    /**
     * Taken from the intent and used only as the first folder of the download destination path.
     */
    private String dirFolder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        dirFolder = getIntent().getStringExtra("dirfolder");
        String webTag = getIntent().getStringExtra("webtag");
        if (webTag != null) {
            setTitle(webTag);
        }
        btnDownload = findViewById(R.id.btndownloadvideo);
        btnDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                downloadVideo();
            }
        });
        webView = findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onLoadResource(WebView view, String url) {
                // A plain substring test: a resource URL with ".mp4" anywhere in it, its query
                // included, counts as a video.
                if (url.contains(".mp4")) {
                    showDownload(url);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Runs for every page load that ends, so reloading a page adds it again and
                // duplicates are kept.
                appendToList(getSharedPreferences("webhistory", MODE_PRIVATE), "historylist", url,
                        new TypeToken<ArrayList<String>>() {}.getType());
            }
        });
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                // The WebView does not fetch offered downloads itself. An offered link only shows
                // the button, whatever its mime type.
                showDownload(url);
            }
        });
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    private void showDownload(String url) {
        // Any later call replaces the stored address; the button, once shown, stays visible.
        videoUrl = url;
        btnDownload.setVisibility(View.VISIBLE);
    }

    private void downloadVideo() {
        // Takes the name from the URL's last path segment, adding an extension from the mime type
        // when there is none. For example, ".../clip.mp4?x=1" gives "clip.mp4".
        String fileName = URLUtil.guessFileName(videoUrl, null, "video/mp4");
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(videoUrl));
        request.setTitle(fileName);
        // The destination is under public external storage. For example, dirfolder
        // "downloadvideos" and name "clip.mp4" give downloadvideos/Videos/clip.mp4.
        request.setDestinationInExternalPublicDir("/" + dirFolder + "/" + Constants.SUB_DIR_VIDEO, fileName);
        request.setNotificationVisibility(Functions.getNotificationSetting(this)
                ? DownloadManager.Request.VISIBILITY_VISIBLE : DownloadManager.Request.VISIBILITY_HIDDEN);
        // enqueue returns an id at once. The transfer runs in the system service and outlives this
        // activity.
        long downloadId = ((DownloadManager) getSystemService(DOWNLOAD_SERVICE)).enqueue(request);
        // Saving the id lets the download and history lists query this download's progress and
        // title later.
        appendToList(PreferenceManager.getDefaultSharedPreferences(this), "downloadlist", downloadId,
                new TypeToken<ArrayList<Long>>() {}.getType());
        Toast.makeText(this, "Download Started..", Toast.LENGTH_SHORT).show();
    }

    /** Appends value to the JSON list stored under key, starting a list when there is none. */
    private static <T> void appendToList(SharedPreferences prefs, String key, T value, Type listType) {
        // Gson returns null for a null string, which covers the first append under a key.
        ArrayList<T> list = new Gson().fromJson(prefs.getString(key, null), listType);
        if (list == null) {
            list = new ArrayList<>();
        }
        list.add(value);
        // apply updates the in-memory value at once and writes to disk later, so an append right
        // after this one still sees this value.
        prefs.edit().putString(key, new Gson().toJson(list)).apply();
    }

    @Override
    protected void onDestroy() {
        // Passing true also deletes the cache files on disk, not only the memory cache.
        if (Functions.getWebCacheSetting(this)) {
            webView.clearCache(true);
        }
        super.onDestroy();
    }
}
