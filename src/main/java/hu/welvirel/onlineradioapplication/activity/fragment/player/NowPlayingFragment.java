/*
 * Runs the now-playing screen: playback buttons, a panel that switches between an ad view and an
 * album-art pager, a stream-server picker, song-history loading, paid song identification and
 * lyrics lookups, and stream recording. init must run after the managers are set; it builds the
 * pager listeners and the server adapter, registers two PlayerManager state delegates (removed
 * again in onDestroyView), then calls updateViews, which SettingsUpdatedEvent also re-runs while
 * the fragment is resumed. The isAdSelected flag is shared by the ad and cover buttons,
 * refreshAdsCoverBtnStatus and updateViews to decide what the album panel shows. Recording goes
 * through playPauseRecord and StreamRecorderManager, while PlayerManager holds the recording flag
 * and the RecordData.
 */
package hu.welvirel.onlineradioapplication.activity.fragment.player;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.media.session.PlaybackStateCompat;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.media3.cast.R;
import androidx.mediarouter.app.MediaRouteButton;
import androidx.recyclerview.widget.GridLayoutManager;

import com.google.android.gms.common.util.DeviceProperties;

import hu.welvirel.onlineradioapplication.RadioApplication;
import hu.welvirel.onlineradioapplication.activity.MainActivity;
import hu.welvirel.onlineradioapplication.activity.MainActivity_;
import hu.welvirel.onlineradioapplication.activity.Theme.ThemeColoringHelper;
import hu.welvirel.onlineradioapplication.activity.TimerActivity_;
import hu.welvirel.onlineradioapplication.activity.fragment.RadioPlayerFragment;
import hu.welvirel.onlineradioapplication.databinding.FragmentNowPlayingBinding;
import hu.welvirel.onlineradioapplication.manager.FirebaseManager;
import hu.welvirel.onlineradioapplication.manager.NetworkManager;
import hu.welvirel.onlineradioapplication.manager.PlayerManager;
import hu.welvirel.onlineradioapplication.manager.RadioManager;
import hu.welvirel.onlineradioapplication.manager.StreamRecorderManager;
import hu.welvirel.onlineradioapplication.manager.ThemeManager;
import hu.welvirel.onlineradioapplication.model.AppConfig;
import hu.welvirel.onlineradioapplication.model.AppTheme;
import hu.welvirel.onlineradioapplication.model.LyricsResponse;
import hu.welvirel.onlineradioapplication.model.RadioStation;
import hu.welvirel.onlineradioapplication.model.RecordData;
import hu.welvirel.onlineradioapplication.model.ShazamData;
import hu.welvirel.onlineradioapplication.model.SongDetails;
import hu.welvirel.onlineradioapplication.model.StreamServer;
import hu.welvirel.onlineradioapplication.model.events.SettingsUpdatedEvent;
import hu.welvirel.onlineradioapplication.service.AdFactory;
import hu.welvirel.onlineradioapplication.service.AdmobHelper;
import hu.welvirel.onlineradioapplication.service.BillingFactory;
import hu.welvirel.onlineradioapplication.service.CCastService;
import hu.welvirel.onlineradioapplication.service.DialogBoxService;
import hu.welvirel.onlineradioapplication.service.KillableRunnable;
import hu.welvirel.onlineradioapplication.service.MyLog;
import hu.welvirel.onlineradioapplication.util.Callback;
import hu.welvirel.onlineradioapplication.util.SongPagerView;
import hu.welvirel.onlineradioapplication.util.Util;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Builds its views through inflateBinding and works on the inherited binding field, so every
 * method that touches binding needs the view to exist.
 */
