/*
 * Wraps the custom_timepicker layout: hour, minute and second NumberPicker selectors, each with a
 * label text, plus a title, an OK button and an inner layout. bind checks nine children in a fixed
 * order and stops at the first absent one, so the error names that id even if later ones are also
 * absent. The root appears twice, as the private rootView and as the public customTimepicker
 * field, and both point at the same LinearLayout.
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

import com.shawnlin.numberpicker.NumberPicker;

import hu.welvirel.onlineradioapplication.R;

public final class CustomTimepickerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout customTimepicker;

  @NonNull
  public final NumberPicker hourSelector;

  @NonNull
  public final TextView hourTxt;

  @NonNull
  public final NumberPicker minSelector;

  @NonNull
  public final TextView minTxt;

  @NonNull
  public final Button okButton;

  @NonNull
  public final TextView pickerTitle;

  @NonNull
  public final NumberPicker secSelector;

  @NonNull
  public final TextView secTxt;

  /**
   * Unlike customTimepicker, this layout is a descendant of the root and is found by a lookup.
   */
  @NonNull
  public final LinearLayout timepickerLayout;

  private CustomTimepickerBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout customTimepicker, @NonNull NumberPicker hourSelector,
      @NonNull TextView hourTxt, @NonNull NumberPicker minSelector, @NonNull TextView minTxt,
      @NonNull Button okButton, @NonNull TextView pickerTitle, @NonNull NumberPicker secSelector,
      @NonNull TextView secTxt, @NonNull LinearLayout timepickerLayout) {
    this.rootView = rootView;
    this.customTimepicker = customTimepicker;
    this.hourSelector = hourSelector;
    this.hourTxt = hourTxt;
    this.minSelector = minSelector;
    this.minTxt = minTxt;
    this.okButton = okButton;
    this.pickerTitle = pickerTitle;
    this.secSelector = secSelector;
    this.secTxt = secTxt;
    this.timepickerLayout = timepickerLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CustomTimepickerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CustomTimepickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.custom_timepicker, parent, false);
    // Attaching is done by hand after inflation. The inflater is always told not to attach, so it
    // returns the inflated root rather than the parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CustomTimepickerBinding bind(@NonNull View rootView) {
    // Any missing child view breaks out to the error below, with its id.
    int id;
    missingId: {
      // The cast comes before any lookup, so a root of the wrong type fails with
      // ClassCastException before any missing child can be reported.
      LinearLayout customTimepicker = (LinearLayout) rootView;

      id = R.id.hourSelector;
      NumberPicker hourSelector = ViewBindings.findChildViewById(rootView, id);
      if (hourSelector == null) {
        break missingId;
      }

      id = R.id.hourTxt;
      TextView hourTxt = ViewBindings.findChildViewById(rootView, id);
      if (hourTxt == null) {
        break missingId;
      }

      id = R.id.minSelector;
      NumberPicker minSelector = ViewBindings.findChildViewById(rootView, id);
      if (minSelector == null) {
        break missingId;
      }

      id = R.id.minTxt;
      TextView minTxt = ViewBindings.findChildViewById(rootView, id);
      if (minTxt == null) {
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

      id = R.id.secSelector;
      NumberPicker secSelector = ViewBindings.findChildViewById(rootView, id);
      if (secSelector == null) {
        break missingId;
      }

      id = R.id.secTxt;
      TextView secTxt = ViewBindings.findChildViewById(rootView, id);
      if (secTxt == null) {
        break missingId;
      }

      // This view is looked up last. If it alone is missing, all eight earlier views were found
      // but no binding is returned.
      id = R.id.timepickerLayout;
      LinearLayout timepickerLayout = ViewBindings.findChildViewById(rootView, id);
      if (timepickerLayout == null) {
        break missingId;
      }

      // rootView and customTimepicker become two fields on one view, so a change made through
      // either one is seen through the other.
      return new CustomTimepickerBinding((LinearLayout) rootView, customTimepicker, hourSelector,
          hourTxt, minSelector, minTxt, okButton, pickerTitle, secSelector, secTxt,
          timepickerLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
