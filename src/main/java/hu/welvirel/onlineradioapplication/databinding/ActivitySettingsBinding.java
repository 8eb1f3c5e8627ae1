/*
 * Binds the activity_settings layout, whose root is a LinearLayout rather than the FrameLayout
 * used by the alarm and main layouts. Both inflate overloads funnel into bind, which resolves
 * thirteen required children in declaration order and passes them to the private constructor. A
 * missing child aborts with a NullPointerException naming its id. The ducking and station quality
 * options each come as a checkbox, a label and an enclosing LinearLayout. The saveFavSelected and
 * saveLastStation options have only a checkbox and a label, and favListStartShowLayout stands
 * alone. The binding wires no behaviour between any of them.
 */
package hu.welvirel.onlineradioapplication.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import hu.welvirel.onlineradioapplication.R;

public final class ActivitySettingsBinding implements ViewBinding {
  /**
   * The root is typed LinearLayout, so getRoot returns a LinearLayout and bind casts to that type.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Together with applyDuckingLayout and applyDuckingText, this follows the apply_ducking_ id
   * prefix. Each part is still looked up separately and can fail on its own.
   */
  @NonNull
  public final CheckBox applyDuckingCheckbox;

  @NonNull
  public final LinearLayout applyDuckingLayout;

  @NonNull
  public final TextView applyDuckingText;

  /**
   * ActivityAlarmBinding uses the same id backLayout and also binds it as a RelativeLayout, but
   * each class looks it up only in its own layout.
   */
  @NonNull
  public final RelativeLayout backLayout;

  /**
   * The only field bound here with no checkbox or text field of the same prefix beside it.
   */
  @NonNull
  public final LinearLayout favListStartShowLayout;

  @NonNull
  public final CheckBox rememberStationQualityCheckbox;

  @NonNull
  public final LinearLayout rememberStationQualityLayout;

  @NonNull
  public final TextView rememberStationQualityText;

  /**
   * A CheckBox despite having no Checkbox suffix in its name; its label is saveFavSelectedText.
   */
  @NonNull
  public final CheckBox saveFavSelectedStation;

  @NonNull
  public final TextView saveFavSelectedText;

  /**
   * Also a CheckBox, paired with the label saveLastStationText.
   */
  @NonNull
  public final CheckBox saveLastStation;

  @NonNull
  public final TextView saveLastStationText;

  @NonNull
  public final TextView toolbarTitle;

  /**
   * The constructor is private, so instances only come from bind. There every argument has passed
   * a null check, which keeps the NonNull annotations true.
   */
  private ActivitySettingsBinding(@NonNull LinearLayout rootView,
      @NonNull CheckBox applyDuckingCheckbox, @NonNull LinearLayout applyDuckingLayout,
      @NonNull TextView applyDuckingText, @NonNull RelativeLayout backLayout,
      @NonNull LinearLayout favListStartShowLayout,
      @NonNull CheckBox rememberStationQualityCheckbox,
      @NonNull LinearLayout rememberStationQualityLayout,
      @NonNull TextView rememberStationQualityText, @NonNull CheckBox saveFavSelectedStation,
      @NonNull TextView saveFavSelectedText, @NonNull CheckBox saveLastStation,
      @NonNull TextView saveLastStationText, @NonNull TextView toolbarTitle) {
    this.rootView = rootView;
    this.applyDuckingCheckbox = applyDuckingCheckbox;
    this.applyDuckingLayout = applyDuckingLayout;
    this.applyDuckingText = applyDuckingText;
    this.backLayout = backLayout;
    this.favListStartShowLayout = favListStartShowLayout;
    this.rememberStationQualityCheckbox = rememberStationQualityCheckbox;
    this.rememberStationQualityLayout = rememberStationQualityLayout;
    this.rememberStationQualityText = rememberStationQualityText;
    this.saveFavSelectedStation = saveFavSelectedStation;
    this.saveFavSelectedText = saveFavSelectedText;
    this.saveLastStation = saveLastStation;
    this.saveLastStationText = saveLastStationText;
    this.toolbarTitle = toolbarTitle;
  }

