/*
 * Shows liked songs in a RecyclerView, keeping every loaded song in likedSongList and only the
 * rows on screen in filteredSongList. filterByStationId rebuilds filteredSongList from
 * likedSongList whenever songs are replaced, appended or deleted, so the chosen station filter
 * keeps holding. Each row loads a cover image, splits the stored name and timestamp into title,
 * subtitle, date and time, and paints its text in the current theme color. Row taps and reaching
 * the list's end are reported through SongActionListener, which the owner must set before any row
 * binds.
 */
package hu.welvirel.onlineradioapplication.activity.fragment;

import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import hu.welvirel.onlineradioapplication.activity.Theme.ThemeColoringHelper;
import hu.welvirel.onlineradioapplication.databinding.LikedSongCellBinding;
import hu.welvirel.onlineradioapplication.manager.ThemeManager;
import hu.welvirel.onlineradioapplication.model.AppTheme;
import hu.welvirel.onlineradioapplication.model.LikedSong;
import hu.welvirel.onlineradioapplication.model.LikedSongStation;
import hu.welvirel.onlineradioapplication.util.Util;

import java.util.ArrayList;
import java.util.List;

public class LikedSongsAdapter extends RecyclerView.Adapter<LikedSongsAdapter.LikedSongsViewHolder> {

    /**
     * Kept so applyTheme can read the selected theme again after it changes.
     */
    ThemeManager themeManager;
    /**
     * Theme read at construction and by applyTheme; every bind colors the row's text from it.
     */
    AppTheme appTheme;
    /**
     * Every song loaded so far, in page order; filteredSongList is always derived from it and
     * never edited on its own.
     */
    List<LikedSong> likedSongList = new ArrayList<>();
    /**
     * The rows actually displayed; getItemCount and onBindViewHolder index into this list, not
     * likedSongList.
     */
    List<LikedSong> filteredSongList = new ArrayList<>();
    SongActionListener songActionListener;
    /**
     * Current station filter; null means all stations are shown, and it is reapplied after every
     * change to likedSongList.
     */
    LikedSongStation filterId = null;
            /**
             * Holds one cell binding and remembers the song it shows, so the click listener and
             * the fragment's swipe handler can read that song's ids.
             */
            class LikedSongsViewHolder extends RecyclerView.ViewHolder {
        LikedSongCellBinding binding;
        LikedSong mLikedSong;

        public LikedSongsViewHolder(@NonNull LikedSongCellBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        /**
         * Called for each bind and on recycling, so every field is set here, including the
         * empty-subtitle and empty-date branches, or a reused row would keep the previous song's
         * text.
         */
        public void bind(LikedSong mLikedSong) {
            this.mLikedSong = mLikedSong;
            // With DiskCacheStrategy.NONE Glide keeps no disk copy, so an image that is not still
            // in memory is downloaded again on rebinding.
            Glide.with(binding.getRoot().getContext())
                    .load(mLikedSong.getSmallImageUrl())
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .into(binding.songImage);
        // Text before the first hyphen becomes the title and the piece after it the subtitle;
        // "A-B-C" gives title "A" and subtitle "B", and "C" is not shown.
        String[] titleName = mLikedSong.getRsv_name().split("-");
        binding.radioStationTitle.setText(titleName[0]);
        if (titleName.length > 1) {
            binding.radioStationSubTitle.setText(titleName[1]);
        } else {
            binding.radioStationSubTitle.setText("");
        }


            // The timestamp is expected as a date and a time separated by a space; the part before
            // the first space is the date and the part after it the time, and a null or empty
            // value leaves both blank.
            String date = Util.NotNullOrEmpty(mLikedSong.getF_time()) ? mLikedSong.getF_time().split(" ")[0] : "";
            String time = Util.NotNullOrEmpty(mLikedSong.getF_time()) ? mLikedSong.getF_time().split(" ")[1] : "";

            binding.songPlayedDate.setText(date);
            binding.songPlayedTime.setText(time);

            // Reads mLikedSong from the holder at click time rather than from the parameter, so it
            // always opens the song currently bound to the row.
            binding.getRoot().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (songActionListener != null) {
                        songActionListener.onSongListen(LikedSongsViewHolder.this.mLikedSong.getRs_youtube_id());
                    }
                }
            });

