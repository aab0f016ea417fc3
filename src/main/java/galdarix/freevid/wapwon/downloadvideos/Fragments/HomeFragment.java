/*
 * Builds the home screen: a banner ad, tiles that open in-app browsers for several sites, an
 * overflow popup menu, and a dialog where the user can paste a link. A pasted link is routed by
 * substring match to a browser activity or to a refusal toast. An Instagram link instead triggers
 * a fetch of the post's JSON by short code, which fills a preview dialog whose button queues a
 * DownloadManager download. Each queued download id is appended to a Gson-encoded list in the
 * default shared preferences. Most routes that open a browser or start a download first check
 * write-storage permission, and if it is missing they only request it, so the user has to tap
 * again.
 */
package galdarix.freevid.wapwon.downloadvideos.Fragments;

import android.app.Dialog;
import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.PopupMenu;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.material.navigation.NavigationView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.kaopiz.kprogresshud.KProgressHUD;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import galdarix.freevid.wapwon.downloadvideos.R;
import galdarix.freevid.wapwon.downloadvideos.FragListners.IFragListner;
import galdarix.freevid.wapwon.downloadvideos.FrontViewActivities.WebActivity;
import galdarix.freevid.wapwon.downloadvideos.FrontViewActivities.WebviewFb;
import galdarix.freevid.wapwon.downloadvideos.FrontViewActivities.WpActivity;
import galdarix.freevid.wapwon.downloadvideos.Linkers.HistoryAdapter;
import galdarix.freevid.wapwon.downloadvideos.PojoModels.InstagramRes;
import galdarix.freevid.wapwon.downloadvideos.PojoModels.ShortcodeMedia;
import galdarix.freevid.wapwon.downloadvideos.Utils.ApiManager;
import galdarix.freevid.wapwon.downloadvideos.Utils.Constants;
import galdarix.freevid.wapwon.downloadvideos.Utils.Functions;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements View.OnClickListener itself so the three site tiles and the overflow icon share the
 * single onClick switch below.
 */
public class HomeFragment extends Fragment implements View.OnClickListener{
    /**
     * The same request code is used for every storage-permission prompt this fragment raises.
     */
    private final int REQUEST_WRITE_STORAGE = 123;
    /**
     * Obtained in onCreateView; startDownload relies on it, which holds because downloads are only
     * started from dialogs opened after the view exists.
     */
    DownloadManager downloadManager;
    /**
     * The drawer, its navigation view and the history list belong to the host activity's layout,
     * not this fragment's view, so the activity must have set its content with those ids before
     * onCreateView runs.
     */
    private DrawerLayout drawer;
    private NavigationView navViewHistory;
    private ListView lvHistory;
    /**
     * Set only when the host activity implements the interface, and cleared on detach; callers
     * must null-check it, as the About menu item does.
     */
    private IFragListner iFragListner;
    /**
     * Key in the default shared preferences under which the JSON array of queued download ids is
     * kept; savedownloadId writes it and getArrayList reads it.
     */
    private final String PREFERENCE_KEY = "downloadlist";

    public HomeFragment() {


        // Required empty public constructor
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof IFragListner) {
            iFragListner = (IFragListner) context;

        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        iFragListner = null;
    }




    /**
     * Both parameters are ignored; the result is a plain instance with no arguments bundle.
     */
    public static HomeFragment newInstance(String param1, String param2) {
        HomeFragment fragment = new HomeFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_hom, container, false);
        try
        {
            // Ad setup sits in its own try block so a failure there does not stop the tiles and
            // drawer from being wired below.
            final AdView adView = view.findViewById(R.id.adView);
            // Devices registered with addTestDevice receive test ads from the Mobile Ads SDK
            // rather than live ones.
            final AdRequest ad = new AdRequest.Builder().addTestDevice("B703314EB0A59F689DAC53E967739521").addTestDevice("DBF6705F509EC5EC88F40064B9E5EEB4").build();
            adView.loadAd(ad);
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(int errorCode) {
                    super.onAdFailedToLoad(errorCode);
                    adView.setVisibility(View.GONE);
                    Toast.makeText(getActivity(), "banner: " + errorCode, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    adView.setVisibility(View.VISIBLE);
                }
            });
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        // These lookups go through getActivity(), so they find views in the host activity's layout
        // rather than in the inflated fragment view.
        navViewHistory = getActivity().findViewById(R.id.nav2_view);
        lvHistory = navViewHistory.findViewById(R.id.listviewhistory);
        drawer = getActivity().findViewById(R.id.drawerstart);

       downloadManager = (DownloadManager) getActivity().getSystemService(Context.DOWNLOAD_SERVICE);


