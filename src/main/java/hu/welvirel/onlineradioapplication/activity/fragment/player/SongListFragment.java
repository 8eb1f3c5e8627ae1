/*
 * Shows the current station's played-songs history in a RecyclerView. updateViews loads the latest
 * list, loadMore appends further pages when the adapter nears its end, and a date-and-time popup
 * opened from the list header reloads the list from a chosen moment. Tapping a song, except on TV
 * devices, stops the player and opens a near-full-screen popup with an embedded YouTube player;
 * closing it reconnects the player. Each network result arrives on a callback and is applied on
 * the UI thread only while the fragment still has an activity. selectedDate is shared state: the
 * picker sets it, and later loadMore calls page from it.
 */
package hu.welvirel.onlineradioapplication.activity.fragment.player;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.PopupWindow;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;

import com.google.android.gms.common.util.DeviceProperties;

import hu.welvirel.onlineradioapplication.R;
import hu.welvirel.onlineradioapplication.activity.MainActivity;
import hu.welvirel.onlineradioapplication.customViews.CustomDateSpinnerView;
import hu.welvirel.onlineradioapplication.customViews.CustomTimeSpinnerView;
import hu.welvirel.onlineradioapplication.databinding.FragmentSongListBinding;
import hu.welvirel.onlineradioapplication.manager.FirebaseManager;
import hu.welvirel.onlineradioapplication.manager.NetworkManager;
import hu.welvirel.onlineradioapplication.manager.PlayerManager;
import hu.welvirel.onlineradioapplication.manager.RadioManager;
import hu.welvirel.onlineradioapplication.manager.ThemeManager;
import hu.welvirel.onlineradioapplication.model.AppTheme;
import hu.welvirel.onlineradioapplication.model.SongDetails;
import hu.welvirel.onlineradioapplication.util.Callback;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * The manager fields are not assigned in this class, yet onCreate builds the adapter from
 * networkManager and themeManager, so both must be set before onCreate runs.
 */
public class SongListFragment extends PlayerBaseFragment<FragmentSongListBinding> {

    public RadioManager radioManager;
    public FirebaseManager firebaseManager;
    public NetworkManager networkManager;
    public PlayerManager playerManager;
    ThemeManager themeManager;

    private SongsListAdapter mAdapter;
    private PopupWindow popup;
    /**
     * Starts as the moment the fragment is created; only the picker's OK button replaces it, and
     * loadMore keeps paging from whatever value it holds.
     */
    private Date selectedDate = new Date();

