/*
 * Binds the activity_main layout, whose FrameLayout root holds a RadioSlidingUpPanel, three
 * FrameLayout containers, a background ImageView, a SnowView and a SpinKitView. Both inflate
 * overloads end in bind. Bind looks up eight children by id in order and stops at the first
 * missing one with a NullPointerException naming it. The root itself is also exposed as
 * activityRoot, so that field and getRoot return the same object.
 */
package hu.welvirel.onlineradioapplication.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.github.ybq.android.spinkit.SpinKitView;

import hu.welvirel.onlineradioapplication.R;
import hu.welvirel.onlineradioapplication.customViews.SnowView;
import hu.welvirel.onlineradioapplication.util.RadioSlidingUpPanel;

public final class ActivityMainBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * This is a plain ImageView, whereas the other layouts bind activity_background as
   * AppBackgroundImageView. The generic lookup casts to the declared type, so the view class in
   * the layout and this field must agree.
   */
  @NonNull
  public final ImageView activityBackground;

  @NonNull
  public final FrameLayout activityContent;

  /**
   * findChildViewById searches only below the root, which is why the root itself is not obtained
   * by lookup.
   */
  @NonNull
  public final RadioSlidingUpPanel activityMain;

  /**
   * Same object as rootView. It is taken by a cast in bind rather than found by id.
   */
  @NonNull
  public final FrameLayout activityRoot;

  @NonNull
  public final FrameLayout listContainer;

  @NonNull
  public final FrameLayout playerContainer;

  @NonNull
  public final FrameLayout settingsContainer;

  @NonNull
  public final SnowView snowView;

  @NonNull
  public final SpinKitView spinKit;

  private ActivityMainBinding(@NonNull FrameLayout rootView,
      @NonNull ImageView activityBackground, @NonNull FrameLayout activityContent,
      @NonNull RadioSlidingUpPanel activityMain, @NonNull FrameLayout activityRoot,
      @NonNull FrameLayout listContainer, @NonNull FrameLayout playerContainer,
      @NonNull FrameLayout settingsContainer, @NonNull SnowView snowView,
      @NonNull SpinKitView spinKit) {
    this.rootView = rootView;
    this.activityBackground = activityBackground;
    this.activityContent = activityContent;
    this.activityMain = activityMain;
    this.activityRoot = activityRoot;
    this.listContainer = listContainer;
    this.playerContainer = playerContainer;
    this.settingsContainer = settingsContainer;
    this.snowView = snowView;
    this.spinKit = spinKit;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false, so the inflated root is returned instead of the parent. The parent, when
    // given, only shapes the root's layout parameters.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    // Requires a non-null parent whenever attachToParent is true, or addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id always holds the most recent lookup's id, so a break leaves the failing id ready for the
    // message below.
    missingId: {
      id = R.id.activity_background;
      ImageView activityBackground = ViewBindings.findChildViewById(rootView, id);
      if (activityBackground == null) {
        break missingId;
      }

      id = R.id.activity_content;
      FrameLayout activityContent = ViewBindings.findChildViewById(rootView, id);
      if (activityContent == null) {
        break missingId;
      }

      id = R.id.activity_main;
      RadioSlidingUpPanel activityMain = ViewBindings.findChildViewById(rootView, id);
      if (activityMain == null) {
        break missingId;
      }

      // activityRoot is the root obtained by cast with no lookup, so it can never be reported
      // missing and adds no id to the failure path.
      FrameLayout activityRoot = (FrameLayout) rootView;

      id = R.id.list_container;
      FrameLayout listContainer = ViewBindings.findChildViewById(rootView, id);
      if (listContainer == null) {
        break missingId;
      }

      id = R.id.player_container;
      FrameLayout playerContainer = ViewBindings.findChildViewById(rootView, id);
      if (playerContainer == null) {
        break missingId;
      }

      id = R.id.settings_container;
      FrameLayout settingsContainer = ViewBindings.findChildViewById(rootView, id);
      if (settingsContainer == null) {
        break missingId;
      }

      id = R.id.snow_view;
      SnowView snowView = ViewBindings.findChildViewById(rootView, id);
      if (snowView == null) {
        break missingId;
      }

      id = R.id.spin_kit;
      // SpinKitView comes from the com.github.ybq spinkit library. A layout that declares spin_kit
      // with another view class fails this assignment with ClassCastException.
      SpinKitView spinKit = ViewBindings.findChildViewById(rootView, id);
      if (spinKit == null) {
        break missingId;
      }

      // Reached only when all eight lookups succeeded. rootView is passed twice, as the root and
      // as activityRoot.
      return new ActivityMainBinding((FrameLayout) rootView, activityBackground, activityContent,
          activityMain, activityRoot, listContainer, playerContainer, settingsContainer, snowView,
          spinKit);
    }
    // For example, a layout lacking only snow_view yields a message ending in id/snow_view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
