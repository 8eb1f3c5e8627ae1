/*
 * Binds the dialog_box layout: a RelativeLayout with a background image, title and subtitle texts,
 * a bell button, a close icon, two buttons, an inner container and a ViewStub. Both inflate
 * overloads funnel into bind, which looks up all nine children in declaration order and returns a
 * binding only when every lookup succeeds. The ViewStub is kept as a field so its deferred content
 * can be inflated later through it.
 */
package hu.welvirel.onlineradioapplication.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import hu.welvirel.onlineradioapplication.R;

public final class DialogBoxBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView dialogBackground;

  @NonNull
  public final ImageButton dialogBellBtn;

  @NonNull
  public final LinearLayout dialogBoxInnerCont;

  @NonNull
  public final ImageButton dialogClose;

  @NonNull
  public final Button dialogCloseBtn;

  @NonNull
  public final Button dialogOkBtn;

  @NonNull
  public final TextView dialogSubtitle;

  @NonNull
  public final TextView dialogTitle;

  /**
   * Once the stub is inflated, Android replaces it in the hierarchy, so this reference then points
   * at a detached stub. The inflated view is the value returned by ViewStub.inflate.
   */
  @NonNull
  public final ViewStub layoutStub;

  private DialogBoxBinding(@NonNull RelativeLayout rootView, @NonNull ImageView dialogBackground,
      @NonNull ImageButton dialogBellBtn, @NonNull LinearLayout dialogBoxInnerCont,
      @NonNull ImageButton dialogClose, @NonNull Button dialogCloseBtn,
      @NonNull Button dialogOkBtn, @NonNull TextView dialogSubtitle, @NonNull TextView dialogTitle,
      @NonNull ViewStub layoutStub) {
    this.rootView = rootView;
    this.dialogBackground = dialogBackground;
    this.dialogBellBtn = dialogBellBtn;
    this.dialogBoxInnerCont = dialogBoxInnerCont;
    this.dialogClose = dialogClose;
    this.dialogCloseBtn = dialogCloseBtn;
    this.dialogOkBtn = dialogOkBtn;
    this.dialogSubtitle = dialogSubtitle;
    this.dialogTitle = dialogTitle;
    this.layoutStub = layoutStub;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogBoxBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the inflater does not apply the layout_ attributes declared on the XML
    // root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogBoxBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_box, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogBoxBinding bind(@NonNull View rootView) {
    // Any missing child view breaks out to the error below, with its id.
    int id;
    missingId: {
      // Children are looked up by id in field order, and the first absent one ends the search. A
      // layout missing both dialogTitle and layout_stub therefore reports dialogTitle.
      id = R.id.dialog_background;
      ImageView dialogBackground = ViewBindings.findChildViewById(rootView, id);
      if (dialogBackground == null) {
        break missingId;
      }

      id = R.id.dialogBellBtn;
      ImageButton dialogBellBtn = ViewBindings.findChildViewById(rootView, id);
      if (dialogBellBtn == null) {
        break missingId;
      }

      id = R.id.dialog_box_inner_cont;
      LinearLayout dialogBoxInnerCont = ViewBindings.findChildViewById(rootView, id);
      if (dialogBoxInnerCont == null) {
        break missingId;
      }

      id = R.id.dialogClose;
      ImageButton dialogClose = ViewBindings.findChildViewById(rootView, id);
      if (dialogClose == null) {
        break missingId;
      }

      id = R.id.dialogCloseBtn;
      Button dialogCloseBtn = ViewBindings.findChildViewById(rootView, id);
      if (dialogCloseBtn == null) {
        break missingId;
      }

      id = R.id.dialogOkBtn;
      Button dialogOkBtn = ViewBindings.findChildViewById(rootView, id);
      if (dialogOkBtn == null) {
        break missingId;
      }

      id = R.id.dialogSubtitle;
      TextView dialogSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (dialogSubtitle == null) {
        break missingId;
      }

      id = R.id.dialogTitle;
      TextView dialogTitle = ViewBindings.findChildViewById(rootView, id);
      if (dialogTitle == null) {
        break missingId;
      }

      // Binding a root whose stub was already inflated finds no view under this id, unless the
      // inflated view carries the same id, and so fails here.
      id = R.id.layout_stub;
      ViewStub layoutStub = ViewBindings.findChildViewById(rootView, id);
      if (layoutStub == null) {
        break missingId;
      }

      // The root must be a RelativeLayout. Any other type throws ClassCastException here, after
      // all nine lookups have passed.
      return new DialogBoxBinding((RelativeLayout) rootView, dialogBackground, dialogBellBtn,
          dialogBoxInnerCont, dialogClose, dialogCloseBtn, dialogOkBtn, dialogSubtitle, dialogTitle,
          layoutStub);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The message uses the full resource name, in the package:id/name form that getResourceName
    // returns.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
