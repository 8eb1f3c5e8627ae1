/*
 * Inflates or wraps the activity_alarm layout and exposes its views as typed public final fields,
 * so callers reach them without repeated findViewById calls. Both inflate overloads funnel into
 * bind. Bind looks up all seventeen required children by id in a fixed order and passes them to
 * the private constructor, so no instance exists unless every child was found. The root must be a
 * FrameLayout. A missing child ends binding with a NullPointerException naming the first absent
 * id. An instance holds only view references and keeps no other state.
 */
package hu.welvirel.onlineradioapplication.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import hu.welvirel.onlineradioapplication.R;
import hu.welvirel.onlineradioapplication.customViews.AppBackgroundImageView;
import hu.welvirel.onlineradioapplication.customViews.CustomTimeSpinnerView;

/**
 * Implementing ViewBinding lets generic code reach the root through getRoot. Every child field is
 * set once in the constructor and never reassigned.
 */
public final class ActivityAlarmBinding implements ViewBinding {
  /**
   * The layout's top view is kept private and handed out through getRoot, which narrows the return
   * type to FrameLayout.
   */
  @NonNull
  private final FrameLayout rootView;

  /**
   * The lookup in bind is generic and casts to the declared type on assignment. If the layout
   * gives activity_background to a view that is not an AppBackgroundImageView, bind fails with
   * ClassCastException rather than a NullPointerException.
   */
  @NonNull
  public final AppBackgroundImageView activityBackground;

  @NonNull
  public final RelativeLayout activityPaddingView;

  /**
   * alarmCs, alarmH, alarmK, alarmP, alarmSze, alarmSzo and alarmV bind the ids alarm_Cs, alarm_H
   * and so on. The field name drops the underscore, so searching the layout for the field name
   * will not find them.
   */
  @NonNull
  public final Button alarmCs;

  @NonNull
  public final Button alarmH;

  @NonNull
  public final Button alarmK;

  @NonNull
  public final Button alarmP;

  /**
   * Unlike the seven buttons around it, this field maps to the id alarmSetButton spelled exactly
   * as the field.
   */
  @NonNull
  public final Button alarmSetButton;

  @NonNull
  public final Button alarmSze;

  @NonNull
  public final Button alarmSzo;

  @NonNull
  public final Button alarmV;

  @NonNull
  public final RelativeLayout backLayout;

  @NonNull
  public final CheckBox checkbox;

  @NonNull
  public final TextView radioTitleName;

  @NonNull
  public final LinearLayout separator;

  /**
   * Typed as the app's CustomTimeSpinnerView; the binding only holds the reference and adds no
   * behaviour of its own.
   */
  @NonNull
  public final CustomTimeSpinnerView timerPicker;

  @NonNull
  public final LinearLayout topBar;

  @NonNull
  public final LinearLayout weekdays;

  /**
   * The constructor is private, so an instance can only come from bind or inflate, which
   * guarantees each argument was found. It only stores references and checks nothing itself.
   */
  private ActivityAlarmBinding(@NonNull FrameLayout rootView,
      @NonNull AppBackgroundImageView activityBackground,
      @NonNull RelativeLayout activityPaddingView, @NonNull Button alarmCs, @NonNull Button alarmH,
      @NonNull Button alarmK, @NonNull Button alarmP, @NonNull Button alarmSetButton,
      @NonNull Button alarmSze, @NonNull Button alarmSzo, @NonNull Button alarmV,
      @NonNull RelativeLayout backLayout, @NonNull CheckBox checkbox,
      @NonNull TextView radioTitleName, @NonNull LinearLayout separator,
      @NonNull CustomTimeSpinnerView timerPicker, @NonNull LinearLayout topBar,
      @NonNull LinearLayout weekdays) {
    this.rootView = rootView;
    this.activityBackground = activityBackground;
    this.activityPaddingView = activityPaddingView;
    this.alarmCs = alarmCs;
    this.alarmH = alarmH;
    this.alarmK = alarmK;
    this.alarmP = alarmP;
    this.alarmSetButton = alarmSetButton;
    this.alarmSze = alarmSze;
    this.alarmSzo = alarmSzo;
    this.alarmV = alarmV;
    this.backLayout = backLayout;
    this.checkbox = checkbox;
    this.radioTitleName = radioTitleName;
    this.separator = separator;
    this.timerPicker = timerPicker;
    this.topBar = topBar;
    this.weekdays = weekdays;
  }

