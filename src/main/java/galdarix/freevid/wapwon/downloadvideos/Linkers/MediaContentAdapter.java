/*
 * Binds MediaObject entries and their file paths, kept in two parallel lists, to rows. Glide loads
 * the thumbnail from the path, the file name comes from the path, and getDurationMark gives the
 * duration text. Tapping a row sends an ACTION_VIEW intent for the entry's MediaStore video URI,
 * so another app plays it.
 */
package galdarix.freevid.wapwon.downloadvideos.Linkers;

import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;

import galdarix.freevid.wapwon.downloadvideos.FrontViewActivities.MediaActivity;
import galdarix.freevid.wapwon.downloadvideos.R;
import galdarix.freevid.wapwon.downloadvideos.VideoPlayer.MediaObject;

/**
 * A row per video: thumbnail, file name and duration. A tap opens the video in the user's player.
 */
public class MediaContentAdapter extends RecyclerView.Adapter<MediaContentAdapter.ViewHolder> {
    private final Context context;
    private final ArrayList<MediaObject> mediaList;
    // paths.get(i) is the path of mediaList.get(i).
    private final ArrayList<String> paths;

    /**
     * Both lists must match in length and order. The count comes from mediaList, so a shorter
     * paths list throws on bind.
     */
    public MediaContentAdapter(Context context, ArrayList<MediaObject> mediaList, ArrayList<String> paths) {
        this.context = context;
        this.mediaList = mediaList;
        this.paths = paths;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_media, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final MediaObject media = mediaList.get(position);
        String path = paths.get(position);
        // Glide loads asynchronously and cancels any earlier load into the same view, so a
        // recycled row does not keep a stale thumbnail.
        Glide.with(context).load(path).into(holder.ivThumb);
        holder.tvTitle.setText(new File(path).getName());
        // Runs during bind on the main thread, with a new retriever for every row.
        holder.tvDuration.setText(MediaActivity.getDurationMark(path, new MediaMetadataRetriever()));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, media.getId()), "video/*");
                // Lets the receiving player read the content URI without holding its own storage
                // permission.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mediaList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView ivThumb;
        final TextView tvTitle;
        final TextView tvDuration;

        ViewHolder(View view) {
            super(view);
            ivThumb = view.findViewById(R.id.ivthumb);
            tvTitle = view.findViewById(R.id.tvtitle);
            tvDuration = view.findViewById(R.id.tvduration);
        }
    }
}
