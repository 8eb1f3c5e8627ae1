/*
 * Lists the stream servers of the playing station, showing each server's name and, on the selected
 * row, a connection-state label. Each server's state number picks one of the texts passed to
 * setTexts. State 7 differs: it shows the failure text in red on any row. Clicking a row selects
 * it, reports the server to the click listener and redraws every row. setDataset and
 * setSelectedItem only store values, so the caller must trigger the redraw.
 */
package hu.welvirel.onlineradioapplication.activity.fragment.player;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import hu.welvirel.onlineradioapplication.R;
import hu.welvirel.onlineradioapplication.model.RadioStation;
import hu.welvirel.onlineradioapplication.model.StreamServer;

import java.util.List;

public class NowPlayingServerListAdapter extends RecyclerView.Adapter<NowPlayingServerListAdapter.ViewHolder> {


    private Context context;
    private List<StreamServer> dataset;
    /**
     * The four state labels stay null until setTexts is called.
     */
    private String connected;
    private String failed;
    private String connecting;
    private String buffering;
    private OnItemClickListener listener;
    /**
     * Position of the highlighted row; the first server is highlighted at start.
     */
    private int selectedItem = 0;
    private RadioStation actRadioStation;

    NowPlayingServerListAdapter(Context context, List<StreamServer> servers) {
        this.dataset = servers;
        this.context = context;

    }


    @Override
    public int getItemCount() {
        return dataset.size();
    }

    @Override
    public void onBindViewHolder(NowPlayingServerListAdapter.ViewHolder viewHolder, int pos) {
        StreamServer current = dataset.get(pos);

        viewHolder.serverNameTextView.setText(current.getFormattedName());
        // The selected row gets a bold name and a visible state label; other rows get normal
        // weight and a hidden label.
        if (pos == selectedItem) {
            viewHolder.serverNameTextView.setTypeface(viewHolder.serverNameTextView.getTypeface(), Typeface.BOLD);
            viewHolder.connectionStateTextView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.serverNameTextView.setTypeface(null, Typeface.NORMAL);
            viewHolder.connectionStateTextView.setVisibility(View.GONE);
        }
        // Reset on every bind because holders are recycled. Otherwise a red failure colour or old
        // text would carry over into a reused row.
        viewHolder.connectionStateTextView.setTextColor(Color.WHITE);
        viewHolder.connectionStateTextView.setText("");


        // Station type 1 shows no connection state
        if (actRadioStation != null && actRadioStation.getStationType() == 1) {
            viewHolder.connectionStateTextView.setText("");
        } else {
            // States 0, 6 and 8 and the default only write text on the selected row, where the
            // label is already visible.
            if (current.getState() != null) {
                switch (current.getState().getState()) {
                    case 0: {
                        if (pos == selectedItem) {
                            viewHolder.connectionStateTextView.setText("");
                        }
                        break;

                    }
                    case 6: {
                        if (pos == selectedItem) {
                            viewHolder.connectionStateTextView.setText(buffering);
                        }
                        break;

                    }
                    // Failure is the only state shown on an unselected row; it forces the label
                    // visible even though it was hidden above. For example, a failed server at
                    // position 2 with selection 0 still shows red failure text.
                    case 7: {
                        viewHolder.connectionStateTextView.setText(failed);
                        viewHolder.connectionStateTextView.setVisibility(View.VISIBLE);
                        viewHolder.connectionStateTextView.setTextColor(Color.RED);

                        break;

                    }
                    case 8: {
                        if (pos == selectedItem) {
                            viewHolder.connectionStateTextView.setText(connecting);
                        }
                        break;

                    }
                    // Any state other than 0, 6, 7 or 8 counts as connected.
                    default: {
                        if (pos == selectedItem) {
                            viewHolder.connectionStateTextView.setText(connected);
                        }
                    }
                }

            }
        }

        viewHolder.bind(current, listener);
    }

    @Override
    public NowPlayingServerListAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        LayoutInflater mInflater = LayoutInflater.from(viewGroup.getContext());
        RelativeLayout view = (RelativeLayout) mInflater.inflate(R.layout.serverselector_cell, viewGroup, false);
        ViewHolder vh = new ViewHolder(view);
        return vh;
    }


    void setDataset(List<StreamServer> dataset) {
        this.dataset = dataset;
    }

    void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }


    public void setSelectedItem(int selectedItem) {
        this.selectedItem = selectedItem;
    }

    void setTexts(String connected, String failed, String connecting, String buffering) {
        this.buffering = buffering;
        this.connected = connected;
        this.failed = failed;
        this.connecting = connecting;
    }

    public void setActRadioStation(RadioStation actRadioStation) {
        this.actRadioStation = actRadioStation;
    }

    public interface OnItemClickListener {
        void onItemClick(StreamServer item);
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private TextView serverNameTextView;
        private TextView connectionStateTextView;

        ViewHolder(View itemView) {
            super(itemView);
            serverNameTextView = itemView.findViewById(R.id.serverName);
            connectionStateTextView = itemView.findViewById(R.id.connectionState);
        }

        void bind(final StreamServer item, final OnItemClickListener listener) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // indexOf takes the first equal server and gives -1 if the item is no longer
                    // in the dataset, which leaves no row highlighted. The listener is called
                    // without a null check, so setOnItemClickListener must be called before rows
                    // can be clicked.
                    selectedItem = dataset.indexOf(item);
                    listener.onItemClick(item);
                    notifyDataSetChanged();
                }
            });
        }
    }


}
