/*
 * Binds the custom_spinner_row layout, a RelativeLayout holding an icon and a name text, and
 * exposes both children as final fields next to the root. Both inflate overloads run the layout
 * through bind. bind resolves settings_icon first, then settings_name, and returns a binding only
 * if both are found.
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

import hu.welvirel.onlineradioapplication.R;

public final class CustomSpinnerRowBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView settingsIcon;

  @NonNull
  public final TextView settingsName;

  private CustomSpinnerRowBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView settingsIcon, @NonNull TextView settingsName) {
    this.rootView = rootView;
    this.settingsIcon = settingsIcon;
    this.settingsName = settingsName;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CustomSpinnerRowBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from a container and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CustomSpinnerRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.custom_spinner_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CustomSpinnerRowBinding bind(@NonNull View rootView) {
    // Any missing child view breaks out to the error below, with its id.
    int id;
    missingId: {
      id = R.id.settings_icon;
      // findChildViewById searches the root's children and their descendants, not the root itself.
      // It returns null when the root is not a ViewGroup or holds no view with this id.
      ImageView settingsIcon = ViewBindings.findChildViewById(rootView, id);
      if (settingsIcon == null) {
        break missingId;
      }

      id = R.id.settings_name;
      TextView settingsName = ViewBindings.findChildViewById(rootView, id);
      if (settingsName == null) {
        break missingId;
      }

      return new CustomSpinnerRowBinding((RelativeLayout) rootView, settingsIcon, settingsName);
    }
    // id still holds the last id tried, so the name reported is that of the first missing child.
    // For example, if only the icon was found, the message names settings_name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
