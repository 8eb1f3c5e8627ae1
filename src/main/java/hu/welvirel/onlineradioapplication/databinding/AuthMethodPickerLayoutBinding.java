/*
 * Wraps the fifteen views of the auth_method_picker_layout layout in one typed object, with the
 * FrameLayout root also exposed as mainRoot. The inflate methods build the tree and pass its root
 * to bind. bind resolves fourteen children by id in alphabetical id order and takes mainRoot from
 * the root itself. A failed lookup ends bind with a NullPointerException naming the missing id, so
 * a returned binding has every field set.
 */
package hu.welvirel.onlineradioapplication.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import hu.welvirel.onlineradioapplication.R;
import hu.welvirel.onlineradioapplication.customViews.AppBackgroundImageView;

public final class AuthMethodPickerLayoutBinding implements ViewBinding {
  /**
   * Private; the same object is also published as mainRoot.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final AppBackgroundImageView activityBackground;

  @NonNull
  public final ImageView appLogo;

  @NonNull
  public final ScrollView authScrollView;

  @NonNull
  public final Button emailLoginButton;

  /**
   * The checkbox itself, separate from eulaText and eulaContainer, which are bound as their own
   * views.
   */
  @NonNull
  public final CheckBox eula;

  @NonNull
  public final LinearLayout eulaContainer;

  @NonNull
  public final TextView eulaText;

  @NonNull
  public final Button fbLoginButton;

  @NonNull
  public final Button googleLoginButton;

  @NonNull
  public final LinearLayout lockLayer;

  @NonNull
  public final LinearLayout loginButtonsContainer;

  @NonNull
  public final TextView loginSubtext;

  /**
   * Holds the same FrameLayout as rootView, because the layout's root carries the main_root id.
   */
  @NonNull
  public final FrameLayout mainRoot;

  @NonNull
  public final Button twitterLoginButton;

  @NonNull
  public final TextView versionName;

  /**
   * Private, so instances come only from bind, once all views are known to be non-null.
   */
  private AuthMethodPickerLayoutBinding(@NonNull FrameLayout rootView,
      @NonNull AppBackgroundImageView activityBackground, @NonNull ImageView appLogo,
      @NonNull ScrollView authScrollView, @NonNull Button emailLoginButton, @NonNull CheckBox eula,
      @NonNull LinearLayout eulaContainer, @NonNull TextView eulaText, @NonNull Button fbLoginButton,
      @NonNull Button googleLoginButton, @NonNull LinearLayout lockLayer,
      @NonNull LinearLayout loginButtonsContainer, @NonNull TextView loginSubtext,
      @NonNull FrameLayout mainRoot, @NonNull Button twitterLoginButton,
      @NonNull TextView versionName) {
    this.rootView = rootView;
    this.activityBackground = activityBackground;
    this.appLogo = appLogo;
    this.authScrollView = authScrollView;
    this.emailLoginButton = emailLoginButton;
    this.eula = eula;
    this.eulaContainer = eulaContainer;
    this.eulaText = eulaText;
    this.fbLoginButton = fbLoginButton;
    this.googleLoginButton = googleLoginButton;
    this.lockLayer = lockLayer;
    this.loginButtonsContainer = loginButtonsContainer;
    this.loginSubtext = loginSubtext;
    this.mainRoot = mainRoot;
    this.twitterLoginButton = twitterLoginButton;
    this.versionName = versionName;
  }

  /**
   * Returns the same instance as mainRoot.
   */
  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and leaves the root detached.
   */
  @NonNull
  public static AuthMethodPickerLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Passes attachToRoot false so the inflater only uses parent for layout parameters; attaching,
   * when asked, happens through addView before bind.
   */
  @NonNull
  public static AuthMethodPickerLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.auth_method_picker_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookups run in alphabetical id order, and only the first missing view is reported: if eula and
   * versionName are both absent, the message names eula.
   */
  @NonNull
  public static AuthMethodPickerLayoutBinding bind(@NonNull View rootView) {
    int id;
    // A break from this label skips the return and reaches the throw, with id still holding the id
    // that failed.
    missingId: {
      id = R.id.activity_background;
      AppBackgroundImageView activityBackground = ViewBindings.findChildViewById(rootView, id);
      if (activityBackground == null) {
        break missingId;
      }

      id = R.id.app_logo;
      ImageView appLogo = ViewBindings.findChildViewById(rootView, id);
      if (appLogo == null) {
        break missingId;
      }

      id = R.id.auth_scroll_view;
      ScrollView authScrollView = ViewBindings.findChildViewById(rootView, id);
      if (authScrollView == null) {
        break missingId;
      }

      id = R.id.email_login_button;
      Button emailLoginButton = ViewBindings.findChildViewById(rootView, id);
      if (emailLoginButton == null) {
        break missingId;
      }

      id = R.id.eula;
      CheckBox eula = ViewBindings.findChildViewById(rootView, id);
      if (eula == null) {
        break missingId;
      }

      id = R.id.eula_container;
      LinearLayout eulaContainer = ViewBindings.findChildViewById(rootView, id);
      if (eulaContainer == null) {
        break missingId;
      }

      id = R.id.eula_text;
      TextView eulaText = ViewBindings.findChildViewById(rootView, id);
      if (eulaText == null) {
        break missingId;
      }

      id = R.id.fb_login_button;
      Button fbLoginButton = ViewBindings.findChildViewById(rootView, id);
      if (fbLoginButton == null) {
        break missingId;
      }

      id = R.id.google_login_button;
      Button googleLoginButton = ViewBindings.findChildViewById(rootView, id);
      if (googleLoginButton == null) {
        break missingId;
      }

      id = R.id.lock_layer;
      LinearLayout lockLayer = ViewBindings.findChildViewById(rootView, id);
      if (lockLayer == null) {
        break missingId;
      }

      id = R.id.login_buttons_container;
      LinearLayout loginButtonsContainer = ViewBindings.findChildViewById(rootView, id);
      if (loginButtonsContainer == null) {
        break missingId;
      }

      id = R.id.login_subtext;
      TextView loginSubtext = ViewBindings.findChildViewById(rootView, id);
      if (loginSubtext == null) {
        break missingId;
      }

      // Taken by a cast rather than a lookup, because findChildViewById searches only beneath the
      // root and would never match the root's own id. A non-FrameLayout root throws
      // ClassCastException here, before the last two lookups run.
      FrameLayout mainRoot = (FrameLayout) rootView;

      id = R.id.twitter_login_button;
      Button twitterLoginButton = ViewBindings.findChildViewById(rootView, id);
      if (twitterLoginButton == null) {
        break missingId;
      }

      id = R.id.versionName;
      TextView versionName = ViewBindings.findChildViewById(rootView, id);
      if (versionName == null) {
        break missingId;
      }

      // Casts the same root again, so getRoot and mainRoot return one object.
      return new AuthMethodPickerLayoutBinding((FrameLayout) rootView, activityBackground, appLogo,
          authScrollView, emailLoginButton, eula, eulaContainer, eulaText, fbLoginButton,
          googleLoginButton, lockLayer, loginButtonsContainer, loginSubtext, mainRoot,
          twitterLoginButton, versionName);
    }
    // Turns the failed id into its full resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
