/*
 * Lists downloads by id and queries DownloadManager for each row as it is bound. The shown
 * progress is therefore as fresh as the last bind and changes only when the row is bound again,
 * e.g. after notifyDataSetChanged. Each bind opens and closes one cursor, turns byte counts into a
 * percent and turns the status code into a word.
 */
package galdarix.freevid.wapwon.downloadvideos.Linkers;

import android.app.DownloadManager;
import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import galdarix.freevid.wapwon.downloadvideos.R;

/**
 * A row per download id, read afresh from DownloadManager on every bind: title, progress and
 * status.
 */
public class DownloadProgressAdapter extends RecyclerView.Adapter<DownloadProgressAdapter.ViewHolder> {
    private final Context context;
    /**
     * Row order is this list's order. The list is held, not copied, so a caller that changes it
     * must notify the adapter.
     */
    private final ArrayList<Long> ids;
    private final DownloadManager downloadManager;

    public DownloadProgressAdapter(Context context, ArrayList<Long> ids) {
        this.context = context;
        this.ids = ids;
        downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_download, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // One query per bind, run on the main thread. Filtering by a single id yields at most one
        // row.
        Cursor cursor = downloadManager.query(new DownloadManager.Query().setFilterById(ids.get(position)));
        // An id the manager no longer knows gives an empty cursor. The holder's views are then
        // left as they were.
        if (cursor.moveToFirst()) {
            long soFar = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
            // Multiplying before dividing keeps the integer percent from truncating to zero, and
            // long math keeps large sizes from overflowing. For example, 5,000,000 of 20,000,000
            // bytes gives 500,000,000 / 20,000,000 = 25.
            long total = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
            // The total is -1 until the server has told it.
            int percent = total > 0 ? (int) (soFar * 100 / total) : 0;
            holder.tvTitle.setText(cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_TITLE)));
            holder.pbDownload.setProgress(percent);
            holder.tvPercent.setText(percent + "%");
            holder.tvStatus.setText(statusText(cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS))));
        }
        // Closed whether or not a row was found, so each bind releases its cursor.
        cursor.close();
    }

    /**
     * Maps DownloadManager status codes to labels. STATUS_FAILED and any other unlisted code both
     * read "Failed".
     */
    private String statusText(int status) {
        switch (status) {
            case DownloadManager.STATUS_PENDING:
                return "Pending";
            case DownloadManager.STATUS_RUNNING:
                return "Downloading";
            case DownloadManager.STATUS_PAUSED:
                return "Paused";
            case DownloadManager.STATUS_SUCCESSFUL:
                return "Completed";
            default:
                return "Failed";
        }
    }

    @Override
    public int getItemCount() {
        // One row per saved id, including ids whose download is gone.
        return ids.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView tvTitle;
        final ProgressBar pbDownload;
        final TextView tvPercent;
        final TextView tvStatus;

        ViewHolder(View view) {
            super(view);
            tvTitle = view.findViewById(R.id.tvtitle);
            pbDownload = view.findViewById(R.id.pbdownload);
            tvPercent = view.findViewById(R.id.tvpercent);
            tvStatus = view.findViewById(R.id.tvstatus);
        }
    }
}
