/*
 * Binds one liked-song row layout. Its RelativeLayout root holds a delete image, two station title
 * texts, a shapeable song image, and the date and time texts. inflate builds the tree from
 * liked_song_cell and passes it to bind. bind looks up each child in a fixed order, takes songCell
 * from the root itself, and throws a NullPointerException naming the first id it cannot find. The
 * private constructor receives the results, so every field of a built binding is set.
 */
package hu.welvirel.onlineradioapplication.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.imageview.ShapeableImageView;

import hu.welvirel.onlineradioapplication.R;

public final class LikedSongCellBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView deleteLikedSong;

  @NonNull
  public final TextView radioStationSubTitle;

  @NonNull
  public final TextView radioStationTitle;

  /**
   * This is the same object as the private rootView, because bind fills both from the root.
   */
  @NonNull
  public final RelativeLayout songCell;

  /**
   * Declared as the Material ShapeableImageView, so a plain ImageView under this id fails the
   * assignment in bind with a ClassCastException.
   */
  @NonNull
  public final ShapeableImageView songImage;

  @NonNull
  public final TextView songPlayedDate;

  @NonNull
  public final TextView songPlayedTime;

  /**
   * Several adjacent parameters are TextViews, so swapped arguments would compile; the order here
   * must match the call in bind.
   */
  private LikedSongCellBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView deleteLikedSong, @NonNull TextView radioStationSubTitle,
      @NonNull TextView radioStationTitle, @NonNull RelativeLayout songCell,
      @NonNull ShapeableImageView songImage, @NonNull TextView songPlayedDate,
      @NonNull TextView songPlayedTime) {
    this.rootView = rootView;
    this.deleteLikedSong = deleteLikedSong;
    this.radioStationSubTitle = radioStationSubTitle;
    this.radioStationTitle = radioStationTitle;
    this.songCell = songCell;
    this.songImage = songImage;
    this.songPlayedDate = songPlayedDate;
    this.songPlayedTime = songPlayedTime;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LikedSongCellBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LikedSongCellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies LayoutParams to the inflater. When attachToParent is true, addView does
    // the attaching and needs a non-null parent.
    View root = inflater.inflate(R.layout.liked_song_cell, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LikedSongCellBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.delete_liked_song;
      ImageView deleteLikedSong = ViewBindings.findChildViewById(rootView, id);
      if (deleteLikedSong == null) {
        break missingId;
      }

      id = R.id.radioStationSubTitle;
      TextView radioStationSubTitle = ViewBindings.findChildViewById(rootView, id);
      if (radioStationSubTitle == null) {
        break missingId;
      }

      id = R.id.radioStationTitle;
      TextView radioStationTitle = ViewBindings.findChildViewById(rootView, id);
      if (radioStationTitle == null) {
        break missingId;
      }

      // The root is cast in the middle of the lookups, so a root that is not a RelativeLayout
      // fails here with a ClassCastException, after the first three lookups have already
      // succeeded.
      RelativeLayout songCell = (RelativeLayout) rootView;

      id = R.id.songImage;
      ShapeableImageView songImage = ViewBindings.findChildViewById(rootView, id);
      if (songImage == null) {
        break missingId;
      }

      id = R.id.song_played_date;
      TextView songPlayedDate = ViewBindings.findChildViewById(rootView, id);
      if (songPlayedDate == null) {
        break missingId;
      }

      id = R.id.song_played_time;
      TextView songPlayedTime = ViewBindings.findChildViewById(rootView, id);
      if (songPlayedTime == null) {
        break missingId;
      }

      return new LikedSongCellBinding((RelativeLayout) rootView, deleteLikedSong,
          radioStationSubTitle, radioStationTitle, songCell, songImage, songPlayedDate,
          songPlayedTime);
    }
    // If, for example, song_played_date is absent, the five earlier lookups succeed and id equals
    // R.id.song_played_date. The resource name then ends in id/song_played_date, which is how the
    // message identifies the view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
