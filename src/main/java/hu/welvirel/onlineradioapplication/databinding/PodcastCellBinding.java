/*
 * Binds the podcast list cell layout: a RelativeLayout root with title, date, duration and file
 * size text views, a duration container, and two image controls. Every inflation path ends in
 * bind, which checks seven child ids below the root in order and throws on the first one absent.
 * The podcastCell field is the root itself rather than a looked-up child, so podcastCell and
 * getRoot() return the same RelativeLayout.
 */
package hu.welvirel.onlineradioapplication.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import hu.welvirel.onlineradioapplication.R;

public final class PodcastCellBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout podcastCell;

  @NonNull
  public final TextView podcastDate;

  @NonNull
  public final TextView podcastDuration;

  @NonNull
  public final LinearLayout podcastDurationCont;

  @NonNull
  public final TextView podcastFileSize;

  @NonNull
  public final ImageView podcastListControll;

  @NonNull
  public final ImageView podcastNotificationButton;

  @NonNull
  public final TextView podcastTitle;

  private PodcastCellBinding(@NonNull RelativeLayout rootView, @NonNull RelativeLayout podcastCell,
      @NonNull TextView podcastDate, @NonNull TextView podcastDuration,
      @NonNull LinearLayout podcastDurationCont, @NonNull TextView podcastFileSize,
      @NonNull ImageView podcastListControll, @NonNull ImageView podcastNotificationButton,
      @NonNull TextView podcastTitle) {
    this.rootView = rootView;
    this.podcastCell = podcastCell;
    this.podcastDate = podcastDate;
    this.podcastDuration = podcastDuration;
    this.podcastDurationCont = podcastDurationCont;
    this.podcastFileSize = podcastFileSize;
    this.podcastListControll = podcastListControll;
    this.podcastNotificationButton = podcastNotificationButton;
    this.podcastTitle = podcastTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PodcastCellBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PodcastCellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, only supplies layout params here, and attaching happens through
    // addView. Passing attachToParent true with a null parent therefore throws there.
    View root = inflater.inflate(R.layout.podcast_cell, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PodcastCellBinding bind(@NonNull View rootView) {
    // Each lookup stores its id first, so a missing view can be named in the exception.
    int id;
    missingId: {
      // The cell is the root, which findChildViewById cannot return since it searches only below
      // the root. This cast runs before any lookup, so a root that is not a RelativeLayout throws
      // ClassCastException rather than the missing-view exception, and id is never read on that
      // path.
      RelativeLayout podcastCell = (RelativeLayout) rootView;

      // Lookups run in written order, so if both podcastDate and podcastTitle are absent, the
      // date's id is the one reported.
      id = R.id.podcastDate;
      TextView podcastDate = ViewBindings.findChildViewById(rootView, id);
      if (podcastDate == null) {
        break missingId;
      }

      id = R.id.podcastDuration;
      TextView podcastDuration = ViewBindings.findChildViewById(rootView, id);
      if (podcastDuration == null) {
        break missingId;
      }

      id = R.id.podcastDurationCont;
      LinearLayout podcastDurationCont = ViewBindings.findChildViewById(rootView, id);
      if (podcastDurationCont == null) {
        break missingId;
      }

      id = R.id.podcastFileSize;
      TextView podcastFileSize = ViewBindings.findChildViewById(rootView, id);
      if (podcastFileSize == null) {
        break missingId;
      }

      id = R.id.podcastListControll;
      ImageView podcastListControll = ViewBindings.findChildViewById(rootView, id);
      if (podcastListControll == null) {
        break missingId;
      }

      // The layout id here is podcast_notification_button, so searching the layout for the field
      // name podcastNotificationButton will not find it.
      id = R.id.podcast_notification_button;
      ImageView podcastNotificationButton = ViewBindings.findChildViewById(rootView, id);
      if (podcastNotificationButton == null) {
        break missingId;
      }

      id = R.id.podcastTitle;
      TextView podcastTitle = ViewBindings.findChildViewById(rootView, id);
      if (podcastTitle == null) {
        break missingId;
      }

      // The root appears twice, once as rootView and once as podcastCell. This second cast cannot
      // fail, because the same object already passed the cast at the start of the block.
      return new PodcastCellBinding((RelativeLayout) rootView, podcastCell, podcastDate,
          podcastDuration, podcastDurationCont, podcastFileSize, podcastListControll,
          podcastNotificationButton, podcastTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
