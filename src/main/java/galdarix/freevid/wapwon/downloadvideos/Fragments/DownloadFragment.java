/*
 * Shows the tracked download ids saved as JSON under "downloadlist" in a RecyclerView through
 * DownloadProgressAdapter. DownloadCompleteReceiver removes ids from that same list when downloads
 * finish. A Timer created in onCreateView asks the adapter to rebind every second by posting
 * notifyDataSetChanged to the UI thread; onDestroyView cancels it. onResume shows an empty-state
 * layout when the stored list is missing or empty.
 */
package galdarix.freevid.wapwon.downloadvideos.Fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import galdarix.freevid.wapwon.downloadvideos.Linkers.DownloadProgressAdapter;
import galdarix.freevid.wapwon.downloadvideos.R;

public class DownloadFragment extends Fragment {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private RelativeLayout rlEmptyMsg;
    private DownloadProgressAdapter adapter;
    private Timer timer;
    private RecyclerView rvDownloads;
    private String mParam1;
    private String mParam2;

    public DownloadFragment() {

    }

    public static DownloadFragment newInstance(String param1, String param2) {
        DownloadFragment fragment = new DownloadFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }
    /**
     * Same parsing as DownloadCompleteReceiver.getArrayList: returns null when nothing is stored.
     */
    public ArrayList<Long> getArrayList(String key, Context context) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        Gson gson = new Gson();
        String json = pref.getString(key, null);
        Type type = new TypeToken<ArrayList<Long>>() {}.getType();
        return gson.fromJson(json, type);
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

        View view =  inflater.inflate(R.layout.fragment_download, container, false);
        ArrayList<Long> downloadIds=getArrayList("downloadlist", getActivity());
        timer = new Timer();
        // The first tick fires at once on the timer thread, but its runnable is posted to the main
        // thread and runs after onCreateView returns, when adapter is already assigned.
        startTimer();
        if(downloadIds==null){
            // A missing list becomes an empty one so the adapter always gets a non-null list.
            downloadIds=new ArrayList<>();
        }
        rlEmptyMsg = view.findViewById(R.id.rlempty);
        rvDownloads = view.findViewById(R.id.rcvdownload);
        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        rvDownloads.setLayoutManager(llm);
         adapter=new DownloadProgressAdapter(getActivity(),downloadIds);
        rvDownloads.setAdapter(adapter);

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (timer != null) {
            // cancel stops future ticks, purge removes cancelled tasks from the queue, and nulling
            // the field drops the dead timer.
            timer.cancel();
            timer.purge();
            timer = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();


    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Re-reads the preference on each resume, so a list emptied while the fragment was
            // paused shows the empty message.
            if (getArrayList("downloadlist", getActivity()) != null) {
                if (getArrayList("downloadlist", getActivity()).size() < 1) {
                    rlEmptyMsg.setVisibility(View.VISIBLE);
                } else {
                    rlEmptyMsg.setVisibility(View.INVISIBLE);
                }
            } else {
                rlEmptyMsg.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    // Refreshes the download progress list once per second
    public void startTimer() {
        // Fixed-delay schedule: first run after 0 ms, then about 1000 ms after each run.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                try {
                   update();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 0, 1000);
    }
    public void update() {
        try {
        // After the fragment is detached, getActivity() returns null; the exception that follows
        // is caught and printed, and the tick does nothing.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adapter.notifyDataSetChanged();
            }
        });
        }catch (Exception e){
            e.printStackTrace();
        }
    }

}
