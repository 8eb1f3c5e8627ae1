/*
 * Gives typed access to the views of the view_survey_2 layout: a RelativeLayout root with a close
 * button, a rating button, a title, a subtitle and an EditText for free text. The inflate
 * overloads create the layout and delegate to bind, which looks up each child by id and fills the
 * final fields in one step. bind works just as well on a root that was inflated elsewhere. Any
 * missing child makes bind throw, so a returned binding never holds null views.
 */
package hu.welvirel.onlineradioapplication.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import hu.welvirel.onlineradioapplication.R;

public final class ViewSurvey2Binding implements ViewBinding {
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

  @NonNull
  public final EditText textInput;

  private ViewSurvey2Binding(@NonNull RelativeLayout rootView, @NonNull ImageButton close,
      @NonNull Button ratinButton, @NonNull TextView ratingSubtitle, @NonNull TextView ratingTitle,
      @NonNull EditText textInput) {
    this.rootView = rootView;
    this.close = close;
    this.ratinButton = ratinButton;
    this.ratingSubtitle = ratingSubtitle;
    this.ratingTitle = ratingTitle;
    this.textInput = textInput;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    // Returns the same RelativeLayout that bind checked and cast.
    return rootView;
  }

  @NonNull
  public static ViewSurvey2Binding inflate(@NonNull LayoutInflater inflater) {
    // Returns a detached root with no parent layout params, and the caller is responsible for
    // attaching it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewSurvey2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToParent false only sizes the root for that container. The
    // explicit addView below does the attaching, and it needs a non-null parent whenever
    // attachToParent is true.
    View root = inflater.inflate(R.layout.view_survey_2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewSurvey2Binding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing child view.
    int id;
    missingId: {
      // Each lookup stores its id first, so the exception path below can name whichever view
      // stopped the chain. The last view checked is textInput.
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

      id = R.id.textInput;
      EditText textInput = ViewBindings.findChildViewById(rootView, id);
      if (textInput == null) {
        break missingId;
      }

      // Fails with ClassCastException if the root passed in is not a RelativeLayout.
      return new ViewSurvey2Binding((RelativeLayout) rootView, close, ratinButton, ratingSubtitle,
          ratingTitle, textInput);
    }
    // For a root that lacks only textInput, id is R.id.textInput here, and the message reports
    // that id's resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
