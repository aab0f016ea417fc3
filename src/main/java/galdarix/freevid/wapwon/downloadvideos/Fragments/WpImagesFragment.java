/*
 * Shows the .jpg and .jpeg files found in the hidden status folder on external storage as a
 * vertical list, or shows a help message when there are none. onCreateView sets the folder path
 * first. getStatusImages then lists that folder and filters the names through isImage. The
 * resulting names and the folder's absolute path go to StatusImageAdpater with its flag set to
 * true.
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

public class WpImagesFragment extends Fragment{
    private File hiddenpath;
    private RecyclerView rcvImages ;

    private StatusImageAdpater statusImageAdpater ;
    private TextView tvError;

    /**
     * Returns bare file names, not full paths, and hiddenpath must already be set by onCreateView.
     * If the folder is missing or unreadable, list() gives null and an empty list comes back.
     */
    public ArrayList<String> getStatusImages()
    {

        String [] files =  hiddenpath.list();
        ArrayList<String> fileList = new ArrayList<>();

        if(files != null)
        try {
            for(String filename :files)
            {
                if(isImage(filename))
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
     * The suffix test is case-sensitive, so "a.jpg" passes but "a.JPG" does not.
     */
    public boolean isImage(String name)
    {
        if(name.endsWith(".jpg") || name.endsWith(".jpeg"))
        return  true;
        else
            return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view =inflater.inflate(R.layout.fragment_wp_images,container,false);

        // getStatusImages reads this field, so it must be assigned before that call below.
        hiddenpath = new File(Environment.getExternalStorageDirectory().getAbsolutePath()+ "/WhatsApp/Media/.Statuses/")  ;
        tvError = view.findViewById(R.id.tverror);
        rcvImages = view.findViewById(R.id.rcvwpImages);
        try {
            ArrayList<String> arrayList = getStatusImages();
            // On an empty result no adapter is created, so the RecyclerView stays without one and
            // only the message shows.
            if(arrayList != null && !arrayList.isEmpty())
            {
                statusImageAdpater = new StatusImageAdpater(getActivity(),arrayList,hiddenpath.getAbsolutePath(),true);
                rcvImages.setLayoutManager(new LinearLayoutManager(getActivity()));
                rcvImages.setAdapter(statusImageAdpater);
                tvError.setVisibility(View.GONE);
            }
            else
            {

                tvError.setVisibility(View.VISIBLE);
                tvError.setText("No Status Found\n Please Goto whatsapp and watch some status first \n Then you'll be able to download from here");
            }

        }
        catch (Exception e)
            {
                e.printStackTrace();
            }


        return view;
    }

}
