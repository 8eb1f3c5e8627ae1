/*
 * Binds the lottery layout: a LinearLayout root holding a text input, a terms checkbox, a
 * container for that checkbox and a terms text. inflate builds the tree from lottery_view and
 * passes it to bind. bind resolves the four ids in order, throws a NullPointerException naming the
 * first one missing, and otherwise calls the private constructor with the results.
 */
package hu.welvirel.onlineradioapplication.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import hu.welvirel.onlineradioapplication.R;

public final class LotteryViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * This field is typed EditText, so callers read the entered text from it directly through
   * getText().
   */
  @NonNull
  public final EditText lotteryInputLayout;

  @NonNull
  public final CheckBox lotteryTermsCheckbox;

  /**
   * The container and the checkbox are fetched by separate lookups. bind does not check how they
   * are nested, only that both ids exist under the root.
   */
  @NonNull
  public final LinearLayout lotteryTermsCheckboxContainer;

  @NonNull
  public final TextView lotteryTermsText;

  private LotteryViewBinding(@NonNull LinearLayout rootView,
      @NonNull EditText lotteryInputLayout, @NonNull CheckBox lotteryTermsCheckbox,
      @NonNull LinearLayout lotteryTermsCheckboxContainer, @NonNull TextView lotteryTermsText) {
    this.rootView = rootView;
    this.lotteryInputLayout = lotteryInputLayout;
    this.lotteryTermsCheckbox = lotteryTermsCheckbox;
    this.lotteryTermsCheckboxContainer = lotteryTermsCheckboxContainer;
    this.lotteryTermsText = lotteryTermsText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LotteryViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LotteryViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is given parent only for LayoutParams. Attaching is done by addView below, so
    // attachToParent true with a null parent throws a NullPointerException there.
    View root = inflater.inflate(R.layout.lottery_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LotteryViewBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so a missing view can be reported by name.
    int id;
    missingId: {
      // Lookups run in this order. If the checkbox is missing, for example, the input is found
      // first, id is then set to R.id.lottery_terms_checkbox, and that is the name the exception
      // reports.
      id = R.id.lottery_input_layout;
      EditText lotteryInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (lotteryInputLayout == null) {
        break missingId;
      }

      id = R.id.lottery_terms_checkbox;
      CheckBox lotteryTermsCheckbox = ViewBindings.findChildViewById(rootView, id);
      if (lotteryTermsCheckbox == null) {
        break missingId;
      }

      id = R.id.lottery_terms_checkbox_container;
      LinearLayout lotteryTermsCheckboxContainer = ViewBindings.findChildViewById(rootView, id);
      if (lotteryTermsCheckboxContainer == null) {
        break missingId;
      }

      id = R.id.lottery_terms_text;
      TextView lotteryTermsText = ViewBindings.findChildViewById(rootView, id);
      if (lotteryTermsText == null) {
        break missingId;
      }

      // The root is cast to LinearLayout only after all four lookups succeed, so a root of another
      // class fails here with a ClassCastException instead of the missing-view message.
      return new LotteryViewBinding((LinearLayout) rootView, lotteryInputLayout,
          lotteryTermsCheckbox, lotteryTermsCheckboxContainer, lotteryTermsText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
