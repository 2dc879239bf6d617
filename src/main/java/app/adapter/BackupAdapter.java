/*
 * Shows each cached backup file in a RecyclerView as one text row with its creation date and time.
 * Clicking a row hands that file to the listener given to the constructor. The adapter reads the
 * list but never changes it.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import br.com.galdator.controller.R;

import com.google.android.material.textview.MaterialTextView;

import app.preferences.CachedFile;
import app.util2.DateUtils;

import java.util.Calendar;
import java.util.List;

public class BackupAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * May be null, in which case getItemCount reports 0 and onBindViewHolder is never reached.
     */
    private final List<CachedFile> items;
    private final LayoutInflater inflater;
    private final OnBackupItemClickListener listener;

    public BackupAdapter(Context context, List<CachedFile> items, OnBackupItemClickListener listener){
        this.items = items;
        this.listener = listener;
        this.inflater = LayoutInflater.from(context);
    }

    public interface OnBackupItemClickListener{
        void onBackupSelected(CachedFile item);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        BackupViewHolder viewHolder = (BackupViewHolder) holder;
        final CachedFile item = items.get(position);

        // The creation time is kept as epoch milliseconds. It goes through a Calendar in the
        // device's default time zone to get the Date that DateUtils formats.
        Calendar when = Calendar.getInstance();
        when.setTimeInMillis(item.getCreated_at());

        String created_at = DateUtils.formatDateTime(when.getTime());

        viewHolder.textView.setText(created_at);
        // The listener is called without a null check, so a non-null listener must be passed to
        // the constructor before any row is tapped.
        viewHolder.textView.setOnClickListener(view -> onItemClicked(item, view));
    }

    private void onItemClicked(CachedFile item, View view) {
        listener.onBackupSelected(item);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.backup_item, parent, false);
        return new BackupViewHolder(view);
    }

    private static class BackupViewHolder extends RecyclerView.ViewHolder {

        public MaterialTextView textView;

        public BackupViewHolder(View view){
            super(view);
            // The row layout must hold a MaterialTextView with the platform id text1. The cast
            // happens on this assignment.
            this.textView = view.findViewById(android.R.id.text1);
        }
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }
}
