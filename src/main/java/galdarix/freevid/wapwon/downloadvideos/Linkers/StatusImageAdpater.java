/*
 * Shows one row per file name in a folder, loading each file as a thumbnail. Save copies the file
 * into a folder under the external storage root. isImage picks the destination: the app's root
 * folder for images, its Videos subfolder otherwise. The copy runs on the main thread inside the
 * click handler, and a toast reports the outcome.
 */
package galdarix.freevid.wapwon.downloadvideos.Linkers;

import android.content.Context;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import galdarix.freevid.wapwon.downloadvideos.R;
import galdarix.freevid.wapwon.downloadvideos.Utils.Constants;

/**
 * A row per status file of the given folder: its thumbnail and a Save button that copies it into
 * the app's folder, videos into its video subfolder.
 */
public class StatusImageAdpater extends RecyclerView.Adapter<StatusImageAdpater.ViewHolder> {
    private final Context context;
    private final ArrayList<String> names;
    /**
     * The folder the names are resolved against; each row's file is folder/name.
     */
    private final String folder;
    /**
     * Chooses only the save destination. Thumbnails load the same way for both kinds.
     */
    private final boolean isImage;

    public StatusImageAdpater(Context context, ArrayList<String> names, String folder, boolean isImage) {
        this.context = context;
        this.names = names;
        this.folder = folder;
        this.isImage = isImage;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_status, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Captured as final so the click handler saves the file this row was bound to.
        final File status = new File(folder, names.get(position));
        // Glide decodes the file, an image or a frame of a video, into the thumbnail view.
        Glide.with(context).load(status).into(holder.ivThumb);
        holder.btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveStatus(status);
            }
        });
    }

    private void saveStatus(File status) {
        String dirPath = isImage ? Constants.ROOT_DIRECTORY : Constants.ROOT_DIRECTORY + "/" + Constants.SUB_DIR_VIDEO;
        File dir = new File(Environment.getExternalStorageDirectory(), dirPath);
        // Creates the folder and any missing parents. If it cannot be created, opening the output
        // stream below throws, and the catch reports it.
        dir.mkdirs();
        // Keeps the source name, so saving the same status twice overwrites the earlier copy.
        File target = new File(dir, status.getName());
        // try-with-resources closes both streams even when the copy fails, the output stream
        // first.
        try (InputStream in = new FileInputStream(status); OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int read;
            // Copies up to 8192 bytes per pass until read returns -1 at end of file. For example,
            // a 20,000-byte file takes reads of 8192, 8192 and 3616.
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
            Toast.makeText(context, "Status saved to " + target.getPath(), Toast.LENGTH_SHORT).show();
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(context, "Could not save this status", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public int getItemCount() {
        return names.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView ivThumb;
        final Button btnSave;

        ViewHolder(View view) {
            super(view);
            ivThumb = view.findViewById(R.id.ivthumb);
            btnSave = view.findViewById(R.id.btnsave);
        }
    }
}
