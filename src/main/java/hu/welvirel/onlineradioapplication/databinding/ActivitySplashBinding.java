/*
 * Binds the activity_splash layout, whose root is a ConstraintLayout. Bind looks up three children
 * by id, exposes the root again as activitySplash, and builds the instance only when all three are
 * found. A missing child ends in a NullPointerException naming its id.
 */
package hu.welvirel.onlineradioapplication.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import hu.welvirel.onlineradioapplication.R;
import hu.welvirel.onlineradioapplication.customViews.AppBackgroundImageView;

public final class ActivitySplashBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppBackgroundImageView activityBackground;

  /**
   * Same object as rootView and getRoot, obtained by cast rather than by lookup.
   */
  @NonNull
  public final ConstraintLayout activitySplash;

  @NonNull
  public final ImageView logoImage;

  @NonNull
  public final TextView versionName;

  private ActivitySplashBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppBackgroundImageView activityBackground,
      @NonNull ConstraintLayout activitySplash, @NonNull ImageView logoImage,
      @NonNull TextView versionName) {
    this.rootView = rootView;
    this.activityBackground = activityBackground;
    this.activitySplash = activitySplash;
    this.logoImage = logoImage;
    this.versionName = versionName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySplashBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySplashBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false, so the inflated root is returned. The parent, if any, only supplies layout
    // parameters.
    View root = inflater.inflate(R.layout.activity_splash, parent, false);
    // A true attachToParent needs a non-null parent, or addView throws a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySplashBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is set before each lookup, so a break leaves the missing view's id for the message.
    missingId: {
      id = R.id.activity_background;
      AppBackgroundImageView activityBackground = ViewBindings.findChildViewById(rootView, id);
      if (activityBackground == null) {
        break missingId;
      }

      // Cast from the root instead of found by id, so this step cannot fail with a missing-view
      // error; a root that is not a ConstraintLayout throws ClassCastException instead.
      ConstraintLayout activitySplash = (ConstraintLayout) rootView;

      id = R.id.logoImage;
      ImageView logoImage = ViewBindings.findChildViewById(rootView, id);
      if (logoImage == null) {
        break missingId;
      }

      id = R.id.versionName;
      TextView versionName = ViewBindings.findChildViewById(rootView, id);
      if (versionName == null) {
        break missingId;
      }

      return new ActivitySplashBinding((ConstraintLayout) rootView, activityBackground,
          activitySplash, logoImage, versionName);
    }
    // For example, a layout lacking versionName gives a message ending in id/versionName.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
