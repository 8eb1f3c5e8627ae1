/*
 * Holds typed references to the ten required views of the album section layout under a
 * LinearLayout root. These are three image buttons, two ad views of different classes, the album
 * art layout, the cover pager, a button row, a loading spinner and the part container. Both
 * inflate overloads end in bind, which looks each view up below the root in a fixed order and only
 * then calls the private constructor. Because every lookup must succeed, the layout has to contain
 * both ad view types for binding to work.
 */
package hu.welvirel.onlineradioapplication.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.github.ybq.android.spinkit.SpinKitView;
import com.huawei.hms.ads.banner.BannerView;

import hu.welvirel.onlineradioapplication.R;
import hu.welvirel.onlineradioapplication.customViews.AdmobView;
import hu.welvirel.onlineradioapplication.util.SongPagerView;

public final class PartAlbumSectionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton adButton;

  @NonNull
  public final AdmobView albumAdsViewAD;

  /**
   * Typed as the BannerView class from the imported ads library. bind requires it alongside
   * albumAdsViewAD, so a layout missing either one cannot be bound.
   */
  @NonNull
  public final BannerView albumAdsViewHW;

  @NonNull
  public final RelativeLayout albumArtLayout;

  /**
   * Looked up by the id album_cover_container, whose spelling differs from the field name, so the
   * layout id must keep that exact spelling.
   */
  @NonNull
  public final SongPagerView albumCoverContainer;

  @NonNull
  public final ImageButton boritoButton;

  @NonNull
  public final LinearLayout buttonsLayout;

  @NonNull
  public final ImageButton noAdsButton;

  @NonNull
  public final RelativeLayout partAlbumContainer;

  @NonNull
  public final SpinKitView spinKit;

  private PartAlbumSectionBinding(@NonNull LinearLayout rootView, @NonNull ImageButton adButton,
      @NonNull AdmobView albumAdsViewAD, @NonNull BannerView albumAdsViewHW,
      @NonNull RelativeLayout albumArtLayout, @NonNull SongPagerView albumCoverContainer,
      @NonNull ImageButton boritoButton, @NonNull LinearLayout buttonsLayout,
      @NonNull ImageButton noAdsButton, @NonNull RelativeLayout partAlbumContainer,
      @NonNull SpinKitView spinKit) {
    this.rootView = rootView;
    this.adButton = adButton;
    this.albumAdsViewAD = albumAdsViewAD;
    this.albumAdsViewHW = albumAdsViewHW;
    this.albumArtLayout = albumArtLayout;
    this.albumCoverContainer = albumCoverContainer;
    this.boritoButton = boritoButton;
    this.buttonsLayout = buttonsLayout;
    this.noAdsButton = noAdsButton;
    this.partAlbumContainer = partAlbumContainer;
    this.spinKit = spinKit;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PartAlbumSectionBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater cannot resolve the root's layout_ attributes. The returned root
    // carries no layout params until a container assigns them.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PartAlbumSectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.part_album_section, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PartAlbumSectionBinding bind(@NonNull View rootView) {
    // Each lookup stores its id first, so a missing view can be named in the exception.
    int id;
    // A null from any of the ten lookups breaks here with id set to that view's resource id. Views
    // already found are discarded, and nothing is constructed.
    missingId: {
      id = R.id.adButton;
      ImageButton adButton = ViewBindings.findChildViewById(rootView, id);
      if (adButton == null) {
        break missingId;
      }

      id = R.id.albumAdsViewAD;
      // A view found under this id but of another class fails the cast at this assignment with
      // ClassCastException rather than taking the break.
      AdmobView albumAdsViewAD = ViewBindings.findChildViewById(rootView, id);
      if (albumAdsViewAD == null) {
        break missingId;
      }

      id = R.id.albumAdsViewHW;
      BannerView albumAdsViewHW = ViewBindings.findChildViewById(rootView, id);
      if (albumAdsViewHW == null) {
        break missingId;
      }

      id = R.id.albumArtLayout;
      RelativeLayout albumArtLayout = ViewBindings.findChildViewById(rootView, id);
      if (albumArtLayout == null) {
        break missingId;
      }

      id = R.id.album_cover_container;
      SongPagerView albumCoverContainer = ViewBindings.findChildViewById(rootView, id);
      if (albumCoverContainer == null) {
        break missingId;
      }

      id = R.id.boritoButton;
      ImageButton boritoButton = ViewBindings.findChildViewById(rootView, id);
      if (boritoButton == null) {
        break missingId;
      }

      id = R.id.buttonsLayout;
      LinearLayout buttonsLayout = ViewBindings.findChildViewById(rootView, id);
      if (buttonsLayout == null) {
        break missingId;
      }

      id = R.id.noAdsButton;
      ImageButton noAdsButton = ViewBindings.findChildViewById(rootView, id);
      if (noAdsButton == null) {
        break missingId;
      }

      id = R.id.part_album_container;
      RelativeLayout partAlbumContainer = ViewBindings.findChildViewById(rootView, id);
      if (partAlbumContainer == null) {
        break missingId;
      }

      id = R.id.spin_kit;
      SpinKitView spinKit = ViewBindings.findChildViewById(rootView, id);
      if (spinKit == null) {
        break missingId;
      }

      // The root is cast to LinearLayout only after every child is found, so a wrong root type
      // surfaces as ClassCastException even when all ten views exist.
      return new PartAlbumSectionBinding((LinearLayout) rootView, adButton, albumAdsViewAD,
          albumAdsViewHW, albumArtLayout, albumCoverContainer, boritoButton, buttonsLayout,
          noAdsButton, partAlbumContainer, spinKit);
    }
    // getResourceName gives the full package:id/entry form. A missing spinner, for example, yields
    // a message ending in id/spin_kit.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
