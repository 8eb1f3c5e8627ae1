/*
 * Binds the fragment_liked_songs layout: a FrameLayout root holding a custom background image, a
 * back-button container, date-pick and filter icons, a padding layout, a title and a RecyclerView
 * of songs. Both inflate paths end in bind, which checks seven children one after another and
 * builds the binding only when all are found. At the first gap it throws with that id's name, and
 * callers reach every view through the public final fields and the root through getRoot().
 */
package hu.welvirel.onlineradioapplication.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import hu.welvirel.onlineradioapplication.R;
import hu.welvirel.onlineradioapplication.customViews.AppBackgroundImageView;

public final class FragmentLikedSongsBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final AppBackgroundImageView activityBackground;

  @NonNull
  public final LinearLayout backButton;

  @NonNull
  public final ImageView datePickIcon;

  @NonNull
  public final ImageView filterIcon;

  /**
   * This class sets no adapter or layout manager on the RecyclerView. The caller must supply them
   * before it can show any items.
   */
  @NonNull
  public final RecyclerView likedSongList;

  @NonNull
  public final LinearLayout likedSongsPaddingView;

  @NonNull
  public final TextView likedSongsTitle;

  private FragmentLikedSongsBinding(@NonNull FrameLayout rootView,
      @NonNull AppBackgroundImageView activityBackground, @NonNull LinearLayout backButton,
      @NonNull ImageView datePickIcon, @NonNull ImageView filterIcon,
      @NonNull RecyclerView likedSongList, @NonNull LinearLayout likedSongsPaddingView,
      @NonNull TextView likedSongsTitle) {
    this.rootView = rootView;
    this.activityBackground = activityBackground;
    this.backButton = backButton;
    this.datePickIcon = datePickIcon;
    this.filterIcon = filterIcon;
    this.likedSongList = likedSongList;
    this.likedSongsPaddingView = likedSongsPaddingView;
    this.likedSongsTitle = likedSongsTitle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLikedSongsBinding inflate(@NonNull LayoutInflater inflater) {
    // This form passes a null parent and false, so the view is neither attached nor given layout
    // params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLikedSongsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_liked_songs, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLikedSongsBinding bind(@NonNull View rootView) {
    // Any missing child view breaks out to the error below, with its id.
    int id;
    missingId: {
      id = R.id.activity_background;
      // findChildViewById is generic, so the check against AppBackgroundImageView happens at this
      // assignment. A view of another class under this id throws ClassCastException here instead
      // of a NullPointerException.
      AppBackgroundImageView activityBackground = ViewBindings.findChildViewById(rootView, id);
      if (activityBackground == null) {
        break missingId;
      }

      id = R.id.back_button;
      LinearLayout backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.date_pick_icon;
      ImageView datePickIcon = ViewBindings.findChildViewById(rootView, id);
      if (datePickIcon == null) {
        break missingId;
      }

      id = R.id.filter_icon;
      ImageView filterIcon = ViewBindings.findChildViewById(rootView, id);
      if (filterIcon == null) {
        break missingId;
      }

      id = R.id.liked_song_list;
      RecyclerView likedSongList = ViewBindings.findChildViewById(rootView, id);
      if (likedSongList == null) {
        break missingId;
      }

      id = R.id.liked_songs_padding_view;
      LinearLayout likedSongsPaddingView = ViewBindings.findChildViewById(rootView, id);
      if (likedSongsPaddingView == null) {
        break missingId;
      }

      id = R.id.liked_songs_title;
      TextView likedSongsTitle = ViewBindings.findChildViewById(rootView, id);
      if (likedSongsTitle == null) {
        break missingId;
      }

      // A root that is not a FrameLayout throws ClassCastException here, after all seven lookups
      // have passed.
      return new FragmentLikedSongsBinding((FrameLayout) rootView, activityBackground, backButton,
          datePickIcon, filterIcon, likedSongList, likedSongsPaddingView, likedSongsTitle);
    }
    // getResourceName turns the numeric id into its package:id/name form, so the message
    // identifies the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
