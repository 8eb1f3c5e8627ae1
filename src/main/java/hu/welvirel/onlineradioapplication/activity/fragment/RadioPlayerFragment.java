/*
 * Runs the full player screen that lives in the main activity's sliding-up panel, together with
 * its collapsed mini player. init builds the now playing, song list, program and podcast pages
 * into four containers, and setActiveBtn switches between them by changing which container is
 * visible, tinting the tab icons and managing the bottom sticky ad as it goes. updateAllViews is
 * the central refresh: it reads the current station from RadioManager and song details from
 * PlayerManager, then redraws the heart, bell, titles, tab buttons, top bar height and mini
 * player. The click listeners are wired in onViewCreated, which also sets miniPlayerBinding, so
 * init must run after it. EventBus delivery for favourite and auto-subscribe events is limited to
 * the span between onResume and onPause.
 */
package hu.welvirel.onlineradioapplication.activity.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.media.session.PlaybackStateCompat;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.signature.ObjectKey;
import com.google.android.gms.common.util.DeviceProperties;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import hu.welvirel.onlineradioapplication.R;
import hu.welvirel.onlineradioapplication.activity.AlarmActivity_;
import hu.welvirel.onlineradioapplication.activity.MainActivity;
import hu.welvirel.onlineradioapplication.activity.Theme.ThemeColoringHelper;
import hu.welvirel.onlineradioapplication.activity.TimerActivity_;
import hu.welvirel.onlineradioapplication.activity.fragment.player.NowPlayingFragment;
import hu.welvirel.onlineradioapplication.activity.fragment.player.NowPlayingFragment_;
import hu.welvirel.onlineradioapplication.activity.fragment.player.PlayerBaseFragment;
import hu.welvirel.onlineradioapplication.activity.fragment.player.PodcastListFragment;
import hu.welvirel.onlineradioapplication.activity.fragment.player.PodcastListFragment_;
import hu.welvirel.onlineradioapplication.activity.fragment.player.ProgramFragment;
import hu.welvirel.onlineradioapplication.activity.fragment.player.ProgramFragment_;
import hu.welvirel.onlineradioapplication.activity.fragment.player.SongListFragment;
import hu.welvirel.onlineradioapplication.activity.fragment.player.SongListFragment_;
import hu.welvirel.onlineradioapplication.activity.fragment.player.WebcamDialogFragment;
import hu.welvirel.onlineradioapplication.customViews.FocusDropFragment;
import hu.welvirel.onlineradioapplication.databinding.FragmentRadioPlayerBinding;
import hu.welvirel.onlineradioapplication.databinding.PartMiniPlayerBinding;
import hu.welvirel.onlineradioapplication.manager.EventSubscribeManager;
import hu.welvirel.onlineradioapplication.manager.FirebaseManager;
import hu.welvirel.onlineradioapplication.manager.NetworkManager;
import hu.welvirel.onlineradioapplication.manager.PlayerManager;
import hu.welvirel.onlineradioapplication.manager.RadioManager;
import hu.welvirel.onlineradioapplication.manager.ThemeManager;
import hu.welvirel.onlineradioapplication.model.AppConfig;
import hu.welvirel.onlineradioapplication.model.AppTheme;
import hu.welvirel.onlineradioapplication.model.PodcastDetails;
import hu.welvirel.onlineradioapplication.model.RadioStation;
import hu.welvirel.onlineradioapplication.model.WebcamData;
import hu.welvirel.onlineradioapplication.model.events.AutoSubscribeEvent;
import hu.welvirel.onlineradioapplication.model.events.FavChangedEvent;
import hu.welvirel.onlineradioapplication.service.AdFactory;
import hu.welvirel.onlineradioapplication.service.AdmobHelper;
import hu.welvirel.onlineradioapplication.service.BillingFactory;
import hu.welvirel.onlineradioapplication.service.DialogBoxService;
import hu.welvirel.onlineradioapplication.service.UserStatisticHelper;
import hu.welvirel.onlineradioapplication.util.Callback;
import hu.welvirel.onlineradioapplication.util.Util;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RadioPlayerFragment extends FocusDropFragment<FragmentRadioPlayerBinding> {

    /**
     * Request code that alarmPressed passes with the alarm screen launch, so that result can be
     * told apart from the timer screen's.
     */
    public static int ALARM_ACTIVITY_CODE = 99998;

    /**
     * Request code that timerPressed passes with the timer screen launch; it differs from
     * ALARM_ACTIVITY_CODE so the two results can be told apart.
     */
    public static int TIMER_ACTIVITY_CODE = 99999;

    PlayerManager playerManager;

    NetworkManager networkManager;

    RadioManager radioManager;

    FirebaseManager firebaseManager;

    EventSubscribeManager eventSubscribeManager;

    /**
     * Page treated as the visible one. updateAllViews and updateSongDetails only pass refreshes on
     * to the now playing page when this field is that exact instance, and onConfigurationChanged
     * only rebuilds that page when this field holds one.
     */
    PlayerBaseFragment actualFragment;

    /**
     * Kept as the generated subclass type because the instanceof checks in init and
     * onConfigurationChanged test against that type; onConfigurationChanged can replace the
     * instance.
     */
    NowPlayingFragment_ nowPlayingFragment;

    ThemeManager themeManager;

    SongListFragment songListFragment;

    PodcastListFragment podcastListFragment;

    ProgramFragment programFragment;
    /**
     * Alias of binding.miniPlayer, assigned in onViewCreated. It stays null until then, so init,
     * the playback state listener and the collapse/expand callbacks rely on onViewCreated having
     * already run.
     */
    PartMiniPlayerBinding miniPlayerBinding;

    /**
     * Converts pixels to density-independent pixels by dividing by the display density and
     * truncating toward zero. At density 2.0, 300 px gives 150 dp, and 301 px also gives 150.
     */
    public static int pxToDp(int px)
    {
        // Resources.getSystem() supplies screen metrics without a Context, which lets this method
        // be static.
        DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
        int dp = (int) ((float) px / displayMetrics.density);
        return dp;
    }

    @Override
    public void TintIcons(AppTheme selectedTheme) {
        ThemeColoringHelper.tintImageView(binding.heart, selectedTheme);
        ThemeColoringHelper.tintImageViewColor2(binding.miniPlayer.typeIndicator, selectedTheme);
        ThemeColoringHelper.tintImageView(binding.miniPlayer.playerStopPlay, selectedTheme);
        ThemeColoringHelper.tintImageView(binding.miniPlayer.playerClose, selectedTheme);
        ThemeColoringHelper.tintImageView(binding.bell, selectedTheme);
        ThemeColoringHelper.tintImageView(binding.search, selectedTheme);
        ThemeColoringHelper.tintImageView(binding.closeBar, selectedTheme);
        ThemeColoringHelper.tintImageView(binding.dots, selectedTheme);
        ThemeColoringHelper.tintImageView(binding.alarmButton, selectedTheme);
        ThemeColoringHelper.tintImageView(binding.timerButton, selectedTheme);

        ThemeColoringHelper.tintImageView(binding.lenyil, selectedTheme);

        // Passing the now playing container makes it the only visible page, so a theme change also
        // returns the user to now playing and re-runs setActiveBtn's bottom ad handling.
        setActiveBtn(binding.nowPlaying, binding.nowFragmentContainer);

    }

    void alarmPressed() {
        Intent intent = new Intent(getActivity(), AlarmActivity_.class);
        startActivityForResult(intent, ALARM_ACTIVITY_CODE);
    }

    /**
     * Shakes the bell by rotating it between -10 and +10 degrees about the pivot (50, 50). The
     * four-argument RotateAnimation constructor reads that pivot as absolute pixels.
     */
    public void animateBellIcon()
    {
        int duration = 80;


        RotateAnimation rotateAnimation = new RotateAnimation(-10f,
                10f,
                50f,
                50f);

        rotateAnimation.setDuration(duration);
        rotateAnimation.setRepeatMode(Animation.REVERSE);
        // The first run plus five reverse repeats gives six 80 ms swings, about 480 ms in total,
        // ending back on the starting side.
        rotateAnimation.setRepeatCount(5);

        binding.bell.startAnimation(rotateAnimation);
    }

    /**
     * Adds the mini player background and the selected theme's background image file on top of the
     * base theming.
     */
    public void applyTheme()
    {
        super.applyTheme();

        setThemeBackground(binding.miniPlayer.miniPlayerBackground);

        setBackgroundImageViewImagePath(getThemeManager().getSelectedTheme().file,binding.activityBackground);

    }
    /**
     * Flips the push subscription for the current station and shows the spinner until the
     * asynchronous answer arrives.
     */
    void bellPressed() {

        // Guards against a click that arrives after the view is torn down or the fragment is
        // detached.
        if(binding == null || !isAdded())
            return;

        binding.spinKit.setVisibility(View.VISIBLE);

        // With no station there is nothing to subscribe to, so the spinner is hidden again
        // straight away.
        RadioStation actualStation = radioManager.getActualStation();
        if (actualStation == null) {
            binding.spinKit.setVisibility(View.GONE);
            return;
        }

        // Captured before the request so the callback can draw the new state. A station that was
        // subscribed gets an unsubscribe request, and success then shows bell_inactive.
        boolean isSubscribedToRadioStation = eventSubscribeManager.isSubScribedToStation(actualStation);

        Activity activity = getActivity();

        if(activity != null) {

            // No request is sent while the activity is finishing or destroyed.
            if (!activity.isFinishing() && !activity.isDestroyed()) {
                eventSubscribeManager.manageSubscribeRadioStation(activity, actualStation.getRid(), !isSubscribedToRadioStation, new Callback<Boolean>() {
                    @Override
                    public void handle(Boolean result) {

                        // The callback can arrive after the view is gone, so binding is checked
                        // before anything is posted to it.
                        if(binding == null) return;

                        // Posting to the root view runs the update on the UI thread's queue.
                        // isAdded is checked again inside because the fragment can detach between
                        // the post and the run.
                        binding.getRoot().post(() -> {

                            if(!isAdded() || binding == null)
                                return;

                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // A null or false result leaves the bell icon as it was; the
                                    // spinner is hidden either way.
                                    if (result != null && result) {
                                        binding.bell.setImageResource(!isSubscribedToRadioStation ? R.drawable.bell_solid : R.drawable.bell_inactive);
                                        ThemeColoringHelper.tintImageView(binding.bell,getThemeManager().getSelectedTheme());
                                    }
                                    binding.spinKit.setVisibility(View.GONE);
                                }
                            });
                        });

                    }
                });

            }
        }
    }

    /**
     * Stops playback and hides the whole player panel. A running recording is finished first, but
     * only for users that allowRestrictedArea admits.
     */
    void closePlayerPressed() {
        try {
            if (BillingFactory.getInstance(getActivity()).allowRestrictedArea())
            {
                if(playerManager.isRecording())
                    nowPlayingFragment.playPauseRecord(false);
            }

            ((MainActivity) getActivity()).getNowPlayingFragment().reloadRadioStreamAfterPodcast(false);
            ((MainActivity) getActivity()).getSlidingUpPanelLayout().setPanelState(SlidingUpPanelLayout.PanelState.HIDDEN);
            // Disconnects after the panel is hidden. The analytics below still read the station
            // because it is cleared only at the end.
            playerManager.disconnect();
            // Station id and name are logged only when a station is set.
            if (radioManager.getActualStation() != null) {
                Bundle firebaseBundle = new Bundle();
                firebaseBundle.putString("station_id", radioManager.getActualStation().getRid());
                firebaseBundle.putString("station_name", radioManager.getActualStation().getR_name());
                firebaseManager.logEvent("station_action_closed", firebaseBundle);
                firebaseManager.logPageView(playerManager.getActivity(), "");
            }
            // Clearing the station makes updateAllViews and setPodcastButtonClicked return early
            // until a new station is chosen.
            radioManager.setActualStation(null);
        } catch (Exception ex) {
            networkManager.sendLogToAdmin(ex);
        }

    }

    /**
     * Fades the action bar out over 300 ms, then swaps in the navigation bar and fades it in over
     * 300 ms; this is the reverse of dotsPressed.
     */
    void closePressed() {
        binding.topActionBar.animate()
                .alpha(0f)
                .setDuration(300)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        // The visibility swap waits for onAnimationEnd so the two bars never show
                        // at the same time.
                        binding.topActionBar.setVisibility(View.GONE);
                        binding.topNaviBar.setVisibility(View.VISIBLE);
                        // The navigation bar's alpha has to be restored to 1 because dotsPressed
                        // faded it to 0 before hiding it.
                        binding.topNaviBar.animate().alpha(1).setDuration(300).setListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animator) {
                                super.onAnimationEnd(animator);
                            }
                        });
                    }
                });
    }

    /**
     * Shows the mini player once the panel has finished collapsing. runOnUiThread lets this be
     * called from any thread, but getActivity() must be non-null.
     */
    public void collapseComplete() {

        this.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                miniPlayerBinding.getRoot().setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Hides the title's bottom border as soon as collapsing starts, before the mini player appears
     * in collapseComplete.
     */
    public void collapseStart()
    {
        this.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                binding.rtitleBottomBorder.setVisibility(View.GONE);
            }
        });

    }

    /**
     * On TV, shows a not-supported dialog instead of opening the action bar. Otherwise it fades
     * the navigation bar out and the action bar in, mirroring closePressed.
     */
    void dotsPressed() {
        if (DeviceProperties.isTv(this.getContext())) {
            DialogBoxService.getInstance().showDialog(this.getActivity(), networkManager.getLocalized("app-not-supported-title"), networkManager.getLocalized("app-not-supported-desc"), networkManager.getLocalized("app-ok"), 0, null);
        } else {
            binding.topNaviBar.animate()
                    .alpha(0f)
                    .setDuration(300)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            binding.topNaviBar.setVisibility(View.GONE);
                            binding.topActionBar.setVisibility(View.VISIBLE);
                            binding.topActionBar.animate().alpha(1).setDuration(300).setListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animator) {
                                    super.onAnimationEnd(animator);
                                }
                            });
                        }
                    });
            // The event is logged when the fade starts, and only when a station is set.
            RadioStation station = radioManager.getActualStation();
            if (station != null) {
                Bundle firebaseBundle = new Bundle();
                firebaseBundle.putString("station_id", station.getRid());
                firebaseBundle.putString("station_name", station.getR_name());
                firebaseManager.logEvent("dots_action_closed", firebaseBundle);
            }
        }
    }

    /**
     * Undoes both collapse steps once the panel is fully open: the mini player is hidden and the
     * title border comes back.
     */
    public void expandComplete() {

        this.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                miniPlayerBinding.getRoot().setVisibility(View.GONE);
                binding.rtitleBottomBorder.setVisibility(View.VISIBLE);
            }
        });

    }

    /**
     * Lets other code reach the podcast page created in init; it returns null before init.
     */
    public PodcastListFragment getPodcastListFragment()
    {
        return podcastListFragment;
    }

    protected ThemeManager getThemeManager() {
        return themeManager;
    }

    /**
     * Redraws the bell when an auto-subscribe event is posted. Delivery happens on the main thread
     * and only while registered, between onResume and onPause.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleAutoSubEvent(AutoSubscribeEvent event)
    {
        boolean isSubscribedToRadioStation = eventSubscribeManager.isSubScribedToStation(radioManager.getActualStation());
        binding.bell.setImageResource(isSubscribedToRadioStation ? R.drawable.bell_solid : R.drawable.bell_inactive);
        ThemeColoringHelper.tintImageView(binding.bell,getThemeManager().getSelectedTheme());
    }

    /**
     * Sticky, so a favourite change posted while paused is still delivered on the next register in
     * onResume. It is removed at once so later registrations do not receive it again.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void handleFavEvent(FavChangedEvent event) {
        EventBus.getDefault().removeStickyEvent(event);
        if (radioManager.getActualStation() == null)
            return;
        // The heart is full when the liked list contains the station's fav key, and empty
        // otherwise; updateAllViews applies the same rule.
        if (radioManager.getLikedStations().contains(radioManager.getActualStation().getFavKey())) {
            binding.heart.setImageResource(R.drawable.sziv_full);
        } else {
            binding.heart.setImageResource(R.drawable.sziv);
        }

        ThemeColoringHelper.tintImageView(binding.heart,getThemeManager().getSelectedTheme());
    }

    /**
     * Toggles the like state of the current station, then saves the whole favourite list as
     * indexed settings and redraws.
     */
    void heartPressed() {
        RadioStation station = radioManager.getActualStation();
        // The returned list is used as the complete set of favourite keys to save, not only the
        // changed one.
        List<String> favKeys = radioManager.likeActionStation(station);
        Map<String, String> options = new HashMap<>();
        // An empty list is still sent as a single "fav" entry with an empty value. Otherwise each
        // key becomes fav[i] with surrounding spaces trimmed, so [" a", "b "] gives fav[0]=a and
        // fav[1]=b.
        if (favKeys.isEmpty()) {
            options.put("fav", "");
        } else {
            int i = 0;
            for (String k : favKeys) {
                options.put("fav[" + i + "]", k.trim());
                i++;
            }
        }
        // The cache update, settings save and session refresh all run even when station is null;
        // the null check below only covers logging.
        networkManager.addOrRemoverFavFromCache(radioManager.getActualStation());
        networkManager.saveSetting(options, null);
        // Refreshing the session and then updateAllViews puts the new heart state on both the
        // media session and the screen.
        playerManager.RefreshSession();
        updateAllViews();
        if (station != null) {
            Bundle firebaseBundle = new Bundle();
            firebaseBundle.putString("station_id", station.getRid());
            firebaseBundle.putString("station_name", station.getR_name());
            firebaseManager.logEvent("station_liked", firebaseBundle);
        }
    }

    @Override
    protected FragmentRadioPlayerBinding inflateBinding(LayoutInflater inflater, ViewGroup container) {
        return FragmentRadioPlayerBinding.inflate(inflater, container, false);
    }

    /**
     * Creates the four child pages, attaches each one to its own container under a tag, selects
     * now playing, registers the playback state listener and draws everything once.
     */
    public void init() {
        binding.topNaviBar.setVisibility(View.VISIBLE);
        binding.topActionBar.setVisibility(View.GONE);

        if (DeviceProperties.isTv(this.getContext())) {
            binding.dots.setVisibility(View.GONE);
            binding.search.setVisibility(View.GONE);
        }

        nowPlayingFragment = (NowPlayingFragment_) NowPlayingFragment_.builder().build();
        songListFragment = SongListFragment_.builder().build();
        podcastListFragment = PodcastListFragment_.builder().build();
        programFragment = ProgramFragment_.builder().build();

        // A song list request from the now playing page goes through songButtonClicked(false), so
        // the program fallback in that method is not used on this path.
        nowPlayingFragment.setOnSongListListener(() -> {
            songButtonClicked(false);
        });

        // Each page is attached in its own transaction with replace, so calling init again swaps
        // fresh pages into the same containers. commit is asynchronous, so the pages are attached
        // when the fragment manager runs its pending transactions.
        getFragmentManager().beginTransaction().replace(R.id.now_fragment_container, nowPlayingFragment, "NOW_PLAYING").commit();
        getFragmentManager().beginTransaction().replace(R.id.songs_fragment_container, songListFragment, "SONG").commit();
        getFragmentManager().beginTransaction().replace(R.id.podcast_fragment_container, podcastListFragment, "PODCAST").commit();
        getFragmentManager().beginTransaction().replace(R.id.program_fragment_container, programFragment, "PROGRAM").commit();

        // actualFragment was just set to the now playing page, so the now playing branch below is
        // the one that matches.
        actualFragment = nowPlayingFragment;
        // Passing a null frame dims every tab without touching container visibility or ads.
        setActiveBtn(null, null);
        if (actualFragment instanceof NowPlayingFragment_) {
            setActiveBtn(binding.nowPlaying, null);
        }
        if (actualFragment instanceof SongListFragment_) {
            setActiveBtn(binding.songlist, null);
        }
        if (actualFragment instanceof ProgramFragment_) {
            setActiveBtn(binding.program, null);
        }
        if (actualFragment instanceof PodcastListFragment_) {
            setActiveBtn(binding.podcast, null);
        }

        // Both playing and buffering show the pause icon; any other state shows play. The icon is
        // re-tinted because setImageResource replaces the tinted drawable.
        playerManager.addDelegate(new PlayerManager.StateUpdate() {
            @Override
            public void actualStateUpdated(PlaybackStateCompat playerState) {
                if (playerState.getState() == PlaybackStateCompat.STATE_PLAYING || playerState.getState() == PlaybackStateCompat.STATE_BUFFERING) {
                    miniPlayerBinding.playerStopPlay.setImageResource(R.drawable.pause);
                } else {
                    miniPlayerBinding.playerStopPlay.setImageResource(R.drawable.play);
                }
                ThemeColoringHelper.tintImageView(binding.miniPlayer.playerStopPlay, getThemeManager().getSelectedTheme());

            }
        });
        // On TV the mini player's play and close controls are hidden.
        if (DeviceProperties.isTv(this.getContext())) {
            miniPlayerBinding.playerStopPlay.setVisibility(View.GONE);
            miniPlayerBinding.playerClose.setVisibility(View.GONE);
        }
        // Draws the current station into the freshly wired views.
        updateAllViews();
    }

    public boolean isHandleBackgroundChanges()
    {
        return  true;
    }

    /**
     * Shows the now playing page. A reload value of true marks a switch made by code, which skips
     * the full-screen ad that a user tap triggers when extra ads are on.
     */
    void nowPlayingButtonClicked(Boolean reload) {
        actualFragment = nowPlayingFragment;
        // Pickers on both list pages are closed before the switch so one opened there is not left
        // open behind a hidden container.
        songListFragment.hideDateTimePicker();
        programFragment.hideDateTimePicker();
        setActiveBtn(binding.nowPlaying, binding.nowFragmentContainer);
        RadioStation station = radioManager.getActualStation();
        if(station != null) {
            Bundle firebaseBundle = new Bundle();
            firebaseBundle.putString("station_id", station.getRid());
            firebaseBundle.putString("station_name", station.getR_name());
            firebaseManager.logEvent("station_now_playing", firebaseBundle);
            firebaseManager.logPageView(getActivity(), station.getR_urlname());
        }
        if (!reload)
        {
            if (networkManager.getAppConfigFromCache().getExtraAds()) {
                AdFactory.getInstance(getActivity()).showFullScreenAds(getActivity());
            }
        }
    }

    /**
     * Rebuilds the now playing page on a configuration change, but only when it is the active
     * page; the other pages keep their instances.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (!(actualFragment instanceof NowPlayingFragment_))
            return;

        // Recreate the now playing page so it picks up the new layout
        nowPlayingFragment = (NowPlayingFragment_) NowPlayingFragment_.builder().build();
        actualFragment = nowPlayingFragment;
        // The new instance needs the same song list listener that init installs; without it, the
        // song list request from that page would do nothing.
        nowPlayingFragment.setOnSongListListener(new NowPlayingFragment.SongListClickedListener() {
            @Override
            public void onSongListClicked() {
                songButtonClicked(false);
            }
        });

        // A commit can throw, for example once the state has been saved; the exception is sent to
        // the admin log instead of crashing.
        try {
            getFragmentManager().beginTransaction().replace(R.id.now_fragment_container, nowPlayingFragment, "NOW_PLAYING").commit();
        }
        catch(Exception e)
        {
            NetworkManager.getInstance().sendLogToAdmin(e);
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        // Unregistering here pairs with the register in onResume, so subscriber methods never run
        // while the fragment is paused.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registering on resume is what replays a pending sticky FavChangedEvent into
        // handleFavEvent.
        EventBus.getDefault().register(this);
    }

    /**
     * Wires each clickable view to its handler and sets miniPlayerBinding, which init and the
     * playback listener depend on.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        miniPlayerBinding = binding.miniPlayer;

        binding.titleLayout.setOnClickListener((res) -> {
            titlePressedPressed();
        });
        binding.stickyCloseBtn.setOnClickListener((res) -> {
            stickyCloseBtnPressed();
        });
        miniPlayerBinding.playerClose.setOnClickListener((res) -> {
            closePlayerPressed();
        });
        miniPlayerBinding.playerStopPlay.setOnClickListener((res) -> {
            stopPlayPressed();
        });
        binding.closeBar.setOnClickListener((res) -> {
            closePressed();
        });
        binding.timerButton.setOnClickListener((res) -> {
            timerPressed();
        });
        binding.alarmButton.setOnClickListener((res) -> {
            alarmPressed();
        });
        binding.dots.setOnClickListener((res) -> {
            dotsPressed();
        });
        binding.bell.setOnClickListener((res) -> {
            bellPressed();
        });
        binding.heart.setOnClickListener((res) -> {
            heartPressed();
        });
        binding.search.setOnClickListener((res) -> {
            searchPressed();
        });

        binding.nowPlaying.setOnClickListener((res) -> {
            nowPlayingButtonClicked(false);
        });

        binding.songlist.setOnClickListener((res) -> {
            songButtonClicked(false);
        });

        binding.program.setOnClickListener((res) -> {
            programButtonClicked();
        });

        binding.podcast.setOnClickListener((res) -> {
            setPodcastButtonClicked();
        });

        binding.webCam.setOnClickListener((res) -> {
            webCamButtonClicked();
        });
    }

    /**
     * Shows the program page when the station's schedule is on, and otherwise shows a toast; the
     * analytics event at the end is logged in both cases.
     */
    public void programButtonClicked() {
        actualFragment = programFragment;

        songListFragment.hideDateTimePicker();
        programFragment.hideDateTimePicker();
        RadioStation station = radioManager.getActualStation();
        if (station == null)
            return;
        // The schedule flag decides between the page and the toast; the same flag decides the
        // program tab's visibility in updateAllViews.
        if (!station.getSettings().isScheduleOn()) {
            Toast.makeText(getActivity(), networkManager.getLocalized("app-no_program_list"), Toast.LENGTH_SHORT).show();
        } else {
            setActiveBtn(binding.program, binding.programFragmentContainer);
            programFragment.updateViews();
            programFragment.setScrollableList();
            // The page view path is the station's url name with "/program" appended.
            firebaseManager.logPageView(getActivity(), radioManager.getActualStation().getR_urlname() + "/program");

            if (networkManager.getAppConfigFromCache().getExtraAds()) {
                AdFactory.getInstance(getActivity()).showFullScreenAds(getActivity());
            }
        }
        // Logged after both branches, so a tap that only produced the toast is still counted.
        Bundle firebaseBundle = new Bundle();
        firebaseBundle.putString("station_id", radioManager.getActualStation().getRid());
        firebaseBundle.putString("station_name", radioManager.getActualStation().getR_name());
        firebaseManager.logEvent("station_programs", firebaseBundle);
    }

    /**
     * Returns to now playing without the tap ad, since reload is true. For users that
     * allowRestrictedArea does not admit, it then chooses between the ad view and the borito view.
     * Example: not recording, daily usage 2, extra ads on gives adButtonPressed. With daily usage
     * 1 the current choice is kept: ad if the ad was selected, otherwise borito.
     */
    public void resetToNowPlaying(Boolean isRecording) {

        AppConfig config = networkManager.getAppConfigFromCache();

        nowPlayingButtonClicked(true);

        if(!BillingFactory.getInstance(getActivity()).allowRestrictedArea()) {
            if (!isRecording && UserStatisticHelper.getInstance(getActivity()).getDailyUsage() > 1 && config.getExtraAds())
            {
                nowPlayingFragment.adButtonPressed();
            }
            else
            {
                if (nowPlayingFragment.getIsAdSelected() == false) {
                    nowPlayingFragment.boritoButtonPressed();
                } else {
                    nowPlayingFragment.adButtonPressed();
                }
            }
        }
        // The cover is reset to the station icon in every case, including for admitted users.
        nowPlayingFragment.resetCoverToStationIcon();

    }

    /**
     * Collapses the panel, then opens search on the list page after 1000 ms.
     */
    void searchPressed() {

        RadioStation station = radioManager.getActualStation();
        if(station != null) {
            Bundle firebaseBundle = new Bundle();
            firebaseBundle.putString("station_id", station.getRid());
            firebaseBundle.putString("station_name", station.getR_name());
            firebaseManager.logEvent("station_search_pressed", firebaseBundle);
        }
        // The activity comes from playerManager rather than getActivity(), and is cast to
        // MainActivity for the panel and list page.
        SlidingUpPanelLayout slidingUpPanelLayout = ((MainActivity) playerManager.getActivity()).getSlidingUpPanelLayout();
        slidingUpPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
        // Wait for the panel to collapse before opening the search on the list
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                ((MainActivity) playerManager.getActivity()).getListFragment().searchPressed();
            }
        }, 1000);
    }

    /**
     * Dims all five tab icons, then tints btn fully. When frame is given, it hides the four page
     * containers, shows frame, and for users that allowRestrictedArea does not admit, replaces the
     * bottom sticky ad.
     */
    public void setActiveBtn(ImageButton btn, FrameLayout frame) {
        AppConfig config = networkManager.getAppConfigFromCache();

        AppTheme theme = getThemeManager().getSelectedTheme();

        // The same alpha value dims every tab, so only the selected tab tinted below stands out.
        ThemeColoringHelper.tintImageViewWithAlphaColor1(binding.nowPlaying,theme,80);
        ThemeColoringHelper.tintImageViewWithAlphaColor1(binding.songlist,theme,80);
        ThemeColoringHelper.tintImageViewWithAlphaColor1(binding.program,theme,80);
        ThemeColoringHelper.tintImageViewWithAlphaColor1(binding.podcast,theme,80);
        ThemeColoringHelper.tintImageViewWithAlphaColor1(binding.webCam,theme,80);

        if (btn != null)
        {
            ThemeColoringHelper.tintImageView(btn,theme);
        }
        // A null frame means tint only; init relies on this to mark the tab without changing pages
        // or ads.
        if (frame != null) {
            binding.nowFragmentContainer.setVisibility(View.GONE);
            binding.songsFragmentContainer.setVisibility(View.GONE);
            binding.programFragmentContainer.setVisibility(View.GONE);
            binding.podcastFragmentContainer.setVisibility(View.GONE);
            frame.setVisibility(View.VISIBLE);

            // Ad handling depends on both AdmobHelper's extra ad check and the cached config flag.
            // The old bottom ad is destroyed each time, then the container is hidden for now
            // playing or a new sticky ad is shown on the other pages except on TV. btn must be
            // non-null on this path because its id is read.
            if(!BillingFactory.getInstance(getActivity()).allowRestrictedArea()) {
                if (AdmobHelper.getInstance().allowExtraAds(getActivity()) && config.getExtraAds()) {
                    AdmobHelper.getInstance().destroyBottomAd();
                    if (btn.getId() == R.id.nowPlaying) {
                        binding.bottomStickyAdsCont.setVisibility(View.GONE);
                    } else {
                        if (!DeviceProperties.isTv(getContext())) {
                            AdFactory.getInstance(getActivity()).showStickyBtmAds(getActivity());
                            binding.bottomStickyAdsCont.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        }
    }

    /**
     * Shows the podcast page when the station's archive flag is 1, and otherwise a toast. A
     * missing station is reported to the admin log and returns before any analytics.
     */
    public void setPodcastButtonClicked() {
        songListFragment.hideDateTimePicker();
        programFragment.hideDateTimePicker();
        if(radioManager.getActualStation() == null) {
            networkManager.sendLogToAdmin(new Exception("setPodcastButtonClicked Empty RadioStation?"));
            return;
        }
        // Only the exact value 1 opens the page; updateAllViews uses the same test for the podcast
        // tab.
        if (radioManager.getActualStation().getArchiveOn() == 1) {
            setActiveBtn(binding.podcast, binding.podcastFragmentContainer);
            podcastListFragment.updateViews();
            podcastListFragment.setScrollableList();
            actualFragment = podcastListFragment;
            firebaseManager.logPageView(getActivity(), radioManager.getActualStation().getR_urlname() + "/podcast");

            if (networkManager.getAppConfigFromCache().getExtraAds()) {
                AdFactory.getInstance(getActivity()).showFullScreenAds(getActivity());
            }
        } else {
            Toast.makeText(getActivity(), networkManager.getLocalized("app-no_podcast"), Toast.LENGTH_SHORT).show();
        }
        Bundle firebaseBundle = new Bundle();
        firebaseBundle.putString("station_id", radioManager.getActualStation().getRid());
        firebaseBundle.putString("station_name", radioManager.getActualStation().getR_name());
        firebaseManager.logEvent("station_podcast_list", firebaseBundle);
    }

    /**
     * Shows the song list when getR_yvideo() is "1". Otherwise, when isSimple is true and the
     * schedule is on, it falls back to the program page; otherwise it shows a toast. The calls in
     * this class pass false, so they never take the fallback.
     */
    public void songButtonClicked(Boolean isSimple) {
        songListFragment.hideDateTimePicker();
        programFragment.hideDateTimePicker();
        RadioStation station = radioManager.getActualStation();
        if (station == null)
            return;
        // Compared as a string here, while updateAllViews parses the same value with
        // Integer.parseInt to decide the tab's visibility.
        if (station.getR_yvideo().equals("1")) {
            setActiveBtn(binding.songlist, binding.songsFragmentContainer);
            songListFragment.updateViews();
            songListFragment.setScrollableList();
            actualFragment = songListFragment;
            firebaseManager.logPageView(getActivity(), radioManager.getActualStation().getR_urlname() + "/playlist");

            if (networkManager.getAppConfigFromCache().getExtraAds()) {
                AdFactory.getInstance(getActivity()).showFullScreenAds(getActivity());
            }
        } else if (isSimple && radioManager.getActualStation().getSettings().isScheduleOn()) {
            setActiveBtn(binding.program, binding.programFragmentContainer);
            programFragment.updateViews();
            programFragment.setScrollableList();
            actualFragment = programFragment;
            firebaseManager.logPageView(getActivity(), radioManager.getActualStation().getR_urlname() + "/program");

            if (networkManager.getAppConfigFromCache().getExtraAds()) {
                AdFactory.getInstance(getActivity()).showFullScreenAds(getActivity());
            }
        } else {
            Toast.makeText(getActivity(), networkManager.getLocalized("app-no_song_list"), Toast.LENGTH_SHORT).show();
        }

        // Logged after every branch, including the toast branch.
        Bundle firebaseBundle = new Bundle();
        firebaseBundle.putString("station_id", radioManager.getActualStation().getRid());
        firebaseBundle.putString("station_name", radioManager.getActualStation().getR_name());
        firebaseManager.logEvent("station_song_list", firebaseBundle);
    }

    /**
     * Connects only when RadioManager reports that a connection is allowed; otherwise it does
     * nothing.
     */
    public void startStream() {
        if (radioManager.isCanConnect()) {
            playerManager.connect();
        }
    }

    /**
     * Opens the payment layer with the localized remove-ads text and hands it the spinner to show
     * while it works.
     */
    public void stickyCloseBtnPressed() {
        BillingFactory.getInstance(getActivity()).openPaymentLayer(getActivity(),networkManager.getLocalized("app-remove-ads"),binding.spinKit);
        firebaseManager.logEvent("stickyCloseBtn","click");
    }

    void stopPlayPressed() {
        // The mini player's button and the now playing page share one toggle, so their states stay
        // in step.
        nowPlayingFragment.playTogglePressed();
    }

    void timerPressed() {
        Intent intent = new Intent(getActivity(), TimerActivity_.class);
        startActivityForResult(intent, TIMER_ACTIVITY_CODE);
    }

    void titlePressedPressed() {
        // Tapping the title collapses the panel, which drives collapseStart and collapseComplete
        // in turn.
        SlidingUpPanelLayout slidingUpPanelLayout = ((MainActivity) this.getActivity()).getSlidingUpPanelLayout();
        slidingUpPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
    }

    /**
     * Central redraw for the current station, in this order: heart, bell (asynchronous), mini
     * player visibility, a full-screen ad on a station switch, titles, tab buttons, top bar
     * height, song or program line with image, the now playing page, and the type indicator tint.
     * It returns early when there is no manager or no station.
     */
    public void updateAllViews() {

        if(radioManager == null || radioManager.getActualStation() == null)
            return;

        if (radioManager.getLikedStations().contains(radioManager.getActualStation().getFavKey()) == true) {
            binding.heart.setImageResource(R.drawable.sziv_full);
        } else {
            binding.heart.setImageResource(R.drawable.sziv);
        }

        ThemeColoringHelper.tintImageView(binding.heart, getThemeManager().getSelectedTheme());

        if(DeviceProperties.isTv(getContext()))
        {
            binding.bell.setVisibility(View.GONE);
        }
        else {

            // The bell state comes from a subscription cache refreshed for the station's locale.
            // When it is ready, the icon is updated through runOnUiThreadIfAttached, and the bell
            // is shaken when the station is not subscribed.
            eventSubscribeManager.setSubscribeCache(radioManager.getActualStation().getLocale(), new Callback<Boolean>() {
                @Override
                public void handle(Boolean result) {
                    runOnUiThreadIfAttached(new Runnable() {
                        @Override
                        public void run() {

                            boolean isSubscribedToRadioStation = eventSubscribeManager.isSubScribedToStation(radioManager.getActualStation());
                            binding.bell.setImageResource(isSubscribedToRadioStation ? R.drawable.bell_solid : R.drawable.bell_inactive);
                            ThemeColoringHelper.tintImageView(binding.bell,getThemeManager().getSelectedTheme());

                            if (!isSubscribedToRadioStation) {
                                animateBellIcon();
                            }
                        }
                    });
                }
            });
        }



        // When the panel is expanded, the mini player is hidden. Other states are left to
        // collapseComplete and expandComplete.
        if (((MainActivity) getActivity()).getSlidingUpPanelLayout().getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED) {
            miniPlayerBinding.getRoot().setVisibility(View.GONE);
        }

        RadioStation actualRadio = radioManager.getActualStation();

        // The old title is read before it is overwritten below; that is how a station switch is
        // detected.
        CharSequence oldText = binding.radioTitleName.getText();

        // Show a full screen ad when switching from one radio station to another
        if(actualRadio.getStationType() == 0 && !oldText.equals("Radio Name") && !oldText.equals(actualRadio.getR_name())) {
            if (networkManager.getAppConfigFromCache().getExtraAds()) {
                AdFactory.getInstance(getActivity()).showFullScreenAds(getActivity());
            }
        }

        // Type 1 stations get a "Podcast - " prefix on the mini title only; the main title is the
        // plain name in both branches.
        if(actualRadio.getStationType() == 1)
        {
            binding.radioTitleName.setText(actualRadio.getR_name());
            miniPlayerBinding.miniTitle.setText("Podcast - " + actualRadio.getR_name());
        }
        else {
            binding.radioTitleName.setText(actualRadio.getR_name());
            miniPlayerBinding.miniTitle.setText(actualRadio.getR_name());
        }

        // Counts the visible function tabs among song list, podcast, program and webcam; now
        // playing is not counted. On TV every one is hidden, so the count stays 0.
        Integer enabledButtonsCount = 0;

        if(!DeviceProperties.isTv(getActivity())) {
            if (Integer.parseInt(actualRadio.getR_yvideo()) == 1) {
                binding.songlist.setVisibility(View.VISIBLE);
                enabledButtonsCount++;
            } else {
                binding.songlist.setVisibility(View.GONE);
            }
        }
        else
        {
            binding.songlist.setVisibility(View.GONE);
        }
        if(!DeviceProperties.isTv(getActivity())) {
            if (actualRadio.getArchiveOn() == 1) {
                binding.podcast.setVisibility(View.VISIBLE);
                enabledButtonsCount++;
            } else {
                binding.podcast.setVisibility(View.GONE);
            }
        }
        else
        {
            binding.podcast.setVisibility(View.GONE);
        }

        if(!DeviceProperties.isTv(getActivity())) {
            if (actualRadio.getSettings().isScheduleOn()) {
                binding.program.setVisibility(View.VISIBLE);
                enabledButtonsCount++;
            } else {
                binding.program.setVisibility(View.GONE);
            }
        }
        else
        {
            binding.program.setVisibility(View.GONE);
        }

        if(!DeviceProperties.isTv(getActivity())) {
            // The webcam tab appears only for a non-null, non-empty webcam value, the same test
            // webCamButtonClicked applies before opening it.
            if (actualRadio.getR_webcam() == null || actualRadio.getR_webcam().length() <= 0) {
                binding.webCam.setVisibility(View.GONE);
            } else {
                binding.webCam.setVisibility(View.VISIBLE);
                enabledButtonsCount++;
            }
        }
        else
        {
            binding.webCam.setVisibility(View.GONE);
        }

        // Shrink the top bar when none of the function buttons are shown
        if(enabledButtonsCount == 0) {
            binding.funcBtnsLayout.setVisibility(View.GONE);
            // Background resource 0 removes the background.
            binding.topActionBarContLayout.setBackgroundResource(0);

            ViewGroup.LayoutParams params = binding.topActionBarContLayout.getLayoutParams();

            params.height = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50,
                    getResources().getDisplayMetrics()));

            binding.topActionBarContLayout.setLayoutParams(params);

        }
        else
        {
            binding.funcBtnsLayout.setVisibility(View.VISIBLE);
            ViewGroup.LayoutParams params = binding.topActionBarContLayout.getLayoutParams();


            params.height = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 101,
                    getResources().getDisplayMetrics()));

            binding.topActionBarContLayout.setLayoutParams(params);

        }


        // Song details with an artist drive the mini player. Without them, it falls back to the
        // station's current program title and the station's list image.
        if (playerManager.getSongDetails() != null && playerManager.getSongDetails().getArtist() != null) {

            // Podcast stations show the episode title; when there is no episode, the old text is
            // left as it is.
            if(actualRadio.getStationType() == 1)
            {
                PodcastDetails podcast = actualRadio.getActPodcast();
                if(podcast != null) {
                    miniPlayerBinding.radioStationSong.setText(podcast.getA_title());
                }
            }
            else if (playerManager.getSongDetails().getTrack() != null && !playerManager.getSongDetails().getTrack().isEmpty()) {
                miniPlayerBinding.radioStationSong.setText(String.format("%s - %s", playerManager.getSongDetails().getArtist(), playerManager.getSongDetails().getTrack()));
            } else {
                miniPlayerBinding.radioStationSong.setText(playerManager.getSongDetails().getArtist());
            }

            // The image URL is built against the server URL for the station's locale; an empty
            // result falls back to the station's play_250_250 image.
            String imageUrl = playerManager.getSongDetails().getImageUrl(networkManager.getServerUrl(radioManager.getActualStation().getLocale()));

            if (imageUrl.equals("")) {
                imageUrl = radioManager.getActualStation().getSettings().getPlay_250_250();
            }
            // The Glide signature adds Util.getCacheTime to the cache key, so a new value makes
            // Glide load the image again instead of reusing the cached copy.
            Glide.with(getActivity())
                    .load(Uri.parse(imageUrl))
                    .signature(new ObjectKey(Util.getCacheTime(getActivity())))
                    .into(miniPlayerBinding.radioImage);

            // A song type of "1" shows the music icon; any other value shows the sound icon.
            if (playerManager.getSongDetails().getType().equals("1")) {
                miniPlayerBinding.typeIndicator.setImageResource(R.drawable.music_icon);
            } else {
                miniPlayerBinding.typeIndicator.setImageResource(R.drawable.sound_icon);
            }

        } else {
            // A title equal to the literal string "null" is treated as no program, the same as a
            // missing program.
            if (radioManager.getActualStation().getActProgram() != null && !"null".equals(radioManager.getActualStation().getActProgram().getTitle())) {
                miniPlayerBinding.radioStationSong.setText(radioManager.getActualStation().getActProgram().getTitle());
                // The program type is compared with the Integer 1, while song details compare
                // against the string "1".
                if (radioManager.getActualStation().getActProgram().getType().equals(1)) {
                    miniPlayerBinding.typeIndicator.setImageResource(R.drawable.music_icon);
                } else {
                    miniPlayerBinding.typeIndicator.setImageResource(R.drawable.sound_icon);
                }

                // The indicator is shown only when the program line ended up non-empty, and kept
                // invisible (still taking space) otherwise.
                if (!miniPlayerBinding.radioStationSong.getText().equals("")) {
                    miniPlayerBinding.typeIndicator.setVisibility(View.VISIBLE);
                } else {
                    miniPlayerBinding.typeIndicator.setVisibility(View.INVISIBLE);
                }
            } else {
                miniPlayerBinding.typeIndicator.setVisibility(View.INVISIBLE);
                miniPlayerBinding.radioStationSong.setText("");
            }


            if (radioManager.getActualStation().getSettings() != null) {
                // The list_100 image is preferred, and list_45 is used when it is empty. With no
                // settings, the image is left unchanged.
                if (!radioManager.getActualStation().getSettings().getList_100().isEmpty()) {
                    Glide.with(getActivity())
                            .load(Uri.parse(radioManager.getActualStation().getSettings().getList_100()))
                            .signature(new ObjectKey(Util.getCacheTime(getActivity())))
                            .into(miniPlayerBinding.radioImage);
                } else {
                    Glide.with(getActivity())
                            .load(Uri.parse(radioManager.getActualStation().getSettings().getList_45()))
                            .signature(new ObjectKey(Util.getCacheTime(getActivity())))
                            .into(miniPlayerBinding.radioImage);
                }
            }
        }
        // Only the active now playing page is told to redraw; hidden pages are refreshed when
        // their tab is chosen.
        if (actualFragment == nowPlayingFragment) {
            nowPlayingFragment.updateViews();
        }
        ThemeColoringHelper.tintImageViewColor2(binding.miniPlayer.typeIndicator, getThemeManager().getSelectedTheme());
    }

    /**
     * A lighter refresh for new song metadata. It updates only the mini player's song line, image
     * and type icon, then notifies the now playing page. It does nothing when details, artist or
     * station are missing, and unlike updateAllViews it leaves titles, tabs and bell alone.
     */
    public void updateSongDetails() {
        if (playerManager.getSongDetails() != null && playerManager.getSongDetails().getArtist() != null) {

            RadioStation actualRadio = radioManager.getActualStation();
            if(actualRadio == null)
                return;

            if(actualRadio.getStationType() == 1)
            {
                PodcastDetails podcast = actualRadio.getActPodcast();
                if(podcast != null) {
                    miniPlayerBinding.radioStationSong.setText(podcast.getA_title());
                }
            }
            else {

                if (playerManager.getSongDetails().getTrack() != null && !playerManager.getSongDetails().getTrack().isEmpty()) {
                    miniPlayerBinding.radioStationSong.setText(String.format("%s - %s", playerManager.getSongDetails().getArtist(), playerManager.getSongDetails().getTrack()));
                } else {
                    miniPlayerBinding.radioStationSong.setText(playerManager.getSongDetails().getArtist());
                }
            }

            String imageUrl = playerManager.getSongDetails().getImageUrl(networkManager.getServerUrl(radioManager.getActualStation().getLocale()));

            if (imageUrl.equals("")) {
                imageUrl = radioManager.getActualStation().getSettings().getPlay_250_250();
            }
            Glide.with(getActivity())
                    .load(Uri.parse(imageUrl))
                    .signature(new ObjectKey(Util.getCacheTime(getActivity())))
                    .into(miniPlayerBinding.radioImage);

            if (playerManager.getSongDetails().getType().equals("1")) {
                miniPlayerBinding.typeIndicator.setImageResource(R.drawable.music_icon);
            } else {
                miniPlayerBinding.typeIndicator.setImageResource(R.drawable.sound_icon);
            }

            // handleNewSong reaches the now playing page only while it is the active page.
            if (actualFragment == nowPlayingFragment) {
                nowPlayingFragment.handleNewSong();
            }
            ThemeColoringHelper.tintImageViewColor2(binding.miniPlayer.typeIndicator, getThemeManager().getSelectedTheme());
        }
    }

    /**
     * Shows the station's webcam: it forces landscape, waits 1500 ms, stops the stream, fetches
     * the webcam data and opens a dialog. Closing the dialog restores the orientation and the
     * stream.
     */
    void webCamButtonClicked() {
        songListFragment.hideDateTimePicker();
        programFragment.hideDateTimePicker();
        Activity activity = getActivity();
        if(activity == null)
            return;

        RadioStation station = radioManager.getActualStation();
        // With no webcam, it shows a toast and returns before rotating, so the orientation and
        // stream stay as they were.
        if (station == null || station.getR_webcam() == null || station.getR_webcam().equals("")) {
            Toast.makeText(activity, networkManager.getLocalized("app-no_webcam"), Toast.LENGTH_SHORT).show();
            return;
        }
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        // Give the rotation time to finish before stopping the stream and loading the webcam
        binding.webCam.postDelayed(new Runnable() {
            @Override
            public void run() {

                // The fragment can detach during the 1500 ms wait.
                if(getActivity() == null) return;

                // The stream is stopped before the fetch, so every outcome has to reconnect: the
                // null result does it at once, the dialog does it on dismissal.
                playerManager.disconnect();

                networkManager.getWebcam(radioManager.getActualStation(), new Callback<WebcamData>() {
                    @Override
                    public void handle(WebcamData result) {

                        Activity activity = getActivity();

                        if(activity == null)
                            return;

                        // A null result puts the orientation back under sensor control and
                        // restarts the stream without opening a dialog.
                        if (result == null) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                                    playerManager.connect();
                                }
                            });
                            return;
                        } else {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                    // Wraps the returned markup in a minimal HTML page whose body
                                    // carries an inline style.
                                    String webCam = "<!DOCTYPE html><html><head><title></title></head><body style=\"background: #301a2f; color: white; width:100%; height:100%;\">" + result.getR_webcam() + "</body></html>";

                                    // Only width attributes of exactly three digits are widened.
                                    // For example, width="640" becomes width="100%", while
                                    // width="1280" and width="64" do not match and stay as they
                                    // are.
                                    webCam = webCam.replaceAll("width=\"(\\d{3})\"", "width=\"100%\"");

                                    // The injected style makes any iframe or video fill the page;
                                    // a plain replace is enough because the target text is
                                    // literal.
                                    webCam = webCam.replace("</head>", "<style>html,body{height:100%;margin:0;} iframe,video{width:100%!important;height:100%!important;}</style></head>");

                                    String adresse = "https://webcam-host.example";

                                    // Captured now so the dismissal logs the station that was open
                                    // when the dialog appeared.
                                    String logName = radioManager.getActualStation().getR_urlname();

                                    // The fixed address string is passed to the dialog together
                                    // with the built markup.
                                    WebcamDialogFragment webcamDialogFragment = WebcamDialogFragment.newInstance(adresse, webCam);

                                    webcamDialogFragment.setOnDismissAction(new Runnable() {
                                        @Override
                                        public void run() {

                                            Activity activity = getActivity();

                                            if(activity == null) {
                                                return;
                                            }
                                            // On dismissal, the screen is first forced to sensor
                                            // portrait so it comes back upright, then the stream
                                            // reconnects. After 500 ms, orientation is handed back
                                            // to the sensor so the user can rotate again.
                                            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                                            playerManager.connect();
                                            Handler handler = new Handler(Looper.getMainLooper());
                                            handler.postDelayed(new Runnable() {
                                                @Override
                                                public void run() {

                                                    Activity activity = getActivity();
                                                    if(activity != null)
                                                        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                                                }
                                            }, 500);
                                            firebaseManager.logPageView(activity, logName);
                                        }
                                    });

                                    // Checked again because getFragmentManager needs the fragment
                                    // to still be attached when the dialog is shown.
                                    if (getActivity() == null) {
                                        return;
                                    }

                                    webcamDialogFragment.show(getFragmentManager(), "webcam_dialog");

                                    // Opening logs the station path with "/webcam" appended; the
                                    // dismissal logs the bare station path.
                                    firebaseManager.logPageView(activity, logName + "/webcam");
                                }
                            });
                        }
                    }
                });
            }
        }, 1500);
        // Logged at tap time, before the delayed work runs.
        Bundle firebaseBundle = new Bundle();

        firebaseBundle.putString("station_id", radioManager.getActualStation().getRid());
        firebaseBundle.putString("station_name", radioManager.getActualStation().getR_name());
        firebaseManager.logEvent("station_webcam", firebaseBundle);
    }
}