            // Text is recolored on every bind, which is how applyTheme's full refresh reaches rows
            // already on screen.
            tintComponents(binding);
        }
    }

    public LikedSongsAdapter(ThemeManager themeManager) {
        this.themeManager = themeManager;
        appTheme = themeManager.getSelectedTheme();
    }

    /**
     * Appends a fetched page to the full list, then reapplies the current station filter so only
     * matching new songs appear; filterByStationId already refreshes the whole list.
     */
    public void LoadMoreSongs(List<LikedSong> songs) {
        this.likedSongList.addAll(songs);
        int startFrom = filteredSongList.size() > 0 ? filteredSongList.size()-  1 : 0;
        filterByStationId(filterId);
        notifyItemRangeChanged(startFrom, filteredSongList.size() - 1);
    }

    public void deleteItemAtPosition(String id) {
        handleItemDeleted(id);
    }

    /**
     * Scans the full list by rsv id; if several songs share the id, the last one wins, and if none
     * matches nothing changes and no refresh is sent.
     */
    public void handleItemDeleted(String id) {
        int position = -1;
        for (int i = 0; i < likedSongList.size(); i++) {
            if (likedSongList.get(i).getRsv_id().equals(id)) {
                position = i;
            }
        }

        if (position != -1) {
            Log.d("SONGTEST", position + " - " + likedSongList.get(position).getRsv_name());
            likedSongList.remove(position);
            // Rebuilding the filtered list after the removal also drops the row from the screen,
            // since filterByStationId notifies the adapter.
            filterByStationId(filterId);
        }
    }

    public LikedSongStation getFilteredStation() {
        return filterId;
    }

    /**
     * A null station, or a station whose rid is null, shows every song; otherwise only songs whose
     * rid equals the station's rid are kept, in their loaded order.
     */
    public void filterByStationId(LikedSongStation id) {
        this.filterId = id;
        String myId = id == null ? null : id.getRid();
        filteredSongList.clear();
        if (myId == null) {
            filteredSongList.addAll(likedSongList);
            notifyDataSetChanged();
            return;
        }
        notifyDataSetChanged();

        for (LikedSong l : likedSongList) {
            if (l.getRid().equals(myId)) {
                filteredSongList.add(l);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Same filtering as filterByStationId but sends no change notification, so a caller that uses
     * it must notify the adapter itself.
     */
    public void filterByStationIdNoNotify(LikedSongStation id) {
        this.filterId = id;
        String myId = id == null ? null : id.getRid();
        filteredSongList.clear();
        if (myId == null) {
            filteredSongList.addAll(likedSongList);
            return;
        }

        for (LikedSong l : likedSongList) {
            if (l.getRid().equals(myId)) {
                filteredSongList.add(l);
            }
        }
    }

    /**
     * Rereads the selected theme and rebinds every visible row so tintComponents applies the new
     * color.
     */
    public void applyTheme() {
        appTheme = themeManager.getSelectedTheme();
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public LikedSongsAdapter.LikedSongsViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LikedSongCellBinding binding = LikedSongCellBinding.inflate(LayoutInflater.from(parent.getContext()),
                parent,
                false);
        return new LikedSongsViewHolder(binding);
    }

    /**
     * getColor1 must be a string that Color.parseColor accepts, such as "#RRGGBB", or parsing
     * throws.
     */
    public void tintComponents(LikedSongCellBinding binding) {
        ThemeColoringHelper.changeAllTextViewColors(binding.getRoot(),
                Color.parseColor(appTheme.getColor1()));
    }

    public void setSongActionListener(SongActionListener songActionListener) {
        this.songActionListener = songActionListener;
    }

    @Override
    public void onBindViewHolder(@NonNull LikedSongsAdapter.LikedSongsViewHolder holder, int position) {
        holder.bind(filteredSongList.get(position));

        // Paging starts when the second-to-last row binds: with 20 rows, binding position 18 asks
        // the listener for more.
        if (position == filteredSongList.size() - 2) {
            songActionListener.onLastItemLoad();
        }
    }

    @Override
    public int getItemCount() {
        return filteredSongList.size();
    }

    /**
     * Keeps the given list object itself rather than a copy, so later LoadMoreSongs calls append
     * into that same list.
     */
    public void setLikedSongList(List<LikedSong> likedSongList) {
        this.likedSongList = likedSongList;
        filterByStationId(filterId);
    }

    /**
     * onSongListen receives the row's YouTube id; onLastItemLoad asks the owner to fetch the next
     * page.
     */
    public interface SongActionListener {
        public void onSongListen(String youtubeId);
        public void onLastItemLoad();
    }
}
