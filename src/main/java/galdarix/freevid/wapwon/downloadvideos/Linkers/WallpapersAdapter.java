/*
 * Binds MediaActivity.Wallpapers items to grid cells: Glide loads each item's path as the
 * thumbnail and the title fills the text. Cells have no click handling; the adapter only displays
 * the list it was given, in order.
 */
package galdarix.freevid.wapwon.downloadvideos.Linkers;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import galdarix.freevid.wapwon.downloadvideos.FrontViewActivities.MediaActivity;
import galdarix.freevid.wapwon.downloadvideos.R;

/** A grid cell per saved file: its thumbnail and title. */
public class WallpapersAdapter extends RecyclerView.Adapter<WallpapersAdapter.ViewHolder> {
    private final Context context;
    /**
     * Held by reference, so the caller's later changes show once it notifies the adapter.
     */
    private final ArrayList<MediaActivity.Wallpapers> wallpapers;

    public WallpapersAdapter(Context context, ArrayList<MediaActivity.Wallpapers> wallpapers) {
        this.context = context;
        this.wallpapers = wallpapers;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_wallpaper, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        MediaActivity.Wallpapers wallpaper = wallpapers.get(position);
        // Glide loads off the main thread and cancels an earlier load into a recycled view, so
        // fast scrolling does not leave a wrong picture.
        Glide.with(context).load(wallpaper.getPath()).into(holder.ivThumb);
        holder.tvTitle.setText(wallpaper.getTitle());
    }

    @Override
    public int getItemCount() {
        // The cell count follows the held list's current size.
        return wallpapers.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView ivThumb;
        final TextView tvTitle;

        ViewHolder(View view) {
            super(view);
            ivThumb = view.findViewById(R.id.ivthumb);
            tvTitle = view.findViewById(R.id.tvtitle);
        }
    }
}
