/*
 * Inflates or wraps the song_cell layout, giving typed access to its title and subtitle, played
 * date and time, image and root RelativeLayout. bind checks five child ids one after another and
 * constructs the binding only when all exist; otherwise it throws, naming the first missing id.
 * The inflate overloads only create the view hierarchy and hand it to bind.
 */
package hu.welvirel.onlineradioapplication.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.imageview.ShapeableImageView;

import hu.welvirel.onlineradioapplication.R;

public final class SongCellBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView radioStationSubTitle;

  @NonNull
  public final TextView radioStationTitle;

  /**
   * Refers to the root view, not a separate child.
   */
  @NonNull
  public final RelativeLayout songCell;

  @NonNull
  public final ShapeableImageView songImage;

  @NonNull
  public final TextView songPlayedDate;

  @NonNull
  public final TextView songPlayedTime;

  private SongCellBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView radioStationSubTitle, @NonNull TextView radioStationTitle,
      @NonNull RelativeLayout songCell, @NonNull ShapeableImageView songImage,
      @NonNull TextView songPlayedDate, @NonNull TextView songPlayedTime) {
    this.rootView = rootView;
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
  public static SongCellBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attachment, leaving the returned root detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SongCellBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // attachToParent is not passed to the inflater, so parent serves only for layout parameters
    // here. It receives the view through the addView below, which needs a non-null parent.
    View root = inflater.inflate(R.layout.song_cell, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SongCellBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // Lookups run in a fixed order, so when several children are absent the message names the
      // earliest, here radioStationSubTitle before radioStationTitle.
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

      // A root that is not a RelativeLayout throws ClassCastException here, before songImage and
      // the date and time views are checked.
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

      return new SongCellBinding((RelativeLayout) rootView, radioStationSubTitle,
          radioStationTitle, songCell, songImage, songPlayedDate, songPlayedTime);
    }
    // id still holds the value set just before the failed search, and getResourceName turns it
    // into the readable resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