    /**
     * Called from onViewCreated because it needs the binding, and from onCreate because it needs
     * mAdapter.
     */
    private void initList() {
        binding.songListR.setHasFixedSize(false);
        // A one-column grid behaves as a vertical list; the scroll code in the picker callback
        // relies on this being a GridLayoutManager when it casts it back.
        GridLayoutManager gm = new GridLayoutManager(getActivity(), 1);
        binding.songListR.setLayoutManager(gm);
        binding.songListR.setAdapter(mAdapter);
        // Keeps a reference to the fragment for the anonymous callbacks below, where this refers
        // to the callback object.
        SongListFragment SF = this;
        mAdapter.setOnItemClickListener(new SongsListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(SongDetails songDetails) {
                // On TV devices a song tap does nothing: no video popup and no event.
                if (!DeviceProperties.isTv(getContext())) {
                    launchYoutubeLayer(songDetails);
                    // Log song click action
                    firebaseManager.logEvent("playlist_video_click");
                }
            }
        });
        mAdapter.setHeaderClickListener(new SongsListAdapter.OnHeaderClickListener() {
            @Override
            public void onClick() {
                Bundle bundle = new Bundle();
                bundle.putString("station_id", radioManager.getActualStation().getRid());
                bundle.putString("station_name", radioManager.getActualStation().getR_name());
                firebaseManager.logEvent("song_date_selector", bundle);

                // Dismisses any picker still open before the popup field is overwritten, so an
                // earlier window is not left on screen with no reference to close it.
                hideDateTimePicker();
                // Create a new PopupWindow
                popup = new PopupWindow(getActivity());

                // Inflate the Layout for PopupWindow and bind the listener
                LayoutInflater inflater =
                        (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // The first child of the activity's content root serves both as the popup's anchor
                // and as the source of its size.
                ViewGroup ParentView = (ViewGroup) ((ViewGroup) getActivity().findViewById(android.R.id.content)).getChildAt(0);
                final View customView =
                        inflater.inflate(R.layout.view_dateselector, null);

                setThemeBackground(customView);

                final CustomDateSpinnerView picker = customView.findViewById(R.id.datePicker);
                final CustomTimeSpinnerView timePicker = customView.findViewById(R.id.timePicker);

                // The theme's first colour is a colour string parsed here; one value tints both
                // pickers.
                int selectedColor = Color.parseColor(themeManager.getSelectedTheme().getColor1());
                picker.setTextColor(selectedColor);
                timePicker.setTextColor(selectedColor);

                Button okButton = customView.findViewById(R.id.okButton);

                // Dates after today cannot be picked.
                picker.setMaxDate(new Date());

                okButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        int day = picker.getDay();
                        int month = picker.getMonth();
                        int year = picker.getYear();
                        int h = timePicker.getHourOfDay();
                        int m = timePicker.getMinute();
                        Calendar calendar = Calendar.getInstance();
                        // Calendar months are zero-based, so the picker's month is shifted down by
                        // one, for example 3 becomes index 2, March. Seconds and milliseconds keep
                        // the current time's values because set only touches the given fields.
                        calendar.set(year, month - 1, day, h, m);
                        selectedDate = calendar.getTime();
                        popup.dismiss();
                        // loadMore passes the adapter's last id in this position; here the list is
                        // reloaded from the chosen moment instead.
                        networkManager.songs(radioManager.getActualStation(), radioManager.getActualServer(),selectedDate,"", new Callback<List<SongDetails>>() {
                            @Override
                            public void handle(List<SongDetails> result) {
                                // The fragment may have been detached while the request ran;
                                // touching the activity then would fail.
                                if(getActivity() == null) {
                                    return;
                                }
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Replaces the whole dataset rather than appending, so
                                        // rows from earlier paging disappear.
                                        mAdapter.setDataset(result, radioManager.getServerUrl());
                                        mAdapter.notifyDataSetChanged();
                                        SF.setScrollableList();

                                        // Only hours and minutes are compared. The list is
                                        // searched in reverse for the first song whose time is
                                        // after the chosen time. For example, with result times
                                        // 14:50, 14:40, 14:30 and a choice of 14:35, the reversed
                                        // walk checks 14:30, then 14:40, which matches, giving
                                        // posn 1.
                                        SimpleDateFormat format = new SimpleDateFormat("HH:mm");
                                        ArrayList<SongDetails> list = new ArrayList<>();
                                        list.addAll(result);
                                        java.util.Collections.reverse(list);
                                        int posn = -1;
                                        for (SongDetails song : list) {
                                            try {
                                                String currentTimeString = format.format(selectedDate);
                                                if (format.parse(song.getTime()).after(format.parse(currentTimeString))) {
                                                    posn = result.indexOf(song);
                                                    break;
                                                }
                                            } catch (ParseException e) {
                                                // A song time that does not parse is logged and
                                                // skipped, and the search goes on with the next
                                                // song.
                                                Log.e("K", "networkManager.songs callback ERR: " + e.toString());
                                            }
                                        }
                                        // Adapter position 0 is the header, so result index posn
                                        // sits at position posn + 1; with posn 1 the list scrolls
                                        // to position 2. No match or a match at index 0 scrolls to
                                        // the top.
                                        if (posn != -1 && posn > 0) {
                                            GridLayoutManager grim = (GridLayoutManager)binding.songListR.getLayoutManager();
                                            grim.scrollToPositionWithOffset(posn + 1, 0);
                                        } else {
                                            binding.songListR.scrollToPosition(0);
                                        }
                                    }
                                });
                            }
                        });
                    }
                });
                popup.setContentView(customView);
                popup.setElevation(10);

                // The popup takes four fifths of the anchor width and is 1.3 times as tall as it
                // is wide; an anchor 1080 pixels wide gives 864 by 1123.
                int customWidth = ParentView.getWidth() - ParentView.getWidth() / 5;
                popup.setWidth(customWidth);
                popup.setHeight((int) (customWidth * 1.3));

                popup.showAtLocation(ParentView, Gravity.CENTER_HORIZONTAL, 0, 0);
                popup.update();
            }
        });
        mAdapter.setLastItemLoadListener(new SongsListAdapter.OnLastItemLoadListener() {
            @Override
            public void onLoad() {
                loadMore();
            }
        });
    }

    /**
     * Builds iframe markup for the song's video and shows it in a WebView popup 20 pixels smaller
     * than the anchor in each direction. Audio is stopped first and only resumes through the close
     * button.
     */
    private void launchYoutubeLayer(SongDetails songDetails) {
        String html = "<iframe width=\"100%\" height=\"100%\" referrerpolicy=\"no-referrer-when-downgrade\" src=\"https://www.youtube.com/embed/REPLACE?si=SHARE_ID_PLACEHOLDER\" title=\"YouTube video player\" frameborder=\"0\" allow=\"accelerometer; autoplay; clipboard-write; encrypted-media; gyroscope; picture-in-picture; web-share\" allowfullscreen></iframe>";
        // The video id is URL-encoded before it replaces the placeholder, so its characters cannot
        // alter the embed URL's structure.
        html = html.replace("REPLACE", Uri.encode(songDetails.getRs_youtube_id()));
        playerManager.disconnect();
        // Create a new PopupWindow
        PopupWindow popup = new PopupWindow(getActivity());

        // Inflate the Layout for PopupWindow
        LayoutInflater inflater =
                (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ViewGroup ParentView = (ViewGroup) ((ViewGroup) getActivity().findViewById(android.R.id.content)).getChildAt(0);
        final View customView = inflater.inflate(R.layout.view_webview, null);

        WebView youtubePlayer = customView.findViewById(R.id.webview);
        ImageButton closeBtn = customView.findViewById(R.id.close);

        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
                playerManager.connect();
            }
        });

        // The embedded player needs JavaScript to run inside the WebView.
        youtubePlayer.getSettings().setJavaScriptEnabled(true);
        // Wraps the iframe in a fixed, full-size black body with 10 pixels of padding so the video
        // fills the popup.
        youtubePlayer.loadDataWithBaseURL("https://station-portal.example", "<!DOCTYPE html><html><head><title></title></head><body style=\"background:#000;box-sizing:border-box;width: 100%; height: 100%; position: fixed; padding: 10px; margin: 0;\">" + html + "</body></html>", "text/html", "UTF-8", null);
        youtubePlayer.setWebChromeClient(new WebChromeClient());

        popup.setContentView(customView);

        popup.setElevation(10);
        popup.setWidth(ParentView.getWidth() - 20);
        popup.setHeight(ParentView.getHeight() - 20);

        popup.showAtLocation(ParentView, Gravity.CENTER, 0, 0);

        popup.update();
    }


    /**
     * Requests the page that follows the adapter's last song, for the same selectedDate. Results
     * are appended on the UI thread, and empty or null results leave the list untouched.
     */
    private void loadMore() {
        if (radioManager == null) return;
        if (radioManager.getActualStation() == null) return;
        SongListFragment SF = this;
        // getLastID reads the dataset's last element, so this relies on the adapter already
        // holding at least one song.
        networkManager.songs(radioManager.getActualStation(), radioManager.getActualServer(), selectedDate, mAdapter.getLastID(), new Callback<List<SongDetails>>() {
            @Override
            public void handle(List<SongDetails> result) {
                if (getActivity() == null) return;
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (result != null && result.size() > 0) {
                            mAdapter.appendToDataset(result);
                            mAdapter.notifyDataSetChanged();
                            SF.setScrollableList();
                        }
                    }
                });
            }
        });
    }


    @Override
    public void TintIcons(AppTheme theme) {
        this.mAdapter.onThemeChanged();
    }

    @Override
    protected ThemeManager getThemeManager() {
        return this.themeManager;
    }

    /**
     * Does nothing if no picker was ever opened; otherwise it closes the most recent one.
     */
    public void hideDateTimePicker() {
        if (this.popup != null) {
            this.popup.dismiss();
        }
    }

    @Override
    protected FragmentSongListBinding inflateBinding(LayoutInflater inflater, ViewGroup container) {
        return FragmentSongListBinding.inflate(inflater, container, false);
    }

    @Override
    public boolean isHandleBackgroundChanges() {
        return false;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The adapter starts with an empty list, so until data arrives it shows only the header,
        // titled with a localized string fetched through networkManager.
        super.onCreate(savedInstanceState);
        mAdapter = new SongsListAdapter(this.getActivity(),
                Collections.<SongDetails>emptyList(), networkManager.getLocalized("app-prev_songs"), this.getThemeManager());
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initList runs here because the binding's RecyclerView exists only once the view has been
        // created.
        initList();
    }

    /**
     * Tells the activity's sliding-up panel which view scrolls, so panel drags and list scrolls do
     * not conflict; it casts the host to MainActivity.
     */
    public void setScrollableList() {
        ((MainActivity) getActivity()).getSlidingUpPanelLayout().setScrollableView(this.binding.songListR);
    }

    /**
     * Reloads the latest songs without a date and replaces the dataset; selectedDate is not reset,
     * so later paging still uses the last picked moment.
     */
    @Override
    public void updateViews() {
        if (radioManager == null) return;
        if (radioManager.getActualStation() == null) return;
        SongListFragment SF = this;
        networkManager.songs(radioManager.getActualStation(), radioManager.getActualServer(), new Callback<List<SongDetails>>() {
            @Override
            public void handle(List<SongDetails> result) {
                if (getActivity() == null) return;
                // A destroyed or finishing activity is also skipped, not only a missing one.
                if (getActivity().isDestroyed()) return;
                if (getActivity().isFinishing()) return;
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            mAdapter.setDataset(result, radioManager.getServerUrl());
                            mAdapter.notifyDataSetChanged();
                            SF.setScrollableList();
                        } catch(Exception e) {
                            // Any failure while applying the result is reported with the result's
                            // text instead of being thrown on the UI thread.
                            networkManager.sendLogToAdmin(e, "Result: " + result);
                        }
                    }
                });
            }
        });
    }


}
