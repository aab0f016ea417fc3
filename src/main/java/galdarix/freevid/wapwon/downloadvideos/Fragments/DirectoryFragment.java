/*
 * Lists the videos whose media store folder name equals Constants.SUB_DIR_VIDEO in a RecyclerView,
 * newest modified first, through MediaContentAdapter. onCreateView runs the query on the main
 * thread, turns each row into a MediaObject in extractMediaList, and builds a list of file paths
 * with the same order and indexes for the adapter. Tapping the llimages layout opens MediaActivity
 * for Constants.ROOT_DIRECTORY. The inner LoadVideosAsync repeats the same query, sorted by date
 * taken, between showing and dismissing a progress HUD. The host activity must implement
 * IFragListner, or attaching fails.
 */
package galdarix.freevid.wapwon.downloadvideos.Fragments;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.kaopiz.kprogresshud.KProgressHUD;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import galdarix.freevid.wapwon.downloadvideos.FragListners.IFragListner;
import galdarix.freevid.wapwon.downloadvideos.FrontViewActivities.MediaActivity;
import galdarix.freevid.wapwon.downloadvideos.Linkers.MediaContentAdapter;
import galdarix.freevid.wapwon.downloadvideos.R;
import galdarix.freevid.wapwon.downloadvideos.Utils.Constants;
import galdarix.freevid.wapwon.downloadvideos.Utils.MediaType;
import galdarix.freevid.wapwon.downloadvideos.VideoPlayer.MediaObject;

public class DirectoryFragment extends Fragment implements View.OnClickListener {
    /**
     * Set in onAttach and cleared in onDetach, so it is non-null only while the fragment is
     * attached.
     */
    private IFragListner mListener;
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    RecyclerView rcvMedia;
    private String mParam1;
    private String mParam2;
    LinearLayout llImages;
    private MediaContentAdapter mediaAdapter;
    /**
     * Held as a field so the finally block in initVideoImages can close whatever the query
     * returned, even after an exception.
     */
    private Cursor mVideoCursor = null;
    private ArrayList<MediaObject> cursorData;

    public DirectoryFragment() {

    }

