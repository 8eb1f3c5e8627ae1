/*
 * Binds the dialog_box_subscription_radios layout: a LinearLayout root holding a RadioGroup,
 * one-month and one-year radio buttons, and a privacy text. bind fetches the two buttons, then the
 * text, then the group. Every lookup searches from the root, so each button is found wherever it
 * sits among the root's descendants.
 */
package hu.welvirel.onlineradioapplication.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import hu.welvirel.onlineradioapplication.R;

public final class DialogBoxSubscriptionRadiosBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RadioButton oneMonthSubscription;

  @NonNull
  public final RadioButton oneYearSubscription;

  @NonNull
  public final TextView privacyText;

  /**
   * The binding keeps no selection state. Which button is checked lives in these views and must be
   * read from them each time.
   */
  @NonNull
  public final RadioGroup subscriptionRadios;

  private DialogBoxSubscriptionRadiosBinding(@NonNull LinearLayout rootView,
      @NonNull RadioButton oneMonthSubscription, @NonNull RadioButton oneYearSubscription,
      @NonNull TextView privacyText, @NonNull RadioGroup subscriptionRadios) {
    this.rootView = rootView;
    this.oneMonthSubscription = oneMonthSubscription;
    this.oneYearSubscription = oneYearSubscription;
    this.privacyText = privacyText;
    this.subscriptionRadios = subscriptionRadios;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogBoxSubscriptionRadiosBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogBoxSubscriptionRadiosBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given without attaching, so the root gets layout params valid for that parent
    // while the return value stays the layout root.
    View root = inflater.inflate(R.layout.dialog_box_subscription_radios, parent, false);
    if (attachToParent) {
      // The root is added by hand, so a null parent must not be combined with attachToParent set
      // to true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogBoxSubscriptionRadiosBinding bind(@NonNull View rootView) {
    // Any missing child view breaks out to the error below, with its id.
    int id;
    missingId: {
      id = R.id.one_month_subscription;
      RadioButton oneMonthSubscription = ViewBindings.findChildViewById(rootView, id);
      if (oneMonthSubscription == null) {
        break missingId;
      }

      id = R.id.one_year_subscription;
      RadioButton oneYearSubscription = ViewBindings.findChildViewById(rootView, id);
      if (oneYearSubscription == null) {
        break missingId;
      }

      id = R.id.privacyText;
      TextView privacyText = ViewBindings.findChildViewById(rootView, id);
      if (privacyText == null) {
        break missingId;
      }

      id = R.id.subscription_radios;
      RadioGroup subscriptionRadios = ViewBindings.findChildViewById(rootView, id);
      if (subscriptionRadios == null) {
        break missingId;
      }

      // Reached only when all four lookups returned views. The cast throws ClassCastException for
      // a root that is not a LinearLayout.
      return new DialogBoxSubscriptionRadiosBinding((LinearLayout) rootView, oneMonthSubscription,
          oneYearSubscription, privacyText, subscriptionRadios);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
