/*
 * Holds typed references to the children of the country_cell layout: a LinearLayout root with a
 * name text, a flag image and a list-state image. Callers either inflate the layout through one of
 * the inflate overloads, which both end in bind, or hand an already inflated root to bind
 * directly. bind looks up each child by id and builds the instance only when every one is present.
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

import com.google.android.material.imageview.ShapeableImageView;

import hu.welvirel.onlineradioapplication.R;

public final class CountryCellBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView countryName;

  @NonNull
  public final ShapeableImageView flag;

  @NonNull
  public final ImageView listStateIndicator;

  private CountryCellBinding(@NonNull LinearLayout rootView, @NonNull TextView countryName,
      @NonNull ShapeableImageView flag, @NonNull ImageView listStateIndicator) {
    this.rootView = rootView;
    this.countryName = countryName;
    this.flag = flag;
    this.listStateIndicator = listStateIndicator;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CountryCellBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CountryCellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the root's layout params are resolved against it. Attaching is
    // always false here, so inflate returns the layout root itself rather than the parent, and
    // bind receives the right view.
    View root = inflater.inflate(R.layout.country_cell, parent, false);
    // Passing true requires a non-null parent, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CountryCellBinding bind(@NonNull View rootView) {
    // Any missing child view breaks out to the error below, with its id.
    int id;
    missingId: {
      id = R.id.country_name;
      TextView countryName = ViewBindings.findChildViewById(rootView, id);
      if (countryName == null) {
        break missingId;
      }

      id = R.id.flag;
      ShapeableImageView flag = ViewBindings.findChildViewById(rootView, id);
      if (flag == null) {
        break missingId;
      }

      id = R.id.list_state_indicator;
      ImageView listStateIndicator = ViewBindings.findChildViewById(rootView, id);
      if (listStateIndicator == null) {
        break missingId;
      }

      // Reached only after all three lookups succeed. The cast throws ClassCastException if the
      // root given to bind is not a LinearLayout.
      return new CountryCellBinding((LinearLayout) rootView, countryName, flag,
          listStateIndicator);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
