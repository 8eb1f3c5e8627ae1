/*
 * Holds typed references to an album list item's fadeout view and detail image, so callers reach
 * them without repeated lookups. Both inflate overloads build the view tree and pass it to bind,
 * which is the only caller of the private constructor. bind either finds every required child or
 * throws, so a returned instance never has a null field.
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

public final class PartAlbumAlbumListItemBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final View albumHeaderFadeout;

  @NonNull
  public final ImageView horizontalSongDetailImage;

  private PartAlbumAlbumListItemBinding(@NonNull FrameLayout rootView,
      @NonNull View albumHeaderFadeout, @NonNull ImageView horizontalSongDetailImage) {
    this.rootView = rootView;
    this.albumHeaderFadeout = albumHeaderFadeout;
    this.horizontalSongDetailImage = horizontalSongDetailImage;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PartAlbumAlbumListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PartAlbumAlbumListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout params for the root, and
    // attaching is left to the next step, so attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.part_album_album_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PartAlbumAlbumListItemBinding bind(@NonNull View rootView) {
    // Each lookup stores its id first, so a missing view can be named in the exception.
    int id;
    // A break out of this block skips the return and lands on the throw, with id still holding the
    // lookup that failed. Lookups run in the order written, so if both views were missing,
    // album_header_fadeout is the one named.
    missingId: {
      id = R.id.album_header_fadeout;
      View albumHeaderFadeout = ViewBindings.findChildViewById(rootView, id);
      if (albumHeaderFadeout == null) {
        break missingId;
      }

      id = R.id.horizontal_song_detail_image;
      ImageView horizontalSongDetailImage = ViewBindings.findChildViewById(rootView, id);
      if (horizontalSongDetailImage == null) {
        break missingId;
      }

      return new PartAlbumAlbumListItemBinding((FrameLayout) rootView, albumHeaderFadeout,
          horizontalSongDetailImage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
