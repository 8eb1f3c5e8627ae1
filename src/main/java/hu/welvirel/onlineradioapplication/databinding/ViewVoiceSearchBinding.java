/*
 * Gives typed access to the views of the view_voice_search layout: a LinearLayout root with an
 * image and two text views. Either inflate overload inflates the layout and delegates to bind,
 * which finds each child by id and builds the holder with final fields. bind can also wrap a root
 * that was inflated elsewhere. If a child is missing, bind throws rather than returning a partly
 * filled binding.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import hu.welvirel.onlineradioapplication.R;

public final class ViewVoiceSearchBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView voiceSearchImage;

  @NonNull
  public final TextView voiceSearchMessage;

  @NonNull
  public final TextView voiceSearchTitle;

  private ViewVoiceSearchBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView voiceSearchImage, @NonNull TextView voiceSearchMessage,
      @NonNull TextView voiceSearchTitle) {
    this.rootView = rootView;
    this.voiceSearchImage = voiceSearchImage;
    this.voiceSearchMessage = voiceSearchMessage;
    this.voiceSearchTitle = voiceSearchTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returns the LinearLayout that bind received.
    return rootView;
  }

  @NonNull
  public static ViewVoiceSearchBinding inflate(@NonNull LayoutInflater inflater) {
    // The root is not attached and gets no parent layout params, so the caller adds it to its
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewVoiceSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so layout params can be built. When attachToParent is true,
    // addView attaches the root and needs a non-null parent.
    View root = inflater.inflate(R.layout.view_voice_search, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewVoiceSearchBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing child view.
    int id;
    missingId: {
      // The layout ids use underscores, as in voiceSearch_image, while the fields use camel case,
      // as in voiceSearchImage. A renamed id must be changed here and in the field.
      id = R.id.voiceSearch_image;
      ImageView voiceSearchImage = ViewBindings.findChildViewById(rootView, id);
      if (voiceSearchImage == null) {
        break missingId;
      }

      id = R.id.voiceSearch_message;
      TextView voiceSearchMessage = ViewBindings.findChildViewById(rootView, id);
      if (voiceSearchMessage == null) {
        break missingId;
      }

      id = R.id.voiceSearch_title;
      TextView voiceSearchTitle = ViewBindings.findChildViewById(rootView, id);
      if (voiceSearchTitle == null) {
        break missingId;
      }

      // Throws ClassCastException if the root passed in is not a LinearLayout.
      return new ViewVoiceSearchBinding((LinearLayout) rootView, voiceSearchImage,
          voiceSearchMessage, voiceSearchTitle);
    }
    // Example: if only voiceSearch_title is absent, id holds R.id.voiceSearch_title, and the
    // message ends with its full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
