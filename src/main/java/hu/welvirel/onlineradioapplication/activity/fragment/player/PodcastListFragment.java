/*
 * Shows the podcast episodes of the radio manager's current station in a RecyclerView and drives
 * playback, date filtering and seeking from it. updateViews loads the list when the station
 * changes, loadMore appends entries after the adapter's last item id, and the header's date picker
 * reloads the list for SelectedDate. Each network callback here returns if the fragment has no
 * activity, then switches to the UI thread before touching views. startLoading and stopLoading
 * share animStart so the shimmer placeholder stays up for at least 1500 ms, and the popup field
 * holds the picker opened last so hideDateTimePicker can close it.
 */
package hu.welvirel.onlineradioapplication.activity.fragment.player;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.shawnlin.numberpicker.NumberPicker;

import hu.welvirel.onlineradioapplication.R;
import hu.welvirel.onlineradioapplication.activity.MainActivity;
import hu.welvirel.onlineradioapplication.activity.Theme.ThemeColoringHelper;
import hu.welvirel.onlineradioapplication.customViews.CustomDateSpinnerView;
import hu.welvirel.onlineradioapplication.customViews.CustomTimeSpinnerView;
import hu.welvirel.onlineradioapplication.databinding.FragmentPodcastListBinding;
import hu.welvirel.onlineradioapplication.manager.EventSubscribeManager;
import hu.welvirel.onlineradioapplication.manager.FirebaseManager;
import hu.welvirel.onlineradioapplication.manager.NetworkManager;
import hu.welvirel.onlineradioapplication.manager.PlayerManager;
import hu.welvirel.onlineradioapplication.manager.RadioManager;
import hu.welvirel.onlineradioapplication.manager.ThemeManager;
import hu.welvirel.onlineradioapplication.model.AppTheme;
import hu.welvirel.onlineradioapplication.model.PodcastDetails;
import hu.welvirel.onlineradioapplication.model.RadioStation;
import hu.welvirel.onlineradioapplication.util.Callback;
import hu.welvirel.onlineradioapplication.util.Util;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PodcastListFragment extends PlayerBaseFragment<FragmentPodcastListBinding> {

    /**
     * Assigned, like the other manager fields, by PodcastListFragment_.init_ during onCreate; this
     * class never sets them itself.
     */
    public RadioManager radioManager;

    public PlayerManager playerManager;

    public FirebaseManager firebaseManager;

    /**
     * Package-private, and handed to the base class through getThemeManager.
     */
    ThemeManager themeManager;

    public NetworkManager networkManager;

    public EventSubscribeManager eventSubscribeManager;

    /**
     * Date the list is filtered by. It starts as the creation time and is replaced when the date
     * picker's OK is pressed. It is used by the header reload, by loadMore and by the seek
     * request.
     */
    private Date SelectedDate = new Date();
    private PodListAdapter mAdapter;
    /**
     * Adapter position of the last clicked item. updatePodcastCurrentTime uses it to find the row
     * whose time label it rewrites.
     */
    private int lastPodcastPos = 0;
    /**
     * Time in milliseconds at which startLoading showed the shimmer. stopLoading measures the
     * minimum display time from it.
     */
    private long animStart = 0;
    private PopupWindow popup;
    /**
     * Station whose list was last requested. updateViews compares it by reference to skip repeat
     * loads.
     */
    private RadioStation lastStation = null;
    /**
     * Filled under the keys "hour", "min" and "sec" by the time picker's OK, before the seek
     * runnable reads it.
     */
    private Map<String, Integer> selectedTimePick = new HashMap<>();

    /**
     * Builds the adapter with the localized header title and wires its events to pickers, playback
     * and paging. It needs binding to be set, so onViewCreated calls it after binding.
     */
    private void initList() {
        final PodcastListFragment SF = this;
        mAdapter =
                new PodListAdapter(getActivity(), networkManager.getLocalized("app-prev-podcast-title"), eventSubscribeManager, getThemeManager());
        mAdapter.setListener(new PodListAdapter.PodcastEventListener() {
            @Override
            public void onHeaderClick() {
                Bundle bundle = new Bundle();
                bundle.putString("station_id", radioManager.getActualStation().getRid());
                bundle.putString("station_name", radioManager.getActualStation().getR_name());
                // Logs the picker opening with the station's id and name as parameters.
                firebaseManager.logEvent("song_date_selector", bundle);

                // Type 1 shows only the date spinner. The runnable runs after OK has stored the
                // chosen date in SelectedDate.
                openDatePicker(1, new Runnable() {
                    @Override
                    public void run() {
                        // OK can be pressed after the fragment has lost its activity. The cast
                        // below and the UI work need the activity, so the runnable returns in that
                        // case.
                        if (getActivity() == null)
                            return;
                        ((MainActivity) getActivity()).getNowPlayingFragment().reloadRadioStreamAfterPodcast(true);
                        startLoading();
                        // Passes "" where loadMore passes the adapter's last item id, and
                        // SelectedDate where updateViews passes null.
                        networkManager.getPodcasts(radioManager.getActualStation(), SelectedDate, "", new Callback<List<PodcastDetails>>() {
                            @Override
                            public void handle(final List<PodcastDetails> result) {
                                if (getActivity() == null)
                                    return;
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // A non-empty result stops the adapter's playing item and
                                        // replaces the list. An empty result ends loading with the
                                        // no-result toast.
                                        if (result.size() > 0) {
                                            mAdapter.stop();
                                            mAdapter.setDataset(result);
                                            stopLoading(false);
                                        } else
                                            stopLoading(true);


                                        // After a reload the list becomes the sliding panel's
                                        // scrollable view again and jumps back to the top.
                                        SF.setScrollableList();
                                        binding.podcastListR.scrollToPosition(0);
                                    }
                                });
                            }
                        });
                    }
                });
            }

            @Override
            public void onItemClick(PodcastDetails item, Boolean isActual, int position) {
                // Kept so that progress updates go to this row.
                lastPodcastPos = position;
                RadioStation act = radioManager.getActualStation();
                // Clicking the item already playing only pauses it. Any other item switches the
                // station to podcast playback.
                if (isActual) { //Need to stop
                    playerManager.pause();
                } else {
                    // Type 1 marks podcast mode. onSeekClick refuses to seek while the type is 0.
                    act.setStationType(1);
                    ((MainActivity) getActivity()).getNowPlayingFragment().setBigPlayButtonImage();
                    // The stored index is one less than the adapter position; for example, the row
                    // at position 3 is stored as index 2.
                    act.setActPodcastIndex(position - 1);
                    act.setActPodcast(item);
                    // The station's podcast state is set before connect is called.
                    playerManager.connect();
                }
                ((MainActivity) getActivity()).getPlayerFragment().updateAllViews();
            }

            @Override
            public void onSeekClick() {
                Bundle bundle = new Bundle();
                bundle.putString("station_id", radioManager.getActualStation().getRid());
                bundle.putString("station_name", radioManager.getActualStation().getR_name());
                firebaseManager.logEvent("podcast_seek", bundle);

                // Closes any picker still open before a new one replaces the popup field.
                hideDateTimePicker();
                // Seeking only applies in podcast mode. For a type 0 station the event is logged,
                // but no picker opens.
                if (radioManager.getActualStation().getStationType() == 0) return;
                openTimePicker(2, new Runnable() {
                    @Override
                    public void run() {
                        // The seek waits until this request completes and the code is back on the
                        // UI thread.
                        networkManager.getPodcasts(radioManager.getActualStation(), SelectedDate, "", new Callback<List<PodcastDetails>>() {
                            @Override
                            public void handle(List<PodcastDetails> result) {
                                if (getActivity() == null)
                                    return;

                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Converts the picked time to seconds; for example, 1 h 2
                                        // min 5 s gives 5 + 120 + 3600 = 3725.
                                        int seconds = selectedTimePick.get("sec") +
                                                selectedTimePick.get("min") * 60 +
                                                selectedTimePick.get("hour") * 60 * 60;

                                        firebaseManager.logEvent("BackgroundAudioService_", "PF-308");
                                        playerManager.seekToPodcast(seconds);
                                    }
                                });
                            }
                        });
                    }
                });
            }

            @Override
            public void onLoading(boolean isLoading) {
                // Shows the spinner while the adapter reports that it is loading.
                binding.loadingSpinner.setVisibility(isLoading ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onLoad() {
                // The adapter asks for the next page, which is fetched for the current
                // SelectedDate.
                loadMore();
            }

        });
        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        // Not fixed size, so the RecyclerView re-measures when the dataset changes.
        binding.podcastListR.setHasFixedSize(false);
        binding.podcastListR.setAdapter(mAdapter);
        binding.podcastListR.setLayoutManager(llm);
    }

    /**
     * Sets a picker to the range 0..max, starting at 0 and drawn in the theme's first color.
     * openTimePicker uses 23 for hours and 59 for minutes and seconds.
     */
    private void initNumberPicker(NumberPicker picker, int max) {
        int color = Color.parseColor(themeManager.getSelectedTheme().getColor1());
        picker.setDividerColor(color);
        picker.setTextColor(color);
        picker.setSelectedTextColor(color);
        picker.setMinValue(0);
        picker.setValue(0);
        picker.setMaxValue(max);
        // Nothing reacts to scrolling. The values are read only when OK is pressed.
        picker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {

            }
        });
    }

    /**
     * Fetches the entries for SelectedDate after the adapter's last item id and appends them. It
     * returns early when the managers or the current station are missing.
     */
    private void loadMore() {
        if (radioManager == null) {
            return;
        }

        if (radioManager.getActualStation() == null)
            return;

        setScrollableList();
        final PodcastListFragment SF = this;
        networkManager.getPodcasts(radioManager.getActualStation(), SelectedDate, mAdapter.getLastItemId(), new Callback<List<PodcastDetails>>() {
            @Override
            public void handle(final List<PodcastDetails> result) {
                if (getActivity() == null)
                    return;
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        // An empty page leaves the list and the scroll setup unchanged.
                        if (result.size() > 0) {
                            mAdapter.appendToDataset(result);
                            SF.setScrollableList();
                        }
                    }
                });
            }
        });
    }

    //2 - time
    //1 - date
    //3 - both
    private void openDatePicker(int pickerType, Runnable r) {
        // Stored in the field so that OK and hideDateTimePicker can dismiss it.
        popup = new PopupWindow(getActivity());
        LayoutInflater layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The first child of the activity's content view anchors the popup and sets its size.
        View container = ((ViewGroup) getActivity().findViewById(android.R.id.content)).getChildAt(0);
        final View popupView = layoutInflater.inflate(R.layout.view_dateselector, null);

        TextView title = popupView.findViewById(R.id.pickerTitle);

        final CustomDateSpinnerView datePicker = popupView.findViewById(R.id.datePicker);
        int theme = Color.parseColor(themeManager.getSelectedTheme().getColor1());
        datePicker.setTextColor(theme);
        final CustomTimeSpinnerView timePicker = popupView.findViewById(R.id.timePicker);
        timePicker.setTextColor(theme);
        Button ok = popupView.findViewById(R.id.okButton);

        ThemeColoringHelper.changeAllTextViewColors(popupView, theme);

        // Type 1 shows only the date spinner, 2 only the time spinner and 3 both. Types 2 and 3
        // also reset the time to 0:00 in 24-hour mode and show the localized title.
        if (pickerType != 1 && pickerType != 3) datePicker.setVisibility(View.GONE);
        if (pickerType != 2 && pickerType != 3) timePicker.setVisibility(View.GONE);
        else {
            timePicker.setIs24Hour(true);
            title.setText(networkManager.getLocalized("app-audio-rewind"));
            timePicker.setHour(0);
            timePicker.setMinute(0);
            title.setVisibility(View.VISIBLE);
        }
        // Upper bound set to the current moment.
        datePicker.setMaxDate(new Date());
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int day = datePicker.getDay();
                int month = datePicker.getMonth();
                int year = datePicker.getYear();

                int hour = timePicker.getHourOfDay();
                int minute = timePicker.getMinute();

                Calendar calendar = Calendar.getInstance();
                // The picker month is 1-based and Calendar months are 0-based. Seconds and
                // milliseconds keep the current time's values. Hour and minute are read even when
                // the time spinner is hidden.
                calendar.set(year, month - 1, day, hour, minute);
                // SelectedDate is set before r runs, so the runnable's request uses the new date.
                SelectedDate = calendar.getTime();
                popup.dismiss();
                r.run();
            }
        });

        popup.setContentView(popupView);
        popup.setElevation(10.0f);
        // Width is the container width minus a fifth, and height is 1.3 times that; for example,
        // 1080 px gives 864 px wide and 1123 px high.
        int w = container.getWidth() - (container.getWidth() / 5);
        popup.setWidth(w);
        popup.setHeight((int) ((double) w * 1.3));
        popup.showAtLocation(container, Gravity.CENTER_HORIZONTAL, 0, 0);
        popup.update();
    }

    /**
     * Builds an hour/minute/second popup from the custom_timepicker layout. Its OK stores the
     * three values in selectedTimePick, closes the popup and then runs r.
     */
    private void openTimePicker(int pickerType, Runnable r) {
        popup = new PopupWindow(getActivity());
        LayoutInflater layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View container = ((ViewGroup) getActivity().findViewById(android.R.id.content)).getChildAt(0);
        final View popupView = layoutInflater.inflate(R.layout.custom_timepicker, null);
        // Applies the base class's theme background to the popup's root view.
        setThemeBackground(popupView);
        TextView title = popupView.findViewById(R.id.pickerTitle);
        title.setText(networkManager.getLocalized("app-audio-rewind"));

        TextView hrs = popupView.findViewById(R.id.hourTxt);
        hrs.setText(networkManager.getLocalized("app-timer-hour"));
        NumberPicker hoursSelector = popupView.findViewById(R.id.hourSelector);
        // Hours run from 0 to 23.
        initNumberPicker(hoursSelector, 23);


        TextView secs = popupView.findViewById(R.id.secTxt);
        secs.setText(networkManager.getLocalized("app-timer-sec"));
        NumberPicker minSelector = popupView.findViewById(R.id.minSelector);
        // Minutes and seconds both run from 0 to 59.
        initNumberPicker(minSelector, 59);

        TextView min = popupView.findViewById(R.id.minTxt);
        min.setText(networkManager.getLocalized("app-timer-min"));
        NumberPicker secSelector = popupView.findViewById(R.id.secSelector);
        initNumberPicker(secSelector, 59);


        Button ok = popupView.findViewById(R.id.okButton);
        ThemeColoringHelper.changeAllTextViewColors(popupView, Color.parseColor(themeManager.getSelectedTheme().getColor1()));

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // These keys are the ones onSeekClick reads to compute the seek offset.
                selectedTimePick.put("sec", secSelector.getValue());
                selectedTimePick.put("min", minSelector.getValue());
                selectedTimePick.put("hour", hoursSelector.getValue());
                popup.dismiss();
                r.run();
            }
        });

        popup.setContentView(popupView);
        popup.setElevation(10.0f);
        int w = container.getWidth() - (container.getWidth() / 5);
        popup.setWidth(w);
        popup.setHeight((int) ((double) w * 1.3));
        popup.showAtLocation(container, Gravity.CENTER_HORIZONTAL, 0, 0);
        popup.update();
    }

    @Override
    public void TintIcons(AppTheme theme) {
        // Re-themes the list if initList has already built the adapter.
        if (mAdapter != null) mAdapter.applyTheme();
    }

    @Override
    protected ThemeManager getThemeManager() {
        return themeManager;
    }

    /**
     * Dismisses the picker opened last. It does nothing if no picker has been opened yet.
     */
    public void hideDateTimePicker() {
        if (popup != null) popup.dismiss();
    }

    @Override
    protected FragmentPodcastListBinding inflateBinding(LayoutInflater inflater, ViewGroup container) {
        return FragmentPodcastListBinding.inflate(inflater, container, false);
    }

    /**
     * Passes the id to the adapter's play/pause toggle. It needs initList to have run, because
     * mAdapter is set only there.
     */
    public void loadPodcast(String id) {
        mAdapter.playPauseItem(id);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binds to the created view before initList reads binding.
        binding = FragmentPodcastListBinding.bind(view);
        initList();
    }

    public void setScrollableList() {
        ((MainActivity) getActivity()).getSlidingUpPanelLayout().setScrollableView(binding.podcastListR);
    }

    /**
     * Hides the list behind the shimmer placeholder and records the start time for stopLoading.
     */
    public void startLoading() {
        animStart = System.currentTimeMillis();
        binding.podcastListR.setVisibility(View.GONE);
        binding.parentShimmerLayout.setVisibility(View.VISIBLE);
        binding.parentShimmerLayout.startShimmerAnimation();
    }

    /**
     * Keeps the placeholder visible for at least 1500 ms. For example, a call 400 ms after
     * startLoading reposts itself 1100 ms later, and the retry then swaps the views. If
     * startLoading never ran, animStart is 0 and the swap happens at once. noResult adds a toast.
     */
    public void stopLoading(final Boolean noResult) {
        long since = System.currentTimeMillis() - animStart;
        long elapsedLimit = 1500;

        if (since < elapsedLimit) {
            // A Handler created on the calling thread's looper. Its callers reach this point from
            // runOnUiThread, so the retry also runs on the UI thread.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    stopLoading(noResult);
                }
            }, elapsedLimit - since);
        } else {
            binding.parentShimmerLayout.setVisibility(View.GONE);
            binding.podcastListR.setVisibility(View.VISIBLE);
            binding.parentShimmerLayout.stopShimmerAnimation();
            if (noResult)
                Toast.makeText(getActivity(), networkManager.getLocalized("app-no-result"), Toast.LENGTH_LONG).show();
        }
    }

    public void stopPlaying() {
        if (mAdapter != null) mAdapter.stop();
    }

    /**
     * Writes "current/total" playback time into the last clicked row. It returns without changes
     * if that row is not laid out or the station has no current podcast.
     */
    public void updatePodcastCurrentTime(long currentPosition) {
        RecyclerView.ViewHolder viewholder =
                binding.podcastListR.findViewHolderForAdapterPosition(lastPodcastPos);

        if (viewholder == null) return;
        TextView podcastDuration = viewholder.itemView.findViewById(R.id.podcastDuration);
        RadioStation actualStation = radioManager.getActualStation();
        if (actualStation == null || podcastDuration == null) return;

        PodcastDetails actPodcast = actualStation.getActPodcast();
        if (actPodcast == null) return;

        // The cast to int is applied before dividing by 1000; for example, 125000 ms gives 125
        // seconds for the left part.
        String durationTxt = Util.getAudioTime((int) currentPosition / 1000) +
                "/"
                + Util.getAudioTime(actPodcast.getAudioDuration());

        podcastDuration.setText(durationTxt);
    }

    /**
     * Reloads the list only when the current station object changes. It fetches with a null date
     * and id, then refreshes the event-subscribe cache for the station's locale before filling the
     * adapter.
     */
    @Override
    public void updateViews() {
        if (radioManager == null) {
            return;
        }
        // Compared by reference. lastStation is updated before the request, so repeated calls
        // while a load is running do not request again.
        if (radioManager.getActualStation() == lastStation) return;

        lastStation = radioManager.getActualStation();

        startLoading();

        final PodcastListFragment SF = this;
        networkManager.getPodcasts(radioManager.getActualStation(), null, null, new Callback<List<PodcastDetails>>() {
            @Override
            public void handle(final List<PodcastDetails> result) {

                if (getActivity() == null) {
                    return;
                }
                // The list is filled only after this cache callback arrives. The adapter's locale
                // is set before the new dataset.
                eventSubscribeManager.setSubscribeCache(lastStation.getLocale(), new Callback<Boolean>() {
                    @Override
                    public void handle(Boolean value) {
                        if (getActivity() == null)
                            return;
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Any exception while filling the list is sent with the result
                                // text to sendLogToAdmin instead of propagating.
                                try {
                                    stopLoading(false);
                                    mAdapter.setLocale(lastStation.getLocale());
                                    mAdapter.setDataset(result);
                                    SF.setScrollableList();
                                } catch (Exception e) {
                                    networkManager.sendLogToAdmin(e, "Result: " + result);
                                }
                            }
                        });
                    }
                });
            }
        });
    }
}
