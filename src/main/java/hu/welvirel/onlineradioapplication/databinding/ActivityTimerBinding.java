/*
 * Wraps the eighteen views of the activity_timer layout, under a FrameLayout root, in one typed
 * object for the timer screen. A caller gets an instance from either inflate method, which
 * inflates the layout and forwards the root to bind, or from bind directly for a tree it already
 * has. bind resolves each view by id in alphabetical id order and builds the binding only when all
 * are found. Otherwise it throws a NullPointerException naming the first absent id.
 */
package hu.welvirel.onlineradioapplication.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.shawnlin.numberpicker.NumberPicker;

import hu.welvirel.onlineradioapplication.R;
import hu.welvirel.onlineradioapplication.customViews.AppBackgroundImageView;

public final class ActivityTimerBinding implements ViewBinding {
  /**
   * Private; exposed only through getRoot, as ViewBinding requires.
   */
  @NonNull
  private final FrameLayout rootView;

  /**
   * Declared as the custom AppBackgroundImageView subclass, so callers reach its own methods
   * without a cast.
   */
  @NonNull
  public final AppBackgroundImageView activityBackground;

  /**
   * A RelativeLayout in this layout, while the view with the same id in activity_volume is a
   * LinearLayout, so each binding types the field to match its own layout.
   */
  @NonNull
  public final RelativeLayout activityPaddingView;

  @NonNull
  public final RelativeLayout backLayout;

  @NonNull
  public final TextView countdownTextView;

  /**
   * The three selectors use the com.shawnlin NumberPicker class, not the platform
   * android.widget.NumberPicker, so code that works with them must import that class.
   */
  @NonNull
  public final NumberPicker hourSelector;

  @NonNull
  public final TextView hourTxt;

  @NonNull
  public final NumberPicker minSelector;

  @NonNull
  public final TextView minTxt;

  @NonNull
  public final TextView radioTitleName;

  @NonNull
  public final NumberPicker secSelector;

  @NonNull
  public final TextView secTxt;

  @NonNull
  public final LinearLayout separator;

  @NonNull
  public final ImageButton startButton;

  @NonNull
  public final TextView startButtonText;

  @NonNull
  public final ImageButton stopButton;

  @NonNull
  public final TextView stopButtonText;

  @NonNull
  public final LinearLayout timepickerLayout;

  @NonNull
  public final LinearLayout topBar;

  /**
   * Private, so bind is the only way to create an instance, and it calls this only after checking
   * that every view is non-null.
   */
  private ActivityTimerBinding(@NonNull FrameLayout rootView,
      @NonNull AppBackgroundImageView activityBackground,
      @NonNull RelativeLayout activityPaddingView, @NonNull RelativeLayout backLayout,
      @NonNull TextView countdownTextView, @NonNull NumberPicker hourSelector,
      @NonNull TextView hourTxt, @NonNull NumberPicker minSelector, @NonNull TextView minTxt,
      @NonNull TextView radioTitleName, @NonNull NumberPicker secSelector, @NonNull TextView secTxt,
      @NonNull LinearLayout separator, @NonNull ImageButton startButton,
      @NonNull TextView startButtonText, @NonNull ImageButton stopButton,
      @NonNull TextView stopButtonText, @NonNull LinearLayout timepickerLayout,
      @NonNull LinearLayout topBar) {
    this.rootView = rootView;
    this.activityBackground = activityBackground;
    this.activityPaddingView = activityPaddingView;
    this.backLayout = backLayout;
    this.countdownTextView = countdownTextView;
    this.hourSelector = hourSelector;
    this.hourTxt = hourTxt;
    this.minSelector = minSelector;
    this.minTxt = minTxt;
    this.radioTitleName = radioTitleName;
    this.secSelector = secSelector;
    this.secTxt = secTxt;
    this.separator = separator;
    this.startButton = startButton;
    this.startButtonText = startButtonText;
    this.stopButton = stopButton;
    this.stopButtonText = stopButtonText;
    this.timepickerLayout = timepickerLayout;
    this.topBar = topBar;
  }

  /**
   * Returns the FrameLayout root that bind received.
   */
  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the tree is built detached, and the root's layout parameters are not created
   * for any container.
   */
  @NonNull
  public static ActivityTimerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Passes attachToRoot false to the inflater and attaches by hand when asked. The parent is still
   * passed so the root gets layout parameters that fit it.
   */
  @NonNull
  public static ActivityTimerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_timer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Walks the lookups in alphabetical id order. Only the first missing view is reported: if both
   * minTxt and topBar are absent, the exception names minTxt.
   */
  @NonNull
  public static ActivityTimerBinding bind(@NonNull View rootView) {
    int id;
    // A break from this label skips the constructor call and falls through to the throw, with id
    // holding the failed lookup's id.
    missingId: {
      id = R.id.activity_background;
      // ViewBindings.findChildViewById returns null when rootView is not a ViewGroup and otherwise
      // searches only beneath the root, so the root's own id cannot satisfy a lookup.
      AppBackgroundImageView activityBackground = ViewBindings.findChildViewById(rootView, id);
      if (activityBackground == null) {
        break missingId;
      }

      id = R.id.activity_padding_view;
      RelativeLayout activityPaddingView = ViewBindings.findChildViewById(rootView, id);
      if (activityPaddingView == null) {
        break missingId;
      }

      id = R.id.backLayout;
      RelativeLayout backLayout = ViewBindings.findChildViewById(rootView, id);
      if (backLayout == null) {
        break missingId;
      }

      id = R.id.countdownTextView;
      TextView countdownTextView = ViewBindings.findChildViewById(rootView, id);
      if (countdownTextView == null) {
        break missingId;
      }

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

      id = R.id.radioTitleName;
      TextView radioTitleName = ViewBindings.findChildViewById(rootView, id);
      if (radioTitleName == null) {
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

      id = R.id.separator;
      LinearLayout separator = ViewBindings.findChildViewById(rootView, id);
      if (separator == null) {
        break missingId;
      }

      id = R.id.startButton;
      ImageButton startButton = ViewBindings.findChildViewById(rootView, id);
      if (startButton == null) {
        break missingId;
      }

      id = R.id.startButtonText;
      TextView startButtonText = ViewBindings.findChildViewById(rootView, id);
      if (startButtonText == null) {
        break missingId;
      }

      id = R.id.stopButton;
      ImageButton stopButton = ViewBindings.findChildViewById(rootView, id);
      if (stopButton == null) {
        break missingId;
      }

      id = R.id.stopButtonText;
      TextView stopButtonText = ViewBindings.findChildViewById(rootView, id);
      if (stopButtonText == null) {
        break missingId;
      }

      id = R.id.timepickerLayout;
      LinearLayout timepickerLayout = ViewBindings.findChildViewById(rootView, id);
      if (timepickerLayout == null) {
        break missingId;
      }

      id = R.id.topBar;
      LinearLayout topBar = ViewBindings.findChildViewById(rootView, id);
      if (topBar == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a FrameLayout, even after all eighteen
      // lookups have succeeded.
      return new ActivityTimerBinding((FrameLayout) rootView, activityBackground,
          activityPaddingView, backLayout, countdownTextView, hourSelector, hourTxt, minSelector,
          minTxt, radioTitleName, secSelector, secTxt, separator, startButton, startButtonText,
          stopButton, stopButtonText, timepickerLayout, topBar);
    }
    // Converts the failed id into its full resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
