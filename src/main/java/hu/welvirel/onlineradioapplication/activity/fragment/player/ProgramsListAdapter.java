/*
 * Binds radio programs to rows that show the time and title, an optional subtitle and, except on
 * TV devices, a bell button that toggles a subscription for that program. The fragment replaces or
 * extends the list with setDataset and appendToDataset, which do not notify, so it calls
 * notifyDataSetChanged itself. Each program's getProgram() is read as the title at index 0 and the
 * subtitle at index 1. Subscriptions are keyed by station id, title and time, so setRadioStation
 * must run before rows bind on non-TV devices. The theme is captured at construction and refreshed
 * by applyTheme.
 */
package hu.welvirel.onlineradioapplication.activity.fragment.player;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.common.util.DeviceProperties;

import hu.welvirel.onlineradioapplication.R;
import hu.welvirel.onlineradioapplication.activity.Theme.ThemeColoringHelper;
import hu.welvirel.onlineradioapplication.databinding.ProgramCellBinding;
import hu.welvirel.onlineradioapplication.manager.EventSubscribeManager;
import hu.welvirel.onlineradioapplication.manager.ThemeManager;
import hu.welvirel.onlineradioapplication.model.AppTheme;
import hu.welvirel.onlineradioapplication.model.RadioProgram;
import hu.welvirel.onlineradioapplication.model.RadioStation;
import hu.welvirel.onlineradioapplication.util.Callback;

import java.util.List;

/**
 * The RecyclerView Adapter for the program list
 */

public class ProgramsListAdapter extends RecyclerView.Adapter<ProgramsListAdapter.ProgramsViewHolder> {


    /**
     * Replaced or extended in place by the fragment; appending changes the very list last passed
     * to setDataset.
     */
    private List<RadioProgram> mDataset;
    private Context context;
    private OnItemClickListener listener;
    private RadioStation station = null;

    EventSubscribeManager eventSubscribeManager;
    ThemeManager themeManager;
    /**
     * The theme that bind uses; only applyTheme updates it after construction.
     */
    AppTheme appTheme;

    ProgramsListAdapter(Context context, List<RadioProgram> dataset, EventSubscribeManager eventSubscribeManager, ThemeManager themeManager) {
        mDataset = dataset;
        this.eventSubscribeManager = eventSubscribeManager;
        this.context = context;
        this.themeManager = themeManager;
        this.appTheme = themeManager.getSelectedTheme();
    }

    void setDataset(List<RadioProgram> dataset) {
        mDataset = dataset;
    }

    void appendToDataset(List<RadioProgram> dataset) {
        mDataset.addAll(dataset);
    }

    void setOnItemClickListener(final OnItemClickListener listener) {
        this.listener = listener;
    }

    public String getFavKey(RadioProgram radioProgram) {
        // For example, station id 12, title News and time 14:00 give 12-News-14:00; bind and the
        // bell click both use this key to check the subscription.
        return station.getRid() + "-" + radioProgram.getProgram().get(0) + "-" + radioProgram.getTime();
    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }

    public void applyTheme() {
        appTheme = themeManager.getSelectedTheme();
        // Rebinding every row reapplies the new colors.
        notifyDataSetChanged();
    }

    public class ProgramsViewHolder extends RecyclerView.ViewHolder {

        ProgramCellBinding binding;
        RadioProgram radioProgram;

        ProgramsViewHolder(ProgramCellBinding view) {
            super(view.getRoot());
            this.binding = view;
        }

        public void bind(RadioProgram radioProgram) {
            this.radioProgram = radioProgram;
            binding.programTitle.setText(String.format("%s - %s", this.radioProgram.getTime(), radioProgram.getProgram().get(0)));
            // A null second entry gives an empty subtitle; otherwise each <br> becomes a line
            // break and the outer whitespace is trimmed.
            String subTilte = radioProgram.getProgram().get(1) == null ? "" : radioProgram.getProgram().get(1).replace("<br>", "\r\n").trim();
            binding.programSubtitle.setText(subTilte);
            binding.programTitle.setTextColor(Color.parseColor(appTheme.getColor1()));
            ThemeColoringHelper.changeTextViewColorsWithAlpha(binding.programSubtitle, appTheme, 80f);
            // The subtitle row is hidden when its text equals the empty string.
            binding.programSubtitle.setVisibility(binding.programSubtitle.getText().equals("") ? View.GONE : View.VISIBLE);
            if (!DeviceProperties.isTv(context)) {
                // The bell shows the solid icon while a subscription exists for this key.
                boolean isSubscribed = eventSubscribeManager.isSubScribedToProgram(getFavKey(this.radioProgram));
                binding.programNotificationButton.setImageResource(isSubscribed ? R.drawable.bell_solid : R.drawable.bell_inactive);

                ThemeColoringHelper.tintImageView(binding.programNotificationButton, appTheme);
                binding.programNotificationButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The state is read again at click time, so a tap flips whatever is
                        // current rather than the value seen at bind; meanwhile the listener set
                        // by the fragment shows the spinner.
                        listener.onLoading(true);
                        boolean isSubscribedToProgram = eventSubscribeManager.isSubScribedToProgram(getFavKey(radioProgram));
                        eventSubscribeManager.manageSubscribeSchedule(((Activity) context), station.getRid(), radioProgram.getProgram().get(0), radioProgram.getTime(), !isSubscribedToProgram, new Callback<Boolean>() {
                            @Override
                            public void handle(final Boolean result) {
                                ((Activity) context).runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // On the UI thread the spinner is hidden in every case,
                                        // and on true all rows rebind so their bells pick up the
                                        // new state.
                                        listener.onLoading(false);
                                        if (result) {
                                            notifyDataSetChanged();
                                        }
                                    }
                                });
                            }
                        });

                    }
                });
            } else {
                // TV devices get no bell button at all.
                binding.programNotificationButton.setVisibility(View.GONE);
            }
        }
    }

    void setRadioStation(RadioStation station) {
        this.station = station;
    }

    @Override
    public void onBindViewHolder(ProgramsViewHolder vh, int position) {
        vh.bind(mDataset.get(position));

    }

    @Override
    public ProgramsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ProgramCellBinding view = ProgramCellBinding.inflate(LayoutInflater.from(parent.getContext()));
        return new ProgramsViewHolder(view);
    }

    public interface OnItemClickListener {
        void onLoading(boolean isLoading);
    }
}
