/*
 * Binds the album "more" list item layout, whose only required child is a detail image under a
 * FrameLayout root. Inflation always goes through bind, which finds that image or throws, and bind
 * is the sole caller of the private constructor.
 */
package hu.welvirel.onlineradioapplication.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import hu.welvirel.onlineradioapplication.R;

public final class PartAlbumMoreListItemBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView horizontalSongDetailImage;

  private PartAlbumMoreListItemBinding(@NonNull FrameLayout rootView,
      @NonNull ImageView horizontalSongDetailImage) {
    this.rootView = rootView;
    this.horizontalSongDetailImage = horizontalSongDetailImage;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PartAlbumMoreListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PartAlbumMoreListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated with attachToRoot false even when attaching, and the root is added by
    // hand afterwards. Both cases therefore run the same bind path, and a non-null parent is
    // required whenever attachToParent is true.
    View root = inflater.inflate(R.layout.part_album_more_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PartAlbumMoreListItemBinding bind(@NonNull View rootView) {
    // Each lookup stores its id first, so a missing view can be named in the exception.
    int id;
    missingId: {
      id = R.id.horizontal_song_detail_image;
      ImageView horizontalSongDetailImage = ViewBindings.findChildViewById(rootView, id);
      if (horizontalSongDetailImage == null) {
        break missingId;
      }

      // The cast assumes the layout root is a FrameLayout. Any other root type throws
      // ClassCastException here, not the missing-view exception below.
      return new PartAlbumMoreListItemBinding((FrameLayout) rootView, horizontalSongDetailImage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
