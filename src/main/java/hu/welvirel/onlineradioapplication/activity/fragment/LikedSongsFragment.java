/*
 * Shows the user's liked songs from the server, one page at a time, and lets the user filter them
 * by radio station or by date, delete them with a left swipe, and play them as an embedded YouTube
 * video. init must run once the view binding and the managers exist; it wires the adapter, the
 * swipe handler and the buttons, then loads the first page. Each network result is applied through
 * runOnUiThreadIfAttached, so the adapter and station list change only on the UI thread while the
 * fragment is attached. loadLikedStations restarts paging from page 1 with the current date,
 * loadMore fetches further pages, and the station filter itself is applied locally by the adapter.
 */
package hu.welvirel.onlineradioapplication.activity.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.PopupWindow;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import hu.welvirel.onlineradioapplication.R;
import hu.welvirel.onlineradioapplication.activity.Theme.ThemeColoringHelper;
import hu.welvirel.onlineradioapplication.customViews.AppBackgroundImageView;
import hu.welvirel.onlineradioapplication.customViews.CustomDateSpinnerView;
import hu.welvirel.onlineradioapplication.databinding.FragmentLikedSongsBinding;
import hu.welvirel.onlineradioapplication.manager.FirebaseManager;
import hu.welvirel.onlineradioapplication.manager.NetworkManager;
import hu.welvirel.onlineradioapplication.manager.PlayerManager;
import hu.welvirel.onlineradioapplication.manager.ThemeManager;
import hu.welvirel.onlineradioapplication.model.AppTheme;
import hu.welvirel.onlineradioapplication.model.LikedSong;
import hu.welvirel.onlineradioapplication.model.LikedSongStation;
import hu.welvirel.onlineradioapplication.model.LikedSongsResponse;
import hu.welvirel.onlineradioapplication.util.BaseThemedFragment;
import hu.welvirel.onlineradioapplication.util.Callback;