  /**
   * Returns the LinearLayout handed to bind.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent, so the root has no container layout parameters and is not attached
   * anywhere.
   */
  @NonNull
  public static ActivitySettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false, so the layout root comes back instead of the parent. Attaching is done
    // below only on request.
    View root = inflater.inflate(R.layout.activity_settings, parent, false);
    // addView on a null parent throws a NullPointerException, so attachToParent true requires a
    // parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySettingsBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is updated before each lookup and untouched on a miss. After a break it names the first
    // of the thirteen views that was not found, and later views are never searched.
    missingId: {
      id = R.id.apply_ducking_checkbox;
      // Returns null when no view below the root carries this id, which sends control to the
      // failure path.
      CheckBox applyDuckingCheckbox = ViewBindings.findChildViewById(rootView, id);
      if (applyDuckingCheckbox == null) {
        break missingId;
      }

      id = R.id.apply_ducking_layout;
      LinearLayout applyDuckingLayout = ViewBindings.findChildViewById(rootView, id);
      if (applyDuckingLayout == null) {
        break missingId;
      }

      id = R.id.apply_ducking_text;
      TextView applyDuckingText = ViewBindings.findChildViewById(rootView, id);
      if (applyDuckingText == null) {
        break missingId;
      }

      id = R.id.backLayout;
      RelativeLayout backLayout = ViewBindings.findChildViewById(rootView, id);
      if (backLayout == null) {
        break missingId;
      }

      id = R.id.fav_list_start_show_layout;
      LinearLayout favListStartShowLayout = ViewBindings.findChildViewById(rootView, id);
      if (favListStartShowLayout == null) {
        break missingId;
      }

      id = R.id.remember_station_quality_checkbox;
      CheckBox rememberStationQualityCheckbox = ViewBindings.findChildViewById(rootView, id);
      if (rememberStationQualityCheckbox == null) {
        break missingId;
      }

      id = R.id.remember_station_quality_layout;
      LinearLayout rememberStationQualityLayout = ViewBindings.findChildViewById(rootView, id);
      if (rememberStationQualityLayout == null) {
        break missingId;
      }

      id = R.id.remember_station_quality_text;
      TextView rememberStationQualityText = ViewBindings.findChildViewById(rootView, id);
      if (rememberStationQualityText == null) {
        break missingId;
      }

      id = R.id.save_fav_selected_station;
      CheckBox saveFavSelectedStation = ViewBindings.findChildViewById(rootView, id);
      if (saveFavSelectedStation == null) {
        break missingId;
      }

      id = R.id.save_fav_selected_text;
      TextView saveFavSelectedText = ViewBindings.findChildViewById(rootView, id);
      if (saveFavSelectedText == null) {
        break missingId;
      }

      id = R.id.save_last_station;
      CheckBox saveLastStation = ViewBindings.findChildViewById(rootView, id);
      if (saveLastStation == null) {
        break missingId;
      }

      id = R.id.save_last_station_text;
      TextView saveLastStationText = ViewBindings.findChildViewById(rootView, id);
      if (saveLastStationText == null) {
        break missingId;
      }

      id = R.id.toolbar_title;
      TextView toolbarTitle = ViewBindings.findChildViewById(rootView, id);
      if (toolbarTitle == null) {
        break missingId;
      }

      // The LinearLayout cast throws ClassCastException if the layout root changes type.
      return new ActivitySettingsBinding((LinearLayout) rootView, applyDuckingCheckbox,
          applyDuckingLayout, applyDuckingText, backLayout, favListStartShowLayout,
          rememberStationQualityCheckbox, rememberStationQualityLayout, rememberStationQualityText,
          saveFavSelectedStation, saveFavSelectedText, saveLastStation, saveLastStationText,
          toolbarTitle);
    }
    // For example, if every view but toolbar_title exists, the message ends in id/toolbar_title.
    String missingId = rootView.getResources().getResourceName(id);
    // The exception is unchecked, so a layout missing one of these ids fails at bind time rather
    // than when the field is first used.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