        TextView tvaddurl = view.findViewById(R.id.tvaddurl);
        tvaddurl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // If permission is missing, only the request is made and the dialog does not open,
                // so after granting the user taps again.
                if (ContextCompat.checkSelfPermission(getActivity(), android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(getActivity(), new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_WRITE_STORAGE);
                } else {
                    showAddUrlDialog();
                }

            }
        });
        ImageView more = view.findViewById(R.id.ivoption);
        more.setOnClickListener(this);

        /* Buttons Common for All :Like FB,Insta ,Wp (Rl=RelativeLayout)*/

        RelativeLayout rlfb = view.findViewById(R.id.rlfb);
        rlfb.setOnClickListener(this);
        RelativeLayout rlinsta = view.findViewById(R.id.rlinsta);
        rlinsta.setOnClickListener(this);
        RelativeLayout rlwp = view.findViewById(R.id.rlwp);
        rlwp.setOnClickListener(this);

        ImageView ivminiDrawer = view.findViewById(R.id.ivhistory);
        ivminiDrawer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                drawer.openDrawer(navViewHistory);

            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // A fresh adapter is set on every resume, so the history list is rebuilt each time the
        // fragment returns to the foreground.
        HistoryAdapter historyAdapter = new HistoryAdapter(getActivity(), R.layout.historyitem_layout);
        lvHistory.setAdapter(historyAdapter);
    }


    /**
     * Inflates menu_main into a popup anchored at the tapped view; each item is dispatched by id
     * in the listener.
     */
    private void showMoreOptions(View v1) {
        PopupMenu popupMenu = new PopupMenu(getActivity(), v1);
        MenuInflater menuInflater = popupMenu.getMenuInflater();
        menuInflater.inflate(R.menu.menu_main, popupMenu.getMenu());
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.about_app:

                        // About is delegated to the host through the listener, which is skipped
                        // when the host does not implement IFragListner.
                        if (iFragListner != null) {
                            iFragListner.onFragmentChangeListner(Constants.ABOUTFRAGTAG);
                        }
                        break;
                    case R.id.add_url:
                        if (ContextCompat.checkSelfPermission(getActivity(), android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                            ActivityCompat.requestPermissions(getActivity(), new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_WRITE_STORAGE);
                        } else {
                            showAddUrlDialog();
                        }
                        break;
                    case R.id.history:
                        drawer.openDrawer(navViewHistory);
                        break;
                    case R.id.quit:
                        showQuitDialog();
                        break;
                    case R.id.share_app:
                        shareAppLink();
                        break;
                }
                // Returning false reports the item click as not consumed; the action has already
                // run by this point.
                return false;
            }
        });

        popupMenu.show();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rlfb:

                if (ContextCompat.checkSelfPermission(getActivity(), android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(getActivity(), new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_WRITE_STORAGE);
                } else {
                    Intent intent = new Intent(getActivity(), WebviewFb.class);
                    intent.putExtra("url", getResources().getString(R.string.url_fb));
                    intent.putExtra("dirfolder", "facebook");
                    startActivity(intent);

                }

                break;

            case R.id.rlinsta:
                // On the first Instagram tap the help dialog is shown and the flag is cleared
                // straight away, so later taps skip it; the help dialog itself opens the browser
                // when it closes.
                if (Functions.isFirstAttempt(getActivity())) {
                    showHelpDialog();
                    Functions.setFirstAttempt(getActivity(), false);
                } else {
                    // Calls the three-argument startActivity overload below, which performs its
                    // own permission check.
                    startActivity(getResources().getString(R.string.url_insta), "downloadvideos", getResources().getString(R.string.insta));
                }

                break;
            case R.id.rlwp:
                if (ContextCompat.checkSelfPermission(getActivity(), android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(getActivity(), new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_WRITE_STORAGE);
                } else {
                    Intent iwpwon = new Intent(getActivity(), WpActivity.class);
                    startActivity(iwpwon);
                }
                break;
            case R.id.ivoption:
                showMoreOptions(view);
                break;
        }

    }

    /**
     * An overload of Fragment.startActivity that opens WebActivity with the url, the folder name
     * under "dirfolder" and a site tag under "webtag", after checking storage permission.
     */
    public void startActivity(String url, String dirFolder, String webTag) {
        if (ContextCompat.checkSelfPermission(getActivity(), android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(getActivity(), new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_WRITE_STORAGE);
        } else {
            Intent intent = new Intent(getActivity(), WebActivity.class);
            intent.putExtra("url", url);
            intent.putExtra("dirfolder", dirFolder);
            intent.putExtra("webtag", webTag);
            startActivity(intent);
        }
    }

    /**
     * Builds a non-cancelable dialog, so only the close icon or the download button dismisses it.
     */
    private void showAddUrlDialog() {
        try {
            final Dialog dialog = new Dialog(getActivity());
            dialog.setContentView(R.layout.customdialog);

            Button download = dialog.findViewById(R.id.btndownload);
            ImageView ivClose = dialog.findViewById(R.id.ivclose);

            final EditText etUrl = dialog.findViewById(R.id.eturl);


            ivClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            download.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The raw text is passed on unchanged; checkUrlType decides what to do with
                    // it.
                    checkUrlType(etUrl.getText().toString());
                    dialog.dismiss();
                }
            });


            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            dialog.setCancelable(false);
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * The checks run in order and the first substring match wins, so a link containing both
     * "facebook" and "instagram" opens in the Facebook view. A link matching none of them,
     * including an empty one, does nothing.
     */
    private void checkUrlType(String link) {
        if (link.contains("facebook")) {
            Intent intent = new Intent(getActivity(), WebviewFb.class);
            intent.putExtra("url", link);
            intent.putExtra("dirfolder", "facebook");
            startActivity(intent);

        } else if (link.contains("instagram")) {

            // An empty id, which extractId returns when it cannot find a short code, means no
            // request is sent.
            String shortCode = extractId(link);
            if (!shortCode.equals("")) fetchPostbyId(shortCode);


        } else if (link.contains("dailymotion")) {
            startActivity(link, "downloadvideos", getResources().getString(R.string.dm));
        } else if (link.contains("vimeo")) {
            startActivity(link, "downloadvideos", getResources().getString(R.string.vimeo));
        } else if (link.contains("https://youtu.be") || link.contains("youtube.com") || link.contains("http://youtu.be")) {
            Toast.makeText(getActivity(), "Sorry Cannot Download from this site Due to Privacy Policy.", Toast.LENGTH_SHORT).show();
        }

    }

    public void shareAppLink() {  //share application link
        try {
            Intent ishare = new Intent();
            ishare.setAction(Intent.ACTION_SEND);
            // The shared text is the store page URL built from this app's package name.
            ishare.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + getActivity().getPackageName());
            ishare.setType("text/plain");
            startActivity(ishare);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The positive button opens the store page, and the negative button finishes the host
     * activity. Dismissing the dialog by back press does neither.
     */
    public void showQuitDialog() {
        new AlertDialog.Builder(getActivity())
                .setTitle("Ratings")
                .setMessage("Please Rate My Downloader")
                .setPositiveButton("RATE", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        launchMarket();
                    }
                })
                .setNegativeButton("EXIT", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        getActivity().finish();

                    }
                }).

                show();
    }

    private void launchMarket() {
        try {
            // The market scheme is handled by a store app; if none is installed, startActivity
            // throws, the exception is caught and printed, and nothing else happens.
            Uri uri = Uri.parse("market://details?id=" + getActivity().getPackageName());
            Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(myAppLinkToMarket);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void fetchPostbyId(String shortCode) {
        // A cancellable spinner is shown before the request and is dismissed in both callbacks, so
        // it never stays up after a reply or a failure.
        final KProgressHUD progressHud = KProgressHUD.create(getActivity())
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("Loading...")
                .setCancellable(true)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f)
                .show();
        // The short code gets "/?__a=1" appended, so "p/ABC" becomes the relative path
        // "p/ABC/?__a=1". Retrofit's enqueue runs the call off the main thread and delivers the
        // callbacks on the Android main thread.
        ApiManager.getInstance().restClient.getVideoDownloader().getInstaPostfeed(shortCode.concat("/?__a=1")).enqueue(new Callback<InstagramRes>() {

            @Override
            public void onFailure(Call<InstagramRes> call, Throwable t) {
                // A failure only dismisses the spinner; the user sees no message.
                progressHud.dismiss();
            }

            @Override
            public void onResponse(Call<InstagramRes> call, Response<InstagramRes> response) {

                progressHud.dismiss();

                // The preview dialog is shown only when the body and its graphql part are both
                // present; any other reply closes the spinner silently.
                if (response != null)
                    try {
                        if (response.body() != null) {
                            if (response.body().getGraphql() != null) {
                                showPostDownloadDialog(response.body().getGraphql().getShortcodeMedia());
                            }

                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
            }
        });
    }

    /**
     * Fills the preview dialog from the parsed post, and wires its button to build a file name,
     * queue the download and record the download id.
     */
    private void showPostDownloadDialog(final ShortcodeMedia mediaObj) {
        final Dialog dialog = new Dialog(getActivity());
        dialog.setContentView(R.layout.instadownload_dialog);

        ImageView ivPost = dialog.findViewById(R.id.ivpost);
        TextView tvType = dialog.findViewById(R.id.tvType);
        TextView tvResolution = dialog.findViewById(R.id.tvresolution);
        TextView tvPostedBy = dialog.findViewById(R.id.tvpost);

        Button download = dialog.findViewById(R.id.btnpostdownload);
        try {


            // Only the two typenames shown set the type label; any other typename leaves the label
            // as defined in the layout.
            if (mediaObj.getTypename().equalsIgnoreCase("GraphVideo")) {
                tvType.setText("Type : Video");
            } else if (mediaObj.getTypename().equalsIgnoreCase("GraphImage")) {
                tvType.setText("Type : Image");
            }
            Glide.with(getActivity())
                    .load(mediaObj.getDisplayUrl())
                    .into(ivPost);
            tvPostedBy.setText("Title :" + mediaObj.getOwner().getFullName());


            tvResolution.setText("Resolution :" + mediaObj.getDimensions().getHeight() + "x" + mediaObj.getDimensions().getWidth());

            download.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // The title is the owner's name without spaces followed by the time with
                        // spaces, dashes and colons removed. For example, owner "ab cd" gives
                        // "abcd" plus fourteen digits plus "AM" or "PM". Locale.ENGLISH fixes
                        // those markers, and the 12-hour clock relies on them to tell morning from
                        // evening.
                        Date d = new Date();
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss a", Locale.ENGLISH);
                        String formatteddate = sdf.format(d);
                        // Videos download getVideoUrl; anything else downloads the last entry of
                        // the display resources. If that list is empty, get(-1) throws, the
                        // exception is caught below, and nothing is queued or saved.
                        long downloadId = mediaObj.getTypename().equalsIgnoreCase("GraphVideo") ?
                                startDownload(mediaObj.getOwner().getFullName().replace(" ", "")
                                        + formatteddate.replace(" ", "")
                                        .replace("-", "").replace(":", ""), mediaObj.getVideoUrl(), mediaObj.getTypename()) :
                                startDownload(mediaObj.getOwner().getFullName().replace(" ", "")
                                        + formatteddate.replace(" ", "")
                                        .replace("-", "").replace(":", ""),
                                        mediaObj.getDisplayResourses().get(mediaObj.getDisplayResourses().size() - 1).getSrc(), mediaObj.getTypename());

                        // The id is saved only after enqueue returns, so a request that failed to
                        // queue never enters the history.
                        savedownloadId(downloadId);

                        Toast.makeText(getActivity(), "Download Started..", Toast.LENGTH_SHORT).show();
                        dialog.dismiss();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The transparent window background lets the dialog layout's own shape show instead of the
        // default dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
    }

    private String extractId(String link) {
        String id = "";
        try {
            // Takes the text from the first "p/" up to the first "/?", or up to a trailing "/" or
            // the end when there is no query, so ".../p/ABC/?x=1" and ".../p/ABC/" give "p/ABC".
            // If "p/" is missing, or "/?" comes before it, substring throws, the error is caught
            // and "" is returned, which makes the caller skip the fetch.
            int end = link.indexOf("/?");
            if (end == -1) end = link.endsWith("/") ? link.length() - 1 : link.length();
            id = link.substring(link.indexOf("p/"), end);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return id;
    }

    /**
     * Shows the first-use Instagram help, then opens the Instagram browser whichever way the
     * dialog closes.
     */
    private void showHelpDialog() {
        try {
            final Dialog dialog = new Dialog(getActivity());
            dialog.setContentView(R.layout.instahelp_layout);

            Button btncancel = dialog.findViewById(R.id.btncancel);
            btncancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // dismiss() does not fire the OnCancelListener, so tapping this button opens
                    // the browser exactly once.
                    startActivity(getResources().getString(R.string.url_insta), "downloadvideos", getResources().getString(R.string.insta));
                    dialog.dismiss();
                }
            });
            // Back press or an outside touch cancels the dialog and still opens the browser, so
            // the help never blocks the user.
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    startActivity(getResources().getString(R.string.url_insta), "downloadvideos", getResources().getString(R.string.insta));
                }
            });

            dialog.getWindow().

                    setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.show();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }




    private long startDownload(String title, String mediaUrl, String type) throws Exception {
        // If building or enqueuing the request throws, the exception reaches the caller, which
        // then saves nothing and does not report the download as started.
        long downloadId = 0;
        // The type picks both folder and extension: "GraphImage" is saved as .jpg in the root
        // folder, and any other type as .mp4 in the folder getDirPath returns.
        String dirPath = getDirPath(type);
        boolean isImage = type.equals("GraphImage");
        try {
            DownloadManager.Request request = new DownloadManager.Request(
                    Uri.parse(mediaUrl.replaceAll("\\/", "/")));
            request.setTitle(title + (isImage ? ".jpg" : ".mp4"));
            // Both Wi-Fi and mobile data are allowed, so the download is not held back waiting for
            // Wi-Fi.
            request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
            request.setDescription("Downloading " + title);
            // The file goes to the given folder in public external storage, which is why every
            // entry point first checks write-storage permission.
            request.setDestinationInExternalPublicDir(dirPath, title + (isImage ? ".jpg" : ".mp4"));
            request.setVisibleInDownloadsUi(true);
            // When the user's notification setting is on, the system download notification is
            // shown. On API 21 and below this app also posts its own notification that opens the
            // system downloads screen.
            if (Functions.getNotificationSetting(getActivity())) {
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);

                try {
                    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP) {
                        Intent intent = new Intent();
                        intent.setAction(DownloadManager.ACTION_VIEW_DOWNLOADS);
                        // Request code 0 and flags 0 mean that every download on these versions
                        // reuses the same PendingIntent.
                        PendingIntent pendingIntent = PendingIntent.getActivity(getActivity(), 0, intent, 0);
                        Notification notify = new NotificationCompat.Builder(getActivity())
                                .setCategory("promo")
                                .setContentTitle("1 Task Downloading")
                                .setContentText(title)
                                .setSmallIcon(R.mipmap.ic_launcher)
                                .setAutoCancel(false)
                                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                                .addAction(android.R.drawable.ic_menu_view, "View details", pendingIntent)
                                .setContentIntent(pendingIntent)
                                .setPriority(Notification.PRIORITY_HIGH)
                                .setVibrate(new long[]{1000, 1000, 1000, 1000, 1000})
                                .build();
                        NotificationManager notificationManager = (NotificationManager) getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
                        // The fixed id 700 makes each later download replace this notification
                        // rather than stack new ones. The surrounding catch keeps a notification
                        // error from stopping the download from being queued.
                        notificationManager.notify(700, notify);


                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else {
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_HIDDEN);
            }

            // enqueue returns the id the system uses for this download; that id is what gets saved
            // to the history list.
            downloadId = downloadManager.enqueue(request);

        } catch (Exception ex) {
            throw ex;

        }
        return downloadId;
    }


    /**
     * Reads the stored list, appends the id and writes the whole list back as JSON. For example,
     * stored "[5,9]" plus id 12 becomes "[5,9,12]". Duplicates are not checked, and apply() writes
     * to disk asynchronously.
     */
    private void savedownloadId(long downloadId) throws Exception {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getActivity());
        SharedPreferences.Editor editor = pref.edit();
        ArrayList<Long> arrayList;
        // getArrayList parses the stored JSON again on each of these calls; a missing or empty
        // list starts a new one.
        if (getArrayList(PREFERENCE_KEY) != null && getArrayList(PREFERENCE_KEY).size() > 0) {
            arrayList = getArrayList(PREFERENCE_KEY);
        } else {
            arrayList = new ArrayList<>();
        }

        arrayList.add(downloadId);
        Gson gson = new Gson();
        String json = gson.toJson(arrayList);
        editor.putString(PREFERENCE_KEY, json);
        editor.apply();
    }


    /**
     * A missing key yields a null string, for which Gson's fromJson returns null. Malformed JSON
     * throws instead, and the exception passes through savedownloadId to its caller.
     */
    public ArrayList<Long> getArrayList(String key) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        Gson gson = new Gson();
        String json = prefs.getString(key, null);
        Type type = new TypeToken<ArrayList<Long>>() {
        }.getType();
        return gson.fromJson(json, type);
    }

    /**
     * Images and unknown types both map to "/" plus the root directory; only "GraphVideo" adds the
     * video subfolder, giving "/" + ROOT_DIRECTORY + "/" + SUB_DIR_VIDEO.
     */
    public String getDirPath(String type) {
        String dirPath = "/" + Constants.ROOT_DIRECTORY;
        switch (type) {
            case "GraphImage":
                dirPath = "/" + Constants.ROOT_DIRECTORY;
                break;
            case "GraphVideo":
                dirPath = "/" + Constants.ROOT_DIRECTORY + "/" + Constants.SUB_DIR_VIDEO;
                break;
        }
        return dirPath;
    }



}
