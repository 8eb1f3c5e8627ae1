/*
 * Gives typed access to a header cell layout: a LinearLayout root holding a title TextView and an
 * ImageView. inflate builds the tree from header_cell and passes it to bind. bind looks up the two
 * children and throws a NullPointerException with the resource name of the first one missing; the
 * root itself is exposed twice, through getRoot() and through songCell.
 */
package hu.welvirel.onlineradioapplication.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import hu.welvirel.onlineradioapplication.R;

public final class HeaderCellBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView headerTitle;

  /**
   * songCell and the private rootView are the same object, so getRoot() and songCell can be used
   * interchangeably.
   */
  @NonNull
  public final LinearLayout songCell;

  @NonNull
  public final ImageView songImage;

  private HeaderCellBinding(@NonNull LinearLayout rootView, @NonNull TextView headerTitle,
      @NonNull LinearLayout songCell, @NonNull ImageView songImage) {
    this.rootView = rootView;
    this.headerTitle = headerTitle;
    this.songCell = songCell;
    this.songImage = songImage;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HeaderCellBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HeaderCellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is left to addView below, so attachToParent true with a null parent throws a
    // NullPointerException there.
    View root = inflater.inflate(R.layout.header_cell, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HeaderCellBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.headerTitle;
      TextView headerTitle = ViewBindings.findChildViewById(rootView, id);
      if (headerTitle == null) {
        break missingId;
      }

      // songCell needs no lookup because it is the root view itself, so it is cast instead. No id
      // is recorded for it, and it can never trigger the missing-view exception, only a
      // ClassCastException if the root is not a LinearLayout.
      LinearLayout songCell = (LinearLayout) rootView;

      id = R.id.songImage;
      ImageView songImage = ViewBindings.findChildViewById(rootView, id);
      if (songImage == null) {
        break missingId;
      }

      return new HeaderCellBinding((LinearLayout) rootView, headerTitle, songCell, songImage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
