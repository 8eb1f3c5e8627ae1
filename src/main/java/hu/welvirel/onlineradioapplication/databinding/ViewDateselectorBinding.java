/*
 * Inflates or wraps the view_dateselector layout, exposing its date and time spinner views, OK
 * button, title text and root LinearLayout. bind resolves the four children by id in order and
 * throws on the first one missing. Both inflate overloads finish by calling bind.
 */
package hu.welvirel.onlineradioapplication.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import hu.welvirel.onlineradioapplication.R;
import hu.welvirel.onlineradioapplication.customViews.CustomDateSpinnerView;
import hu.welvirel.onlineradioapplication.customViews.CustomTimeSpinnerView;

public final class ViewDateselectorBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Typed as the app's own CustomDateSpinnerView; a view with this id of another class makes the
   * lookup fail with ClassCastException.
   */
  @NonNull
  public final CustomDateSpinnerView datePicker;

  @NonNull
  public final Button okButton;

  @NonNull
  public final TextView pickerTitle;

  @NonNull
  public final CustomTimeSpinnerView timePicker;

  private ViewDateselectorBinding(@NonNull LinearLayout rootView,
      @NonNull CustomDateSpinnerView datePicker, @NonNull Button okButton,
      @NonNull TextView pickerTitle, @NonNull CustomTimeSpinnerView timePicker) {
    this.rootView = rootView;
    this.datePicker = datePicker;
    this.okButton = okButton;
    this.pickerTitle = pickerTitle;
    this.timePicker = timePicker;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewDateselectorBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, leaving the root detached and without container layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewDateselectorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches. When attachToParent is true, the view is added below and parent
    // must be non-null.
    View root = inflater.inflate(R.layout.view_dateselector, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewDateselectorBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // id is set before each lookup so that, after a break, the message names the missing view,
      // e.g. timePicker when only it is absent.
      id = R.id.datePicker;
      CustomDateSpinnerView datePicker = ViewBindings.findChildViewById(rootView, id);
      if (datePicker == null) {
        break missingId;
      }

      id = R.id.okButton;
      Button okButton = ViewBindings.findChildViewById(rootView, id);
      if (okButton == null) {
        break missingId;
      }

      id = R.id.pickerTitle;
      TextView pickerTitle = ViewBindings.findChildViewById(rootView, id);
      if (pickerTitle == null) {
        break missingId;
      }

      id = R.id.timePicker;
      CustomTimeSpinnerView timePicker = ViewBindings.findChildViewById(rootView, id);
      if (timePicker == null) {
        break missingId;
      }

      // Only here is the root cast, so it must be a LinearLayout or ClassCastException is thrown.
      return new ViewDateselectorBinding((LinearLayout) rootView, datePicker, okButton, pickerTitle,
          timePicker);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
