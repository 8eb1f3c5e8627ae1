/*
 * Wraps the nine views of the activity_volume layout, under a FrameLayout root, in one typed
 * object. Either inflate method builds the tree and passes its root to bind. bind finds each child
 * by id in alphabetical id order, then hands all of them with the root to the private constructor.
 * A missing view stops the sequence and produces a NullPointerException naming that view's
 * resource, so no partly filled binding is returned.
 */
package hu.welvirel.onlineradioapplication.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import hu.welvirel.onlineradioapplication.R;
import hu.welvirel.onlineradioapplication.customViews.AppBackgroundImageView;

public final class ActivityVolumeBinding implements ViewBinding {
  /**
   * Private; callers read it through getRoot.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final AppBackgroundImageView activityBackground;

  /**
   * A LinearLayout here, unlike the RelativeLayout bound under the same id in the timer binding.
   */
  @NonNull
  public final LinearLayout activityPaddingView;

  @NonNull
  public final RelativeLayout backLayout;

  @NonNull
  public final TextView progressTitleText;

  @NonNull
  public final CheckBox saveVolumeSetting;

  @NonNull
  public final TextView saveVolumeSettingText;

  @NonNull
  public final TextView toolbarTitle;

  @NonNull
  public final TextView volumePercent;

  /**
   * A platform SeekBar; its progress value is separate from the volumePercent TextView, and
   * nothing here links the two.
   */
  @NonNull
  public final SeekBar volumePercentSeekbar;

  /**
   * Reached only from bind, after each lookup has returned a non-null view.
   */
  private ActivityVolumeBinding(@NonNull FrameLayout rootView,
      @NonNull AppBackgroundImageView activityBackground,
      @NonNull LinearLayout activityPaddingView, @NonNull RelativeLayout backLayout,
      @NonNull TextView progressTitleText, @NonNull CheckBox saveVolumeSetting,
      @NonNull TextView saveVolumeSettingText, @NonNull TextView toolbarTitle,
      @NonNull TextView volumePercent, @NonNull SeekBar volumePercentSeekbar) {
    this.rootView = rootView;
    this.activityBackground = activityBackground;
    this.activityPaddingView = activityPaddingView;
    this.backLayout = backLayout;
    this.progressTitleText = progressTitleText;
    this.saveVolumeSetting = saveVolumeSetting;
    this.saveVolumeSettingText = saveVolumeSettingText;
    this.toolbarTitle = toolbarTitle;
    this.volumePercent = volumePercent;
    this.volumePercentSeekbar = volumePercentSeekbar;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and does not attach, so the caller decides where the root goes.
   */
  @NonNull
  public static ActivityVolumeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent is passed only for layout parameters, since attachToRoot is false; the manual
   * addView runs before bind, so the lookups see the same tree whether or not it is attached.
   */
  @NonNull
  public static ActivityVolumeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_volume, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityVolumeBinding bind(@NonNull View rootView) {
    int id;
    // A break from this label skips the return and reaches the throw, with id still set to the
    // lookup that failed.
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

      id = R.id.backLayout;
      RelativeLayout backLayout = ViewBindings.findChildViewById(rootView, id);
      if (backLayout == null) {
        break missingId;
      }

      id = R.id.progress_title_text;
      TextView progressTitleText = ViewBindings.findChildViewById(rootView, id);
      if (progressTitleText == null) {
        break missingId;
      }

      id = R.id.save_volume_setting;
      CheckBox saveVolumeSetting = ViewBindings.findChildViewById(rootView, id);
      if (saveVolumeSetting == null) {
        break missingId;
      }

      id = R.id.save_volume_setting_text;
      TextView saveVolumeSettingText = ViewBindings.findChildViewById(rootView, id);
      if (saveVolumeSettingText == null) {
        break missingId;
      }

      id = R.id.toolbar_title;
      TextView toolbarTitle = ViewBindings.findChildViewById(rootView, id);
      if (toolbarTitle == null) {
        break missingId;
      }

      id = R.id.volume_percent;
      TextView volumePercent = ViewBindings.findChildViewById(rootView, id);
      if (volumePercent == null) {
        break missingId;
      }

      id = R.id.volume_percent_seekbar;
      // The last lookup; when it succeeds, every field for the constructor is known to be
      // non-null.
      SeekBar volumePercentSeekbar = ViewBindings.findChildViewById(rootView, id);
      if (volumePercentSeekbar == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a FrameLayout.
      return new ActivityVolumeBinding((FrameLayout) rootView, activityBackground,
          activityPaddingView, backLayout, progressTitleText, saveVolumeSetting,
          saveVolumeSettingText, toolbarTitle, volumePercent, volumePercentSeekbar);
    }
    // For example, if save_volume_setting is absent, the five earlier lookups succeed and the
    // message ends with that id's full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
