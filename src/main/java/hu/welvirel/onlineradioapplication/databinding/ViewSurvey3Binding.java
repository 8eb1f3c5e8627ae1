/*
 * Gives typed access to the views of the view_survey_3 layout: a RelativeLayout root with a close
 * button, a rating button, a title and a subtitle. Calls flow from either inflate overload into
 * bind, which looks up each child once and stores it in a final field. Calling bind directly on an
 * existing root skips inflation. A missing child makes bind throw, so a returned binding never
 * holds null views.
 */
package hu.welvirel.onlineradioapplication.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import hu.welvirel.onlineradioapplication.R;

public final class ViewSurvey3Binding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageButton close;

  @NonNull
  public final Button ratinButton;

  @NonNull
  public final TextView ratingSubtitle;

  @NonNull
  public final TextView ratingTitle;

  private ViewSurvey3Binding(@NonNull RelativeLayout rootView, @NonNull ImageButton close,
      @NonNull Button ratinButton, @NonNull TextView ratingSubtitle, @NonNull TextView ratingTitle) {
    this.rootView = rootView;
    this.close = close;
    this.ratinButton = ratinButton;
    this.ratingSubtitle = ratingSubtitle;
    this.ratingTitle = ratingTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    // Returns the root that bind received, cast to RelativeLayout.
    return rootView;
  }

  @NonNull
  public static ViewSurvey3Binding inflate(@NonNull LayoutInflater inflater) {
    // Produces a detached root that has no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewSurvey3Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here. Attaching happens afterwards through addView,
    // which requires a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.view_survey_3, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewSurvey3Binding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing child view.
    int id;
    missingId: {
      // The four lookups run in order and stop at the first null. id keeps the id that failed.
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

      // Throws ClassCastException if the root passed in is not a RelativeLayout.
      return new ViewSurvey3Binding((RelativeLayout) rootView, close, ratinButton, ratingSubtitle,
          ratingTitle);
    }
    // The resource name of the failed id, in package:type/entry form, is added to the end of the
    // exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
