/*
 * Inflates or wraps the program_cell layout and keeps typed references to its notification button,
 * subtitle, title and root LinearLayout. Both inflate overloads end in bind, which looks up each
 * required child in a fixed order and throws on the first one that is absent. The constructor is
 * private, so instances come only from these static methods.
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

public final class ProgramCellBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView programNotificationButton;

  @NonNull
  public final TextView programSubtitle;

  @NonNull
  public final TextView programTitle;

  /**
   * The same object as rootView, exposed under the layout's root id name.
   */
  @NonNull
  public final LinearLayout programsCell;

  private ProgramCellBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView programNotificationButton, @NonNull TextView programSubtitle,
      @NonNull TextView programTitle, @NonNull LinearLayout programsCell) {
    this.rootView = rootView;
    this.programNotificationButton = programNotificationButton;
    this.programSubtitle = programSubtitle;
    this.programTitle = programTitle;
    this.programsCell = programsCell;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProgramCellBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ProgramCellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false lets parent supply layout parameters without attaching
    // the view. The addView below attaches it only when asked, and in that case parent must be
    // non-null.
    View root = inflater.inflate(R.layout.program_cell, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProgramCellBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // id is set before each search so that, after a break, it still holds the missing view's id,
      // e.g. programSubtitle's if only that child is absent.
      id = R.id.program_notification_button;
      ImageView programNotificationButton = ViewBindings.findChildViewById(rootView, id);
      if (programNotificationButton == null) {
        break missingId;
      }

      id = R.id.programSubtitle;
      TextView programSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (programSubtitle == null) {
        break missingId;
      }

      id = R.id.programTitle;
      TextView programTitle = ViewBindings.findChildViewById(rootView, id);
      if (programTitle == null) {
        break missingId;
      }

      // Reached only after all three lookups succeed; a root that is not a LinearLayout throws
      // ClassCastException here.
      LinearLayout programsCell = (LinearLayout) rootView;

      return new ProgramCellBinding((LinearLayout) rootView, programNotificationButton,
          programSubtitle, programTitle, programsCell);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
