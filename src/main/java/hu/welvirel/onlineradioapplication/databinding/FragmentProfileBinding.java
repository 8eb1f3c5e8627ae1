/*
 * Binds the profile screen layout to typed references for its twelve required views, such as the
 * images, the name, email and subscription texts, and the logout button. inflate builds the layout
 * and passes its root to bind, and bind can also take a root inflated elsewhere. bind looks up
 * each view by id in a fixed order. It either returns a holder whose public fields are all set or
 * throws naming the first id not found, so callers never see a partly filled holder.
 */
package hu.welvirel.onlineradioapplication.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.hdodenhof.circleimageview.CircleImageView;

import hu.welvirel.onlineradioapplication.R;
import hu.welvirel.onlineradioapplication.customViews.AppBackgroundImageView;

public final class FragmentProfileBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot, the ViewBinding entry point, typed as the layout's
   * FrameLayout root.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final AppBackgroundImageView activityBackground;

  @NonNull
  public final ImageView backButton;

  @NonNull
  public final FrameLayout paddingContent;

  @NonNull
  public final TextView profileEmail;

  @NonNull
  public final CircleImageView profileImage;

  @NonNull
  public final TextView profileInfoTitle;

  @NonNull
  public final Button profileLogout;

  @NonNull
  public final TextView profileName;

  @NonNull
  public final LinearLayout profileSubContainer;

  @NonNull
  public final TextView profileSubscriptionDescription;

  @NonNull
  public final TextView profileSubscriptionExpiration;

  @NonNull
  public final TextView versionName;

  /**
   * Private so that instances come only from bind, after every lookup has succeeded.
   */
  private FragmentProfileBinding(@NonNull FrameLayout rootView,
      @NonNull AppBackgroundImageView activityBackground, @NonNull ImageView backButton,
      @NonNull FrameLayout paddingContent, @NonNull TextView profileEmail,
      @NonNull CircleImageView profileImage, @NonNull TextView profileInfoTitle,
      @NonNull Button profileLogout, @NonNull TextView profileName,
      @NonNull LinearLayout profileSubContainer,
      @NonNull TextView profileSubscriptionDescription,
      @NonNull TextView profileSubscriptionExpiration, @NonNull TextView versionName) {
    this.rootView = rootView;
    this.activityBackground = activityBackground;
    this.backButton = backButton;
    this.paddingContent = paddingContent;
    this.profileEmail = profileEmail;
    this.profileImage = profileImage;
    this.profileInfoTitle = profileInfoTitle;
    this.profileLogout = profileLogout;
    this.profileName = profileName;
    this.profileSubContainer = profileSubContainer;
    this.profileSubscriptionDescription = profileSubscriptionDescription;
    this.profileSubscriptionExpiration = profileSubscriptionExpiration;
    this.versionName = versionName;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the inflater cannot turn the root's layout attributes into layout params, so
   * they are not applied.
   */
  @NonNull
  public static FragmentProfileBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is kept false here and done by hand below, because inflating with attachment
    // would return parent; this way the inflated root, not parent, is what bind receives.
    View root = inflater.inflate(R.layout.fragment_profile, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentProfileBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // Each failed check breaks out of this block with id set to that lookup, skipping the
    // constructor. For example, if profile_logout is missing, the six views found before it are
    // dropped, the five after it are never looked up, and only profile_logout is reported.
    missingId: {
      id = R.id.activity_background;
      // findChildViewById is generic, so a view with this id but of another class fails this
      // assignment with a ClassCastException, not the missing-view error.
      AppBackgroundImageView activityBackground = ViewBindings.findChildViewById(rootView, id);
      if (activityBackground == null) {
        break missingId;
      }

      id = R.id.back_button;
      ImageView backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.padding_content;
      FrameLayout paddingContent = ViewBindings.findChildViewById(rootView, id);
      if (paddingContent == null) {
        break missingId;
      }

      id = R.id.profile_email;
      TextView profileEmail = ViewBindings.findChildViewById(rootView, id);
      if (profileEmail == null) {
        break missingId;
      }

      id = R.id.profile_image;
      CircleImageView profileImage = ViewBindings.findChildViewById(rootView, id);
      if (profileImage == null) {
        break missingId;
      }

      id = R.id.profile_info_title;
      TextView profileInfoTitle = ViewBindings.findChildViewById(rootView, id);
      if (profileInfoTitle == null) {
        break missingId;
      }

      id = R.id.profile_logout;
      Button profileLogout = ViewBindings.findChildViewById(rootView, id);
      if (profileLogout == null) {
        break missingId;
      }

      id = R.id.profile_name;
      TextView profileName = ViewBindings.findChildViewById(rootView, id);
      if (profileName == null) {
        break missingId;
      }

      id = R.id.profile_sub_container;
      LinearLayout profileSubContainer = ViewBindings.findChildViewById(rootView, id);
      if (profileSubContainer == null) {
        break missingId;
      }

      id = R.id.profile_subscription_description;
      TextView profileSubscriptionDescription = ViewBindings.findChildViewById(rootView, id);
      if (profileSubscriptionDescription == null) {
        break missingId;
      }

      id = R.id.profile_subscription_expiration;
      TextView profileSubscriptionExpiration = ViewBindings.findChildViewById(rootView, id);
      if (profileSubscriptionExpiration == null) {
        break missingId;
      }

      id = R.id.versionName;
      TextView versionName = ViewBindings.findChildViewById(rootView, id);
      if (versionName == null) {
        break missingId;
      }

      // The root is cast to FrameLayout, so a layout whose root is another type fails here even
      // when all twelve views are found.
      return new FragmentProfileBinding((FrameLayout) rootView, activityBackground, backButton,
          paddingContent, profileEmail, profileImage, profileInfoTitle, profileLogout, profileName,
          profileSubContainer, profileSubscriptionDescription, profileSubscriptionExpiration,
          versionName);
    }
    // getResourceName turns the stored numeric id into its full resource name for the message;
    // this runs only after a break.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
