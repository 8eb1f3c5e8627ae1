/*
 * Inflates or wraps the radiostation_cell layout and holds typed references to its drag, promoted
 * and type icons, its image, two text views and the root RelativeLayout. The inflate overloads
 * delegate to bind, which searches rootView's descendants for six ids in a fixed order and builds
 * the binding only when every one is found. The first absent view stops the search and is reported
 * by resource name in a NullPointerException.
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

public final class RadiostationCellBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView dragIcon;

  @NonNull
  public final ImageView promotedIcon;

  @NonNull
  public final ShapeableImageView radioImage;

  /**
   * Aliases rootView rather than a separate child.
   */
  @NonNull
  public final RelativeLayout radioStationCell;

  @NonNull
  public final TextView radioStationSong;

  @NonNull
  public final TextView radioStationTitle;

  @NonNull
  public final ImageView typeIndicator;

  private RadiostationCellBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView dragIcon, @NonNull ImageView promotedIcon,
      @NonNull ShapeableImageView radioImage, @NonNull RelativeLayout radioStationCell,
      @NonNull TextView radioStationSong, @NonNull TextView radioStationTitle,
      @NonNull ImageView typeIndicator) {
    this.rootView = rootView;
    this.dragIcon = dragIcon;
    this.promotedIcon = promotedIcon;
    this.radioImage = radioImage;
    this.radioStationCell = radioStationCell;
    this.radioStationSong = radioStationSong;
    this.radioStationTitle = radioStationTitle;
    this.typeIndicator = typeIndicator;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RadiostationCellBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root is inflated without layout parameters from any container and
    // is left detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RadiostationCellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The attach flag is applied by hand after inflation; passing true with a null parent throws
    // from addView.
    View root = inflater.inflate(R.layout.radiostation_cell, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RadiostationCellBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.drag_icon;
      ImageView dragIcon = ViewBindings.findChildViewById(rootView, id);
      if (dragIcon == null) {
        break missingId;
      }

      id = R.id.promoted_icon;
      ImageView promotedIcon = ViewBindings.findChildViewById(rootView, id);
      if (promotedIcon == null) {
        break missingId;
      }

      id = R.id.radioImage;
      // The generic lookup is typed by the variable, so a view with this id that is not a
      // ShapeableImageView fails with ClassCastException rather than returning null.
      ShapeableImageView radioImage = ViewBindings.findChildViewById(rootView, id);
      if (radioImage == null) {
        break missingId;
      }

      // The root is cast here, between lookups, so a root that is not a RelativeLayout throws
      // before the last three ids are checked.
      RelativeLayout radioStationCell = (RelativeLayout) rootView;

      id = R.id.radioStationSong;
      TextView radioStationSong = ViewBindings.findChildViewById(rootView, id);
      if (radioStationSong == null) {
        break missingId;
      }

      id = R.id.radioStationTitle;
      TextView radioStationTitle = ViewBindings.findChildViewById(rootView, id);
      if (radioStationTitle == null) {
        break missingId;
      }

      id = R.id.typeIndicator;
      ImageView typeIndicator = ViewBindings.findChildViewById(rootView, id);
      if (typeIndicator == null) {
        break missingId;
      }

      return new RadiostationCellBinding((RelativeLayout) rootView, dragIcon, promotedIcon,
          radioImage, radioStationCell, radioStationSong, radioStationTitle, typeIndicator);
    }
    // Builds the message from the id of the lookup that broke out, for example the typeIndicator
    // id when only that view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
