/*
 * Inflates or wraps the view_filter_dateselector layout, exposing its date spinner view, delete
 * and OK buttons, background image view, title text and root FrameLayout. bind resolves these five
 * children in a fixed order and throws on the first missing one; the inflate overloads create the
 * hierarchy and then call bind. Lookups search only under the given root, so ids shared with other
 * layouts, such as datePicker and okButton, do not interfere.
 */
package hu.welvirel.onlineradioapplication.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import hu.welvirel.onlineradioapplication.R;
import hu.welvirel.onlineradioapplication.customViews.AppBackgroundImageView;
import hu.welvirel.onlineradioapplication.customViews.CustomDateSpinnerView;

public final class ViewFilterDateselectorBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final CustomDateSpinnerView datePicker;

  @NonNull
  public final Button deleteButton;

  @NonNull
  public final Button okButton;

  /**
   * Typed as the app's AppBackgroundImageView; a view with this id of another class fails the
   * lookup's cast.
   */
  @NonNull
  public final AppBackgroundImageView pickerBackground;

  @NonNull
  public final TextView pickerTitle;

  private ViewFilterDateselectorBinding(@NonNull FrameLayout rootView,
      @NonNull CustomDateSpinnerView datePicker, @NonNull Button deleteButton,
      @NonNull Button okButton, @NonNull AppBackgroundImageView pickerBackground,
      @NonNull TextView pickerTitle) {
    this.rootView = rootView;
    this.datePicker = datePicker;
    this.deleteButton = deleteButton;
    this.okButton = okButton;
    this.pickerBackground = pickerBackground;
    this.pickerTitle = pickerTitle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewFilterDateselectorBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attachment, so the caller receives a detached root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewFilterDateselectorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is handled by the addView below rather than by the inflater; passing true
    // with a null parent throws there.
    View root = inflater.inflate(R.layout.view_filter_dateselector, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewFilterDateselectorBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // id holds the value being searched, so after a break it names the missing child, e.g.
      // deleteButton if only it is absent.
      id = R.id.datePicker;
      CustomDateSpinnerView datePicker = ViewBindings.findChildViewById(rootView, id);
      if (datePicker == null) {
        break missingId;
      }

      id = R.id.deleteButton;
      Button deleteButton = ViewBindings.findChildViewById(rootView, id);
      if (deleteButton == null) {
        break missingId;
      }

      id = R.id.okButton;
      Button okButton = ViewBindings.findChildViewById(rootView, id);
      if (okButton == null) {
        break missingId;
      }

      id = R.id.picker_background;
      AppBackgroundImageView pickerBackground = ViewBindings.findChildViewById(rootView, id);
      if (pickerBackground == null) {
        break missingId;
      }

      id = R.id.pickerTitle;
      TextView pickerTitle = ViewBindings.findChildViewById(rootView, id);
      if (pickerTitle == null) {
        break missingId;
      }

      // The FrameLayout cast runs after all lookups succeed and throws ClassCastException if the
      // root has another type.
      return new ViewFilterDateselectorBinding((FrameLayout) rootView, datePicker, deleteButton,
          okButton, pickerBackground, pickerTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
