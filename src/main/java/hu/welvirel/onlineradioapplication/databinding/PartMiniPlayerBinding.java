/*
 * Binds the mini player layout, a FrameLayout root holding a background image, title and song text
 * views, close and stop/play buttons, a station image and a type indicator. Inflation goes through
 * bind, which resolves each child below the root in order and throws on the first one missing. The
 * miniPlayerView field is not looked up but is the root itself, so it and getRoot() return the
 * same object.
 */
package hu.welvirel.onlineradioapplication.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import hu.welvirel.onlineradioapplication.R;

public final class PartMiniPlayerBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView miniPlayerBackground;

  @NonNull
  public final FrameLayout miniPlayerView;

  @NonNull
  public final TextView miniTitle;

  @NonNull
  public final ImageButton playerClose;

  @NonNull
  public final ImageButton playerStopPlay;

  @NonNull
  public final ImageView radioImage;

  @NonNull
  public final TextView radioStationSong;

  @NonNull
  public final ImageView typeIndicator;

  private PartMiniPlayerBinding(@NonNull FrameLayout rootView,
      @NonNull ImageView miniPlayerBackground, @NonNull FrameLayout miniPlayerView,
      @NonNull TextView miniTitle, @NonNull ImageButton playerClose,
      @NonNull ImageButton playerStopPlay, @NonNull ImageView radioImage,
      @NonNull TextView radioStationSong, @NonNull ImageView typeIndicator) {
    this.rootView = rootView;
    this.miniPlayerBackground = miniPlayerBackground;
    this.miniPlayerView = miniPlayerView;
    this.miniTitle = miniTitle;
    this.playerClose = playerClose;
    this.playerStopPlay = playerStopPlay;
    this.radioImage = radioImage;
    this.radioStationSong = radioStationSong;
    this.typeIndicator = typeIndicator;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PartMiniPlayerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PartMiniPlayerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent while keeping attachToRoot false lets the inflater build the root's
    // layout params from parent, and the explicit addView below then attaches it. A null parent
    // with attachToParent true throws at addView.
    View root = inflater.inflate(R.layout.part_mini_player, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PartMiniPlayerBinding bind(@NonNull View rootView) {
    // Each lookup stores its id first, so a missing view can be named in the exception.
    int id;
    // Lookup order decides what is reported: the background is checked before mini_title, so a
    // layout missing both names mini_player_background.
    missingId: {
      id = R.id.mini_player_background;
      ImageView miniPlayerBackground = ViewBindings.findChildViewById(rootView, id);
      if (miniPlayerBackground == null) {
        break missingId;
      }

      // findChildViewById only searches the root's children and their descendants, so the root's
      // own view cannot be found that way and is taken directly here. A root that is not a
      // FrameLayout fails this cast with ClassCastException before the remaining lookups run.
      FrameLayout miniPlayerView = (FrameLayout) rootView;

      id = R.id.mini_title;
      TextView miniTitle = ViewBindings.findChildViewById(rootView, id);
      if (miniTitle == null) {
        break missingId;
      }

      id = R.id.playerClose;
      ImageButton playerClose = ViewBindings.findChildViewById(rootView, id);
      if (playerClose == null) {
        break missingId;
      }

      id = R.id.playerStopPlay;
      ImageButton playerStopPlay = ViewBindings.findChildViewById(rootView, id);
      if (playerStopPlay == null) {
        break missingId;
      }

      id = R.id.radioImage;
      ImageView radioImage = ViewBindings.findChildViewById(rootView, id);
      if (radioImage == null) {
        break missingId;
      }

      id = R.id.radioStationSong;
      TextView radioStationSong = ViewBindings.findChildViewById(rootView, id);
      if (radioStationSong == null) {
        break missingId;
      }

      id = R.id.typeIndicator;
      ImageView typeIndicator = ViewBindings.findChildViewById(rootView, id);
      if (typeIndicator == null) {
        break missingId;
      }

      // The root is passed twice, once as rootView and once as miniPlayerView, so both fields
      // point at one FrameLayout.
      return new PartMiniPlayerBinding((FrameLayout) rootView, miniPlayerBackground, miniPlayerView,
          miniTitle, playerClose, playerStopPlay, radioImage, radioStationSong, typeIndicator);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
