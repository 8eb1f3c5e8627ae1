/*
 * Holds typed references to the views of the radio player fragment layout that callers use, so
 * they are reached without repeated id lookups. Instances come only from the static methods.
 * inflate builds the view tree from fragment_radio_player and hands it to bind. bind resolves each
 * id under the root, wraps the mini player's subtree in its own binding, and passes the results to
 * the private constructor. A view missing from the layout stops binding with an exception naming
 * its id, so any binding that exists has every field set, and each field is final.
 */
package hu.welvirel.onlineradioapplication.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.github.ybq.android.spinkit.SpinKitView;
import com.huawei.hms.ads.banner.BannerView;

import hu.welvirel.onlineradioapplication.R;
import hu.welvirel.onlineradioapplication.customViews.AppBackgroundImageView;

public final class FragmentRadioPlayerBinding implements ViewBinding {
  /**
   * The root is private and reached only through getRoot(), which is what the ViewBinding
   * interface requires.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final AppBackgroundImageView activityBackground;

  @NonNull
  public final ImageButton alarmButton;

  @NonNull
  public final ImageButton bell;

  @NonNull
  public final RelativeLayout bottomStickyAds;

  @NonNull
  public final LinearLayout bottomStickyAdsCont;

  /**
   * The declared type is the ads library's BannerView, so the layout must put that class at this
   * id or the assignment in bind fails.
   */
  @NonNull
  public final BannerView bottomStickyAdsHW;

  @NonNull
  public final ImageButton closeBar;

  @NonNull
  public final ImageButton dots;

  @NonNull
  public final LinearLayout funcBtnsLayout;

  @NonNull
  public final ImageButton heart;

  @NonNull
  public final ImageView lenyil;

  @NonNull
  public final RelativeLayout mainPlayer;

  /**
   * This field holds a PartMiniPlayerBinding built in bind from the view with id miniPlayer, not
   * the view itself; the mini player's inner views are reached through that object's fields.
   */
  @NonNull
  public final PartMiniPlayerBinding miniPlayer;

  @NonNull
  public final FrameLayout nowFragmentContainer;

  @NonNull
  public final ImageButton nowPlaying;

  @NonNull
  public final ImageButton podcast;

  @NonNull
  public final FrameLayout podcastFragmentContainer;

  @NonNull
  public final ImageButton program;

  @NonNull
  public final FrameLayout programFragmentContainer;

  @NonNull
  public final TextView radioTitleName;

  @NonNull
  public final LinearLayout rtitleBottomBorder;

  @NonNull
  public final ImageButton search;

  @NonNull
  public final ImageButton songlist;

  @NonNull
  public final FrameLayout songsFragmentContainer;

  @NonNull
  public final SpinKitView spinKit;

  @NonNull
  public final ImageButton stickyCloseBtn;

  @NonNull
  public final ImageButton timerButton;

  @NonNull
  public final RelativeLayout titleLayout;

  @NonNull
  public final RelativeLayout topActionBar;

  @NonNull
  public final LinearLayout topActionBarContLayout;

  @NonNull
  public final LinearLayout topNaviBar;

  @NonNull
  public final ImageButton webCam;

  /**
   * Only bind calls this, after checking that every argument is non-null. Many parameters share a
   * type, most of them ImageButton, so two swapped arguments would still compile; the order here
   * must match the call in bind.
   */
  private FragmentRadioPlayerBinding(@NonNull FrameLayout rootView,
      @NonNull AppBackgroundImageView activityBackground, @NonNull ImageButton alarmButton,
      @NonNull ImageButton bell, @NonNull RelativeLayout bottomStickyAds,
      @NonNull LinearLayout bottomStickyAdsCont, @NonNull BannerView bottomStickyAdsHW,
      @NonNull ImageButton closeBar, @NonNull ImageButton dots,
      @NonNull LinearLayout funcBtnsLayout, @NonNull ImageButton heart, @NonNull ImageView lenyil,
      @NonNull RelativeLayout mainPlayer, @NonNull PartMiniPlayerBinding miniPlayer,
      @NonNull FrameLayout nowFragmentContainer, @NonNull ImageButton nowPlaying,
      @NonNull ImageButton podcast, @NonNull FrameLayout podcastFragmentContainer,
      @NonNull ImageButton program, @NonNull FrameLayout programFragmentContainer,
      @NonNull TextView radioTitleName, @NonNull LinearLayout rtitleBottomBorder,
      @NonNull ImageButton search, @NonNull ImageButton songlist,
      @NonNull FrameLayout songsFragmentContainer, @NonNull SpinKitView spinKit,
      @NonNull ImageButton stickyCloseBtn, @NonNull ImageButton timerButton,
      @NonNull RelativeLayout titleLayout, @NonNull RelativeLayout topActionBar,
      @NonNull LinearLayout topActionBarContLayout, @NonNull LinearLayout topNaviBar,
      @NonNull ImageButton webCam) {
    this.rootView = rootView;
    this.activityBackground = activityBackground;
    this.alarmButton = alarmButton;
    this.bell = bell;
    this.bottomStickyAds = bottomStickyAds;
    this.bottomStickyAdsCont = bottomStickyAdsCont;
    this.bottomStickyAdsHW = bottomStickyAdsHW;
    this.closeBar = closeBar;
    this.dots = dots;
    this.funcBtnsLayout = funcBtnsLayout;
    this.heart = heart;
    this.lenyil = lenyil;
    this.mainPlayer = mainPlayer;
    this.miniPlayer = miniPlayer;
    this.nowFragmentContainer = nowFragmentContainer;
    this.nowPlaying = nowPlaying;
    this.podcast = podcast;
    this.podcastFragmentContainer = podcastFragmentContainer;
    this.program = program;
    this.programFragmentContainer = programFragmentContainer;
    this.radioTitleName = radioTitleName;
    this.rtitleBottomBorder = rtitleBottomBorder;
    this.search = search;
    this.songlist = songlist;
    this.songsFragmentContainer = songsFragmentContainer;
    this.spinKit = spinKit;
    this.stickyCloseBtn = stickyCloseBtn;
    this.timerButton = timerButton;
    this.titleLayout = titleLayout;
    this.topActionBar = topActionBar;
    this.topActionBarContLayout = topActionBarContLayout;
    this.topNaviBar = topNaviBar;
    this.webCam = webCam;
  }

