/*
 * Shows radio stations in a RecyclerView and lets the user reorder them by dragging. The adapter
 * holds the station list and an order-mode flag, and onBindViewHolder passes each station, that
 * flag and the click listener to ViewHolder.bind. bind fills in the name, the current program
 * title, the program type icon and the logo, and shows the drag handle in order mode. The drag
 * callbacks from ItemMoveCallback swap entries in the same list in place, so getActualOrder
 * returns whatever order the user left. setOrderMode rebinds every row so the flag reaches each
 * visible holder.
 */
package hu.welvirel.onlineradioapplication.activity.fragment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.signature.ObjectKey;
import com.google.android.material.imageview.ShapeableImageView;

import hu.welvirel.onlineradioapplication.R;
import hu.welvirel.onlineradioapplication.model.RadioStation;
import hu.welvirel.onlineradioapplication.service.MyLog;
import hu.welvirel.onlineradioapplication.util.ItemMoveCallback;
import hu.welvirel.onlineradioapplication.util.Util;

import java.util.Collections;
import java.util.List;

public class RadioListAdapter extends RecyclerView.Adapter<RadioListAdapter.ViewHolder> implements ItemMoveCallback.ItemTouchHelperContract {

    /**
     * Backing list, reordered in place by onRowMoved; it may be null, which getItemCount treats as
     * an empty list.
     */
    private List<RadioStation> mDataset;
    private Context context;
    private OnItemClickListener listener;
    /**
     * Copied into each holder on bind and changed only through setOrderMode, which rebinds the
     * rows so the change shows.
     */
    boolean changeOrderEnabled = false;


    /**
     * Returns the live list rather than a copy, so it reflects every drag move made so far.
     */
    public List<RadioStation> getActualOrder() {
        return mDataset;
    }

    public RadioListAdapter(Context context, List<RadioStation> dataSet) {
        this.mDataset = dataSet;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return mDataset != null ? mDataset.size() : 0;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.bind(mDataset.get(position), changeOrderEnabled, listener);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RelativeLayout v = (RelativeLayout) LayoutInflater.from(parent.getContext())
                .inflate(R.layout.radiostation_cell, parent, false);
        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    @Override
    public void onRowClear(CountryListAdapter.RadioStationViewHolder viewHolder) {
        // Dims the row to half opacity, the same alpha bind gives rows while order mode is on.
        viewHolder.rowView.setAlpha(0.5f);
    }

    @Override
    public void onRowMoved(int fromPosition, int toPosition) {
        // Moves one entry by adjacent swaps, so the entries in between shift by one and keep their
        // relative order. Moving from 1 to 3 swaps (1,2) and then (2,3): the entry from 1 ends at
        // 3, and the entries from 2 and 3 move to 1 and 2.
        if (fromPosition < toPosition) {

            for (int i = fromPosition; i < toPosition; i++) {
                Collections.swap(mDataset, i, i + 1);
            }
        } else {
            for (int i = fromPosition; i > toPosition; i--) {
                Collections.swap(mDataset, i, i - 1);
            }
        }
        // Reports a single move, so the RecyclerView animates the row instead of rebinding the
        // whole list.
        notifyItemMoved(fromPosition, toPosition);
    }

    @Override
    public void onRowSelected(CountryListAdapter.RadioStationViewHolder viewHolder) {
        viewHolder.rowView.setAlpha(1.0f);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        boolean dragMode;

        private TextView stationNameTextView;
        private TextView stationSongTextView;
        private ShapeableImageView stationImageView;
        private ImageView stationDragImageView;
        private ImageView stationProgramIndicator;

        View rowView;

        public ViewHolder(View itemView) {
            super(itemView);
            dragMode = false;

            this.stationNameTextView = itemView.findViewById(R.id.radioStationTitle);
            this.stationSongTextView = itemView.findViewById(R.id.radioStationSong);

            this.stationImageView = itemView.findViewById(R.id.radioImage);
            this.stationProgramIndicator = itemView.findViewById(R.id.typeIndicator);
            this.stationDragImageView = itemView.findViewById(R.id.drag_icon);
            this.rowView = itemView;

        }

        public void bind(RadioStation item, boolean change, final OnItemClickListener listener) {

            // Stored so the drag-handle visibility and alpha at the end of bind follow the
            // adapter's order mode.
            dragMode = change;

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(item);
                }
            });

            // Holders are recycled, so both views are made visible again before the check below
            // may hide them for this station.
            stationSongTextView.setVisibility(View.VISIBLE);
            stationProgramIndicator.setVisibility(View.VISIBLE);

            stationNameTextView.setText(item.getR_name());
            if (item.getActProgram() != null) {
                stationSongTextView.setText(item.getActProgram().getTitle());

                // type 1 is a music program
                if (item.getActProgram().getType().equals(1)) {
                    stationProgramIndicator.setImageResource(R.drawable.music_icon);
                } else {
                    stationProgramIndicator.setImageResource(R.drawable.sound_icon);
                }

                MyLog.addMessage("P: " + item.getActProgram());
                MyLog.addMessage("P: " + item.getActProgram().getTitle());
                MyLog.addMessage("P: " + "null".equals(item.getActProgram().getTitle()));
            }

            // Hides the song line and the type icon when there is no program, or when its title is
            // null, empty or the literal text "null".
            if(item.getActProgram() == null || item.getActProgram().getTitle() == null || item.getActProgram().getTitle().equals("null") || item.getActProgram().getTitle().isEmpty()) {
                stationSongTextView.setVisibility(View.INVISIBLE);
                stationProgramIndicator.setVisibility(View.INVISIBLE);
            }

            if(item.getSettings() != null) {
                // Prefers the list_100 image and falls back to list_45 when it is empty. The
                // ObjectKey built from Util.getCacheTime becomes part of Glide's cache key, so a
                // new value from that call makes Glide load the image again instead of reusing the
                // cached copy.
                if (item.getSettings().getList_100().isEmpty() == false) {
                    Glide.with(itemView.getContext())
                            .load(item.getSettings().getList_100())
                            .signature(new ObjectKey(Util.getCacheTime(itemView.getContext())))
                            .into(stationImageView);
                } else {
                    Glide.with(itemView.getContext())
                            .load(item.getSettings().getList_45())
                            .signature(new ObjectKey(Util.getCacheTime(itemView.getContext())))
                            .into(stationImageView);
                }
            }

            // In order mode the drag handle shows and the row is dimmed to half opacity; otherwise
            // the handle is removed from the layout and the row is fully opaque.
            stationDragImageView.setVisibility(dragMode? View.VISIBLE : View.GONE);
            rowView.setAlpha(dragMode? 0.5f : 1.0f);
        }
    }

    /**
     * Replaces the list without notifying the RecyclerView, so the rows update only after a later
     * notify call.
     */
    public void setDataset(List<RadioStation> list) {
        this.mDataset = list;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void setOrderMode(boolean enabled) {
        this.changeOrderEnabled = enabled;
        // Rebinds every row because each holder reads the order flag only during bind.
        this.notifyDataSetChanged();
    }

    public interface OnItemClickListener {
        void onItemClick(RadioStation item);
    }
}