    /**
     * The parameters go into the arguments bundle, which is kept when the fragment is re-created;
     * onCreate reads them back.
     */
    public static DirectoryFragment newInstance(String param1, String param2) {
        DirectoryFragment fragment = new DirectoryFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_directory, container, false);
        rcvMedia = view.findViewById(R.id.rcvmedia);
        // The view fields must be assigned before initVideoImages runs, because that method sets
        // the adapter on rcvMedia.
        llImages = view.findViewById(R.id.llimages);
        llImages.setOnClickListener(this);
        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        rcvMedia.setLayoutManager(llm);
        String videodir = Constants.SUB_DIR_VIDEO;
        initVideoImages(videodir);
        return view;
    }

    /**
     * Inner class, so it reads and writes the fragment's fields (mVideoCursor, cursorData,
     * rcvMedia, mediaAdapter) directly.
     */
    class LoadVideosAsync extends AsyncTask<String, Integer, String> {
        KProgressHUD progressHud;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressHud.show();

        }

        @Override
        protected String doInBackground(String... strings) {
            // Calls the inner initVideoImages, which sorts by DATE_TAKEN rather than
            // DATE_MODIFIED.
            String videodir = Constants.SUB_DIR_VIDEO;
            initVideoImages(videodir);
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            progressHud.dismiss();
        }

        /**
         * File.lastModified gives milliseconds since the epoch, or 0 if the file does not exist.
         */
        private long getCreationDate(String filepath) {
            return new File(filepath).lastModified();
        }

        private void initVideoImages(String subdir) {
            try {
                // Matches rows whose bucket display name equals subdir exactly, with the name
                // placed inside double quotes in the SQL clause.
                String selection = MediaStore.MediaColumns.BUCKET_DISPLAY_NAME + " = " + "\"" + subdir + "\"";
                mVideoCursor = getActivity().getContentResolver()
                        .query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null,
                                selection, null, MediaStore.MediaColumns.DATE_TAKEN + " DESC");
                // The adapter is replaced only when rows exist; with zero rows the RecyclerView
                // keeps its current adapter.
                if (mVideoCursor.getCount() > 0) {
                    cursorData = new ArrayList<>();
                    cursorData.addAll(extractMediaList(mVideoCursor, MediaType.VIDEO));
                    ArrayList<String> paths = new ArrayList<>();
                    for (int a = 0; a < cursorData.size(); a++) {
                        paths.add(cursorData.get(a).getPath());
                    }
                    mediaAdapter = new MediaContentAdapter(getActivity(), cursorData, paths);
                    rcvMedia.setAdapter(mediaAdapter);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (mVideoCursor != null) mVideoCursor.close();
            }

        }

        /**
         * Reads column 0 as the integer id and column 1 as the file path by position, and the
         * other fields by column name. Returns an empty list for a null or empty cursor.
         */
        public List<MediaObject> extractMediaList(Cursor mTmpCursor, MediaType type) {
            List<MediaObject> list = new ArrayList<MediaObject>();

            if (mTmpCursor != null && mTmpCursor.moveToFirst()) {
                do {
                    String path = mTmpCursor.getString(1);
                    // The date passed to MediaObject is the file's last-modified time on disk, not
                    // a media store date column.
                    long dateAdded = getCreationDate(path);
                    MediaObject media = new MediaObject(mTmpCursor.getInt(0), path, type, dateAdded);
                    media.setDuration(mTmpCursor.getLong(mTmpCursor.getColumnIndex(MediaStore.MediaColumns.DURATION)));
                    media.setSize(mTmpCursor.getLong(mTmpCursor.getColumnIndex(MediaStore.MediaColumns.SIZE)));
                    media.setResolution(mTmpCursor.getString(mTmpCursor.getColumnIndex(MediaStore.MediaColumns.RESOLUTION)));
                    list.add(media);
                } while (mTmpCursor.moveToNext());

                mTmpCursor.close();
            }

            return list;
        }
    }


    private long getCreationDate(String filepath) {
        return new File(filepath).lastModified();
    }

    /**
     * Runs on the caller's thread and needs getActivity() to be non-null, so it works only while
     * the fragment is attached, as it is in onCreateView.
     */
    private void initVideoImages(String subdir) {
        try {
            String selection = MediaStore.MediaColumns.BUCKET_DISPLAY_NAME + " = " + "\"" + subdir + "\"";
            // A null projection returns all columns, which the positional reads in
            // extractMediaList depend on.
            mVideoCursor = getActivity().getContentResolver()
                    .query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null,
                            selection, null, MediaStore.MediaColumns.DATE_MODIFIED + " DESC");
            if (mVideoCursor.getCount() > 0) {
                cursorData = new ArrayList<>();
                cursorData.addAll(extractMediaList(mVideoCursor, MediaType.VIDEO));
                ArrayList<String> paths = new ArrayList<>();
                // Builds paths so that paths.get(i) is the path of cursorData.get(i).
                for (int a = 0; a < cursorData.size(); a++) {
                    paths.add(cursorData.get(a).getPath());
                }
                mediaAdapter = new MediaContentAdapter(getActivity(), cursorData, paths);
                rcvMedia.setAdapter(mediaAdapter);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closes the cursor even on failure; extractMediaList has already closed it after a
            // successful read.
            if (mVideoCursor != null) mVideoCursor.close();
        }

    }

    /**
     * Walks the cursor from the first row to the last, building one MediaObject per row, then
     * closes the cursor. Column 0 is read as the id and column 1 as the path; the rest are looked
     * up by name.
     */
    public List<MediaObject> extractMediaList(Cursor mTmpCursor, MediaType type) {
        List<MediaObject> list = new ArrayList<MediaObject>();

        if (mTmpCursor != null && mTmpCursor.moveToFirst()) {
            do {
                String path = mTmpCursor.getString(1);
                long dateAdded = getCreationDate(path);
                MediaObject media = new MediaObject(mTmpCursor.getInt(0), path, type, dateAdded);
                media.setDuration(mTmpCursor.getLong(mTmpCursor.getColumnIndex(MediaStore.MediaColumns.DURATION)));
                media.setSize(mTmpCursor.getLong(mTmpCursor.getColumnIndex(MediaStore.MediaColumns.SIZE)));
                media.setResolution(mTmpCursor.getString(mTmpCursor.getColumnIndex(MediaStore.MediaColumns.RESOLUTION)));
                list.add(media);
            } while (mTmpCursor.moveToNext());

            mTmpCursor.close();
        }

        return list;
    }

    /**
     * Opens MediaActivity and passes the folder path in the "bucketname" extra.
     */
    public void initMediaList(String dir_path) {
        Intent i = new Intent(getActivity(), MediaActivity.class);
        i.putExtra("bucketname", dir_path);
        startActivity(i);
    }


    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (context instanceof IFragListner) {
            mListener = (IFragListner) context;
        } else {
            // Fails fast when the host activity does not implement IFragListner.
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onClick(View v) {
        // Only the llimages view is handled; clicks from any other view do nothing.
        switch (v.getId()) {
            case R.id.llimages: {
                initMediaList(Constants.ROOT_DIRECTORY);
                break;
            }
        }

    }


}