  /**
   * Returns the same FrameLayout that bind received, so getRoot().findViewById still reaches any
   * view not exposed as a field.
   */
  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the root gets no layout parameters from a container and is not attached, so
   * the caller must add it to a view hierarchy itself.
   */
  @NonNull
  public static ActivityAlarmBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAlarmBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false makes LayoutInflater return the layout root instead of
    // the parent. A non-null parent is still used to build the root's layout parameters. Attaching
    // is done by hand below.
    View root = inflater.inflate(R.layout.activity_alarm, parent, false);
    // A true attachToParent with a null parent throws a NullPointerException at addView, so true
    // requires a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    // Bind runs after attaching, so if a required child is missing, the root is already in the
    // parent when the exception is thrown.
    return bind(root);
  }

  /**
   * Accepts any already inflated view whose descendants carry the ids below. The view itself must
   * be a FrameLayout, or the cast at construction throws ClassCastException.
   */
  @NonNull
  public static ActivityAlarmBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is assigned before each lookup and left untouched on a miss, so after a break it holds
    // exactly the id that was not found. Lookups run in this order and stop at the first miss, so
    // only that one is reported.
    missingId: {
      id = R.id.activity_background;
      // ViewBindings.findChildViewById searches below the root and returns null when no descendant
      // has the id; that null is what each check tests for.
      AppBackgroundImageView activityBackground = ViewBindings.findChildViewById(rootView, id);
      if (activityBackground == null) {
        break missingId;
      }

      id = R.id.activity_padding_view;
      RelativeLayout activityPaddingView = ViewBindings.findChildViewById(rootView, id);
      if (activityPaddingView == null) {
        break missingId;
      }

      id = R.id.alarm_Cs;
      Button alarmCs = ViewBindings.findChildViewById(rootView, id);
      if (alarmCs == null) {
        break missingId;
      }

      id = R.id.alarm_H;
      Button alarmH = ViewBindings.findChildViewById(rootView, id);
      if (alarmH == null) {
        break missingId;
      }

      id = R.id.alarm_K;
      Button alarmK = ViewBindings.findChildViewById(rootView, id);
      if (alarmK == null) {
        break missingId;
      }

      id = R.id.alarm_P;
      Button alarmP = ViewBindings.findChildViewById(rootView, id);
      if (alarmP == null) {
        break missingId;
      }

      id = R.id.alarmSetButton;
      Button alarmSetButton = ViewBindings.findChildViewById(rootView, id);
      if (alarmSetButton == null) {
        break missingId;
      }

      id = R.id.alarm_Sze;
      Button alarmSze = ViewBindings.findChildViewById(rootView, id);
      if (alarmSze == null) {
        break missingId;
      }

      id = R.id.alarm_Szo;
      Button alarmSzo = ViewBindings.findChildViewById(rootView, id);
      if (alarmSzo == null) {
        break missingId;
      }

      id = R.id.alarm_V;
      Button alarmV = ViewBindings.findChildViewById(rootView, id);
      if (alarmV == null) {
        break missingId;
      }

      id = R.id.backLayout;
      RelativeLayout backLayout = ViewBindings.findChildViewById(rootView, id);
      if (backLayout == null) {
        break missingId;
      }

      id = R.id.checkbox;
      CheckBox checkbox = ViewBindings.findChildViewById(rootView, id);
      if (checkbox == null) {
        break missingId;
      }

      id = R.id.radioTitleName;
      TextView radioTitleName = ViewBindings.findChildViewById(rootView, id);
      if (radioTitleName == null) {
        break missingId;
      }

      id = R.id.separator;
      LinearLayout separator = ViewBindings.findChildViewById(rootView, id);
      if (separator == null) {
        break missingId;
      }

      id = R.id.timerPicker;
      CustomTimeSpinnerView timerPicker = ViewBindings.findChildViewById(rootView, id);
      if (timerPicker == null) {
        break missingId;
      }

      id = R.id.topBar;
      LinearLayout topBar = ViewBindings.findChildViewById(rootView, id);
      if (topBar == null) {
        break missingId;
      }

      id = R.id.weekdays;
      LinearLayout weekdays = ViewBindings.findChildViewById(rootView, id);
      if (weekdays == null) {
        break missingId;
      }

      // Reached only when all seventeen lookups succeeded.
      return new ActivityAlarmBinding((FrameLayout) rootView, activityBackground,
          activityPaddingView, alarmCs, alarmH, alarmK, alarmP, alarmSetButton, alarmSze, alarmSzo,
          alarmV, backLayout, checkbox, radioTitleName, separator, timerPicker, topBar, weekdays);
    }
    // Converts the numeric id to its resource name for the message. For example, if only weekdays
    // is absent, the message ends in id/weekdays.
    String missingId = rootView.getResources().getResourceName(id);
    // NullPointerException is unchecked, so callers need no try block. A mismatch between layout
    // and binding therefore surfaces at bind time rather than at a field's first use.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
