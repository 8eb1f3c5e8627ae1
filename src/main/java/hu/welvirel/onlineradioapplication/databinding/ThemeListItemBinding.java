/*
 * Inflates or wraps the theme_list_item layout and exposes its selected-indicator container, card,
 * background image, palette icon, title text and root LinearLayout. inflate builds the hierarchy
 * and passes it to bind, which resolves five child ids in order and throws a NullPointerException
 * naming the first one not found. All references are final and set only by the private
 * constructor.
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
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import hu.welvirel.onlineradioapplication.R;

public final class ThemeListItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * A LinearLayout child that is distinct from the root, even though both have the same class.
   */
  @NonNull
  public final LinearLayout selectedIndicatorColorView;

  @NonNull
  public final CardView themeCard;

  @NonNull
  public final ImageView themeListItemBackground;

  @NonNull
  public final ImageView themeSelectedPaletteIcon;

  @NonNull
  public final TextView themeTitleText;

  private ThemeListItemBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout selectedIndicatorColorView, @NonNull CardView themeCard,
      @NonNull ImageView themeListItemBackground, @NonNull ImageView themeSelectedPaletteIcon,
      @NonNull TextView themeTitleText) {
    this.rootView = rootView;
    this.selectedIndicatorColorView = selectedIndicatorColorView;
    this.themeCard = themeCard;
    this.themeListItemBackground = themeListItemBackground;
    this.themeSelectedPaletteIcon = themeSelectedPaletteIcon;
    this.themeTitleText = themeTitleText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ThemeListItemBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is supplied, so the root is neither attached nor given layout parameters from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ThemeListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating unattached and adding afterwards keeps parent's layout parameters while leaving
    // attachment to the flag. A true flag with a null parent throws in addView.
    View root = inflater.inflate(R.layout.theme_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ThemeListItemBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // Each id is recorded before its search, so after a break it identifies the absent child,
      // e.g. theme_card when only the card is missing.
      id = R.id.selected_indicator_color_view;
      LinearLayout selectedIndicatorColorView = ViewBindings.findChildViewById(rootView, id);
      if (selectedIndicatorColorView == null) {
        break missingId;
      }

      id = R.id.theme_card;
      CardView themeCard = ViewBindings.findChildViewById(rootView, id);
      if (themeCard == null) {
        break missingId;
      }

      id = R.id.theme_list_item_background;
      ImageView themeListItemBackground = ViewBindings.findChildViewById(rootView, id);
      if (themeListItemBackground == null) {
        break missingId;
      }

      id = R.id.theme_selected_palette_icon;
      ImageView themeSelectedPaletteIcon = ViewBindings.findChildViewById(rootView, id);
      if (themeSelectedPaletteIcon == null) {
        break missingId;
      }

      id = R.id.theme_title_text;
      TextView themeTitleText = ViewBindings.findChildViewById(rootView, id);
      if (themeTitleText == null) {
        break missingId;
      }

      // The root cast comes last, after all five lookups; a root that is not a LinearLayout then
      // throws ClassCastException.
      return new ThemeListItemBinding((LinearLayout) rootView, selectedIndicatorColorView,
          themeCard, themeListItemBackground, themeSelectedPaletteIcon, themeTitleText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