public class NowPlayingFragment extends PlayerBaseFragment<FragmentNowPlayingBinding> {
    /**
     * Request code passed to requestPermissions when asking for storage write access.
     */
    public static final int REQUEST_WRITE_STORAGE = 112;
    /**
     * Set from the activity's configuration each time the view is created.
     */
    int lastOrientation = Configuration.ORIENTATION_PORTRAIT;
    public RadioManager radioManager;
    public FirebaseManager firebaseManager;
    /**
     * Pending delayed stop scheduled by handleRecordError; each new error replaces it, so only the
     * latest one can fire.
     */
    KillableRunnable errorHTimer;
    /**
     * Kept in a field so onDestroyView can hand this same instance to removeDelegate.
     */
    private PlayerManager.StateUpdate playButtonStateListener;
    /**
     * Same lifecycle as playButtonStateListener: added in init and removed in onDestroyView.
     */
    private PlayerManager.StateUpdate serverListStateListener;
    /**
     * Stream address for the recorder, set inside the condition in playPauseRecord; when no actual
     * server is set that condition does not assign it and the field keeps its earlier value.
     */
    private String cUrl;
    /**
     * Created with an empty list in initServerSelector; serverListStateListener fills it on each
     * playback state change.
     */
    private NowPlayingServerListAdapter mAdapter;
    NetworkManager            networkManager;
    PlayerManager             playerManager;
    ThemeManager themeManager;
    /**
     * Built on first use in HandleAnimation and reused after that, so start and cancel always work
     * on the same set.
     */
    AnimatorSet recordAnimation;
    /**
     * Stops a second identification lookup from starting; cleared in the lookup callback or when
     * the confirm dialog is cancelled.
     */
    private Boolean shazamRunning = false;
    /**
     * Meant to stop overlapping lyrics requests; cleared when processLyricsResp finishes.
     */
    private Boolean lyricsRunning = false;
    SongListClickedListener songListClickedListener;
    /**
     * True means the ad view fills the album panel and the cover pager is hidden; false means the
     * reverse. It starts true and init sets it from the ad rules.
     */
    private boolean isAdSelected = true;
    /**
     * Epoch seconds of the last ad reload; updateViews reloads ads only when more than 30 seconds
     * have passed since then.
     */
    private long lastAdRefresh = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Read before the base class inflates the binding, so the value reflects the configuration
        // at creation time.
        lastOrientation = getActivity().getResources().getConfiguration().orientation;
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * Sets up the recycler form of the server list as a one-column grid; the adapter starts with
     * no items because the station's servers are only pushed in by serverListStateListener.
     */
    private void initServerSelector() {
        binding.partPlayerControls.serverSelector.setHasFixedSize(true);
        binding.partPlayerControls.serverSelector.setLayoutManager(new GridLayoutManager(getActivity(), 1));
        mAdapter = new NowPlayingServerListAdapter(getActivity(), Collections.emptyList());
        // Localized status labels passed in the order connected, error, connecting, buffering.
        mAdapter.setTexts(networkManager.getLocalized("app-server_connected"), networkManager.getLocalized("app-server_error"), networkManager.getLocalized("app-server_connecting"), networkManager.getLocalized("app-server_buffering"));
        mAdapter.setOnItemClickListener(new NowPlayingServerListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(StreamServer server) {
                // Choosing a server goes back to live mode: type 0 and podcast index -1 drop any
                // podcast state, and playTogglePressed and setBigPlayButtonImage read type 1 as
                // podcast mode.
                final RadioStation actualStation = radioManager.getActualStation();
                if (actualStation != null) {
                    actualStation.setStationType(0);
                    actualStation.setActPodcastIndex(-1);
                }
                radioManager.setActualServer(server);
                // connect runs after setActualServer so the player picks up the newly chosen
                // server.
                playerManager.connect();
                // rsuRec makes the timer and record buttons mutually exclusive: when it is true
                // the record control shows and the timer hides, and when it is false the reverse.
                if(radioManager.getActualServer() != null){
                    StreamServer selectedServer = radioManager.getActualServer();
                    binding.partPlayerControls.timerButton.setVisibility((selectedServer.rsuRec() ? View.GONE : View.VISIBLE));
                    binding.partPlayerControls.recordControl.setVisibility((selectedServer.rsuRec() ? View.VISIBLE : View.GONE));
                }

            }
        });
        binding.partPlayerControls.serverSelector.setAdapter(mAdapter);
    }

    /**
     * Thin wrapper; updateViews calls it on every refresh, so the server label and its click
     * handler are rebuilt each time.
     */
    private void initServerSelectorView() {
        setServerSelectorView();
    }

    /**
     * Three outcomes. A subscriber, a TV, or a config without extra ads gets the cover pager
     * alone, no switch buttons, and isAdSelected forced to false. Otherwise the switch buttons
     * show, the active one is tinted at full strength and the other at alpha 80, and the panel
     * follows isAdSelected.
     */
    private void refreshAdsCoverBtnStatus() {
        AppConfig conf = networkManager.getAppConfigFromCache();
        if(BillingFactory.getInstance(getActivity()).allowRestrictedArea()
                || DeviceProperties.isTv(getContext())
                || !conf.getExtraAds()) {
            setAdLayoutVisibility(View.GONE);
            binding.partAlbumSection.buttonsLayout.setVisibility(View.GONE);
            binding.partAlbumSection.albumCoverContainer.setVisibility(View.VISIBLE);
            isAdSelected = false;
        } else {
            binding.partAlbumSection.buttonsLayout.setVisibility(View.VISIBLE);
            if (isAdSelected) {
                ThemeColoringHelper.tintImageViewWithAlpha(binding.partAlbumSection.boritoButton, getThemeManager().getSelectedTheme(), 80);
                ThemeColoringHelper.tintImageView(binding.partAlbumSection.adButton, getThemeManager().getSelectedTheme());
                binding.partAlbumSection.albumCoverContainer.setVisibility(View.GONE);
                setAdLayoutVisibility(View.VISIBLE);
            } else {
                ThemeColoringHelper.tintImageViewWithAlpha(binding.partAlbumSection.adButton, getThemeManager().getSelectedTheme(), 80);
                ThemeColoringHelper.tintImageView(binding.partAlbumSection.boritoButton, getThemeManager().getSelectedTheme());
                setAdLayoutVisibility(View.GONE);
                binding.partAlbumSection.albumCoverContainer.setVisibility(View.VISIBLE);
            }

            // This branch only ever shows the no-ads button; hiding it is left to the branch
            // above, which hides the whole buttons layout.
            if (!BillingFactory.getInstance(getActivity()).allowRestrictedArea() && AdmobHelper.getInstance().allowExtraAds(getActivity())) {
                binding.partAlbumSection.noAdsButton.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Sends an app-defined broadcast action after the ad/cover choice changes, so any receiver
     * registered for it can react.
     */
    private void refreshMediaSession() {
        Intent intent = new Intent();
        intent.setAction("nowplaying.adbtn.press");
        getActivity().sendBroadcast(intent);
    }

    /**
     * Asks only when the permission is not already granted; the system reports the answer under
     * REQUEST_WRITE_STORAGE.
     */
    private void requestPermission(Activity activity) {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_WRITE_STORAGE);
        }
    }

    /**
     * Two ad views exist in the layout, and the ad helper type string picks which one gets the
     * visibility; the other view is left as it was.
     */
    private void setAdLayoutVisibility(int visibility) {
        if (AdFactory.getInstance(getActivity()).getAdhelperType().equals("Huaw")) {
            binding.partAlbumSection.albumAdsViewHW.setVisibility(visibility);
        } else {
            binding.partAlbumSection.albumAdsViewAD.setVisibility(visibility);
        }
    }

    /**
     * Builds a one-item history entry when no real song list is available, so the pager still
     * shows the station.
     */
    private void setEmptyHistoryList() {
        RadioStation actualRadioStation = radioManager.getActualStation();

        if (actualRadioStation == null)
            return;

        SongDetails songDetails = new SongDetails();
        String radioName = actualRadioStation.getR_name();

        String slogan;
        // A non-empty current program title wins over the station slogan. For example, if the
        // program title is empty and the slogan is set, the slogan is used.
        if(actualRadioStation.getActProgram().getTitle() != null && !actualRadioStation.getActProgram().getTitle().equals(""))
        {
            slogan = actualRadioStation.getActProgram().getTitle();
        } else slogan = actualRadioStation.getR_slogen();

        // With a slogan, it goes both into the title text and into the artist field. Without one,
        // the station name becomes the track, and the title text is left unchanged.
        if (Util.NotNullOrEmpty(slogan)) {
            binding.partPlayerControls.songTitle.setText(slogan);
            songDetails.setRs_artist(slogan);
        } else {
            songDetails.setRs_track(radioName);
        }
        songDetails.setImageUrl(actualRadioStation.getSettings().getPlay_250_250());

        List<SongDetails> songDetailsList = new ArrayList<>();
        songDetailsList.add(songDetails);

        // Unlike updateSongList, this passes the server URL looked up by the station's locale.
        binding.partAlbumSection.albumCoverContainer.setSongList(songDetailsList, actualRadioStation.getSettings().getPlay_250_250(), radioManager.getServerUrl(actualRadioStation.getLocale()));
    }

    /**
     * Hides the recycler list and shows the compact server row instead. Servers are picked from a
     * dialog opened by tapping that row, and the row only gets a label and a handler when an
     * actual server exists.
     */
    private void setServerSelectorView() {
        if (radioManager.getActualStation() == null || getActivity() == null || getActivity().getResources() == null)
            return;
        binding.partPlayerControls.serverSelector.setVisibility(View.GONE);
        binding.partPlayerControls.serverItem.setVisibility(View.VISIBLE);
        if (radioManager.getActualServer() != null)
        {
            binding.partPlayerControls.serverName.setText(radioManager.getActualServer().getFormattedName());
            binding.partPlayerControls.serverItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlertDialog.Builder builderSingle = new AlertDialog.Builder(getActivity());
                    builderSingle.setTitle(networkManager.getLocalized("app-servers_title"));
                    final RadioStation actualStation = radioManager.getActualStation();
                    if (actualStation == null) {
                        return;
                    }

                    // Runs as soon as the dialog opens, before any choice, so even cancelling
                    // leaves the station in live mode with no podcast index.
                    actualStation.setStationType(0);
                    actualStation.setActPodcastIndex(-1);

                    final List<StreamServer> servers = actualStation.getServers();

                    final ArrayAdapter<StreamServer> arrayAdapter = new ArrayAdapter<StreamServer>(getActivity(), android.R.layout.select_dialog_item);
                    // ArrayAdapter displays each server through its toString, in the same order as
                    // servers.
                    arrayAdapter.addAll(servers);

                    builderSingle.setNegativeButton(networkManager.getLocalized("app-cancel"),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });

                    builderSingle.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                // which is the tapped row's position; it matches servers because
                                // the adapter was filled from that list in order.
                                StreamServer streamServer = servers.get(which);
                                radioManager.setActualServer(streamServer);
                                binding.partPlayerControls.serverName.setText(radioManager.getActualServer().getFormattedName());
                                // Reconnects after the label update; the rsuRec check below then
                                // swaps the timer and record buttons for the new server.
                                playerManager.connect();
                                if(radioManager.getActualServer() != null){
                                    StreamServer selectedServer = radioManager.getActualServer();
                                    binding.partPlayerControls.timerButton.setVisibility((selectedServer.rsuRec() ? View.GONE : View.VISIBLE));
                                    binding.partPlayerControls.recordControl.setVisibility((selectedServer.rsuRec() ? View.VISIBLE : View.GONE));
                                }
                            } catch (Exception e) {
                                networkManager.sendLogToAdmin(e);
                                MyLog.addMessage("FIXED selectedServerName.setText", e);
                            }
                        }
                    });
                    builderSingle.show();
                }
            });
        }
    }

    /**
     * Recolors the stock media-route icon. mutate gives this button its own drawable state, so the
     * SRC_IN filter, which keeps the icon's alpha and replaces its colour, does not spread to
     * other users of that drawable. If the resource is missing, the failure is only logged.
     */
    private void tintCastButton(MediaRouteButton castButton, int color) {
        try {
            Drawable baseDrawable = ContextCompat.getDrawable(getContext(), R.drawable.mr_button_light);
            if (baseDrawable != null) {
                Drawable tintedDrawable = baseDrawable.mutate();
                tintedDrawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
                castButton.setRemoteIndicatorDrawable(tintedDrawable);
            }
        } catch (Exception e) {
            Log.e(NowPlayingFragment.class.getName(), "NOT FOUND - androidx.mediarouter.R.drawable.mr_button_light");
        } 
    }

    /**
     * Asks NetworkManager for the station's song history. The callback may arrive off the main
     * thread, so it checks that the activity still exists and then posts the UI work. A non-empty
     * list feeds the pager; an empty list falls back to the single placeholder entry.
     */
    private void updateSongList() {
        networkManager.songs(radioManager.getActualStation(), radioManager.getActualServer(), new Callback<List<SongDetails>>() {
            @Override
            public void handle(final List<SongDetails> result) {
                if(getActivity() == null || getActivity().isDestroyed() || getActivity().isFinishing()){
                    return;
                }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Any exception here, such as a null result or a missing station, is
                            // reported together with the raw result instead of crashing.
                            if (result.size() > 0) {
                                binding.partAlbumSection.albumCoverContainer.setSongList(result, radioManager.getActualStation().getSettings().getPlay_250_250(), radioManager.getServerUrl());
                            } else {
                                setEmptyHistoryList();
                            }
                        } catch (Exception e) {
                            networkManager.sendLogToAdmin(e, "Result: " + String.valueOf(result));
                        }
                    }
                });
            }
        });
    }

    /**
     * A null station means there is nothing to ask for, so no request is sent.
     */
    private void updateSongs() {
        if (radioManager.getActualStation() == null)
            return;

        updateSongList();

    }

    /**
     * Full refresh: ad/cover buttons, a throttled ad reload, the server row, and the song display
     * for the current panel mode, and finally the timer and record buttons. Each step checks its
     * manager for null because this can run before init.
     */
    @Override
    public void updateViews() {
        AppConfig conf = null;
        if (networkManager != null)
            conf = networkManager.getAppConfigFromCache();
        try {
            // Wrapped because it can run before the views or config are ready; such an early call
            // only logs.
            refreshAdsCoverBtnStatus();
        } catch (Exception e) {
            Log.d("Early call", e.getMessage());
        }
        if (radioManager != null && radioManager.getActualStation() != null) {
            long now = System.currentTimeMillis() / 1000;
            // Throttle trace: lastAdRefresh starts at 0, so the first call reloads. If now is
            // 1000, the field becomes 1000; a call at 1020 is skipped because 1000 < 990 is false;
            // a call at 1031 reloads again.
            if (lastAdRefresh < now - 30) {
                lastAdRefresh = now;
                // No braces: the else belongs to the inner if, so the consent-form check runs only
                // for non-subscribers on non-TV devices whose config has no extra ads.
                if(!BillingFactory.getInstance(getActivity()).allowRestrictedArea() && !DeviceProperties.isTv(getContext()))
                    if (conf != null && conf.getExtraAds()) {
                        isAdSelected = true;
                        refreshAdsCoverBtnStatus();
                        AdFactory.getInstance(getActivity()).showMainRadioAds(getActivity(), themeManager);
                    } else {
                        AdFactory.getInstance(getActivity()).checkCmpForm(getActivity());
                    }
            }

            initServerSelectorView();
            // With album art shown, the full history is fetched. With the ad shown, only the
            // player's current song is pushed into the pager and the title.
            if (!getIsAdSelected()) {

                updateSongs();
            } else {
                SongDetails songDetails = playerManager.getSongDetails();
                if (songDetails != null) {
                    binding.partAlbumSection.albumCoverContainer.addNewSong(songDetails, radioManager.getActualStation() != null ? radioManager.getActualStation().getSettings().getPlay_250_250() : null);
                    // Title rule: artist "A" and track "B" give "A - B"; a null or empty track
                    // gives just "A".
                    binding.partPlayerControls.songTitle.setText(songDetails.getTrack() == null || songDetails.getTrack().equals("") ?
                            songDetails.getArtist() :
                            String.format("%s - %s", songDetails.getArtist(), songDetails.getTrack()));

                } else {
                    setEmptyHistoryList();
                }
            }
        }

        if (radioManager != null && radioManager.getActualServer() != null){
            StreamServer selectedServer = radioManager.getActualServer();
            binding.partPlayerControls.timerButton.setVisibility((selectedServer.rsuRec() ? View.GONE : View.VISIBLE));
            // On TV the record control's visibility is not changed here; init already hid it.
            if(!DeviceProperties.isTv(getContext())){
                binding.partPlayerControls.recordControl.setVisibility((selectedServer.rsuRec() ? View.VISIBLE : View.GONE));
            }
        }
    }

    /**
     * Lazily builds a pulse that scales the record button from 1.0 to 1.2 over 1000 ms, then
     * reverses, forever. The pulse started by updateRecordingStatus is a separate animator kept in
     * the view's tag, and this method does not touch it.
     */
    public void HandleAnimation(boolean enabled) {
        if(recordAnimation == null) {
            recordAnimation = new AnimatorSet();
            // Initialize and create the image scale
            ObjectAnimator scaleX = ObjectAnimator.ofFloat(binding.partPlayerControls.recordControl, "scaleX", 1.0f, 1.2f);
            ObjectAnimator scaleY = ObjectAnimator.ofFloat(binding.partPlayerControls.recordControl, "scaleY", 1.0f, 1.2f);
            scaleX.setDuration(1000);
            scaleY.setDuration(1000);
            scaleX.setRepeatCount(ObjectAnimator.INFINITE);
            scaleY.setRepeatCount(ObjectAnimator.INFINITE);
            scaleX.setRepeatMode(ValueAnimator.REVERSE);
            scaleY.setRepeatMode(ValueAnimator.REVERSE);
            // Creates the animation
            recordAnimation.playTogether(scaleX, scaleY);
        }

        // Starts or stops the animation
        if(enabled){
            recordAnimation.start();
        } else {
            recordAnimation.cancel();
        }
    }

    /**
     * Delivered on the main thread, and only while the fragment is registered between onResume and
     * onPause.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OnSettingsUpdated(SettingsUpdatedEvent event) {
        updateViews();
    }

    @Override
    protected FragmentNowPlayingBinding inflateBinding(LayoutInflater inflater, ViewGroup container) {
        // Not attached to the container; the fragment machinery attaches the returned root view.
        return FragmentNowPlayingBinding.inflate(inflater, container, false);
    }

    @Override
    protected ThemeManager getThemeManager() {
        return themeManager;
    }

    @Override
    public void TintIcons(AppTheme theme){
        // Re-tints the pager arrows and player buttons with the given theme; updateViews and the
        // click handlers rely on these icons matching it.
        ThemeColoringHelper.tintImageView(binding.partAlbumSection.albumCoverContainer.getBinding().pageLeftArrow,theme);
        ThemeColoringHelper.tintImageView(binding.partAlbumSection.albumCoverContainer.getBinding().pageRightArrow,theme);

        ThemeColoringHelper.tintImageView(binding.partPlayerControls.nextControl,theme);
        ThemeColoringHelper.tintImageView(binding.partPlayerControls.prevControl,theme);
        ThemeColoringHelper.tintImageView(binding.partPlayerControls.playToggleControl,theme);
        ThemeColoringHelper.tintImageView(binding.partPlayerControls.partPlayerSettings,theme);
        ThemeColoringHelper.tintImageView(binding.partPlayerControls.shazamControl,theme);

        // The record icon is two layers: the ring tinted with the theme, and a red dot left in its
        // own colours.
        Drawable[] layers = new Drawable[2];
        layers[0] = ThemeColoringHelper.tintDrawable(ContextCompat.getDrawable(getContext(), hu.welvirel.onlineradioapplication.R.drawable.record_ring), theme);
        layers[1] = ContextCompat.getDrawable(getContext(), hu.welvirel.onlineradioapplication.R.drawable.record_red_dot);

        LayerDrawable composition = new LayerDrawable(layers);
        int insetDps = 12;
        // The dot is inset by 12 dp on each side, converted to pixels. At a density of 2.0 that is
        // 24 px; the float result is truncated by the int cast.
        int inset = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, insetDps,
                getContext().getResources().getDisplayMetrics());
        composition.setLayerInset(1, inset, inset, inset, inset);
        binding.partPlayerControls.recordControl.setImageDrawable(composition);

        // The cast icon uses the theme's first colour, which Color.parseColor must be able to
        // parse.
        tintCastButton(binding.partPlayerControls.castButton, Color.parseColor(theme.getColor1()));
    }

    /**
     * Switches the album panel to the ad view, logs which station it happened on, and broadcasts
     * the change. On any failure the flag goes back to false, so it does not claim the ad is
     * showing.
     */
    public void adButtonPressed() {
        Log.d("PRESSED", "AD pressed");
        try {
            isAdSelected = true;
            ThemeColoringHelper.tintImageViewWithAlpha(binding.partAlbumSection.boritoButton, getThemeManager().getSelectedTheme(), 80);
            ThemeColoringHelper.tintImageView(binding.partAlbumSection.adButton, getThemeManager().getSelectedTheme());
            setAdLayoutVisibility(View.VISIBLE);
            binding.partAlbumSection.albumCoverContainer.setVisibility(View.GONE);
            if (radioManager.getActualStation() != null) {
                Bundle params = new Bundle();
                params.putString("station_id", radioManager.getActualStation().getRid());
                params.putString("station_name", radioManager.getActualStation().getR_name());
                firebaseManager.logEvent("ads_pressed", params);
            }
            refreshMediaSession();

        } catch (Exception e) {
            isAdSelected = false;
            if (networkManager != null)
                networkManager.sendLogToAdmin(e);
            MyLog.addMessage("adButtonPressed", e);
        }
    }

    /**
     * The reverse of adButtonPressed: shows the cover pager, logs the choice, broadcasts it, and
     * reloads the history because the pager was hidden while the ad was showing. On failure the
     * flag goes back to true.
     */
    public void boritoButtonPressed() {
        try {
            isAdSelected = false;
            ThemeColoringHelper.tintImageViewWithAlpha(binding.partAlbumSection.adButton, getThemeManager().getSelectedTheme(), 80);
            ThemeColoringHelper.tintImageView(binding.partAlbumSection.boritoButton, getThemeManager().getSelectedTheme());
            setAdLayoutVisibility(View.GONE);
            binding.partAlbumSection.albumCoverContainer.setVisibility(View.VISIBLE);
            if (radioManager.getActualStation() != null) {
                Bundle params = new Bundle();
                params.putString("station_id", radioManager.getActualStation().getRid());
                params.putString("station_name", radioManager.getActualStation().getR_name());
                firebaseManager.logEvent("albumart_pressed", params);
            }
            refreshMediaSession();
            updateSongList();
        } catch (Exception e) {
            isAdSelected = true;
            if (networkManager != null)
                networkManager.sendLogToAdmin(e);
            MyLog.addMessage("adButtonPressed2", e);
        }
    }

    public void noAdsButtonPressed(){
        Log.e("K", "noAdsButtonPressed");
        // Opens the purchase flow with a localized title; the loading spinner view is handed over
        // so the billing layer can show progress.
        BillingFactory.getInstance(getActivity()).openPaymentLayer(
                getActivity(),
                networkManager.getLocalized("app-remove-ads"),
                binding.spinKitLoading);
        firebaseManager.logEvent("noAdsButton", "click");
    }

    public boolean getIsAdSelected() {
        return isAdSelected;
    }

    /**
     * Hides the cover and shows the spinner until the lookup answers. The result is shown as an
     * "artist - title" toast, and a null result shows a failure toast. If the activity is gone
     * when the answer comes, nothing runs, including the reset of shazamRunning.
     */
    protected void getSongDetailsWithShazam() {

        binding.partAlbumSection.albumCoverContainer.setVisibility(View.GONE);
        binding.partAlbumSection.spinKit.setVisibility(View.VISIBLE);
        networkManager.getShazam(radioManager.getActualStation(), radioManager.getActualServer(), new Callback<ShazamData>() {
            @Override
            public void handle(final ShazamData result) {

                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            binding.partAlbumSection.spinKit.setVisibility(View.GONE);
                            binding.partAlbumSection.albumCoverContainer.setVisibility(View.VISIBLE);
                            if (result != null) {
                                SongDetails songDetails = new SongDetails();
                                songDetails.setRs_artist(result.getArtist());
                                songDetails.setRs_track(result.getTitle());
                                songDetails.setITunesImageUrl(result.getItunes());
                                songDetails.setYTImageUrl(result.getYoutube());
                                songDetails.setImageUrl(radioManager.getActualStation().getSettings().getPlay_250_250());
                                Toast.makeText(getActivity(), result.getArtist() + " - " + result.getTitle(), Toast.LENGTH_LONG).show();
                            } else {
                                Toast.makeText(getActivity(), networkManager.getLocalized("app-shazam-fail"), Toast.LENGTH_LONG).show();
                            }
                            shazamRunning = false;
                        }
                    });
                }

            }
        });
    }
    /**
     * Called when the player reports a new song. It adds the song to the pager and sets the title
     * with the same rule as updateViews; with no song details it falls back to the placeholder
     * entry.
     */
    public void handleNewSong() {
        if (playerManager == null) {
            return;
        }
        SongDetails songDetails = playerManager.getSongDetails();
        if (songDetails != null) {
            binding.partAlbumSection.albumCoverContainer.addNewSong(songDetails, radioManager.getActualStation() != null ? radioManager.getActualStation().getSettings().getPlay_250_250() : null);
            binding.partPlayerControls.songTitle.setText(songDetails.getTrack() == null || songDetails.getTrack().equals("") ?
                    songDetails.getArtist() :
                    String.format("%s - %s", songDetails.getArtist(), songDetails.getTrack()));
        } else {
            setEmptyHistoryList();
        }
    }
    /**
     * Debounces recorder errors. Each call cancels the earlier pending stop and schedules a new
     * one 2000 ms later, so a burst of errors ends in a single stop two seconds after the last
     * one. The Handler is created inside runOnUiThread, so it posts to the main thread.
     */
    public void handleRecordError() {
        // Captured so the anonymous runnable can call back into this fragment by name.
        final NowPlayingFragment myNowPlayingFragment = this;

        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Handler handler = new Handler();
                if (errorHTimer != null) {
                    errorHTimer.kill();
                    handler.removeCallbacks(errorHTimer);
                }
                errorHTimer = new KillableRunnable() {
                    public void doWork() {
                        myNowPlayingFragment.stopRecording(networkManager.getLocalized("app-recorder-error"));
                    }
                };
                handler.postDelayed(errorHTimer, 2000);

            }
        });
    }

    /**
     * One-time setup. Order matters: the ad decision comes first, then the pager listeners, the
     * server adapter (which the server-list delegate uses), the layout orientation, the two player
     * delegates, a first updateViews, the cast button, the server-based buttons, and finally the
     * restored recording pulse.
     */
    public void init() {

        AppConfig conf = networkManager.getAppConfigFromCache();

        if (
                !BillingFactory.getInstance(getActivity()).allowRestrictedArea() &&
                        !DeviceProperties.isTv(getContext()) &&
                    conf.getExtraAds()) {
            MyLog.addMessage("Reklám refresh!");
            try {
                if (conf.getExtraAds()) {
                    AdFactory.getInstance(getActivity()).showMainRadioAds(getActivity(), themeManager);
                } else {
                    AdFactory.getInstance(getActivity()).checkCmpForm(getActivity());
                }
            } catch (Exception e) {
                Log.e("K", e.toString());
            }

            if (AdmobHelper.getInstance().allowExtraAds(getActivity())) {
                binding.partAlbumSection.noAdsButton.setVisibility(View.VISIBLE);
            }
            isAdSelected = true;
        } else {
            // Without ads, the switch buttons go away and the album area fills its parent;
            // setMargins takes pixels, so the 10 is a 10 px top gap.
            isAdSelected = false;
            binding.partAlbumSection.buttonsLayout.setVisibility(View.GONE);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            layoutParams.setMargins(0, 10, 0, 0);
            binding.partAlbumSection.albumArtLayout.setLayoutParams(layoutParams);
        }

        initSongListRecyclerView();
        binding.partAlbumSection.spinKit.setVisibility(View.GONE);
        initServerSelector();

        // Portrait stacks the album section and the controls vertically; any other orientation
        // places them side by side.
        if (getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
            binding.nowPlayingContainerLayout.setOrientation(LinearLayout.VERTICAL);
        else
            binding.nowPlayingContainerLayout.setOrientation(LinearLayout.HORIZONTAL);

        playButtonStateListener = new PlayerManager.StateUpdate() {
            @Override
            public void actualStateUpdated(PlaybackStateCompat actualState) {
                setBigPlayButtonImage();
            }
        };

        // From here on, every playback state change redraws the big play button.
        playerManager.addDelegate(playButtonStateListener);

        serverListStateListener = new PlayerManager.StateUpdate() {
            @Override
            public void actualStateUpdated(PlaybackStateCompat actualState) {
                if (radioManager.getActualStation() != null) {
                    mAdapter.setActRadioStation(radioManager.getActualStation());
                    List<StreamServer> servers = radioManager.getActualStation().getServers();
                    mAdapter.setDataset(servers);
                    // indexOf returns -1 when the actual server is not in the station's list, so
                    // the adapter receives -1 in that case.
                    int index = radioManager.getActualStation().getServers().indexOf(radioManager.getActualServer());
                    mAdapter.setSelectedItem(index);
                    mAdapter.notifyDataSetChanged();
                }
            }
        };
        playerManager.addDelegate(serverListStateListener);

        updateViews();

        // Cast setup failures are swallowed. On TV the settings, identification and record buttons
        // are hidden instead.
        if (!DeviceProperties.isTv(getContext())) {
            try {
                CCastService.getInstance().initCastButton(getActivity(), binding.partPlayerControls.castButton);
            } catch (Exception e) {
            }
        } else {
            binding.partPlayerControls.partPlayerSettings.setVisibility(View.GONE);
            binding.partPlayerControls.shazamControl.setVisibility(View.GONE);

            binding.partPlayerControls.recordControl.setVisibility(View.GONE);
        }

        if(radioManager.getActualServer() != null){
            StreamServer selectedServer = radioManager.getActualServer();
            binding.partPlayerControls.timerButton.setVisibility((selectedServer.rsuRec() ? View.GONE : View.VISIBLE));
            if(!DeviceProperties.isTv(getContext())){
                binding.partPlayerControls.recordControl.setVisibility((selectedServer.rsuRec() ? View.VISIBLE : View.GONE));
            }
        }
        // Restarts the record pulse if recording was already running before this view was created.
        updateRecordingStatus();
    }

    /**
     * Skips forward and logs an event name made of a fixed prefix plus the station id, or a fixed
     * text when no station is set; failures are only reported.
     */
    public void nextPressed() {
            try {
                playerManager.next();
                firebaseManager.logEvent("prev_pressed_right_" + (radioManager.getActualStation() == null ? "no actual station" : radioManager.getActualStation().getRid()));
            } catch (Exception e) {
                networkManager.sendLogToAdmin(e);
            }
    }

    /**
     * Mirror of nextPressed with prev and a different event-name prefix.
     */
    public void prevPressed() {
            try {
                playerManager.prev();
                firebaseManager.logEvent("prev_pressed_left_" + (radioManager.getActualStation() == null ? "no actual station" : radioManager.getActualStation().getRid()));
            } catch (Exception e) {
                networkManager.sendLogToAdmin(e);
            }
    }

    /**
     * Song identification is for subscribers only. Others get the payment layer. Both paths log
     * the station and an is_subscribed value of "1" or "0"; with no station, nothing happens.
     */
    public void shazamPressed() {

        RadioStation actualStation = radioManager.getActualStation();
        if (actualStation == null) {
            return;
        }
        Bundle params = new Bundle();
        params.putString("station_id", actualStation.getRid());
        params.putString("station_name", actualStation.getR_name());

        if(BillingFactory.getInstance(getActivity()).allowRestrictedArea()){

            startShazamProcess();
            params.putString("is_subscribed", "1");
        } else {
            BillingFactory.getInstance(getActivity()).openPaymentLayer(
                    getActivity(),
                    networkManager.getLocalized("app-shazam-title"),
                    binding.spinKitLoading);
            params.putString("is_subscribed", "0");
        }
        firebaseManager.logEvent("shazam_pressed", params);
    }

    /**
     * Same subscriber gate as shazamPressed, but it runs with or without a station; the station
     * fields are added to the log bundle only when one exists.
     */
    public void lyricsPressed() {
        RadioStation actualStation = radioManager.getActualStation();
        Bundle params = new Bundle();
        if (actualStation != null) {
            params.putString("station_id", actualStation.getRid());
            params.putString("station_name", actualStation.getR_name());
        }

        if(BillingFactory.getInstance(getActivity()).allowRestrictedArea())
        {
            startLyricsProcess();
            params.putString("is_subscribed", "1");
        } else {
            BillingFactory.getInstance(getActivity()).openPaymentLayer(
                    getActivity(),
                    networkManager.getLocalized("app-lyrics-title"),
                    binding.spinKitLoading);
            params.putString("is_subscribed", "0");
        }

        firebaseManager.logEvent("lyrics_pressed", params);
    }

    /**
     * Recording is refused on TV with an info dialog. Otherwise subscribers get a start or stop
     * confirmation that matches the current recording state, and everyone else gets the payment
     * layer.
     */
    public void recordPressed() {
        if (DeviceProperties.isTv(getContext())) {
            DialogBoxService.getInstance().showDialog(
                    getActivity(),
                    networkManager.getLocalized("app-not-supported-title"),
                    networkManager.getLocalized("app-not-supported-desc"),
                    networkManager.getLocalized("app-ok"), 0, null);
            return;
        }
            RadioStation actualStation = radioManager.getActualStation();
        if (actualStation == null) {
            return;
        }
        Bundle params = new Bundle();
        params.putString("station_id", actualStation.getRid());
        params.putString("station_name", actualStation.getR_name());
        firebaseManager.logEvent("record_pressed", params);
        if(BillingFactory.getInstance(getActivity()).allowRestrictedArea())
        {
            params.putString("is_subscribed", "1");

            // Storage permission is only requested up to Android P.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
                requestPermission(getActivity());
            }
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());

            alertDialogBuilder.setTitle(
                    networkManager.getLocalized((playerManager.isRecording()) ? "app-rec_stop_title" : "app-rec_title")
            );
            alertDialogBuilder.setMessage((playerManager.isRecording())
                    ? networkManager.getLocalized("app-rec_stop_message")
                    : networkManager.getLocalized("app-rec-start-copyright") + "\r\n\r\n" + networkManager.getLocalized("app-rec_message")
            );

            alertDialogBuilder.setPositiveButton(networkManager.getLocalized("app-ok"),new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Stays false; it is passed to playPauseRecord to mean stop.
                            Boolean recording = false;

                            // Start path: the pulse starts first, then the recorder, and the
                            // recording flag is set only if starting did not throw. On an
                            // exception playPauseRecord(false) runs, which stops through
                            // stopRecording().
                            if (!playerManager.isRecording()) {
                                    HandleAnimation(true);
                                    try {
                                        playPauseRecord(true);
                                        playerManager.setRecording(true);

                                    } catch (Exception e) {
                                        playPauseRecord(recording);
                                    }
                                } else {
                                playPauseRecord(recording);
                            }

                            dialog.dismiss();
                            }
                    }).setNegativeButton(networkManager.getLocalized("app-cancel"), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                // The info button is offered only when a recording is about to start. It opens a
                // web page with ACTION_VIEW.
                if (!playerManager.isRecording()) {
                    alertDialogBuilder.setNeutralButton(networkManager.getLocalized("app-rec-info-btn"), new DialogInterface.OnClickListener() {
                    @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://euipo.europa.eu/ohimportal/ro/web/observatory/faqs-on-copyright-ro#8"));
                            startActivity(i);
                        }
                    });
                }
                alertDialogBuilder.show();
            } else {
                BillingFactory.getInstance(getActivity()).openPaymentLayer(
                        getActivity(),
                        networkManager.getLocalized("app-rec_title"),
                binding.spinKitLoading);
                params.putString("is_subscribed", "0");
            }
    }

    void timerPressed() {
        // The result comes back to this fragment under the timer request code defined in
        // RadioPlayerFragment.
        startActivityForResult(new Intent(getActivity(), TimerActivity_.class), RadioPlayerFragment.TIMER_ACTIVITY_CODE);
    }
    /**
     * Three-way toggle. In podcast mode (type 1) it returns to the live stream; if the player is
     * playing or buffering it closes; otherwise it starts playback.
     */
    public void playTogglePressed() {
        RadioStation radioStation;

        try {
             radioStation = radioManager.getActualStation();
        } catch (Exception e) {
            if (networkManager != null)
                networkManager.sendLogToAdmin(e);
            MyLog.addMessage("playTogglePressed", e);
            return;
        }
        try {
            if (radioStation != null && radioStation.getStationType() == 1) {
                reloadRadioStreamAfterPodcast(true);
            } else if (playerManager.getCurrentState() != null && (playerManager.getCurrentState().getState() == PlaybackStateCompat.STATE_PLAYING || playerManager.getCurrentState().getState() == PlaybackStateCompat.STATE_BUFFERING)) {
                playerManager.close();
            } else {
                // Call player manager direct if no active playback
                playerManager.play();
            }
        } catch (Exception e) {
            networkManager.sendLogToAdmin(e);
        }

        // Fades the button out over 200 ms, swaps the icon once it is hidden, then fades it back
        // in over 200 ms, so the new icon reflects the state after the action above.
        binding.partPlayerControls.playToggleControl.animate().alpha(0.0f).setDuration(200).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                setBigPlayButtonImage();
                binding.partPlayerControls.playToggleControl.animate().alpha(1.0f).setDuration(200).setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                    }
                });
            }
        });

        // Logged only when the station lookup gave a station.
        if (radioStation != null) {
            Bundle params = new Bundle();
            params.putString("station_id", radioStation.getRid());
            params.putString("station_name", radioStation.getR_name());
            firebaseManager.logEvent("station_play_pause", params);
        }
    }

    /**
     * Assumes the host activity is MainActivity_; any other host fails on the cast.
     */
    public void partPlayerSettingsPressed() {
        ((MainActivity_) getActivity()).showSettings(true);
    }

    /**
     * The pager listeners are cleared first, as the existing note says. The two player delegates
     * are then removed so PlayerManager stops calling into a binding that is about to go away.
     * Both fields are nulled so a second call does nothing.
     */
    @Override
    public void onDestroyView() {
        // Remove listeners before SongPagerView tears down its binding
        try {
            if (binding != null && binding.partAlbumSection != null) {
                binding.partAlbumSection.albumCoverContainer.setSongPagerListener(null);
                binding.partAlbumSection.albumCoverContainer.setSwipeListener(null);
            }
        } catch (Exception e) {
            MyLog.addMessage("NowPlayingFragment onDestroyView: clear SongPagerView listener", e);
        }

        if (playButtonStateListener != null) {
            playerManager.removeDelegate(playButtonStateListener);
            playButtonStateListener = null;
        }
        if (serverListStateListener != null) {
            playerManager.removeDelegate(serverListStateListener);
            serverListStateListener = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with the registration in onResume, so settings events only arrive while the
        // fragment is in the foreground.
        EventBus.getDefault().unregister(this);
    }
    @Override
    public void onResume() {
        super.onResume();
        EventBus.getDefault().register(this);
    }

    /**
     * Wires every control to its handler. On TV the cast button becomes INVISIBLE, which keeps its
     * layout space, and the title is not made tappable.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        binding.partAlbumSection.boritoButton.setOnClickListener((View v) -> boritoButtonPressed());
        binding.partAlbumSection.adButton.setOnClickListener((View v) -> adButtonPressed());
        binding.partAlbumSection.noAdsButton.setOnClickListener((View v) -> noAdsButtonPressed());
        binding.partPlayerControls.partPlayerSettings.setOnClickListener((View v) -> partPlayerSettingsPressed());
        binding.partPlayerControls.playToggleControl.setOnClickListener((View v) -> playTogglePressed());
        binding.partPlayerControls.nextControl.setOnClickListener((View v) -> nextPressed());
        binding.partPlayerControls.prevControl.setOnClickListener((View v) -> prevPressed());
        binding.partPlayerControls.shazamControl.setOnClickListener((View v) -> shazamPressed());
        binding.partPlayerControls.recordControl.setOnClickListener((View v) -> recordPressed());
        binding.partPlayerControls.timerButton.setOnClickListener((View v) -> timerPressed());
        if (DeviceProperties.isTv(getContext())) {
            binding.partPlayerControls.castButton.setVisibility(View.INVISIBLE);
        } else {
            binding.partPlayerControls.songTitleLayout.setOnClickListener((View v) -> songTitlePressed());
        }
    }

    /**
     * Hands the tap to the player fragment of MainActivity; a wrong host or a missing fragment is
     * only reported.
     */
    public void songTitlePressed() {
        try {
            ((MainActivity) getActivity()).getPlayerFragment().songButtonClicked(true);
        } catch (Exception e) {
            networkManager.sendLogToAdmin(e);
        }
    }

    /**
     * The guard flag is set before anything else, so a second tap during the dialog or the lookup
     * is ignored. Stations whose flag reads "1" get a confirmation dialog first, with the current
     * title substituted for {actSong}; cancelling clears the flag.
     */
    protected void startShazamProcess() {
        if (shazamRunning)
            return;

        shazamRunning = true;

        if(radioManager.getActualStation().getR_yvideo().equals("1"))
        {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
            alertDialogBuilder.setTitle(networkManager.getLocalized("app-shazam-title"));
            Map<String,String> vars = new HashMap<String,String>();
            vars.put("{actSong}", binding.partPlayerControls.songTitle.getText().toString());
            alertDialogBuilder.setMessage(networkManager.getLocalized("app-shazam-dialog-txt", vars));
            alertDialogBuilder.setPositiveButton(networkManager.getLocalized("app-ok"),new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            getSongDetailsWithShazam();
                            dialog.dismiss();
                        }
                    }).setNegativeButton(networkManager.getLocalized("app-cancel"), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            shazamRunning = false;
                        }
                    });
            alertDialogBuilder.show();
        } else {
            getSongDetailsWithShazam();
        }
    }

    /**
     * Puts the station logo back in the pager; it does nothing when the manager or the station is
     * missing.
     */
    public void resetCoverToStationIcon() {
        if (radioManager == null){
            return;
        }
        RadioStation actualStation = radioManager.getActualStation();
        if (actualStation != null)
            binding.partAlbumSection.albumCoverContainer.setStationLogoImage(actualStation);
    }
    /**
     * Must be set before the user taps "show more", because the pager listener calls it without a
     * null check.
     */
    public void setOnSongListListener(SongListClickedListener songListClickedListener) {
        this.songListClickedListener = songListClickedListener;
    }
    /**
     * Connects the song pager. "Show more" goes to the external listener, paging updates the title
     * text, and votes go to the server. Swipes are logged by direction.
     */
    void initSongListRecyclerView() {

        binding.partAlbumSection.albumCoverContainer.setSongPagerListener(new SongPagerView.SongPagerListener() {
            @Override
            public void onShowMoreClicked() {
                songListClickedListener.onSongListClicked();
            }

            @Override
            public void songChanged(String songTitle) {
                binding.partPlayerControls.songTitle.setText(songTitle);
            }

            @Override
            public void voteSong(String songTitle, boolean like) {
                // The first like shows a one-time playlist notice; the "likeShowed" flag in the
                // "settings" preferences keeps it from appearing again.
                if (like) {
                    SharedPreferences sharedPref = getActivity().getSharedPreferences("settings", Context.MODE_PRIVATE);
                    if (sharedPref.getBoolean("likeShowed", false) == false) {
                        DialogBoxService.getInstance().showDialog(
                                getActivity(),
                            networkManager.getLocalized("user-playlists-camel"),
                            networkManager.getLocalized("user-playlists-noti"),
                                networkManager.getLocalized("app-ok"), 0, null);
                        sharedPref.edit().putBoolean("likeShowed", true).apply();
                    }
                }
                // The vote result is only logged; the UI does not change on success or failure.
                networkManager.voteSong(radioManager.getActualStation(), like, songTitle, new Callback<Boolean>() {
                    @Override
                    public void handle(Boolean result) {
                        Log.d("VOTE", "" + result);
                    }
                });
            }
        });
        binding.partPlayerControls.serverSelector.setHasFixedSize(true);
        binding.partAlbumSection.albumCoverContainer.setSwipeListener(direction -> firebaseManager.logEvent(direction == SongPagerView.FlipDirection.Left ? "gallery_go_left" : "gallery_go_right"));
    }

    /**
     * With start true, it names the file and stores the RecordData in PlayerManager, then starts
     * the recorder on the application context. With false, it stops via stopRecording(). The null
     * check is on the actual server, while the URL is read from getRecActualServer.
     */
    public void playPauseRecord(Boolean start) {
        // Some streams are recorded from a direct server address instead of the public host
        if (radioManager.getActualServer() != null
                && ((cUrl = radioManager.getRecActualServer().getRsu_url()).contains("radio-zu") || cUrl.contains("romantic-fm"))) {
            cUrl = cUrl.replace("https://rdstrm.com", "http://203.0.113.10:8000");
        }
        if(start){
            // File name shape: the station's URL name, an underscore, then two-digit
            // year-month-day, a space, and hour_minute_second, with underscores instead of colons.
            SimpleDateFormat sdf = new SimpleDateFormat("yy-MM-dd HH_mm_ss");
            String fileName = radioManager.getActualStation().getR_urlname() + "_" + sdf.format(new Date());
            playerManager.setRecordData(new RecordData(fileName, new Date()));
            StreamRecorderManager.startRecording(RadioApplication.getAppContext(), cUrl, fileName, networkManager);

        } else {
            stopRecording();
        }
    }
    /**
     * Used after the view is rebuilt while a recording is running. This pulse scales up to 1.2 and
     * back forever, and is kept in the view's tag rather than in recordAnimation.
     */
    void updateRecordingStatus() {
        if (playerManager.isRecording()) {
            PropertyValuesHolder scaleX = PropertyValuesHolder.ofFloat("scaleX", 1.2f);
            PropertyValuesHolder scaleY = PropertyValuesHolder.ofFloat("scaleY", 1.2f);
            ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(binding.partPlayerControls.recordControl, scaleX, scaleY);


            animator.setDuration(1000);
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.setRepeatMode(ValueAnimator.REVERSE);
            animator.start();
            binding.partPlayerControls.recordControl.setTag(animator);
        }
    }
    /**
     * Runs on the UI thread. A non-null response shows the lyrics in a dialog titled with the
     * current song text. In every case the spinner is hidden, the cover is restored and the flag
     * is cleared.
     */
    protected void processLyricsResp(final LyricsResponse result) {

        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (result != null) {
                        DialogBoxService.getInstance().showNoAutoCloseDialog(
                                getActivity(),
                                binding.partPlayerControls.songTitle.getText().toString(),
                                result.getTxt(),
                                networkManager.getLocalized("app-ok"), 0, null, null);
                    }
                    binding.partAlbumSection.spinKit.setVisibility(View.GONE);
                    binding.partAlbumSection.albumCoverContainer.setVisibility(View.VISIBLE);
                    lyricsRunning = false;
                }
            });
        }
    }

    /**
     * Hides the cover and shows the spinner, then asks for lyrics keyed by the pager's current
     * song id; the answer comes back through processLyricsResp.
     */
    protected void startLyricsProcess() {

        if (lyricsRunning)
            return;

        lyricsRunning = false;
        binding.nowPlayingContainerLayout.findViewById(hu.welvirel.onlineradioapplication.R.id.album_cover_container).setVisibility(View.GONE);
        binding.partAlbumSection.spinKit.setVisibility(View.VISIBLE);
        if(binding.partAlbumSection.albumCoverContainer.getCurrentSong() != null)
            networkManager.getLyrics(binding.partAlbumSection.albumCoverContainer.getCurrentSong().getRs_id(), response -> processLyricsResp(response));

    }

    /**
     * Uses the same branches as playTogglePressed: podcast mode shows play, playing or buffering
     * shows pause, and anything else shows play. The icon is re-tinted after each image change.
     * Errors are reported instead of thrown, because this runs from player state callbacks.
     */
    public void setBigPlayButtonImage() {
        try {
            RadioStation radioStation = radioManager.getActualStation();
            if (radioStation != null && radioStation.getStationType() == 1) {
                binding.partPlayerControls.playToggleControl.setImageResource(hu.welvirel.onlineradioapplication.R.drawable.play);
            } else if (playerManager.getCurrentState() != null && (playerManager.getCurrentState().getState() == PlaybackStateCompat.STATE_PLAYING || playerManager.getCurrentState().getState() == PlaybackStateCompat.STATE_BUFFERING)) {
                binding.partPlayerControls.playToggleControl.setImageResource(hu.welvirel.onlineradioapplication.R.drawable.pause);
            } else {
                binding.partPlayerControls.playToggleControl.setImageResource(hu.welvirel.onlineradioapplication.R.drawable.play);
            }
            ThemeColoringHelper.tintImageView(binding.partPlayerControls.playToggleControl,getThemeManager().getSelectedTheme());
        } catch (Exception e) {
            networkManager.sendLogToAdmin(e, "FIXED");
        }
    }

    /**
     * Stops the recorder and the pulse, clears the flag, then tells the user where the file went:
     * localized text, the music directory, BASE_PATH and the stored file name. It relies on
     * getRecordData returning the data stored when recording started.
     */
    public void stopRecording(){
        StreamRecorderManager.stopRecording(getActivity());
        HandleAnimation(false);
        playerManager.setRecording(false);

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm:ss");
        RecordData recordData = playerManager.getRecordData();
        String sMessage = networkManager.getLocalized("app-record-cend") + " " + Environment.DIRECTORY_MUSIC + "/" + NetworkManager.BASE_PATH + "/" + recordData.getFileName();
        DialogBoxService.getInstance().showDialog(
            getActivity(),
            networkManager.getLocalized("app-attention"),
            sMessage,
            networkManager.getLocalized("app-ok"), 0, null);
    }

    /**
     * Acts only while recording. It clears the flag, stops the recorder through
     * playPauseRecord(false), which goes through stopRecording() and its own saved-file dialog,
     * and then shows this method's message and sends the log buffer.
     */
    public void stopRecording(String message) {
        if (playerManager.isRecording()) {
            playerManager.setRecording(false);
            playPauseRecord(false);
            HandleAnimation(false);

            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm:ss");
            // If the message is exactly the localized recorder-error text, as it is when
            // handleRecordError calls this, it is shown alone; any other message gets the
            // record-end text in front of it.
            String sMessage = (networkManager.getLocalized("app-recorder-error").equals(message) ? message : (networkManager.getLocalized("app-record-cend") + " " + message));
            DialogBoxService.getInstance().showDialog(
                    getActivity(),
                    networkManager.getLocalized("app-attention"),
                    sMessage,
                    networkManager.getLocalized("app-ok"), 0, null);
            MyLog.addMessage(message);
            NetworkManager.getInstance().sendLogToAdmin(null, MyLog.getBuffer(true));
        }

    }

    /**
     * Only acts in podcast mode. It stops podcast playback in the player fragment, resets the
     * station to live mode, and, when asked, sends the "clearPodcast" media id so playback returns
     * to the stream. It assumes the player manager's activity is a MainActivity.
     */
    public void reloadRadioStreamAfterPodcast(Boolean reloadSong) {
        RadioStation radioStation = radioManager.getActualStation();
        if (radioStation != null && radioStation.getStationType() == 1) {

            MainActivity activity = ((MainActivity) playerManager.getActivity());
            activity.getPlayerFragment().getPodcastListFragment().stopPlaying();

            radioStation.setStationType(0);
            radioStation.setActPodcastIndex(-1);


            if(reloadSong)
                getActivity().getMediaController().getTransportControls().playFromMediaId("clearPodcast", null);

        }
    }

    /**
     * Implemented by the host to open the full song list when the pager's "show more" is tapped.
     */
    public interface SongListClickedListener {
        void onSongListClicked();
    }
}