import it.xabaras.android.recyclerview.swipedecorator.RecyclerViewSwipeDecorator;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class LikedSongsFragment extends BaseThemedFragment<FragmentLikedSongsBinding> {

    NetworkManager networkManager;

    public PlayerManager playerManager;

    public FirebaseManager firebaseManager;

    ThemeManager themeManager;

    SharedPreferences preferences;


    /**
     * Created on the first filter tap and reused, cleared and refilled on each later tap.
     */
    ArrayAdapter<LikedSongStation> arrayAdapter;

    LikedSongsAdapter likedSongsAdapter;

    /**
     * Date sent with every page request; null asks for songs from any date, and only the date
     * popup's buttons change it.
     */
    private Date selectedDate = null;
    /**
     * Page number of the last request; loadLikedStations resets it to 1 and loadMore raises it
     * before each request.
     */
    int lastPage = 1;

    List<LikedSong> likedSongList = new ArrayList<>();
    /**
     * Stations from the latest first-page response, with an "all" entry inserted at index 0 once
     * loaded.
     */
    List<LikedSongStation> likedSongStations = new ArrayList<>();

    /**
     * Must run after the binding and the managers are set, because it reads both at once and
     * starts the first network load at its end.
     */
    public void init() {
        preferences = getActivity().getSharedPreferences(
                "settings", Context.MODE_PRIVATE
        );

        likedSongsAdapter = new LikedSongsAdapter(themeManager);
        binding.likedSongsTitle.setText(networkManager.getLocalized("user-playlists-camel"));

        binding.filterIcon.setOnClickListener(this::onFilterClicked);
        binding.datePickIcon.setOnClickListener(this::prepareDatePicker);
        binding.backButton.setOnClickListener((v) -> getActivity().onBackPressed());

        binding.likedSongList.setLayoutManager(new LinearLayoutManager(getContext(),
                RecyclerView.VERTICAL,
                false));
        binding.likedSongList.setAdapter(likedSongsAdapter);

        likedSongsAdapter.setSongActionListener(new LikedSongsAdapter.SongActionListener() {
            @Override
            public void onSongListen(String youtubeId) {
                launchYoutubeLayer(youtubeId);
            }

            @Override
            public void onLastItemLoad() {
                loadMore();
            }
        });

        // Drag flags 0 and swipe flag LEFT: rows cannot be reordered and can only be swiped left.
        ItemTouchHelper.SimpleCallback callback = new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT) {
            @Override
            public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
                return false;
            }

            @Override
            public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {

                // The cast holds because this helper is attached only to likedSongList, whose
                // adapter creates LikedSongsViewHolder rows.
                LikedSongsAdapter.LikedSongsViewHolder adapterViewHolder = (LikedSongsAdapter.LikedSongsViewHolder) viewHolder;
                String id = adapterViewHolder.mLikedSong.getRsv_id();
                // The position is read before the request so a failed delete can redraw that row
                // at the same place.
                int position = viewHolder.getAdapterPosition();

                // The row is removed only after the server reports success; otherwise it is
                // redrawn in place. Both are posted to the UI thread because the adapter must be
                // changed there.
                networkManager.deleteLikedSong(id, (status) -> {
                    runOnUiThreadIfAttached(new Runnable() {
                        @Override
                        public void run() {
                            if (status) {
                                likedSongsAdapter.deleteItemAtPosition(id);
                            } else {
                                likedSongsAdapter.notifyItemChanged(position);
                            }
                        }
                    });
                });

            }

            @Override
            public void onChildDraw(@NonNull Canvas c, @NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
                // Draws the delete icon on a transparent background under the row as it moves,
                // before the default drawing slides the row itself.
                new RecyclerViewSwipeDecorator.Builder(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive)
                        .addBackgroundColor(ContextCompat.getColor(getContext(), R.color.transparent))
                        .addActionIcon(R.drawable.delete)
                        .create()
                        .decorate();
                super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
            }
        };

        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(callback);
        itemTouchHelper.attachToRecyclerView(binding.likedSongList);

        // Loads the first page with no date filter, since selectedDate is still null at this
        // point.
        loadLikedStations();
    }

    /**
     * Called at start and whenever the date filter changes; it always requests page 1, replaces
     * the adapter's songs, and rebuilds the station list from the same response.
     */
    void loadLikedStations() {
        lastPage = 1;
        networkManager.getLikedSongs(lastPage, selectedDate, null, new Callback<LikedSongsResponse>() {
            @Override
            public void handle(LikedSongsResponse result) {
                runOnUiThreadIfAttached(new Runnable() {
                    @Override
                    public void run() {
                        // The adapter reapplies its current station filter to the new songs, so a
                        // chosen station stays selected across date changes.
                        likedSongsAdapter.setLikedSongList(result.getRecords());
                        likedSongStations.clear();
                        likedSongStations = result.getRadios();
                        LikedSongStation allStation = new LikedSongStation();
                        allStation.setR_name(networkManager.getLocalized("app-all-radio"));
                        // Putting the "all" entry first makes dialog position 0 mean "no station
                        // filter", which onFilterClicked relies on.
                        likedSongStations.add(0, allStation);
                    }
                });
            }
        });
    }

    /**
     * Triggered by the adapter when the second-to-last row binds.
     */
    void loadMore() {
        // Page 1 comes from loadLikedStations, so the first call here requests page 2.
        lastPage++;

        Log.d("LIKEDSONGS", "GIMMEMORE PAGE: " + lastPage);
        // Sends no station, like page 1; the adapter applies its station filter locally.
        networkManager.getLikedSongs(lastPage, selectedDate, null, new Callback<LikedSongsResponse>() {
            @Override
            public void handle(LikedSongsResponse result) {
                runOnUiThreadIfAttached(new Runnable() {
                    @Override
                    public void run() {
                        // A null or empty page leaves the adapter unchanged, though lastPage stays
                        // raised.
                        if (result.getRecords() != null && result.getRecords().size() > 0) {
                            likedSongsAdapter.LoadMoreSongs(result.getRecords());
                            Log.d("LIKEDSONGS", "GOT RESULT SONGS " + result.getRecords().size());
                        } else {
                            Log.d("LIKEDSONGS", "NO RESULT");
                        }

                    }
                });

            }
        });
    }

    /**
     * Lists the stations as known now; before the first response arrives the list is empty.
     */
    private void onFilterClicked(View v) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        Log.d("MAGIC", "Size is : "+likedSongStations.size());


        // The dialog adapter is refilled on every open with the stations known at that moment.
        if (arrayAdapter == null) {
            arrayAdapter = new ArrayAdapter<LikedSongStation>(getActivity(), android.R.layout.select_dialog_item);
        }
        arrayAdapter.clear();
        arrayAdapter.addAll(likedSongStations);

        builder.setNegativeButton(networkManager.getLocalized("app-cancel"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // Other positions take the station from the dialog's own adapter, so they match
                // the rows shown.
                likedSongsAdapter.filterByStationId(which == 0 ? null : arrayAdapter.getItem(which));
            }
        });
        builder.show();
    }

    /**
     * Only one date popup is kept; showDatePicker dismisses the previous one before making a new
     * one.
     */
    private PopupWindow popup;

    /**
     * A null id is ignored; otherwise the radio player is disconnected and a near full-screen
     * popup plays the video until its close button is pressed.
     */
    private void launchYoutubeLayer(String id) {
        if (id == null) {
            return;
        }
        String iframe = "<iframe width=\"100%\" height=\"100%\" referrerpolicy=\"no-referrer-when-downgrade\" src=\"https://www.youtube.com/embed/REPLACE?si=bFnOK83sSYwMUACN\" title=\"YouTube video player\" frameborder=\"0\" allow=\"accelerometer; autoplay; clipboard-write; encrypted-media; gyroscope; picture-in-picture; web-share\" allowfullscreen></iframe>";
        // The id is URL-encoded before it is put into the embed URL, so characters in it cannot
        // break the iframe's src attribute.
        String ytid = iframe.replace("REPLACE", Uri.encode(id));

        // The radio is disconnected so its audio does not play over the video; the close button
        // connects it again.
        playerManager.disconnect();

        // Unlike the date picker, this popup is held only in a local variable, so opening another
        // video does not close the first.
        PopupWindow popUp;
        ViewGroup root;

        popUp = new PopupWindow(getActivity());
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // We need root view to get window measurements
        root = (ViewGroup) ((ViewGroup) getActivity().findViewById(android.R.id.content)).getChildAt(0);

        View layout = inflater.inflate(R.layout.view_webview, null);

        WebView webView = (WebView) layout.findViewById(R.id.webview);
        ImageButton closeButton = (ImageButton)layout.findViewById(R.id.close);


        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popUp.dismiss();
                playerManager.connect();
            }
        });

        WebSettings webSettings = webView.getSettings();
        // JavaScript is enabled because the embedded YouTube player runs as script inside the
        // iframe.
        webSettings.setJavaScriptEnabled(true);
        // The stub is filled with String.replace, not String.format, so the "%s" marker is plain
        // text and the percent signs in the iframe markup need no escaping.
        String contentStub = "<!DOCTYPE html><html><head><title></title></head><body style=\"background:#000;box-sizing:border-box;width: 100%; height: 100%; position: fixed; padding: 10px; margin: 0;\">%s</body></html>";
        webView.loadDataWithBaseURL("https://radio.example", contentStub.replace("%s", ytid), "text/html", "UTF-8", null);
        // A WebChromeClient is set so the page's browser-level features, such as full-screen video
        // requests, have a handler.
        webView.setWebChromeClient(new WebChromeClient());

        popUp.setContentView(layout);
        // Set content width and height
        popUp.setElevation(10);
        // The popup is 20 pixels narrower and shorter than the activity's content view, shown
        // centered.
        popUp.setWidth(root.getWidth() - 20);
        popUp.setHeight(root.getHeight() - 20);
        popUp.showAtLocation(root, Gravity.CENTER, 0, 0);
        popUp.update();
    }

    /**
     * Builds a new date popup each time, preset to selectedDate when one is set, with the latest
     * choosable day being today.
     */
    private void showDatePicker() {
        if (popup != null) {
            popup.dismiss();
        }
        popup = new PopupWindow(getActivity());
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // We need root view to get window measurements
        ViewGroup root = (ViewGroup) ((ViewGroup) getActivity().findViewById(android.R.id.content)).getChildAt(0);

        View layout = inflater.inflate(R.layout.view_filter_dateselector, null);

        CustomDateSpinnerView dateSpinnerView = (CustomDateSpinnerView) layout.findViewById(R.id.datePicker);
        Button okButton = (Button) layout.findViewById(R.id.okButton);
        Button deleteButton = (Button) layout.findViewById(R.id.deleteButton);
        Calendar min = Calendar.getInstance();

        deleteButton.setText(networkManager.getLocalized("app-delete"));

        if (selectedDate != null) {
            min.setTime(selectedDate);
            // Calendar months count from 0 but the spinner counts from 1, so March is read as 2
            // and set as 3.
            dateSpinnerView.setDate(min.get(Calendar.YEAR),
                    min.get(Calendar.MONTH) + 1,
                    min.get(Calendar.DAY_OF_MONTH));
        }
        try {
            dateSpinnerView.setMaxDate(new Date());
        } catch (Exception e) {
            // A failure to set the limit is reported with a time value and the popup still opens.
            networkManager.sendLogToAdmin(e, "Time " + min.getTimeInMillis());
        }

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int day = dateSpinnerView.getDay();
                // The reverse conversion: spinner month 3 becomes Calendar month 2 for March.
                int month = dateSpinnerView.getMonth()-1;
                int year = dateSpinnerView.getYear();
                // Only year, month and day are set, so the date keeps the current time of day from
                // Calendar.getInstance.
                Calendar myCal = Calendar.getInstance();
                myCal.set(year, month, day);
                selectedDate = myCal.getTime();
                // Reloads from page 1 with the new date before the popup closes.
                loadLikedStations();
                popup.dismiss();
            }
        });

        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing the date and reloading fetches songs from any date again.
                selectedDate = null;
                loadLikedStations();
                popup.dismiss();
            }
        });

        popup.setContentView(layout);

        AppBackgroundImageView background = (AppBackgroundImageView) layout.findViewById(R.id.picker_background);

        setBackgroundImageViewImagePath(getThemeManager().getSelectedTheme().file, background);
        // The spinner text uses the theme's first color, the same color as the song rows.
        dateSpinnerView.setTextColor(Color.parseColor(themeManager.getSelectedTheme().color1));
        // Set content width and height
        popup.setElevation(10);
        // The popup is four fifths of the root width and 1.3 times as tall: a 1000-pixel-wide root
        // gives 800 by 1040.
        int w = root.getWidth() - (root.getWidth() / 5);
        popup.setWidth(w);
        popup.setHeight((int)(w*1.30));
        // Centered across the width only, with a y offset of 0.
        popup.showAtLocation(root, Gravity.CENTER_HORIZONTAL, 0, 0);
        popup.update();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // System bar and display cutout insets become padding on likedSongsPaddingView, and
        // returning CONSUMED stops them from reaching child views.
        ViewCompat.setOnApplyWindowInsetsListener(binding.getRoot(), (v, windowInsets) -> {
            Insets insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars() | WindowInsetsCompat.Type.displayCutout());
            binding.likedSongsPaddingView.setPadding(insets.left, insets.top, insets.right, insets.bottom);
            return WindowInsetsCompat.CONSUMED;
        });

        // Asks for insets now so the padding is set on first layout rather than only after the
        // next insets change.
        ViewCompat.requestApplyInsets(binding.getRoot());
    }


    /**
     * Takes a View parameter only so it fits the click listener set in init.
     */
    private void prepareDatePicker(View v) {
        showDatePicker();
    }

    @Override
    protected FragmentLikedSongsBinding inflateBinding(LayoutInflater inflater, ViewGroup container) {
        // Passes false so the fragment system, not the inflater, adds the view to the container.
        return FragmentLikedSongsBinding.inflate(inflater, container, false);
    }

    @Override
    protected ThemeManager getThemeManager() {
        return themeManager;
    }

    /**
     * Recolors the icons, swaps the background image, and refreshes the adapter's rows; the
     * adapter check covers theme changes that arrive before init has created it.
     */
    @Override
    public void TintIcons(AppTheme mSelected) {
        ThemeColoringHelper.changeAllIconTintColors(binding.getRoot(), Color.parseColor(mSelected.getColor1()));
        setBackgroundImageViewImagePath(getThemeManager().getSelectedTheme().file, binding.activityBackground);
        if (likedSongsAdapter != null) {
            likedSongsAdapter.applyTheme();
        }
    }
}
