/*
 * Gives typed access to the views of the view_survey_1 layout: a RelativeLayout root holding a
 * close button, a rating button, a rating bar and two text views. Both inflate overloads create
 * the layout and pass its root to bind, which looks up every child once and builds the holder with
 * final fields. bind can also be called directly on a root that is already inflated. If any child
 * is missing, bind throws instead of returning, so every instance it returns has all of its fields
 * set.
 */
package hu.welvirel.onlineradioapplication.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import hu.welvirel.onlineradioapplication.R;

public final class ViewSurvey1Binding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageButton close;

  @NonNull
  public final Button ratinButton;

  @NonNull
  public final RatingBar ratingBar;

  @NonNull
  public final TextView ratingSubtitle;

  @NonNull
  public final TextView ratingTitle;

  private ViewSurvey1Binding(@NonNull RelativeLayout rootView, @NonNull ImageButton close,
      @NonNull Button ratinButton, @NonNull RatingBar ratingBar, @NonNull TextView ratingSubtitle,
      @NonNull TextView ratingTitle) {
    this.rootView = rootView;
    this.close = close;
    this.ratinButton = ratinButton;
    this.ratingBar = ratingBar;
    this.ratingSubtitle = ratingSubtitle;
    this.ratingTitle = ratingTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    // Returns the RelativeLayout given to bind; when inflate did not attach it, the caller must
    // add it to a window or parent.
    return rootView;
  }

  @NonNull
  public static ViewSurvey1Binding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflated root gets no layout params from a container, and the caller
    // attaches it later.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewSurvey1Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is still passed so that the inflater can build matching layout params, but
    // attaching is done by hand below. If attachToParent is true, parent must not be null, because
    // addView is called on it.
    View root = inflater.inflate(R.layout.view_survey_1, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewSurvey1Binding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing child view.
    int id;
    missingId: {
      // Children are checked in this fixed order, and id always holds the id being checked, so a
      // failed check leaves id on the view that was not found.
      id = R.id.close;
      ImageButton close = ViewBindings.findChildViewById(rootView, id);
      if (close == null) {
        break missingId;
      }

      id = R.id.ratinButton;
      Button ratinButton = ViewBindings.findChildViewById(rootView, id);
      if (ratinButton == null) {
        break missingId;
      }

      id = R.id.ratingBar;
      RatingBar ratingBar = ViewBindings.findChildViewById(rootView, id);
      if (ratingBar == null) {
        break missingId;
      }

      id = R.id.ratingSubtitle;
      TextView ratingSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (ratingSubtitle == null) {
        break missingId;
      }

      id = R.id.ratingTitle;
      TextView ratingTitle = ViewBindings.findChildViewById(rootView, id);
      if (ratingTitle == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root passed in is not a RelativeLayout.
      return new ViewSurvey1Binding((RelativeLayout) rootView, close, ratinButton, ratingBar,
          ratingSubtitle, ratingTitle);
    }
    // Example: if close and ratinButton are found but ratingBar is not, id still holds
    // R.id.ratingBar, so the message ends with that id's full resource name in package:type/entry
    // form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
