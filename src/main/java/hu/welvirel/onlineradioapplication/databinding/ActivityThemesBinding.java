/*
 * Wraps the views of the activity_themes layout, whose root is a FrameLayout, in one typed object.
 * Both inflate methods build the view tree and pass its root to bind. bind looks up the seven
 * child views by id in a fixed order and hands them, with the root, to the private constructor. If
 * a lookup returns null, bind stops at that view and throws a NullPointerException naming its
 * resource, so a returned binding has every field set.
 */
package hu.welvirel.onlineradioapplication.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import hu.welvirel.onlineradioapplication.R;
import hu.welvirel.onlineradioapplication.customViews.SnowView;

public final class ActivityThemesBinding implements ViewBinding {
  /**
   * Private and reached through getRoot, which the ViewBinding interface requires.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout appSnowLayout;

  @NonNull
  public final RelativeLayout backLayout;

  @NonNull
  public final TextView pageTitle;

  @NonNull
  public final CheckBox saveSnowSelected;

  @NonNull
  public final TextView saveSnowSelectedText;

  @NonNull
  public final SnowView snowView;

  @NonNull
  public final RecyclerView themeList;

  private ActivityThemesBinding(@NonNull FrameLayout rootView,
      @NonNull LinearLayout appSnowLayout, @NonNull RelativeLayout backLayout,
      @NonNull TextView pageTitle, @NonNull CheckBox saveSnowSelected,
      @NonNull TextView saveSnowSelectedText, @NonNull SnowView snowView,
      @NonNull RecyclerView themeList) {
    this.rootView = rootView;
    this.appSnowLayout = appSnowLayout;
    this.backLayout = backLayout;
    this.pageTitle = pageTitle;
    this.saveSnowSelected = saveSnowSelected;
    this.saveSnowSelectedText = saveSnowSelectedText;
    this.snowView = snowView;
    this.themeList = themeList;
  }

  /**
   * Returns the FrameLayout that bind received, the view a caller passes to setContentView or adds
   * to a container.
   */
  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityThemesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Passes attachToRoot false even when attaching, so parent only supplies layout parameters; the
   * view is then added by hand before bind runs, and bind sees the same tree either way.
   */
  @NonNull
  public static ActivityThemesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_themes, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityThemesBinding bind(@NonNull View rootView) {
    int id;
    // Any break out of this labelled block skips the return and reaches the throw below, with id
    // still holding the id whose lookup failed.
    missingId: {
      id = R.id.app_snow_layout;
      LinearLayout appSnowLayout = ViewBindings.findChildViewById(rootView, id);
      if (appSnowLayout == null) {
        break missingId;
      }

      id = R.id.backLayout;
      RelativeLayout backLayout = ViewBindings.findChildViewById(rootView, id);
      if (backLayout == null) {
        break missingId;
      }

      id = R.id.page_title;
      TextView pageTitle = ViewBindings.findChildViewById(rootView, id);
      if (pageTitle == null) {
        break missingId;
      }

      id = R.id.save_snow_selected;
      CheckBox saveSnowSelected = ViewBindings.findChildViewById(rootView, id);
      if (saveSnowSelected == null) {
        break missingId;
      }

      id = R.id.save_snow_selected_text;
      TextView saveSnowSelectedText = ViewBindings.findChildViewById(rootView, id);
      if (saveSnowSelectedText == null) {
        break missingId;
      }

      id = R.id.snow_view;
      SnowView snowView = ViewBindings.findChildViewById(rootView, id);
      if (snowView == null) {
        break missingId;
      }

      id = R.id.theme_list;
      RecyclerView themeList = ViewBindings.findChildViewById(rootView, id);
      if (themeList == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a FrameLayout.
      return new ActivityThemesBinding((FrameLayout) rootView, appSnowLayout, backLayout, pageTitle,
          saveSnowSelected, saveSnowSelectedText, snowView, themeList);
    }
    // For example, a layout without page_title leaves id at R.id.page_title, and the message ends
    // with that id's full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
