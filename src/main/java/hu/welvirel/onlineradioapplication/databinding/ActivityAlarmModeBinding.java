/*
 * Binds the activity_alarm_mode layout. Inflate or bind resolves seven required children under a
 * FrameLayout root in a fixed order and hands them to a private constructor as public final
 * fields. If any child is missing, bind throws a NullPointerException naming the first absent id,
 * so a returned instance always has every field set.
 */
package hu.welvirel.onlineradioapplication.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import hu.welvirel.onlineradioapplication.R;
import hu.welvirel.onlineradioapplication.customViews.AppBackgroundImageView;

public final class ActivityAlarmModeBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final AppBackgroundImageView activityBackground;

  /**
   * activity_padding_view is a LinearLayout here, while ActivityAlarmBinding binds the same id as
   * a RelativeLayout. Each binding class matches only its own layout, so the two declarations must
   * not be swapped.
   */
  @NonNull
  public final LinearLayout activityPaddingView;

  /**
   * close and snooze map to ids of the same name. The binding attaches no listeners, so what they
   * do is set by whoever holds the instance.
   */
  @NonNull
  public final Button close;

  @NonNull
  public final TextView radioTextView;

  @NonNull
  public final Button snooze;

  @NonNull
  public final TextView timeTextView;

  @NonNull
  public final TextView titleTextView;

  private ActivityAlarmModeBinding(@NonNull FrameLayout rootView,
      @NonNull AppBackgroundImageView activityBackground,
      @NonNull LinearLayout activityPaddingView, @NonNull Button close,
      @NonNull TextView radioTextView, @NonNull Button snooze, @NonNull TextView timeTextView,
      @NonNull TextView titleTextView) {
    this.rootView = rootView;
    this.activityBackground = activityBackground;
    this.activityPaddingView = activityPaddingView;
    this.close = close;
    this.radioTextView = radioTextView;
    this.snooze = snooze;
    this.timeTextView = timeTextView;
    this.titleTextView = titleTextView;
  }

  /**
   * Returns the FrameLayout passed to bind, the same object the layout was inflated into.
   */
  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAlarmModeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAlarmModeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attach set to false, the inflated root is returned and the parent only supplies layout
    // parameters. Attaching happens below, and only when requested.
    View root = inflater.inflate(R.layout.activity_alarm_mode, parent, false);
    // A true attachToParent combined with a null parent fails with a NullPointerException at
    // addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAlarmModeBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each step stores the id first, so a break leaves id pointing at the view that could not be
    // found. Lookups stop at the first miss.
    missingId: {
      id = R.id.activity_background;
      AppBackgroundImageView activityBackground = ViewBindings.findChildViewById(rootView, id);
      if (activityBackground == null) {
        break missingId;
      }

      id = R.id.activity_padding_view;
      LinearLayout activityPaddingView = ViewBindings.findChildViewById(rootView, id);
      if (activityPaddingView == null) {
        break missingId;
      }

      id = R.id.close;
      Button close = ViewBindings.findChildViewById(rootView, id);
      if (close == null) {
        break missingId;
      }

      id = R.id.radioTextView;
      TextView radioTextView = ViewBindings.findChildViewById(rootView, id);
      if (radioTextView == null) {
        break missingId;
      }

      id = R.id.snooze;
      Button snooze = ViewBindings.findChildViewById(rootView, id);
      if (snooze == null) {
        break missingId;
      }

      id = R.id.timeTextView;
      TextView timeTextView = ViewBindings.findChildViewById(rootView, id);
      if (timeTextView == null) {
        break missingId;
      }

      id = R.id.titleTextView;
      TextView titleTextView = ViewBindings.findChildViewById(rootView, id);
      if (titleTextView == null) {
        break missingId;
      }

      // The FrameLayout cast throws ClassCastException if the layout root is of another type.
      return new ActivityAlarmModeBinding((FrameLayout) rootView, activityBackground,
          activityPaddingView, close, radioTextView, snooze, timeTextView, titleTextView);
    }
    // For example, if snooze is missing but the four views checked before it exist, the message
    // ends in id/snooze.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
