/*
 * Shows a horizontal row of songs as cover images, each loaded by Glide with a 300 ms cross-fade.
 * Callers either replace the whole list with setItems or append one entry with addShazamItem.
 * getSongAt turns a position into display text and records that song, which getCurrentSong then
 * returns. Tapping any cover only forwards to the show-more listener, when one is set.
 */
package hu.welvirel.onlineradioapplication.activity.fragment.player;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import hu.welvirel.onlineradioapplication.R;
import hu.welvirel.onlineradioapplication.model.SongDetails;

import java.util.ArrayList;
import java.util.List;

public class HorizontalSongListAdapter extends androidx.recyclerview.widget.RecyclerView.Adapter<HorizontalSongListAdapter.HorizontalSongViewHolder> {


    /**
     * setItems stores the caller's list object itself, while addShazamItem swaps in a new copy
     * instead of adding to it.
     */
    List<SongDetails> songList = new ArrayList<>();
    /**
     * Stays null until getSongAt is called with a valid position, since that is the only place it
     * is set.
     */
    SongDetails currentSong = null;
    ShowMoreClickListener listener;

    public void addShazamItem(SongDetails item) {
        // The list is copied before the add, so a list earlier handed to setItems is not changed.
        // For example, with 3 songs the copy grows to 4 and row 3 is reported as inserted.
        List<SongDetails> temp = new ArrayList<>(songList);
        temp.add(item);
        songList = temp;

        notifyItemInserted(temp.size() - 1);
    }

    public SongDetails getCurrentSong() {
        return currentSong;
    }

    @Override
    public int getItemCount() {
        return songList.size();
    }

    /**
     * An out-of-range position returns "" and leaves currentSong as it was. Otherwise the song
     * becomes currentSong. A non-empty track gives "artist - track", for example "A - B", while a
     * null or empty track gives only the artist.
     */
    public String getSongAt(int position) {
        String songName = "";
        if (position < 0 || position >= songList.size()) {
            return songName;
        }
        SongDetails song = songList.get(position);
        currentSong = song;
        if (song.getRs_track() != null && !song.getRs_track().equals("")) {
            songName = String.format("%s - %s", song.getRs_artist(), song.getRs_track());
        } else {
            songName = song.getRs_artist();
        }

        return songName;
    }


    @Override
    public void onBindViewHolder(@NonNull HorizontalSongViewHolder holder, int position) {
        holder.bindMe(songList.get(position));
        // The listener is read when the click happens, so it may be set after rows are bound.
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onShowMoreClicked();
            }
        });
    }

    @NonNull
    @Override
    public HorizontalSongViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new HorizontalSongViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.part_album_album_list_item, parent, false));
    }

    public void setItems(List<SongDetails> songList) {
        this.songList = songList;
        notifyDataSetChanged();
    }

    public void setListener(ShowMoreClickListener listener) {
        this.listener = listener;
    }

    class HorizontalSongViewHolder extends RecyclerView.ViewHolder {

        ImageView coverImage;

        public HorizontalSongViewHolder(@NonNull View itemView) {
            super(itemView);
            coverImage = itemView.findViewById(R.id.horizontal_song_detail_image);
        }

        public void bindMe(SongDetails song) {
            // Reads the adapter's whole list rather than the bound song. The fade-out overlay is
            // hidden only when exactly one song is listed, and shown in every other case.
            if (songList != null && songList.size() == 1) {
                itemView.findViewById(R.id.album_header_fadeout).setVisibility(View.GONE);
            } else {
                itemView.findViewById(R.id.album_header_fadeout).setVisibility(View.VISIBLE);
            }

            Glide.with(itemView.getContext())
                    .load(song.getImageUrl())
                    .addListener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            return false;
                        }
                    })
                    .transition(DrawableTransitionOptions.withCrossFade(300))
                    .into(coverImage);
        }
    }

    public interface ShowMoreClickListener {
        void onShowMoreClicked();
    }
}
