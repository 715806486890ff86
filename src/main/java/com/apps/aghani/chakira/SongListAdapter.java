/*
 * Turns a list of JcAudio songs into RecyclerView rows and sends taps back through one static
 * listener shared by every holder. Each row shows the song's title, a progress bar and a delete
 * control. Rows are bound straight from the list the adapter was given, so a change made to that
 * list shows up once a notify call rebinds the rows. progressMap is keyed by adapter position
 * rather than by song, so an entry belongs to whatever row sits at that position.
 */
package com.apps.aghani.chakira;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.apps.aghani.jcplayer.JcAudio;

import java.util.List;

/**
 * Shows the songs, the same List as the player's playlist, each row with its title, its played
 * fraction when progressMap has one for its position, and a delete control.
 */
public class SongListAdapter extends RecyclerView.Adapter<SongListAdapter.SongViewHolder> {

    static final String TAG = SongListAdapter.class.getSimpleName();

    /**
     * Static and read without a null check in onClick, so it must be assigned before any row or
     * delete control is tapped.
     */
    static OnSongActionListener songActionListener;

    final List<JcAudio> songs;
    /**
     * Holds a played fraction between 0 and 1 per adapter position; a position with no entry gets
     * its bar hidden on bind.
     */
    final SparseArray<Float> progressMap = new SparseArray<>();

    interface OnSongActionListener {
        void onSongClick(int position);

        void onSongDelete(int position);
    }

    SongListAdapter(List<JcAudio> songs) {
        this.songs = songs;
    }

    @Override
    public SongViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SongViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.song_item, parent, false));
    }

    @Override
    public void onBindViewHolder(SongViewHolder holder, int position) {
        holder.title.setText(songs.get(position).title);
        // Holders are recycled, so visibility is set on every bind; otherwise a reused holder
        // could keep another row's bar visible.
        Float progress = progressMap.get(position);
        holder.progress.setVisibility(progress == null ? View.GONE : View.VISIBLE);
        if (progress != null) {
            // Scales the fraction to the bar's range, for example 0.25 with a max of 100 gives
            // progress 25.
            holder.progress.setProgress(Math.round(progress * holder.progress.getMax()));
        }
    }

    @Override
    public int getItemCount() {
        return songs.size();
    }

    static class SongViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        final TextView title;
        final ProgressBar progress;

        SongViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title);
            progress = itemView.findViewById(R.id.progress);
            // The holder listens to both the whole row and its delete view; onClick tells them
            // apart by view id.
            itemView.setOnClickListener(this);
            itemView.findViewById(R.id.delete).setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.delete) {
                // getAdapterPosition is read at click time, so it accounts for earlier removals
                // rather than the position the row was bound at.
                songActionListener.onSongDelete(getAdapterPosition());
            } else {
                songActionListener.onSongClick(getAdapterPosition());
            }
        }
    }
}
