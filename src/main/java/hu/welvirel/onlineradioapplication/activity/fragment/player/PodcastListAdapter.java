/*
 * Lists podcast episodes under a header row and tracks which row shows as playing. Position 0 is
 * the header, and positions from 1 map to mDataset at position - 1, so getItemCount adds one row
 * except when the list is empty. Tapping a row goes through loadPodcast, which flips the row's
 * play/pause icon using the drawable id stored as the icon's tag, resets the row that was active
 * before, and remembers the new row in activeListItem. onBindViewHolder checks that view so
 * recycled rows lose a stale playing look, and binding near the end of the list calls the
 * last-item listener so the caller can append more episodes.
 */
package hu.welvirel.onlineradioapplication.activity.fragment.player;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import hu.welvirel.onlineradioapplication.R;
import hu.welvirel.onlineradioapplication.model.PodcastDetails;
import hu.welvirel.onlineradioapplication.util.Util;

import java.util.List;

public class PodcastListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<PodcastDetails> mDataset;
    private Context context;
    private OnLastItemLoadListener lastItemLoadListener;
    private OnItemClickListener listener;
    private OnSeekClickListener seekClickListener;
    private OnHeaderClickListener headerClickListener;
    /**
     * Row view last toggled by loadPodcast or set by setActiveListItem; bind compares each item's
     * id with the tag on this view's title.
     */
    private View activeListItem = null;
    private String headerTitleString;

    /**
     * Every other row's view type is its position, which is never 0, so this value stays apart
     * from the data rows.
     */
    private static final int HEADER_VIEW = 0;

    PodcastListAdapter(Context context, List<PodcastDetails> dataSet, String title) {
        this.mDataset = dataSet;
        this.context = context;
        this.headerTitleString = title;
    }

    /**
     * Adds to the existing list, so that list must accept additions; observers are not notified
     * here.
     */
    void appendToDataset(List<PodcastDetails> list) {
        this.mDataset.addAll(list);
    }

    /**
     * type true shows the pause icon, meaning the row is playing, and false shows the play icon.
     * The icon id is also stored as the tag that loadPodcast reads back. The background changes
     * only when changeBack is true: highlighted while playing, transparent otherwise.
     */
    public void changeListRowState(View view, Boolean type, Boolean changeBack) {
        ImageView listImageView = view.findViewById(R.id.podcastListControll);
        if (type) {
            listImageView.setImageResource(R.drawable.pause);
            listImageView.setTag(R.drawable.pause);
            if (changeBack) {
                view.setBackgroundColor(ContextCompat.getColor(context, R.color.p22OpacityColor));
            }
        } else {
            listImageView.setImageResource(R.drawable.play);
            listImageView.setTag(R.drawable.play);
            if (changeBack) {
                view.setBackgroundColor(ContextCompat.getColor(context, android.R.color.transparent));
            }
        }
    }

    @Override
    public int getItemCount() {
        // An empty list yields no rows at all, so the header never appears on its own; with 5
        // episodes the count is 6, positions 1 to 5 showing items 0 to 4.
        if (mDataset == null) return 0;
        if (mDataset.size() == 0) return 0;
        return mDataset.size() + 1;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Data rows return their own position, so RecyclerView pools their holders per position
        // and reuses a holder only for a row at the same position.
        return (position == 0) ? HEADER_VIEW : position;
    }

    String getLastID() {
        // Id of the last loaded episode; with an empty list get(-1) throws.
        return mDataset.get(mDataset.size() - 1).getA_id();
    }

    public Boolean loadPodcast(View view, Boolean mustBePlaying) {
        // Only one row shows the playing look at a time: a different previously active row is
        // reset to the play icon and a transparent background.
        if (activeListItem != null && (activeListItem != view)) {
            //View changed
            changeListRowState(activeListItem, false, true);
        }

        ImageView listImageView = view.findViewById(R.id.podcastListControll);
        if (listImageView == null) return false;

        // onBindViewHolder and changeListRowState set the tag; an unset tag counts as not playing.
        String currentTag = String.valueOf(listImageView.getTag());
        // With null the state is read from the tag. A pause tag means the row is playing, so it
        // switches to play and the method returns true. Any other tag, including none, switches it
        // to pause with the highlight and returns false.
        if (mustBePlaying == null) {
            mustBePlaying = currentTag.equals(String.valueOf(R.drawable.pause));
        }

        // A stop leaves the background as it is, and a start sets the highlight.
        if (mustBePlaying) {
            changeListRowState(view, false, false);
        } else {
            changeListRowState(view, true, true);
        }

        this.activeListItem = view;

        return mustBePlaying;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Any exception while binding is logged and swallowed, so one bad row leaves that holder
        // partly filled instead of crashing the list.
        try {
            if (holder instanceof PodcastsViewHolder) {
                PodcastsViewHolder pvh = (PodcastsViewHolder) holder;
                // Shifts by one because position 0 is the header.
                PodcastDetails row_pos = mDataset.get(position - 1);
                pvh.podcastNameTextView.setText(row_pos.getA_title());
                pvh.podcastNameTextView.setTag(row_pos.getA_id());
                pvh.podcastDuration.setText("00:00/" + Util.getAudioTime(row_pos.getAudioDuration()));
                pvh.podcastFileSize.setText(Util.humanReadableByteCountSI(row_pos.getFileSize()));
                pvh.podcastDate.setText(row_pos.getA_create_date());

                // Rows whose title tag matches the active row's are left unchanged. All others are
                // reset to play with a transparent background, so a recycled holder does not keep
                // another episode's playing look.
                if (activeListItem != null) {
                    if (activeListItem.findViewById(R.id.podcastTitle).getTag() != row_pos.getA_id()) {
                        pvh.itemView.setBackgroundColor(ContextCompat.getColor(context, android.R.color.transparent));
                        pvh.podcastImageView.setImageResource(R.drawable.play);
                        pvh.podcastImageView.setTag(R.drawable.play);
                    }
                } else {
                    pvh.itemView.setBackgroundColor(ContextCompat.getColor(context, android.R.color.transparent));
                    pvh.podcastImageView.setImageResource(R.drawable.play);
                    pvh.podcastImageView.setTag(R.drawable.play);
                }

                pvh.bind(row_pos, this.listener);

                pvh.bind(seekClickListener);

                // Fires while binding adapter position size - 2. With 20 episodes that is position
                // 18, showing item 17, the third from last.
                if (position == mDataset.size() - 2) {
                    lastItemLoadListener.onLoad();
                }
            } else if (holder instanceof HeaderViewHolder) {
                HeaderViewHolder hvh = (HeaderViewHolder) holder;
                hvh.headerTitle.setText(this.headerTitleString);
                hvh.bind(headerClickListener);
            }
        } catch (Exception ex) {
            Log.e("K", "ERR: ", ex);
        }
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every viewType other than 0 is a data row, since data rows use their position as their
        // type.
        if (viewType == HEADER_VIEW) {
            View view = LayoutInflater.from(context).inflate(R.layout.header_cell, parent, false);
            return new HeaderViewHolder(view);
        }

        RelativeLayout v = (RelativeLayout) LayoutInflater.from(parent.getContext())
                .inflate(R.layout.podcast_cell, parent, false);
        PodcastsViewHolder vh = new PodcastsViewHolder(v);
        return vh;
    }

    public void setActiveListItem(View view) {
        this.activeListItem = view;
    }

    void setDataset(List<PodcastDetails> list) {
        this.mDataset = list;
    }

    void setHeaderClickListener(OnHeaderClickListener listener) {
        this.headerClickListener = listener;
    }

    void setLastItemLoadListener(OnLastItemLoadListener listener) {
        this.lastItemLoadListener = listener;
    }

    void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    void setSeekClickListener(OnSeekClickListener listener) {
        this.seekClickListener = listener;
    }

    public interface OnHeaderClickListener {
        void onClick();
    }

    public interface OnLastItemLoadListener {
        void onLoad();
    }

    public interface OnSeekClickListener {
        void onClick();
    }

    public interface OnItemClickListener {
        void onItemClick(PodcastDetails item, Boolean playing, int position);
    }

    public class HeaderViewHolder extends RecyclerView.ViewHolder{

        private TextView headerTitle;

        HeaderViewHolder(View v) {
            super(v);

            headerTitle = v.findViewById(R.id.headerTitle);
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

    class PodcastsViewHolder extends RecyclerView.ViewHolder {

        public TextView podcastNameTextView;
        public TextView podcastDuration;
        public LinearLayout podcastDurationCont;
        public TextView podcastFileSize;
        public TextView podcastDate;
        public RelativeLayout layoutRow;
        public ImageView podcastImageView;
        public Boolean touchStatus = false;

        PodcastsViewHolder(View v) {
            super(v);
            this.layoutRow = itemView.findViewById(R.id.podcast_cell);
            this.podcastNameTextView = v.findViewById(R.id.podcastTitle);
            this.podcastDuration = v.findViewById(R.id.podcastDuration);
            this.podcastDurationCont = v.findViewById(R.id.podcastDurationCont);
            this.podcastFileSize = v.findViewById(R.id.podcastFileSize);
            this.podcastDate = v.findViewById(R.id.podcastDate);
            this.podcastImageView = v.findViewById(R.id.podcastListControll);
        }

        void bind(final OnSeekClickListener listener) {
            podcastDurationCont.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onClick();
                }
            });
        }

        void bind(final PodcastDetails item, final OnItemClickListener listener) {

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // After a real touch the row toggles by its tag. A click that came without an
                    // ACTION_UP touch, such as a programmatic performClick, passes false and
                    // always switches the row to playing. The flag is cleared so the next click
                    // starts fresh.
                    Boolean onPlay = loadPodcast(v, touchStatus ? null : false);
                    touchStatus = false;
                    listener.onItemClick(item, onPlay, getAdapterPosition());
                }
            });

            itemView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Returns false so the touch is not consumed and the click listener still
                    // fires after ACTION_UP.
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        touchStatus = true;
                    }

                    return false;
                }
            });
        }
    }


}
