/*
 * Lists the video-like files (.mp4, .avi, .mkv and .gif) in the hidden status folder on external
 * storage, reusing StatusImageAdpater with its flag set to false. onCreateView assigns the folder
 * and collects matching names through getStatusVideo and isVideo. It then either attaches the
 * adapter or shows a help message.
 */
package galdarix.freevid.wapwon.downloadvideos.Fragments;

import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.ArrayList;

import galdarix.freevid.wapwon.downloadvideos.Linkers.StatusImageAdpater;
import galdarix.freevid.wapwon.downloadvideos.R;

public class WpVideosFragment extends Fragment {
    private File hiddenpath;
    private RecyclerView rcvVideos;
    private TextView tvError;

    /**
     * This is the same scan as the image fragment's: it returns bare names only, and an empty list
     * when the folder cannot be listed, because list() then returns null.
     */
    public ArrayList<String> getStatusVideo()
    {

        String [] files =  hiddenpath.list();
        ArrayList<String> fileList = new ArrayList<>();

        if(files != null)
        try {
            for(String filename :files)
            {
                if(isVideo(filename))
                    fileList.add(filename);


            }
        }
        catch (Exception e )
        {
            e.printStackTrace();
        }

        return  fileList;
    }

    /**
     * The suffix test is case-sensitive, and .gif counts as video here, so a GIF status lands in
     * this tab rather than among images.
     */
    public boolean isVideo(String filename)
    {
        if(filename.endsWith(".mp4") || filename.endsWith(".avi") || filename.endsWith(".mkv") || filename.endsWith(".gif"))
        return true;
        else
            return false;
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstance){
        View view = inflater.inflate(R.layout.fragment_wp_videos,container,false);

        hiddenpath = new File(Environment.getExternalStorageDirectory().getAbsolutePath()+ "/WhatsApp/Media/.Statuses/")  ;
        tvError = view.findViewById(R.id.tverror);


       // getStatusVideo reads hiddenpath, so this call has to stay after the assignment above.
       ArrayList<String> files = getStatusVideo();
        rcvVideos = view.findViewById(R.id.rcvVideos);

        StatusImageAdpater statusImageAdpater;
        if(!files.isEmpty()) {

            statusImageAdpater = new StatusImageAdpater(getActivity(), files, hiddenpath.getAbsolutePath(), false);
            rcvVideos.setLayoutManager(new LinearLayoutManager(getActivity()));
            tvError.setVisibility(View.GONE);
        }
        else
        {
            tvError.setVisibility(View.VISIBLE);
            tvError.setText("No Status Found\n Please Goto whatsapp and watch some status first \n Then you'll be able to download from here");
            // Passing null to setAdapter below leaves the list with no adapter, so it shows
            // nothing and only the message is visible.
            statusImageAdpater = null;
        }
          rcvVideos.setAdapter(statusImageAdpater) ;




        return view;
    }

}
