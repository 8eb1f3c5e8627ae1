/*
 * RecyclerView adapter that puts one header row at position 0 and the songs after it, so row
 * position p shows mDataset element p - 1. Binding a song row fills its texts and image, colours
 * it from the cached theme and routes its click to the item listener; binding one row near the end
 * also calls the last-item listener so the fragment can append the next page. The header row shows
 * a fixed title and forwards clicks to the header listener. onThemeChanged re-reads the theme and
 * rebinds every row.
 */
package hu.welvirel.onlineradioapplication.activity.fragment.player;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.material.imageview.ShapeableImageView;

import hu.welvirel.onlineradioapplication.R;
import hu.welvirel.onlineradioapplication.activity.Theme.ThemeColoringHelper;
import hu.welvirel.onlineradioapplication.manager.ThemeManager;
import hu.welvirel.onlineradioapplication.model.AppTheme;
import hu.welvirel.onlineradioapplication.model.SongDetails;
import hu.welvirel.onlineradioapplication.util.Util;

import java.util.List;

public class SongsListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Any value other than 0 works here, because RecyclerView's default view type for the song
     * rows is 0.
     */
    private final static int HEADER_VIEW = 2000;
    private List<SongDetails> mDataset;
    private Context context;
    /**
     * Base passed to getSmallImageUrl for song images; setDataset replaces it.
     */
    public String serverUrl = "https://station-portal.example";
    private String headerTitleString;

    public interface OnItemClickListener {
        void onItemClick(SongDetails songDetails);
    }

    public interface OnHeaderClickListener {
        void onClick();
    }
    public interface OnLastItemLoadListener {
        void onLoad();
    }

    // Listener
    private OnItemClickListener listener;
    private OnHeaderClickListener headerClickListener;
    private OnLastItemLoadListener lastItemLoadListener;

    /**
     * Reads the selected theme immediately, so a non-null ThemeManager is required.
     */
    SongsListAdapter(Context c, List<SongDetails> iService, String headerTitle, ThemeManager _themeManager) {
        this.mDataset = iService;
        this.context = c;
        this.headerTitleString = headerTitle;
        this.themeManager=_themeManager;
        this.appTheme=this.themeManager.getSelectedTheme();
    }
    ThemeManager themeManager;
    AppTheme appTheme;

    void setDataset(List<SongDetails> items,String serverUrl) {
        this.serverUrl = serverUrl;
        // Keeps the caller's list itself; appendToDataset later adds to that same list object.
        this.mDataset=items;
    }
    void appendToDataset(List<SongDetails> items) { mDataset.addAll(items); }

    /**
     * Requires a non-empty dataset, since it indexes size - 1.
     */
    String getLastID() {
        return mDataset.get(mDataset.size() - 1).getRs_id();
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return HEADER_VIEW;
        }

        return super.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The header is inflated with the adapter's context and song rows with the parent's
        // context.
        if (viewType == HEADER_VIEW) {
            View view = LayoutInflater.from(context).inflate(R.layout.header_cell, parent, false);
            return new HeaderViewHolder(view);
        } else {
            RelativeLayout view = (RelativeLayout) LayoutInflater.from(parent.getContext()).inflate(R.layout.song_cell, parent, false);
            return new SongsViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        try {
            if (holder instanceof SongsViewHolder) {
                SongsViewHolder songsViewHolder = (SongsViewHolder) holder;
                // Subtracts one to skip the header row.
                SongDetails item = mDataset.get(position - 1);
                songsViewHolder.stationNameTextView.setText(item.getRs_artist());
                songsViewHolder.stationSubtitleTextView.setText(item.getRs_track());
                songsViewHolder.stationTimeTextView.setText(item.getTime());
                // Keeps only the text before the first space of the full time string as the date,
                // or blank when it is null or empty.
                songsViewHolder.stationDateTextView.setText(Util.NotNullOrEmpty(item.getF_time()) ? item.getF_time().split(" ")[0] : "");
                // Images are not written to Glide's disk cache, so a row rebound later may fetch
                // its image again.
                Glide.with(context).load(item.getSmallImageUrl(serverUrl)).diskCacheStrategy(DiskCacheStrategy.NONE).into(songsViewHolder.songImageView);

                songsViewHolder.bind(item, listener);
                // Fires when the row at position size - 2 is bound; with 20 songs that is position
                // 18, showing song index 17. It fires again whenever that row is rebound.
                if (position == (mDataset.size() - 1) - 1) {
                    lastItemLoadListener.onLoad();
                }
                songsViewHolder.stationNameTextView.setTextColor(Color.parseColor(appTheme.getColor1()));
                songsViewHolder.stationTimeTextView.setTextColor(Color.parseColor(appTheme.getColor1()));
                songsViewHolder.stationDateTextView.setTextColor(Color.parseColor(appTheme.getColor1()));
                songsViewHolder.stationNameTextView.setTextColor(Color.parseColor(appTheme.getColor1()));

                // The subtitle uses the theme colour with an alpha of 80, unlike the other texts,
                // which use it fully opaque.
                ThemeColoringHelper.changeTextViewColorsWithAlpha(songsViewHolder.stationSubtitleTextView,appTheme, 80.0F);
            } else if (holder instanceof HeaderViewHolder) {
                HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
                headerViewHolder.headerTitle.setText(headerTitleString);
                ThemeColoringHelper.changeTextViewColorsWithAlpha(headerViewHolder.headerTitle,appTheme,80.0F);
                ThemeColoringHelper.tintImageViewWithAlpha(headerViewHolder.headerIcon,appTheme,80.0F);
                headerViewHolder.bind(headerClickListener);
            }
        } catch (Exception e) {
            // Binding errors are printed and swallowed, so one bad row leaves its views partly
            // filled instead of stopping the list.
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // A null list shows nothing, an empty list shows only the header, and otherwise there is
        // one extra row for the header; 20 songs give 21 rows.
        if (mDataset==null) {
            return 0;
        }else {
            if (mDataset.size()==0) return 1;
            return mDataset.size()+1 ;
        }
    }

    void setOnItemClickListener(final OnItemClickListener listener) {
        this.listener = listener;
    }
    void setHeaderClickListener(final OnHeaderClickListener listener) {
        this.headerClickListener = listener;
    }

    void setLastItemLoadListener(final OnLastItemLoadListener listener) {
        this.lastItemLoadListener= listener;
    }
    public void onThemeChanged() {
        // Theme colours are read during binding, so refreshing the cached theme only shows after
        // every row is rebound.
        appTheme=themeManager.getSelectedTheme();
        notifyDataSetChanged();
    }

    /**
     * Looks up the row's views once per holder so binding does not search the layout again.
     */
    class SongsViewHolder extends RecyclerView.ViewHolder {
        private ShapeableImageView songImageView;
        private TextView stationNameTextView,stationSubtitleTextView,stationTimeTextView,stationDateTextView;
        SongsViewHolder(View view) {
            super(view);
            stationNameTextView = (TextView) view.findViewById(R.id.radioStationTitle);
            stationSubtitleTextView = (TextView) view.findViewById(R.id.radioStationSubTitle);
            stationTimeTextView = (TextView) view.findViewById(R.id.song_played_time);
            stationDateTextView = (TextView) view.findViewById(R.id.song_played_date);
            songImageView = (ShapeableImageView) view.findViewById(R.id.songImage);
        }
        void bind(final SongDetails item, final OnItemClickListener listener) {
            // The click listener is replaced on every bind so it always captures the song
            // currently shown in this recycled row.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(item);
                }
            });
        }
    }


    public class HeaderViewHolder extends RecyclerView.ViewHolder {
        private ImageView headerIcon;
        private TextView headerTitle;
        HeaderViewHolder(View view) {
            super(view);
            headerTitle = (TextView) view.findViewById(R.id.headerTitle);
            // The header's icon uses the same view id as the song row's image.
            headerIcon = (ImageView) view.findViewById(R.id.songImage);
        }
        void bind(final OnHeaderClickListener listener) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onClick();
                }
            });
        }
    }
}