  /**
   * Returns the same FrameLayout that was passed to bind, which for inflate is the top view of the
   * inflated layout.
   */
  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the root's layout_ attributes get no parent LayoutParams, and the returned
   * tree is left detached.
   */
  @NonNull
  public static FragmentRadioPlayerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Any parent is passed to LayoutInflater only so that it builds the root's LayoutParams;
   * attachToRoot is always false, so inflate returns the layout root itself. Attaching, when asked
   * for, is done separately by addView. Passing attachToParent true with a null parent throws a
   * NullPointerException at addView.
   */
  @NonNull
  public static FragmentRadioPlayerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_radio_player, parent, false);
    if (attachToParent) {
      // Attaching happens before bind, so the views are already in parent's hierarchy when they
      // are looked up.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be the top view of a fragment_radio_player tree and must be a FrameLayout.
   * Lookups run in a fixed order and stop at the first id that is not found.
   */
  @NonNull
  public static FragmentRadioPlayerBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so a missing view can be reported by name.
    int id;
    // The labelled block is left either by the return on success or by a break at the first
    // missing view. Falling out of it always reaches the throw below, with id still holding the
    // failed lookup's id. For example, if bell is absent, the first two lookups succeed, id equals
    // R.id.bell, and the message names that id.
    missingId: {
      id = R.id.activity_background;
      // findChildViewById's result is cast to the declared type by the assignment. A view of a
      // different class under this id therefore fails with a ClassCastException, not with the
      // missing-view exception.
      AppBackgroundImageView activityBackground = ViewBindings.findChildViewById(rootView, id);
      if (activityBackground == null) {
        break missingId;
      }

      id = R.id.alarmButton;
      ImageButton alarmButton = ViewBindings.findChildViewById(rootView, id);
      if (alarmButton == null) {
        break missingId;
      }

      id = R.id.bell;
      ImageButton bell = ViewBindings.findChildViewById(rootView, id);
      if (bell == null) {
        break missingId;
      }

      id = R.id.bottomStickyAds;
      RelativeLayout bottomStickyAds = ViewBindings.findChildViewById(rootView, id);
      if (bottomStickyAds == null) {
        break missingId;
      }

      id = R.id.bottomStickyAdsCont;
      LinearLayout bottomStickyAdsCont = ViewBindings.findChildViewById(rootView, id);
      if (bottomStickyAdsCont == null) {
        break missingId;
      }

      id = R.id.bottomStickyAdsHW;
      BannerView bottomStickyAdsHW = ViewBindings.findChildViewById(rootView, id);
      if (bottomStickyAdsHW == null) {
        break missingId;
      }

      id = R.id.closeBar;
      ImageButton closeBar = ViewBindings.findChildViewById(rootView, id);
      if (closeBar == null) {
        break missingId;
      }

      id = R.id.dots;
      ImageButton dots = ViewBindings.findChildViewById(rootView, id);
      if (dots == null) {
        break missingId;
      }

      id = R.id.funcBtnsLayout;
      LinearLayout funcBtnsLayout = ViewBindings.findChildViewById(rootView, id);
      if (funcBtnsLayout == null) {
        break missingId;
      }

      id = R.id.heart;
      ImageButton heart = ViewBindings.findChildViewById(rootView, id);
      if (heart == null) {
        break missingId;
      }

      id = R.id.lenyil;
      ImageView lenyil = ViewBindings.findChildViewById(rootView, id);
      if (lenyil == null) {
        break missingId;
      }

      id = R.id.main_player;
      RelativeLayout mainPlayer = ViewBindings.findChildViewById(rootView, id);
      if (mainPlayer == null) {
        break missingId;
      }

      id = R.id.miniPlayer;
      // The mini player is fetched as a plain View because its own views are bound by
      // PartMiniPlayerBinding.bind. Any exception that call throws propagates out unchanged, so
      // this method's missing-id message is not used for it.
      View miniPlayer = ViewBindings.findChildViewById(rootView, id);
      if (miniPlayer == null) {
        break missingId;
      }
      PartMiniPlayerBinding binding_miniPlayer = PartMiniPlayerBinding.bind(miniPlayer);

      id = R.id.now_fragment_container;
      FrameLayout nowFragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (nowFragmentContainer == null) {
        break missingId;
      }

      id = R.id.nowPlaying;
      ImageButton nowPlaying = ViewBindings.findChildViewById(rootView, id);
      if (nowPlaying == null) {
        break missingId;
      }

      id = R.id.podcast;
      ImageButton podcast = ViewBindings.findChildViewById(rootView, id);
      if (podcast == null) {
        break missingId;
      }

      id = R.id.podcast_fragment_container;
      FrameLayout podcastFragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (podcastFragmentContainer == null) {
        break missingId;
      }

      id = R.id.program;
      ImageButton program = ViewBindings.findChildViewById(rootView, id);
      if (program == null) {
        break missingId;
      }

      id = R.id.program_fragment_container;
      FrameLayout programFragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (programFragmentContainer == null) {
        break missingId;
      }

      id = R.id.radioTitleName;
      TextView radioTitleName = ViewBindings.findChildViewById(rootView, id);
      if (radioTitleName == null) {
        break missingId;
      }

      id = R.id.rtitle_bottom_border;
      LinearLayout rtitleBottomBorder = ViewBindings.findChildViewById(rootView, id);
      if (rtitleBottomBorder == null) {
        break missingId;
      }

      id = R.id.search;
      ImageButton search = ViewBindings.findChildViewById(rootView, id);
      if (search == null) {
        break missingId;
      }

      id = R.id.songlist;
      ImageButton songlist = ViewBindings.findChildViewById(rootView, id);
      if (songlist == null) {
        break missingId;
      }

      id = R.id.songs_fragment_container;
      FrameLayout songsFragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (songsFragmentContainer == null) {
        break missingId;
      }

      id = R.id.spin_kit;
      SpinKitView spinKit = ViewBindings.findChildViewById(rootView, id);
      if (spinKit == null) {
        break missingId;
      }

      id = R.id.stickyCloseBtn;
      ImageButton stickyCloseBtn = ViewBindings.findChildViewById(rootView, id);
      if (stickyCloseBtn == null) {
        break missingId;
      }

      id = R.id.timerButton;
      ImageButton timerButton = ViewBindings.findChildViewById(rootView, id);
      if (timerButton == null) {
        break missingId;
      }

      id = R.id.titleLayout;
      RelativeLayout titleLayout = ViewBindings.findChildViewById(rootView, id);
      if (titleLayout == null) {
        break missingId;
      }

      id = R.id.topActionBar;
      RelativeLayout topActionBar = ViewBindings.findChildViewById(rootView, id);
      if (topActionBar == null) {
        break missingId;
      }

      id = R.id.topActionBarContLayout;
      LinearLayout topActionBarContLayout = ViewBindings.findChildViewById(rootView, id);
      if (topActionBarContLayout == null) {
        break missingId;
      }

      id = R.id.topNaviBar;
      LinearLayout topNaviBar = ViewBindings.findChildViewById(rootView, id);
      if (topNaviBar == null) {
        break missingId;
      }

      id = R.id.webCam;
      ImageButton webCam = ViewBindings.findChildViewById(rootView, id);
      if (webCam == null) {
        break missingId;
      }

      // The root is cast to FrameLayout only here, after every lookup has succeeded, so a root of
      // another class fails with a ClassCastException at this point. The arguments follow the
      // constructor's parameter order.
      return new FragmentRadioPlayerBinding((FrameLayout) rootView, activityBackground, alarmButton,
          bell, bottomStickyAds, bottomStickyAdsCont, bottomStickyAdsHW, closeBar, dots,
          funcBtnsLayout, heart, lenyil, mainPlayer, binding_miniPlayer, nowFragmentContainer,
          nowPlaying, podcast, podcastFragmentContainer, program, programFragmentContainer,
          radioTitleName, rtitleBottomBorder, search, songlist, songsFragmentContainer, spinKit,
          stickyCloseBtn, timerButton, titleLayout, topActionBar, topActionBarContLayout,
          topNaviBar, webCam);
    }
    // getResourceName returns the full package:type/entry name, so the message shows the layout id
    // rather than a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    // The exception surfaces from bind, or from inflate through it, before any binding object
    // exists.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
